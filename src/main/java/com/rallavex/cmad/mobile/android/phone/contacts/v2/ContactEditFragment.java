/*
 * Form fragment that edits or creates one local contact. The contact comes in through setArguments
 * under Constants.KEY_DATA, or from saved state. onCreateView copies its fields into the edit
 * texts and only then adds a text watcher that marks the form changed. Done validates the form,
 * inserts a new row or updates the existing one through the content resolver, and finishes the
 * activity with RESULT_OK; cancel asks before discarding edits. While attached and visible the
 * fragment resizes the window for the keyboard, and it puts the earlier soft input mode back when
 * hidden or detached.
 */
package com.rallavex.cmad.mobile.android.phone.contacts.v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.rallavex.cmad.mobile.android.activity.LocalContact;
import com.rallavex.cmad.mobile.android.phone.lib.R;
import com.rallavex.cmad.mobile.android.provider.RealPresenseMobileProviderMetaData;

import java.util.logging.Logger;

public class ContactEditFragment extends Fragment {
	private static final Logger LOGGER = Logger.getLogger(ContactEditFragment.class.getName());
	public static final String TAG = "ContactEditFragment";
	/**
	 * Set by any edit made after the views are filled; decides whether cancel asks for
	 * confirmation.
	 */
	private boolean changed = false;
	private LocalContact contact;
	private View myView;
	/**
	 * The window's soft input mode as it was before this fragment changed it.
	 */
	private int softInputMode;
	/**
	 * String resource of the check in canSaveContact that last failed, shown by error().
	 */
	private int errorTip;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.phone_contacts_edit, container, false);
		// A contact set through setArguments takes priority; saved state is read only when none
		// was set, for example after the fragment is recreated.
		if(contact==null) {
			this.restoreData(savedInstanceState);
		}
		this.populateViews();
		// Attached after populateViews so that filling the fields from the contact does not set
		// changed.
		this.initChangeListener();
		return myView;
	}

	@Override
	public void setArguments(Bundle data) {
		// super.setArguments is not called, so getArguments() does not return this bundle. A value
		// under KEY_DATA that is not a LocalContact leaves contact unchanged.
		Object contactObj = data.get(Constants.KEY_DATA);
		if(contactObj instanceof LocalContact) {
			this.contact = (LocalContact)contactObj;
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        // Saved so that restoreData can read it back through setArguments when the view is
        // recreated.
        outState.putSerializable(Constants.KEY_DATA, this.contact);
	}

	private void restoreData(Bundle savedInstanceState) {
		this.setArguments(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.phone_contacts_frag_add_menu, menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// The toolbar home button behaves like the cancel button.
		if (itemId == R.id.cancel_contact_button|| itemId == android.R.id.home ) {
			cancel();
		} else if (itemId == R.id.add_contact_button) {
			done();
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private Uri save() {
		return insertOrUpdateContact();
	}

	private boolean isUpdate() {
		// An id above zero means an existing row to update; zero or a negative id means a new
		// contact is inserted. contact must be set.
		return contact.getId() > 0;
	}

	private void done() {

		if (canSaveContact()) {
			Activity activity = this.getActivity();
			Uri saved = save();
			// CONTENT_URI/-1 is the failure value from insertOrUpdateContact, and null comes from
			// an insert the provider refused; in both cases the form stays open.
			if (saved == null || saved.equals(ContentUris.withAppendedId(
					RealPresenseMobileProviderMetaData.LocalContactsTableMetadata.CONTENT_URI, -1))) {
				return;
			}
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			this.error();
		}
	}

	protected void cancel() {

		// With no edits the fragment leaves at once; otherwise the user confirms the discard
		// first.
		if (changed) {
			new AlertDialog.Builder(this.getActivity())
					.setTitle(R.string.RPM_DISCARD_CONTACT)
					.setPositiveButton(R.string.RPM_YES,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									ContactEditFragment.this.getActivity().setResult(
											Activity.RESULT_CANCELED);
									FragmentManager childFragmentManager = ContactEditFragment.this.getFragmentManager();
									// Popping the back stack returns to the previous fragment;
									// when there was nothing to pop, the activity finishes
									// instead.
									boolean popBackStack = childFragmentManager.popBackStackImmediate();
									if(!popBackStack){
										ContactEditFragment.this.getActivity().finish();
									}
								}
							})

					.setNegativeButton(R.string.NO,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})

					.show();
		} else {
			this.getActivity().setResult(Activity.RESULT_CANCELED);
			FragmentManager childFragmentManager = ContactEditFragment.this.getFragmentManager();
			boolean popBackStack = childFragmentManager.popBackStackImmediate();
			if(!popBackStack){
				ContactEditFragment.this.getActivity().finish();
			}
		}

	}

	private EditText getEditText(int viewId) {
		return (EditText) myView.findViewById(viewId);
	}

	private void initChangeListener() {
		TextWatcher listener = new TextWatcher() {
			public void afterTextChanged(Editable s) {
				ContactEditFragment.this.changed = true;
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		};
		getEditText(R.id.add_contact_display_name).addTextChangedListener(
				listener);
		getEditText(R.id.add_contact_title).addTextChangedListener(listener);
		getEditText(R.id.add_contact_phone).addTextChangedListener(listener);
		getEditText(R.id.add_contact_email).addTextChangedListener(listener);
		getEditText(R.id.add_contact_location).addTextChangedListener(listener);
		getEditText(R.id.add_contact_device_name).addTextChangedListener(
				listener);
		getEditText(R.id.add_contact_h323_extension).addTextChangedListener(
				listener);
		getEditText(R.id.add_contact_h323_name)
				.addTextChangedListener(listener);
		getEditText(R.id.add_contact_sip_url).addTextChangedListener(listener);

	}

	private void populateViews() {
		if(contact==null) {
			return;
		}
		((TextView) myView.findViewById(R.id.add_contact_display_name))
				.setText(contact.getDisplayName());

		this.getEditText(R.id.add_contact_title).setText(contact.getTitle());
		this.getEditText(R.id.add_contact_phone).setText(contact.getPhone());
		this.getEditText(R.id.add_contact_email).setText(contact.getEmail());
		this.getEditText(R.id.add_contact_location).setText(
				contact.getLocation());
		this.getEditText(R.id.add_contact_device_name).setText(
				contact.getDeviceName());
		// The stored extension is shown only when LocalContact.regcompH323Extention accepts it;
		// otherwise the field starts empty.
		this.getEditText(R.id.add_contact_h323_extension).setText(
				LocalContact.regcompH323Extention(contact.getH323Extension()) ? contact
						.getH323Extension() : "");

		this.getEditText(R.id.add_contact_h323_name).setText(
				contact.getH323Name());

		this.getEditText(R.id.add_contact_sip_url).setText(contact.getSipUrl());

	}

	private boolean isDisplayNameEmpty() {
		// Trimmed, so a name of only spaces counts as empty.
		return TextUtils.isEmpty(getDisplayName().trim());
	}

	private boolean isCallingAddressEmpty() {
		String exteision = getH323Extension();
		String h323Name = getH323Name();
		String sipUrl = getSipUrl();
		// Unlike the name, these fields are not trimmed, so a field of spaces counts as a calling
		// address. Any one of the three is enough.
		return TextUtils.isEmpty(exteision) && TextUtils.isEmpty(h323Name)
				&& TextUtils.isEmpty(sipUrl);
	}

	private String getEditTextValue(int id) {
		return getEditText(id).getText().toString();
	}

	private String getDisplayName() {
		return getEditTextValue(R.id.add_contact_display_name);
	}

	private String getTitle() {
		return getEditTextValue(R.id.add_contact_title);
	}

	private String getPhone() {
		return getEditTextValue(R.id.add_contact_phone);
	}

	private String getEmail() {
		return getEditTextValue(R.id.add_contact_email);
	}

	private String getLocation() {
		return getEditTextValue(R.id.add_contact_location);
	}

	private String getDeviceName() {
		return getEditTextValue(R.id.add_contact_device_name);
	}

	private String getH323Extension() {
		return getEditTextValue(R.id.add_contact_h323_extension);
	}

	private String getH323Name() {
		return getEditTextValue(R.id.add_contact_h323_name);
	}

	private String getSipUrl() {
		return getEditTextValue(R.id.add_contact_sip_url);
	}

	private final Uri insertOrUpdateContact() {
		ContentValues values = new ContentValues();
		// Only the display name is trimmed before saving; the other fields are stored as typed.
		values.put("display_name",
				getDisplayName().trim());
		values.put("title", getTitle());
		values.put("phone", getPhone());
		values.put("email", getEmail());
		values.put("location", getLocation());
		values.put("device_name", getDeviceName());
		// common_unique_id is copied from the loaded contact, not from the form, so editing keeps
		// it.
		values.put("common_unique_id",
				this.contact.getCommonUniqueId());
		values.put("h_323_extension",
				getH323Extension());
		values.put("h_323_name", getH323Name());
		values.put("sip_url", getSipUrl());
		Activity activity = this.getActivity();
		// Default result, CONTENT_URI/-1, returned when there is no activity or when the insert
		// or update throws.
		Uri action = ContentUris.withAppendedId(
				RealPresenseMobileProviderMetaData.LocalContactsTableMetadata.CONTENT_URI, -1);
		try {
			if (activity != null) {
				ContentResolver contentResolver = activity.getContentResolver();
				if (!isUpdate()) {
					action = contentResolver
							.insert(
									RealPresenseMobileProviderMetaData.LocalContactsTableMetadata.CONTENT_URI,
									values);
				} else {
					action = ContentUris
							.withAppendedId(
									RealPresenseMobileProviderMetaData.LocalContactsTableMetadata.CONTENT_URI,
									this.contact.getId());
					// The returned URI is the edited row's URI whatever row count update reports.
					contentResolver.update(action, values, null, null);
				}
			} else {
				LOGGER.severe("Want to insert or update contact for "
				+ values
				+ ", but the activity is null. " + this
				+ " May be detached from activity");
			}
		} catch (Throwable t) {
			// Any failure, including an unchecked exception from the provider, is logged and
			// turned into the CONTENT_URI/-1 result.
			LOGGER
					.severe("When inserting or updating local contact encounters "
							+ t);
			action = ContentUris.withAppendedId(
					RealPresenseMobileProviderMetaData.LocalContactsTableMetadata.CONTENT_URI, -1);
			
		}
		return action;
	}

	private final boolean canSaveContact() {

		// The name is checked before the calling address, so errorTip holds the first rule that
		// fails.
		if (this.isDisplayNameEmpty()) {
			this.errorTip = R.string.DISPLAY_NAME_NEEDED;
			return false;
		}
		if (this.isCallingAddressEmpty()) {
			this.errorTip = R.string.CONTACTINFO_NEEDED_TOCALL;
			return false;
		}

		return true;
	}

	private void error() {
		// Meaningful only after canSaveContact has returned false, since that call sets errorTip.
		this.alert(this.errorTip);
	}

	private void restoreSoftInputMode() {

		Activity activity = this.getActivity();

		activity.getWindow().setSoftInputMode(this.softInputMode);

	}

	private void setResizeSoftInputMode(Activity activity) {
		// Backs up the current mode before overriding it, so a later restore puts it back.
		softInputMode = activity.getWindow().getAttributes().softInputMode; // backup

		// Resize lets the form shrink above the keyboard, and the keyboard starts hidden.
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.setResizeSoftInputMode(activity);
	}

	@Override
	public void onDetach() {
		// Pairs with onAttach: the mode saved there is written back here.
		this.restoreSoftInputMode();
		super.onDetach();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Hiding restores the saved mode; showing again saves the current mode and switches back
		// to resize.
		if(hidden) {
			this.restoreSoftInputMode();
		} else {
			this.setResizeSoftInputMode(this.getActivity());
		}
		super.onHiddenChanged(hidden);
	}

	
	protected final void alert(int message) {
		new AlertDialog.Builder(this.getActivity()).setMessage(message).show();
	}

}
