/*
 * Builds a MuteCallReq element from a muted flag and a terminal identifier, both set through
 * setters with no getters.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "MuteCallReq")
public final class MuteCallReq {
	/**
	 * A primitive, so it is always written, as false unless setMuted(true) was called.
	 */
	@Element(required = false)
	private boolean muted;
	@Element(required = false)
	private String terminalId;

	/**
	 * @param muted
	 *           the muted to set
	 */
	public final void setMuted(final boolean muted) {
		this.muted = muted;
	}

	/**
	 * @param terminalId
	 *           the terminalId to set
	 */
	public final void setTerminalId(final String terminalId) {
		this.terminalId = terminalId;
	}

}
