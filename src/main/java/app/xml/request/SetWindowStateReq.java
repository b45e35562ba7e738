/*
 * Builds a SetWindowStateReq element pairing a WindowId with a WindowState; each setter fills one
 * of the two fields and neither is read back here.
 */
package app.xml.request;

import com.rallavex.cmad.mobile.android.xml.schema.WindowId;
import com.rallavex.cmad.mobile.android.xml.schema.WindowState;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "SetWindowStateReq")
public final class SetWindowStateReq {
	/**
	 * Both children are optional, so a request with only one set serializes with that child alone.
	 */
	@Element(required = false, name = "WindowId")
	private WindowId windowId;
	@Element(required = false, name = "WindowState")
	private WindowState windowState;

	/**
	 * @param windowId
	 *           the windowId to set
	 */
	public final void setWindowId(final WindowId windowId) {
		this.windowId = windowId;
	}

	/**
	 * @param windowState
	 *           the windowState to set
	 */
	public final void setWindowState(final WindowState windowState) {
		this.windowState = windowState;
	}

}
