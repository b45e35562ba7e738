package androidx.lifecycle;

import app.event.CmadEvent;

/**
 * App-internal event sink. The engine notification readers hand each converted event to e; the
 * default does nothing.
 */
public abstract class a_2 {
    public void e(CmadEvent cmadEvent) {
    }
}
