package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Call protocol of a dial or a terminal on the engine side; app.model2.CallType2 is the UI side.
 */
@Root
@Namespace(reference = "http://www.vendor.example/cmad/xml/schema")
public enum CallType {
	H323, SIP
}
