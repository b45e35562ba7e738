/*
 * Carries a software update notice read from a SoftwareUpdateMessage element. Its fields are a
 * protocol version, a new version, a uri, a license key and an app update field, all optional
 * text. Nothing is parsed here: versions are not compared and the uri is not validated. Each
 * getter returns the raw element text, or null when the element is absent.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "SoftwareUpdateMessage")
@Namespace(reference = "http://www.vendor.example/cmad/xml/schema")
@Default
public class SoftwareUpdateMessage {

	@Element(required = false)
	private String protocolVersion;

	@Element(required = false)
	private String newVersion;

	@Element(required = false)
	private String uri;

	@Element(required = false)
	private String licenseKey;

	/**
	 * Held as text rather than a boolean, so callers see exactly the string the XML contained.
	 */
	@Element(required = false)
	private String appUpdate;

	public String getAppUpdate() {
		return appUpdate;
	}

	public String getLicenseKey() {
		return licenseKey;
	}

	public String getNewVersion() {
		return newVersion;
	}

	public String getProtocolVersion() {
		return protocolVersion;
	}

	public String getUri() {
		return uri;
	}

	public void setAppUpdate(String appUpdate) {
		this.appUpdate = appUpdate;
	}

	public void setLicenseKey(String licenseKey) {
		this.licenseKey = licenseKey;
	}

	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}

	public void setProtocolVersion(String protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
