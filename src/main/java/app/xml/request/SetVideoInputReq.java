/*
 * Builds a SetVideoInputReq element around one VideoInputDevice child, which setVideoInputDevice
 * assigns and no code here reads back.
 */
package app.xml.request;

import com.rallavex.cmad.mobile.android.xml.schema.VideoInputDevice;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "SetVideoInputReq")
public final class SetVideoInputReq {
	/**
	 * Left out of the XML until a device is set.
	 */
	@Element(required = false, name = "VideoInputDevice")
	private VideoInputDevice videoInputDevice;

	/**
	 * @param videoInputDevice
	 *           the videoInputDevice to set
	 */
	public final void setVideoInputDevice(final VideoInputDevice videoInputDevice) {
		this.videoInputDevice = videoInputDevice;
	}

}
