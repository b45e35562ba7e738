package app.model3;

import com.rallavex.cmad.mobile.android.phone.model.response.ErrorRep;

/**
 * The widget's meeting error; the fields and text are those of ErrorRep.
 */
public final class ErrorState extends ErrorRep {
	
	
}
