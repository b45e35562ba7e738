/*
 * Lists window and camera states for XML; fromValue rejects any string that is not exactly one of
 * these five constant names.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
@Root
public enum WindowState {
    TOP, NORMAL, INVISIBLE, START_CAMERA, STOP_CAMERA;

    public static WindowState fromValue(String v) {
        return valueOf(v);
    }

    public String value() {
        return name();
    }
}
