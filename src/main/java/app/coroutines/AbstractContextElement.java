/*
 * Gives a context element the behaviour of a one-entry context: it keeps the key it was built
 * with, fold calls the operation once with this element, get and minusKey match that key through
 * ElementImpl, and plus hands the other context to PlusImpl, which folds it onto this element.
 */
package app.coroutines;

import app.coroutines.CoroutineContext.Element2;
import app.coroutines.CoroutineContext.Key;
import function.BinaryFunction;
import runtime.Checks;

public abstract class AbstractContextElement implements Element2 {
   private final Key<?> key;

   public AbstractContextElement(Key<?> key) {
      Checks.requireNotNull(key, "key");
      this.key = key;
   }

   @Override
   public <R> R fold(R initial, BinaryFunction<? super R, ? super Element2, ? extends R> operation) {
      Checks.requireNotNull(operation, "operation");
      return (R)operation.apply(initial, this);
   }

   @Override
   public <E extends Element2> E get(Key<E> key) {
      return Element2.ElementImpl.tryGet(this, key);
   }

   @Override
   public Key<?> getKey() {
      return this.key;
   }

   @Override
   public CoroutineContext minusKey(Key<?> key) {
      return Element2.ElementImpl.dropKey(this, key);
   }

   @Override
   public CoroutineContext plus(CoroutineContext context) {
      Checks.requireNotNull(context, "context");
      return PlusImpl.plusImpl(this, context);
   }
}
