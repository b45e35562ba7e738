/*
 * Wraps a single req string in a UI2MPReq element. The caller sets it before serialization, and a
 * null value is left out.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Root(name = "UI2MPReq")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
public class UI2MPRequest {

	@Element(required = false)
	private String req;

	public void setReq(String req) {
		this.req = req;
	}
}
