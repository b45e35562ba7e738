/*
 * Has no fields: the empty CallWindowCloseReq element in the request namespace is itself the whole
 * message.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "CallWindowCloseReq")
public final class CallWindowCloseReq {
}
