/*
 * Builds the RoomDeviceCommandReq XML message as a command name and its value, both free text
 * filled by the setters.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Root(name = "RoomDeviceCommandReq")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
public class RoomDeviceCommandRequest {

	@Element(required = false)
	private String command;

	/**
	 * Optional like command, so either one may be left null.
	 */
	@Element(required = false)
	private String value;

	public void setCommand(String command) {
		this.command = command;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
