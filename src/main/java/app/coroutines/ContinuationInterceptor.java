/*
 * Context element that wraps a continuation into an intercepted one and later releases it;
 * InterceptorKey.INSTANCE is the key that context merging looks up to find it.
 */
package app.coroutines;

import app.async.AsyncContinuation;
import app.coroutines.CoroutineContext.Element2;
import app.coroutines.internal.InterceptedContinuation;

public interface ContinuationInterceptor extends Element2 {
   int INDEX = initIndex();

   static int initIndex() {
      return 0;
   }

   AsyncContinuation interceptContinuation(InterceptedContinuation continuation);

   void releaseInterceptedContinuation(Continuation<?> continuation);

   public static final class InterceptorKey implements CoroutineContext.Key<ContinuationInterceptor> {
      public static final ContinuationInterceptor.InterceptorKey INSTANCE = new ContinuationInterceptor.InterceptorKey();
   }
}
