/*
 * Reads a ContactsResultNotifyReq element carrying a directory service error code, a pattern
 * string and a list of directory contacts; the three getters hand the parsed values out unchanged.
 */
package app.xml.request;

import com.rallavex.cmad.mobile.android.xml.schema.DirectoryContact;
import com.rallavex.cmad.mobile.android.xml.schema.DirectoryServiceErrorCode;

import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "ContactsResultNotifyReq")
public final class ContactsResultNotifyReq {
	@Element(required = false, name = "DirectoryServiceErrorCode")
	private DirectoryServiceErrorCode errCode;
	@Element(required = false)
	private String pattern;
	/**
	 * Null, not an empty list, when no DirectoryContact entries arrive, so callers must check
	 * before iterating.
	 */
	@Element(required = false, name = "DirectoryContact")
	@ElementList(entry = "DirectoryContact", inline = true, required = false)
	private List<DirectoryContact> directoryContact;

	/**
	 * @return the errCode
	 */
	public final DirectoryServiceErrorCode getErrCode() {
		return errCode;
	}

	/**
	 * @return the pattern
	 */
	public final String getPattern() {
		return pattern;
	}

	/**
	 * @return the directoryContact
	 */
	public final List<DirectoryContact> getDirectoryContact() {
		// Returns the list object itself, so changes a caller makes show up in this request.
		return directoryContact;
	}
	
	
}
