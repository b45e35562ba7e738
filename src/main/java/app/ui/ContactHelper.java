/*
 * Static helpers for contact screens: a settings check for the call protocol, a call launcher that
 * runs that check first, a display-string picker for dial targets and a loader for one local
 * contact. A blocked protocol is reported to the user through showMessage.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.model2.CallType2;
import app.call3.DialTarget;
import app.settings.SettingsManager;

import com.rallavex.cmad.mobile.android.RallavexVideoCallReceiver;
import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.mobile.android.provider.RealPresenseMobileContract;

public final class ContactHelper {

	public static void showMessage(Activity context, String warning) {
		// Message only: the dialog has no title and no buttons.
		AlertDialog.Builder mWarningDialog = new AlertDialog.Builder(context);
		mWarningDialog.setMessage(warning);
		mWarningDialog.create().show();
	}

	public static void startVideoCall(Activity act, String calltype, String ip) {
		// The intent type strings name the protocol the receiver dials with: SIP, else H.323.
		CallType2 type = "rallavex.videocall.calltype.sip".equals(calltype) ? CallType2.SIP : CallType2.H323;
		// On failure a message has already been shown and nothing is dialled.
		if (checkCallAvailable(act, type)) {
			// Only this intent's extras reach the receiver's static startVideoCall, with the call
			// rate taken from the default bandwidth setting.
			Intent intent = new Intent(
					"com.rallavex.cmad.mobile.android.intent.VIDEO_CALL");
					intent.putExtra("rallavex.videocall.dialnumber", ip);
					intent.putExtra("rallavex.videocall.calltype", calltype);
					intent.putExtra("rallavex.videocall.callrate", SettingsManager.getDefaultBandwidth());
					intent.setPackage(act.getPackageName());
					RallavexVideoCallReceiver
					.startVideoCall(act, intent.getExtras());
		}
	}

	public static boolean checkCallAvailable(Activity context, CallType2 type) {
		Resources res;
		// Each blocked case shows one message and returns at once; any other type, null included,
		// passes.
		if (CallType2.SIP == type
				&& !SettingsManager.isH323Enabled()) {
			res = context.getResources();
			ContactHelper.showMessage(context,
					res.getString(R.string.RPM_SIP_DISABLED));
			return false;
		}
		if (CallType2.H323 == type
				&& !SettingsManager.isSipEnabled()) {
			res = context.getResources();
			ContactHelper.showMessage(context,
					res.getString(R.string.RPM_H323_DISABLED));
			return false;
		}
		return true;
	}

	public static boolean isCallable(DialTarget contact) {
		if (contact == null) {
			return false;
		} else {
			// Needs a non-empty extension or name, plus SettingsManager.isSipEnabled() returning
			// true.
			final boolean callable = !(TextUtils.isEmpty(contact.h323Extension) && TextUtils
					.isEmpty(contact.h323Name));
			final boolean avc = SettingsManager.isSipEnabled();
			return callable && avc ? true : false;
		}
	}

	public static String displayName(DialTarget target) {
		// Returns the first non-empty of extension, URL and name, else ip even if that is empty; a
		// null target throws NullPointerException.
		if (!TextUtils.isEmpty(target.h323Extension)) {
			return target.h323Extension;
		} else if (!TextUtils.isEmpty(target.h323Url)) {
			return target.h323Url;
		} else if (!TextUtils.isEmpty(target.h323Name)) {
			return target.h323Name;
		} else {
			return target.ip;
		}
	}

    public static DialTarget loadContact(long contactId, Activity context) {
        Uri localContactUri = ContentUris.withAppendedId(RealPresenseMobileContract.LocalContactsColumns.CONTENT_URI, contactId);
        Cursor cursor = context.getContentResolver().query(localContactUri, null, null, null, null);
		try {
			// Reads only the first row; an id with no row yields null, and the finally block
			// closes the cursor either way.
			if (cursor.moveToNext()){
                return DialTarget.fromCursor(cursor);
            }
			return null;
		} finally {
            if (cursor != null) {
                cursor.close();
            }
		}
	}
}
