/*
 * Maps a TrialNotificationReq element holding one integer, days, which stays 0 when the element is
 * absent.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Root(name = "TrialNotificationReq")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
public class TrialNotificationRequest {

	@Element(required = false)
	private int days;

}
