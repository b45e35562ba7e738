/*
 * Carries nothing but its name; it maps to an empty CallWindowMinimizeReq element in the request
 * namespace.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "CallWindowMinimizeReq")
public final class CallWindowMinimizeReq {
}
