/*
 * Maps an UpgradeCallModeReq element with optional terminalId, CallMode and callId children. It
 * has no accessors, so Simple reaches the fields by reflection.
 */
package app.xml.request;

import com.rallavex.cmad.mobile.android.xml.schema.CallMode;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Root(name = "UpgradeCallModeReq")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
public class UpgradeCallModeRequest {

	@Element(required = false)
	private String terminalId;

	@Element(required = false, name = "CallMode")
	private CallMode callMode;

	@Element(required = false)
	private String callId;

}
