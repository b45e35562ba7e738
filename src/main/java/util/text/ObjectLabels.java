/*
 * Builds debug labels for objects and continuations. The hex identity hash ignores any overridden
 * hashCode. A labeled continuation uses its own toString; any other gets its toString plus "@hex",
 * or, if toString throws, its class name plus "@hex".
 */
package util.text;

import app.coroutines.Continuation;

import app.async.LabeledContinuation;

import outcome.Failures;
import outcome.Outcome;

public final class ObjectLabels {

  public static final String identityHex(Object obj) {
    return Integer.toHexString(System.identityHashCode(obj));
  }

  public static final String describe(Continuation continuation) {
    if (continuation instanceof LabeledContinuation) {
      return continuation.toString();
    }

    Object result;
    try {
      result = continuation + "@" + identityHex(continuation);
    } catch (Throwable t) {
      result = Failures.create(t);
    }

    if (Outcome.exceptionOrNull(result) != null) {
      String clsName = continuation.getClass().getName();
      return clsName + "@" + identityHex(continuation);
    }
    return (String) result;
  }

}
