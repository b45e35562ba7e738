/*
 * Holds one call-history row as public fields. They are filled either by column name from a
 * call-log cursor, or from a CallInfo together with the current CallSession held by MainService.
 */
package app.model2;

import app.call4.CallSession;
import call.info.CallInfo;
import calllog.CallLogCursor;
import com.rallavex.cmad.mobile.android.MainService;

/**
 * A call history entry, filled either from a call log cursor or from the current call.
 */
public final class CallHistoryEntry {

	public String displayName;
	public String h323Extension;
	
	public String h323Name;
	
	public String h323Url;
	
	public String ipAddress;
	
	public String sipUrl;
	
	public String date;
	
	public CallType2 callType;
	
	public String callStatus;
	
	public int callRate;
	public String callDirection;
	
	public long startMillis;
	public long endMillis;
	
	/**
	 * Reads the row at the cursor's current position. startMillis and endMillis are never set by
	 * this constructor.
	 */
	public CallHistoryEntry(CallLogCursor cursor) {
		this.displayName = cursor.getString(cursor.getColumnIndex("display_name"));
		this.ipAddress = cursor.getString(cursor.getColumnIndex("ip"));
		this.h323Extension = cursor.getString(cursor.getColumnIndex("h_323_extension"));
		this.h323Name = cursor.getString(cursor.getColumnIndex("h_323_name"));
		this.h323Url = cursor.getString(cursor.getColumnIndex("h_323_url"));
		this.sipUrl = cursor.getString(cursor.getColumnIndex("sip_url"));
		this.date = cursor.getString(cursor.getColumnIndex("date"));
		// call_rate is read as text and parsed, so a null or non-numeric value throws
		// NumberFormatException.
		this.callRate = Integer.parseInt(cursor.getString(cursor.getColumnIndex("call_rate")));
		this.callDirection = cursor.getString(cursor.getColumnIndex("call_direction"));
		// "H323" or "H.323" gives H323, "SIP" gives SIP, and anything else, including null, gives
		// AUTO.
		this.callType = CallType2.fromString(cursor.getString(cursor.getColumnIndex("call_type")));
		this.callStatus = cursor.getString(cursor.getColumnIndex("call_status"));
	}
	
	/**
	 * A null callInfo leaves every field at its default.
	 */
	public CallHistoryEntry(CallInfo callInfo) {
		if (callInfo != null) {
			this.displayName = callInfo.displayName;
			this.h323Name = callInfo.h323Alias;
			// The E.164 number goes into h323Extension.
			this.h323Extension = callInfo.e164Number;
			this.ipAddress = callInfo.ipAddress;
			this.sipUrl = callInfo.sipAddress;
			
			// Needs MainService's callSession, including its startTime, to be set. The date is
			// that start time as a GMT string.
			CallSession call = MainService.getInstance().callSession;
			this.date = call.startTime.toGMTString();
			this.callType = call.callTypeValue;
			this.callRate = call.callRate;
			// direction 1 marks an incoming call
			this.callDirection = call.direction == 1 ? CallDirection.INCOMING.toString() : CallDirection.OUTGOING.toString();
		}
	}

}
