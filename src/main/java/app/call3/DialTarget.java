/*
 * Serializable dial target holding contact fields and dial addresses: IP, H.323 extension, name
 * and URL, and SIP URL. It is built either from a database cursor row, copying each column by
 * name, or from a call history entry. From a history entry it copies the addresses and, for
 * outgoing calls, sorts the display name into one address field. matchesPattern compiles its regex
 * on every call and rejects empty subjects.
 */
package app.call3;

import android.database.Cursor;

import app.model2.CallHistoryEntry;
import app.model2.CallType2;
import app.util.StringUtils;

import java.io.Serializable;
import java.util.regex.Pattern;

public final class DialTarget implements Serializable {

	/**
	 * Shared instance whose id is 0 and whose contact and address fields are all null.
	 */
	public static final DialTarget EMPTY = new DialTarget();
	
	public DialTarget() { }
	
	public DialTarget(CallHistoryEntry callHistoryEntry) {
		ip = callHistoryEntry.ipAddress;
		h323Extension = callHistoryEntry.h323Extension;
		h323Name = callHistoryEntry.h323Name;
		h323Url = callHistoryEntry.h323Url;
		sipUrl = callHistoryEntry.sipUrl;
		
		// Only outgoing entries reclassify displayName; other entries keep the copied addresses
		// unchanged.
		if (callHistoryEntry.callDirection.equals("Call Out")) {
			String displayName = callHistoryEntry.displayName;
			String callType = callHistoryEntry.callType.toString();
			
			if (matchesPattern(displayName, "^(([0-9]|[1-9][0-9]|1[0-9][0-9]|2([0-4][0-9]|5[0-5]))\\.){3}([0-9]|[1-9][0-9]|1[0-9][0-9]|2([0-4][0-9]|5[0-5]))$") ||
				matchesPattern(displayName, "^(([0-9]|[1-9][0-9]|1[0-9][0-9]|2([0-4][0-9]|5[0-5]))\\.){3}([0-9]|[1-9][0-9]|1[0-9][0-9]|2([0-4][0-9]|5[0-5]))##[0-9]+$")) {
				ip = displayName;
			} else if (CallType2.H323.toString().equals(callType)) {
				if (!(matchesPattern(displayName, "^.*[A-Za-z].*$"))) {
					// Digits containing at least one nonzero digit, optionally followed by
					// ##digits, become the extension, as with "1234" or "12##3". A value such as
					// "000" falls through to h323Name.
					if (matchesPattern(displayName, "^([0-9]*[1-9][0-9]*)$") || matchesPattern(displayName, "^([0-9]*[1-9][0-9]*)##[0-9]+$")) {
						h323Extension = displayName;
					} else if (matchesPattern(displayName, "^.*(h323:){1}.*$")) {
						h323Url = displayName;
					} else {
						h323Name = displayName;
					}
				} else if (matchesPattern(displayName, "^.*(h323:){1}.*$")) {
					h323Url = displayName;
				} else {
					h323Name = displayName;
				}
			} else {
				// For calls that are not H.323, any display name that is not an IP address is kept
				// as a SIP URL.
				sipUrl = displayName;
			}
		}
	}
	
	public static boolean matchesPattern(String subject, String regex) {
		// An empty subject never matches, so an empty displayName skips every pattern branch.
		if (StringUtils.isEmpty(subject)) {
			return false;
		}
		return Pattern.compile(regex).matcher(subject).matches();
	}
	
	public static DialTarget fromCursor(Cursor cursor) {
		DialTarget result = new DialTarget();
		
		// Each field comes from the column with the matching snake_case name in the current cursor
		// row.
		result.id = cursor.getLong(cursor.getColumnIndex("_id"));
		result.displayName = cursor.getString(cursor.getColumnIndex("display_name"));
		result.title = cursor.getString(cursor.getColumnIndex("title"));
		result.phone = cursor.getString(cursor.getColumnIndex("phone"));
		result.email = cursor.getString(cursor.getColumnIndex("email"));
		result.location = cursor.getString(cursor.getColumnIndex("location"));
		result.deviceName = cursor.getString(cursor.getColumnIndex("device_name"));
		result.commonUniqueId = cursor.getString(cursor.getColumnIndex("common_unique_id"));
		result.ip = cursor.getString(cursor.getColumnIndex("ip"));
		result.h323Extension = cursor.getString(cursor.getColumnIndex("h_323_extension"));
		result.h323Name = cursor.getString(cursor.getColumnIndex("h_323_name"));
		result.h323Url = cursor.getString(cursor.getColumnIndex("h_323_url"));
		result.sipUrl = cursor.getString(cursor.getColumnIndex("sip_url"));
		
		return result;
	}
	
	public long id;
	public String displayName;
	public String title;
	public String phone;
	public String email;
	public String location;
	public String deviceName;
	public String commonUniqueId;
	public String ip;
	public String h323Extension;
	public String h323Name;
	public String h323Url;
	public String sipUrl;
}
