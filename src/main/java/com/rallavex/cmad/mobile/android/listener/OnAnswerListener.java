package com.rallavex.cmad.mobile.android.listener;

import android.os.RemoteException;
import android.view.View;

import java.util.logging.Logger;

import app.device.AppGlobals;

/**
 * The Answer button of an incoming call: asks the service to answer the current session's call.
 * Screens extend it to update their views before the answer goes out.
 */
public class OnAnswerListener implements View.OnClickListener {
    private static final Logger LOGGER = Logger.getLogger(OnAnswerListener.class.getName());

    @Override
    public void onClick(View view) {
        try {
            AppGlobals.getCallManager().answerCall();
        } catch (RemoteException e) {
            LOGGER.warning("answer failed: " + e);
        }
    }
}
