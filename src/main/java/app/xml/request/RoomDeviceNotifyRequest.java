/*
 * Maps a RoomDeviceNotifyReq element with optional type and value strings, read back through
 * getters. Each getter returns null when its element was missing.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Root(name = "RoomDeviceNotifyReq")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
public class RoomDeviceNotifyRequest {

	@Element(required = false)
	private String type;

	@Element(required = false)
	private String value;

	public String getType() {
		return type;
	}
	public String getValue() {
		return value;
	}
}
