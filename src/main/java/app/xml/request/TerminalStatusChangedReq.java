/*
 * Reads the TerminalStatusChangedReq XML message in the request namespace into its TerminalInfo
 * and Call elements. These are exposed through getters, and there are no setters.
 */
package app.xml.request;

import com.rallavex.cmad.mobile.android.xml.schema.Call;
import com.rallavex.cmad.mobile.android.xml.schema.TerminalInfo;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Root(name = "TerminalStatusChangedReq")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
public class TerminalStatusChangedReq {

	/**
	 * Named explicitly, so the XML uses TerminalInfo and Call rather than the lower-case field
	 * names.
	 */
	@Element(required = false, name = "TerminalInfo")
	private TerminalInfo terminalInfo;

	@Element(required = false, name = "Call")
	private Call call;

	/**
	 * Both getters return null when the Call or TerminalInfo element was not present.
	 */
	public Call getCall() {
		return call;
	}

	public TerminalInfo getTerminalInfo() {
		return terminalInfo;
	}
}
