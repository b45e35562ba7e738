/*
 * Lists the stream identifiers as an XML-mapped enum; fromValue and value convert by exact
 * constant name, so fromValue(s.value()) always returns s.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
@Root
public enum StreamId {
    ARX, ATX, PVRX, PVTX, CRX, CTX, AVRX, AVTX, ATRX, ATRX_PVRX, ATRX_CRX, ATRX_CVRX, ATRX_CTX, ATRX_CTX_PVRX;

    public static StreamId fromValue(String v) {
        return valueOf(v);
    }

    public String value() {
        return name();
    }
}
