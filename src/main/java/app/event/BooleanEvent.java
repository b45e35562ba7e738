/*
 * Event with a caller-chosen type and a mutable boolean flag; clone builds a new BooleanEvent from
 * the current type and flag.
 */
package app.event;

public final class BooleanEvent
    extends CmadEvent
{
    public boolean flag;

    public BooleanEvent(final String type, final boolean flag) {
        super(type);
        this.flag = flag;
    }

    @Override
    public final Object clone() {
        return new BooleanEvent(type, flag);
    }
}
