package app.call2;

import android.os.RemoteException;

import com.rallavex.cmad.mobile.android.MainService;

/**
 * Initializes the service's remote side when the service's state check passes.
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
		
		// Initializes only when checkState passes for the current state. A RemoteException is
		// printed, not rethrown.
		if (service.checkState(service.state)) {
			try {
				service.remote.initialize();
			}
			catch (final RemoteException xunexpected) {
				xunexpected.printStackTrace();
			}
		}
	}
	
}
