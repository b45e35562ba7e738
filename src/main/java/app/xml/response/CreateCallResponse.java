package app.xml.response;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * 
 * Representation of CreateCallResp xml element.
 * 
 */
@Root(name = "CreateCallResp")
@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/response")
public final class CreateCallResponse
{
	@Element(required = false)
	private String callId;

	/**
	 * Null when the reply carried no callId element.
	 */
	public String getCallId()
	{
		return callId;
	}
}
