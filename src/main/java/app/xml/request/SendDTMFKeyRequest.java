/*
 * Builds a SendDTMFKeyReq element that pairs a terminal ID with a DTMFKey child. Both are set
 * through setters and left out of the output when null.
 */
package app.xml.request;

import com.rallavex.cmad.mobile.android.xml.schema.DTMFKey;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Root(name = "SendDTMFKeyReq")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
public class SendDTMFKeyRequest {

	@Element(required = false)
	private String terminalId;

	/**
	 * The element name DTMFKey overrides the field name dtmfKey.
	 */
	@Element(required = false, name = "DTMFKey")
	private DTMFKey dtmfKey;

	public void setDtmfKey(DTMFKey dtmfKey) {
		this.dtmfKey = dtmfKey;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}
}
