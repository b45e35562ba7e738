/*
 * Merging step that PlusImpl passes to fold: for each element being added, it removes any entry
 * with the same key from the accumulated context and pairs the element with what remains, moving a
 * found interceptor to the outer position.
 */
package app.coroutines;

import app.coroutines.CoroutineContext.Element2;
import app.coroutines.CoroutineContext.Key;
import function.BinaryFunction;
import runtime.Checks;
import runtime.FunctionBase;

public final class PlusAccumulator extends FunctionBase implements BinaryFunction<CoroutineContext, Element2, CoroutineContext> {
   public static final PlusAccumulator INSTANCE = new PlusAccumulator();

   public PlusAccumulator() {
      super(2);
   }

   @Override
   public final CoroutineContext apply(CoroutineContext acc, Element2 element) {
      CoroutineContext elementContext = element;
      Checks.requireNotNull(acc, "acc");
      Checks.requireNotNull(elementContext, "element");
      CoroutineContext remaining = acc.minusKey(element.getKey());
      // When the element's key was the only entry, for example adding B with key K to an acc
      // holding just A with key K, the result is B alone.
      if(remaining == EmptyContext.EMPTY) {
         return elementContext;
      } else {
         int index = ContinuationInterceptor.INDEX;
         Key<ContinuationInterceptor> interceptorKey = ContinuationInterceptor.InterceptorKey.INSTANCE;
         ContinuationInterceptor interceptor = remaining.get(interceptorKey);
         if(interceptor == null) {
            // With no interceptor, the new element goes in front of what remains.
            return (CoroutineContext)(new CombinedContext(element, remaining));
         } else {
            // keep the interceptor outermost so it is found quickly
            CoroutineContext rest = remaining.minusKey(interceptorKey);
            if(rest == EmptyContext.EMPTY) {
               return (CoroutineContext)(new CombinedContext(interceptor, elementContext));
            } else {
               return (CoroutineContext)(new CombinedContext(interceptor, (CoroutineContext)(new CombinedContext(element, rest))));
            }
         }
      }
   }
}
