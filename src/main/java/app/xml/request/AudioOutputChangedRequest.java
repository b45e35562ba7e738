/*
 * Maps an AudioOutputChangedReq element, whose AudioOutputDevice entries are read into a list
 * exposed by the getter.
 */
package app.xml.request;

import com.rallavex.cmad.mobile.android.xml.schema.AudioOutputDevice;

import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Root(name = "AudioOutputChangedReq")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
public class AudioOutputChangedRequest {

	/**
	 * inline=true means each entry appears directly under the root as an AudioOutputDevice
	 * element, with no wrapping list element. The list may be null when no entries were read.
	 */
	@Element(required = false, name = "AudioOutputDevice")
	@ElementList(inline = true, required = false, entry = "AudioOutputDevice")
	private List<AudioOutputDevice> audioOutputDevice;

	public List<AudioOutputDevice> getAudioOutputDevice() {
		return audioOutputDevice;
	}

}
