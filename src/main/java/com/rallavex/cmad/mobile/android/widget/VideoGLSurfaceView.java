/*
 * Hosts a GLES 2.0 surface whose drawing is done in native code: the renderer forwards surface
 * creation, resizing and each frame draw to JNICollection, keyed by a view id, with the ssrc value
 * also passed for drawing. Both values live on the renderer and are reached through the view's
 * getters and setters.
 */
package com.rallavex.cmad.mobile.android.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import com.rallavex.cmad.mobile.android.JNICollection;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoGLSurfaceView extends GLSurfaceView {

	public static final int ZERO_FLAG = 0;

	public int videoWidth;
	public int videoHeight;

	public GlRenderer renderer;

	public VideoGLSurfaceView(Context context) {
		super(context);
		renderer = new GlRenderer();
		videoWidth = 320;
		videoHeight = 180;
		// The GLES version must be set before setRenderer, which starts the rendering thread;
		// 320x180 is only a default until setResolution in the scaling subclass overwrites it.
		setEGLContextClientVersion(2);
		setRenderer(renderer);
	}

	public VideoGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		renderer = new GlRenderer();
		videoWidth = 320;
		videoHeight = 180;
        setEGLContextClientVersion(2);
		setRenderer(renderer);
	}

	public int getViewId() {
		return renderer.viewId;
	}

	public int getSsrc() {
		return renderer.ssrc;
	}

	public void setViewId(int id) {
		renderer.viewId = id;
	}
	
	public void setSsrc(int ssrc) {
		renderer.ssrc = ssrc;
	}

    @Override
    public final void onAttachedToWindow() {
    	super.onAttachedToWindow();
    }

    @Override
    public final void onDetachedFromWindow() {
        // The native side is told of the detach with this view id before the superclass stops the
        // GL thread.
        JNICollection.glVideoViewDetach(getViewId());
        super.onDetachedFromWindow();
    }

	public final class GlRenderer implements GLSurfaceView.Renderer {

		public int ssrc = 0;
		public int viewId = 0;

		@Override
		public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
			// viewId is read when the surface is created, so setViewId must run before then for
			// native init to target the right view.
			JNICollection.glRenderInit(viewId);
			Log.i("VideoGLSurfaceView", "onSurfaceCreated, ssrc = " + ssrc + "viewId = " + viewId);
		}

		@Override
		public final void onSurfaceChanged(GL10 gl, int width, int height) {
			JNICollection.glRenderResize(viewId, width, height);
		}

		@Override
		public final void onDrawFrame(GL10 gl) {
			JNICollection.glRenderShow(viewId, ssrc);
		}
	}
}
