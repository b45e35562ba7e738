/*
 * Carries the QoS block of provisioning as four optional text elements: the service type and the
 * audio, video and FECC values. Unlike QoSStruct, nothing here is typed or parsed. The serviceType
 * text is not checked against QoSServiceType, and the numeric values stay strings. Each field is
 * null when its element is absent.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "QoSSetting")
@Namespace(reference = "http://www.vendor.example/cmad/xml/schema")
@Default
public class QoSSetting {

	@Element(required = false)
	private String serviceType;

	@Element(required = false)
	private String audio;

	@Element(required = false)
	private String video;

	@Element(required = false)
	private String fecc;

	public String getAudio() {
		return audio;
	}

	public String getFecc() {
		return fecc;
	}

	public String getServiceType() {
		return serviceType;
	}

	public String getVideo() {
		return video;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public void setFecc(String fecc) {
		this.fecc = fecc;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public void setVideo(String video) {
		this.video = video;
	}
}
