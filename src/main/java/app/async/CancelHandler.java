/*
 * Abstract cancellation handler that is also a function taking the cancellation cause.
 */
package app.async;

import app.lang.VoidValue;
import function.UnaryFunction;

public abstract class CancelHandler implements UnaryFunction<Throwable, VoidValue> {
    public abstract void onCancel(Throwable cause);
}
