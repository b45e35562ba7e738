/*
 * Reads a ChannelStatusChangedReq element holding a terminal identifier and an
 * SvcVideoChannelParam child; only the channel parameters are exposed.
 */
package app.xml.request;

import com.rallavex.cmad.mobile.android.xml.schema.SvcVideoChannelParam;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "ChannelStatusChangedReq")
public final class ChannelStatusChangedReq {
	/**
	 * The XML name is terminalID with a capital ID, unlike the terminalId used by sibling
	 * requests.
	 */
	@Element(required = false)
	private String terminalID;
	@Element(required = false , name = "SvcVideoChannelParam")
	private SvcVideoChannelParam svcVideoChannelParam;

	/**
	 * @return the svcVideoChannelParam
	 */
	public final SvcVideoChannelParam getSvcVideoChannelParam() {
		return svcVideoChannelParam;
	}
	
}
