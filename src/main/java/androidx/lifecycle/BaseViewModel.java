package androidx.lifecycle;

import android.app.Activity;

import app.call2.IRPService;
import app.event.CmadEvent;
import app.viewmodel.ActivityHandle;

/**
 * App-internal adapter: a handle whose boundService() gives the bound service, and an event sink.
 * The engine notification readers hand each converted event to onEvent; the defaults do nothing.
 */
public abstract class BaseViewModel implements ActivityHandle {
    public IRPService boundService() {
        return null;
    }

    @Override
    public IRPService getService() {
        return boundService();
    }

    @Override
    public void detach(Activity activity) {
    }

    public void onEvent(CmadEvent cmadEvent) {
    }
}
