/*
 * Maps an OnMonitorInputsChangedReq element to a list of Monitor entries; with no accessor here,
 * the list is populated only when Simple XML reads the element.
 */
package app.xml.request;

import com.rallavex.cmad.mobile.android.xml.schema.Monitor;

import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "OnMonitorInputsChangedReq")
public final class OnMonitorInputsChangedReq {
	@Element(required = false, name = "Monitor")
	@ElementList(entry = "Monitor", inline = true, required = false)
	private List<Monitor> monitor;
}
