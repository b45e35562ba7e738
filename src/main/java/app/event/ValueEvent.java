/*
 * Event with a caller-chosen type and a string value, both fixed; toString prints the simple class
 * name, the type and the value.
 */
package app.event;

public final class ValueEvent
    extends CmadEvent
{
    public final String value;

    public ValueEvent(final String type, final String value) {
        super(type);
        this.value = value;
    }

    @Override
    public final String toString() {
        return ValueEvent.class.getSimpleName() + ":{type: " + this.type + ", value: " + this.value + "}";
    }
}
