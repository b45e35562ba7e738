/*
 * Event with a caller-chosen type and a list of items; clone makes a new ItemsEvent sharing the
 * same list reference.
 */
package app.event;

import java.util.List;

public final class ItemsEvent
    extends CmadEvent
{
    public final List<?> items;

    public ItemsEvent(final String type, final List<?> items) {
        super(type);
        this.items = items;
    }

    @Override
    public final Object clone() {
        return new ItemsEvent(type, items);
    }
}
