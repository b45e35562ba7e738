/*
 * Maps a VideoInputChangedReq element, whose VideoInputDevice entries are read into a list exposed
 * by the getter.
 */
package app.xml.request;

import com.rallavex.cmad.mobile.android.xml.schema.VideoInputDevice;

import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Root(name = "VideoInputChangedReq")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
public class VideoInputChangedRequest {

	/**
	 * inline=true means each entry appears directly under the root as a VideoInputDevice element,
	 * with no wrapping list element. The list may be null when no entries were read.
	 */
	@Element(required = false, name = "VideoInputDevice")
	@ElementList(inline = true, required = false, entry = "VideoInputDevice")
	private List<VideoInputDevice> videoInputDevice;

	public List<VideoInputDevice> getVideoInputDevice() {
		return videoInputDevice;
	}

}
