/*
 * No-argument callback invoked for a single tap.
 */
package com.rallavex.cmad.mobile.android.conv.phone;

public interface SingleTapListener {
	public void onSingleTap();
	}
