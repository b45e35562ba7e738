/*
 * Tile whose surface is a ScaleVideoGLSurfaceView, tagged with a view id from the shared counter
 * and with the stream's ssrc. The surface is kept in step when the ssrc, size or rotation change.
 * layoutVideo hands the border-inset rect straight to the surface, and pause and resume forward to
 * the GL surface's own lifecycle calls. Gestures on the surface go to the owning VideoGroupView
 * for full screen, fling and single tap.
 */
package com.rallavex.cmad.mobile.android.widget.svc;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.video.render.GestureCallback;

import com.rallavex.cmad.mobile.android.widget.VideoGLSurfaceView;

public class ScaleVideoCell extends BaseVideoCell implements GestureCallback{

	public ScaleVideoCell(Context context, ViewGroup videoContainer, int ssrc) {
		super(context, videoContainer, ssrc);
		
		if (borderView != null) {
			borderView.setRectColor(-6974059);
			borderView.invalidate();
		}

		videoView = new ScaleVideoGLSurfaceView(context);
		videoView.setZOrderMediaOverlay(true);
		videoContainer.addView(videoView);
		videoView.setVisibility(View.VISIBLE);
		
		VideoGLSurfaceView v = (VideoGLSurfaceView) videoView;
		int id = 0;
		// Ids count up from 1 while the counter is at most 100000. Once it reaches 100001 it stops
		// changing and every later surface gets id 0. Example: a counter of 100000 gives id
		// 100001, and the next cell gets 0.
		if (BaseVideoCell.nextViewId <= 100000) {
			id = (BaseVideoCell.nextViewId += 1);
		}				
		v.setViewId(id);
		((VideoGLSurfaceView) videoView).setSsrc(ssrc);
		((ScaleVideoGLSurfaceView) videoView).setMotionEventListener(this);

		addNameView(context, videoContainer);
	}
	
	/**
	 * Besides the border and label, this detaches the video surface, so none of the cell's views
	 * remain in the container.
	 */
	public final void removeViews(ViewGroup videoContainer){
		super.removeViews(videoContainer);
    	videoView.setVisibility(View.GONE);
    	videoContainer.removeView(videoView);
	}
	
	public final void layoutVideo(int x1, int y1, int x2, int y2) {
        videoView.layout(x1, y1, x2, y2);
	}
	

	public final void pause() {
        if (videoView != null) {
           ((VideoGLSurfaceView)videoView).onPause();
        }		
	}

	public final void setVideoSize(int videoWidth, int videoHeight) {
		super.setVideoSize(videoWidth, videoHeight);
		((ScaleVideoGLSurfaceView)videoView).setResolution(videoWidth, videoHeight);
	}
	
	public final void resume() {
        if (videoView != null) {
           ((VideoGLSurfaceView)videoView).onResume();
        }		
	}
	
	public final void setHighlighted(Boolean highLight){
		super.setHighlighted(highLight);
		
		// The highlight color is used only when highLight is true and the highlighted field is
		// false; every other case resets the border to the normal color.
		int borderColor = -6974059;
		if(highLight && !highlighted){
			borderColor = -16755201; 
		}
		if(borderView != null){
			borderView.setRectColor(borderColor);
			borderView.invalidate();
		}
	}
	
	public final void setRotation(int valueOfRotation){
		((ScaleVideoGLSurfaceView)videoView).setRotate(valueOfRotation);
	}
	
	
	/**
	 * Updates both the state copy and the surface, while the base method only touches state.
	 */
	public final void setSsrc2(int ssrc){
		state.ssrc = ssrc;
		((VideoGLSurfaceView) videoView).setSsrc(ssrc);
	}
	
	public final void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}
	
	public final void setMediaOverlay() {
		((ScaleVideoGLSurfaceView)videoView).setZOrderMediaOverlay(true);
	}

	/**
	 * Acts only once container is set, and container must be a VideoGroupView or the cast throws
	 * ClassCastException.
	 */
	@Override
	public final void onDoubleTap(MotionEvent e) {
		if (container != null) {
			((VideoGroupView) container).setFullScreenCell(this);
		}
	}
	@Override
	public final void onFling(MotionEvent e1, MotionEvent e2, float xvelocityInput, float yvelocity) {
		if (container != null) {
			((VideoGroupView) container).handleFlingVelocity(xvelocityInput);
		}
	}

   @Override
   public final boolean onSingleTapConfirmed(MotionEvent e) {
      boolean handled = false;
      if (container != null) {
         VideoGroupView.VideoGroupEventListener listener = ((VideoGroupView) container).listener;
         if (listener != null) {
            handled = true;
            listener.handleSingleTap();
         }
      }

      return handled;
   }
}
