/*
 * Builds a SendFECCKeyReq element from a FECC key, a FECC action and a terminal identifier; three
 * setters fill the fields independently and in any order.
 */
package app.xml.request;

import com.rallavex.cmad.mobile.android.xml.schema.FECCAction;
import com.rallavex.cmad.mobile.android.xml.schema.FECCKey;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "SendFECCKeyReq")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Default
public final class SendFeccKeyReq {
	/**
	 * Element names FECCKey and FECCAction come from the annotations, so the Java field names can
	 * change without altering the XML.
	 */
	@Element(name = "FECCKey", required = false)
	private FECCKey feccKey;
	
	@Element(name = "FECCAction", required = false)
	private FECCAction feccAction;
	
	/**
	 * Written as terminalId; left out when no terminal was set.
	 */
	@Element(required = false)
	private String terminalId;

	/**
	 * @param feccAction
	 *           the feccAction to set
	 */
	public final void setFeccAction(final FECCAction feccAction) {
		this.feccAction = feccAction;
	}

	/**
	 * @param terminalId
	 *           the terminalId to set
	 */
	public final void setTerminalId(final String terminalId) {
		this.terminalId = terminalId;
	}

	/**
	 * @param feccKey
	 *           the feccKey to set
	 */
	public final void setFeccKey(final FECCKey feccKey) {
		this.feccKey = feccKey;
	}
}
