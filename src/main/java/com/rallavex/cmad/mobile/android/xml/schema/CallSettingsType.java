/*
 * Single-constant enum for Simple XML whose lowercase name doubles as its value string.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Namespace(reference="http://www.rallavex.com/cmad/xml/schema")
@Root
public enum CallSettingsType {

    callRate("callRate");
    private final String value;

    CallSettingsType(String v) {
        this.value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Only the exact text "callRate" resolves; any other casing throws IllegalArgumentException.
     */
    public static CallSettingsType fromValue(String v) {
        return valueOf(v);
    }

}
