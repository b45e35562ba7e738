/*
 * Builds a registration error description, chosen by call type and registration phase.
 */
package app.registration;

import android.content.Context;

import com.rallavex.cmad.mobile.android.phone.R;

import app.device.AppGlobals;
import app.model2.CallType2;

public class RegistrationErrorNotifier {
    /**
     * callType must be non-null, because a switch on a null enum throws NullPointerException. A
     * null errCode becomes UNREGISTERED, so the toString calls below cannot fail.
     */
    public static void notifyError(CallType2 callType, RegistrationPhase errCode) {


        if (null == errCode) {
            errCode = RegistrationPhase.UNREGISTERED;
        }

        Context context = AppGlobals.getAppContext();

        // The error description is built but not used further.
        switch (callType) {

        // For SIP, UNREGISTERFAILED uses the localized SIPSERV_REG_FAILED text, then a space and
        // the phase. Any other phase gets the literal prefix "SIP ".
        case SIP:
            if (!RegistrationPhase.UNREGISTERFAILED.equals(errCode)) {
                new StringBuilder().append("SIP ")
                        .append(errCode.toString()).toString();
            } else {
                new StringBuilder()
                        .append(
                                context
                                        .getString(R.string.SIPSERV_REG_FAILED))
                        .append(" ").append(errCode.toString()).toString();
            }
            break;
        // H.323 follows the same pattern, using H323_GK_REG_FAILED and the prefix "H.323 ".
        case H323:
            if (!RegistrationPhase.UNREGISTERFAILED.equals(errCode)) {
                new StringBuilder().append("H.323 ")
                        .append(errCode.toString()).toString();
            } else {
                new StringBuilder()
                        .append(
                                context
                                        .getString(R.string.H323_GK_REG_FAILED))
                        .append(" ").append(errCode.toString()).toString();
            }
            break;

        // Other call types use the phase text alone.
        default:
            errCode.toString();
        }

    }
}
