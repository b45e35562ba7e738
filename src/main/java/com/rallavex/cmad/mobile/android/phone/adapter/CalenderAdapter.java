/*
 * Shows calendar meetings as list rows and starts joining a meeting when a row's join button is
 * tapped. newView inflates a row and caches its four text views in a Holder tag, and bindView
 * fills them from one CalenderData: a title with an in-call marker, local start and end times with
 * the meeting id, and the organizer, all tinted green for in-call items. The join button calls
 * joinConference, which branches on whether RpwsInterface reports the device paired. When paired,
 * it stores the join info with setJoinInfo and then either asks to hang up a different active call
 * or opens ByodCceConference. When not paired, it builds a protocol-prefixed dial string and hands
 * it to RallavexVideoCallReceiver.
 */
package com.rallavex.cmad.mobile.android.phone.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallavex.cmad.call.data.CallType;
import com.rallavex.cmad.mobile.android.RallavexVideoCallReceiver;
import com.rallavex.cmad.mobile.android.common.SettingUtil;
import com.rallavex.cmad.mobile.android.gatekeeper.NotificationCenter;
import com.rallavex.cmad.mobile.android.phone.ByodCceConference;
import com.rallavex.cmad.mobile.android.phone.lib.R;
import com.rallavex.cmad.mobile.android.phone.model.CallData;
import com.rallavex.cmad.mobile.android.phone.model.CallInfo;
import com.rallavex.cmad.mobile.android.phone.model.response.MeetingCalenderRsp.CalenderData;
import com.rallavex.cmad.mobile.android.phone.webinterface.RpwsInterface;
import app.util.StringUtils;
import com.rallavex.cmad.mobile.android.util.Utils;
import com.rallavex.cmad.mobile.android.widget.DensityUtil;
import com.rallavex.cmad.mobile.android.widget.PSimpleAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Logger;

public class CalenderAdapter extends PSimpleAdapter<CalenderData>{

	private static final Logger LOGGER = Logger.getLogger(CalenderAdapter.class.getName());
	
	public CalenderAdapter(Context context, List<CalenderData> list) {
		super(context, list);
	}
	
	@Override
	protected View newView(Context context, ViewGroup vg) {
		// Inflating with a null root means the row's own root layout parameters from the XML are
		// not resolved against vg.
		View view  = LayoutInflater.from(context).inflate(R.layout.calender_list_item, null);
		Holder h = new Holder();
		h.meetingTitle = (TextView) view.findViewById(R.id.meeting_title);
		h.meetingTimeVmr = (TextView) view.findViewById(R.id.meeting_time_vmr);
		h.meetingOwner = (TextView) view.findViewById(R.id.meeting_owner);
		h.meetingJoin = (TextView) view.findViewById(R.id.meeting_join);
		// The Holder rides on the view's tag so bindView can reach the four views on recycled rows
		// without calling findViewById again.
		view.setTag(h);
		return view;
	}

	@Override
	protected void bindView(View view,final Context context, final CalenderData item, int position) {
		
		Holder h = (Holder)view.getTag();
		
		// The subject is shown as is, even when null or empty, unless the item is in a call; an
		// in-call item without a subject gets the placeholder. For example, an in-call item with
		// subject "Review" shows "Review (" plus the now_status string plus ")".
		if( ( item.subject != null && !item.subject.isEmpty() ) || ! item.isIncall  ){
			if ( item.isIncall ){
				String title = item.subject;
				String status = getContext().getString(R.string.now_status);
				h.meetingTitle.setText(title + " (" + status + ")" );
			}else{
				h.meetingTitle.setText(item.subject);
			}
		}else{
			h.meetingTitle.setText(R.string.meeting_title_place_holder);
		}
		// In-call text is opaque green 0xFF37B34A. Middle truncation keeps the trailing status
		// suffix visible when an in-call title is too long.
		h.meetingTitle.setTextColor(item.isIncall? 0xFF37B34A: context.getResources().getColor(android.R.color.black));
		h.meetingTitle.setEllipsize(item.isIncall ? TextUtils.TruncateAt.MIDDLE  : TextUtils.TruncateAt.END);
		
		// Builds "start - end (id)", for example "9:00 - 10:00 (91000)". The " - " separator and
		// the parentheses are added only when text already precedes them, so an item with only a
		// meeting id shows just "91000".
		StringBuilder timeVmr = new StringBuilder();
		if(item.start != null){
			timeVmr.append(formatTime(item.start));
		}
		if(item.end != null){
			if( timeVmr.length()>0 ){
				timeVmr.append(" - ");
			}
			timeVmr.append(formatTime(item.end));
		}
		if(item.vmrOptions != null){
			String vmr = createMeetingId(item);
			if( !StringUtils.isEmpty(vmr) ){
				if ( timeVmr.length()> 0 ){
					timeVmr.append(" (" + vmr +")" );
				}else{
					timeVmr.append(vmr);
				}
			}
		}
		
		// The line is hidden when there are no times and no meeting id, so it takes no space.
		if( timeVmr.length() > 0 ){
			h.meetingTimeVmr.setVisibility(View.VISIBLE);
			h.meetingTimeVmr.setText(timeVmr.toString());
		}else{
			h.meetingTimeVmr.setVisibility(View.GONE);
		}
		
		h.meetingTimeVmr.setTextColor(item.isIncall ? 0xFF37B34A: context.getResources().getColor(android.R.color.black) );
		
		if(item.organizer != null && item.organizer.name != null ){
			h.meetingOwner.setVisibility(View.VISIBLE);
			h.meetingOwner.setText( item.organizer.name );
		}else{
			h.meetingOwner.setVisibility(View.GONE);
		}
		
		h.meetingOwner.setTextColor(!item.isIncall? context.getResources().getColor(android.R.color.black) : 0xFF37B34A  );
		// A new listener is attached on every bind so that it captures the item now bound to this
		// recycled row.
		h.meetingJoin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				joinConference( item );
			}
		});
		
		// The null check must come first, because createMeetingId dereferences vmrOptions. Since a
		// disabled button takes no clicks, joinConference runs only for items with vmrOptions and
		// a non-empty meeting id.
		if( item.vmrOptions == null || StringUtils.isEmpty( createMeetingId(item) ) ){
			h.meetingJoin.setEnabled(false);
		}else{
			h.meetingJoin.setEnabled(true);
		}
		
		// Padding is given in dp and converted to pixels for this screen: 12dp left and right, 8dp
		// top and bottom.
		h.meetingJoin.setPadding(DensityUtil.dip2px(getContext(), 12),
				 DensityUtil.dip2px(getContext(), 8),
				 DensityUtil.dip2px(getContext(), 12), 
				 DensityUtil.dip2px(getContext(), 8));
	}

	/**
	 * Relies on item.vmrOptions being non-null, which the enabled state set in bindView ensures.
	 */
	private void joinConference(final CalenderData item){
		RpwsInterface rpInstance = RpwsInterface.getInstance(getContext().getApplicationContext());
		if(rpInstance.isByodPaired()){  //paired to cce
			
			String dialString = createDialString(item);
			LOGGER.info("dialString=" + dialString);
			// isAvaliableToCall shows an alert and returns false when there is no network or the
			// dial string is blank, so nothing below runs.
			if( isAvaliableToCall(getContext(), dialString) ){
				String pinCode = "";
				// The chair passcode wins over the meeting passcode. If both are empty, the
				// meeting passcode value is used as is.
				if(! StringUtils.isEmpty(item.vmrOptions.chairPasscode) ){
					pinCode = item.vmrOptions.chairPasscode;
				}else{
					pinCode = item.vmrOptions.meetingPasscode;
				}
				
				String meetingId = createMeetingId(item); 
				LOGGER.info("meetingId=" + meetingId);
				// Join info is stored before the active-call check, so it is already set even when
				// the hang-up dialog is shown instead.
				rpInstance.setJoinInfo(meetingId, pinCode, dialString);
				CallInfo callInfo = rpInstance.getCallInfo();
				if(callInfo != null){
					String vmr = getVmrFromDestinationCall(callInfo.destinationCall);
					// Prompts only when a call is active and its destination id differs from this
					// meeting's id. For example, destination "sip:2000@host" gives "2000"; against
					// meeting id "91000" the dialog is shown, while against "2000" the conference
					// screen opens directly.
					if( callInfo.isInCall && !StringUtils.isEmpty(vmr) && !StringUtils.isEmpty(meetingId) &&
							!vmr.equals(meetingId) ){
						showHangupDialog(item);
						return;
					}
				}
				
				Intent intent = new Intent(getContext(), ByodCceConference.class);
				intent.putExtra("DIAL_STRING", dialString);
				intent.putExtra("VMR", meetingId);
				intent.putExtra("MEETING_PIN", pinCode);
				intent.putExtra("TITLE", item.subject);
				intent.putExtra("LOCATION", item.location);
				getContext().startActivity(intent);
			}
		
		}else{  //not paired to cce
			// Unpaired joins include the passcode in the dial string itself rather than passing it
			// separately.
			String dialString = createNoneCCEDialString(item);
			// the dial string may carry the meeting passcode, so it is not logged
			LOGGER.info("none_cce_dialString created");
			dialToCallIfNoPair(getContext(), dialString);
		}
		
	}
	
	/**
	 * Concatenates dialinPrefix, vmr and dialinPostfix, skipping empty pieces. For example, prefix
	 * "9", vmr "1000" and no postfix give "91000". With all pieces empty the result is "".
	 * Requires non-null vmrOptions.
	 */
	private String createMeetingId(CalenderData item){
		StringBuilder result = new StringBuilder();
		if(!StringUtils.isEmpty(item.vmrOptions.dialinPrefix)){
			result.append(item.vmrOptions.dialinPrefix);
		}
		if(!StringUtils.isEmpty(item.vmrOptions.vmr)){
			result.append(item.vmrOptions.vmr);
		}
		if(!StringUtils.isEmpty(item.vmrOptions.dialinPostfix)){
			result.append(item.vmrOptions.dialinPostfix);
		}
		
		return result.toString();
	}
	
	/**
	 * Same as createMeetingId but without dialinPostfix, so prefix "9" and vmr "1000" give "91000"
	 * even when a postfix is set.
	 */
	private String createDialString(CalenderData item){
		StringBuilder result = new StringBuilder();
		if(!StringUtils.isEmpty(item.vmrOptions.dialinPrefix)){
			result.append(item.vmrOptions.dialinPrefix);
		}
		if(!StringUtils.isEmpty(item.vmrOptions.vmr)){
			result.append(item.vmrOptions.vmr);
		}
		return result.toString();
	}
	
	private String createNoneCCEDialString(CalenderData item){
		StringBuilder result = new StringBuilder();
		if("sip".equals(item.vmrOptions.signallingPrefix)){
			result.append("sip:");
			if(!StringUtils.isEmpty(item.vmrOptions.dialinPrefix)){
				result.append(item.vmrOptions.dialinPrefix);
			}
			if(!StringUtils.isEmpty(item.vmrOptions.vmr)){
				result.append(item.vmrOptions.vmr);
			}
			if(!StringUtils.isEmpty(item.vmrOptions.dialinPostfix)){
				result.append(item.vmrOptions.dialinPostfix);
			}
			if(!StringUtils.isEmpty(item.vmrOptions.chairPasscode)){
				result.append("**");
				result.append(item.vmrOptions.chairPasscode);
			}else if(!StringUtils.isEmpty(item.vmrOptions.meetingPasscode)){
				result.append("**");
				result.append(item.vmrOptions.meetingPasscode);
			}
			
			if(!StringUtils.isEmpty(item.vmrOptions.signallingPostfix)){
				result.append(item.vmrOptions.signallingPostfix);
			}
		}else if("h323".equals(item.vmrOptions.signallingPrefix)){
			result.append("h323:");
			if(!StringUtils.isEmpty(item.vmrOptions.dialinPrefix)){
				result.append(item.vmrOptions.dialinPrefix);
			}
			if(!StringUtils.isEmpty(item.vmrOptions.vmr)){
				result.append(item.vmrOptions.vmr);
			}
			if(!StringUtils.isEmpty(item.vmrOptions.chairPasscode)){
				result.append("##");
				result.append(item.vmrOptions.chairPasscode);
			}else if(!StringUtils.isEmpty(item.vmrOptions.meetingPasscode)){
				result.append("##");
				result.append(item.vmrOptions.meetingPasscode);
			}
			if(!StringUtils.isEmpty(item.vmrOptions.dialinPostfix)){
				result.append(item.vmrOptions.dialinPostfix);
			}
			if(!StringUtils.isEmpty(item.vmrOptions.signallingPostfix)){
				result.append(item.vmrOptions.signallingPostfix);
			}
		}else{
			if(!StringUtils.isEmpty(item.vmrOptions.dialinPrefix)){
				result.append(item.vmrOptions.dialinPrefix);
			}
			if(!StringUtils.isEmpty(item.vmrOptions.vmr)){
				result.append(item.vmrOptions.vmr);
			}
			if(!StringUtils.isEmpty(item.vmrOptions.dialinPostfix)){
				result.append(item.vmrOptions.dialinPostfix);
			}
		}
		return result.toString();
	}
	
	
	/**
	 * Returns the text between the first ':' and the first '@', e.g. "sip:1000@host" gives "1000".
	 * With no ':' before the '@' it starts at 0, and with no '@' it runs to the end. Empty or null input gives
	 * null.
	 */
	private String getVmrFromDestinationCall(String calldestination){
		if(StringUtils.isEmpty(calldestination)){
			return null;
		}
		int start = calldestination.indexOf(":") + 1;
		int end = calldestination.indexOf("@");
		if( end == -1){
			end = calldestination.length();
		}
		// For example, "1000@host:5060" has '@' at 4 and ':' at 9, so start is 10, greater than 4,
		// and resets to 0, giving "1000".
		if( start > end ){
			start = 0;
		}
		return calldestination.substring(start, end);
	}
	
	/**
	 * Parses a UTC timestamp with milliseconds and a literal 'Z', then prints it in the device's
	 * zone, using 24-hour or 12-hour form per the user's setting. For example, time part
	 * T14:05:00.000Z on a UTC-zoned device gives "14:05" or "2:05 PM". A parse failure returns "",
	 * so bindView then treats that time as absent.
	 */
	private String formatTime(String startDate){
		SimpleDateFormat origFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		origFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		long startTime = 0;
		Date date = null;
		try {
			date = origFormat.parse(startDate);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		
		SimpleDateFormat formate = new SimpleDateFormat(DateFormat.is24HourFormat(getContext()) ? "HH:mm" : "h:mm aa");
		formate.setTimeZone(TimeZone.getDefault());
		startTime = date.getTime();
		String result = formate.format(startTime);
		return result;
	}
	
	/**
	 * The dialog can't be dismissed by back or an outside touch; Cancel simply closes it.
	 */
	private void showHangupDialog( final CalenderData item ){
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
		AlertDialog dialog = dialogBuilder.setTitle(R.string.join_meeting)
			.setMessage(R.string.hangup_first_join_meeting_message)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// OK copies the meeting's dial fields and details into a CallData and stores
					// it on RpwsInterface before hanging up, then sets the hang-up-first flag.
					CallData callData = new CallData();
					callData.vmr = item.vmrOptions.vmr;
					callData.chairPasscode = item.vmrOptions.chairPasscode;
					callData.dialinPostfix = item.vmrOptions.dialinPostfix;
					callData.dialinPrefix = item.vmrOptions.dialinPrefix;
					callData.signallingPrefix = item.vmrOptions.signallingPrefix;
					callData.signallingPostfix = item.vmrOptions.signallingPostfix;
					callData.start = item.start;
					callData.end = item.end;	
					callData.meetingPasscode = item.vmrOptions.meetingPasscode;
					callData.location = item.location;
					callData.subject = item.subject;
					
					RpwsInterface rpwsInstance = RpwsInterface.getInstance(getContext().getApplicationContext());
					rpwsInstance.setCallData(callData);
					rpwsInstance.hangup();
					rpwsInstance.setHangupFirst(true);
				}
			}).setNegativeButton(android.R.string.cancel, null).setCancelable(false).create();
		dialog.show();
	}
	
	/**
	 * The network check runs before the dial-string check, so with no network the user sees only
	 * the network alert. The trim affects only this check; callers pass the untrimmed string on.
	 */
	private boolean isAvaliableToCall(Context context, String dialno) {
        // No active network or no IP address?
        ConnectivityManager cn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cn.getActiveNetworkInfo();

        if (net == null || !NotificationCenter.getInstance().isIPAvailable()) {
            Utils.alert(context, context.getResources().getString(R.string.CMAD_NO_NETWORK));
            LOGGER.info("get network return null or IP is not available, return");
            return false;
        }

        // no number
        if (dialno != null) {
            dialno = dialno.trim();
        }

        if (dialno == null || dialno.length() == 0) {
            Utils.alert(context, context.getResources().getString(R.string.ADDR_NEEDED));
            LOGGER.info("No dial number... return");
            return false;
        }

        return true;
    }
	
	/**
	 * Splits off a scheme at the first ':' to pick the call type. For example, "sip:1000@host**42"
	 * dials "1000@host**42" as SIP. An unknown scheme is still stripped, but the default type is
	 * used. A string of only "sip:" leaves "", which isAvaliableToCall rejects with an alert.
	 */
	private void dialToCallIfNoPair(Context context, String dialno) {
        LOGGER.info("DialToCallIfNoPair()------------------enter.");

        Intent intent = new Intent("com.rallavex.cmad.mobile.android.intent.VIDEO_CALL");
        String calltype = null;

        int i = dialno.indexOf(":");
        if (i == -1) {
            // No call type prefix: call using default call type
            calltype = getCallType();
        } else {
            String sCallTypePrefix = dialno.substring(0, i);
            // set calltype to SIP or H.323 according to call type prefix
            if ("SIP".equalsIgnoreCase(sCallTypePrefix)) {
                calltype = "rallavex.videocall.calltype.sip";
            } else if ("H323".equalsIgnoreCase(sCallTypePrefix)) {
                calltype = "rallavex.videocall.calltype.h323";
            } else {
                // Unknown call type prefix: call using default call type
                calltype = getCallType();
            }

            // parse the dial string, remove type prefix (e.g., "sip:123@456" to
            // "123@456")
            dialno = dialno.substring(i + 1);
        }

        if (isAvaliableToCall(context, dialno)) {
            // Trimmed here again because isAvaliableToCall's trim does not carry back to this
            // variable.
            intent.putExtra("rallavex.videocall.dialnumber", dialno.trim());
            intent.putExtra("rallavex.videocall.calltype", calltype);
            intent.putExtra("rallavex.videocall.callrate", SettingUtil.getCallingRate());
            intent.setPackage(context.getPackageName());
            RallavexVideoCallReceiver.startVideoCall(context, intent.getExtras());
        }
        LOGGER.info("DialToCallIfNoPair()------------------exit.");
    }
	
	/**
	 * When both SIP and the gatekeeper are enabled, H.323 is chosen only if the default call type
	 * setting equals CallType.H323.toString(); any other value picks SIP. With neither enabled it
	 * returns null, and null is then put in the intent as the call type.
	 */
	private String getCallType(){
		boolean isEnableSip = SettingUtil.isEnalbeSIP();
		boolean isEnableGK = SettingUtil.isEnableGK();
		
		if(isEnableSip && isEnableGK){
			String defaultCallType = SettingUtil.getDefaultCalltype();
			if(CallType.H323.toString().equals(defaultCallType)){
				return "rallavex.videocall.calltype.h323";
			}
			
			return "rallavex.videocall.calltype.sip";
			
		}else if(isEnableSip){
			return "rallavex.videocall.calltype.sip";
		}else if(isEnableGK){
			return "rallavex.videocall.calltype.h323";
		}
		
		return null;
	}
	
	/**
	 * Row views cached by newView and read back in bindView.
	 */
	private static class Holder{
		public TextView meetingTitle;
		public TextView meetingTimeVmr;
		public TextView meetingOwner;
		public TextView meetingJoin;
	}
}
