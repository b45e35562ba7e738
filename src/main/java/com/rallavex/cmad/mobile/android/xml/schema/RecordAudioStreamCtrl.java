/*
 * Pairs two int values, callback and param, in a RecordAudioStreamCtrl element. Both are optional
 * and stay 0 when absent, so a 0 cannot be told apart from a missing element.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "RecordAudioStreamCtrl")
@Namespace(reference = "http://www.vendor.example/cmad/xml/schema")
@Default
public class RecordAudioStreamCtrl {

	@Element(required = false)
	private int callback;

	@Element(required = false)
	private int param;

	public int getCallback() {
		return callback;
	}

	public int getParam() {
		return param;
	}

	public void setCallback(int callback) {
		this.callback = callback;
	}

	public void setParam(int param) {
		this.param = param;
	}
}
