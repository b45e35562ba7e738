/*
 * Maps to an empty CloseCallWindowReq element, so only the root name distinguishes it from other
 * requests.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "CloseCallWindowReq")
public final class CloseCallWindowReq {
}
