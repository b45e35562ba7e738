/*
 * Simple XML mapping of an AnswerTerminalReq element with four optional children, which callers
 * fill through the setters before serialization. Because each element is required=false, a field
 * left null is left out of the output and does not cause a failure.
 */
package app.xml.request;

import com.rallavex.cmad.mobile.android.xml.schema.AnswerParam;
import com.rallavex.cmad.mobile.android.xml.schema.CallMode;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Root(name = "AnswerTerminalReq")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
public class AnswerTerminalRequest {

	@Element(required = false)
	private String terminalId;

	/**
	 * Written as an AnswerParam element; the name overrides the field name.
	 */
	@Element(required = false, name = "AnswerParam")
	private AnswerParam answerParam;

	@Element(required = false)
	private String callId;

	@Element(required = false, name = "CallMode")
	private CallMode callMode;

	public void setAnswerParam(AnswerParam answerParam) {
		this.answerParam = answerParam;
	}

	public void setCallId(String callId) {
		this.callId = callId;
	}

	public void setCallMode(CallMode callMode) {
		this.callMode = callMode;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}
}
