/*
 * Maps the ButtonClickReq request element onto one optional component identifier, which has no
 * accessor here.
 */
package app.xml.request;

import com.rallavex.cmad.mobile.android.xml.schema.ComponentId;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "ButtonClickReq")
public final class ButtonClickReq {
	/**
	 * Stays null when the incoming XML has no ComponentId child.
	 */
	@Element(required = false, name = "ComponentId")
	private ComponentId componentId;
}
