package app.model3;

import com.rallavex.cmad.mobile.android.phone.model.response.EpctrlConnectRep;

/**
 * Adds no fields to the reply it extends; the type marks this state.
 */
public final class HoldState extends EpctrlConnectRep {
	
	
	
}
