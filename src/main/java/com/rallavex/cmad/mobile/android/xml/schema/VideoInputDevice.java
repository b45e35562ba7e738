/*
 * A Simple XML mapping of one camera. Because strict is false, elements this class does not
 * declare are ignored on read, and both fields may be absent.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * A camera of the media processor, named by its source id.
 */
@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
@Root(name = "VideoInputDevice", strict = false)
public class VideoInputDevice {

	@Element(required = false)
	private String id;
	@Element(required = false)
	private String name;

	public void setId(String value) {
		this.id = value;
	}

	public void setName(String value) {
		this.name = value;
	}

}
