/*
 * Serializable holder of the H.323 and SIP registration phases and intervals, with a shared
 * INSTANCE that NotificationCenter falls back to when it has no status.
 */
package app.notification;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.logging.Logger;

import app.model2.CallType2;
import app.registration.RegistrationErrorNotifier;
import app.registration.RegistrationPhase;

/**
 * Holds the current H.323 and SIP registration status.
 */
public final class RegistrationStatus implements Serializable {

    public static final Logger logger = Logger.getLogger(RegistrationStatus.class.getName());

    public static final RegistrationStatus INSTANCE =new RegistrationStatus();
    

    public volatile RegistrationPhase h323State;

    public volatile RegistrationPhase sipState;

    public volatile int h323Interval;

    public volatile int sipInterval;

    public volatile CallType2 provisionState;

    public final ArrayList<RegistrationListener> observers = new ArrayList<RegistrationListener>();

    public final Object lock = new Object();

    public RegistrationStatus() {
        h323State = RegistrationPhase.UNREGISTERED;
        sipState = RegistrationPhase.UNREGISTERED;
        // Both protocols start UNREGISTERED with interval 11, and the constructor reports the two
        // starting phases through RegistrationErrorNotifier, so every new instance, INSTANCE
        // included, makes two notifyError calls.
        h323Interval = 11;
        sipInterval = 11;

        // report the initial registration states
        RegistrationErrorNotifier.notifyError(CallType2.H323, h323State);
        RegistrationErrorNotifier.notifyError(CallType2.SIP, sipState);
    }

}
