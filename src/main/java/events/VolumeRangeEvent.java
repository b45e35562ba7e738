package events;

import app.model3.CallEvent;

/**
 * The room system reported a new volume range; the controller's call state holds the maximum.
 */
public final class VolumeRangeEvent extends CallEvent {

}
