package androidx.lifecycle;

import android.app.Activity;

import app.call2.IRPService;
import app.event.CmadEvent;
import app.viewmodel.ActivityHandle;

/**
 * App-internal adapter: a handle whose d() gives the bound service, and an event sink. The engine
 * notification readers hand each converted event to e; the defaults do nothing.
 */
public abstract class a_2 implements ActivityHandle {
    public IRPService d() {
        return null;
    }

    @Override
    public IRPService getService() {
        return d();
    }

    @Override
    public void detach(Activity activity) {
    }

    public void e(CmadEvent cmadEvent) {
    }
}
