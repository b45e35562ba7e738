/*
 * Base Application that, on creation, publishes the app context and the results of its overridable
 * factory methods into AppGlobals, and on termination releases the back-end service binding. The
 * defaults here give a null machine delegate, a null network factory, a new CmaAddrSettings store
 * and no hooks. The constructor puts a crash handler in front of whatever default handler existed
 * before it. onTerminate acts only if serviceBinder has been assigned.
 */
package app.call2;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;

import com.rallavex.cmad.mobile.android.logreport.RallavexCrashHandler;

import java.util.logging.Logger;

import app.crash.CrashReporter;
import app.device.AppGlobals;
import app.engine.NetworkFactory;
import app.notify.StatusNotifier;
import app.settings.CmaAddrSettings;
import app.settings.SettingsManager;
import provision.MachineDelegate;

/* =====================================================================
 * Application
 * ===================================================================== */

public class RpmApplication extends Application {

	public static final Logger LOGGER = Logger.getLogger(RpmApplication.class.getName());

	public static int appMode = 1;

	public static volatile boolean initialized = false;
	public static volatile Uri pendingUri = null;
	public static volatile boolean pendingFlag = false;

	public static volatile String pendingString = null;

	/** The dispatcher component that sends updates to interested clients */
	public StatusNotifier dispatcher;

	/** The service binding component that connects to the back end */
	public ServiceMessageHandler serviceBinder = null;

	public Thread.UncaughtExceptionHandler crashHandler;
	public Thread.UncaughtExceptionHandler defaultCrashHandler;

	public MachineDelegate createCallbacks() {
		return null;
	}

	public CmaAddrSettings createStore() {
		return new CmaAddrSettings();
	}

	public NetworkFactory createNetworkFactory() {
		return null;
	}

	public void initHooks() {
	}

	/**
	 * Builds the handler before installing it. If it were installed before the previous default
	 * was read, defaultCrashHandler would point at this handler, and it would call itself.
	 */
	public RpmApplication() {
		this.crashHandler = new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread t, Throwable e) {
				RallavexCrashHandler.handleAndroidRuntimeCrash(t, e);
				if (defaultCrashHandler != null) {
					defaultCrashHandler.uncaughtException(t,e);
				}
				// The process exits after the crash is reported, even when the previous handler
				// returns normally.
				System.exit(0);
			}
		};
		this.defaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this.crashHandler);
	}

	@Override
	public void onCreate() {
		// The context goes into AppGlobals before crash reporting starts and before the factory
		// methods run.
		final Context appContext = getApplicationContext();
		AppGlobals.appContext.set(appContext);
		CrashReporter.init(this);
		super.onCreate();
		SettingsManager.initialized = true;

		// Each factory result is stored even when it is null, which is what the default delegate
		// and network factory give.
		MachineDelegate machine = createCallbacks();
		AppGlobals.machineDelegate.set(machine);
		CmaAddrSettings store = createStore();
		AppGlobals.prefsStore.set(store);
		NetworkFactory network = createNetworkFactory();
		AppGlobals.networkFactory.set(network);

		initHooks();

		// ServiceMessageHandler passes its connection and provision updates to this dispatcher.
		dispatcher = new StatusNotifier();
	}

	@Override
	public void onTerminate() {

		super.onTerminate();
		if (serviceBinder != null) {
			// getAndSet(false) makes unregister and unbind run only once. A binding that never
			// connected has nothing to unregister, and a RemoteException from unregister is
			// ignored, so unbinding still happens.
			if (serviceBinder.connected.getAndSet(false)) {
				try {
					if (serviceBinder.service != null) {
						serviceBinder.service.removeListener(serviceBinder.messenger);
					}
				} catch (RemoteException e1) {
				}
				serviceBinder.context.unbindService(serviceBinder.connection);
			}
			// Clearing the reference makes any later onTerminate skip the release.
			serviceBinder = null;
		}
	}

}
