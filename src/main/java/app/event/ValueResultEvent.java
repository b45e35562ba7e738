/*
 * Event with a caller-chosen type and an arbitrary result object; clone makes a new event sharing
 * the same result reference.
 */
package app.event;

public final class ValueResultEvent
    extends CmadEvent
{
    public final Object result;

    public ValueResultEvent(final Object result, final String type) {
        super(type);
        this.result = result;
    }

    @Override
    public final Object clone() {
        return new ValueResultEvent(result, this.type);
    }
}
