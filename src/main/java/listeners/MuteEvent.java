/*
 * Event carrying a muted flag, raised by a StatusListener and handled by HangupHandler.
 */
package listeners;

import app.call4.StatusListener;

public final class MuteEvent extends AppEvent {
    public boolean muted;

    public MuteEvent(StatusListener source, boolean muted) {
        super(source);
        this.muted = muted;
    }

}
