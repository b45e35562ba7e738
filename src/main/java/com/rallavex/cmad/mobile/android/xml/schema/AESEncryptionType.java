/*
 * Three-way encryption setting for Simple XML mapping; each constant's value string equals its
 * name, so value() and fromValue() round-trip.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Namespace(reference="http://www.rallavex.com/cmad/xml/schema")
@Root
public enum AESEncryptionType
{

    ON("ON"),
    OFF("OFF"),
    AUTO("AUTO");
    private final String value;

    AESEncryptionType(String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    /**
     * The match is case-sensitive, so "on" throws IllegalArgumentException.
     */
    public static AESEncryptionType fromValue(String v)
    {
        return valueOf(v);
    }

}
