package app.xml.response;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * 
 * Representation of SetFeccFlag2UIResp xml element.
 * 
 */
@Root(name = "SetFeccFlag2UIResp")
@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/response")
public final class SetFeccFlag2UIResp
{

}
