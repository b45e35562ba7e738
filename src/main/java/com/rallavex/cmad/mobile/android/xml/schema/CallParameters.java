package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Every field is an optional String, and an absent element leaves its field null.
 */
@Default
@Namespace(reference="http://www.rallavex.com/cmad/xml/schema")
@Root(name="CallParameters")
public class CallParameters
{

    /**
     * Stored as given; this class does not parse or validate the dial string.
     */
    @Element(required=false)
    private String dialString;
    /**
     * Element names follow the field names exactly, so gkIP and sipIP must keep their case to
     * match the XML.
     */
    @Element(required=false)
    private String gkIP;
    /**
     * Status values are plain Strings; this class enforces no set of allowed values.
     */
    @Element(required=false)
    private String gkStatus;
    @Element(required=false)
    private String network;
    @Element(required=false)
    private String sipIP;
    @Element(required=false)
    private String sipStatus;
    /**
     * Kept as text rather than a boolean, so any flag meaning is left to whoever reads the value.
     */
    @Element(required=false)
    private String vpn;

    /**
     * Gets the value of the dialString property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDialString() {
        return dialString;
    }

    /**
     * Gets the value of the gkIP property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGkIP() {
        return gkIP;
    }

    /**
     * Gets the value of the gkStatus property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGkStatus() {
        return gkStatus;
    }

    /**
     * Gets the value of the network property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNetwork() {
        return network;
    }

    /**
     * Gets the value of the sipIP property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSipIP() {
        return sipIP;
    }

    /**
     * Gets the value of the sipStatus property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSipStatus() {
        return sipStatus;
    }

    /**
     * Gets the value of the vpn property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVpn() {
        return vpn;
    }

    /**
     * Sets the value of the dialString property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDialString(String value) {
        this.dialString = value;
    }

    /**
     * Sets the value of the gkIP property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGkIP(String value) {
        this.gkIP = value;
    }

    /**
     * Sets the value of the gkStatus property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGkStatus(String value) {
        this.gkStatus = value;
    }

    /**
     * Sets the value of the network property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNetwork(String value) {
        this.network = value;
    }

    /**
     * Sets the value of the sipIP property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSipIP(String value) {
        this.sipIP = value;
    }

    /**
     * Sets the value of the sipStatus property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSipStatus(String value) {
        this.sipStatus = value;
    }

    /**
     * Sets the value of the vpn property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVpn(String value) {
        this.vpn = value;
    }

}
