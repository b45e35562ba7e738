/*
 * Builds the EnableSpeakerReq XML message through Simple XML from a speaker type, an on flag, a
 * volume and a play-immediately flag, each filled by its setter.
 */
package app.xml.request;

import com.rallavex.cmad.mobile.android.xml.schema.SpeakerType;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Root(name = "EnableSpeakerReq")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
public class EnableSpeakerReq {

	/**
	 * This is the only element given an explicit name, so it is written as SpeakerType while the
	 * others take their field names.
	 */
	@Element(required = false, name = "SpeakerType")
	private SpeakerType speakerType;

	@Element(required = false)
	private boolean enabled;

	@Element(required = false)
	private int volume;

	@Element(required = false)
	private boolean playImmediately;

	public void setSpeakerType(SpeakerType speakerType) {
		this.speakerType = speakerType;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public void setPlayImmediately(boolean playImmediately) {
		this.playImmediately = playImmediately;
	}
}
