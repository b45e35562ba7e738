package com.rallavex.cmad.mobile.android.cloud;

import android.app.Activity;
import android.app.AlertDialog;

import app.call4.CallInfo;

/**
 * The roster of a cloud meeting, shown over the call screen on request: the meeting and the
 * participant the call was set up for.
 */
public class CloudAxisHelper {
	private final Activity activity;
	private CallInfo info;
	private AlertDialog roster;

	public CloudAxisHelper(Activity activity) {
		this.activity = activity;
	}

	public void initRoster(CallInfo info) {
		this.info = info;
	}

	/**
	 * Shows the roster, or hides it when it is showing. Returns true when it is now showing.
	 */
	public boolean switchRosterList() {
		if (roster != null && roster.isShowing()) {
			hideRosterList();
			return false;
		}
		roster = new AlertDialog.Builder(activity).setTitle(info.title)
				.setItems(new String[] { info.displayName }, null).show();
		return true;
	}

	public void hideRosterList() {
		if (roster != null) {
			roster.dismiss();
			roster = null;
		}
	}

	public void destroy() {
		hideRosterList();
		info = null;
	}
}
