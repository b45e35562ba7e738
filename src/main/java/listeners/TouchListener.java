/*
 * Suspends the controls' auto-hide while a finger is down and restores it on release, using the
 * controller's touching, showing and wasShowing flags and its handler.
 */
package listeners;

import android.view.MotionEvent;
import android.view.View;

import com.rallavex.cmad.mobile.android.conv.phone.ConversationControls;

/**
 * keeps the controls from hiding while they are touched
 */
public final class TouchListener implements View.OnTouchListener {
    public final ConversationControls controller;

    public TouchListener(ConversationControls controller) {
        this.controller = controller;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // The touching guard ignores repeated down events, and the prior showing state is
            // saved so that release can restore it.
            if (!controller.touching) {
                controller.touching = true;
                controller.wasShowing = controller.showing;
                controller.handler.removeCallbacks(controller.hideTask);
                controller.showing = true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (controller.touching) {
                controller.touching = false;
                // Controls that were shown only because of the touch are marked hidden again; in
                // mode 1, both branches restart the 8000 ms hide countdown.
                if (!controller.wasShowing) {
                    controller.showing = false;
                    if (controller.mode == 1) {
                        controller.handler
                                .removeCallbacks(controller.hideTask);
                        controller.handler
                                .postDelayed(controller.hideTask,
                                        8000L);
                    }
                } else if (controller.mode == 1) {
                    controller.handler.postDelayed(controller.hideTask, 8000L);
                }
            }
            break;
        }
        // Returning false leaves the touch unconsumed, so the view still handles it normally.
        return false;
    }

}
