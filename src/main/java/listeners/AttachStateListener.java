/*
 * Starts the controls' auto-hide countdown when the view is attached and cancels it on detach,
 * using the controller's shared handler and hideTask.
 */
package listeners;

import android.view.View;

import com.rallavex.cmad.mobile.android.conv.phone.ConversationControls;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public final ConversationControls controller;
    public AttachStateListener(ConversationControls controller){
        this.controller=controller;
    }
    @Override
    public final void onViewAttachedToWindow(View view) {
        // Removing the callback first restarts the 8000 ms countdown instead of queuing a second
        // hide.
        controller.handler.removeCallbacks(controller.hideTask);
        controller.handler.postDelayed(controller.hideTask, 8000L);
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        controller.handler.removeCallbacks(controller.hideTask);
    }

}
