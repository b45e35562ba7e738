package app.call2;

import android.os.RemoteException;

import com.rallavex.cmad.mobile.android.MainService;

/**
 * Redials the service's pending call when a new call session can be created.
 */
public final class ServiceInitTask implements Runnable {
	
	/**
	 * MainService object.
	 */
	public final MainService service;
	
	/**
	 * Creates the task for the given service.
	 * 
	 * @param service
	 *            The service that owns and instantiated this task.
	 */
	public ServiceInitTask(final MainService service) {
		super();
		this.service = service;
	}
	
	@Override
	public void run() {
		
		// Redials only when makeCall opens a session for the pending call. A RemoteException is
		// printed, not rethrown.
		if (service.makeCall(service.pendingCall)) {
			try {
				((IRPService) service.getCallBridge()).createCall();
			}
			catch (final RemoteException xunexpected) {
				xunexpected.printStackTrace();
			}
		}
	}
	
}
