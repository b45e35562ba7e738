/*
 * Event with no payload; ExitDialogHandler is one handler for it.
 */
package listeners;

public final class ConfirmEvent extends AppEvent {
    public ConfirmEvent(Object source) {
        super(source);
    }

}
