/*
 * Maps a MicMuteChangedReq element holding one isMute flag, which has no accessor and defaults to
 * false when the element is absent.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "MicMuteChangedReq")
public final class MicMuteChangedReq {
	@Element(required = false)
	private boolean isMute;
}
