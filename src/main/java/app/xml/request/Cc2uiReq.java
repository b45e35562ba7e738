/*
 * Wraps the CC2UIReq element, whose root name differs in case from the class name, around a single
 * req string exposed read-only through getReq.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "CC2UIReq")
public final class Cc2uiReq {
	@Element(required = false)
	private String req;

	/**
	 * @return the req
	 */
	public final String getReq() {
		return req;
	}
	
}
