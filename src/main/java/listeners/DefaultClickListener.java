package listeners;

import android.view.View;

import com.rallavex.cmad.mobile.android.conv.phone.ConversationControls;

/**
 * default on click listener that only logs
 */
public final class DefaultClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        // A click has no effect other than this log line.
        ConversationControls.LOG.info("default onClick()-----enter");
    }

}
