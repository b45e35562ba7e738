/*
 * Maps an SVCRefreshLayoutReq element that holds a layout mode, a speaker SSRC, a channel count
 * and a list of channel parameters. Getters expose the mode, the SSRC and the list; chanNum has
 * none.
 */
package app.xml.request;

import com.rallavex.cmad.mobile.android.xml.schema.SvcLayoutModeType;
import com.rallavex.cmad.mobile.android.xml.schema.SvcVideoChannelParam;

import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Root(name = "SVCRefreshLayoutReq")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
public class SVCRefreshLayoutRequest {

	@Element(required = false)
	private String terminalId;

	@Element(required = false, name = "SvcLayoutModeType")
	private SvcLayoutModeType layoutMode;

	/**
	 * speakerSSRC and chanNum are primitive ints. An absent element leaves them at 0, which a
	 * reader cannot tell apart from an explicit 0.
	 */
	@Element(required = false)
	private int speakerSSRC;

	/**
	 * Inline list: each SvcVideoChannelParam entry appears directly under the root, and the list
	 * may be null when none were read.
	 */
	@Element(required = false, name = "SvcVideoChannelParam")
    @ElementList(inline = true, required = false, entry = "SvcVideoChannelParam")
    private List<SvcVideoChannelParam> svcVideoChannelParam;

	@Element(required = false)
	private int chanNum;

	public SvcLayoutModeType getLayoutMode() {
		return layoutMode;
	}

	public int getSpeakerSSRC() {
		return speakerSSRC;
	}

	public List<SvcVideoChannelParam> getSvcVideoChannelParam() {
		return svcVideoChannelParam;
	}

}
