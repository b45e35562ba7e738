/*
 * Maps a PPCIPStatusChangedReq element reporting a new status, an old status and an error, all
 * optional and without accessors.
 */
package app.xml.request;

import com.rallavex.cmad.mobile.android.xml.schema.PPCIPError;
import com.rallavex.cmad.mobile.android.xml.schema.PPCIPStatus;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "PPCIPStatusChangedReq")
public final class PpcipStatusChangedReq {
	/**
	 * newStatus and oldStatus share the PPCIPStatus type and differ only by element name.
	 */
	@Element(required = false, name = "newStatus")
	private PPCIPStatus newStatus;
	@Element(required = false, name = "oldStatus")
	private PPCIPStatus oldStatus;
	@Element(required = false, name = "PPCIPError")
	private PPCIPError errInfo;
}
