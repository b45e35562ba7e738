/*
 * Holds SIP account and transport settings read from a SIPSetting element. These cover call rates,
 * proxy and registrar addresses, registration and call switches, certificate checking, listening
 * ports, domain, credentials and the SIPProtocolType. All elements are optional, so absent strings
 * and the protocol stay null, ints stay 0 and booleans stay false. A missing element therefore
 * reads as off or zero. The accessors are plain field reads and writes with no validation.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "SIPSetting")
@Namespace(reference = "http://www.vendor.example/cmad/xml/schema")
@Default
public class SIPSetting {

	@Element(required = false)
	private int inboundCallRate;

	@Element(required = false)
	private int outBoundCallRate;

	@Element(required = false)
	private String authorizationName;

	@Element(required = false)
	private String proxyServer;

	@Element(required = false)
	private String registrarServer;

	@Element(required = false)
	private boolean enableRegistration;

	@Element(required = false)
	private boolean enableCall;

	/**
	 * Reached through getBVerifyCert and setBVerifyCert. The flag reads false unless the XML sets
	 * it to true.
	 */
	@Element(required = false)
	private boolean bVerifyCert;

	/**
	 * Port numbers are stored as given with no range check, and 0 means the element was either
	 * absent or explicitly 0.
	 */
	@Element(required = false)
	private int sipClientListeningPort;

	@Element(required = false)
	private int sipClientListeningTLSPort;

	@Element(required = false)
	private String domain;

	@Element(required = false)
	private String userName;

	/**
	 * Stored and returned as plain text by the accessors.
	 */
	@Element(required = false)
	private String password;

	/**
	 * Has no getter or setter, so it is reached only through the XML field mapping.
	 */
	@Element(required = false)
	private String uuid;

	/**
	 * Read from the SIPProtocolType tag rather than a protocol tag, and null when that element is
	 * absent.
	 */
	@Element(name = "SIPProtocolType", required = false)
	private SIPProtocolType protocol;

	public String getAuthorizationName() {
		return authorizationName;
	}

	public boolean getBVerifyCert() {
		return bVerifyCert;
	}

	public String getDomain() {
		return domain;
	}

	public boolean getEnableCall() {
		return enableCall;
	}

	public boolean getEnableRegistration() {
		return enableRegistration;
	}

	public int getInboundCallRate() {
		return inboundCallRate;
	}

	public int getOutBoundCallRate() {
		return outBoundCallRate;
	}

	public String getPassword() {
		return password;
	}

	public SIPProtocolType getProtocol() {
		return protocol;
	}

	public String getProxyServer() {
		return proxyServer;
	}

	public String getRegistrarServer() {
		return registrarServer;
	}

	public int getSipClientListeningPort() {
		return sipClientListeningPort;
	}

	public int getSipClientListeningTLSPort() {
		return sipClientListeningTLSPort;
	}

	public String getUserName() {
		return userName;
	}

	public void setAuthorizationName(String authorizationName) {
		this.authorizationName = authorizationName;
	}

	public void setBVerifyCert(boolean bVerifyCert) {
		this.bVerifyCert = bVerifyCert;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setEnableCall(boolean enableCall) {
		this.enableCall = enableCall;
	}

	public void setEnableRegistration(boolean enableRegistration) {
		this.enableRegistration = enableRegistration;
	}

	public void setInboundCallRate(int inboundCallRate) {
		this.inboundCallRate = inboundCallRate;
	}

	public void setOutBoundCallRate(int outBoundCallRate) {
		this.outBoundCallRate = outBoundCallRate;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setProtocol(SIPProtocolType protocol) {
		this.protocol = protocol;
	}

	public void setProxyServer(String proxyServer) {
		this.proxyServer = proxyServer;
	}

	public void setRegistrarServer(String registrarServer) {
		this.registrarServer = registrarServer;
	}

	public void setSipClientListeningPort(int sipClientListeningPort) {
		this.sipClientListeningPort = sipClientListeningPort;
	}

	public void setSipClientListeningTLSPort(int sipClientListeningTLSPort) {
		this.sipClientListeningTLSPort = sipClientListeningTLSPort;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
