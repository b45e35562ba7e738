/*
 * Click handler that reveals the hidden toolbar layout: it registers the activity's confirm
 * handler first in the ConfirmEvent list, starts a poll timer once, and shows the toolbar and
 * expand button. When the toolbar is already visible, it calls showToolbar(true) instead.
 */
package listeners;

import android.view.View;

import com.rallavex.cmad.mobile.android.conv.phone.ConversationActivity;

import java.util.Timer;

/**
 * on click listener to show toolbar
 */
public final class ToolbarToggleListener implements View.OnClickListener {
    public final ConversationActivity activity;

    public ToolbarToggleListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        boolean isVisible = activity.toolbarLayout != null
                && activity.toolbarLayout.getVisibility() == View.VISIBLE;
        if (isVisible) {
            activity.showToolbar(true);
        } else {
            // Inserted at the front once; repeated clicks while hidden do not add the
            // handler again.
            if (!activity.eventBus.getListeners(ConfirmEvent.class).contains(activity.confirmHandler)) {
                activity.eventBus.getListeners(ConfirmEvent.class).add(0, activity.confirmHandler);
            }
            // A session id is required; without one the toolbar stays hidden, even though the
            // confirm handler is already registered.
            if (activity.toolbarLayout != null && activity.toolbarLayout.getVisibility() != View.VISIBLE && activity.sessionId != null) {
                // Only one timer is created per activity field; the PollTask runs immediately and
                // then every 5000 ms.
                if (activity.pollTimer == null) {
                    activity.pollTimer = new Timer();
                    activity.pollTimer.schedule(
                            new PollTask(activity),
                            0,
                            5000L);
                }
                activity.toolbarLayout.setVisibility(View.VISIBLE);
                activity.toolbarLayout.scrollTo(0, 0);
                activity.expandButton.setVisibility(View.VISIBLE);
            }
        }

    }

}
