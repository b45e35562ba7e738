/*
 * Maps a CameraStatusNotificationReq element holding a camera name and a numeric status; no
 * accessors exist, so only reflective reading by Simple XML fills them.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "CameraStatusNotificationReq")
public final class CameraStatusNotificationReq {
	@Element(required = false)
	private String cameraName;
	@Element(required = false)
	private int status;
}
