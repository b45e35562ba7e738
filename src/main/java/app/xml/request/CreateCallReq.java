/*
 * Field-less marker for the CreateCallReq element; no call details travel with it.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "CreateCallReq")
public final class CreateCallReq {
	
}
