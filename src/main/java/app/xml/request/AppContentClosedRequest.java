/*
 * Empty AppContentClosedReq element in the request namespace; its root name alone carries the
 * message.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Root(name = "AppContentClosedReq")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
public class AppContentClosedRequest {

}
