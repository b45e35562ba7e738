/*
 * Reads a SetAudioOnlyFlagReq element with a terminal identifier and a boolean flag; only the flag
 * is exposed.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "SetAudioOnlyFlagReq")
public final class SetAudioOnlyFlagReq {
	@Element(required = false)
	private String terminalId;
	@Element(required = false)
	private boolean flag;

	/**
	 * @return the flag
	 */
	public final boolean getFlag() {
		// Returns false when the flag element was absent.
		return flag;
	}
}
