/*
 * Enumerates the layout modes for XML mapping and converts each to and from its exact constant
 * name.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
@Root
public enum SvcLayoutModeType {
    SVC_LAYOUT_MODE_UNKNOWN, SVC_LAYOUT_MODE_AVC, SVC_LAYOUT_MODE_1_X_1, SVC_LAYOUT_MODE_1_X_2, SVC_LAYOUT_MODE_1_P_2, SVC_LAYOUT_MODE_2_X_2, SVC_LAYOUT_MODE_1_P_3, SVC_LAYOUT_MODE_1_P_5, SVC_LAYOUT_MODE_3_X_3;

    /**
     * Matching is case-sensitive: fromValue("SVC_LAYOUT_MODE_2_X_2") works, while a lowercase
     * spelling throws IllegalArgumentException.
     */
    public static SvcLayoutModeType fromValue(String v) {
        return valueOf(v);
    }

    public String value() {
        return name();
    }
}
