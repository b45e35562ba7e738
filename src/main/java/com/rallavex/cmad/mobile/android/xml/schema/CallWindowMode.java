package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * <p>Java class for CallWindowMode.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="CallWindowMode"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="PREVIEW"/&gt;
 *     &lt;enumeration value="DIALOUT"/&gt;
 *     &lt;enumeration value="INCOMING_CALL"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@Namespace(reference="http://www.rallavex.com/cmad/xml/schema")
@Root
public enum CallWindowMode
{

    PREVIEW("PREVIEW"),
    DIALOUT("DIALOUT"),
    /**
     * Each name must equal its value, because fromValue looks up by name.
     */
    INCOMING_CALL("INCOMING_CALL");
    private final String value;

    CallWindowMode(String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    /**
     * Accepts exactly the three schema values above; any other string, including lowercase forms,
     * throws IllegalArgumentException.
     */
    public static CallWindowMode fromValue(String v)
    {
        return valueOf(v);
    }

}
