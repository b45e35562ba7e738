/*
 * Lists terminal call states for XML mapping; fromValue throws IllegalArgumentException for names
 * outside these constants and NullPointerException for null.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
@Root
public enum TerminalStatus {
    IDLE, OFFERING, PROCEEDING, RINGBACK, CONNECTED, DISCONNECTED, INIT, DIALTONE, TRANSFERING, WAITADDRESSACK, HELD, HOLD, DOUBLEHOLD;

    public static TerminalStatus fromValue(String v) {
        return valueOf(v);
    }

    public String value() {
        return name();
    }
}
