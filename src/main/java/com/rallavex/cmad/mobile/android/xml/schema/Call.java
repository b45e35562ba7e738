package com.rallavex.cmad.mobile.android.xml.schema;

import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference="http://www.rallavex.com/cmad/xml/schema")
@Root(name="Call")
public class Call
{

    @Element(required=false)
    private String callId;
    @Element(required=false)
    private boolean encrypted;
    @Element(required=false)
    private int maxTerms;
    /**
     * Separate field, not kept in step with the size of the terminalId list.
     */
    @Element(required=false)
    private int numTerms;
    @Element(required=false)
    private int rate;
    /**
     * Inline list: each terminalId appears as its own element directly inside Call, with no
     * wrapper element.
     */
    @Element(required=false)
    @ElementList(entry="terminalId", required=false, inline=true)
    private List<String> terminalId;

    /**
     * Gets the value of the callId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCallId() {
        return callId;
    }

    /**
     * Gets the value of the encrypted property.
     * 
     */
    public boolean getEncrypted() {
        return encrypted;
    }

    /**
     * Gets the value of the maxTerms property.
     * 
     */
    public int getMaxTerms() {
        return maxTerms;
    }

    /**
     * Gets the value of the numTerms property.
     * 
     */
    public int getNumTerms() {
        return numTerms;
    }

    /**
     * Gets the value of the rate property.
     * 
     */
    public int getRate() {
        return rate;
    }

    /**
     * Gets the value of the terminalId property.
     * Changes to the returned list will be present inside this object.
     */
    public List<String> getTerminalId() {
        // Returns the stored list itself, not a copy; null until a list is set or read.
        return terminalId;
    }

    /**
     * Sets the value of the callId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCallId(String value) {
        this.callId = value;
    }

    /**
     * Sets the value of the encrypted property.
     * 
     */
    public void setEncrypted(boolean value) {
        this.encrypted = value;
    }

    /**
     * Sets the value of the maxTerms property.
     * 
     */
    public void setMaxTerms(int value) {
        this.maxTerms = value;
    }

    /**
     * Sets the value of the numTerms property.
     * 
     */
    public void setNumTerms(int value) {
        this.numTerms = value;
    }

    /**
     * Sets the value of the rate property.
     * 
     */
    public void setRate(int value) {
        this.rate = value;
    }

    /**
     * Sets the value of the terminalId property.
     */
    public void setTerminalId(List<String> terminalIds) {
        // Stores the caller's list reference, so later changes to that list show through this
        // object.
        this.terminalId = terminalIds;
    }

}
