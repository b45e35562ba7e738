/*
 * Context element that can be resumed with a value and described.
 */
package app.async;

import app.coroutines.CoroutineContext;

public interface ResultHandler<S> extends CoroutineContext.Element2  {

    void resume(Object value);

    String describe(CoroutineContext scope);
}
