/*
 * Maps the MP2UIReq element to one req string; unlike the CC2UIReq counterpart, it offers no
 * getter.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "MP2UIReq")
public final class Mp2UiReq {
	@Element(required = false)
	private String req;
}
