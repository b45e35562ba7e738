/*
 * Event pairing a caller-chosen type with any object value, with value passed before type; clone
 * shares that same value object.
 */
package app.event;

public final class ObjectEvent
    extends CmadEvent
{
    public final Object value;

    public ObjectEvent(final Object value, final String type) {
        super(type);
        this.value = value;
    }

    @Override
    public final Object clone() {
        return new ObjectEvent(value, type);
    }

}
