/*
 * Resumes a continuation with a result in one of three ways: it hands it to its dispatcher, queues
 * it on the thread's event loop, or runs it inline. While it runs inline, the loop's use count is
 * raised and the unconfined work queued meanwhile is drained before the count drops. A
 * continuation of any other kind is simply resumed. The file also holds two marker symbols and a
 * radix check.
 */
package app.common;

import app.async.CompletedExceptionally;
import app.async.DispatchedContinuation;
import app.async.Dispatcher;
import app.async.EventLoop;
import app.async.Job;
import app.async.ThreadLocalEventLoop;
import app.coroutines.Continuation;
import app.coroutines.CoroutineContext;
import app.range.IntRange;
import app.result.ExceptionUtils;
import app.result.Results;
import app.sync.Symbol;
import app.sync.ThreadContext;

public class CoroutineIntrinsics {

    public static final Symbol undefinedMarker = new Symbol("UNDEFINED");
    public static final Symbol reusableClaimedMarker = new Symbol("REUSABLE_CLAIMED");

    public static final void checkRadix() {
        // Only the upper end of the 2..36 range is compared with the fixed radix 10.
        if (!(10 <= new IntRange(2, 36).endInclusive)) {
            throw new IllegalArgumentException("radix " + 10 + " was not in valid range " + new IntRange(2, 36));
        }
    }

    public static final void resumeCancellableWith(Object result, Continuation continuation) {
        if (continuation instanceof DispatchedContinuation) {
            DispatchedContinuation dispatchedContinuation = (DispatchedContinuation) continuation;
            Object state = result;
            // A failed result is wrapped as CompletedExceptionally for the two queued paths, which
            // store it on the continuation. The inline path below passes the original result to
            // the delegate.
            Throwable exceptionOrNull = Results.exceptionOrNull(state);
            if (exceptionOrNull != null) {
                state = new CompletedExceptionally(exceptionOrNull, false);
            }
            Dispatcher dispatcher = dispatchedContinuation.dispatcher;
            dispatchedContinuation.getContext();
            // When the dispatcher asks for a dispatch, the state and resume mode 1 are stored on
            // the continuation first, and then the continuation itself is handed to the dispatcher
            // as the task.
            if (dispatcher.isDispatchNeeded()) {
                dispatchedContinuation.result = state;
                dispatchedContinuation.resumeMode = 1;
                dispatchedContinuation.dispatcher.dispatch(dispatchedContinuation.getContext(), dispatchedContinuation);
                return;
            }
            EventLoop currentEventLoop = ThreadLocalEventLoop.currentEventLoop();
            // At or past this use count the continuation is queued on the event loop instead of
            // being resumed inline, with its state stored the same way.
            if (currentEventLoop.useCount >= 4294967296L) {
                dispatchedContinuation.result = state;
                dispatchedContinuation.resumeMode = 1;
                currentEventLoop.dispatchUnconfined(dispatchedContinuation);
                return;
            }
            // The use count is raised before running inline and lowered in the finally block, so
            // it stays balanced even when the resume throws.
            currentEventLoop.incrementUseCount(true);
            try {
                Job job = dispatchedContinuation.getContext().get(Job.KEY);
                boolean resumed = false;
                // If the context's job is no longer active, the continuation resumes with that
                // job's cancellation exception instead of the given result.
                if (job != null && !job.isActive()) {
                    dispatchedContinuation.resumeWith(ExceptionUtils.recoverStackTrace(job.getCancellationException()));
                    resumed = true;
                }
                if (!resumed) {
                    Object countOrElement = dispatchedContinuation.countOrElement;
                    CoroutineContext context = dispatchedContinuation.getContext();
                    // The thread context is switched only for the delegate's resume and is
                    // restored in the finally block, even if the resume throws.
                    Object updateThreadContext = ThreadContext.updateThreadContext(context, countOrElement);
                    try {
                        dispatchedContinuation.delegate.resumeWith(result);
                    } finally {
                        ThreadContext.restoreThreadContext(context, updateThreadContext);
                    }
                }
                // Drains the unconfined events queued during the resume before the use count
                // drops.
                while (currentEventLoop.processUnconfinedEvent()) {
                }
            } catch (Throwable exception) {
                // Any exception from the inline path goes to the continuation's handleException.
                dispatchedContinuation.handleException(exception, null);
            } finally {
                currentEventLoop.decrementUseCount(true);
            }
        } else {
            // A continuation that is not a DispatchedContinuation is resumed directly on the
            // calling thread.
            continuation.resumeWith(result);
        }
    }
}
