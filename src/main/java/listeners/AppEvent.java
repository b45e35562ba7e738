/*
 * Base event type for the EventBus, where the source is whatever object raised the event.
 */
package listeners;

import java.util.EventObject;

public class AppEvent extends EventObject {

    public AppEvent(Object source) {
        super(source);
    }

}
