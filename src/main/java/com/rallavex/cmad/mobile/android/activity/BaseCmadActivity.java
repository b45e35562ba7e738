/*
 * Base activity that binds to MainService, registers itself as a status listener in the shared
 * NotificationHub list, and adjusts screen orientation and camera rotation. onResume reapplies
 * camera rotation through presenter and adds the activity to the hub's listener list if it is
 * absent; finish, onDestroy and finalize remove it again. updateOrientation reads the system
 * auto-rotate setting and orientationMode to choose the requested orientation, and
 * settingsObserver reruns it on the UI thread. getCallState asks the bound service for the current
 * call state.
 */
package com.rallavex.cmad.mobile.android.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;

import com.rallavex.cmad.mobile.android.MainService;

import app.event.CmadEvent;
import app.notification.NotificationHub;
import app.camera.OrientationWatcher;
import app.call4.CallState;
import app.call4.StatusListener;
import app.call3.ServiceBindingActivity;

import java.util.logging.Logger;

public abstract class BaseCmadActivity extends ServiceBindingActivity implements
        StatusListener {
	
    public static final Logger LOG = Logger.getLogger(BaseCmadActivity.class
            .getName());

    public OrientationWatcher presenter;
    /**
     * Read only by updateOrientation: 0 selects sensor landscape when auto-rotate is on, and 2
     * selects user orientation when it is off.
     */
    public int orientationMode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LOG.info(this + " onCreate ");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        LOG.info(this + " onDestroy.");
        // Removing the activity here stops the shared hub from delivering status callbacks to a
        // destroyed activity.
        NotificationHub.INSTANCE.statusListeners.remove(this);
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        LOG.info(this + " onPause ");
        super.onPause();
    }

    @Override
    public final void onResume() {
        LOG.info(this + " onResume ");
        super.onResume();
        // presenter stays null until a subclass assigns it, so rotation is applied only when a
        // camera presenter exists.
        if (null != presenter) {
            presenter.applyCameraRotation();
        }
        NotificationHub hub = NotificationHub.INSTANCE;
        // The contains check keeps one entry per activity, because onResume runs again after every
        // pause.
        if (!hub.statusListeners.contains(this)) {
            hub.statusListeners.add(this);
        }
    }

    @Override
    public void onStart() {
        LOG.info(this + " onStart ");
        super.onStart();
    }

    @Override
    public void onStop() {
        LOG.info(this + " onStop ");
        super.onStop();
    }

    @Override
    public final void finalize() {
        NotificationHub.INSTANCE.statusListeners.remove(this);
    }

    @Override
    public void finish() {
        super.finish();
        // remove the StatusListener, stop handling other call event messages
        NotificationHub.INSTANCE.statusListeners.remove(this);
    }

    @Override
    public void handleMessage2(Message msg) {

    }

    @Override
    public void onEvent(CmadEvent anEvent) {
        Logger.getLogger(getClass().getName()).info(
                getClass().getName() + " on cmad event:" + anEvent);
    }

    @Override
    public final Class<?> getServiceClass() {
        return MainService.class;
    }

    /**
     * On a settings change it recomputes the requested orientation and camera rotation. The work
     * goes through runOnUiThread so it reaches the activity on the UI thread, whichever thread
     * delivers onChange.
     */
    public ContentObserver settingsObserver = new ContentObserver(
            new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateOrientation();

                    if (null != presenter) {
                        presenter.applyCameraRotation();
                    }

                }
            });
        }
    };

    /**
     * Returns null when no service is bound, and also when the remote call throws, because the
     * RemoteException is swallowed. Callers must handle null.
     */
    public final CallState getCallState() {
        if (getService() == null) {
            return null;
        }
        CallState state = null;
        try {
            state = getService().getCallState();
        } catch (RemoteException e) {
        }
        return state;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LOG.info(this + " onConfigurationChanged newConfig:" + newConfig);
    }

    /**
     * Example: with auto-rotate on, mode 0 gives SENSOR_LANDSCAPE and modes 1 or 2 give SENSOR.
     * With auto-rotate off, mode 2 gives USER and modes 0 or 1 give fixed LANDSCAPE. A missing
     * setting counts as off, because 0 is the default.
     */
    public final void updateOrientation() {
        // a setting of 1 means the phone auto rotation is enabled
        if (1 == Settings.System
                .getInt(getContentResolver(), "accelerometer_rotation", 0)) {
            int requestedOrientation;
            if (orientationMode == 0) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
            }
            setRequestedOrientation(requestedOrientation);
        } else {
            if (orientationMode != 2) {
                // AutoRotation off, use landscape
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                // dynamic
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }
    }

}
