package app.model3;

import com.rallavex.cmad.mobile.android.phone.model.response.UnPairRep;

/**
 * Adds no fields to the reply it extends; the type marks this state.
 */
public final class ExitState extends UnPairRep {

}
