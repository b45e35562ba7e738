/*
 * Event of type feccFlagChanged with a fixed enabled flag. clone returns an ObjectEvent holding
 * the flag as a Boolean under the same type.
 */
package app.event;

public final class FeccFlagChangedEvent extends CmadEvent {

    public final boolean enabled;
    
    public FeccFlagChangedEvent(final boolean enabled) {
        super("feccFlagChanged");
        this.enabled = enabled;
    }
    
    @Override
    public final Object clone() {
        return new ObjectEvent(Boolean.valueOf(enabled), type);
    }

}
