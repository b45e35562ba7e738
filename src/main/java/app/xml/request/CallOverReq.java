/*
 * Builds the CallOverReq element carrying a single call identifier, which only the setter here
 * assigns.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "CallOverReq")
public final class CallOverReq {
	/**
	 * Left null if never set, and Simple then omits the callId element.
	 */
	@Element(required = false)
	private String callId;
	
	/**
	 * @param callId
	 *           the callId to set
	 */
	public final void setCallId(final String callId) {
		this.callId = callId;
	}
	
	
}
