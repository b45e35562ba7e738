/*
 * Reads a SetFeccFlag2UIReq element with a bFlag boolean and a terminal identifier; the getter for
 * bFlag is named getFlag.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "SetFeccFlag2UIReq")
public final class SetFeccFlag2UiReq {
	@Element(required = false)
	private boolean bFlag;
	@Element(required = false)
	private String terminalId;

	/**
	 * @return the bFlag
	 */
	public final boolean getFlag() {
		// False if the bFlag element was absent.
		return bFlag;
	}
}
