/*
 * Logs the new bounds of the main view container after each layout change; it changes nothing and
 * ignores the old bounds.
 */
package listeners;

import android.view.View;

import com.rallavex.cmad.mobile.android.conv.phone.ConversationActivity;

/*
 * logs layout changes of the main view container
 */
public final class LayoutChangeLogger implements View.OnLayoutChangeListener {

    public final ConversationActivity activity;

    public LayoutChangeLogger(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right,
            int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // Only the new edges are logged, comma-separated, so a full-screen view at the origin
        // appears as 0,0,1080,1920.
        ConversationActivity.LOG.info("MainViewContainer: onLayoutChange. left , top , right, bottom:"
                + left
                + ","
                + top
                + ","
                + right
                + ","
                + bottom);

    }

}
