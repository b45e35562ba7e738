/*
 * Base activity that binds in onCreate to a service chosen by the subclass and talks to it through
 * an AIDL interface. A Messenger wrapping ServiceMessageHandler is made first, registered as a
 * listener once the service connects, and forwards each message it receives to handleMessage2.
 * Subclasses get onServiceReady after connection and onServiceDestroy if the service process dies.
 * onDestroy unregisters the messenger and unbinds, with isBound keeping binding and unbinding to
 * at most one each.
 */
package app.call3;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.call2.IRPService;
import com.rallavex.cmad.mobile.android.util.SafeHandler;

import app.viewmodel.ActivityHandle;
import app.viewmodel.ViewModelOwner;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ServiceBindingActivity extends Activity implements ViewModelOwner {
	
	public abstract Class<?> getServiceClass();
	public abstract void onServiceReady();
	public abstract void onServiceDestroy();	// service dead
	public abstract void handleMessage2(Message msg);
	
	public IRPService service = null;
	public AtomicBoolean isBound = new AtomicBoolean(false);
	public Messenger messenger = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The messenger must exist before binding, because onServiceConnected registers it with
		// the service.
		messenger = new Messenger(new ServiceMessageHandler(this));
		
		// getAndSet makes binding happen only if no binding is already marked.
		if (!isBound.getAndSet(true)) {
			Intent serviceIntent = new Intent(this, getServiceClass());
			bindService(serviceIntent, serviceConnection, Context.BIND_IMPORTANT);
		}
	}
	
	public static final class ServiceMessageHandler extends SafeHandler {
		public ServiceMessageHandler(ServiceBindingActivity activity) {
			super(activity);
		}
		
		@Override
		public final void handle(Object target, Message msg) {
			((ServiceBindingActivity) target).handleMessage2(msg);
		}
	}
	
	public final IRPService getService() {
		// After onDestroy clears isBound this returns null, even if the service field still holds
		// a proxy.
		return isBound.get() ? service : null;
	}
	
	@Override
	public void onDestroy() {
		if (isBound.getAndSet(false)) {
			// Catching Exception also covers service being null when it never connected or was
			// disconnected, so unbinding still happens.
			try {
				service.removeListener(messenger);
			} catch(Exception ignore) {}
			unbindService(serviceConnection);
		}
		super.onDestroy();
	}
	
	public ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public final void onServiceConnected(ComponentName className, IBinder binder) {
			// Registration is best-effort; onServiceReady runs even if it fails.
			service = IRPService.Stub.asInterface(binder);
			
			try {
				service.addListener(messenger);
			} catch(RemoteException ignore) {}
			
			onServiceReady();
		}
	
		@Override
		public final void onServiceDisconnected(ComponentName arg0) {
			// This method is called when the connection to the service has been unexpectedly disconnected
			// -- its process crashed.
			service = null;
			onServiceDestroy();	// service dead
		}
	};
	
	@Override
	public ActivityHandle getActivityHandle() {
		// A new handle is made on each call. boundService() reads the field when invoked, so it reflects
		// reconnects and may return null.
		return new androidx.lifecycle.BaseViewModel() {
			@Override
			public final IRPService boundService() {
				return service;
			}
		};
	}
}
