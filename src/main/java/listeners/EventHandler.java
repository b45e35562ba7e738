/*
 * Callback for one event type; returning false stops EventBus.dispatch from reaching later
 * handlers.
 */
package listeners;

import java.util.EventListener;

public interface EventHandler<T extends AppEvent> extends
        EventListener {
     boolean handle(
            T event);
}
