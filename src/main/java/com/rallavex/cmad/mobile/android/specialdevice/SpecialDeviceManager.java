package com.rallavex.cmad.mobile.android.specialdevice;

import com.rallavex.cmad.mobile.android.audio.AudioSource;

/**
 * Groups of devices that need special handling in a call.
 */
public final class SpecialDeviceManager {
	/** Devices whose own echo canceller is used (AudioSource.bUsingBuildInAEC). */
	public static final int USE_BUILD_IN_AEC_GROUP = 1;
	/** Devices whose wide camera preview is scaled by height; no device is listed. */
	public static final int CAMERA_PREVIEW_RESIZE = 2;

	public static boolean deviceIsInGroup(int group) {
		return group == USE_BUILD_IN_AEC_GROUP && AudioSource.bUsingBuildInAEC;
	}
}
