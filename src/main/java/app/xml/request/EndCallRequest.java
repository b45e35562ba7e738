/*
 * Builds the EndCallReq XML message, which names the call to end through callId; callId is
 * optional and stays null until set.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Root(name = "EndCallReq")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
public class EndCallRequest {

	@Element(required = false)
	private String callId;

	public void setCallId(String callId) {
		this.callId = callId;
	}
}
