/*
 * Timer task that asks the service to connect the activity's session whenever the call state's
 * callHeight is 4. While active is true, it then waits 1250 ms, re-reads the service and call
 * state, and clears active once the service reports an entry for the session. Once active is
 * false, later runs only repeat the connect call.
 */
package listeners;

import android.os.RemoteException;

import com.rallavex.cmad.mobile.android.conv.phone.ConversationActivity;

import app.call4.CallState;
import app.call2.IRPService;

import java.util.TimerTask;

public final class PollTask extends TimerTask {

    public final ConversationActivity activity;
    public boolean active = true;

    public PollTask(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        IRPService rpService = activity.getService();
        CallState sessionData = activity.getCallState();
        if (rpService != null && sessionData != null
                && sessionData.callHeight == 4) {
            try {
                rpService.connect(activity.sessionId);
            } catch (RemoteException e) {
                ConversationActivity.LOG.warning("ConversationActivity.java Exception: \n"
                        + e.toString());
            }
        }
        if (active) {
            try {
                Thread.sleep(1250);
            } catch (InterruptedException e) {
                ConversationActivity.LOG.warning("ConversationActivity.java Exception: \n"
                        + e.toString());
            }
            // The service and call state are fetched again because either may have changed during
            // the sleep.
            rpService = activity.getService();
            sessionData = activity.getCallState();
            if (rpService != null && sessionData != null
                    && sessionData.callHeight == 4) {
                try {
                    // active stays true while hasEntry is false; on a RemoteException, active
                    // keeps its previous value.
                    active = !rpService.hasEntry(activity.sessionId);
                } catch (RemoteException e) {
                    ConversationActivity.LOG.warning("ConversationActivity.java Exception: \n"
                            + e.toString());
                }
            }
        }
    }
}
