/*
 * Static helpers for local contacts and calling. They build a contact's provider URI, load and
 * delete contacts, and decide whether SIP or H.323 calling is possible from the contact's fields
 * plus the SIP and gatekeeper settings. They also pick the dial string for each protocol and start
 * a video call after checking that the chosen call type is enabled. Loading, the id-based checks
 * and deleteContact all go through getContactUri.
 */
package com.rallavex.cmad.mobile.android.phone.contacts;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.rallavex.cmad.call.data.CallType;
import com.rallavex.cmad.mobile.android.RallavexVideoCallReceiver;
import com.rallavex.cmad.mobile.android.activity.LocalContact;
import com.rallavex.cmad.mobile.android.common.SettingUtil;
import com.rallavex.cmad.mobile.android.phone.lib.R;
import com.rallavex.cmad.mobile.android.provider.RealPresenseMobileProviderMetaData;

public class ContactUtil {
	/**
	 * Appends the id as the last path segment of the local contacts content URI, so id 42 gives
	 * CONTENT_URI/42.
	 */
	public static Uri getContactUri(long contactId){
		return ContentUris
				.withAppendedId(
						RealPresenseMobileProviderMetaData.LocalContactsTableMetadata.CONTENT_URI,
						contactId);
	}
	
	public static LocalContact getLocalContact(long contactId, Context ctx) {
		
		Uri uri = ContactUtil.getContactUri(contactId);
		Cursor cursor = ctx.getContentResolver().query(uri, null, null, null,
				null);
		try {
			// Only the first row is parsed; when the query returns no rows the method falls
			// through and returns null.
			if (cursor.moveToNext()) {
				LocalContact rVal = LocalContact.parse(cursor);
				return rVal;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	
	public static boolean canCallSip(long contactId, Context ctx) {

		// Each call runs a fresh provider query; a missing contact yields null, which
		// canCallSip(LocalContact) turns into false.
		LocalContact contact = ContactUtil.getLocalContact(contactId, ctx);
		return canCallSip(contact);
	}
	
	public static boolean canCallH323(long contactId, Context ctx) {

		LocalContact contact = ContactUtil.getLocalContact(contactId, ctx);
		return canCallH323(contact);
	}
	
	public static boolean canCallSip(LocalContact contact) {
		if (contact == null) {
			return false;
		}

		boolean sipCallInfoPresent = !TextUtils.isEmpty(contact.sipUrl);
		boolean sipEnabled = SettingUtil.isEnalbeSIP();

		return sipCallInfoPresent && sipEnabled;
	}
	
	public static boolean canCallH323(LocalContact contact) {
		if (contact == null) {
			return false;
		}
		// Only the extension or the name counts as callable info here; h323Url and ipAddress are
		// ignored, even though getH323CallInfo can fall back to them.
		boolean h323CallInfoPresent = !TextUtils.isEmpty(contact
				.h323Extension)
				|| !TextUtils.isEmpty(contact.h323Name);
		boolean h323Enabled = SettingUtil.isEnableGK();
		return h323CallInfoPresent && h323Enabled;
	}
	
	public static void deleteContact(long contactId, Context ctx) {
				
		Uri uri = ContactUtil.getContactUri(contactId);
		ctx.getContentResolver().delete(uri, null, null);
	}
	
	public static void call(String callType, String dialNumber, Context context){
		// When the call type's protocol is disabled the user sees an alert and no call starts.
		if(!callTypeValidation(context,(CallType.valueFromString(callType)))){
			return;
		}
		Intent callIntent = new Intent("com.rallavex.cmad.mobile.android.intent.VIDEO_CALL");
		callIntent.putExtra("rallavex.videocall.dialnumber", dialNumber);
		callIntent.putExtra("rallavex.videocall.calltype", callType);
		callIntent.putExtra("rallavex.videocall.callrate", SettingUtil.getCallingRate());
		// The intent itself is never sent; only its extras bundle is handed to startVideoCall.
		callIntent.setPackage(context.getPackageName());
		RallavexVideoCallReceiver.startVideoCall(context, callIntent.getExtras());
	}
	
	public static boolean callTypeValidation(Context context, CallType callType){
		
		// Only SIP and H323 are checked; any other call type passes.
		if ( (CallType.SIP == callType) &&(!SettingUtil.isEnalbeSIP())){
				alert(context,context.getResources().getString(R.string.RPM_SIP_DISABLED));
				return false;
		}
		if ( (CallType.H323 == callType) &&(!SettingUtil.isEnableGK())){
			alert(context,context.getResources().getString(R.string.RPM_H323_DISABLED));
			return false;
		}
		return true;
	}
	
	protected static void alert(Context context, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.create().show();
	}
	/**
	 * Return the H323 dialing string with the priority:
	 * h323Extension/h323Url/h323Name/ipAddress
	 */
	public static String getH323CallInfo(LocalContact contact) {
		// contact must not be null. If every field before it is empty, ipAddress is returned as
		// is, even when it is empty or null.
		if (!TextUtils.isEmpty(contact.h323Extension)) {
			return contact.h323Extension;
		}
		if (!TextUtils.isEmpty(contact.h323Url)) {
			return contact.h323Url;
		}
		if (!TextUtils.isEmpty(contact.h323Name)) {
			return contact.h323Name;
		}
		return contact.ipAddress;
	}
	
	/**
	 * Return the SIP dialing string:
	 * sipUrl is priority first, then the ip address
	 */
	public static String getSipCallInfo(LocalContact contact) {
		// contact must not be null; as with the H.323 string, the ipAddress fallback may itself be
		// empty.
		if (!TextUtils.isEmpty(contact.sipUrl)) {
			return contact.sipUrl;
		}
		return contact.ipAddress;
	}

}
