/*
 * Builds the RetrieveCalendarReq XML message in the request namespace through Simple XML. Callers
 * fill it with the setters, and it has no getters.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Root(name = "RetrieveCalendarReq")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
public class CalendarRequest {

	/**
	 * Each element is marked optional, so reading the message tolerates its absence.
	 */
	@Element(required = false)
	private String action;

	@Element(required = false)
	private String userName;

	@Element(required = false)
	private String password;

	@Element(required = false)
	private String url;

	/**
	 * As a primitive, type always has a value and is 0 until setType is called.
	 */
	@Element(required = false)
	private int type;

	public void setAction(String action) {
		this.action = action;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setType(int type) {
		this.type = type;
	}
}
