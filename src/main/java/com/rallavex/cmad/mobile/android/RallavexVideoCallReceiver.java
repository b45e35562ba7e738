/*
 * Broadcast receiver that turns an intent's extras into a CallRecord and passes it, with the
 * extras bundle, to VideoCallLauncher to start a video call. A dial number is required, the call
 * type is H323 unless the exact SIP value is given, and a missing or zero rate falls back to the
 * default bandwidth from SettingsManager.
 */
package com.rallavex.cmad.mobile.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.settings.SettingsManager;

import java.util.logging.Logger;

import app.util.VideoCallLauncher;

import app.model2.CallType2;

import app.call4.CallRecord;

public class RallavexVideoCallReceiver extends BroadcastReceiver {
    public static final Logger LOG = Logger.getLogger(RallavexVideoCallReceiver.class.getName());

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        LOG.info("RallavexVideoCallReceiver::OnReceived enter");
        Bundle extras = intent.getExtras();
        // Intents without extras use Bundle.EMPTY, so the dial number check below ends the attempt
        // instead of failing on null.
        startVideoCall(context, extras != null ? extras : Bundle.EMPTY);
    }

    public static void startVideoCall(Context context, Bundle bundle) {
        LOG.info("RallavexVideoCallReceiver::startVideoCall enter");
        String displayName = bundle.getString("rallavex.videocall.displayname");
        LOG.info("The display name is " + displayName);
        String dialNumber = bundle.getString("rallavex.videocall.dialnumber");
        LOG.info("The dial number is " + dialNumber);
        // A null, empty or whitespace-only number stops here without launching anything.
        if (dialNumber == null || dialNumber.trim().length() == 0) {
            LOG.info("no dial number, exit");
            LOG.info("RallavexVideoCallReceiver::startVideoCall exit");
            return;
        }
        String callTypeName = bundle.getString("rallavex.videocall.calltype");
        LOG.info("The call type is " + callTypeName);
        CallType2 callType;
        if (!"rallavex.videocall.calltype.sip".equals(callTypeName)) {
            LOG.info("Because " + callTypeName + " is not SIP call so we think it is H323 call ");
            callType = CallType2.H323;
        } else {
            callType = CallType2.SIP;
        }
        // With a default of 0, a missing rate and an explicit 0 both get the default bandwidth.
        int callRate = bundle.getInt("rallavex.videocall.callrate", 0);
        LOG.info("The call rate is " + callRate);
        if (callRate == 0) {
            callRate = SettingsManager.getDefaultBandwidth();
            LOG.info("Because the call rate is 0 , so we using " + callRate);
        }
        CallRecord callRecord = new CallRecord();
        // Fields are filled as they stand: name gets the dial number, number gets the display
        // name, and state gets the call rate.
        callRecord.name = dialNumber;
        callRecord.number = displayName;
        callRecord.state = callRate;
        callRecord.callType = callType;
        VideoCallLauncher.startVideoCall(context, callRecord, bundle);
        LOG.info("Starting video call");
        LOG.info("RallavexVideoCallReceiver::startVideoCall exit");
    }
}
