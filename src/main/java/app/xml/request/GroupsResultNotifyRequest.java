/*
 * Maps a GroupsResultNotifyReq element with an optional DirectoryServiceErrorCode and a list of
 * DirectoryGroup entries. It has no accessors, so Simple reaches both fields by reflection.
 */
package app.xml.request;

import com.rallavex.cmad.mobile.android.xml.schema.DirectoryGroup;
import com.rallavex.cmad.mobile.android.xml.schema.DirectoryServiceErrorCode;

import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Root(name = "GroupsResultNotifyReq")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
public class GroupsResultNotifyRequest {

	@Element(required = false, name = "DirectoryServiceErrorCode")
	private DirectoryServiceErrorCode errCode;

	/**
	 * The entries are inline: each DirectoryGroup element sits directly under the root, with no
	 * wrapper element.
	 */
	@Element(required = false, name = "DirectoryGroup")
    @ElementList(inline = true, required = false, entry = "DirectoryGroup")
    private List<DirectoryGroup> directoryGroup;
}
