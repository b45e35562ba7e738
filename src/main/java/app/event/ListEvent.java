/*
 * Event with a caller-chosen type and a list; clone gives the new ListEvent the same list
 * reference.
 */
package app.event;

import java.util.List;

public final class ListEvent
    extends CmadEvent
{
    public final List<?> list;

    public ListEvent(final String type, final List<?> list) {
        super(type);
        this.list = list;
    }

    @Override
    public final Object clone() {
        return new ListEvent(type, list);
    }
}
