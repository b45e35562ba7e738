package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Conference kind that the engine reports for a terminal.
 */
@Root
@Namespace(reference = "http://www.vendor.example/cmad/xml/schema")
public enum ConfType {
	P2P, MCU
}
