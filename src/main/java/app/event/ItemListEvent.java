/*
 * Event with a caller-chosen type and a list of items; clone makes a new event that refers to the
 * same list, not a copy.
 */
package app.event;

import java.util.List;

public final class ItemListEvent
    extends CmadEvent
{
    public final List<?> items;

    public ItemListEvent(final String type, final List<?> items) {
        super(type);
        this.items = items;
    }

    @Override
    public final Object clone() {
        return new ItemListEvent(type, items);
    }
}
