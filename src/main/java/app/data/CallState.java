package app.data;

/**
 * The room system's call state as the widget last reported it. status is the kind of the last
 * report (RpwsController.handleEvent); status 5 with connectionState 0 means the room's call is
 * over, hung up by the far end; volume runs from 0 to maxVolume.
 */
public final class CallState {

    public int status;

    public int connectionState;

    public int volume;

    public int maxVolume;
}
