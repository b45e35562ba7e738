package com.rallavex.cmad.mobile.android.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Glue code for Android Handler and WeakReference, It ensures no 
 * leaks of Activity. If you really want to have a handler in an Activity 
 * or Service, consider using this class instead of an embedded anonymous Handler.
 * 
 * Usage: subclass it and implement the {@code handle(Object, Message)} and do 
 * not use the original {@code handleMessage} method.
 * 
 */
public abstract class SafeHandler<T> extends Handler {
    /**
     * Holds the target weakly, so pending messages don't keep an Activity or Service alive.
     */
    private WeakReference<T> ref;

    /**
     * Uses the Looper of the calling thread.
     */
    public SafeHandler(T t) {
        super();
        ref = new WeakReference<T>(t);
    }
    
    public SafeHandler(T t, Looper looper) {
        super(looper);
        ref = new WeakReference<T>(t);
    }
    
    protected abstract void handle(T t, Message msg);
    
    /**
     * Subclasses may add checks, such as whether the target is finishing.
     */
    protected boolean isSafe(T t) {
        return t != null;
    }

    @Override
    public final void handleMessage(Message msg) {
        T t = ref.get();
        if (isSafe(t)) {
            handle(t, msg);
        }
    }

}
