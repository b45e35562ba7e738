/*
 * Runnable whose only action is hiding the activity's toolbar when it runs.
 */
package listeners;

import com.rallavex.cmad.mobile.android.conv.phone.ConversationActivity;

public final class HideToolbarTask implements Runnable {
    public final ConversationActivity activity;
    public HideToolbarTask(ConversationActivity activity){
        this.activity=activity;
    }
    @Override
    public final void run() {
        activity.toolbar.hide();
    }
}
