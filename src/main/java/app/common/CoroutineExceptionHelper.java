/*
 * Passes an exception that escaped a coroutine to the handler stored in its context; if no handler
 * is set or the handler itself throws, it goes to the AsyncExceptions fallback. Also holds a float
 * rounding helper.
 */
package app.common;

import app.async.AsyncExceptions;
import app.coroutines.CoroutineContext;
import app.model.TaskStates;

import kotlinx.coroutines.CoroutineExceptionHandler;

public class CoroutineExceptionHelper {
    public static final void handleUncaughtException(CoroutineContext coroutineContext, Throwable exception) {
        try {
            CoroutineExceptionHandler coroutineExceptionHandler = coroutineContext.get(CoroutineExceptionHandler.Key);
            if (coroutineExceptionHandler != null) {
                coroutineExceptionHandler.handleException(coroutineContext, exception);
                return;
            }
        } catch (Throwable handlerException) {
            // A handler that rethrows the same exception leaves it unchanged. Any other failure is
            // wrapped, with the original attached as suppressed, so neither exception is lost.
            if (exception != handlerException) {
                RuntimeException runtimeException = new RuntimeException("Exception while trying to handle coroutine exception", handlerException);
                TaskStates.addSuppressedException(runtimeException, exception);
                exception = runtimeException;
            }
            AsyncExceptions.handleCoroutineException(coroutineContext, exception);
            return;
        }
        AsyncExceptions.handleCoroutineException(coroutineContext, exception);
    }

    public static int roundHalfUp(float f) {
        // Rounds half away from zero because the cast truncates toward zero after adding ±0.5, so
        // 2.5f gives 3 and -2.5f gives -3.
        return (int) (f + (f < 0.0f ? -0.5f : 0.5f));
    }
}
