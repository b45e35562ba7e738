/*
 * Cancel handler that disposes one handle when cancellation happens, whatever the cause. It can be
 * run either through onCancel or as a function through apply.
 */
package app.async;

import app.lang.VoidValue;

/**
 * Cancel handler that disposes the given handle.
 */
public final class DisposeOnCancel extends CancelHandlerBase {

    public final Disposable handle;

    public DisposeOnCancel(Disposable handle) {
        this.handle = handle;
    }

    @Override
    public void onCancel(Throwable cause) {
        handle.dispose();
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("DisposeOnCancel[");
        builder.append(handle);
        builder.append(']');
        return builder.toString();
    }

    @Override
    public VoidValue apply(Throwable throwable) {
        // Delegates so that calling the handler as a function has the same effect as onCancel; the
        // cause is passed on but not used.
        onCancel(throwable);
        return VoidValue.INSTANCE;
    }
}
