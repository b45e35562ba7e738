/*
 * Builds a SetConfigFilePathReq element carrying one path string, which setPath assigns.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "SetConfigFilePathReq")
public final class SetConfigFilePathReq {
	@Element(required = false)
	private String path;

	/**
	 * @param path
	 *           the path to set
	 */
	public final void setPath(final String path) {
		// Stored as given; no check is made that the path exists or is well formed.
		this.path = path;
	}

}
