/*
 * Ties the remote people video to a surface's lifetime. It starts native people video on creation,
 * resizes it on every size change, and on destruction reports the remote video window invisible.
 * On dual-core machines the codec proxy is also given the surface, and is cleared on destruction.
 */
package app.call3;

import android.os.RemoteException;
import android.view.SurfaceHolder;

import com.rallavex.cmad.mobile.android.JNICollection;
import com.rallavex.cmad.mobile.android.MachineDetector;
import com.rallavex.cmad.mobile.android.codec.CodecProxy;

import app.device.AppGlobals;

import java.util.logging.Logger;

public final class PeopleVideoCallback implements SurfaceHolder.Callback {
	public static final Logger LOG = Logger.getLogger(PeopleVideoCallback.class.getName());
	
	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		LOG.info(">> startPeopleVideo ");
		
		if (MachineDetector.getInstance().isDualCore()) {
			// Index 0 is used for people video, where the content callback uses -1.
			CodecProxy.setSurface(0, holder.getSurface());
		}
		JNICollection.startPeopleVideo(holder.getSurface());
		
		LOG.info("<< startPeopleVideo ");
	}
	
	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		LOG.info(">> changePeopleVideo " + width + " : " + height);
		// Each new pixel size of the surface is passed straight to the native renderer.
		JNICollection.resizePeopleVideo(width, height);
		LOG.info("<< changePeopleVideo ");
	}
	
	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		LOG.info(">> stopPeopleVideo ");
		
		if (MachineDetector.getInstance().isDualCore()) {
			CodecProxy.setSurface(0, null);
		}
		// A RemoteException is ignored so that the stop sequence still completes and logs its exit
		// line.
		try {
			AppGlobals.getCallManager().setWindowState("REMOTE_VIDEO", "INVISIBLE");
		} catch (RemoteException ignore) {
		}
		
		LOG.info("<< stopPeopleVideo ");
	}
}
