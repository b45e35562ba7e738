/*
 * Builds a GetSVCMediaStatisticsReq element that carries a call ID and a filter.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Root(name = "GetSVCMediaStatisticsReq")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
public class GetSVCMediaStatisticsRequest {

	@Element(required = false)
	private String callId;

	@Element(required = false)
	private String filter;

	public void setCallId(String callId) {
		this.callId = callId;
	}

	/**
	 * Sets an empty string rather than null, so an empty filter element is written instead of
	 * being left out.
	 */
	public void clearFilter() {
		this.filter =  "";

	}
}
