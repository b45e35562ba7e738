/*
 * Builds the EnterVoiceModeReq XML message for one terminal, carrying its id and the voice mode
 * flag.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Root(name = "EnterVoiceModeReq")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
public class EnterVoiceModeReq {

	@Element(required = false)
	private String terminalId;

	/**
	 * A primitive, so it stays false until setVoiceMode is called.
	 */
	@Element(required = false)
	private boolean voiceMode;

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public void setVoiceMode(boolean voiceMode) {
		this.voiceMode = voiceMode;
	}
}
