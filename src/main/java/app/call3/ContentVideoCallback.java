/*
 * Ties the content video stream to a surface's lifetime. On creation the native layer starts
 * content video on the surface; on destruction the content window is reported invisible to the
 * call manager. On dual-core machines the codec proxy also gets the surface first and is cleared
 * with null on destruction.
 */
package app.call3;

import android.os.RemoteException;
import android.view.SurfaceHolder;

import com.rallavex.cmad.mobile.android.JNICollection;
import com.rallavex.cmad.mobile.android.MachineDetector;
import com.rallavex.cmad.mobile.android.codec.CodecProxy;

import app.device.AppGlobals;

import java.util.logging.Logger;

public final class ContentVideoCallback implements SurfaceHolder.Callback {
	public static final Logger LOG = Logger.getLogger(ContentVideoCallback.class.getName());
	
	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		LOG.info(">> startContentVideo ");
		
		if (MachineDetector.getInstance().isDualCore()) {
			CodecProxy.setSurface(-1, holder.getSurface());	// -1 applies to content
		}
		JNICollection.startContentVideo(holder.getSurface());
		
		LOG.info("<< startContentVideo ");
	}
	
	/**
	 * Size changes are ignored for content, unlike the people video callback, which resizes.
	 */
	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	
	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		LOG.info(">> stopContentVideo ");
		
		if (MachineDetector.getInstance().isDualCore()) {
			CodecProxy.setSurface(-1, null);
		}
		// A RemoteException is ignored so that teardown still finishes and logs its exit line.
		try {
			AppGlobals.getCallManager().setWindowState("CONTENT", "INVISIBLE");
		} catch (RemoteException ignore) {}
		
		LOG.info("<< stopContentVideo ");
	}
}
