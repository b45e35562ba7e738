package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Every element is optional. Strings are null when absent and booleans false, so callers must
 * handle null server and credential fields.
 */
@Default
@Namespace(reference="http://www.rallavex.com/cmad/xml/schema")
@Root(name="CDRSetting")
public class CDRSetting
{

    /**
     * These explicit names repeat the field names; they keep the XML element names fixed if a
     * field is renamed.
     */
    @Element(name="cdrPassword", required=false)
    private String cdrPassword;
    @Element(name="cdrServer", required=false)
    private String cdrServer;
    @Element(name="cdrServerAddress", required=false)
    private String cdrServerAddress;
    @Element(name="cdrUserName", required=false)
    private String cdrUserName;
    /**
     * No explicit name here, so the element name follows the field; renaming enableCDR or the
     * fields below changes the XML.
     */
    @Element(required=false)
    private boolean enableCDR;
    /**
     * Free-form String; this class enforces no set of allowed values.
     */
    @Element(required=false)
    private String transport;
    /**
     * Defaults to false when the element is missing, the same as an explicit false.
     */
    @Element(required=false)
    private boolean useADLoginCredentials;

    /**
     * Gets the value of the cdrPassword property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCdrPassword() {
        return cdrPassword;
    }

    /**
     * Gets the value of the cdrServer property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCdrServer() {
        return cdrServer;
    }

    /**
     * Gets the value of the cdrServerAddress property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCdrServerAddress() {
        return cdrServerAddress;
    }

    /**
     * Gets the value of the cdrUserName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCdrUserName() {
        return cdrUserName;
    }

    /**
     * Gets the value of the enableCDR property.
     * 
     */
    public boolean getEnableCDR() {
        return enableCDR;
    }

    /**
     * Gets the value of the transport property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTransport() {
        return transport;
    }

    /**
     * Gets the value of the useADLoginCredentials property.
     * 
     */
    public boolean getUseADLoginCredentials() {
        return useADLoginCredentials;
    }

    /**
     * Sets the value of the cdrPassword property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCdrPassword(String value) {
        this.cdrPassword = value;
    }

    /**
     * Sets the value of the cdrServer property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCdrServer(String value) {
        this.cdrServer = value;
    }

    /**
     * Sets the value of the cdrServerAddress property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCdrServerAddress(String value) {
        this.cdrServerAddress = value;
    }

    /**
     * Sets the value of the cdrUserName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCdrUserName(String value) {
        this.cdrUserName = value;
    }

    /**
     * Sets the value of the enableCDR property.
     * 
     */
    public void setEnableCDR(boolean value) {
        this.enableCDR = value;
    }

    /**
     * Sets the value of the transport property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTransport(String value) {
        this.transport = value;
    }

    /**
     * Sets the value of the useADLoginCredentials property.
     * 
     */
    public void setUseADLoginCredentials(boolean value) {
        this.useADLoginCredentials = value;
    }

}
