/*
 * Surface view that runs every touch through a GestureDetector. The detector reports to an inner
 * listener, which passes fling, confirmed single tap and double tap on to an optional
 * GestureCallback. All other gestures are ignored. Without a callback set, gestures are detected
 * but dropped.
 */
package app.video.render;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;

public final class GestureSurfaceView extends SurfaceView {

    public GestureDetector gestureDetector;
    public TouchListener gestureListener = new TouchListener();
    public GestureCallback motionListener = null;

    public GestureSurfaceView(Context context) {
        super(context);
        // The same listener handles both ordinary gestures and double taps, so every forwarded
        // gesture goes through one place.
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        gestureDetector.setIsLongpressEnabled(true);
        gestureDetector.setOnDoubleTapListener(gestureListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Always consumes the event, whatever the detector returns, so the view keeps receiving
        // the rest of each touch sequence.
        return true;
    }

    public void setMotionEventListener(GestureCallback listener) {
        motionListener = listener;
    }

    public final class TouchListener implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }
        
        @Override
		public void onLongPress(MotionEvent event) {

		}

		@Override
		public void onShowPress(MotionEvent event) {
		}

		@Override
		public boolean onDoubleTap(MotionEvent event) {
			if (motionListener != null) {
	            motionListener.onDoubleTap(event);
	        }
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent event) {
			return false;
		}

        @Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			if (motionListener != null) {
	            // For a confirmed single tap, the callback's return value decides whether the tap
	            // counts as handled.
	            return motionListener.onSingleTapConfirmed(event);
	        }
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			return false;
		}

		@Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            if (motionListener != null) {
                // The fling is forwarded, but it is reported as unhandled whatever the callback
                // does.
                motionListener.onFling(e1, e2, velocityX, velocityY);
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
            return false;
        }


    }
}
