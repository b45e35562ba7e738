/*
 * Simple XML binding for the UI2MPResp element with one optional resp string child, which stays
 * null when the element lacks it.
 */
package app.xml.response;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * 
 * Representation of UI2MPResp xml element.
 * 
 */
@Root(name = "UI2MPResp")
@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/response")
public final class UI2MPResp
{
	@Element(required = false)
	private String resp;

}
