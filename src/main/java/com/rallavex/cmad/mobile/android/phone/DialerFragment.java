/*
 * Runs the dial-pad screen: it collects a destination string, keeps it across instance-state
 * saves, and starts a video call or joins a meeting. Pad buttons inject synthetic key-down events
 * into the digits field, and a text watcher on that field toggles the delete button and reacts to
 * the "#001#" code. The SIP/H323 choice lives in the static m_strCallType, which initCallType,
 * refreshCallType and the radio listener write and which onDialButtonClicked reads. The service
 * binder is obtained in onAttach and released in onDetach, while a status listener registered from
 * onStart to onStop re-evaluates whether dialing is allowed.
 */
package com.rallavex.cmad.mobile.android.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.rallavex.cmad.call.data.CallType;
import com.rallavex.cmad.call.data.prov.ProvisionMode;
import com.rallavex.cmad.mobile.android.IRPService;
import com.rallavex.cmad.mobile.android.RallavexVideoCallReceiver;
import com.rallavex.cmad.mobile.android.StackManager;
import com.rallavex.cmad.mobile.android.common.SettingUtil;
import com.rallavex.cmad.mobile.android.gatekeeper.NotificationCenter;
import com.rallavex.cmad.mobile.android.phone.contacts.SoftkeyUtil;
import com.rallavex.cmad.mobile.android.phone.lib.R;
import com.rallavex.cmad.mobile.android.phone.model.CallData;
import com.rallavex.cmad.mobile.android.phone.model.CallInfo;
import com.rallavex.cmad.mobile.android.phone.webinterface.RpwsInterface;
import com.rallavex.cmad.mobile.android.service.IRPServiceBinder;
import com.rallavex.cmad.mobile.android.service.RPServiceBinderFactory;
import com.rallavex.cmad.mobile.android.status.StatusNotifee;
import com.rallavex.cmad.mobile.android.status.StatusNotification;
import app.util.StringUtils;
import com.rallavex.cmad.mobile.android.util.Utils;

import java.util.logging.Logger;

public class DialerFragment extends Fragment implements android.view.View.OnLongClickListener, android.view.View.OnClickListener{
	/**
	 * Bundle key under which onSaveInstanceState stores the trimmed digits and onActivityCreated
	 * reads them back.
	 */
	public static final String BUNDLE_DIALER_NUM = "dial_num";

	private static final Logger LOGGER = Logger.getLogger(DialerFragment.class.getName());
	/**
	 * Call Type: SIP or H323
	 */
	private static String m_strCallType;
	/**
	 * Receives the synthetic key events from the pad and is read by the dial, save and hang-up
	 * paths.
	 */
	private DigitsEditText m_etDigits;

	/**
	 * Set in onAttach, used by getProvisionMode, then unbound and nulled in onDetach, so it is
	 * only usable while the fragment is attached.
	 */
	private IRPServiceBinder binder;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		binder = RPServiceBinderFactory.getBinder( activity, null );
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Every pad key and action button routes to this fragment's onClick; delete also gets a
		// long-click handler that clears the whole field.
		View v = inflater.inflate(R.layout.phone_dialer, container, false);
		((View) v.findViewById(R.id.one)).setOnClickListener(this);
		((View) v.findViewById(R.id.two)).setOnClickListener(this);
		((View) v.findViewById(R.id.three)).setOnClickListener(this);
		((View) v.findViewById(R.id.four)).setOnClickListener(this);
		((View) v.findViewById(R.id.five)).setOnClickListener(this);
		((View) v.findViewById(R.id.six)).setOnClickListener(this);
		((View) v.findViewById(R.id.seven)).setOnClickListener(this);
		((View) v.findViewById(R.id.eight)).setOnClickListener(this);
		((View) v.findViewById(R.id.nine)).setOnClickListener(this);
		((View) v.findViewById(R.id.period)).setOnClickListener(this);
		((View) v.findViewById(R.id.zero)).setOnClickListener(this);
		((View) v.findViewById(R.id.pound)).setOnClickListener(this);
		((View) v.findViewById(R.id.soft_keyboard)).setOnClickListener(this);
		((View) v.findViewById(R.id.delete_action)).setOnLongClickListener(this);
		((View) v.findViewById(R.id.dial_to_call)).setOnClickListener(this);
		((View) v.findViewById(R.id.delete_action)).setOnClickListener(this);
		
		m_etDigits = (DigitsEditText) v.findViewById(R.id.digits);

		// afterTextChanged also fires for setText calls made by this class, such as the clear
		// after "#001#" and the restore in onActivityCreated.
		m_etDigits.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String dialNum;

				dialNum = s.toString();
				// INVISIBLE rather than GONE keeps the delete button's layout space, so the field
				// does not shift as text appears or disappears.
				if (dialNum != null && !dialNum.isEmpty()) {
					DialerFragment.this.getView().findViewById(R.id.delete_action).setVisibility(View.VISIBLE);
				} else {
					DialerFragment.this.getView().findViewById(R.id.delete_action).setVisibility(View.INVISIBLE);
				}

				// "#001#" toggles simple SDP support
				if (dialNum.equals("#001#")) {
					// The flag is read before it is flipped, so the alert names the new state:
					// enabled before means SDP_DISABLED is shown.
					boolean enableSDP = SettingUtil.isEnableSDP();
					SettingUtil.setBoolean("supportSimpleSDP", !enableSDP);
					if (enableSDP) {
						alert(getResources().getString(R.string.SDP_DISABLED));
					} else {
						alert(getResources().getString(R.string.SDP_ENABLED));
					}
					
					// Reconfigures only after the setting is written; the clear that follows
					// re-enters this watcher with "" and hides the delete button.
					StackManager.getInstance().reconfig();
					m_etDigits.setText("");
				}

			}

		});

		// Takes the inflated view as a parameter because getView() is not yet set while
		// onCreateView is still running.
		initCallType(v);

		return v;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// Load the saved dial_num back to the Digit EditText box.
		if (savedInstanceState != null) {
			// Only a non-blank saved value is restored, and since onSaveInstanceState stores
			// trimmed text, whitespace-only input comes back as "" and is skipped.
			String str = savedInstanceState.getString(BUNDLE_DIALER_NUM);

			if (str != null && str.trim().length() > 0) {
				m_etDigits.setText(str);
				// place the cursor in the text box.
				m_etDigits.requestFocus();
			}

		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		String dialNum;

		dialNum = m_etDigits.getText().toString();

		if (dialNum == null) {
			dialNum = "";
		} else {
			// Stored trimmed, so "  123 " is saved as "123".
			dialNum = dialNum.trim();
		}

		outState.putString(BUNDLE_DIALER_NUM, dialNum);

	}

	@Override
	public void onStart() {
		super.onStart();
		
		// Recomputed on every start because network state and settings can change while the
		// fragment is stopped.
		ImageButton btnDial = (ImageButton) getView().findViewById(R.id.dial_to_call);
		btnDial.setEnabled(isCallPermitted());
		
		refreshCallType();
		
		// Paired with the removal in onStop, so notify, which calls getView(), only runs while the
		// fragment is started.
		NotificationCenter.getInstance().addStatusChangeListener(m_statusChangeListener);
	}

	@Override
	public void onStop() {
		super.onStop();
		NotificationCenter.getInstance().removeStatusChangeListener(m_statusChangeListener);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the soft keyboard opened by the soft_keyboard button, using the digits field's
		// window token.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(m_etDigits.getWindowToken(), 0);
		}
	}
 
	@Override
	public void onDetach() {
		// Unbinds using the activity while it is still attached, before the superclass finishes
		// detaching.
		binder.unbind( getActivity() );
		binder = null;
		
		super.onDetach();
	}

	private boolean isCallPermitted() {
		NotificationCenter center = NotificationCenter.getInstance();
		
		// Dialing requires IP availability, at least one of SIP or gatekeeper enabled, and a
		// provision mode other than Provisioning. A missing service reports SignedOut, which still
		// counts as permitted.
		boolean transportEnabled = SettingUtil.isEnalbeSIP() || SettingUtil.isEnableGK();
		return center.isIPAvailable() && transportEnabled && (getProvisionMode() != ProvisionMode.Provisioning.ordinal());
	}

	private int getProvisionMode() {
		// SignedOut is the fallback returned when the service is null or the remote call throws.
		int result = ProvisionMode.SignedOut.ordinal();
		
		try {
			IRPService cmadService = binder.getService();
			
			if (null == cmadService) {
				LOGGER.info("!!!!!!!!!!! getProvisionMode, IRPService is null !!!!!!!!!!!!! ");
			} else {
				result = cmadService.getProvisionMode();
			}
		} catch (RemoteException e) {
			LOGGER.info("getProvisionMode, RemoteException: " + e);
		}
		
		return result;
	}
	
	void playTone(int tone) {
	}

	private void keyPressed(int keyCode) {
		// Sends only a down event, letting the digits field handle the key as it would a hardware
		// key press.
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		m_etDigits.onKeyDown(keyCode, event);
	}
	
	/**
	 * Paired: the group is hidden and the type is left as it was. Both transports enabled: the
	 * group is shown and restored from the stored default, H323 only on an exact match and SIP
	 * otherwise. One transport: the group is hidden and the type follows it. Neither: hidden and
	 * unchanged.
	 */
	private void initCallType(View v){
		boolean enableSip  =  SettingUtil.isEnalbeSIP();
		boolean enableGK   =  SettingUtil.isEnableGK();
		RadioGroup radioGrp = (RadioGroup)  v.findViewById(R.id.rg_calltype);
		// if byod paired, don't show call type
		if(RpwsInterface.getInstance(getActivity().getApplicationContext()).isByodPaired()){
			radioGrp.setVisibility(View.GONE);
		} else {
			if (enableSip && enableGK){
				radioGrp.setVisibility(View.VISIBLE);
				
				String calltype = SettingUtil.getDefaultCalltype();
				
				if (CallType.H323.toString().equals(calltype)) {
					m_strCallType =  "rallavex.videocall.calltype.h323";
					radioGrp.check(R.id.rb_h323);
				}else{
					m_strCallType =  "rallavex.videocall.calltype.sip";
					radioGrp.check(R.id.rb_sip);
				}
		
			}else {
				radioGrp.setVisibility(View.GONE);
				
				if (enableSip) {
					m_strCallType = "rallavex.videocall.calltype.sip";
				} else if(enableGK){
					m_strCallType =  "rallavex.videocall.calltype.h323";
				}
			}
		}
			
			// Attached after the initial check() calls, so restoring the selection here does not
			// re-save the default; later user choices persist it and update the static type.
			radioGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// The initial value is overwritten on both branches.
					String type=CallType.SIP.toString();
					if (checkedId == R.id.rb_sip) {
						type=CallType.SIP.toString();
						m_strCallType = "rallavex.videocall.calltype.sip";
					} else {
						type=CallType.H323.toString();
						m_strCallType = "rallavex.videocall.calltype.h323";
					}
					SettingUtil.setDefaultCalltype(type);
				}
			});
	}
	
	/**
	 * Makes the same decisions as initCallType against the current view, but reloads the default
	 * only when the group was not already visible, so a visible selection is not reset on each
	 * restart or status notification.
	 */
	private void refreshCallType(){
		boolean enableSip  =  SettingUtil.isEnalbeSIP();
		boolean enableGK   =  SettingUtil.isEnableGK();
		RadioGroup radioGrp = (RadioGroup)  getView().findViewById(R.id.rg_calltype);
		
		// if byod paired, don't show call type
		if (RpwsInterface.getInstance(getActivity().getApplicationContext()).isByodPaired()) {
			radioGrp.setVisibility(View.GONE);
		} else if(enableSip && enableGK){
			if(radioGrp.getVisibility()!=View.VISIBLE){
				radioGrp.setVisibility(View.VISIBLE);
				String calltype = SettingUtil.getDefaultCalltype();
				if (CallType.H323.toString().equals(calltype)) {
					m_strCallType =  "rallavex.videocall.calltype.h323";
					radioGrp.check(R.id.rb_h323);
				}else{
					m_strCallType =  "rallavex.videocall.calltype.sip";
					radioGrp.check(R.id.rb_sip);
				}
			}
		}else {
			radioGrp.setVisibility(View.GONE);
			
			if (enableSip) {
				m_strCallType = "rallavex.videocall.calltype.sip";
			} else if(enableGK){
				m_strCallType =  "rallavex.videocall.calltype.h323";
			}
		}
	}
	
	@Override
	public boolean onLongClick(View v) {
		
		int viewId = v.getId();
		// Returning true consumes the long click, so no single-character delete click follows the
		// clear.
		if(viewId == R.id.delete_action) {
			m_etDigits.setText("");
		}
		return true;
	}
	
	/**
	 * Handle clicks on the dial pad keys and the action buttons.
	 */
	@Override
	public void onClick(View v) {

		int viewId = v.getId();
		
		// Each pad key plays a tone and then injects its key code; period uses tone 10 and pound
		// tone 11.
		if (viewId == R.id.one) {
			playTone(1);
			keyPressed(KeyEvent.KEYCODE_1);
		} else if (viewId == R.id.two) {
			playTone(2);
			keyPressed(KeyEvent.KEYCODE_2);
		} else if (viewId == R.id.three) {
			playTone(3);
			keyPressed(KeyEvent.KEYCODE_3);
		} else if (viewId == R.id.four) {
			playTone(4);
			keyPressed(KeyEvent.KEYCODE_4);
		} else if (viewId == R.id.five) {
			playTone(5);
			keyPressed(KeyEvent.KEYCODE_5);
		} else if (viewId == R.id.six) {
			playTone(6);
			keyPressed(KeyEvent.KEYCODE_6);
		} else if (viewId == R.id.seven) {
			playTone(7);
			keyPressed(KeyEvent.KEYCODE_7);
		} else if (viewId == R.id.eight) {
			playTone(8);
			keyPressed(KeyEvent.KEYCODE_8);
		} else if (viewId == R.id.nine) {
			playTone(9);
			keyPressed(KeyEvent.KEYCODE_9);
		} else if (viewId == R.id.zero) {
			playTone(0);
			keyPressed(KeyEvent.KEYCODE_0);
		} else if (viewId == R.id.pound) {
			playTone(11);
			keyPressed(KeyEvent.KEYCODE_POUND);
		} else if (viewId == R.id.period) {
			playTone(10);
			keyPressed(KeyEvent.KEYCODE_PERIOD);
		} 
		else if (viewId == R.id.delete_action) {
			keyPressed(KeyEvent.KEYCODE_DEL);
		} else if (viewId == R.id.dial_to_call) {
			onDialButtonClicked();
		} else if (viewId == R.id.soft_keyboard) {
			// The field is focused first so the keyboard that is shown types into it.
			m_etDigits.requestFocus();
			SoftkeyUtil.showSoftKey(getActivity());
		}		
	}

	protected void alert(String msg) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setMessage(msg);
		dialog.create().show();
	}

	private void showHangupDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

		dialog.setTitle(R.string.join_meeting)
		      .setMessage(R.string.hangup_first_join_meeting_message)
		      .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CallData data = new CallData();
				data.signallingPrefix = getSignallingPrefixFromDestinationCall(m_etDigits.getText().toString().trim());
				data.signallingPostfix = getSignallingPostfixFromDestinationCall(m_etDigits.getText().toString().trim());
				data.vmr = getVmrFromDestinationCall(m_etDigits.getText().toString().trim());
				
				RpwsInterface rpwsInterface= RpwsInterface.getInstance(getActivity().getApplicationContext());
				rpwsInterface.setCallData(data);
				rpwsInterface.hangup();
				rpwsInterface.setHangupFirst(true);			}
		})
		      .setNegativeButton(android.R.string.cancel, null)
		      .setCancelable(false);

		dialog.create().show();
	}

	/**
	 * Checks run in order: network, non-blank number, paired join path, phone idle, and then
	 * call-type parsing before the call starts.
	 */
	private void onDialButtonClicked() {
		LOGGER.info("onDialButtonClicked()------------------enter.");
		
		//Check network connection is active first
		ConnectivityManager conManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo netInfo = conManager.getActiveNetworkInfo();
		// Both an active system network and NotificationCenter's IP availability are required.
		if (netInfo == null || !NotificationCenter.getInstance().isIPAvailable() ) {
			Utils.alert(getActivity(),getResources().getString(R.string.CMAD_NO_NETWORK));	
			LOGGER.info("get network return null or IP is not available, return");
			return;
		}
		
		String dialNum = m_etDigits.getText().toString();

		if (null != dialNum) {
			dialNum = dialNum.trim();
		}

		// warn if the dial number is blank
		if (null == dialNum || dialNum.length() == 0) {
			Utils.alert(getActivity(),getResources().getString(R.string.ADDR_NEEDED));
			LOGGER.info("No dial number... return");
			return;
		}
		
		// The paired path skips the phone-idle check and the call-type parsing and joins by VMR
		// instead.
		if(RpwsInterface.getInstance(getActivity().getApplicationContext()).isByodPaired()){ // if byod paired, join the meeting
			//check if two meetings info are different and are in call 
			CallInfo callInfo = RpwsInterface.getInstance(getActivity().getApplicationContext()).getCallInfo();
			
			if (null != callInfo) {
				String vmr1 = getVmrFromDestinationCall(callInfo.destinationCall);
				String vmr2 = getVmrFromDestinationCall(m_etDigits.getText().toString().trim());
				
				// Prompts only when a call is active and both VMRs are non-empty and differ; the
				// same meeting, or an unknown one, falls through to join again.
				if (callInfo.isInCall && !StringUtils.isEmpty(vmr1) && !StringUtils.isEmpty(vmr2) && !vmr1.equals(vmr2)) {
					showHangupDialog();
					return;
				}
			}
				
			// For example "sip:4455@host" gives meeting number "4455", which is passed both as the
			// meeting number and as the VMR extra.
			String meetingNo = getVmrFromDestinationCall(m_etDigits.getText().toString().trim());
			
			RpwsInterface.getInstance(getActivity().getApplicationContext()).setJoinInfo(meetingNo, null, meetingNo);
					
			Intent intent = new Intent(getActivity(),ByodCceConference.class);
			intent.putExtra("VMR", meetingNo);
			startActivity(intent);
			
			return;
		}
		
		TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		// A cellular call in any non-idle state blocks dialing out.
		if (tm.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
			alert(getResources().getString(R.string.BUSY_CAN_NOT_DIAL_OUT));
			LOGGER.info("is in a call, cannot dial out.... return");
			return;
		}
		
		// an explicit "SIP:" or "H323:" prefix overrides the selected call type
		String strCallType = null;
		// "h323:1000" dials "1000" as H323; an unrecognized prefix such as "host:5060" keeps the
		// whole string and uses the selected call type, as does a number with no colon.
		int index = dialNum.indexOf(":");
		if (index == -1)
			strCallType = DialerFragment.m_strCallType;
		else {
			String signalStr = dialNum.substring(0, index);
			if ("SIP".equalsIgnoreCase(signalStr)) {
				dialNum = dialNum.substring(index + 1, dialNum.length());
				strCallType = "rallavex.videocall.calltype.sip";
			} else if ("H323".equalsIgnoreCase(signalStr)) {
				dialNum = dialNum.substring(index + 1, dialNum.length());
				strCallType = "rallavex.videocall.calltype.h323";
			} else {
				strCallType = DialerFragment.m_strCallType;
			}
		}

		// The intent only gathers the extras; startVideoCall receives the bundle, not the intent.
		Intent intent = new Intent("com.rallavex.cmad.mobile.android.intent.VIDEO_CALL");
		intent.putExtra("rallavex.videocall.dialnumber", dialNum);
		intent.putExtra("rallavex.videocall.calltype", strCallType);
		intent.putExtra("rallavex.videocall.callrate", SettingUtil.getCallingRate());

		intent.setPackage(getActivity().getApplicationContext().getPackageName());
		RallavexVideoCallReceiver.startVideoCall(getActivity().getApplicationContext(), intent.getExtras());
	}
	
	/**
	 * Text before the first ':' ("sip:1@h" gives "sip"); null for empty input or when there is no
	 * colon.
	 */
	private String getSignallingPrefixFromDestinationCall(String destinationCall) {
		if (StringUtils.isEmpty(destinationCall)) {
			return null;
		}
		
		int index1 = destinationCall.indexOf(":");
		if (index1 == -1) {
			return null;
		}
		
		return destinationCall.substring(0, index1);
	}
	
	private String getSignallingPostfixFromDestinationCall(String destinationCall) {
		if (StringUtils.isEmpty(destinationCall)) {
			return null;
		}
		
		int index2 = destinationCall.indexOf("@");
		if (index2 == -1) {
			return null;
		}
		
		return destinationCall.substring(index2);
	}
	
	/**
	 * Returns the text between the first ':' and the first '@', each bound falling back to the
	 * start or the end: "sip:123@host" gives "123", and "123" gives "123". A first ':' that comes
	 * after the first '@' is ignored.
	 */
	private String getVmrFromDestinationCall(String destinationCall) {
		if (StringUtils.isEmpty(destinationCall)) {
			return null;
		}
		
		int index1 = destinationCall.indexOf(":");
		int index2 = destinationCall.indexOf("@");
		if (index2 == -1) {
			index2 = destinationCall.length();
		}
		// For "a@b:c", index1 is 3 and index2 is 1, so index1 is reset to -1 and the result is
		// "a".
		if (index1 > index2) {
			index1 = -1;
		}
		
		return destinationCall.substring(index1 + 1, index2);
	}
	
	/**
	 * Uses getView(), which relies on the listener being registered only between onStart and
	 * onStop.
	 */
	private StatusNotifee m_statusChangeListener = new StatusNotifee() {

        @Override
		public void notify(StatusNotification notification) {
        	LOGGER.info("StatusNotifee.notify()------enter.");
        	
        	ImageButton btnDial = (ImageButton) getView().findViewById(R.id.dial_to_call);
        	btnDial.setEnabled(isCallPermitted());
        	refreshCallType();
        	
        	LOGGER.info("StatusNotifee.notify()------leave.");
        }
		
	};
}
