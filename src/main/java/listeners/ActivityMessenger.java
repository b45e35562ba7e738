/*
 * Relays status callbacks to the activity's message handler, which then processes them on its own
 * looper thread.
 */
package listeners;

import android.os.Message;

import com.rallavex.cmad.mobile.android.conv.phone.ConversationActivity;

import app.call3.LocalPreviewCallback;

public final class ActivityMessenger extends LocalPreviewCallback {
    public final ConversationActivity activity;

    public ActivityMessenger(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void postStatus(int what, int obj) {
        // The message code is always 0, and the two ints go into arg1 and arg2, so postStatus(3,
        // 7) yields arg1=3 and arg2=7.
        Message msg = activity.messageHandler.obtainMessage(
                0, what, obj);
        activity.messageHandler.sendMessage(msg);
    }
}
