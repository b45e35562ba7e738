/*
 * Maps an AppContentLayeredStatusChangedReq element holding one boolean newLayeredValue. Since the
 * field is primitive, it stays false when the element is absent.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Root(name = "AppContentLayeredStatusChangedReq")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
public class AppContentLayeredStatusChangedRequest {

	@Element(required=false)
	private boolean newLayeredValue;
}
