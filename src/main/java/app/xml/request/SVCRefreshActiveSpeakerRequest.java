/*
 * Maps an SVCRefreshActiveSpeakerReq element with terminalID, isActive and ssrc, all optional. The
 * primitive fields read false and 0 when absent, and only they have getters.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Root(name = "SVCRefreshActiveSpeakerReq")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
public class SVCRefreshActiveSpeakerRequest {

	@Element(required=false)
	private String terminalID;
	@Element(required = false)
	private boolean isActive;
	@Element(required =false)
	private int ssrc;


	public boolean isActive() {
		return isActive;
	}

	public int getSsrc() {
		return ssrc;
	}

}
