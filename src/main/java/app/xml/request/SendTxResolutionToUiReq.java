/*
 * Maps a SendTXResolutionToUIReq element carrying a resolution string and a terminal identifier;
 * neither field has an accessor in this class.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "SendTXResolutionToUIReq")
public final class SendTxResolutionToUiReq {
	@Element(required = false)
	private String resolution;
	@Element(required = false)
	private String terminalId;

}
