/*
 * Reads a SetContentStatusReq element holding a terminal identifier, width, height, reason and
 * ContentStatus, of which only the content status has a getter.
 */
package app.xml.request;

import com.rallavex.cmad.mobile.android.xml.schema.ContentStatus;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "SetContentStatusReq")
public final class SetContentStatusReq {
	@Element(required = false)
	private String terminalId;
	/**
	 * Width and height are primitives, so each reads as 0 when its element is missing.
	 */
	@Element(required = false)
	private int width;
	@Element(required = false)
	private int height;
	@Element(required = false)
	private String reason;
	@Element(required = false, name = "ContentStatus")
	private ContentStatus contentStatus;

	/**
	 * @return the contentStatus
	 */
	public final ContentStatus getContentStatus() {
		return contentStatus;
	}
}
