/*
 * Reads a RegStateChangedReq element describing a registration state, a registration identifier, a
 * call type and a failure reason; getters expose all but the identifier.
 */
package app.xml.request;

import com.rallavex.cmad.mobile.android.xml.schema.CallType;
import com.rallavex.cmad.mobile.android.xml.schema.RegFailReason;
import com.rallavex.cmad.mobile.android.xml.schema.RegState;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "RegStateChangedReq")
public final class RegStateChangedReq {
	@Element(required = false, name = "RegState")
	private RegState regState;
	/**
	 * No getter reads regId, so it is parsed but not exposed.
	 */
	@Element(required = false)
	private String regId;
	@Element(required = false, name = "CallType")
	private CallType callType;
	@Element(required = false, name = "RegFailReason")
	private RegFailReason regFailReason;

	/**
	 * @return the regState
	 */
	public final RegState getRegState() {
		return regState;
	}

	/**
	 * @return the callType
	 */
	public final CallType getCallType() {
		return callType;
	}

	/**
	 * @return the regFailReason
	 */
	public final RegFailReason getRegFailReason() {
		// May be null, for instance when the message has no RegFailReason element.
		return regFailReason;
	}
	
	
	
}
