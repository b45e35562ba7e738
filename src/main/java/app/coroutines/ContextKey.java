/*
 * Key for an element subtype that records, through its base key, the root key of its chain and a
 * function that converts a general element to the subtype.
 */
package app.coroutines;

import app.coroutines.CoroutineContext.Element2;
import app.coroutines.CoroutineContext.Key;
import function.UnaryFunction;
import runtime.Checks;

public abstract class ContextKey<B extends Element2, E extends B> implements Key<E> {
   public final UnaryFunction<Element2, E> safeCast;
   public final Key<?> topmostKey;

   public ContextKey(Key<B> baseKey, UnaryFunction<? super Element2, ? extends E> safeCast) {
      Checks.requireNotNull(baseKey, "baseKey");
      this.safeCast = (UnaryFunction<Element2, E>)(UnaryFunction)safeCast;
      Key<?> topmost;
      // A ContextKey base passes on its own root, so keys built on keys built on A all get
      // topmostKey A; any other base becomes the root itself.
      if(baseKey instanceof ContextKey) {
         topmost = ((ContextKey)baseKey).topmostKey;
      } else {
         topmost = baseKey;
      }

      this.topmostKey = topmost;
   }

   public final E tryCast(Element2 element) {
      Checks.requireNotNull(element, "element");
      return (E)this.safeCast.apply(element);
   }
}
