/*
 * Four content states mapped through Simple XML, with mixed-case names that double as their value
 * strings.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Namespace(reference="http://www.rallavex.com/cmad/xml/schema")
@Root
public enum ContentStatus
{

    UnSupported("UnSupported"), idle("idle"), isSending("isSending"), isReceiving("isReceiving");
    private final String value;

    ContentStatus(String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    /**
     * valueOf is case-sensitive here: "Idle" or "UNSUPPORTED" throws IllegalArgumentException.
     */
    public static ContentStatus fromValue(String v)
    {
        return valueOf(v);
    }

}
