/*
 * Holds a ConversationActivity reference under the SurfaceCallbackBase.Marker type and has no
 * behaviour of its own.
 */
package listeners;

import com.rallavex.cmad.mobile.android.conv.phone.ConversationActivity;

import app.call3.SurfaceCallbackBase;

public final class ActivityBinder implements SurfaceCallbackBase.Marker {
    public final ConversationActivity activity;

    public ActivityBinder(ConversationActivity activity) {
        this.activity = activity;
    }

}
