/*
 * Maps an AudioInputChangedReq element, whose AudioInputDevice entries are read into a list
 * exposed by the getter.
 */
package app.xml.request;

import com.rallavex.cmad.mobile.android.xml.schema.AudioInputDevice;

import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Root(name = "AudioInputChangedReq")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
public class AudioInputChangedRequest {
	/**
	 * inline=true means each entry appears directly under the root as an AudioInputDevice element,
	 * with no wrapping list element. The list may be null when no entries were read.
	 */
	@Element(required = false, name = "AudioInputDevice")
	@ElementList(inline = true, required = false, entry = "AudioInputDevice")
	private List<AudioInputDevice> audioInputDevice;

	public List<AudioInputDevice> getAudioInputDevice() {
		return audioInputDevice;
	}
}
