/*
 * Places an outgoing call through the call manager and, when it reports success, opens the
 * out-call screen with the call details as extras. A false result only logs, and a RemoteException
 * is logged without starting any screen.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import app.call4.CallRecord;
import app.device.AppGlobals;
import app.model2.CallType2;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class VideoCallLauncher {

    public static final Logger log = Logger.getLogger(VideoCallLauncher.class.getSimpleName());

    public static void startVideoCall(Context context, CallRecord record, Bundle extra) {
        CallType2 callType = record.callType;
        int callRate = record.state;
        String dialStr = record.name;
        try {
            if (AppGlobals.getCallManager().makeCall(record)) {
                log.info("startVendorVideoCall. if.");
                Intent i = new Intent("cmad.intent.action.out_call");
                // NEW_TASK lets a non-Activity context start the screen, and CLEAR_TOP closes
                // activities above an existing copy of it.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                Bundle bundle = new Bundle();
                if (extra != null) {
                    bundle.putAll(extra);
                }
                // These three keys are put after extra is copied, so they override any same-named
                // keys the caller passed.
                bundle.putString("callType", callType.toString());
                bundle.putInt("callRate", callRate);
                bundle.putString("dialNumber", dialStr);
                i.putExtras(bundle);
                context.startActivity(i);
            } else {
                log.info("startVendorVideoCall. else.");
            }
        } catch (RemoteException e) {
            log.log(Level.SEVERE, "Error occured while make videocall", e);
        }
    }
}
