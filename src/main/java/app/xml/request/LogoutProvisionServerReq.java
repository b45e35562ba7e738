/*
 * Models the LogoutProvisionServerReq element with a single isKickedOff flag that code here can
 * only clear.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "LogoutProvisionServerReq")
public final class LogoutProvisionServerReq {
	@Element(required = false)
	private boolean isKickedOff;

	/**
	 * Resets the flag to false, the same value a fresh instance holds.
	 */
	public final void clearKickedOff() {
		isKickedOff = false;
	}
}
