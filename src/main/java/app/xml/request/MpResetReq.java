/*
 * Field-less marker mapped to an empty MpResetReq element in the request namespace.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "MpResetReq")
public final class MpResetReq {
}
