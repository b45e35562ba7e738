/*
 * Read-only holder for a CalendarListReq element: Simple XML fills the status code, reason and
 * calendar list from the message, and callers read them through the getters.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "CalendarListReq")
public final class CalendarListReq {
	
	/**
	 * Defaults to 0 when the element is absent, so a code of 0 cannot be told apart from a missing
	 * code.
	 */
	@Element(required= false)
	private int statusCode;
	
	@Element(required = false)
	private String reason;
	
	@Element(required = false)
	private String calendarList;

	/**
	 * @return the statusCode
	 */
	public final int getStatusCode() {
		return statusCode;
	}

	/**
	 * @return the reason
	 */
	public final String getReason() {
		return reason;
	}

	/**
	 * @return the calendarList
	 */
	public final String getCalendarList() {
		return calendarList;
	}
	
}
