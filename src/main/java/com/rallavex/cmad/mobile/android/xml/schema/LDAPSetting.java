package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Java class for LDAPSetting complex type.
 * 
 */
@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
@Root(name = "LDAPSetting")
public class LDAPSetting {

	/**
	 * The element is explicitly named "LDAPAuthenticationType", so the field can be renamed
	 * without changing the XML; the name attribute cannot. Null when absent.
	 */
	@Element(name = "LDAPAuthenticationType", required = false)
	private LDAPAuthenticationType authenticationType;
	/**
	 * Element names are "bUsingSSL" and "bVerifyCert" from the fields; both read false when
	 * absent.
	 */
	@Element(required = false)
	private boolean bUsingSSL;
	@Element(required = false)
	private boolean bVerifyCert;
	/**
	 * baseDN and the other string fields are null when absent.
	 */
	@Element(required = false)
	private String baseDN;
	@Element(required = false)
	private String defaultGroup;
	@Element(required = false)
	private String deviceDN;
	/**
	 * False when absent, the same as an explicit false.
	 */
	@Element(required = false)
	private boolean enableRegistration;
	/**
	 * Explicitly named "LDAPServerType"; null when absent, so callers must handle having no server
	 * type.
	 */
	@Element(name = "LDAPServerType", required = false)
	private LDAPServerType ldapServerType;
	@Element(required = false)
	private String password;
	@Element(required = false)
	private String serverAddress;
	@Element(required = false)
	private String userName;

	/**
	 * Gets the value of the authenticationType property.
	 * 
	 * @return possible object is {@link LDAPAuthenticationType }
	 * 
	 */
	public LDAPAuthenticationType getAuthenticationType() {
		// May be null when the element was absent.
		return authenticationType;
	}

	/**
	 * Gets the value of the bUsingSSL property.
	 * 
	 */
	public boolean getBUsingSSL() {
		return bUsingSSL;
	}

	/**
	 * Gets the value of the bVerifyCert property.
	 * 
	 */
	public boolean getBVerifyCert() {
		return bVerifyCert;
	}

	/**
	 * Gets the value of the baseDN property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBaseDN() {
		return baseDN;
	}

	/**
	 * Gets the value of the defaultGroup property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDefaultGroup() {
		return defaultGroup;
	}

	/**
	 * Gets the value of the deviceDN property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDeviceDN() {
		return deviceDN;
	}

	/**
	 * Gets the value of the enableRegistration property.
	 * 
	 */
	public boolean getEnableRegistration() {
		return enableRegistration;
	}

	/**
	 * Gets the value of the ldapServerType property.
	 * 
	 * @return possible object is {@link LDAPServerType }
	 * 
	 */
	public LDAPServerType getLdapServerType() {
		// May be null; check before switching on it, since a switch on a null enum throws
		// NullPointerException.
		return ldapServerType;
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
	 * Gets the value of the serverAddress property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getServerAddress() {
		return serverAddress;
	}

	/**
	 * Gets the value of the userName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * Sets the value of the authenticationType property.
	 * 
	 * @param value
	 *            allowed object is {@link LDAPAuthenticationType }
	 * 
	 */
	public void setAuthenticationType(LDAPAuthenticationType value) {
		// Accepts null, which clears the type.
		this.authenticationType = value;
	}

	/**
	 * Sets the value of the bUsingSSL property.
	 * 
	 */
	public void setBUsingSSL(boolean value) {
		this.bUsingSSL = value;
	}

	/**
	 * Sets the value of the bVerifyCert property.
	 * 
	 */
	public void setBVerifyCert(boolean value) {
		this.bVerifyCert = value;
	}

	/**
	 * Sets the value of the baseDN property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBaseDN(String value) {
		this.baseDN = value;
	}

	/**
	 * Sets the value of the defaultGroup property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDefaultGroup(String value) {
		this.defaultGroup = value;
	}

	/**
	 * Sets the value of the deviceDN property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDeviceDN(String value) {
		this.deviceDN = value;
	}

	/**
	 * Sets the value of the enableRegistration property.
	 * 
	 */
	public void setEnableRegistration(boolean value) {
		this.enableRegistration = value;
	}

	/**
	 * Sets the value of the ldapServerType property.
	 * 
	 * @param value
	 *            allowed object is {@link LDAPServerType }
	 * 
	 */
	public void setLdapServerType(LDAPServerType value) {
		// Accepts null, which clears the server type.
		this.ldapServerType = value;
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
	 * Sets the value of the serverAddress property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setServerAddress(String value) {
		this.serverAddress = value;
	}

	/**
	 * Sets the value of the userName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUserName(String value) {
		this.userName = value;
	}

}
