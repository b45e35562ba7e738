package app.xml.response;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * 
 * Representation of DialTerminalResp xml element.
 * 
 */
@Root(name = "DialTerminalResp")
@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/response")
public final class DialTerminalResponse
{
	@Element(required = false)
	private String terminalId;

	/**
	 * Null when the reply carried no terminalId element.
	 */
	public String getTerminalId()
	{
		return terminalId;
	}
}
