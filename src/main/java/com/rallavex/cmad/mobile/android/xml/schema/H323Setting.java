package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Java class for H323Setting complex type.
 * 
 */
@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
@Root(name = "H323Setting")
public class H323Setting {

	/**
	 * Booleans default to false when the element is absent, so a missing enableCall reads the same
	 * as disabled.
	 */
	@Element(required = false)
	private boolean enableCall;
	@Element(required = false)
	private boolean enableRegistration;
	@Element(required = false)
	private String gkAddress;
	/**
	 * Both listening ports are plain ints: 0 when absent, with no bounds check here.
	 */
	@Element(required = false)
	private int h323ClientListeningTCPPort;
	@Element(required = false)
	private int h323ClientListeningUDPPort;
	@Element(required = false)
	private String h323Extension;
	@Element(required = false)
	private String h323Name;
	/**
	 * Also false when absent.
	 */
	@Element(required = false)
	private boolean h460FireWallTraversal;
	/**
	 * Element names follow the field spelling exactly: "inboundCallRate" but "outBoundCallRate"
	 * with a capital B. Renaming either field to match changes the XML.
	 */
	@Element(required = false)
	private int inboundCallRate;
	@Element(required = false)
	private int outBoundCallRate;

	/**
	 * Gets the value of the enableCall property.
	 * 
	 */
	public boolean getEnableCall() {
		// Returns false both when absent and when sent as false.
		return enableCall;
	}

	/**
	 * Gets the value of the enableRegistration property.
	 * 
	 */
	public boolean getEnableRegistration() {
		return enableRegistration;
	}

	/**
	 * Gets the value of the gkAddress property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getGkAddress() {
		return gkAddress;
	}

	/**
	 * Gets the value of the h323ClientListeningTCPPort property.
	 * 
	 */
	public int getH323ClientListeningTCPPort() {
		return h323ClientListeningTCPPort;
	}

	/**
	 * Gets the value of the h323ClientListeningUDPPort property.
	 * 
	 */
	public int getH323ClientListeningUDPPort() {
		return h323ClientListeningUDPPort;
	}

	/**
	 * Gets the value of the h323Extension property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getH323Extension() {
		return h323Extension;
	}

	/**
	 * Gets the value of the h323Name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getH323Name() {
		return h323Name;
	}

	/**
	 * Gets the value of the h460FireWallTraversal property.
	 * 
	 */
	public boolean getH460FireWallTraversal() {
		return h460FireWallTraversal;
	}

	/**
	 * Gets the value of the inboundCallRate property.
	 * 
	 */
	public int getInboundCallRate() {
		// 0 when absent; no unit is fixed here.
		return inboundCallRate;
	}

	/**
	 * Gets the value of the outBoundCallRate property.
	 * 
	 */
	public int getOutBoundCallRate() {
		return outBoundCallRate;
	}

	/**
	 * Sets the value of the enableCall property.
	 * 
	 */
	public void setEnableCall(boolean value) {
		this.enableCall = value;
	}

	/**
	 * Sets the value of the enableRegistration property.
	 * 
	 */
	public void setEnableRegistration(boolean value) {
		this.enableRegistration = value;
	}

	/**
	 * Sets the value of the gkAddress property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setGkAddress(String value) {
		this.gkAddress = value;
	}

	/**
	 * Sets the value of the h323ClientListeningTCPPort property.
	 * 
	 */
	public void setH323ClientListeningTCPPort(int value) {
		// Any int is stored, including 0 or negative values.
		this.h323ClientListeningTCPPort = value;
	}

	/**
	 * Sets the value of the h323ClientListeningUDPPort property.
	 * 
	 */
	public void setH323ClientListeningUDPPort(int value) {
		this.h323ClientListeningUDPPort = value;
	}

	/**
	 * Sets the value of the h323Extension property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setH323Extension(String value) {
		this.h323Extension = value;
	}

	/**
	 * Sets the value of the h323Name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setH323Name(String value) {
		this.h323Name = value;
	}

	/**
	 * Sets the value of the h460FireWallTraversal property.
	 * 
	 */
	public void setH460FireWallTraversal(boolean value) {
		this.h460FireWallTraversal = value;
	}

	/**
	 * Sets the value of the inboundCallRate property.
	 * 
	 */
	public void setInboundCallRate(int value) {
		this.inboundCallRate = value;
	}

	/**
	 * Sets the value of the outBoundCallRate property.
	 * 
	 */
	public void setOutBoundCallRate(int value) {
		this.outBoundCallRate = value;
	}

}
