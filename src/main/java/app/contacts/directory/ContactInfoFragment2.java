/*
 * Shows one directory contact's details from a HashMap held in contactData, taken from a Bundle
 * under the DATA key when it has not already been set, and writes that map back under the same key
 * in onSaveInstanceState. onCreateView fills five text views and a device list from the map, and
 * gives all five text views one shared TabSelectionListener. Static helpers turn a dial-target map
 * into a dial string: H.323 takes extension, then h323URL, then h323Alias, and SIP takes sipURL.
 * startVideoCall puts the number, call type and default bandwidth into extras and passes them to
 * RallavexVideoCallReceiver.startVideoCall. findContactId maps a common unique id to a local
 * contact row id.
 */
package app.contacts.directory;

import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.settings.SettingsManager;

import com.rallavex.cmad.mobile.android.RallavexVideoCallReceiver;
import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.mobile.android.provider.RealPresenseMobileContract;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public final class ContactInfoFragment2 extends Fragment {
	public static final Logger LOG = Logger.getLogger(ContactInfoFragment2.class.getName());
	
	/**
	 * Keys read here are userName, title, phoneNum, email and location as Strings, and devices as
	 * a List. The field stays null until setArguments finds a HashMap.
	 */
	public HashMap<String, Object> contactData;
	
	/**
	 * Kept after onCreateView so the inflated layout outlives that call.
	 */
	public View view;
	
	/**
	 * Returns the first of extension, h323URL and h323Alias that TextUtils.isEmpty rejects neither
	 * as null nor as "", or "" when all three are empty. For example, extension "" and h323URL "x"
	 * give "x". A value under these keys that is not a String throws ClassCastException at the
	 * cast.
	 */
	public static String getH323Number(Map dialTarget) {
		String dialNumber = "";
		if (!TextUtils.isEmpty((String)dialTarget.get("extension"))) {
			dialNumber = (String) dialTarget.get("extension");
		} else if (!TextUtils.isEmpty((String)dialTarget.get("h323URL"))) {
			dialNumber = (String) dialTarget.get("h323URL");
		}
		else if (!TextUtils.isEmpty((String)dialTarget.get("h323Alias")))
		{
			dialNumber = (String) dialTarget.get("h323Alias");
		}
		return dialNumber;
	}

	/**
	 * Callers get "" rather than null when sipURL is missing or empty.
	 */
	public static String getSipUrl(Map dialTarget) {
		if (!TextUtils.isEmpty((String)dialTarget.get("sipURL"))) {
			return (String) dialTarget.get("sipURL");
		}
		return "";
	}

	/**
	 * Only the extras bundle reaches the receiver: dial number, call type and SettingsManager's
	 * default bandwidth as the call rate. The fragment must be attached, because getActivity() is
	 * dereferenced twice.
	 */
	public static void startVideoCall(ContactInfoFragment2 ccif, String callType, String dialNumber) {
		Intent intent = new Intent("com.rallavex.cmad.mobile.android.intent.VIDEO_CALL");
		intent.putExtra("rallavex.videocall.dialnumber", dialNumber);
		intent.putExtra("rallavex.videocall.calltype", callType);
		intent.putExtra("rallavex.videocall.callrate", SettingsManager.getDefaultBandwidth());
		intent.setPackage(ccif.getActivity().getApplicationContext().getPackageName());
		RallavexVideoCallReceiver.startVideoCall(ccif.getActivity().getApplicationContext(), intent.getExtras());
	}

	/**
	 * Returns the _ID of the first local contact row whose common_unique_id matches, or -1 for a
	 * null id or no match. The finally block closes the cursor on every path, including the early
	 * return inside the try.
	 */
	public long findContactId(String commonUniqueId) {
		if (commonUniqueId == null)
			return -1;

		Cursor cursor = null;
		try {
			// The id is bound as a selection argument rather than concatenated into the where
			// clause.
			cursor = getActivity().getContentResolver().query(RealPresenseMobileContract.LocalContactsColumns.CONTENT_URI, null, "common_unique_id=?", new String[] {commonUniqueId}, null);
			if (cursor.moveToNext()) {
				return cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
			}
			return -1;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call, the options-menu callbacks below are not invoked for this fragment.
		setHasOptionsMenu(true);
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater,
    		ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.directory_contact_item_frag, container, false);
		// When nothing set contactData beforehand, it is restored from the saved state through
		// setArguments; every read below uses contactData directly.
		if (contactData == null) {
			setArguments(savedInstanceState);
		}
		
		String userName = (String)contactData.get("userName");
		findTextView(view, R.id.add_contact_display_name).setText(userName);

		String title = (String)contactData.get("title");
		findTextView(view, R.id.add_contact_title).setText(title);

		String phoneNum = (String)contactData.get("phoneNum");
		findTextView(view, R.id.add_contact_phone).setText(phoneNum);

		String email = (String)contactData.get("email");
		findTextView(view, R.id.add_contact_email).setText(email);

		String location = (String)contactData.get("location");
		findTextView(view, R.id.add_contact_location).setText(location);

		List devices = (List)contactData.get("devices");
		// Binds each device map's deviceName value to directory_result_device_name in a row.
		DeviceListAdapter adapter = new DeviceListAdapter(this, getActivity(), devices, new String[]{ "deviceName" }, new int[]{ R.id.directory_result_device_name }, devices);
		ListView searchResult = (ListView) view.findViewById(R.id.search_directory_result_devices);
		searchResult.setAdapter(adapter);
		searchResult.setOnItemClickListener(new ResultItemClickListener(this));
		
		// The same five views are handed to a single TabSelectionListener, so it sees all of them
		// together.
		TextView[] tabs = new TextView[] { findTextView(view, R.id.add_contact_display_name), findTextView(view, R.id.add_contact_title), 
				findTextView(view, R.id.add_contact_phone), findTextView(view, R.id.add_contact_email), findTextView(view, R.id.add_contact_location) };
		TabSelectionListener tabClickListener = new TabSelectionListener(tabs);
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setOnClickListener(tabClickListener);
		}
		
		return view;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch(id) {			
		// Home and cancel are consumed by returning true with no further action here; any other
		// item goes to the superclass.
		case android.R.id.home:
		case R.id.cancel_contact_button:
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	public static TextView findTextView(View view, int resId) {
		return (TextView) view.findViewById(resId);
	}
	
	@Override
	public void setArguments(Bundle savedInstanceState) {
		Object value = savedInstanceState.get("com.rallavex.cmad.mobile.android.phone.contacts.v2.DATA");
		if (value instanceof HashMap) {
			contactData = (HashMap)value;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Uses the same key that setArguments reads, so a recreated fragment gets the map back
		// through onCreateView.
		savedInstanceState.putSerializable("com.rallavex.cmad.mobile.android.phone.contacts.v2.DATA", contactData);
	}
}
