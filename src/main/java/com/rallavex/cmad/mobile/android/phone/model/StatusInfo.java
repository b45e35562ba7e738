/*
 * Serializable status record tagged with one CurrentStatus kind. It holds mute flags, volume level
 * and range, call and meeting state, an inactivity flag and a list of capability strings.
 */
package com.rallavex.cmad.mobile.android.phone.model;

import java.io.Serializable;
import java.util.List;

public class StatusInfo implements Serializable {

    public enum CurrentStatus {
        ALL,
        MUTE_AUDIO,
        MUTE_VIDEO,
        VOLUME_LEVEL,
        CALL_STATUS,
        EPCTRL_CAPABILITIES,
        VOLUME_RANGE,
        EP_INACTIVITY,
    }

    public CurrentStatus currentStatus;

    public boolean isAudioMuted;
    public boolean isVideoMuted;
    /**
     * Until set, the volume is 10 within the default range of 0 to 100 given below.
     */
    public int volumeLevel = 10;
    public int maxVolumeLevel = 100;
    public int minVolumeLevel = 0;

    public boolean isInCall;
    public String destinationCall;
    public boolean isInMeeting;
    public boolean isInactive;

    public List<String> epctrlCapabilities;

}
