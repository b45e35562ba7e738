package app.xml.request;

import com.rallavex.cmad.mobile.android.xml.schema.AddressType;
import com.rallavex.cmad.mobile.android.xml.schema.CallMode;
import com.rallavex.cmad.mobile.android.xml.schema.CallType;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Only setters exist. String and enum fields left unset are null and are left out of the written
 * XML.
 */
@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "DialTerminalReq")
public final class DialTerminalReq {
	@Element(required = false)
	private String callId;
	@Element(required = false)
	private String address;
	/**
	 * Enum-typed parts use capitalized element names, while the plain string and int parts use
	 * their field names.
	 */
	@Element(required = false, name = "AddressType")
	private AddressType addressType;
	@Element(required = false, name = "CallType")
	private CallType callType;
	@Element(required = false, name = "CallMode")
	private CallMode callMode;
	/**
	 * rate is always written, as 0 unless setRate is called. No bounds are checked here.
	 */
	@Element(required = false)
	private int rate;

	/**
	 * @param address
	 *           the address to set
	 */
	public final void setAddress(final String address) {
		this.address = address;
	}

	/**
	 * @param addressType
	 *           the addressType to set
	 */
	public final void setAddressType(final AddressType addressType) {
		this.addressType = addressType;
	}

	/**
	 * @param callId
	 *           the callId to set
	 */
	public final void setCallId(final String callId) {
		this.callId = callId;
	}

	/**
	 * @param callMode
	 *           the callMode to set
	 */
	public final void setCallMode(final CallMode callMode) {
		this.callMode = callMode;
	}

	/**
	 * @param callType
	 *           the callType to set
	 */
	public final void setCallType(final CallType callType) {
		this.callType = callType;
	}

	/**
	 * @param rate
	 *           the rate to set
	 */
	public final void setRate(final int rate) {
		this.rate = rate;
	}

}
