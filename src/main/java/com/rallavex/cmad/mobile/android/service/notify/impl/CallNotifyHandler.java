/*
 * Delivers call events on the thread of the Looper passed in: each message's obj is handed, with
 * the application instance, to LauncherHelper.sendEvent.
 */
package com.rallavex.cmad.mobile.android.service.notify.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rallavex.cmad.call.events.CMADEvent;
import com.rallavex.cmad.mobile.android.BaseApplication;
import com.rallavex.cmad.mobile.android.util.LauncherHelper;

public class CallNotifyHandler extends Handler {

	public CallNotifyHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		// msg.what is never read, so every message code takes this same path; obj must be a
		// CMADEvent or null, or the cast throws ClassCastException on the looper thread.
		LauncherHelper.sendEvent(BaseApplication.getInstance(), (CMADEvent) msg.obj);
	}

	/**
	 * The codes fall into two ranges, 0 to 5 and 1000 to 1004.
	 */
	public static class Messages {
		public static final int CN_INCOMING_CALL = 0;
		public static final int CN_TERMINAL_STATUS_CHANGE = 1;
		public static final int CN_SET_AUDIO_ONLY = 2;
		public static final int CN_SET_CONTENT_STATUS = 3;
		public static final int CN_SHOW_NO_VIDEO = 4;
		public static final int CN_FE_MUTE_CHANGE = 5;
		public static final int CN_PROV_RESULT = 1000;
		public static final int CN_CONTACTS_RESULT  = 1001;
		public static final int CN_REG_STATUS_CHANGE = 1002;
		public static final int CN_DIRECTORY_SERVICE = 1003;
		public static final int CN_NIC_CHANGE = 1004;
	}
}
