/*
 * Process-wide holder for shared services and settings, reached through static fields instead of
 * being passed around. Each service slot is an AtomicReference, so a value set on one thread is
 * seen by reads on any other. Every slot stays null until code elsewhere sets it. The three
 * getters only unwrap their slot and return null before that.
 */
package app.device;

import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

import app.enummap.Codec;

import app.settings.PrefsStore;

import app.call2.IRPService;

import app.engine.NetworkFactory;

import provision.MachineDelegate;
import provision.UserProvider;

public final class AppGlobals {
    public static final AtomicReference<Context> appContext = new AtomicReference<>();
    public static final AtomicReference<Object> certVerifier = new AtomicReference<>();
    public static final AtomicReference<MachineDelegate> machineDelegate = new AtomicReference<>();
    public static final AtomicReference<Codec> passwordCipher = new AtomicReference<>();
    public static final AtomicReference<UserProvider> userProvider = new AtomicReference<>();
    public static final AtomicReference<NetworkFactory> networkFactory = new AtomicReference<>();
    public static final AtomicReference<PrefsStore> prefsStore = new AtomicReference<>();
    public static final AtomicReference<IRPService> callManager = new AtomicReference<>();
    /**
     * A plain int, unlike the other slots, so writes and reads get none of the AtomicReference
     * visibility guarantees.
     */
    public static int deviceType;

    public static Context getAppContext() {
        return appContext.get();
    }

    public static Codec getPasswordCipher() {
        return passwordCipher.get();
    }

    public static IRPService getCallManager() {
        return callManager.get();
    }
}
