/*
 * Maps a ShowNoVideoPictureReq element holding only a terminal identifier, which has no accessor
 * and stays null when absent.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "ShowNoVideoPictureReq")
public final class ShowNoVideoPictureReq {
	@Element(required = false)
	private String terminalId;
}
