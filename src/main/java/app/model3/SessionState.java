/*
 * A FindDevicesRep that also carries a PairingMethod in its session field.
 */
package app.model3;

import com.rallavex.cmad.mobile.android.phone.model.response.FindDevicesRep;
import app.quavevel.PairingMethod;

public final class SessionState extends FindDevicesRep {
	
	public PairingMethod session;
	
}
