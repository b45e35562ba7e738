/*
 * Lists local contacts from the content provider through loader 0 into a SimpleCursorAdapter that
 * shows display_name. Tapping a row starts a separate one-row CursorLoader whose result goes to
 * ContactLoadListener. A long press opens a context menu with delete, an H.323 call and a SIP
 * call, each built from ContactHelper.loadContact on the row id. The search bar appears only when
 * the handle from CrashReporter.attach reports MANAGED mode and LDAP is enabled. setupSearch runs
 * in onCreateView and again from refreshHeaders once the binding connects. The handle is taken in
 * onAttach and released in onDetach.
 */
package app.contacts.directory;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.ContentUris;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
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

import app.call3.DialTarget;
import app.crash.CrashReporter;
import app.mode.ApplicationModes;
import app.settings.SettingsManager;
import app.ui.ContactDeleteDialog;
import app.ui.ContactHelper;
import app.viewmodel.ActivityHandle;
import connection.HeaderRefreshListener;

import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.mobile.android.provider.RealPresenseMobileContract;

public final class ContactListFragment extends Fragment implements LoaderManager.LoaderCallbacks, HeaderRefreshListener {

	/**
	 * Created with no cursor; loader 0 supplies one through swapCursor in onLoadFinished.
	 */
	public android.widget.SimpleCursorAdapter adapter;

	/**
	 * Item ids for the context menu, matched back in onContextItemSelected.
	 */
	private static final int CONTEXT_MENU_DELETE_CONTACT = 10;

	private static final int CONTEXT_MENU_CALL_CONTACT_H323 = 11;

	private static final int CONTEXT_MENU_CALL_CONTACT_SIP = 12;

	public ActivityHandle callService;

	public Fragment searchFragment;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The handle is created on attach and released in onDetach. The mode is read again when
		// the handle's binding connects (refreshHeaders).
		callService = CrashReporter.attach(activity, this);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.id is the row's _id from the adapter's cursor; the contact is loaded before the
		// switch, even for delete.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		DialTarget localData = ContactHelper.loadContact(info.id, getActivity());
		switch (item.getItemId()) {
		case CONTEXT_MENU_DELETE_CONTACT:
			ContactDeleteDialog.show2(getActivity(), info.id, null);
			return true;
		case CONTEXT_MENU_CALL_CONTACT_H323:
			String h323Number = ContactHelper.displayName(localData);
			ContactHelper.startVideoCall(getActivity(), "rallavex.videocall.calltype.h323", h323Number);
			return true;
		case CONTEXT_MENU_CALL_CONTACT_SIP:
			// SIP dials sipUrl, or falls back to the contact's ip when sipUrl is empty.
			String sipUrl = !TextUtils.isEmpty(localData.sipUrl) ? localData.sipUrl : localData.ip;
			ContactHelper.startVideoCall(getActivity(), "rallavex.videocall.calltype.sip", sipUrl);
			return true;
		default:
			return false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Id 0 must match the case in onCreateLoader and onLoadFinished; on recreation, initLoader
		// reconnects to the existing loader instead of querying again.
		getLoaderManager().initLoader(0, null, this);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// loadContact runs up to three times per menu build, each with the same id.
		menu.setHeaderTitle(ContactHelper.loadContact(info.id, getActivity()).displayName);
		switch (v.getId()) {
		case R.id.local_contacts_item:
			menu.add(Menu.NONE, CONTEXT_MENU_DELETE_CONTACT, 0, R.string.OPTIONS_DELETE_CONTACT);
			if (ContactHelper.isCallable(ContactHelper.loadContact(info.id, getActivity()))) {
				menu.add(Menu.NONE, CONTEXT_MENU_CALL_CONTACT_H323, 1, R.string.PLACECALL_H323);
			}
			DialTarget localData = ContactHelper.loadContact(info.id, getActivity());
			// The SIP item needs a loaded contact, a non-empty sipUrl and
			// SettingsManager.isH323Enabled() returning true.
			boolean sipEnabled = localData != null && !TextUtils.isEmpty(localData.sipUrl) && SettingsManager.isH323Enabled();
			if (sipEnabled) {
				menu.add(Menu.NONE, CONTEXT_MENU_CALL_CONTACT_SIP, 2, R.string.PLACECALL_SIP);
			}
			break;
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		switch (id) {
		case 0:
			// Queries all columns and all rows in the provider's default order; any other id
			// yields null.
			return new CursorLoader(getActivity(), RealPresenseMobileContract.LocalContactsColumns.CONTENT_URI, null, null, null, null);
		}

		return null;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.phone_contacts_frag_list_menu, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.phone_contacts_list, container, false);

		ListView contacts = (ListView) view.findViewById(R.id.local_contacts_item);
		// FLAG_REGISTER_CONTENT_OBSERVER lets the adapter react to changes in the current cursor's
		// content.
		adapter = new SimpleCursorAdapter(getActivity(), R.layout.local_contact_brief, null, new String[]{ "display_name" }, new int[]{ R.id.contact_display_name }, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		contacts.setAdapter(adapter);
		// Shown instead of the list while the adapter has no rows, including before the first
		// load.
		contacts.setEmptyView(view.findViewById(R.id.empty_contact));
		contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each tap builds the row URI from the tapped id and runs its own loader;
				// ContactLoadListener abandons it and closes its cursor once it delivers.
				Uri uri = ContentUris.withAppendedId(RealPresenseMobileContract.LocalContactsColumns.CONTENT_URI, id);
				CursorLoader loader = new CursorLoader(getActivity());
				loader.setUri(uri);
				loader.registerListener(0, new ContactLoadListener(ContactListFragment.this));
				loader.startLoading();
			}
		});
		// Without registration, a long press would not reach onCreateContextMenu.
		registerForContextMenu(contacts);

		setupSearch(view);
		return view;
	}

	/**
	 * Shows the search bar when the bound service reports the managed mode; run again once the
	 * binding has connected, since the mode is only known then.
	 */
	public void setupSearch(View view) {
		// Mode code 1 is used when there is no connected service handle or the remote call fails.
		int appMode = ApplicationModes.SIGNED_OUT;
		if (callService != null && callService.getService() != null) {
			try {
				appMode = ApplicationModes.toCode(callService.getService().getAppMode());
			} catch (RemoteException e) {
				// keep the default mode
			}
		}
		// Both conditions are needed; with no connected handle the mode stays SIGNED_OUT, so the
		// bar is hidden.
		boolean showSearch = appMode == ApplicationModes.MANAGED && SettingsManager.settingsImpl.isLdapEnabled();
		if (showSearch) {
			// A new instance is made on each visible pass; SearchClickListener adds whichever
			// instance is current.
			searchFragment = Fragment.instantiate(getActivity(), DirectorySearchFragment.class.getName());
			View searchLayout = view.findViewById(R.id.search_layout);
			searchLayout.setVisibility(View.VISIBLE);
			searchLayout.setOnClickListener(new app.contacts.directory.SearchClickListener(ContactListFragment.this));
		} else {
			view.findViewById(R.id.search_layout).setVisibility(View.GONE);
		}
	}

	@Override
	public void refreshHeaders() {
		// getView() is null before onCreateView, in which case that method runs setupSearch
		// itself.
		if (getView() != null) {
			setupSearch(getView());
		}
	}

	@Override
	public void onDetach() {
		// getActivity() is still valid here, since this runs before super.onDetach().
		callService.detach(getActivity());
		callService = null;
		super.onDetach();
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		Cursor cursor = (Cursor) data;

		switch (loader.getId()) {
		case 0:
			// swapCursor does not close the previous cursor; CursorLoader owns and closes the
			// cursors it delivered.
			adapter.swapCursor(cursor);
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.add_local_contact:
			// Opens the edit screen with DialTarget.EMPTY under the same DATA key that
			// ContactLoadListener uses for the info screen.
			Intent intent = new Intent("com.rallavex.cmad.mobile.android.phone.contacts.v2.ACTION_EDIT");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra("com.rallavex.cmad.mobile.android.phone.contacts.v2.DATA", DialTarget.EMPTY);
			startActivity(intent);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
