/*
 * Builds a SendContentReq element from a terminal ID, a monitor name, a window ID string and a
 * zoom flag, each set through its own setter. The strings are left out when null. isZoomContent is
 * primitive, so it is always written, as false unless set.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Root(name = "SendContentReq")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
public class SendContentRequest {

	@Element(required = false)
	private String terminalId;

	@Element(required = false)
	private String monitorName;

	@Element(required = false)
	private String windowIDs;

	@Element(required = false)
	private boolean isZoomContent;

	public void setIsZoomContent(boolean isZoomContent) {
		this.isZoomContent = isZoomContent;
	}

	public void setMonitorName(String monitorName) {
		this.monitorName = monitorName;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public void setWindowIDs(String windowIDs) {
		this.windowIDs = windowIDs;
	}

}
