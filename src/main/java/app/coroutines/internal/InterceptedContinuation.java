/*
 * Continuation base that keeps its execution context and caches, in the intercepted field, the
 * interceptor-wrapped form of itself. That field starts null, is filled lazily by
 * ContinuationUtils.interceptedContinuation, and releaseIntercepted hands the wrapper back to the
 * context's interceptor before marking the field with ReleasedContinuation.INSTANCE.
 */
package app.coroutines.internal;

import coroutines.ContinuationHandle;
import coroutines.ExecutionContext;
import coroutines.Interceptor;

import runtime.NullChecks;

public abstract class InterceptedContinuation extends BaseContinuation {
    public final ExecutionContext context;
    public transient ContinuationHandle<Object> intercepted;

    public InterceptedContinuation(ContinuationHandle<Object> continuation) {
        // Inherits the completion's context; a null completion leaves the context null, so
        // getContext and releaseIntercepted would fail their null checks.
        this(continuation, continuation != null ? continuation.getContext() : null);
    }

    @Override // coroutines.ContinuationHandle
    public final ExecutionContext getContext() {
        ExecutionContext coroutineContext = this.context;
        NullChecks.checkNotNull(coroutineContext);
        return coroutineContext;
    }

    @Override // internal.BaseContinuation
    public final void releaseIntercepted() {
        ContinuationHandle<Object> interceptedContinuation = this.intercepted;
        // Skips the release when interception never ran or when the interceptor returned this
        // object itself.
        if (interceptedContinuation != null && interceptedContinuation != this) {
            ExecutionContext coroutineContext = this.context;
            NullChecks.checkNotNull(coroutineContext);
            int index = Interceptor.INDEX;
            ExecutionContext.Entry entry = coroutineContext.get(Interceptor.Key.INSTANCE);
            NullChecks.checkNotNull(entry);
            ((Interceptor) entry).releaseInterceptedContinuation(interceptedContinuation);
        }
        // The marker is set on every path, including when nothing was released.
        this.intercepted = ReleasedContinuation.INSTANCE;
    }

    public InterceptedContinuation(ContinuationHandle<Object> continuation, ExecutionContext coroutineContext) {
        super(continuation);
        this.context = coroutineContext;
    }
}
