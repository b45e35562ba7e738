/*
 * Request carrying user info and a list of settings. Each SetRequest has a value string, and
 * subclasses add a mute flag, camera control fields or a volume level.
 */
package com.rallavex.cmad.mobile.android.phone.model.request;

import java.util.List;

public class EpSetRequestParams extends RequestWithUserInfo {

    public List<SetRequest> requests;

    public static class SetRequest {
        public String value;
    }

    public static class MuteAudio extends SetRequest {
        public boolean isMute;
    }

    public static class CameraControl extends SetRequest {
        public boolean isDiscrete;
        public String camera;
        public String cameraDirection;
    }

    public static class SetVolume extends SetRequest {
        public int volumeLevel;
    }
}
