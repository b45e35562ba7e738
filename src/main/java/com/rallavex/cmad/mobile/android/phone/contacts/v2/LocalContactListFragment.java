/*
 * Lists local contacts from the content provider by display name, loading them through the
 * LoaderManager into a cursor adapter. A tap loads that single contact and opens its info screen.
 * A long press offers delete and, where possible, H.323 and SIP calls, while the options menu
 * opens an empty edit screen. When the service reports managed mode and LDAP registration is on, a
 * search bar adds a directory fragment into the contacts container, and onBackPressed removes it
 * again. The service binder is held between onAttach and onDetach and read for the app mode.
 */
package com.rallavex.cmad.mobile.android.phone.contacts.v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.ContentUris;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.rallavex.cmad.call.data.prov.ProvisionMode;
import com.rallavex.cmad.mobile.android.activity.LocalContact;
import com.rallavex.cmad.mobile.android.app.ApplicationMode;
import com.rallavex.cmad.mobile.android.common.SettingUtil;
import com.rallavex.cmad.mobile.android.phone.contacts.ContactDeletionConfirmUi;
import com.rallavex.cmad.mobile.android.phone.contacts.ContactUtil;
import com.rallavex.cmad.mobile.android.phone.lib.R;
import com.rallavex.cmad.mobile.android.provider.RealPresenseMobileProviderMetaData;
import com.rallavex.cmad.mobile.android.service.IRPServiceBinder;
import com.rallavex.cmad.mobile.android.service.RPServiceBinderFactory;

public class LocalContactListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * Loader ID for the full contact list, also used as the listener ID in showInfo.
	 */
	private static final int CONTACT_LIST_LOAD_ID = 0;
	private SimpleCursorAdapter adapter;
	private static final int DELETE_CONTEXT_MENU_ID = 10;
	private static final int CALL_H323_CONTEXT_MENU_ID = 11;
	private static final int CALL_SIP_CONTEXT_MENU_ID = 12;
	/**
	 * Set in onAttach and cleared in onDetach; getAppMode treats null as signed out.
	 */
	private IRPServiceBinder binder;
	
	/**
	 * Directory search fragment, created only in managed mode with LDAP registration on and left
	 * null otherwise.
	 */
	private Fragment mDirectoryFragment;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.phone_contacts_frag_list_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.add_local_contact) {
			Intent intent = new Intent("com.rallavex.cmad.mobile.android.phone.contacts.v2.ACTION_EDIT");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// A new contact starts from the empty contact rather than with no data.
			intent.putExtra("com.rallavex.cmad.mobile.android.phone.contacts.v2.DATA", LocalContact.EMPTY_CONTACT);
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fetched here, before onCreateView runs, because updateSearchView needs it to decide
		// whether to show the search bar.
		binder = RPServiceBinderFactory.getBinder(activity, null);
	}

	@Override
	public void onDetach() {
		binder = null;
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Start contact list loading.
		LoaderManager lm = getLoaderManager();
		// Starts the list loader, whose cursor onLoadFinished swaps into the adapter.
		lm.initLoader(CONTACT_LIST_LOAD_ID, null, this);
		
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewContainer = inflater.inflate(R.layout.phone_contacts_list, container, false);

		ListView listView = (ListView) viewContainer.findViewById(R.id.local_contacts_item);

		// Created with no cursor. Flag 2 is CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, so the
		// adapter watches its cursor for changes.
		adapter = new SimpleCursorAdapter(getActivity(), R.layout.local_contact_brief, null,
				new String[] { "display_name" }, new int[] { R.id.contact_display_name }, 2);
		listView.setAdapter(adapter);
		listView.setEmptyView(viewContainer.findViewById(R.id.empty_contact));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// id is the row _id from the cursor, used to load that one contact.
				showInfo(id);
			}
		});
		registerForContextMenu(listView);
		
		updateSearchView(viewContainer);
		
		return viewContainer;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The contact is loaded before the switch, even for delete, which only needs the row ID.
		LocalContact contact = ContactUtil.getLocalContact(menuInfo.id, getActivity());

		switch (item.getItemId()) {
		case DELETE_CONTEXT_MENU_ID:
			ContactDeletionConfirmUi.show(getActivity(), menuInfo.id, null, null);
			return true;
		case CALL_H323_CONTEXT_MENU_ID:
			ContactUtil.call("rallavex.videocall.calltype.h323", ContactUtil.getH323CallInfo(contact), getActivity());
			return true;
		case CALL_SIP_CONTEXT_MENU_ID:
			ContactUtil.call("rallavex.videocall.calltype.sip", ContactUtil.getSipCallInfo(contact), getActivity());
			return true;
		default:
			return false;
		}

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		long id = adapterInfo.id;

		LocalContact contact = ContactUtil.getLocalContact(id, getActivity());
		menu.setHeaderTitle(contact.displayName);

		// Items are added only for the contact list view. The order values put delete first, then
		// H.323, then SIP.
		if (v.getId() == R.id.local_contacts_item) {
			menu.add(Menu.NONE, DELETE_CONTEXT_MENU_ID, Menu.NONE, R.string.OPTIONS_DELETE_CONTACT);
			if (ContactUtil.canCallH323(id, getActivity())) {		
				menu.add(Menu.NONE, CALL_H323_CONTEXT_MENU_ID, Menu.FIRST, R.string.PLACECALL_H323);
			}
			if (ContactUtil.canCallSip(id, getActivity())) {
				menu.add(Menu.NONE, CALL_SIP_CONTEXT_MENU_ID, Menu.FIRST + 1, R.string.PLACECALL_SIP);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Do nothing.
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Any other ID gets no loader.
		if (id == CONTACT_LIST_LOAD_ID) {
			return new CursorLoader(getActivity(),
					RealPresenseMobileProviderMetaData.LocalContactsTableMetadata.CONTENT_URI, null, null, null, null);
		} else {
			return null;
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (loader.getId() == CONTACT_LIST_LOAD_ID) {
			// Swapping leaves the previous cursor to the loader, which owns it.
			adapter.swapCursor(data);
		}
	}

	// helpers

	protected final void alert(int msgID) {
		new AlertDialog.Builder(getActivity()).setMessage(msgID).show();
	}
	
	private void updateSearchView(View parent) {
		ApplicationMode appMode = getAppMode();
		
		// The search bar shows only in managed mode with LDAP registration on. Any other mode
		// hides it, including signed out from a missing binder.
		if (appMode == ApplicationMode.Managed && SettingUtil.isEnableLDAPRegistration()) {
			mDirectoryFragment = Fragment.instantiate(getActivity(), DirectoryFragment.class.getName());
			
			View searchLayout = parent.findViewById(R.id.search_layout);
			searchLayout.setVisibility(View.VISIBLE);
			searchLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The isAdded check stops a second tap from adding the same fragment twice.
					// commitAllowingStateLoss lets the commit go through even after the state has
					// been saved.
					if (mDirectoryFragment != null && !mDirectoryFragment.isAdded()) {
						FragmentTransaction editLcTransaction = getFragmentManager().beginTransaction();
						editLcTransaction.add(R.id.contacts_container, mDirectoryFragment);
						editLcTransaction.commitAllowingStateLoss();
					}
				}
			});
		} else {
			parent.findViewById(R.id.search_layout).setVisibility(View.GONE);
		}
		
	}
	
	private ApplicationMode getAppMode() {
		if (binder == null) {
			return ApplicationMode.SignedOut;
		} else {
			try {
				// The service returns the mode name, which valueOf turns into the enum; a remote
				// failure falls back to signed out.
				return ApplicationMode.valueOf(binder.getService().getAppMode());
			} catch (RemoteException e) {
				return ApplicationMode.SignedOut;
			}
		}
	}

	private int getProvisionMode() {
		try {
			return binder.getService().getProvisionMode();
		} catch (RemoteException e) {
			return ProvisionMode.SignedOut.ordinal();
		}
	}

	/**
	 * Loads the local contact with the given ID and opens its info screen.
	 */
	private void showInfo(long id) {
		Uri contactUri = ContentUris.withAppendedId(
				RealPresenseMobileProviderMetaData.LocalContactsTableMetadata.CONTENT_URI, id);
		CursorLoader loader = new CursorLoader(getActivity());
		loader.setUri(contactUri);
		// This loader is not managed by the LoaderManager, so the listener must abandon it and
		// close the cursor itself.
		loader.registerListener(CONTACT_LIST_LOAD_ID, new Loader.OnLoadCompleteListener<Cursor>() {
			@Override
			public void onLoadComplete(Loader<Cursor> loader, Cursor c) {

				// No row for this ID shows a not-found message instead of opening the info screen.
				if (c.getCount() < 1) {
					alert(R.string.CONTACT_NOT_FOUND);
				} else {
					c.moveToFirst();
					LocalContact contact = LocalContact.parse(c);

					Intent intent = new Intent("com.rallavex.cmad.mobile.android.phone.contacts.v2.ACTION_INFO");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.putExtra("com.rallavex.cmad.mobile.android.phone.contacts.v2.DATA", contact);
					startActivity(intent);
				}

				loader.abandon();
				c.close();
			}
		});

		loader.startLoading();
	}

	/**
	 * Removes the search fragment.
	 * @return True if the search view is removed.
	 */
	public boolean onBackPressed() {
		// Returns true only when a search fragment was showing and has been removed, so the caller
		// can skip its own back handling.
		if (mDirectoryFragment != null && mDirectoryFragment.isAdded()) {
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.remove(mDirectoryFragment);
			transaction.commitAllowingStateLoss();
			return true;
		} else {
			return false;
		}
	}
	
}
