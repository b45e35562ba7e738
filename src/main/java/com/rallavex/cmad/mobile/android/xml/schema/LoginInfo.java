/*
 * A Simple XML mapping of the sign-in details. Every element is optional, so a missing element
 * leaves a String field null and the int fields port and authType at 0. Only the first five fields
 * have getters; the other seven can only be set from Java code and are read by the serializer when
 * the object is written.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Sign-in details that a LoginProvisionServerReq carries to the provisioning server.
 */
@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
@Root(name = "LoginInfo")
public class LoginInfo {

	@Element(required = false)
	private String serverAddress;
	@Element(required = false)
	private ServerType serverType;
	@Element(required = false)
	private int port;
	@Element(required = false)
	private String userName;
	/**
	 * The sign-in test stores the result of JNICollection.AESSecEncrypt here, not the typed
	 * password.
	 */
	@Element(required = false)
	private String password;
	@Element(required = false)
	private String deviceType;
	@Element(required = false)
	private String model;
	@Element(required = false)
	private String serialNumber;
	@Element(required = false)
	private String version;
	@Element(required = false)
	private String enterprise;
	@Element(required = false)
	private int authType;
	@Element(required = false)
	private String token;

	public String getServerAddress() {
		return serverAddress;
	}

	public void setServerAddress(String value) {
		this.serverAddress = value;
	}

	public ServerType getServerType() {
		return serverType;
	}

	public void setServerType(ServerType value) {
		this.serverType = value;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int value) {
		this.port = value;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String value) {
		this.userName = value;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String value) {
		this.password = value;
	}

	/**
	 * The setters from here down have no matching getter.
	 */
	public void setDeviceType(String value) {
		this.deviceType = value;
	}

	public void setModel(String value) {
		this.model = value;
	}

	public void setSerialNumber(String value) {
		this.serialNumber = value;
	}

	public void setVersion(String value) {
		this.version = value;
	}

	public void setEnterprise(String value) {
		this.enterprise = value;
	}

	public void setAuthType(int value) {
		this.authType = value;
	}

	public void setToken(String value) {
		this.token = value;
	}

}
