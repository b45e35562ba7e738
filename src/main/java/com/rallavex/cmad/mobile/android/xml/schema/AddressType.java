/*
 * Address kinds mapped through Simple XML; each constant stores its own name, so
 * fromValue(x.value()) returns x.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Namespace(reference="http://www.rallavex.com/cmad/xml/schema")
@Root
public enum AddressType {

    IPADDRESS("IPADDRESS"),
    H_323_ALIAS("H_323_ALIAS"),
    E_164_NUMBER("E_164_NUMBER"),
    URL("URL"),
    H_323_URL("H_323_URL"),
    SIP_URL("SIP_URL");
    private final String value;

    AddressType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Relies on valueOf, so a null argument throws NullPointerException and unknown text throws
     * IllegalArgumentException.
     */
    public static AddressType fromValue(String v) {
        return valueOf(v);
    }

}
