/*
 * Context element that is always registered under the single shared KEY.
 */
package app.async;

import app.coroutines.AbstractContextElement;
import app.coroutines.CoroutineContext;

public final class KeyHolder extends AbstractContextElement {

    public static final Key KEY = new Key();

    public KeyHolder() {
        super(KEY);
    }

    public static final class Key implements CoroutineContext.Key<KeyHolder> {
    }
}
