/*
 * Creates each of the app's services once via Robolectric on the main looper and hands queued
 * connections one cached binder; static maps keep this until reset.
 */
package standin;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Stands in for Android's service manager for the app's own services, which Robolectric does not
 * run by itself: a started service is created and started on the main looper, and a binding to it
 * is connected with its binder once it runs, as on a device. Other services go to Robolectric.
 * The device announces its mobile network once the app's first service runs.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowServiceHost extends ShadowContextImpl {
    private static final Map<ComponentName, Service> running = new HashMap<>();
    private static final Map<ComponentName, IBinder> binders = new HashMap<>();
    private static final Map<ComponentName, List<ServiceConnection>> waiting = new HashMap<>();
    private static boolean booted;

    @Resetter
    public static void reset() {
        running.clear();
        binders.clear();
        waiting.clear();
        booted = false;
    }

    /** The running instance of one of the app's services, or null. */
    public static Service running(Class<? extends Service> type) {
        for (Service service : running.values()) {
            if (type.isInstance(service)) {
                return service;
            }
        }
        return null;
    }

    @Implementation
    protected ComponentName startService(Intent intent) {
        ComponentName name = super.startService(intent);
        if (own(intent)) {
            post(() -> run(intent, true));
        }
        return name;
    }

    @Implementation
    protected ComponentName startForegroundService(Intent intent) {
        return startService(intent);
    }

    @Implementation
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        if (!own(intent)) {
            return super.bindService(intent, connection, flags);
        }
        ComponentName name = intent.getComponent();
        waiting.computeIfAbsent(name, n -> new ArrayList<>()).add(connection);
        if (running.containsKey(name) || (flags & Context.BIND_AUTO_CREATE) != 0) {
            post(() -> run(intent, false));
        }
        return true;
    }

    @Implementation
    protected void unbindService(ServiceConnection connection) {
        // The service keeps running after its last unbind, unlike Android, which destroys a
        // service that was only bound.
        for (List<ServiceConnection> connections : waiting.values()) {
            connections.remove(connection);
        }
        super.unbindService(connection);
    }

    private static boolean own(Intent intent) {
        ComponentName name = intent.getComponent();
        return name != null && name.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName());
    }

    private static void post(Runnable step) {
        new Handler(Looper.getMainLooper()).post(step);
    }

    @SuppressWarnings("unchecked")
    private static void run(Intent intent, boolean start) {
        ComponentName name = intent.getComponent();
        Service service = running.get(name);
        if (!booted) {
            booted = true;
            post(() -> Host.network("MOBILE"));
        }
        try {
            if (service == null) {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(name.getClassName());
                service = Robolectric.buildService(type, intent).create().get();
                running.put(name, service);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (start) {
            // Start id is always 1 here, while Android gives each start a new, increasing id.
            service.onStartCommand(intent, 0, 1);
        }
        List<ServiceConnection> connections = waiting.remove(name);
        if (connections != null) {
            IBinder binder = binders.computeIfAbsent(name, n -> running.get(n).onBind(intent));
            for (ServiceConnection connection : connections) {
                connection.onServiceConnected(name, binder);
            }
        }
    }
}
