package event;

import app.model3.CallEvent;

/**
 * The meeting's chairperson dropped this room from the meeting.
 */
public final class ChairpersonHangUpEvent extends CallEvent {

}
