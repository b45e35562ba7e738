/*
 * Maps a FarSiteMuteStatusChangedReq element with an optional terminalId and a muted flag. Only
 * the flag is exposed, and it reads false when its element is absent.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Root(name = "FarSiteMuteStatusChangedReq")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
public class FarSiteMuteStatusChangedRequest {

	@Element(required = false)
	private String terminalId;
	@Element(required = false)
	private boolean muted;

	public boolean getMuted() {
		return this.muted;
	}
}
