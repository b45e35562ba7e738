package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference="http://www.rallavex.com/cmad/xml/schema")
@Root(name="AnswerParam")
public class AnswerParam
{

    @Element(required=false)
    private String authToken;
    @Element(required=false)
    private String cryptoSuiteType;
    /**
     * The XML element is sRTPKey, not the field name. Renaming the field is harmless, but changing
     * this attribute changes the element read and written.
     */
    @Element(name="sRTPKey", required=false)
    private String srtpKey;
    /**
     * Primitive, so a missing SUTLiteEnable element leaves it false; absence and an explicit false
     * cannot be told apart.
     */
    @Element(name="SUTLiteEnable", required=false)
    private boolean sutLiteEnable;

    /**
     * Gets the value of the authToken property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAuthToken() {
        return authToken;
    }

    /**
     * Gets the value of the cryptoSuiteType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCryptoSuiteType() {
        return cryptoSuiteType;
    }

    /**
     * Gets the value of the srtpKey property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSrtpKey() {
        return srtpKey;
    }

    /**
     * Gets the value of the sutLiteEnable property.
     * 
     */
    public boolean getSutLiteEnable() {
        return sutLiteEnable;
    }

    /**
     * Sets the value of the authToken property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAuthToken(String value) {
        this.authToken = value;
    }

    /**
     * Sets the value of the cryptoSuiteType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCryptoSuiteType(String value) {
        this.cryptoSuiteType = value;
    }

    /**
     * Sets the value of the srtpKey property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSrtpKey(String value) {
        this.srtpKey = value;
    }

    /**
     * Sets the value of the sutLiteEnable property.
     * 
     */
    public void setSutLiteEnable(boolean value) {
        this.sutLiteEnable = value;
    }

}
