/*
 * Event carrying an arbitrary result object under a caller-chosen type; clone makes a new event
 * sharing the same result reference.
 */
package app.event;

public final class ObjectResultEvent
    extends CmadEvent
{
    public final Object result;

    public ObjectResultEvent(final Object result, final String type) {
        super(type);
        this.result = result;
    }

    @Override
    public final Object clone() {
        return new ObjectResultEvent(result, this.type);
    }
}
