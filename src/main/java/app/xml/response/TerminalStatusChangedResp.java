package app.xml.response;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * 
 * Representation of TerminalStatusChangedResp xml element.
 * 
 */
@Root(name = "TerminalStatusChangedResp")
@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/response")
public final class TerminalStatusChangedResp
{

}
