package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Log level of the call control and media processor engines.
 */
@Root
@Namespace(reference = "http://www.vendor.example/cmad/xml/schema")
public enum LogLevel {
	LOG_DEBUG, LOG_INFO, LOG_WARNING, LOG_ERROR
}
