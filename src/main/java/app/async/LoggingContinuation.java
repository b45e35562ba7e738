/*
 * Coroutine whose exceptions go to the uncaught-exception handling of its own context.
 */
package app.async;

import app.common.CoroutineExceptionHelper;
import app.coroutines.CoroutineContext;
import app.lang.VoidValue;

/**
 * Coroutine that passes exceptions to the exception handling of its context.
 */
public class LoggingContinuation extends BaseCoroutine<VoidValue> {
    public LoggingContinuation(CoroutineContext context, boolean alwaysPropagateCancellation) {
        super(context, alwaysPropagateCancellation);
    }

    @Override
    public final boolean handleException(Throwable exception) {
        CoroutineExceptionHelper.handleUncaughtException(context, exception);
        // Reports the exception as handled after passing it on, whatever that handling did with
        // it.
        return true;
    }
}
