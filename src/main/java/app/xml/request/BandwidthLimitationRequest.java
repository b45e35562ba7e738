/*
 * Maps a BandwidthLimitationReq element with optional strTerminalId and limitationMode strings. It
 * has no accessors, so Simple fills the fields by reflection.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Root(name = "BandwidthLimitationReq")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
public class BandwidthLimitationRequest {

	@Element(required = false)
	private String strTerminalId;

	@Element(required = false)
	private String limitationMode;
}
