/*
 * Builds a HangUpTerminalReq element that names the terminal and the call through two setters.
 * Either ID left null is left out of the serialized output.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Root(name = "HangUpTerminalReq")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
public class HangUpTerminalRequest {

	@Element(required = false)
	private String terminalId;

	@Element(required = false)
	private String callId;

	public void setCallId(String callId) {
		this.callId = callId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}
}
