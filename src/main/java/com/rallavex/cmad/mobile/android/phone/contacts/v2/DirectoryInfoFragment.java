/*
 * Shows one directory search entry: its name, title, phone, email and location in text views, and
 * its devices in a list where each row carries a tip with the device's H.323 or SIP address. The
 * entry map arrives through setArguments or the saved state and is read by onCreateView, which
 * then fills the views and wires the clicks. Tapping a device merges its map with the entry map
 * and opens a dialog. From there the user can save the device as a local contact through the
 * content provider or place a SIP or H.323 video call. Each call choice is offered only when its
 * address exists and the matching setting is on.
 */
package com.rallavex.cmad.mobile.android.phone.contacts.v2;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.rallavex.cmad.mobile.android.RallavexVideoCallReceiver;
import com.rallavex.cmad.mobile.android.activity.LocalContact;
import com.rallavex.cmad.mobile.android.common.SettingUtil;
import com.rallavex.cmad.mobile.android.gatekeeper.NotificationCenter;
import com.rallavex.cmad.mobile.android.phone.contacts.OperationAdapter;
import com.rallavex.cmad.mobile.android.phone.lib.R;
import com.rallavex.cmad.mobile.android.provider.RealPresenseMobileProviderMetaData.LocalContactsTableMetadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class DirectoryInfoFragment extends Fragment {
	public static final String TAG = DirectoryInfoFragment.class.getSimpleName();
	private static final Logger LOGGER = Logger.getLogger(DirectoryInfoFragment.class.getName());

	/**
	 * Root of the inflated layout. Every view lookup goes through it, so populate and the click
	 * wiring only work after onCreateView has set it.
	 */
	private View myView;
	/** Directory entry data, including its device list. */
	private HashMap<String, Object> data;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Menu participation is turned on, though onCreateOptionsMenu adds no items of its own.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.directory_contact_item_frag, container, false);
		// Data given through setArguments before the view is built is used as is. Only when none
		// was given is it read back from the saved state, which onSaveInstanceState wrote under
		// the same key.
		if (data == null)
			restoreData(savedInstanceState);

		populate();

		setScrollForValues();

		return myView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// The home and cancel items are consumed here with no further action, so the superclass
		// never sees them.
		if (itemId == android.R.id.home || itemId == R.id.cancel_contact_button) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setArguments(Bundle extra) {
		// Reads the entry map from the bundle straight into the data field. A missing key, or a
		// value that is not a HashMap, leaves data as it was.
		Object dataObj = extra.get("com.rallavex.cmad.mobile.android.phone.contacts.v2.DATA");
		if (dataObj != null) {
			if (dataObj instanceof HashMap<?, ?>)
				data = (HashMap<String, Object>) dataObj;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stored under the key that setArguments reads, so restoreData can feed this bundle back
		// through it.
		outState.putSerializable("com.rallavex.cmad.mobile.android.phone.contacts.v2.DATA", data);
	}

	private void restoreData(Bundle savedInstanceState) {
		setArguments(savedInstanceState);
	}

	/**
	 * Finds the text view of the given ID.
	 */
	private TextView getTextView(View parent, int id) {
		return (TextView) parent.findViewById(id);
	}

	private ListView getListView() {
		return (ListView) myView.findViewById(R.id.search_directory_result_devices);
	}

	/**
	 * Copies the directory keys into a LocalContact field by field. Keys that are absent leave the
	 * field null, and each value must be a String or null or the cast throws.
	 */
	private LocalContact convert(Map<String, Object> data) {
		LocalContact contact = new LocalContact();

		contact.displayName = (String) data.get("userName");
		contact.title = (String) data.get("title");
		contact.phone = (String) data.get("phoneNum");
		contact.email = (String) data.get("email");
		contact.location = (String) data.get("location");

		contact.deviceName = (String) data.get("deviceName");
		contact.ipAddress = (String) data.get("ipAddr");
		contact.h323Extension = (String) data.get("extension");
		contact.h323Name = (String) data.get("h323Alias");
		contact.h323Url = (String) data.get("h323URL");
		contact.sipUrl = (String) data.get("sipURL");

		contact.commonUniqueId = (String) data.get("commonUniqueId");

		return contact;
	}

	/**
	 * Sets the text of the value view; the title and divider IDs are not used.
	 */
	private void setValue(int titleId, int valueId, int dividerID, String value) {
		getTextView(myView, valueId).setText(value);
	}

	@SuppressWarnings("unchecked")
	private void populate() {
		// The local copy shadows the field so the anonymous adapter below can capture it.
		final HashMap<String, Object> data = this.data;

		{
			String displayName = (String) data.get("userName");
			setValue(R.id.displayNameTitle, R.id.add_contact_display_name, R.id.displayNameDivider, displayName);

			String title = (String) data.get("title");
			setValue(R.id.titleTitle, R.id.add_contact_title, R.id.titleDivider, title);

			String phone = (String) data.get("phoneNum");
			setValue(R.id.phoneTitle, R.id.add_contact_phone, R.id.phoneDivider, phone);

			String email = (String) data.get("email");
			setValue(R.id.emailTitle, R.id.add_contact_email, R.id.emailDivider, email);

			String location = (String) data.get("location");
			setValue(R.id.localizTitle, R.id.add_contact_location, -1, location);

			// The device list is both the adapter's backing data and the source that getView
			// merges with the entry. Only deviceName is bound by the adapter itself.
			final List<Map<String, Object>> devices = (List<Map<String, Object>>) data.get("devices");

			SimpleAdapter adapter = new SimpleAdapter(getActivity(), devices, R.layout.directory_contact_item_devices,
					new String[] { "deviceName" }, new int[] { R.id.directory_result_device_name }) {

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View view = super.getView(position, convertView, parent);
					// Each row copies its device map and lays the entry map over it, so entry keys
					// win on a clash. The tip shows the H.323 address when one exists, else the
					// SIP one. A device with only sipURL set shows that URL, and one with neither
					// shows an empty string.
					HashMap<String, Object> deviceData = new HashMap<String, Object>(devices.get(position));
					deviceData.putAll(data);
					TextView tip = (TextView) view.findViewById(R.id.tip);
					if (!TextUtils.isEmpty(getH323CallInfo(deviceData))) {
						tip.setText(getH323CallInfo(deviceData));
					} else {
						tip.setText(getSipCallInfo(deviceData));
					}

					return view;
				}

			};
			getListView().setAdapter(adapter);
		}

		// Device taps are wired after the adapter is set, since the listener looks up positions in
		// the same devices list.
		initOperationButtons();
	}

	/**
	 * Makes the TextViews scroll when text is too long.
	 */
	private void setScrollForValues() {
		final TextView[] values = { getTextView(myView, R.id.add_contact_display_name),
				getTextView(myView, R.id.add_contact_title), getTextView(myView, R.id.add_contact_phone),
				getTextView(myView, R.id.add_contact_email), getTextView(myView, R.id.add_contact_location) };

		// One listener serves all five value views: the tapped view is selected and the other four
		// are deselected, so at most one value is selected at a time.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int selected = getSelected(v);
				for (int i = 0; i < values.length; i++) {
					if (selected == i)
						values[i].setSelected(true);
					else
						values[i].setSelected(false);
				}
			}

			private int getSelected(View v) {
				// Stays -1 when v is not one of the five views, which leaves every view
				// deselected.
				int selected = -1;
				for (int i = 0; i < values.length; i++) {
					if (values[i] == v) {
						selected = i;
						break;
					}
				}
				return selected;
			}

		};

		for (int i = 0; i < values.length; i++) {
			values[i].setOnClickListener(listener);
		}
	}

	/**
	 * Get the contact with the given common unique ID, return the ID of the contact, -1 if no match.
	 */
	private long getContactByCommonUniqueId(String commonUniqueId) {
		// A null ID can match no row and is answered with -1 before any query.
		if (commonUniqueId == null) {
			return -1;
		}

		Cursor c = null;
		try {
			ContentResolver resolver = getActivity().getContentResolver();
			c = resolver.query(LocalContactsTableMetadata.CONTENT_URI, null, "common_unique_id=?",
					new String[] { commonUniqueId }, null);
			// Only the first row the cursor returns is used, so several rows with the same ID
			// resolve to one of them.
			if (c.moveToNext()) {
				return c.getLong(c.getColumnIndex("_id"));
			}
		} finally {
			// The cursor is closed on every path, including the early return of a found ID.
			if (c != null) {
				c.close();
			}
		}
		return -1;
	}

	/**
	 * Saves the merged device map as a local contact and returns the row URI. It updates the row
	 * whose common unique ID matches, or inserts a new one when there is none.
	 */
	private Uri insertContact(Map<String, Object> data) {
		LocalContact contact = convert(data);

		ContentValues values = new ContentValues();
		values.put("display_name", contact.displayName);
		values.put("title", contact.title);
		values.put("phone", contact.phone);
		values.put("email", contact.email);
		values.put("location", contact.location);

		values.put("device_name", contact.deviceName);
		values.put("common_unique_id", contact.commonUniqueId);
		values.put("ip", contact.ipAddress);
		values.put("h_323_extension", contact.h323Extension);
		values.put("h_323_name", contact.h323Name);
		values.put("h_323_url", contact.h323Url);
		values.put("sip_url", contact.sipUrl);

		// Fallback result: the table URI with -1 appended, returned when the lookup or insert
		// throws before another URI is assigned.
		Uri uri = ContentUris.withAppendedId(LocalContactsTableMetadata.CONTENT_URI, -1);
		ContentResolver resolver = getActivity().getContentResolver();

		try {
			long ext = getContactByCommonUniqueId(contact.commonUniqueId);

			// Only a positive ID counts as existing. The -1 from a null ID or no match goes to
			// insert.
			if (ext > 0) {
				// Already exists. overwrite.
				uri = ContentUris.withAppendedId(LocalContactsTableMetadata.CONTENT_URI, ext);
				resolver.update(uri, values, null, null);
			} else {
				uri = resolver.insert(LocalContactsTableMetadata.CONTENT_URI, values);
			}
		} catch (Throwable t) {
			// Any failure, including one from the lookup, is logged and swallowed, and the caller
			// still gets the URI that was set last.
			LOGGER.severe("When inserting local contact encounters " + t);
		}

		return uri;
	}

	/**
	 * A SIP call is offered only when the map has a non-empty sipURL and SIP is enabled in
	 * settings.
	 */
	private boolean canCallSip(Map<String, Object> data) {
		boolean hasSip = !TextUtils.isEmpty(getSipCallInfo(data));
		boolean sipEnabled = SettingUtil.isEnalbeSIP();

		return hasSip && sipEnabled;
	}

	/**
	 * An H.323 call needs both an H.323 address and the gatekeeper setting turned on.
	 */
	private boolean canCallH323(Map<String, Object> data) {
		boolean hasH323 = !TextUtils.isEmpty(getH323CallInfo(data));
		boolean gkEnabled = SettingUtil.isSpecifyGatekeeper();

		return hasH323 && gkEnabled;
	}

	/**
	 * Picks the first non-empty value of extension, h323URL and h323Alias, in that order, or an
	 * empty string when none is set. For example, an empty extension with h323URL u gives u.
	 */
	private String getH323CallInfo(Map<String, Object> data) {
		if (!TextUtils.isEmpty((String) data.get("extension"))) {
			return (String) data.get("extension");
		} else if (!TextUtils.isEmpty((String) data.get("h323URL"))) {
			return (String) data.get("h323URL");
		} else if (!TextUtils.isEmpty((String) data.get("h323Alias"))) {
			return (String) data.get("h323Alias");
		} else {
			return "";
		}
	}

	/**
	 * Returns sipURL or an empty string, never null, so callers can test the result with
	 * TextUtils.isEmpty.
	 */
	private String getSipCallInfo(Map<String, Object> data) {
		if (!TextUtils.isEmpty((String) data.get("sipURL"))) {
			return (String) data.get("sipURL");
		} else {
			return "";
		}
	}

	private void call(String callType, String dialNumber) {
		// Only this intent's extras reach startVideoCall; the action and package set here are not
		// passed on.
		Intent intent = new Intent("com.rallavex.cmad.mobile.android.intent.VIDEO_CALL");
		intent.putExtra("rallavex.videocall.dialnumber", dialNumber);
		intent.putExtra("rallavex.videocall.calltype", callType);
		intent.putExtra("rallavex.videocall.callrate", SettingUtil.getCallingRate());
		intent.setPackage(getActivity().getApplicationContext().getPackageName());
		RallavexVideoCallReceiver.startVideoCall(getActivity().getApplicationContext(), intent.getExtras());
	}

	private void initOperationButtons() {
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<Map<String, Object>> devices = (List<Map<String, Object>>) data.get("devices");
				// Copied so the entry's device list is not changed. Entry fields then overwrite
				// device fields of the same key, as for the tip.
				final HashMap<String, Object> device = new HashMap<String, Object>(devices.get(position));
				device.putAll(data);

				// Operation rows for the dialog. Add-to-contacts is always first, then SIP and
				// H.323 when each is allowed, so a row's position depends on which calls are
				// offered.
				List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
				HashMap<String, Object> addToContact = new HashMap<String, Object>();
				addToContact.put("operationName", getResources().getString(R.string.DIR_ADD_TO_CONTACTS));
				addToContact.put("operationIcon", R.drawable.ic_item_add);
				dataList.add(addToContact);
				if (canCallSip(device)) {
					HashMap<String, Object> call = new HashMap<String, Object>();
					call.put("operationName", getResources().getString(R.string.PLACECALL_SIP));
					call.put("operationIcon", R.drawable.ic_call_normal);
					dataList.add(call);
				}

				if (canCallH323(device)) {
					HashMap<String, Object> call = new HashMap<String, Object>();
					call.put("operationName", getResources().getString(R.string.PLACECALL_H323));
					call.put("operationIcon", R.drawable.ic_call_normal);
					dataList.add(call);
				}

				AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
				ab.setTitle("");
				ab.setAdapter(new OperationAdapter(getActivity(), dataList, R.layout.directory_result_operation,
						new String[] { "operationName" }, new int[] { R.id.operation_name }, "operationIcon",
						R.id.operation_icon), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Click positions follow the list built above, and 0 is always
						// add-to-contacts. Position 1 is the SIP call when SIP is allowed;
						// otherwise it is the H.323 call, which moves up when SIP is absent.
						// Position 2 exists only when both calls are offered, and it is then
						// H.323.
						if (which == 0) {
							insertContact(device);
							ok();
						} else if (which == 1) {
							// Without an IP network, a message dialog is shown and no call is
							// started.
							if (!NotificationCenter.getInstance().isIPAvailable()) {
								String message = getResources().getString(R.string.CMAD_NO_NETWORK);
								alert(message);
								return;
							}
							if (canCallSip(device)) {
								call("rallavex.videocall.calltype.sip", getSipCallInfo(device));
							} else {
								call("rallavex.videocall.calltype.h323", getH323CallInfo(device));
							}
						} else if (which == 2) {
							if (!NotificationCenter.getInstance().isIPAvailable()) {
								String message = getResources().getString(R.string.CMAD_NO_NETWORK);
								alert(message);
								return;
							}
							call("rallavex.videocall.calltype.h323", getH323CallInfo(device));
						}
					}

					// A centred toast that reuses the add-to-contacts label as its text.
					private void ok() {
						Toast toast = Toast.makeText(getActivity(), getResources().getString(
								R.string.DIR_ADD_TO_CONTACTS), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				});
				android.app.AlertDialog dialog = ab.create();
				dialog.show();
				// The size is set after show so it applies to the window that now exists,
				// shrinking the dialog to fit its rows.
				dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT);
			}

			// A plain message dialog with no buttons, used for the no-network case.
			private void alert(String message) {
				AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
				ab.setMessage(message);
				ab.create().show();
			}

		});
	}
}
