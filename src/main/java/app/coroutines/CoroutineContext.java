/*
 * Defines a context of elements addressed by keys, where a single Element2 is itself a context;
 * ElementImpl supplies key matching for single elements, and PlusImpl merges two contexts by
 * folding the right one's elements into the left.
 */
package app.coroutines;

import function.BinaryFunction;
import runtime.Checks;

public interface CoroutineContext {
   <R> R fold(R initial, BinaryFunction<? super R, ? super Element2, ? extends R> operation);

   <E extends Element2> E get(Key<E> key);

   CoroutineContext minusKey(Key<?> key);

   CoroutineContext plus(CoroutineContext context);

   public interface Element2 extends CoroutineContext {
      @Override
      <E extends Element2> E get(Key<E> key);

      Key<?> getKey();

      public static final class ElementImpl {
         /**
          * A single element answers get only for its own key; any other key gives null.
          */
         public static <E extends Element2> E tryGet(Element2 element, Key<E> key) {
            Checks.requireNotNull(key, "key");
            if(Checks.areEqual(element.getKey(), key)) {
               return (E)element;
            } else {
               return null;
            }
         }

         public static CoroutineContext dropKey(Element2 element, Key<?> key) {
            Checks.requireNotNull(key, "key");
            CoroutineContext result;
            if(Checks.areEqual(element.getKey(), key)) {
               result = EmptyContext.EMPTY;
            } else {
               result = (CoroutineContext)element;
            }

            return result;
         }
      }
   }

   public interface Key<E extends Element2> {
   }

   public static final class PlusImpl {
      /**
       * Adding the EMPTY instance returns base unchanged; otherwise each element of context is
       * folded onto base, so a right-hand element replaces a base element that has the same key.
       */
      public static CoroutineContext plusImpl(CoroutineContext base, CoroutineContext context) {
         Checks.requireNotNull(context, "context");
         CoroutineContext result;
         if(context != EmptyContext.EMPTY) {
            result = context.fold(base, PlusAccumulator.INSTANCE);
         } else {
            result = base;
         }

         return result;
      }
   }
}
