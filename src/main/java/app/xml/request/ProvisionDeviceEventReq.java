/*
 * Builds a ProvisionDeviceEventReq element from a configured server string, an event info string
 * and a ProvisionEventType; each setter fills one field and none reads them back.
 */
package app.xml.request;

import com.rallavex.cmad.mobile.android.xml.schema.ProvisionEventType;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "ProvisionDeviceEventReq")
public final class ProvisionDeviceEventReq {
	/**
	 * Any field never set stays null and its element is left out of the output, so a partially
	 * filled event still serializes with fewer children.
	 */
	@Element(required = false)
	private String configuredServer;
	@Element(required = false)
	private String eventInfo;
	/**
	 * Written under the element name ProvisionEventType, not the field name.
	 */
	@Element(required = false, name = "ProvisionEventType")
	private ProvisionEventType provisionEventType;

	/**
	 * @param configuredServer
	 *           the configuredServer to set
	 */
	public final void setConfiguredServer(final String configuredServer) {
		this.configuredServer = configuredServer;
	}

	/**
	 * @param eventInfo
	 *           the eventInfo to set
	 */
	public final void setEventInfo(final String eventInfo) {
		this.eventInfo = eventInfo;
	}

	/**
	 * @param provisionEventType
	 *           the provisionEventType to set
	 */
	public final void setProvisionEventType(final ProvisionEventType provisionEventType) {
		this.provisionEventType = provisionEventType;
	}
	
	
}
