package app.event;

/**
 * The display name of one video channel of the current call.
 */
public final class DisplayNameEvent extends CmadEvent {
    public final int id;
    public final String displayName;

    public DisplayNameEvent(final int id, final String displayName) {
        super("DisplayName");
        this.id = id;
        this.displayName = displayName;
    }
}
