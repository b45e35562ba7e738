package app.data;

/**
 * The room system's call state as the widget last reported it. status 5 means the far end hung
 * up; volume runs from 0 to maxVolume.
 */
public final class CallState {

    public int status;

    public int connectionState;

    public int volume;

    public int maxVolume;
}
