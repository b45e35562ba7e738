package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * All three elements are optional: missing Strings read back as null and a missing enableCCE as
 * false.
 */
@Default
@Namespace(reference="http://www.rallavex.com/cmad/xml/schema")
@Root(name="CCESetting")
public class CCESetting
{

    /**
     * No explicit name, so the element name comes from the field; renaming this field changes the
     * XML element.
     */
    @Element(required=false)
    private String beaconProximityID;
    @Element(required=false)
    private String cceServiceUrl;
    /**
     * Primitive boolean: getEnableCCE returns false both when the element is absent and when it
     * says false.
     */
    @Element(required=false)
    private boolean enableCCE;

    /**
     * Gets the value of the beaconProximityID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBeaconProximityID() {
        return beaconProximityID;
    }

    /**
     * Gets the value of the cceServiceUrl property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCceServiceUrl() {
        return cceServiceUrl;
    }

    /**
     * Gets the value of the enableCCE property.
     * 
     */
    public boolean getEnableCCE() {
        return enableCCE;
    }

    /**
     * Sets the value of the beaconProximityID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBeaconProximityID(String value) {
        this.beaconProximityID = value;
    }

    /**
     * Sets the value of the cceServiceUrl property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCceServiceUrl(String value) {
        this.cceServiceUrl = value;
    }

    /**
     * Sets the value of the enableCCE property.
     * 
     */
    public void setEnableCCE(boolean value) {
        this.enableCCE = value;
    }

}
