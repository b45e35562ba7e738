/*
 * Turns horizontal flings on the frame container into page changes, and single taps into toggling
 * its controls.
 */
package listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.rallavex.cmad.mobile.android.conv.phone.ConversationActivity;
import com.rallavex.cmad.mobile.android.conv.phone.FrameContainer;

public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final FrameContainer container;
    public SwipeGestureListener(FrameContainer c){
        container=c;
    }
    @Override
    public final boolean onFling(MotionEvent event1, MotionEvent event2,
            float velocityX, float velocityY) {
        // Velocity is in pixels per second: a fling faster than 2500 to the right goes back one
        // item, and one faster than 2500 to the left goes forward and shows the expand button;
        // slower flings change no page.
        if (velocityX > 2500) {
            container.w(container.getCurrentItem() - 1);
        } else if(velocityX < -2500) {
            container.w(container.getCurrentItem() + 1);
            ((ConversationActivity) container.getContext()).getExpandButton().setVisibility(View.VISIBLE);
        }
        container.invalidate();
        // Returning false reports the fling as not consumed, although the container is redrawn
        // either way.
        return false;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        // Taps do nothing when the container has no controls attached.
        if (container.controls != null) container.controls.toggle();
        return false;
    }
}
