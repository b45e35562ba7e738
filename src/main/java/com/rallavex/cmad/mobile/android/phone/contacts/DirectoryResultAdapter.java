/*
 * Adapts directory search results for a ListView. setDirectoryContacts converts DirectoryContact
 * objects into the list of maps that SimpleAdapter binds from, dropping "(null)" placeholders and
 * nameless contacts and attaching each contact's devices as a sorted list of string maps. The
 * adapter keeps the same list object it passed to its superclass, so clearing and refilling it
 * changes what the list shows. getView then highlights the row whose id matches the parent list's
 * selected id.
 */
package com.rallavex.cmad.mobile.android.phone.contacts;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.rallavex.cmad.call.data.DirectoryContact;
import com.rallavex.cmad.call.data.DirectoryContactDevice;
import com.rallavex.cmad.mobile.android.activity.ShowSelectedItemListView;
import com.rallavex.cmad.mobile.android.common.SettingUtil;
import com.rallavex.cmad.mobile.android.phone.lib.R;

import app.ui.DeviceNameComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DirectoryResultAdapter extends SimpleAdapter {
	public static final String USER_NAME_KEY = "userName";
	public static final String TITLE_KEY = "title";
	public static final String LOCATION_KEY = "location";
	public static final String PHONENUM_KEY = "phoneNum";
	public static final String EMAIL_KEY = "email";
	public static final String DEVICE_NAME_KEY = "deviceName";
	public static final String H323_EXTENSION_KEY = "extension";
	public static final String H323_ALIAS_KEY = "h323Alias";
	public static final String H323_URL_KEY = "h323URL";
	public static final String IP_ADDR_KEY = "ipAddr";
	public static final String SIP_URL_KEY = "sipURL";
	public static final String COMMON_UNIQUE_ID = "commonUniqueId";
	public static final String DEVICE_KEY = "devices";
	/**
	 * A field holding exactly this text is treated as absent.
	 */
	private static final String FILTER = "(null)";
	
	/**
	 * Null and empty input come back unchanged, and a value equal to filter becomes null; anything
	 * else is returned as is, so "(null)" gives null but " (null)" is kept.
	 */
	private String filterValue(String value, String filter){
		if(TextUtils.isEmpty(value)){
			return value;
		}
		if(value.equals(filter)){
			return null;
		}
		return value;
	}
	
	private List<HashMap<String, Object>> convert(List<DirectoryContact> contacts) {
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>(
				contacts.size());
		for (DirectoryContact contact : contacts) {
			String userName = filterValue(contact.userName,FILTER);
			// A name of only spaces, or one that was "(null)", causes the whole contact and its
			// devices to be skipped.
			boolean emptyName = userName == null || userName.trim().equals("");
			if (emptyName) {
				continue;
			}
			String title = filterValue(contact.title,FILTER);
			String location = filterValue(contact.location,FILTER);
			String phone = filterValue(contact.phoneNum,FILTER);
			String email = filterValue(contact.email,FILTER);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(USER_NAME_KEY, userName);
			map.put(TITLE_KEY, title);
			map.put(LOCATION_KEY, location);
			map.put(PHONENUM_KEY, phone);
			map.put(EMAIL_KEY, email);
			List<HashMap<String, String>> deviceList = new ArrayList<HashMap<String,String>>();
			
			if(contact.directoryContactDevices!=null){
				for (DirectoryContactDevice device : contact
						.directoryContactDevices) {
					String extension = filterValue(device.e164Ext,FILTER);
					String h323Alias = filterValue(device.h323Alias,FILTER);
					String h323URL = filterValue(device.h323URL,FILTER);
					String ipAddr = filterValue(device.ipAddr,FILTER);
					String sipURL = filterValue(device.sipURL,FILTER);
					// The SIP entry stores the result of getQualifiedSIPUserName rather than the
					// filtered sipURL itself.
					String sipAddr = SettingUtil.getQualifiedSIPUserName(sipURL);
					String resourceName = filterValue(device.resourceName,FILTER);
					String commonUniqueId = filterValue(device.commonUniqueId, FILTER);
					HashMap<String, String> deviceMap = new HashMap<String, String>();
					deviceMap.put(H323_EXTENSION_KEY, extension);
					deviceMap.put(H323_ALIAS_KEY, h323Alias);
					deviceMap.put(H323_URL_KEY, h323URL);
					deviceMap.put(IP_ADDR_KEY, ipAddr);
					deviceMap.put(SIP_URL_KEY, sipAddr);
					deviceMap.put(DEVICE_NAME_KEY, resourceName);
					deviceMap.put(COMMON_UNIQUE_ID, commonUniqueId);
					deviceList.add(deviceMap);
				}
			}
			if(deviceList.size()>0){
				// Sorts devices by name, ignoring case. A device without a name sorts after all
				// named ones.
				Collections.sort(deviceList, new DeviceNameComparator());
			}
			
			// Every kept contact has a device list under DEVICE_KEY, which is empty when it has no
			// devices.
			map.put(DEVICE_KEY, deviceList);
			data.add(map);
		}
		return data;
	}

	/**
	 * volatile, so a resource id written on another thread is seen by the next getView call.
	 */
	private volatile int selectedItemBackgroundResId = R.drawable.listview_item_bg_static;
	/**
	 * The same list instance given to SimpleAdapter, so it must be mutable for
	 * setDirectoryContacts to work.
	 */
	private final List<HashMap<String, Object>> data;

	public DirectoryResultAdapter(Context context,
			List<HashMap<String, Object>> directoryContacts, int resource,
			String[] from, int[] to) {
		super(context, directoryContacts, resource, from, to);
		this.data = directoryContacts;
	}

	public void setDirectoryContacts(List<DirectoryContact> contacts) {
		// A null list is ignored and the current rows stay; an empty list clears them.
		if (contacts != null) {
			data.clear();
			data.addAll(convert(contacts));
			notifyDataSetInvalidated();
		}
	}

	/**
	 * Returns null instead of throwing when offsite is outside 0..size-1, for example -1 or size.
	 */
	public HashMap<String, Object> getData(int offsite) {
		try {
			HashMap<String, Object> rVal = this.data.get(offsite);
			return rVal;
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}

	public void setSelectedBackgroundResource(int resid) {
		this.selectedItemBackgroundResId = resid;
	}

	/**
	 * Highlights the row whose item id matches the list view's selected id
	 * and clears the background of all other rows.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		
		// The parent must be a ShowSelectedItemListView, or the cast throws ClassCastException.
		// SimpleAdapter's item id is the position, so row 3 is highlighted when getSelectedId()
		// returns 3.
		ShowSelectedItemListView list = (ShowSelectedItemListView)parent;
		long selectedId = list.getSelectedId();
		if(this.getItemId(position)==selectedId){
			view.setBackgroundResource(this.selectedItemBackgroundResId);
		}else{
			// Clearing is needed because recycled row views would otherwise keep a highlight from
			// an earlier position.
			view.setBackgroundDrawable(null);
		}

		return view;
	}
}
