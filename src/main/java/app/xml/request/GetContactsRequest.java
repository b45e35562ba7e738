/*
 * Builds a GetContactsReq element with optional pattern, group, id and type strings. Any field
 * left null is left out when serialized.
 */
package app.xml.request;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Root(name = "GetContactsReq")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
public class GetContactsRequest {

	@Element(required = false)
	private String pattern;

	@Element(required = false)
	private String group;

	@Element(required = false)
	private String id;

	@Element(required = false)
	private String type;

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	/**
	 * Uses an empty string, not null, so an empty id element is still written.
	 */
	public void clearId() {
		this.id =  "";
	}

	public void setType(String type) {
		this.type = type;
	}
}
