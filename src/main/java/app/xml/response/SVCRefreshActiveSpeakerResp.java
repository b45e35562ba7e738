package app.xml.response;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * 
 * Representation of SVCRefreshActiveSpeakerResp xml element.
 * 
 */
@Root(name = "SVCRefreshActiveSpeakerResp")
@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/response")
public final class SVCRefreshActiveSpeakerResp
{

}
