package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * All twelve elements are optional: absent ints become 0, absent booleans false and absent Strings
 * null.
 */
@Default
@Namespace(reference="http://www.rallavex.com/cmad/xml/schema")
@Root(name="CallSetting")
public class CallSetting
{

    /**
     * Cellular, wifi and preferred rates are separate fields that nothing here derives from one
     * another, and 0 means either absent or an explicit zero.
     */
    @Element(required=false)
    private int cellularCallRate;
    @Element(required=false)
    private String conferenceIDRule;
    @Element(required=false)
    private boolean enableContent;
    /**
     * Explicit uppercase names pin the XML elements NATConfig and NATWANAddress, and the getNAT
     * accessors use the same spelling.
     */
    @Element(name="NATConfig", required=false)
    private String NATConfig;
    @Element(name="NATWANAddress", required=false)
    private String NATWANAddress;
    /**
     * The spelling preferedCallRate is the element name; correcting it would stop existing XML
     * from binding to this field.
     */
    @Element(required=false)
    private int preferedCallRate;
    /**
     * The port bounds are independent ints, with no check that start is at most end or that either
     * lies within 0 to 65535.
     */
    @Element(required=false)
    private int tcpPortEnd;
    @Element(required=false)
    private int tcpPortStart;
    @Element(required=false)
    private int udpPortEnd;
    @Element(required=false)
    private int udpPortStart;
    /**
     * Defaults to false when missing; the port fields are still read whatever its value.
     */
    @Element(required=false)
    private boolean useFixedPorts;
    @Element(required=false)
    private int wifiCallRate;

    /**
     * Gets the value of the cellularCallRate property.
     * 
     */
    public int getCellularCallRate() {
        return cellularCallRate;
    }

    /**
     * Gets the value of the conferenceIDRule property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConferenceIDRule() {
        return conferenceIDRule;
    }

    /**
     * Gets the value of the enableContent property.
     * 
     */
    public boolean getEnableContent() {
        return enableContent;
    }

    /**
     * Gets the value of the nATConfig property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNATConfig() {
        return NATConfig;
    }

    /**
     * Gets the value of the nATWANAddress property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNATWANAddress() {
        return NATWANAddress;
    }

    /**
     * Gets the value of the preferedCallRate property.
     * 
     */
    public int getPreferedCallRate() {
        return preferedCallRate;
    }

    /**
     * Gets the value of the tcpPortEnd property.
     * 
     */
    public int getTcpPortEnd() {
        return tcpPortEnd;
    }

    /**
     * Gets the value of the tcpPortStart property.
     * 
     */
    public int getTcpPortStart() {
        return tcpPortStart;
    }

    /**
     * Gets the value of the udpPortEnd property.
     * 
     */
    public int getUdpPortEnd() {
        return udpPortEnd;
    }

    /**
     * Gets the value of the udpPortStart property.
     * 
     */
    public int getUdpPortStart() {
        return udpPortStart;
    }

    /**
     * Gets the value of the useFixedPorts property.
     * 
     */
    public boolean getUseFixedPorts() {
        return useFixedPorts;
    }

    /**
     * Gets the value of the wifiCallRate property.
     * 
     */
    public int getWifiCallRate() {
        return wifiCallRate;
    }

    /**
     * Sets the value of the cellularCallRate property.
     * 
     */
    public void setCellularCallRate(int value) {
        this.cellularCallRate = value;
    }

    /**
     * Sets the value of the conferenceIDRule property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConferenceIDRule(String value) {
        this.conferenceIDRule = value;
    }

    /**
     * Sets the value of the enableContent property.
     * 
     */
    public void setEnableContent(boolean value) {
        this.enableContent = value;
    }

    /**
     * Sets the value of the nATConfig property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNATConfig(String value) {
        this.NATConfig = value;
    }

    /**
     * Sets the value of the nATWANAddress property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNATWANAddress(String value) {
        this.NATWANAddress = value;
    }

    /**
     * Sets the value of the preferedCallRate property.
     * 
     */
    public void setPreferedCallRate(int value) {
        this.preferedCallRate = value;
    }

    /**
     * Sets the value of the tcpPortEnd property.
     * 
     */
    public void setTcpPortEnd(int value) {
        this.tcpPortEnd = value;
    }

    /**
     * Sets the value of the tcpPortStart property.
     * 
     */
    public void setTcpPortStart(int value) {
        this.tcpPortStart = value;
    }

    /**
     * Sets the value of the udpPortEnd property.
     * 
     */
    public void setUdpPortEnd(int value) {
        this.udpPortEnd = value;
    }

    /**
     * Sets the value of the udpPortStart property.
     * 
     */
    public void setUdpPortStart(int value) {
        this.udpPortStart = value;
    }

    /**
     * Sets the value of the useFixedPorts property.
     * 
     */
    public void setUseFixedPorts(boolean value) {
        this.useFixedPorts = value;
    }

    /**
     * Sets the value of the wifiCallRate property.
     * 
     */
    public void setWifiCallRate(int value) {
        this.wifiCallRate = value;
    }

}
