/*
 * Holds QoS values in typed form: a QoSServiceType plus int audio, video and FECC values, read
 * from a QoSStruct element.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "QoSStruct")
@Namespace(reference = "http://www.vendor.example/cmad/xml/schema")
@Default
public class QoSStruct {

	@Element(name = "QoSServiceType", required = false)
	private QoSServiceType type;

	/**
	 * An int field stays 0 when its element is absent, so a reader cannot tell a missing value
	 * from an explicit 0. The type field, by contrast, stays null when it is missing.
	 */
	@Element(required = false)
	private int audio;

	@Element(required = false)
	private int video;

	@Element(required = false)
	private int fecc;

	public int getAudio() {
		return audio;
	}

	public int getFecc() {
		return fecc;
	}

	public QoSServiceType getType() {
		return type;
	}

	public int getVideo() {
		return video;
	}

	public void setAudio(int audio) {
		this.audio = audio;
	}

	public void setFecc(int fecc) {
		this.fecc = fecc;
	}

	public void setType(QoSServiceType type) {
		this.type = type;
	}

	public void setVideo(int video) {
		this.video = video;
	}
}
