/*
 * Maps a VideoRenderInfoChangedReq element with a terminal ID, a WindowId child and four integer
 * values. The integers are primitives, so any absent element leaves its field at 0. It has no
 * accessors.
 */
package app.xml.request;

import com.rallavex.cmad.mobile.android.xml.schema.WindowId;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Root(name = "VideoRenderInfoChangedReq")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
public class VideoRenderInfoChangedRequest {

	@Element(required = false)
	private String terminalId;

	@Element(required = false, name = "WindowId")
	private WindowId windowId;

	@Element(required = false)
	private int ssrc;

	@Element(required = false)
	private int pSurface;

	@Element(required = false)
	private int lockObject;

	@Element(required = false)
	private int frameReadyEvent;

}
