package com.rallavex.cmad.mobile.android.listener;

import android.view.View;

import com.rallavex.cmad.mobile.android.MainService;

import app.signal.CallSignalSender;

/**
 * Answers the ringing call when its view is clicked.
 */
public class OnAnswerListener implements View.OnClickListener {
	@Override
	public void onClick(View view) {
		((CallSignalSender) MainService.getInstance().getCallController()).answerCall();
	}
}
