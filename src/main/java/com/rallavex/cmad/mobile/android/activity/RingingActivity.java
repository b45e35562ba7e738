/*
 * Call activity that plays either a local ringtone or an early-media channel on the service while
 * a call rings. The ringing flag makes startRinging and stopRinging do nothing when repeated.
 * callToSwitch, read from the launching intent, forces the local-ringtone path and skips the
 * call-state check. ringtonePlayer holds the player between the two calls and is released and
 * cleared on stop.
 */
package com.rallavex.cmad.mobile.android.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.RemoteException;

import com.rallavex.cmad.mobile.android.MainService;
import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.mobile.android.util.RingUtils;

import app.model2.CallType2;
import app.call3.CallVideoActivity;

import java.util.logging.Logger;

public class RingingActivity extends CallVideoActivity {
    public static final Logger LOG2 = Logger.getLogger(RingingActivity.class
            .getName());
    public boolean ringing = false;
    public boolean callToSwitch = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	 MainService.ringingActivityCreated.set(true);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        LOG2.severe("oncreate ringing activity");
        MainService.ringingActivityCreated.set(true);
		if (intent != null) {
			// The extra defaults to false, so callToSwitch is true only when the launcher sets it.
			callToSwitch = intent
					.getBooleanExtra(
							"com.rallavex.cmad.mobile.android.activity.RallavexVideoCallActivity.CALLTO_SWITCH",
							false);
		}
    }

    public final void startRinging(boolean b) {
        if (ringing) {
            return;
        }
        if (!callToSwitch) {
			// When direction is 2 and the call is SIP, the service's early-media channel is opened
			// instead of playing the local ring. b is passed through as the channel's last
			// argument.
			boolean isEarlyMedia = getCallState().direction == 2
					&& getCallState().callType == CallType2.SIP;
			if(isEarlyMedia) {
				try {
					getService().openChannel(
							"EARLY_MEDIA", true, 60,b);
				} catch (RemoteException e) {
					LOG2.warning("could not open early media channel: " + e);
					// Returning before ringing is set leaves the flag false, so a later call can
					// try again.
					return;
				}
			} else {
				ringtonePlayer = RingUtils.beginToRing(this, R.raw.ring);
			}
		} else {
			// In switch mode a player that already exists is reused instead of starting a second
			// one.
			if (ringtonePlayer == null) {
				ringtonePlayer = RingUtils.beginToRing(this, R.raw.ring);
			}
		}
        ringing = true;
    }

    public final void stopRinging() {
        if (!ringing) {
            return;
        }
        if (!callToSwitch) {
			boolean isEarlyMedia = getCallState().direction == 2
					&& getCallState().callType == CallType2.SIP;
			if (isEarlyMedia) {
				try {
					getService().openChannel(
							"EARLY_MEDIA", false, 60,
							false);
				} catch (RemoteException e) {
				}
			} else {
				if (ringtonePlayer != null) {
					RingUtils.releaseRingtone(ringtonePlayer);
					ringtonePlayer = null;
				}
			}
		} else {
			if (ringtonePlayer != null) {
				RingUtils.releaseRingtone(ringtonePlayer);
				ringtonePlayer = null;
			}
		}

        ringing = false;
    }

    public MediaPlayer ringtonePlayer;

}
