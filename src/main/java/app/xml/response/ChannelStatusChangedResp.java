package app.xml.response;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * 
 * Representation of ChannelStatusChangedResp xml element.
 * 
 */
@Root(name = "ChannelStatusChangedResp")
@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/response")
public final class ChannelStatusChangedResp
{

}
