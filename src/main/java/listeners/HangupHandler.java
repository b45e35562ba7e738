/*
 * Handles a MuteEvent by passing its muted flag to the service's setAppMode with first argument 0,
 * and then applying the flag locally through applyMute.
 */
package listeners;

import android.os.RemoteException;

import com.rallavex.cmad.mobile.android.conv.phone.ConversationActivity;

public final class HangupHandler implements
        EventHandler<MuteEvent> {
    public final ConversationActivity context;

    public HangupHandler(ConversationActivity activity) {
        context = activity;
    }

    @Override
    public final boolean handle(MuteEvent event) {
        try {
            context.getService().setAppMode(0,
                    event.muted);
        } catch (RemoteException e) {
            // A RemoteException is only logged and does not stop the local applyMute call below.
            ConversationActivity.LOG.warning("ConversationActivity.java Exception: \n" + e.toString());
        }
        context.applyMute(event.muted);
        return true;
    }

}
