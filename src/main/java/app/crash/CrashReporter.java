/*
 * Keeps the application in a static field set by init, and binds activities to MainService. attach
 * starts the bind with a Binding that is both the ServiceConnection and the returned handle. The
 * caller later passes that same handle's detach the activity to unbind.
 */
package app.crash;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.rallavex.cmad.mobile.android.MainService;

import app.call2.IRPService;
import app.viewmodel.ActivityHandle;
import connection.HeaderRefreshListener;

/**
 * Holds the application, and binds a screen to MainService for as long as the screen holds the
 * returned handle.
 */
public final class CrashReporter {
    public static Application application;

    public static void init(Application app) {
        application = app;
    }

    /**
     * Binds the activity to MainService. The listener, if any, is told once the binding connects.
     */
    public static ActivityHandle attach(Activity activity, final HeaderRefreshListener listener) {
        Binding binding = new Binding(listener);
        // BIND_AUTO_CREATE is not among the flags, so this bind does not create MainService;
        // onServiceConnected runs once the service exists.
        activity.bindService(new Intent(activity, MainService.class), binding, Context.BIND_IMPORTANT);
        return binding;
    }

    public static final class Binding extends androidx.lifecycle.BaseViewModel implements ServiceConnection {
        public final HeaderRefreshListener listener;
        /**
         * Null until onServiceConnected, and null again after detach or a disconnect, so callers
         * of boundService must handle null.
         */
        public IRPService service;

        public Binding(HeaderRefreshListener listener) {
            this.listener = listener;
        }

        @Override
        public IRPService boundService() {
            return service;
        }

        @Override
        public void detach(Activity activity) {
            // unbindService does not call onServiceDisconnected, so service is cleared here by
            // hand.
            activity.unbindService(this);
            service = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = IRPService.Stub.asInterface(binder);
            if (listener != null) {
                listener.refreshHeaders();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    }
}
