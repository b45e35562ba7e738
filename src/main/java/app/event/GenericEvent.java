/*
 * Event that carries only its type; clone returns a new GenericEvent of that type.
 */
package app.event;

public final class GenericEvent
    extends CmadEvent
{
    public GenericEvent(final String theType) {
        super(theType);
    }

    @Override
    public final Object clone() {
        return new GenericEvent(type);
    }
}
