/*
 * Event with a caller-chosen type and an immutable flag; clone copies both into a new FlagEvent.
 */
package app.event;

public final class FlagEvent
    extends CmadEvent
{
    public final boolean flag;

    public FlagEvent(final String type, final boolean flag) {
        super(type);
        this.flag = flag;
    }

    @Override
    public final Object clone() {
        return new FlagEvent(type, flag);
    }
}
