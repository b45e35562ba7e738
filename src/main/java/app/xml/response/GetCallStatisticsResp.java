/*
 * Simple XML binding for the GetCallStatisticsResp element, which collects its MediaStatistics
 * children into a list that the getter returns.
 */
package app.xml.response;

import com.rallavex.cmad.mobile.android.xml.schema.MediaStatistics;

import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * 
 * Representation of GetCallStatisticsResp xml element.
 * 
 */
@Root(name = "GetCallStatisticsResp")
@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/response")
public final class GetCallStatisticsResp
{
	/**
	 * Inline list: each MediaStatistics child is an entry with no wrapper element, and the field
	 * stays null when none are present.
	 */
	@ElementList(inline = true, entry = "MediaStatistics", required = false)
	private List<MediaStatistics> mediaStatistics;

	public List<MediaStatistics> getMediaStatistics()
	{
		return mediaStatistics;
	}
}
