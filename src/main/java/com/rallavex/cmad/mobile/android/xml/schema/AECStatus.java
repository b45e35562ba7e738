/*
 * Two-valued status enum for Simple XML mapping, each constant carrying its own name as its string
 * value.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Namespace(reference="http://www.rallavex.com/cmad/xml/schema")
@Root
public enum AECStatus
{

    BAD("BAD"),
    GOOD("GOOD");
    private final String value;

    AECStatus(String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    /**
     * Matches by constant name, so "bad" or any unknown text throws IllegalArgumentException.
     */
    public static AECStatus fromValue(String v)
    {
        return valueOf(v);
    }

}
