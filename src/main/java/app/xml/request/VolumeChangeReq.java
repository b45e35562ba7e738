/*
 * Reads a VolumeChangeReq element and exposes its integer volume through getVolume.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "VolumeChangeReq")
public final class VolumeChangeReq {
	@Element(required = false)
	private int volume;

	/**
	 * @return the volume
	 */
	public final int getVolume() {
		// Returns 0 when the volume element was missing from the message.
		return volume;
	}
}
