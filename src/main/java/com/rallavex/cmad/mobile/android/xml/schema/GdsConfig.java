package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Java class for GdsConfig complex type.
 * 
 */
@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
@Root(name = "GdsConfig")
public class GdsConfig {

	/**
	 * Every field is an optional element named after the field. Absent strings stay null and
	 * absent ints stay 0, so a missing maxSpeed or port reads the same as an explicit 0.
	 */
	@Element(required = false)
	private String displayName;
	@Element(required = false)
	private String e164Ext;
	@Element(required = false)
	private String h323Alias;
	@Element(required = false)
	private String hostName;
	@Element(required = false)
	private String localAddr;
	/**
	 * Any int is accepted; no range or unit is enforced here.
	 */
	@Element(required = false)
	private int maxSpeed;
	@Element(required = false)
	private String model;
	@Element(required = false)
	private String password;
	/**
	 * Held as a plain int with no bounds check; keeping it a valid port is left to callers.
	 */
	@Element(required = false)
	private int port;
	@Element(required = false)
	private String serverAddr;
	@Element(required = false)
	private String sn;

	/**
	 * Gets the value of the displayName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Gets the value of the e164Ext property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getE164Ext() {
		return e164Ext;
	}

	/**
	 * Gets the value of the h323Alias property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getH323Alias() {
		return h323Alias;
	}

	/**
	 * Gets the value of the hostName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getHostName() {
		return hostName;
	}

	/**
	 * Gets the value of the localAddr property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLocalAddr() {
		return localAddr;
	}

	/**
	 * Gets the value of the maxSpeed property.
	 * 
	 */
	public int getMaxSpeed() {
		// Returns 0 both when maxSpeed was absent and when it was sent as 0.
		return maxSpeed;
	}

	/**
	 * Gets the value of the model property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getModel() {
		return model;
	}

	/**
	 * Gets the value of the password property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Gets the value of the port property.
	 * 
	 */
	public int getPort() {
		// As with maxSpeed, 0 may mean the element was absent.
		return port;
	}

	/**
	 * Gets the value of the serverAddr property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getServerAddr() {
		return serverAddr;
	}

	/**
	 * Gets the value of the sn property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSn() {
		return sn;
	}

	/**
	 * Sets the value of the displayName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDisplayName(String value) {
		this.displayName = value;
	}

	/**
	 * Sets the value of the e164Ext property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setE164Ext(String value) {
		this.e164Ext = value;
	}

	/**
	 * Sets the value of the h323Alias property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setH323Alias(String value) {
		this.h323Alias = value;
	}

	/**
	 * Sets the value of the hostName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setHostName(String value) {
		this.hostName = value;
	}

	/**
	 * Sets the value of the localAddr property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLocalAddr(String value) {
		this.localAddr = value;
	}

	/**
	 * Sets the value of the maxSpeed property.
	 * 
	 */
	public void setMaxSpeed(int value) {
		// No check; negative values are stored as given.
		this.maxSpeed = value;
	}

	/**
	 * Sets the value of the model property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setModel(String value) {
		this.model = value;
	}

	/**
	 * Sets the value of the password property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPassword(String value) {
		this.password = value;
	}

	/**
	 * Sets the value of the port property.
	 * 
	 */
	public void setPort(int value) {
		// No check; values outside the port range are stored as given.
		this.port = value;
	}

	/**
	 * Sets the value of the serverAddr property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setServerAddr(String value) {
		this.serverAddr = value;
	}

	/**
	 * Sets the value of the sn property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSn(String value) {
		this.sn = value;
	}

}
