/*
 * Builds a RoomDeviceDiscoverReq element with a single value string, set by the caller before
 * serialization. A null value is left out.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Root(name = "RoomDeviceDiscoverReq")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
public class RoomDeviceDiscoverRequest {

	@Element(required = false)
	private String value;

	public void setValue(String value) {
		this.value = value;
	}
}
