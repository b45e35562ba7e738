/*
 * Two call modes for Simple XML mapping, whose value strings copy the constant names, prefix
 * included.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Namespace(reference="http://www.rallavex.com/cmad/xml/schema")
@Root
public enum CallMode
{

    CallMode_AudioVideo("CallMode_AudioVideo"),
    CallMode_AudioOnly("CallMode_AudioOnly");
    private final String value;

    CallMode(String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    /**
     * Input must carry the full prefix: "AudioOnly" alone throws IllegalArgumentException.
     */
    public static CallMode fromValue(String v)
    {
        return valueOf(v);
    }

}
