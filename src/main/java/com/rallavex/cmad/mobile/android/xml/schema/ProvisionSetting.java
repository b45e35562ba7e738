/*
 * Holds the provisioning payload that Simple XML maps to a ProvisionSetting element in the schema
 * namespace. Each feature block (SIP, H323, CDR, QoS, LDAP, tunneling, calendar, CCE, XMPP, call)
 * is a nested child object. The expireTime, softwareUpdateInterval, systemName and licenseMode
 * fields stay raw strings. Every element is optional, so after a read any field whose element was
 * absent stays null, and callers must null-check each getter before use. The accessors read and
 * write the fields directly with no validation or copying, and the serializer works on the
 * annotated fields because @Default maps by field.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "ProvisionSetting")
@Namespace(reference = "http://www.vendor.example/cmad/xml/schema")
@Default
public class ProvisionSetting {

	/**
	 * The explicit name makes the tag differ from the field, so cdrSetting is read from the
	 * CDRSetting tag. Unnamed elements such as expireTime below use the field name itself as the
	 * tag, so renaming one of those fields changes the XML it matches.
	 */
	@Element(name = "CDRSetting", required = false)
	private CDRSetting cdrSetting;

	@Element(name = "H323Setting", required = false)
	private H323Setting h323Setting;

	@Element(name = "SIPSetting", required = false)
	private SIPSetting sipSetting;

	/**
	 * Kept as text, and no time format is parsed or checked here.
	 */
	@Element(required = false)
	private String expireTime;

	@Element(required = false)
	private String softwareUpdateInterval;

	@Element(required = false)
	private String systemName;

	@Element(required = false)
	private String licenseMode;

	/**
	 * Holds one of the four ServerType constants, or null when the element is absent.
	 */
	@Element(name = "ServerType", required = false)
	private ServerType serverType;

	@Element(name = "CallSetting", required = false)
	private CallSetting callSetting;

	/**
	 * The field name differs from its tag, because the status is read from the ProvisionStatus
	 * tag. Renaming the field leaves the XML unchanged, but changing the name attribute does not.
	 */
	@Element(name = "ProvisionStatus", required = false)
	private ProvisionStatus statusCode;

	/**
	 * Read from the AESEncryptionType tag, and null when that element is absent.
	 */
	@Element(name = "AESEncryptionType", required = false)
	private AESEncryptionType aesEncryption;

	@Element(name = "QoSSetting", required = false)
	private QoSSetting qoSSetting;

	@Element(name = "LDAPSetting", required = false)
	private LDAPSetting ldapSetting;

	@Element(name = "TunnelingSetting", required = false)
	private TunnelingSetting tunnelingSetting;

	@Element(name = "CalendarSetting", required = false)
	private CalendarSetting calendarSetting;

	@Element(name = "CCESetting", required = false)
	private CCESetting cceSetting;

	@Element(name = "XMPPSetting", required = false)
	private XMPPSetting xmppSetting;
	
	public AESEncryptionType getAesEncryption() {
		return aesEncryption;
	}

	public CalendarSetting getCalendarSetting() {
		return calendarSetting;
	}

	public CallSetting getCallSetting() {
		return callSetting;
	}

	public CCESetting getCceSetting() {
		return cceSetting;
	}

	public CDRSetting getCdrSetting() {
		return cdrSetting;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public H323Setting getH323Setting() {
		return h323Setting;
	}

	public LDAPSetting getLdapSetting() {
		return ldapSetting;
	}

	public String getLicenseMode() {
		return licenseMode;
	}

	public QoSSetting getQoSSetting() {
		return qoSSetting;
	}

	public ServerType getServerType() {
		return serverType;
	}

	public SIPSetting getSipSetting() {
		return sipSetting;
	}

	public String getSoftwareUpdateInterval() {
		return softwareUpdateInterval;
	}

	public ProvisionStatus getStatusCode() {
		return statusCode;
	}

	public String getSystemName() {
		return systemName;
	}

	public TunnelingSetting getTunnelingSetting() {
		return tunnelingSetting;
	}

	public XMPPSetting getXmppSetting() {
		return xmppSetting;
	}

	public void setAesEncryption(AESEncryptionType aesEncryption) {
		this.aesEncryption = aesEncryption;
	}

	public void setCalendarSetting(CalendarSetting calendarSetting) {
		this.calendarSetting = calendarSetting;
	}

	public void setCallSetting(CallSetting callSetting) {
		this.callSetting = callSetting;
	}

	public void setCceSetting(CCESetting cceSetting) {
		this.cceSetting = cceSetting;
	}

	public void setCdrSetting(CDRSetting cdrSetting) {
		this.cdrSetting = cdrSetting;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public void setH323Setting(H323Setting h323Setting) {
		this.h323Setting = h323Setting;
	}

	public void setLdapSetting(LDAPSetting ldapSetting) {
		this.ldapSetting = ldapSetting;
	}

	public void setLicenseMode(String licenseMode) {
		this.licenseMode = licenseMode;
	}

	public void setQoSSetting(QoSSetting qoSSetting) {
		this.qoSSetting = qoSSetting;
	}

	public void setServerType(ServerType serverType) {
		this.serverType = serverType;
	}

	public void setSipSetting(SIPSetting sipSetting) {
		this.sipSetting = sipSetting;
	}

	public void setSoftwareUpdateInterval(String softwareUpdateInterval) {
		this.softwareUpdateInterval = softwareUpdateInterval;
	}

	public void setStatusCode(ProvisionStatus statusCode) {
		this.statusCode = statusCode;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public void setTunnelingSetting(TunnelingSetting tunnelingSetting) {
		this.tunnelingSetting = tunnelingSetting;
	}

	public void setXmppSetting(XMPPSetting xmppSetting) {
		this.xmppSetting = xmppSetting;
	}
}
