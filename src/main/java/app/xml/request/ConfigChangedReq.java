/*
 * Field-less marker for the ConfigChangedReq element; its root name is the entire payload.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "ConfigChangedReq")
public final class ConfigChangedReq {
	
}
