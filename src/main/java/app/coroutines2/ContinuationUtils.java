/*
 * Builds a continuation from a suspend lambda, and lazily wraps a continuation with the
 * interceptor found in its context, caching the wrapper on the continuation so later calls reuse
 * it.
 */
package app.coroutines2;

import coroutines.ContinuationHandle;
import coroutines.ExecutionContext;
import coroutines.Interceptor;

import function.BinaryFunction;

import internal.BaseContinuation;
import app.coroutines.internal.InterceptedContinuation;

import runtime.NullChecks;

public class ContinuationUtils {
    public static final ContinuationHandle createCoroutine(Object receiver, ContinuationHandle completion, BinaryFunction function) {
        NullChecks.checkParameterIsNotNull(completion, "completion");
        // The function must really be a BaseContinuation; any other BinaryFunction throws
        // ClassCastException here.
        BaseContinuation baseContinuation = (BaseContinuation) function;
        return baseContinuation.create(receiver, completion);
    }

    public static final ContinuationHandle interceptedContinuation(ContinuationHandle continuation) {
        NullChecks.checkParameterIsNotNull(continuation, "<this>");
        InterceptedContinuation interceptedContinuation = continuation instanceof InterceptedContinuation ? (InterceptedContinuation) continuation : null;
        if (interceptedContinuation != null) {
            ContinuationHandle intercepted = interceptedContinuation.intercepted;
            // Null means not yet intercepted; once set, the cached value is returned without
            // consulting the context again.
            if (intercepted == null) {
                ExecutionContext coroutineContext = interceptedContinuation.context;
                NullChecks.checkNotNull(coroutineContext);
                Interceptor continuationInterceptor = coroutineContext.get(Interceptor.Key.INSTANCE);
                // With no interceptor, or one returning null, the continuation stands for itself,
                // so the field still becomes non-null and this lookup runs only once.
                if (continuationInterceptor == null || (intercepted = continuationInterceptor.interceptContinuation(interceptedContinuation)) == null) {
                    intercepted = interceptedContinuation;
                }
                interceptedContinuation.intercepted = intercepted;
                return intercepted;
            }
            return intercepted;
        }
        // Continuations of any other type come back unchanged.
        return continuation;
    }
}
