/*
 * A Handler that holds its target only weakly, so queued messages don't keep it alive. Messages
 * arriving after the target has been collected are dropped instead of reaching onMessage.
 */
package app.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {

    public WeakReference<T> ref;

    public WeakHandler(T t) {
        ref = new WeakReference<T>(t);
    }

    @Override
    public final void handleMessage(Message msg) {
        T t = ref.get();
        if (t != null) {
            onMessage(t, msg);
        }
    }

    public abstract void onMessage(T t, Message msg);
}
