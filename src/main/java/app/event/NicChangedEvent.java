/*
 * Event of type NicChangedEvent carrying a network address string, which toString appends to the
 * base description.
 */
package app.event;

public final class NicChangedEvent
    extends CmadEvent
{
    public final String netAddress;

    public NicChangedEvent(final String netAddress) {
        super("NicChangedEvent");
        this.netAddress = netAddress;
    }

    @Override
    public final String toString()
    {
        return (super.toString() + ";netAddress = " + netAddress);
    }
}
