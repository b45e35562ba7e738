/*
 * Maps an IceStatusReportReq element with optional terminalID and regID strings, plus IceInfo and
 * IceStatus children written under those element names. It has no accessors, so Simple fills the
 * fields by reflection.
 */
package app.xml.request;

import com.rallavex.cmad.mobile.android.xml.schema.IceInfo;
import com.rallavex.cmad.mobile.android.xml.schema.IceStatus;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Root(name = "IceStatusReportReq")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
public class IceStatusReportRequest {

	@Element(required = false)
	private String terminalID;

	@Element(required = false)
	private String regID;

	@Element(required = false, name = "IceInfo")
	private IceInfo iceInfo;

	@Element(required = false, name = "IceStatus")
	private IceStatus iceStatus;

}
