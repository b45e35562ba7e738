/*
 * Shows one directory search result, a map of person fields plus a "devices" list, and lets the
 * user save it as a local contact or call one of its devices. The result map arrives through
 * setDirectoryResult and must be set before onCreateView runs, because populate reads it without a
 * null check; if the fragment is already added, populate runs at once. populate fills the value
 * views and binds the devices list, and tapping a device row opens a dialog of actions. Saving
 * writes to the local contacts provider, updating the row with the same common unique id or
 * inserting a new one. Calls go out as a broadcast intent.
 */
package com.rallavex.cmad.mobile.android.phone.contacts;

import android.app.AlertDialog;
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
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.rallavex.cmad.mobile.android.activity.LocalContact;
import com.rallavex.cmad.mobile.android.common.SettingUtil;
import com.rallavex.cmad.mobile.android.gatekeeper.MessageCenter;
import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.mobile.android.provider.RealPresenseMobileProviderMetaData.LocalContactsTableMetadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

class DirectoryResultItemCF extends BackableCF {
	protected DirectoryResultItemCF(CFDisplayStrategy displayStrategy,
			CFFactory fragmentFactory) {
		super(displayStrategy, fragmentFactory);
	};

	private static final Logger LOGGER = Logger
			.getLogger(DirectoryResultItemCF.class.getName());

	/**
	 * Result map with keys such as "userName", "title", "phoneNum", "email", "location" and
	 * "devices", a list of per-device string maps; per-device maps are later merged with this map
	 * before use.
	 */
	private Map<String, Object> data;

	/**
	 * A null argument is ignored and the previous result stays; when the fragment is not yet
	 * added, populating waits for onCreateView.
	 */
	public void setDirectoryResult(Map<String, Object> data) {
		if (data != null) {
			this.data = data;
			if (isAdded()) {
				populate();
			}
		}
	}

	/**
	 * Inflated in onCreateView; getListView, populate and setScrollForValues all need it set
	 * first.
	 */
	private View myView;

	private TextView getTextView(View v, int id) {
		return (TextView) v.findViewById(id);
	}

	private ListView getListView() {
		return (ListView) myView.findViewById(R.id.search_directory_result_devices);
	}

	/**
	 * Copies result keys into a LocalContact; absent keys leave null fields, and a non-String
	 * value under any key would throw ClassCastException at its cast.
	 */
	private LocalContact convert(Map<String, Object> data) {
		LocalContact c = new LocalContact();
		c.displayName = (String) data.get("userName");
		c.title = (String) data.get("title");
		c.phone = (String) data.get("phoneNum");
		c.email = (String) data.get("email");
		c.location = (String) data.get("location");
		c.deviceName = (String) data.get("deviceName");
		c.ipAddress = (String) data.get("ipAddr");
		c.h323Extension = (String) data.get("extension");
		c.h323Name = (String) data.get("h323Alias");
		c.h323Url = (String) data.get("h323URL");
		c.sipUrl = (String) data.get("sipURL");
		c.commonUniqueId = (String) data.get("commonUniqueId");

		return c;
	}

	private void setValue(int titleViewId, int valueViewId, int dividerViewId,
			String value) {
		getTextView(myView, valueViewId).setText(value);
	}

	private void populate() {
		String displayName = (String) data.get("userName");
		setValue(R.id.displayNameTitle, R.id.add_contact_display_name,
				R.id.displayNameDivider, displayName);

		String title = (String) data.get("title");
		setValue(R.id.titleTitle, R.id.add_contact_title, R.id.titleDivider,
				title);

		String phone = (String) data.get("phoneNum");
		setValue(R.id.phoneTitle, R.id.add_contact_phone, R.id.phoneDivider,
				phone);

		String email = (String) data.get("email");
		setValue(R.id.emailTitle, R.id.add_contact_email, R.id.emailDivider,
				email);

		String location = (String) data.get("location");
		setValue(R.id.localizTitle, R.id.add_contact_location, -1, location);

		// Each row binds only "deviceName" through SimpleAdapter; the tip text is filled in the
		// getView override below.
		final List<HashMap<String, String>> devices = (List<HashMap<String, String>>) data
				.get("devices");

		ListAdapter adapter = new SimpleAdapter(getActivity(),
				devices,
				R.layout.directory_contact_item_devices,
				new String[] { "deviceName" },
				new int[] { R.id.directory_result_device_name }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				// The row is copied so the shared devices list is not changed; putAll then lets
				// result-level keys win on a clash, so a "sipURL" in the result map replaces the
				// device's own.
				HashMap<String, Object> device = new HashMap<String, Object>(
						devices.get(position));
				device.putAll(data);

				TextView tip = (TextView) v.findViewById(R.id.tip);
				// The tip prefers H.323 info and falls back to the SIP URL; when neither is
				// present, the SIP helper returns "" and the tip is blank.
				if (!TextUtils.isEmpty(getH323CallInfo(device))) {
					tip.setText(getH323CallInfo(device));
				} else {
					tip.setText(getSipCallInfo(device));
				}
				return v;
			}
		};

		getListView().setAdapter(adapter);

		// Installs the row click handler; it reads data at click time, so a later
		// setDirectoryResult is picked up by the next tap.
		initOperationButtons();
	}

	/**
	 * Makes the five value views behave as a single-selection group: clicking one sets it selected
	 * and clears the rest.
	 */
	private void setScrollForValues() {
		final TextView[] values = new TextView[] {
				getTextView(myView, R.id.add_contact_display_name),
				getTextView(myView, R.id.add_contact_title),
				getTextView(myView, R.id.add_contact_phone),
				getTextView(myView, R.id.add_contact_email),
				getTextView(myView, R.id.add_contact_location) };

		final View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int selected = getSelected(v);
				for (int i = 0; i < values.length; i++) {
					if (selected == i) {
						values[i].setSelected(true);
					} else {
						values[i].setSelected(false);
					}
				}
			}

			private int getSelected(View v) {
				// Stays -1 when the clicked view is not in the array, which clears the selection
				// on all five.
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

		for (TextView tv : values) {
			tv.setOnClickListener(l);
		}
	}

	/**
	 * Returns the _id of the first local contact whose common_unique_id matches, or -1 when the id
	 * is null or no row matches; the finally block closes the cursor on the early return too.
	 */
	private long getContactByCommonUniqueId(String commonUniqueId) {
		long l = -1;
		if (commonUniqueId != null) {
			Cursor cursor = null;
			try {
				ContentResolver contentResolver = getActivity()
						.getContentResolver();
				cursor = contentResolver
						.query(LocalContactsTableMetadata.CONTENT_URI, null,
								"common_unique_id=?", new String[] { commonUniqueId },
								null);
				if (cursor.moveToNext()) {
					int idIndex = cursor
							.getColumnIndex("_id");
					return cursor.getLong(idIndex);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return l;
	}

	/**
	 * Upserts the merged device map as a local contact and returns the row Uri, or null on
	 * failure; on the update path the Uri is built from the found id whatever update reports.
	 */
	private Uri insertContact(Map<String, Object> device) {
		LocalContact c = convert(device);

		ContentValues contactValue = new ContentValues();
		contactValue.put("display_name",
				c.displayName);
		contactValue.put("title", c.title);

		contactValue.put("phone", c.phone);
		contactValue.put("email", c.email);
		contactValue.put("location", c.location);
		contactValue.put("device_name", c.deviceName);
		contactValue.put("common_unique_id",
				c.commonUniqueId);

		contactValue.put("ip", c.ipAddress);
		contactValue.put("h_323_extension",
				c.h323Extension);
		contactValue.put("h_323_name", c.h323Name);
		contactValue.put("h_323_url", c.h323Url);
		contactValue.put("sip_url", c.sipUrl);

		// If the lookup or the insert throws, the error is logged and null comes back.
		Uri uri;
		ContentResolver contentResolver = getActivity().getContentResolver();
		try {
			long id = getContactByCommonUniqueId(c.commonUniqueId);
			// The -1 sentinel means "not found"; an id of 0 would also be treated as absent and
			// lead to an insert.
			boolean needUpdate = id > 0;
			if (needUpdate) {
				uri = ContentUris.withAppendedId(LocalContactsTableMetadata.CONTENT_URI, id);
				contentResolver.update(uri, contactValue, null, null);
			} else {
				uri = contentResolver.insert(
						LocalContactsTableMetadata.CONTENT_URI,
						contactValue);
			}
		} catch (Throwable t) {
			LOGGER.severe("When inserting local contact encounters " + t);
			uri = null;
		}
		return uri;
	}

	private boolean canCallSip(Map<String, Object> device) {
		boolean hasSipInfo = !TextUtils.isEmpty(getSipCallInfo(device));
		boolean enableSIP = SettingUtil.isEnalbeSIP();
		// True only when the device has a SIP URL and SIP is enabled in settings.
		return !(!hasSipInfo || !enableSIP);
	}

	private boolean canCallH323(Map<String, Object> device) {
		boolean hasH323CallInfo = !TextUtils.isEmpty(getH323CallInfo(device));
		boolean enableH323 = SettingUtil.isSpecifyGatekeeper();
		// True only when the device has H.323 info and a gatekeeper is specified in settings.
		return !(!hasH323CallInfo || !enableH323);
	}

	/**
	 * Picks the first non-empty of "extension", "h323URL", "h323Alias", else ""; e.g. extension ""
	 * and h323URL "a" gives "a".
	 */
	private String getH323CallInfo(Map<String, Object> device) {
		return !TextUtils.isEmpty((String) device.get("extension")) ? (String) device
				.get("extension") : !TextUtils.isEmpty((String) device
				.get("h323URL")) ? (String) device.get("h323URL")
				: !TextUtils
						.isEmpty((String) device.get("h323Alias")) ? (String) device
						.get("h323Alias") : "";
	}

	private String getSipCallInfo(Map<String, Object> device) {
		return !TextUtils.isEmpty((String) device.get("sipURL")) ? (String) device
				.get("sipURL") : "";
	}

	/**
	 * The call is not placed here; the broadcast carries number, type and the configured rate to
	 * whatever receiver handles that action.
	 */
	private void call(String callType, String dialNumber) {
		Intent intent = new Intent(
				"com.rallavex.cmad.mobile.android.intent.VIDEO_CALL");
		intent.putExtra("rallavex.videocall.dialnumber", dialNumber);
		intent.putExtra("rallavex.videocall.calltype", callType);
		intent.putExtra("rallavex.videocall.callrate", SettingUtil.getCallingRate());
		getActivity().sendBroadcast(intent);
	}

	private void initOperationButtons() {		
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<HashMap<String, String>> devices = (List<HashMap<String, String>>) data
						.get("devices");
				final HashMap<String, Object> device = new HashMap<String, Object>(
						devices.get(position));
				
				// Width is a fixed pixel value and height wraps content; both are applied after
				// the dialog is shown.
				final int layoutWidth = 460;
				final int layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
				// The add entry is always at index 0, then SIP if callable, then H.323, so an
				// entry's index depends on which calls are available.
				List<HashMap<String, Object>> operations = new ArrayList<HashMap<String, Object>>();
				HashMap<String, Object> addOperation = new HashMap<String, Object>();
				addOperation.put("operationName", getResources().getString(R.string.DIR_ADD_TO_CONTACTS));
				addOperation.put("operationIcon", R.drawable.icon_addcontact);
				operations.add(addOperation);
				if (canCallSip(device)) {
					HashMap<String, Object> sipCallOperation = new HashMap<String, Object>();
					sipCallOperation.put("operationName", getResources().getString(R.string.PLACECALL_SIP));					
					sipCallOperation.put("operationIcon", android.R.drawable.ic_menu_call);
					operations.add(sipCallOperation);
				}
				if (canCallH323(device)) {
					HashMap<String, Object> h323CallOperation = new HashMap<String, Object>();
					h323CallOperation.put("operationName", getResources().getString(R.string.PLACECALL_H323));					
					h323CallOperation.put("operationIcon", android.R.drawable.ic_menu_call);
					operations.add(h323CallOperation);
				}
				
				AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
				b.setTitle("");
				ListAdapter adapter = new OperationAdapter(
						getActivity(),
						operations,
						R.layout.directory_result_operation,
						new String[]{"operationName"},
						new int[]{R.id.operation_name},
						"operationIcon",
						R.id.operation_icon
						);
				b.setAdapter(adapter,
						new android.content.DialogInterface.OnClickListener() {
							private void ok() {
								Toast t = Toast.makeText(getActivity(), getResources().getString(R.string.DIR_ADD_TO_CONTACTS), Toast.LENGTH_SHORT);
								t.setGravity(Gravity.CENTER, 0, 0);
								t.show();
							}
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Index 0 is add; index 1 is SIP when SIP is callable, otherwise
								// it is the only call entry and therefore H.323; index 2 exists
								// only when both calls are offered and is H.323.
								if (which == 0) {
									// Merges result-level fields such as name, email and
									// commonUniqueId into the device map, overwriting same-named
									// device keys, so the saved contact carries both person and
									// device data.
									device.putAll(data);
									if (insertContact(device) != null) {
										ok();
									}
								} else if (which == 1) {
									// Without IP connectivity a message dialog is shown and no
									// call is sent.
									if (!MessageCenter.getInstance().isIPAvailable()) {
										String string = getResources().getString(R.string.CMAD_NO_NETWORK);
										alert(string);
									} else if (canCallSip(device)) {
										call("rallavex.videocall.calltype.sip",
												getSipCallInfo(device));
									} else {
										// h323
										call("rallavex.videocall.calltype.h323",
												getH323CallInfo(device));
									}
								} else if (which == 2) {
									if (!MessageCenter.getInstance().isIPAvailable()) {
										String string = getResources().getString(R.string.CMAD_NO_NETWORK);
										alert(string);
									} else {
										call("rallavex.videocall.calltype.h323",
												getH323CallInfo(device));
									}
								}
							}

							private void alert(String tip) {
								AlertDialog.Builder b = new AlertDialog.Builder(
										getActivity());
								b.setMessage(tip);
								b.create().show();
							}
						});

				AlertDialog d = b.create();
				d.show();
				// Set after show so the size applies to the dialog's shown window.
				d.getWindow().setLayout(layoutWidth, layoutHeight);
			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.directory_contact_item_frag,
				container, false);
		// populate reads data, so setDirectoryResult must already have supplied it; the value
		// listeners are attached once per view inflation.
		populate();
		setScrollForValues();
		return myView;
	}

	@Override
	protected boolean hasOptionsMenu() {
		return true;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {		
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		// Both the up/home item and the cancel button leave via cancel; any other item goes to the
		// superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
		case R.id.cancel_contact_button:
			cancel();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	protected void cancel() {
		// Hands navigation to the display strategy, which swaps this fragment for the one that
		// opened it.
		displayStrategy.cancel(this, getIncomingFragment());
	}
}
