/*
 * Plain tile whose surface is a GestureSurfaceView that reports gestures back to the cell.
 * layoutVideo does nothing, so layoutChildren places only the border and label. pause and resume
 * just hide and show the surface. Gestures go to the owning VideoGroupView in the same way as in
 * ScaleVideoCell.
 */
package com.rallavex.cmad.mobile.android.widget.svc;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.video.render.GestureCallback;
import app.video.render.GestureSurfaceView;

public class VideoCell extends BaseVideoCell implements GestureCallback {

	public VideoCell(Context context, ViewGroup videoContainer, int ssrc) {
		super(context, videoContainer, ssrc);
		
		GestureSurfaceView gestureView = new GestureSurfaceView(context);
		videoView = gestureView;
		gestureView.setMotionEventListener(this);
		videoContainer.addView(videoView);
		videoView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Besides the border and label, this marks the surface GONE and detaches it from the
	 * container.
	 */
	public final void removeViews(ViewGroup videoContainer){
		super.removeViews(videoContainer);
    	videoView.setVisibility(View.GONE);
    	videoContainer.removeView(videoView);
	}
      
	/**
	 * Empty and non-final so LocalVideoCell can supply a real layout; here the surface keeps
	 * whatever layout it already has.
	 */
	public void layoutVideo(int x1, int y1, int x2, int y2){}

	/**
	 * Pausing uses INVISIBLE, so the surface keeps its space in layout; resume makes it VISIBLE
	 * again.
	 */
	public final void pause() {
        videoView.setVisibility(View.INVISIBLE);		
	}
	
	public final void resume() {
        videoView.setVisibility(View.VISIBLE);	
	}
	
	public final void setRotation(int valueOfRotation) {
		//nothing
	}
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}
	
	public void setMediaOverlay() {
		((GestureSurfaceView)videoView).setZOrderMediaOverlay(true);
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
