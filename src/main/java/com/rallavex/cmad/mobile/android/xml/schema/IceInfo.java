package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * ICE negotiation details of a call. Read only from engine notifications; unknown children are skipped.
 */
@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
@Root(name = "IceInfo", strict = false)
public class IceInfo {
}
