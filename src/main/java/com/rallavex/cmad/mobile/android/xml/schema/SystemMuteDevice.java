/*
 * Names the two mutable devices for XML mapping.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
@Root
public enum SystemMuteDevice {
    Mic, Speaker;

    /**
     * Names are case-sensitive, so "Mic" parses but "mic" throws IllegalArgumentException.
     */
    public static SystemMuteDevice fromValue(String v) {
        return valueOf(v);
    }

    public String value() {
        return name();
    }
}
