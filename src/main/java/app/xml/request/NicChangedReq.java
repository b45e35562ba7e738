/*
 * Reads a NicChangedReq element and exposes its single strNewIpAddr string through a getter.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "NicChangedReq")
public final class NicChangedReq {
	@Element(required = false)
	private String strNewIpAddr;

	/**
	 * @return the strNewIpAddr
	 */
	public final String getStrNewIpAddr() {
		// Returns null if the message carried no strNewIpAddr element.
		return strNewIpAddr;
	}
	
	
}
