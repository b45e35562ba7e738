/*
 * Shows the in-meeting roster screen: the title, VMR and recording flag from the starting Intent,
 * plus a running meeting timer. The webView of the RpwsController singleton is attached to
 * root_view in onResume and removed in onPause, so it has this screen as its parent only while the
 * screen is in front. As an RpwsListener registered from onCreate to onDestroy, the screen closes
 * on disconnect or exit events and on hang-ups, and hang-ups broadcast the hang_up intent with
 * HANG_UP_BY set to 1 or 2. The menu offers an unpair action behind a confirmation dialog.
 */
package com.rallavex.cmad.mobile.android.phone;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.TextView;

import java.util.logging.Logger;

import app.util.StringUtils;

import com.rallavex.cmad.mobile.android.phone.model.response.DisconnectedRep;
import com.rallavex.cmad.mobile.android.phone.model.response.EpDisconnectRep;
import com.rallavex.cmad.mobile.android.phone.model.response.MeetingStatusNotificationRep;
import com.rallavex.cmad.mobile.android.phone.model.response.StatusRep;

import app.model3.CallEvent;
import event.ChairpersonHangUpEvent;
import app.model3.ExitState;
import app.model3.UnknownState;

import app.bridge.RpwsController;

public class RoasterActivity extends Activity implements RpwsController.RpwsListener {

    public static Logger logger = Logger.getLogger(RoasterActivity.class.getName());

    public TextView recordingIndicator;

    /**
     * Both are kept from the Intent so the unpair dialog can name the room; vmr is used when title
     * is empty.
     */
    public String title;
    public String vmr;

    /**
     * Dispatches on the event's concrete type; the first chain handles connection events, and the
     * chairperson check runs on its own after it.
     */
    @Override
    public void onEvent(CallEvent state) {
    	if (state instanceof StatusRep){
    		// nothing to show for a connected event
    		RpwsController.getInstance(getApplicationContext());
    	}else if (state instanceof UnknownState){
    		// Event code 5 out of a call is broadcast as HANG_UP_BY 1. The chairperson case below uses 2, so
    		// receivers can tell the two apart.
    		if(RpwsController.getInstance(getApplicationContext()).eventState.status == 5
    				&& RpwsController.getInstance(getApplicationContext()).eventState.connectionState == 0){
    			   // Reached only when the controller's last event has status 5 while
    			   // connectionState is 0; other unknown events leave the screen open.
    			   logger.info("show isIncall=false HANG_UP_BY_OTHER in roater");
					final Intent iHangUp = new Intent(
							"com.rallavex.cmad.mobile.android.phone.hang_up");
					iHangUp.putExtra("HANG_UP_BY", 1);
					sendBroadcast(iHangUp);		
				// finish this activity
				finish();
	
			}
    	}else if (state instanceof MeetingStatusNotificationRep){
    		// error events are ignored here
    	}else if (state instanceof EpDisconnectRep ||
    			state instanceof ExitState ||
    			state instanceof DisconnectedRep){
    		// Any disconnect or exit closes the screen without a broadcast.
    		finish();
    	}
    	
    	// Checked apart from the chain above, so it applies whichever of those types the event
    	// also matches.
    	if (state instanceof ChairpersonHangUpEvent) {
    		logger.info("show HANG_UP_BY_CHAIR_PERSON in roaster");
			final Intent iHangUp = new Intent(
					"com.rallavex.cmad.mobile.android.phone.hang_up");
			iHangUp.putExtra("HANG_UP_BY", 2);
			sendBroadcast(iHangUp);
			// finish this activity
			finish();

		}
    }
    
    
	/**
	 * State changes need no action on this screen.
	 */
	@Override
	public void onStateChanged(int state) {
	}
	
    

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.roster_layout);

        // Paired with removeListener in onDestroy, so the controller stops calling this activity
        // once it is destroyed.
        RpwsController.getInstance(getApplicationContext()).addListener(this);

        ActionBar ab = getActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        recordingIndicator = (TextView) findViewById(R.id.indicator_recording);

        Chronometer timestamp = (Chronometer) findViewById(R.id.meeting_time);
        // Chronometer.setBase takes a SystemClock.elapsedRealtime value, so the timer counts from
        // the controller's timestamp and not from when this screen opened.
        timestamp.setBase(RpwsController.getInstance(getApplicationContext()).timestamp);
        timestamp.start();

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra counts as not recording; INVISIBLE hides the indicator but keeps its
            // space in the layout.
            boolean isMeetingRecording = intent.getBooleanExtra(
                    "MEETING_RECORDING", false);
            recordingIndicator.setVisibility(isMeetingRecording ? View.VISIBLE
                    : View.INVISIBLE);

            title = intent.getStringExtra("TITLE");
            ((TextView) findViewById(R.id.meeting_title)).setText(title);

            vmr = intent.getStringExtra("VMR");
            ((TextView) findViewById(R.id.meeting_vmr)).setText(vmr);
        }

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.phone_byod_pair_menu, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        RpwsController.getInstance(getApplicationContext()).removeListener(this);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
        case R.id.byod_unpair:
            String unpairRoomName = title;
            if (StringUtils.isEmpty(title)) {
                unpairRoomName = vmr;
            }

            // Yes forces the unpair and closes the screen; the null negative listener only
            // dismisses the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.unpair_room_message_in_meeting, unpairRoomName))
                    .setPositiveButton(R.string.RPM_YES,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    RpwsController.getInstance(getApplicationContext())
                                            .forceUnpair();

                                    finish();
                                }
                            })
                    .setNegativeButton(R.string.NO, null);
            builder.create().show();

            return true;
        // There is no return in this case, so after finish() the call still reaches the superclass
        // handler below.
        case android.R.id.home:
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();

        RpwsController rpwsController = RpwsController
                .getInstance(getApplicationContext());

        ViewGroup rootView = (ViewGroup) findViewById(R.id.root_view);
        // The shared webView can have only one parent, so it is detached whenever this screen
        // pauses.
        rootView.removeView(rpwsController.webView);
    }

    @Override
    public final void onResume() {
        super.onResume();

        RpwsController rpwsController = RpwsController
                .getInstance(getApplicationContext());
        ViewGroup rootView = (ViewGroup) findViewById(R.id.root_view);
        // Added at full size on every resume, which relies on onPause having removed it, since a
        // view that already has a parent cannot be added again.
        rootView.addView(rpwsController.webView,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
