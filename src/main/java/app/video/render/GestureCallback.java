/*
 * Receives the fling, single-tap and double-tap gestures forwarded by a view.
 */
package app.video.render;

import android.view.MotionEvent;

public interface GestureCallback {

    void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

    boolean onSingleTapConfirmed(MotionEvent event);

    void onDoubleTap(MotionEvent event);
}
