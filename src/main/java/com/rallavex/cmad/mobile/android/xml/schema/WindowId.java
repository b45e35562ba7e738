/*
 * Names the video and content windows for XML mapping, converting each constant to and from its
 * exact name with valueOf and name.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
@Root
public enum WindowId {
    LOCAL_VIDEO, REMOTE_VIDEO, PIP_VIDEO, CONTENT, LOCAL_CONTENT;

    public static WindowId fromValue(String v) {
        return valueOf(v);
    }

    public String value() {
        return name();
    }
}
