/*
 * Simple XML binding for the CC2UIResp element; it holds an optional resp string, and clearResp
 * sets that string back to null.
 */
package app.xml.response;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * 
 * Representation of CC2UIResp xml element.
 * 
 */
@Root(name = "CC2UIResp")
@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/response")
public final class CC2UIResp
{
	/**
	 * Optional, so a missing resp child leaves the field null.
	 */
	@Element(required = false)
	private String resp;

	public void clearResp()
	{
		this.resp = null;
	}
}
