/*
 * Joins a meeting through the shared RpwsController and drives the room's controls. onCreate reads
 * the meeting details from its intent, wires the buttons, registers this activity as a listener
 * and calls sendJoin. The controller then calls onStateChanged and onEvent, which update the
 * screen or close it. Mute, volume and recording clicks are posted to the controller as JSON or
 * action commands. The controller's WebView is attached to root_view in onResume and detached in
 * onPause. A PIN request opens the keypad with request code 0, and its result rejoins with the PIN
 * entered.
 */
package com.rallavex.cmad.mobile.android.phone;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallavex.cmad.mobile.android.phone.model.HangUpOptions;
import com.rallavex.cmad.mobile.android.phone.model.request.EpSetRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.request.SelectViewRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.response.DisconnectedRep;
import com.rallavex.cmad.mobile.android.phone.model.response.EpDisconnectRep;
import com.rallavex.cmad.mobile.android.phone.model.response.EpSetRep;
import com.rallavex.cmad.mobile.android.phone.model.response.MeetingStatusNotificationRep;
import com.rallavex.cmad.mobile.android.phone.model.response.StatusIndicationRep;
import com.rallavex.cmad.mobile.android.phone.model.response.StatusRep;

import ui.adapter.HangUpAdapter;
import app.bridge.RpwsController;
import app.data.CallState;
import app.model3.CallEvent;
import app.model3.ConnectingState;
import app.model3.ErrorState;
import app.model3.ExitState;
import app.model3.PausedState;
import app.model3.UnknownState;
import app.slidetab.ClickConfirmListener;
import event.ChairpersonHangUpEvent;
import events.VolumeRangeEvent;
import app.quavevel.RpwsAction;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.logging.Logger;

public class ByodCceConference extends Activity implements RpwsController.RpwsListener {
	public final static Logger LOG = Logger.getLogger(ByodCceConference.class.getSimpleName());
	/**
	 * Set in onCreate; nearly every handler here reads its state, paired flag or eventState.
	 */
	public RpwsController conferenceController;
	public int participants;
	public TextView p2pHangupButton;
	public TextView p2pMuteButton;
	public TextView p2pVolumeButton;
	public TextView muteButton;
	public TextView hangupButton;
	public TextView recordButton;
	public TextView roasterButton;
	public TextView volumeButton;
	public TextView recordingPromote;
	public TextView dialingText;
	public ImageView roasterIndication;
	public SeekBar volumeSeek;
	public LinearLayout volumeBar;
	public LinearLayout inMeetingLayout;
	public Chronometer meetingTimer;
	public String location;
	public String vmr;
	public String title;
	public String meetingPin;
	public TextView titleText;
	public AlertDialog hangUpDialog;
	/**
	 * Follows the meeting's Recording notifications. It picks whether the record button sends
	 * start or stop, and it is passed on to the roster.
	 */
	public boolean recording = false;

	/**
	 * Message 0 hides the volume bar and deselects its button. It is posted 3000 ms after the bar
	 * opens or after a touch on the seek bar ends. A new touch removes it, so the bar stays up
	 * while the user drags.
	 */
	public Handler hideHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				volumeButton.setSelected(false);
				volumeBar.setVisibility(View.INVISIBLE);
			}
		};
	};

	public SeekBar.OnSeekBarChangeListener volumeChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			RpwsController.logger.info("[BYOD performance check point] adjust volume start");
			EpSetRequestParams request = new EpSetRequestParams();
			request.commonCceUserInfo = conferenceController.userInfo();
			EpSetRequestParams.SetVolume command = new EpSetRequestParams.SetVolume();
			command.value = "setVolume";
			command.volumeLevel = seekBar.getProgress();
			request.requests = new ArrayList<>();
			request.requests.add(command);
			conferenceController.postCommand(JSON.toJSONString(request), RpwsAction.EPCTRL_SET);

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		}
	};

	public View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				hideHandler.removeMessages(0);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				hideHandler.removeMessages(0);
				hideHandler.sendEmptyMessageDelayed(0, 3000);
				break;
			}
			// Returning false leaves the touch to the seek bar, so dragging still works.
			return false;
		}
	};

	public View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.p2p_epctrl_btn_mute:
			case R.id.epctrl_btn_mute:
				RpwsController.logger.info("[BYOD performance check point] mute/unmute audio start");
				EpSetRequestParams request = new EpSetRequestParams();
				request.commonCceUserInfo = conferenceController.userInfo();
				EpSetRequestParams.MuteAudio command = new EpSetRequestParams.MuteAudio();
				command.value = "muteAudio";
				// The requested state is the opposite of the button's selection. The button itself
				// is not flipped here; it changes only when an EpSetRep confirms with status 200.
				command.isMute = !muteButton.isSelected();
				request.requests = new ArrayList<>();
				request.requests.add(command);
				conferenceController.postCommand(JSON.toJSONString(request), RpwsAction.EPCTRL_SET);
				break;
			case R.id.p2p_epctrl_btn_volume:
			case R.id.epctrl_btn_volume:
				// Hiding by click leaves any pending message 0; when it fires, it only hides the
				// bar again.
				volumeButton.setSelected(!volumeButton.isSelected());
				if (volumeBar.getVisibility() == View.INVISIBLE) {
					volumeBar.setVisibility(View.VISIBLE);
					hideHandler.removeMessages(0);
					hideHandler.sendEmptyMessageDelayed(0, 3000);
				} else {
					volumeBar.setVisibility(View.INVISIBLE);
				}
				break;
			case R.id.epctrl_btn_hangup:
			case R.id.p2p_epctrl_btn_hangup:
				// In state 6 the click leaves the meeting, sets state 5 locally and closes. In
				// state 7 it asks through the hang-up dialog. In any other state it does nothing,
				// and onBackPressed behaves the same way.
				if (conferenceController.state == 6) {
					conferenceController.sendLeave();
					conferenceController.state = 5;
					finish();
				} else if (conferenceController.state == 7) {
					showHangUpDialog();
				}
				break;
			case R.id.epctrl_btn_record:
				// The command body is empty; recording itself is updated only when the Recording
				// notification arrives.
				if (recording) {
					conferenceController.postCommand("", RpwsAction.MTCTRL_STOP_RECORDING);
				} else {
					conferenceController.postCommand("", RpwsAction.MTCTRL_START_RECORDING);
				}
				break;
			case R.id.epctrl_btn_roaster:
				// Opening the roster clears its change indicator, drops the title's click listener
				// and restores the title. A SELECT_VIEW request is posted before RoasterActivity
				// starts.
				roasterIndication.setVisibility(View.INVISIBLE);
				titleText.setOnClickListener(null);
				titleText.setText(title);
				conferenceController.postRequest(new SelectViewRequestParams(), RpwsAction.SELECT_VIEW);

				Intent intent = new Intent(ByodCceConference.this, RoasterActivity.class);
				intent.putExtra("MEETING_RECORDING", recording);
				intent.putExtra("TITLE", title);
				intent.putExtra("VMR", vmr);
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onStateChanged(int state) {
		// Only -3, -11 and -15 are handled, each with a toast and finish: -3 and -11 share
		// join_meeting_failed, and -15 uses RPD_PPCIP_FAREND_BUSY. Every other state returns
		// without any change.
		int resId = -1;
		switch (state) {
		case -3:
		case -11:
			resId = R.string.join_meeting_failed;
			break;
		case -15:
			resId = R.string.RPD_PPCIP_FAREND_BUSY;
			break;
		default:
			return;
		}
		Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void onEvent(CallEvent event) {
		// The room is in the meeting: by click-to-join, or dialled in by the meeting (a room
		// without endpoint control).
		if (event instanceof ConnectingState || (event instanceof MeetingStatusNotificationRep
				&& "DialedEpJoined".equalsIgnoreCase(((MeetingStatusNotificationRep) event).value.type))) {
			// The join time is kept on the controller and used as the chronometer's base, so the
			// timer counts from the moment of joining.
			conferenceController.timestamp = SystemClock.elapsedRealtime();
			meetingTimer.setBase(conferenceController.timestamp);
			meetingTimer.start();
			// Mute and volume need endpoint control of the room.
			volumeButton.setEnabled(conferenceController.paired);
			dialingText.setVisibility(View.GONE);
			inMeetingLayout.setVisibility(View.VISIBLE);
			p2pVolumeButton.setEnabled(conferenceController.paired);
			roasterButton.setEnabled(true);
			recordButton.setEnabled(true);
			if (recording) {
				recordingPromote.setVisibility(View.VISIBLE);
				recordButton.setSelected(true);
				recordButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.epctrl_start_recording), null, null);
			} else {
				recordingPromote.setVisibility(View.INVISIBLE);
				recordButton.setSelected(false);
				recordButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.epctrl_stop_recording), null, null);
			}
			// setMax comes before setProgress so the volume is not clamped to the old maximum.
			CallState s = conferenceController.eventState;
			muteButton.setEnabled(conferenceController.paired);
			muteButton.setSelected(false);
			p2pMuteButton.setEnabled(conferenceController.paired);
			p2pMuteButton.setSelected(false);
			volumeSeek.setMax(s.maxVolume);
			volumeSeek.setProgress(s.volume);
		} else if (event instanceof StatusRep) {
			StatusRep e = (StatusRep) event;
		} else if (event instanceof PausedState) {
			PausedState e = (PausedState) event;
		} else if (event instanceof StatusIndicationRep || event instanceof UnknownState) {
			// Volume is refreshed on every status, and in state 7 the mute buttons are deselected.
			// Status 5 with connectionState 0 is taken as a hang-up by the other side, logged as
			// HANG_UP_BY_OTHER, broadcast with HANG_UP_BY 1, and the screen closes.
			CallState s = conferenceController.eventState;
			volumeSeek.setProgress(s.volume);
			if(conferenceController.state == 7) {
				muteButton.setSelected(false);
				p2pMuteButton.setSelected(false);
				
			}
			if(s.status == 5 && s.connectionState == 0) {
				LOG.info("show isInCall=false HANG_UP_BY_OTHER in byodcce");
				Intent intent = new Intent("com.rallavex.cmad.mobile.android.phone.hang_up");
				intent.putExtra("HANG_UP_BY", 1);
				sendBroadcast(intent);
				finish();
			}
		} else if (event instanceof MeetingStatusNotificationRep) {
			// DialedEpJoined notifications never reach this branch, because the first branch takes
			// them.
			MeetingStatusNotificationRep e = (MeetingStatusNotificationRep) event;
			if ("Recording".equalsIgnoreCase(e.value.type)) {
				// The cast expects every Recording notification to carry a RecordingValue item.
				recording = ((MeetingStatusNotificationRep.RecordingValue) e.value.item).status;
				recordingPromote.setVisibility(recording ? View.VISIBLE : View.INVISIBLE);
				recordButton.setSelected(recording);
				recordButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(recording ? R.drawable.epctrl_start_recording : R.drawable.epctrl_stop_recording), null, null);
			} else if ("Joined".equalsIgnoreCase(e.value.type) || "Left".equalsIgnoreCase(e.value.type)) {
				// The roster changed: its indicator shows until the roster is opened.
				roasterIndication.setVisibility(View.VISIBLE);
			}
		} else if (event instanceof ChairpersonHangUpEvent) {
			// Dropped by the chairperson: HANG_UP_BY 2, as the roster tells it.
			Intent intent = new Intent("com.rallavex.cmad.mobile.android.phone.hang_up");
			intent.putExtra("HANG_UP_BY", 2);
			sendBroadcast(intent);
			finish();
		} else if (event instanceof EpSetRep) {
			// A mute the room took turns the mute buttons over.
			for (EpSetRep.Response r : ((EpSetRep) event).value.responses) {
				// Each successful muteAudio response flips the state once. Two in one event flip
				// it twice, back to where it began, and the p2p button always copies the main one.
				if ("muteAudio".equals(r.commandType) && r.commonResponse != null && r.commonResponse.httpStatus == 200) {
					muteButton.setSelected(!muteButton.isSelected());
					p2pMuteButton.setSelected(muteButton.isSelected());
				}
			}
		} else if (event instanceof ErrorState && isPinError((ErrorState) event)) {
			// The meeting asks for its PIN: the keypad, with the wrong-PIN prompt after a wrong one.
			Intent intent = new Intent(this, DialerDtmfActivity.class);
			intent.putExtra("TITLE", title);
			intent.putExtra("VMR", vmr);
			// The extra is true only for MEA_ERROR_INVALID_MEETING_PIN and false for a missing
			// PIN.
			intent.putExtra("VALID_MEETING_PIN", "MEA_ERROR_INVALID_MEETING_PIN".equalsIgnoreCase(((ErrorState) event).value.error.errorKey));
			startActivityForResult(intent, 0);
		} else if (event instanceof ExitState) {
			ExitState e = (ExitState) event;
			finish();
		} else if (event instanceof VolumeRangeEvent) {
			VolumeRangeEvent e = (VolumeRangeEvent) event;
			CallState s = conferenceController.eventState;
			volumeSeek.setMax(s.maxVolume);
		} else if (event instanceof EpDisconnectRep || event instanceof DisconnectedRep || event instanceof ErrorState) {
			finish();
		}
	}

	/**
	 * A null value, error or key gives a null key, which matches neither constant, so the result
	 * is false.
	 */
	public static boolean isPinError(ErrorState error) {
		String key = error.value == null || error.value.error == null ? null : error.value.error.errorKey;
		return "MEA_ERROR_MISSING_MEETING_PIN".equalsIgnoreCase(key) || "MEA_ERROR_INVALID_MEETING_PIN".equalsIgnoreCase(key);
	}

	/**
	 * Detaching the WebView here lets onResume add it again, because ViewGroup.addView rejects a
	 * view that still has a parent.
	 */
	@Override
	public void onPause() {
		super.onPause();
		((ViewGroup) findViewById(R.id.root_view)).removeView(conferenceController.webView);
	}

	@Override
	public void onResume() {
		super.onResume();
		String s = "vmr=" + vmr + ",title=" + title + ",participants=" + participants + ",location=" + location;
		LOG.info(s);
		((ViewGroup) findViewById(R.id.root_view)).addView(conferenceController.webView, 0, 0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.phone_byod_pair_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.byod_unpair) {
			// Id 0 leads to onCreateDialog, which builds the unpair confirmation.
			showDialog(0);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back does the same as the hang-up button, so in states other than 6 and 7 it is ignored
		// and the screen stays.
		if (conferenceController.state == 6) {
			conferenceController.sendLeave();
			conferenceController.state = 5;
			finish();
		} else if (conferenceController.state == 7) {
			showHangUpDialog();
		}
	}

	@Override
	public void onDestroy() {
		// Removing the listener stops the shared controller from calling into this destroyed
		// activity. Dismissing the dialog keeps its window from outliving the activity.
		LOG.info("Byodcce activity onDestroy");
		super.onDestroy();
		conferenceController.removeListener(this);
		if (hangUpDialog != null) {
			hangUpDialog.dismiss();
			hangUpDialog = null;
		}
	}

	/**
	 * The list order sets the click positions: 0 is hang up, enabled only when paired; 1 is
	 * unpair; 2 is cancel.
	 */
	public void showHangUpDialog() {
		hangUpDialog = new AlertDialog.Builder(this).create();
		hangUpDialog.show();
		Window window = hangUpDialog.getWindow();
		window.setWindowAnimations(R.style.bottom_dialog_enter_exit);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		View hangUpMenu = LayoutInflater.from(this).inflate(R.layout.hang_up_dialog, null);
		ArrayList<HangUpOptions> options = new ArrayList<HangUpOptions>();
		HangUpOptions hangUpOption = new HangUpOptions();
		hangUpOption.hangUpOptions = getString(R.string.RPD_SMARTPAIRING_HANGUP);
		hangUpOption.isOptionsEnabled = conferenceController.paired;
		options.add(hangUpOption);
		HangUpOptions unpairOption = new HangUpOptions();
		unpairOption.hangUpOptions = getString(R.string.SMARTPAIRING_UNPAIR);
		unpairOption.isOptionsEnabled = true;
		options.add(unpairOption);
		HangUpOptions cancelOption = new HangUpOptions();
		cancelOption.hangUpOptions = getString(android.R.string.cancel);
		cancelOption.isOptionsEnabled = true;
		options.add(cancelOption);
		ListView optionList = (ListView) hangUpMenu.findViewById(R.id.hang_up_option_list);
		optionList.setAdapter(new HangUpAdapter(this, options));
		optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every choice first closes the dialog and clears the field, so onDestroy does not
				// dismiss it again.
				hangUpDialog.dismiss();
				hangUpDialog = null;
				switch (position) {
				case 0:
					// sendHangUp goes out only when paired, but the HANG_UP_BY 0 broadcast and
					// finish happen either way.
					if (conferenceController.paired) {
						conferenceController.sendHangUp();
					}
					LOG.info("show HANG_UP_BY_SELF in byodcce");
					Intent intent = new Intent("com.rallavex.cmad.mobile.android.phone.hang_up");
					intent.putExtra("HANG_UP_BY", 0);
					sendBroadcast(intent);
					finish();
					break;
				case 1:
					// Unpairing keeps this screen open; cancel, at position 2, only closes the
					// dialog.
					conferenceController.forceUnpair();
					break;

				default:
					break;
				}
			}
		});
		hangUpDialog.setContentView(hangUpMenu);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		final Dialog dialog;
		switch (id) {
		case 0:
			// An empty title falls back to the VMR in the message. Yes goes to a
			// ClickConfirmListener built on this activity, and No only closes the dialog.
			String roomName = StringUtils.isEmpty(title)?vmr:title;
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setMessage(getString(R.string.unpair_room_message_in_meeting, roomName)).setPositiveButton(R.string.RPM_YES, new ClickConfirmListener(this))
			.setNegativeButton(R.string.NO, null);

			dialog = alertDialogBuilder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LOG.info("Byodcce activity onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.byod_cce_conference);
		Intent intent = this.getIntent();
		// Returning before getInstance leaves conferenceController null for this instance.
		if (intent == null) {
			finish();
			return;
		}
		conferenceController = RpwsController.getInstance(getApplicationContext());
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			String locationString = "";
			// The title shows the location name, or its id when the name is empty, and only after
			// the controller has joined; otherwise it is left empty.
			if (conferenceController.joined) {
				locationString = StringUtils.isEmpty(conferenceController.locationInfo.locationName) ? conferenceController.locationInfo.locationId : conferenceController.locationInfo.locationName;
			}
			actionBar.setTitle(locationString);
		}
		// The room dials the calendar's dial string; a number from the dialer is already set.
		if (intent.getStringExtra("DIAL_STRING") != null) {
			conferenceController.lastUrl = intent.getStringExtra("DIAL_STRING");
		}
		vmr = intent.getStringExtra("VMR");
		title = intent.getStringExtra("TITLE");
		// A missing PARTICIPANTS extra gives 0, and it is used only in the onResume log line.
		participants = intent.getIntExtra("PARTICIPANTS", 0);
		location = intent.getStringExtra("LOCATION");
		meetingPin = intent.getStringExtra("MEETING_PIN");
		final ViewGroup epGroup = (ViewGroup) findViewById(R.id.epctrl_panel);
		final ViewGroup p2pGroup = (ViewGroup) findViewById(R.id.p2p_epctrl_panel);
		// The p2p panel starts hidden, though its buttons are still wired to the same click
		// listener.
		p2pGroup.setVisibility(View.GONE);
		p2pVolumeButton = (TextView) findViewById(R.id.p2p_epctrl_btn_volume);
		p2pHangupButton = (TextView) findViewById(R.id.p2p_epctrl_btn_hangup);
		p2pMuteButton = (TextView) findViewById(R.id.p2p_epctrl_btn_mute);
		p2pMuteButton.setOnClickListener(clickListener);
		p2pHangupButton.setOnClickListener(clickListener);
		p2pVolumeButton.setOnClickListener(clickListener);
		dialingText = (TextView) findViewById(R.id.meeting_dialing);
		dialingText.setVisibility(View.VISIBLE);
		dialingText.setText(getString(R.string.dialing_to, vmr));
		roasterIndication = (ImageView) findViewById(R.id.roaster_indication);

		TextView vmrText = (TextView) findViewById(R.id.meeting_vmr);
		vmrText.setText(vmr);
		titleText = (TextView) findViewById(R.id.meeting_title);
		titleText.setText(title);
		meetingTimer = (Chronometer) findViewById(R.id.meeting_time);
		inMeetingLayout = (LinearLayout) findViewById(R.id.in_meeting);
		inMeetingLayout.setVisibility(View.GONE);
		volumeButton = (TextView) findViewById(R.id.epctrl_btn_volume);
		muteButton = (TextView) findViewById(R.id.epctrl_btn_mute);
		recordButton = (TextView) findViewById(R.id.epctrl_btn_record);
		roasterButton = (TextView) findViewById(R.id.epctrl_btn_roaster);
		hangupButton = (TextView) findViewById(R.id.epctrl_btn_hangup);
		volumeButton.setOnClickListener(clickListener);
		muteButton.setOnClickListener(clickListener);
		recordButton.setOnClickListener(clickListener);
		roasterButton.setOnClickListener(clickListener);
		hangupButton.setOnClickListener(clickListener);
		recordingPromote = (TextView) findViewById(R.id.recording_promote);
		volumeBar = (LinearLayout) findViewById(R.id.volume_bar);
		volumeSeek = (SeekBar) findViewById(R.id.volume_seek);
		volumeSeek.setOnSeekBarChangeListener(volumeChangeListener);
		volumeSeek.setOnTouchListener(touchListener);
		// The listener is added before sendJoin, so callbacks caused by the join reach this
		// screen.
		conferenceController.addListener(this);
		conferenceController.sendJoin(vmr, meetingPin);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The keypad result arrives with request code 0. RESULT_OK rejoins with
		// MEETING_PIN_FROM_DIALPAD, or with a null PIN when no data comes back. A cancel closes
		// the screen only if MEETING_PIN_EXIT is true; otherwise the screen stays without
		// rejoining.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				if (data != null) {
					String pin = data.getStringExtra("MEETING_PIN_FROM_DIALPAD");
					conferenceController.sendJoin(vmr, pin);
				} else {
					conferenceController.sendJoin(vmr, null);
				}
				break;
			}
		} else if (resultCode == RESULT_CANCELED) {
			switch (requestCode) {
			case 0:
				if (data != null && data.getBooleanExtra("MEETING_PIN_EXIT", false)) {
					finish();
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
