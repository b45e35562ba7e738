/*
 * Holds process-wide listener lists and, when created, registers NotificationCenter.INSTANCE for
 * provisioning and mode events, so first use of NotificationHub.INSTANCE also creates the
 * notification center. CopyOnWriteArrayList lets a list be iterated while listeners are added, and
 * each add method skips a listener already present by equals.
 */
package app.notification;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import app.call4.ChangeListener;
import app.call4.StatusListener;
import app.mode.ModeListener;
import provision.ProvisionListener;

public final class NotificationHub {

    public static final NotificationHub INSTANCE;

    public static final Logger logger = Logger.getLogger(NotificationHub.class.getName());

    static {
        INSTANCE = new NotificationHub();
    }
    public final CopyOnWriteArrayList<ChangeListener> uiListeners;

    public final CopyOnWriteArrayList<StatusListener> statusListeners;

    public final CopyOnWriteArrayList<ProvisionListener> provisionListeners;

    public final CopyOnWriteArrayList<ModeListener> appStateListeners;

    public NotificationHub() {
        uiListeners = new CopyOnWriteArrayList<ChangeListener>();
        statusListeners = new CopyOnWriteArrayList<StatusListener>();
        provisionListeners = new CopyOnWriteArrayList<ProvisionListener>();
        appStateListeners = new CopyOnWriteArrayList<ModeListener>();
        addProvisionListener(NotificationCenter.INSTANCE);
        addAppStateListener(NotificationCenter.INSTANCE);

    }

    /**
     * Adds the app state listener.
     *
     * @param listener the listener
     */
    public final void addAppStateListener(final ModeListener listener) {
        // getClass() throws NullPointerException for a null listener, rejecting it before the list
        // is touched; addUiListener does not make this call.
        listener.getClass();
        if (!appStateListeners.contains(listener))
            appStateListeners.add(listener);
    }

    /**
     * Adds the UI listener.
     *
     * @param listener the listener
     */
    public final void addUiListener(ChangeListener listener) {
        if (!uiListeners.contains(listener))
            uiListeners.add(listener);
    }
    /**
     * Adds the provision listener.
     *
     * @param listener the listener
     */
    public final void addProvisionListener(final ProvisionListener listener) {
        listener.getClass();
        if (!provisionListeners.contains(listener))
            provisionListeners.add(listener);
    }

}
