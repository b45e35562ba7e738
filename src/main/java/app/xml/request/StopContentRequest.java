/*
 * Builds the StopContentReq XML message carrying the id of the content to stop; the id is optional
 * and null until setId is called.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Root(name = "StopContentReq")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
public class StopContentRequest {

	@Element(required = false)
	private String id;

	public void setId(String id) {
		this.id = id;
	}
}
