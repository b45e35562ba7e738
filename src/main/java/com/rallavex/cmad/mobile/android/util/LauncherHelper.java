/*
 * Starts the app's own screens and broadcasts by intent. sendEvent broadcasts an event under the
 * event's own action, and only to this package. startRallavexVideoCall asks the RP service to
 * create an outgoing call, and only if that succeeds opens the out-call screen with the call type,
 * rate and number. go2Disconnect opens the disconnect screen, optionally carrying the event. The
 * constants are the actions and extra keys that the receiving side reads.
 */
package com.rallavex.cmad.mobile.android.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.rallavex.cmad.bean.BeanFactory;
import com.rallavex.cmad.call.data.CallType;
import com.rallavex.cmad.call.events.CMADEvent;
import com.rallavex.cmad.mobile.android.callstate.NewCallInfo;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LauncherHelper {

    public final static String INTENT_ACTION_OUT_CALL = "cmad.intent.action.out_call";
    public final static String INTENT_ACTION_DISCONNECT = "cmad.intent.action.disconnect";
    
    public final static String KEY_EVENT = "event";
    public final static String KEY_DISCONNECT = "disconnect";
    
    public final static String KEY_CALL_TYPE = "callType";
    public final static String KEY_CALL_RATE = "callRate";
    public final static String DIAL_NUMBER = "dialNumber";
    public final static String KEY_TERMINAL_ID = "terminalId";
    public final static String KEY_INCOMING = "incoming";
    
    private static final Logger LOGGER = Logger.getLogger(LauncherHelper.class.getSimpleName());

    /**
     * The private constructor keeps this a static-only helper.
     */
    private LauncherHelper() {

    }

    public static void sendEvent(Context context, CMADEvent event) {
        if(null != context) {
            Intent intent = new Intent(event.getAction());
            intent.putExtra(LauncherHelper.KEY_EVENT, event);
            // Setting the package limits delivery to receivers inside this app.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        } else {
            // With a null context nothing is sent, and the event is only logged.
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.warning("context is null. be careful about the lifecycle.");
            }
        }
    }

    /**
     * Creates the outgoing call and, if that succeeds, opens the out call screen.
     *
     * @param context
     * @param callInfo
     *            the call to place
     * @param extras
     *            extra data passed on to the out call screen
     */
    public static void startRallavexVideoCall(Context context, NewCallInfo callInfo, Bundle extras) {
        CallType callType = callInfo.getCallType();
        int callRate = callInfo.getCallRate();
        String dialNumber = callInfo.getDialNumber();
        
        try {
            // A false result means no call was created, so no screen is opened. A RemoteException
            // from the service is logged and also opens nothing.
            if (BeanFactory.getRPService().createOutCall(callInfo)) {
                LOGGER.info("startRallavexVideoCall. if.");
                Intent intent = new Intent(LauncherHelper.INTENT_ACTION_OUT_CALL);
                // NEW_TASK lets the screen start from a context that is not an Activity. CLEAR_TOP
                // brings an existing out-call screen forward and closes the screens above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                
                Bundle data = new Bundle();
                if(extras != null) {
                    data.putAll(extras);
                }
                // These keys are put after putAll, so they override any same-named entries in
                // extras. For example, a callType passed in extras is replaced by the call's own
                // type.
                data.putString(KEY_CALL_TYPE, callType.toString());
                data.putInt(KEY_CALL_RATE, callRate);
                data.putString(DIAL_NUMBER, dialNumber);
                intent.putExtras(data);
                context.startActivity(intent);
            } else {
                LOGGER.info("startRallavexVideoCall. else.");
            }
        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "Error occured while make videocall", e);
        }
    }
    
    public static void go2Disconnect(final Context context) {
        context.startActivity(new Intent(INTENT_ACTION_DISCONNECT));
    }

    public static void go2Disconnect(Context context, CMADEvent cmadEvent) {
        Intent intent = new Intent(INTENT_ACTION_DISCONNECT);
        // The event travels under KEY_DISCONNECT so the disconnect screen can read why the call
        // ended.
        intent.putExtra(KEY_DISCONNECT, cmadEvent);
        context.startActivity(intent);
    }

}
