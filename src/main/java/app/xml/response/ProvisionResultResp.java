package app.xml.response;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * 
 * Representation of ProvisionResultResp xml element.
 * 
 */
@Root(name = "ProvisionResultResp")
@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/response")
public final class ProvisionResultResp
{

}
