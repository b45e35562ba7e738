/*
 * List screen of all local contacts, read from the provider through a managed cursor and shown by
 * display name. A tap highlights the row and opens InfoCF for it. The add item opens EditCF with
 * LocalContact.EMPTY_CONTACT, and a long press offers delete and, where ContactUtil allows, H.323
 * or SIP calls. A contact handed over from the call log through the static
 * CFTabListener.LOCAL_CONTACT_FROM_CALL_LOG is picked up when the view is created or shown again,
 * opening EditCF once, after which the static is cleared.
 */
package com.rallavex.cmad.mobile.android.phone.contacts;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rallavex.cmad.mobile.android.activity.LocalContact;
import com.rallavex.cmad.mobile.android.activity.ShowSelectedItemListView;
import com.rallavex.cmad.mobile.android.activity.ShowSelectedItemSimpleCursorAdapter;
import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.mobile.android.provider.RealPresenseMobileProviderMetaData;

@SuppressWarnings("deprecation")
class ListCF extends CF {

	/**
	 * Item ids given to the context menu in onCreateContextMenu and compared in
	 * onContextItemSelected; both must stay in step.
	 */
	private static final int DELETE_CONTEXT_MENU_ID = 0;
	private static final int CALL_H323_CONTEXT_MENU_ID = 1;
	private static final int CALL_SIP_CONTEXT_MENU_ID = 2;
	/**
	 * Set in onCreateView before any call to setListViewSelectedItem, which dereferences it
	 * together with adapter.
	 */
	protected ShowSelectedItemListView listView;
	private View myView;
	private ShowSelectedItemSimpleCursorAdapter adapter;

	protected ListCF(CFDisplayStrategy displayStrategy,
			CFFactory fragmentFactory) {
		super(displayStrategy, fragmentFactory);
	}

	@Override
	protected boolean hasOptionsMenu() {
		return true;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.phone_contacts_frag_list_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
		case R.id.add_local_contact:
			// Long.MIN_VALUE serves as the no-selection id, so no row stays highlighted while a
			// new contact is added.
			setListViewSelectedItem(Long.MIN_VALUE);
			EditCF f = getFragmentFactory().getFragment(EditCF.class);
			f.setIncomingFragment(this);
			f.setContact(LocalContact.EMPTY_CONTACT);
			displayStrategy.edit(this, f);
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	/**
	 * Loads the single row at contactUri; an empty cursor shows CONTACT_NOT_FOUND. Otherwise edit
	 * picks EditCF and displayStrategy.edit, or InfoCF and displayStrategy.detail. In this class
	 * it is called only from the item click, with edit false.
	 */
	private void addFrag(Uri contactUri, boolean edit) {
		Cursor c = getActivity().managedQuery(contactUri, null, null, null,
				null);
		if (!c.moveToNext()) {
			alert(R.string.CONTACT_NOT_FOUND);
		} else {
			LocalContact contact = LocalContact.parse(c);
			HasLocalContactCF f;
			if (edit) {
				f = getFragmentFactory().getFragment(EditCF.class);
			} else {
				f = getFragmentFactory().getFragment(InfoCF.class);
			}
			f.setIncomingFragment(this);
			f.setContact(contact);
			if (edit) {
				displayStrategy.edit(this, f);
			} else {
				displayStrategy.detail(this, f);
			}
		}
	}

	/**
	 * Records the highlighted id on the custom list and notifies the adapter so rows redraw with
	 * the new highlight.
	 */
	protected void setListViewSelectedItem(long selectedId) {
		listView.setSelectedId(selectedId);
		adapter.notifyDataSetChanged();
	}

	private void initLocalContactListView() {
		// Managed cursor over the whole local contacts table; the adapter maps its display_name
		// column to contact_display_name in each row.
		Cursor c = getActivity().managedQuery(
				RealPresenseMobileProviderMetaData.LocalContactsTableMetadata.CONTENT_URI, null, null, null, null);
		adapter = new ShowSelectedItemSimpleCursorAdapter(getActivity(),
				R.layout.local_contact_brief, c,
				new String[] { "display_name" },
				new int[] { R.id.contact_display_name });
		adapter.setSelectedBackgroundResource(R.drawable.logitem_bg);
		// Looks up the same view as the field listView, under a local name.
		ListView listView = (ListView) myView
				.findViewById(R.id.local_contacts_item);
		listView.setAdapter(adapter);
		listView.setEmptyView(myView.findViewById(R.id.empty_contact));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The id passed to the click listener is used as the row id, appended to the table
				// URI to address that one contact.
				Uri uri = ContentUris.withAppendedId(
						RealPresenseMobileProviderMetaData.LocalContactsTableMetadata.CONTENT_URI, id);
				setListViewSelectedItem(id);
				addFrag(uri, false);
			}
		});
		listView.setSelector(R.drawable.logitem_bg);
		// Without this registration a long press would not call onCreateContextMenu.
		registerForContextMenu(listView);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.phone_contacts_list, container,
				false);
		// Set before initLocalContactListView and processCallLogRequest, because both lead to
		// setListViewSelectedItem.
		listView = (ShowSelectedItemListView) myView
				.findViewById(R.id.local_contacts_item);
		initLocalContactListView();
		// Handles a call-log hand-over on first creation; onHiddenChanged covers the case where
		// the list is shown again.
		processCallLogRequest();
		return myView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The view is visible, pop edit form
		if (!hidden) {
			processCallLogRequest();
		}
	}

	private void processCallLogRequest() {
		// Clears the highlight, opens EditCF with the handed-over contact, then nulls the static
		// so the same request opens the form only once.
		if (CFTabListener.LOCAL_CONTACT_FROM_CALL_LOG != null) {
			// Clear listview selected ID since the editcf use the same form as
			// add form
			// This means when editing, we do not stand for editing a specific
			// contact
			// but adding a specific contact
			setListViewSelectedItem(Long.MIN_VALUE);

			EditCF f = getFragmentFactory().getFragment(EditCF.class);
			f.setIncomingFragment(this);
			f.setContact(CFTabListener.LOCAL_CONTACT_FROM_CALL_LOG);
			displayStrategy.edit(this, f);
			CFTabListener.LOCAL_CONTACT_FROM_CALL_LOG = null;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = true;
		// info.id is the row id of the long-pressed item, and it is used both to load the contact
		// and for deletion.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		LocalContact contact = ContactUtil.getLocalContact(info.id,
				getActivity());

		int menuItemIndex = item.getItemId();
		// Ids other than the three constants return false, so other handlers may process the item.
		if (menuItemIndex == DELETE_CONTEXT_MENU_ID) {
			ContactDeletionConfirmUi.show(getActivity(), info.id, null, null);
		} else if (menuItemIndex == CALL_H323_CONTEXT_MENU_ID) {
			ContactUtil.call("rallavex.videocall.calltype.h323", ContactUtil
					.getH323CallInfo(contact), getActivity());
		} else if (menuItemIndex == CALL_SIP_CONTEXT_MENU_ID) {
			ContactUtil.call("rallavex.videocall.calltype.sip", ContactUtil
					.getSipCallInfo(contact), getActivity());
		} else {
			handled = false;
		}
		return handled;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		long contactId = info.id;
		// The header shows the long-pressed contact's display name.
		menu.setHeaderTitle(ContactUtil.getLocalContact(contactId,
				getActivity()).displayName);
		// Delete is always offered for the contact list; call items are added only when
		// ContactUtil says that address type can be called.
		if (v.getId() == R.id.local_contacts_item) {
			menu.add(0, DELETE_CONTEXT_MENU_ID, 0,
					R.string.OPTIONS_DELETE_CONTACT);
			if (ContactUtil.canCallH323(contactId, getActivity())) {
				menu.add(0, CALL_H323_CONTEXT_MENU_ID, 1,
						R.string.PLACECALL_H323);
			}
			if (ContactUtil.canCallSip(contactId, getActivity())) {
				menu.add(0, CALL_SIP_CONTEXT_MENU_ID, 2,
						R.string.PLACECALL_SIP);
			}
		}
	}
}
