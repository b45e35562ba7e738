package app.xml.response;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * 
 * Representation of LogoutProvisionServerResp xml element.
 * 
 */
@Root(name = "LogoutProvisionServerResp")
@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/response")
public final class LogoutProvisionServerResp
{

}
