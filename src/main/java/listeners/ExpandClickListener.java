/*
 * Click listener that asks the activity to show its toolbar by calling showToolbar(true) whenever
 * the attached view is clicked.
 */
package listeners;

import android.view.View;

import com.rallavex.cmad.mobile.android.conv.phone.ConversationActivity;

public final class ExpandClickListener implements View.OnClickListener {
    public final ConversationActivity activity;

    public ExpandClickListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showToolbar(true);
    }

}
