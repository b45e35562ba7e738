package com.rallavex.cmad.mobile.android.activity;

/**
 * Shape tests for video pictures.
 */
public final class ViewDimensions {
	/** True when width and height are in 16:9, in either orientation. */
	public static boolean isView16x9(int width, int height) {
		return width * 9 == height * 16 || height * 9 == width * 16;
	}
}
