/*
 * Context with no elements that acts as the neutral value for merging: plus returns the other
 * context, fold returns the initial value without calling the operation, get gives null and
 * minusKey returns this same object.
 */
package app.coroutines;

import app.coroutines.CoroutineContext.Element2;
import app.coroutines.CoroutineContext.Key;
import function.BinaryFunction;
import runtime.Checks;

import java.io.Serializable;

public final class EmptyContext implements CoroutineContext, Serializable {
   /**
    * PlusImpl and PlusAccumulator test for emptiness by identity with this instance.
    */
   public static final EmptyContext EMPTY = new EmptyContext();

   @Override
   public final <R> R fold(R initial, BinaryFunction<? super R, ? super Element2, ? extends R> operation) {
      return initial;
   }

   @Override
   public final <E extends Element2> E get(Key<E> key) {
      Checks.requireNotNull(key, "key");
      return null;
   }

   @Override
   public final int hashCode() {
      return 0;
   }

   @Override
   public final CoroutineContext minusKey(Key<?> key) {
      Checks.requireNotNull(key, "key");
      return (CoroutineContext)this;
   }

   @Override
   public final CoroutineContext plus(CoroutineContext context) {
      Checks.requireNotNull(context, "context");
      return context;
   }

   @Override
   public final String toString() {
      return "EmptyCoroutineContext";
   }
}
