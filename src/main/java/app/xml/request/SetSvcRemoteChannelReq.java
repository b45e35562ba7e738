/*
 * Builds a SetSvcRemoteChannelReq element from a terminal identifier, a channel number, a
 * forcedSsrcs string list and a LayoutStyle; four setters fill the fields independently.
 */
package app.xml.request;

import com.rallavex.cmad.mobile.android.xml.schema.LayoutStyle;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "SetSvcRemoteChannelReq")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Default
public final class SetSvcRemoteChannelReq {
	
	@Element(required = false)
	private String terminalId;
	/**
	 * A primitive, so the channel number is always written, as 0 unless setChannelNumber was
	 * called.
	 */
	@Element(required = false)
	private int channelNumber;
	@Element(required = false)
	@ElementList(entry = "forcedSsrcs", inline = true, required = false)
	private List<String> forcedSsrcs;
	@Element(name = "LayoutStyle", required = false)
	private LayoutStyle layoutStyle;
	
	/**
	 * @param terminalId the terminalId to set
	 */
	public final void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}
	
	/**
	 * @param channelNumber the channelNumber to set
	 */
	public final void setChannelNumber(int channelNumber) {
		this.channelNumber = channelNumber;
	}
	
	/**
	 * @param forcedSsrcs the forcedSsrcs to set
	 */
	public final void setForcedSsrcs(ArrayList<String> forcedSsrcs) {
		// Accepts only an ArrayList and keeps that list object itself, so later changes by the
		// caller alter what gets serialized.
		this.forcedSsrcs = forcedSsrcs;
	}
	
	/**
	 * @param layoutStyle the layoutStyle to set
	 */
	public final void setLayoutStyle(LayoutStyle layoutStyle) {
		this.layoutStyle = layoutStyle;
	}
	
}
