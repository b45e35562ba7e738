/*
 * Event of type SVCRefreshActiveSpeaker telling whether the speaker with speakerId is active; both
 * values are fixed at construction.
 */
package app.event;

public final class ActiveSpeakerEvent
    extends CmadEvent
{
    public final boolean active;
    public final int speakerId;

    public ActiveSpeakerEvent(final int speakerId, final boolean active) {
        super("SVCRefreshActiveSpeaker");
        this.speakerId = speakerId;
        this.active = active;
    }
}
