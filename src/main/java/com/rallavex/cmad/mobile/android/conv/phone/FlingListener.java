/*
 * Callback receiving one FlingDirection for each reported fling.
 */
package com.rallavex.cmad.mobile.android.conv.phone;

public interface FlingListener {
	public void onFling(FlingDirection direction);
	}
