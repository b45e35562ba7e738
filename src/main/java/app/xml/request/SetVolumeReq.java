/*
 * Builds a SetVolumeReq element with a single integer volume set through setVolume.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "SetVolumeReq")
public final class SetVolumeReq {
	@Element(required = false)
	private int volume;

	/**
	 * @param volume
	 *           the volume to set
	 */
	public final void setVolume(final int volume) {
		// Stored without range checks, so any int, negative included, is written as given.
		this.volume = volume;
	}
	
	
}
