package app.xml.response;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * 
 * Representation of RetrieveCalendarResp xml element.
 * 
 */
@Root(name = "RetrieveCalendarResp")
@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/response")
public final class RetrieveCalendarResponse
{

}
