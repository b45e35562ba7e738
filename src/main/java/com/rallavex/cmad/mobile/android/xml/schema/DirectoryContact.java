package com.rallavex.cmad.mobile.android.xml.schema;

import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Java class for DirectoryContact complex type.
 * 
 */
@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
@Root(name = "DirectoryContact")
public class DirectoryContact {

	/**
	 * Every field is an optional element named after the field, so renaming a field changes the
	 * XML it maps, and any element missing from the input leaves its field null.
	 */
	@Element(required = false)
	private String gabSystemName;
	@Element(required = false)
	private String gabe164Ext;
	@Element(required = false)
	private String gabipAddr;
	@Element(required = false)
	private String ldapAccount;
	@Element(required = false)
	private String ldapDept;
	/**
	 * The devices appear as repeated LdapDevice elements directly inside DirectoryContact, with no
	 * wrapping element. The field may be null instead of an empty list, so check before iterating.
	 */
	@ElementList(entry = "LdapDevice", inline = true, required = false)
	private List<LdapDevice> ldapDevice;
	@Element(required = false)
	private String ldapDeviceURI;
	@Element(required = false)
	private String ldapDomain;
	@Element(required = false)
	private String ldapEmail;
	@Element(required = false)
	private String ldapFirstName;
	@Element(required = false)
	private String ldapGroupID;
	@Element(required = false)
	private String ldapGroupName;
	@Element(required = false)
	private String ldapGuid;
	/**
	 * ldapIsGroup is kept as text, not a boolean; nothing here converts or checks it, so callers
	 * decide how to read it.
	 */
	@Element(required = false)
	private String ldapIsGroup;
	@Element(required = false)
	private String ldapLastName;
	@Element(required = false)
	private String ldapLocation;
	/**
	 * Kept as text, so leading zeros and symbols survive unchanged.
	 */
	@Element(required = false)
	private String ldapPhoneNum;
	@Element(required = false)
	private String ldapTitle;
	@Element(required = false)
	private String ldapUserName;
	@Element(required = false)
	private String ldapXmppJid;

	/**
	 * Gets the value of the gabSystemName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getGabSystemName() {
		// Null when the gabSystemName element was absent; the same holds for every getter in this
		// class.
		return gabSystemName;
	}

	/**
	 * Gets the value of the gabe164Ext property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getGabe164Ext() {
		return gabe164Ext;
	}

	/**
	 * Gets the value of the gabipAddr property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getGabipAddr() {
		return gabipAddr;
	}

	/**
	 * Gets the value of the ldapAccount property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLdapAccount() {
		return ldapAccount;
	}

	/**
	 * Gets the value of the ldapDept property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLdapDept() {
		return ldapDept;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it alter this contact.
	 * May be null.
	 */
	public List<LdapDevice> getLdapDevice() {
		return ldapDevice;
	}

	/**
	 * Gets the value of the ldapDeviceURI property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLdapDeviceURI() {
		return ldapDeviceURI;
	}

	/**
	 * Gets the value of the ldapDomain property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLdapDomain() {
		return ldapDomain;
	}

	/**
	 * Gets the value of the ldapEmail property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLdapEmail() {
		return ldapEmail;
	}

	/**
	 * Gets the value of the ldapFirstName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLdapFirstName() {
		return ldapFirstName;
	}

	/**
	 * Gets the value of the ldapGroupID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLdapGroupID() {
		return ldapGroupID;
	}

	/**
	 * Gets the value of the ldapGroupName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLdapGroupName() {
		return ldapGroupName;
	}

	/**
	 * Gets the value of the ldapGuid property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLdapGuid() {
		// Held as plain text; no format is checked here.
		return ldapGuid;
	}

	/**
	 * Gets the value of the ldapIsGroup property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLdapIsGroup() {
		// Returns the raw text as parsed, so compare it as a string.
		return ldapIsGroup;
	}

	/**
	 * Gets the value of the ldapLastName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLdapLastName() {
		return ldapLastName;
	}

	/**
	 * Gets the value of the ldapLocation property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLdapLocation() {
		return ldapLocation;
	}

	/**
	 * Gets the value of the ldapPhoneNum property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLdapPhoneNum() {
		return ldapPhoneNum;
	}

	/**
	 * Gets the value of the ldapTitle property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLdapTitle() {
		return ldapTitle;
	}

	/**
	 * Gets the value of the ldapUserName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLdapUserName() {
		return ldapUserName;
	}

	/**
	 * Gets the value of the ldapXmppJid property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLdapXmppJid() {
		return ldapXmppJid;
	}

	/**
	 * Sets the value of the gabSystemName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setGabSystemName(String value) {
		// No validation; null is accepted and simply clears the value. Every setter here behaves
		// the same way.
		this.gabSystemName = value;
	}

	/**
	 * Sets the value of the gabe164Ext property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setGabe164Ext(String value) {
		this.gabe164Ext = value;
	}

	/**
	 * Sets the value of the gabipAddr property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setGabipAddr(String value) {
		this.gabipAddr = value;
	}

	/**
	 * Sets the value of the ldapAccount property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLdapAccount(String value) {
		this.ldapAccount = value;
	}

	/**
	 * Sets the value of the ldapDept property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLdapDept(String value) {
		this.ldapDept = value;
	}

	/**
	 * Keeps the caller's list by reference, so later changes to that list show up in this contact.
	 * Passing null removes all devices.
	 */
	public void setLdapDevice(List<LdapDevice> ldapDevice) {
		this.ldapDevice = ldapDevice;
	}

	/**
	 * Sets the value of the ldapDeviceURI property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLdapDeviceURI(String value) {
		this.ldapDeviceURI = value;
	}

	/**
	 * Sets the value of the ldapDomain property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLdapDomain(String value) {
		this.ldapDomain = value;
	}

	/**
	 * Sets the value of the ldapEmail property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLdapEmail(String value) {
		this.ldapEmail = value;
	}

	/**
	 * Sets the value of the ldapFirstName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLdapFirstName(String value) {
		this.ldapFirstName = value;
	}

	/**
	 * Sets the value of the ldapGroupID property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLdapGroupID(String value) {
		this.ldapGroupID = value;
	}

	/**
	 * Sets the value of the ldapGroupName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLdapGroupName(String value) {
		this.ldapGroupName = value;
	}

	/**
	 * Sets the value of the ldapGuid property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLdapGuid(String value) {
		this.ldapGuid = value;
	}

	/**
	 * Sets the value of the ldapIsGroup property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLdapIsGroup(String value) {
		this.ldapIsGroup = value;
	}

	/**
	 * Sets the value of the ldapLastName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLdapLastName(String value) {
		this.ldapLastName = value;
	}

	/**
	 * Sets the value of the ldapLocation property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLdapLocation(String value) {
		this.ldapLocation = value;
	}

	/**
	 * Sets the value of the ldapPhoneNum property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLdapPhoneNum(String value) {
		this.ldapPhoneNum = value;
	}

	/**
	 * Sets the value of the ldapTitle property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLdapTitle(String value) {
		this.ldapTitle = value;
	}

	/**
	 * Sets the value of the ldapUserName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLdapUserName(String value) {
		this.ldapUserName = value;
	}

	/**
	 * Sets the value of the ldapXmppJid property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLdapXmppJid(String value) {
		this.ldapXmppJid = value;
	}

}
