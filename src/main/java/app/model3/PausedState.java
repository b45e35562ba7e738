package app.model3;

import com.rallavex.cmad.mobile.android.phone.model.response.JoinResponse;

/**
 * Adds no fields to the reply it extends; the type marks this state.
 */
public final class PausedState extends JoinResponse {
	
}
