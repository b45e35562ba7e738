/*
 * Maps each event class to an ordered handler list and dispatches an event along that list until a
 * handler returns false; callers add handlers by editing the list that getListeners returns.
 */
package listeners;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class EventBus {
    public HashMap listeners = new HashMap();

    /**
     * shortcut to cast/init list
     */
    public final <T extends AppEvent> List<EventHandler<T>> getListeners(
            Class<T> event) {
        List<EventHandler<T>> set = (List<EventHandler<T>>) listeners
                .get(event);
        // The list is created and stored lazily, so later calls share and mutate the same list.
        if (set == null) {
            set = new LinkedList<EventHandler<T>>();
            listeners.put(event, set);
        }
        return set;
    }

    /**
     * fire event; stop once an event handler returns false
     */
    public final <T extends AppEvent> void dispatch(
            Class<T> event, T data) {
        if (listeners.isEmpty() || listeners.get(event) == null) return;
        for (Iterator<EventHandler<T>> i = getListeners(event).iterator(); i
                .hasNext();) {
            // A false return skips every later handler in the list.
            if (!i.next().handle(data)) break;
        }
    }

    public final <T extends AppEvent> void removeListener(
            Class<T> event, EventHandler<T> listener) {
        // For an event class with no list yet, this stores an empty one.
        getListeners(event).remove(listener);
    }
}
