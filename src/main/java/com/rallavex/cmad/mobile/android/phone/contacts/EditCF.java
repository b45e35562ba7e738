/*
 * Add-or-edit form for one local contact. onCreateView fills nine fields from the contact set by
 * the caller, then watches them so that cancel can ask before discarding edits. Saving first
 * checks for a display name and at least one calling address (H.323 extension, H.323 name or SIP
 * URL). It then inserts a new provider row or updates the existing one, depending on whether the
 * contact id is positive, and reads the saved row back to show it in InfoCF. While attached and
 * visible, the activity's soft input mode is switched to hidden-and-resize, and the earlier mode
 * is put back on hide or detach.
 */
package com.rallavex.cmad.mobile.android.phone.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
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
import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.mobile.android.provider.RealPresenseMobileProviderMetaData;

import java.util.logging.Logger;

class EditCF extends HasLocalContactCF {

	private static final Logger LOGGER = Logger.getLogger(EditCF.class
			.getName());
	/**
	 * Message id chosen by canSaveContact and shown by error; it only holds a meaningful value
	 * right after canSaveContact has returned false.
	 */
	private int errorTip;
	private View myView;
    // changed is used to tell whether we need to alert user when exiting without saving the newly edited content
    private boolean changed = false;
    
	EditCF(CFDisplayStrategy displayStrategy, CFFactory fragmentFactory) {
		super(displayStrategy, fragmentFactory);
	}

	@Override
	protected boolean hasOptionsMenu() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.phone_contacts_edit, container,
				false);
		// populateViews runs before initChangeListener adds the watcher, so filling the fields
		// from the contact does not set changed.
		populateViews();
		initChangeListener();
		return myView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the destroyed view; getEditText dereferences myView, so it must not run between
		// here and the next onCreateView.
		myView = null;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.phone_contacts_frag_add_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		// Home and the cancel item both go through cancel, so the discard prompt covers both ways
		// out.
		case android.R.id.home:
		case R.id.cancel_contact_button:
			cancel();
			break;
		// The same add item saves both new and existing contacts; insertOrUpdateContact decides
		// which.
		case R.id.add_contact_button:
			done();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	private Uri save() {
		return insertOrUpdateContact();
	}

	/**
	 * Reads the row at uri back from the provider. If the cursor has a row, it is parsed and shown
	 * in InfoCF with ListCF as its incoming fragment, so backing out of the details goes to the
	 * list rather than into this form. With no row, CONTACT_NOT_FOUND is shown.
	 */
	private void jump(Uri uri) {
		Cursor c = getActivity().managedQuery(uri, null, null, null, null);
		if (!c.moveToNext()) {
			alert(R.string.CONTACT_NOT_FOUND);
		} else {
			LocalContact contact = LocalContact.parse(c);
			InfoCF f = getFragmentFactory().getFragment(InfoCF.class);
			f.setIncomingFragment(getFragmentFactory().getFragment(
					ListCF.class));
			f.setContact(contact);
			displayStrategy.save(this, f);
		}
	}

	/**
	 * An id above zero means an existing row to update; zero or below means a new row to insert.
	 */
	private boolean isUpdate() {
		return contact.id > 0;
	}

	/**
	 * Validation runs before any write, so a form that fails canSaveContact never reaches the
	 * provider, and error shows the message it stored.
	 */
	private void done() {
		if (canSaveContact()) {
			jump(save());
		} else {
			error();
		}
	}

	@Override
	protected void cancel() {
        // With no edits it leaves at once. With edits, a dialog asks first: Yes leaves, and No
        // does nothing, keeping the form open.
        if (changed) {
            new AlertDialog.Builder(getActivity()).setTitle(R.string.RPM_DISCARD_CONTACT)
            		.setPositiveButton(R.string.RPM_YES, new DialogInterface.OnClickListener() {
    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    		                displayStrategy.cancel(EditCF.this, getIncomingFragment());
    					}
                    }).setNegativeButton(R.string.NO, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {}
					}).show();
        } else {
                 displayStrategy.cancel(this, getIncomingFragment());
        }
    }

	private EditText getEditText(int id) {
		return (EditText) myView.findViewById(id);
	}
	
	private void initChangeListener() {
		// One watcher is shared by all nine fields; only afterTextChanged acts, because any change
		// at all is enough to set the flag.
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				changed = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) { /* Ignore */ }

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) { /* Ignore */ }
		};

		getEditText(R.id.add_contact_display_name).addTextChangedListener(watcher);
		getEditText(R.id.add_contact_title).addTextChangedListener(watcher);
		getEditText(R.id.add_contact_phone).addTextChangedListener(watcher);
		getEditText(R.id.add_contact_email).addTextChangedListener(watcher);
		getEditText(R.id.add_contact_location).addTextChangedListener(watcher);
		getEditText(R.id.add_contact_device_name).addTextChangedListener(watcher);
		getEditText(R.id.add_contact_h323_extension).addTextChangedListener(watcher);
		getEditText(R.id.add_contact_h323_name).addTextChangedListener(watcher);
		getEditText(R.id.add_contact_sip_url).addTextChangedListener(watcher);
	}
	
	private void populateViews() {
		// A null contact leaves every field at its layout default.
		if (contact != null) {
			((TextView) myView.findViewById(R.id.add_contact_display_name))
					.setText(contact.getDisplayName());
			getEditText(R.id.add_contact_title).setText(contact.getTitle());
			getEditText(R.id.add_contact_phone).setText(contact.getPhone());
			getEditText(R.id.add_contact_email).setText(contact.getEmail());
			getEditText(R.id.add_contact_location).setText(
					contact.getLocation());
			getEditText(R.id.add_contact_device_name).setText(
					contact.getDeviceName());
			// The extension is copied only when LocalContact.regcompH323Extention accepts it;
			// otherwise the field starts empty.
			getEditText(R.id.add_contact_h323_extension)
					.setText(
							LocalContact.regcompH323Extention(contact
									.getH323Extension()) ? contact
									.getH323Extension() : "");
			getEditText(R.id.add_contact_h323_name).setText(
					contact.getH323Name());
			getEditText(R.id.add_contact_sip_url).setText(
					contact.getSipUrl());
		}
	}

	private boolean isDisplayNameEmpty() {
		// Trimmed, so a name made only of spaces counts as empty, for example "   " becomes "".
		String displayName = getDisplayName().trim();
		return TextUtils.isEmpty(displayName);
	}

	private boolean isCallingAddressEmpty() {
		// Not trimmed, so a field holding a single space counts as filled; the result is true only
		// when all three fields are empty.
		String h323Extension = getH323Extension();
		String h323Name = getH323Name();
		String sipUrl = getSipUrl();
		return TextUtils.isEmpty(h323Extension)
				&& TextUtils.isEmpty(h323Name) && TextUtils.isEmpty(sipUrl);

	}

	private String getEditTextValue(int id) {
		EditText et = getEditText(id);
		return et.getText().toString();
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
		ContentValues contactValue = new ContentValues();
		contactValue.put("display_name",
				getDisplayName().trim());// Trim to avoid space only name in contact
		// The remaining fields are stored exactly as typed, without trimming.
		contactValue.put("title", getTitle());
		contactValue.put("phone", getPhone());
		contactValue.put("email", getEmail());
		contactValue.put("location", getLocation());
		contactValue
				.put("device_name", getDeviceName());
		// common_unique_id comes from the contact object, not from the form, so it is carried
		// through unchanged.
		contactValue.put("common_unique_id",
				contact.getCommonUniqueId());
		contactValue.put("h_323_extension",
				getH323Extension());
		contactValue.put("h_323_name", getH323Name());
		contactValue.put("sip_url", getSipUrl());
		Activity activity = getActivity();
		// Default result. It is returned unchanged when there is no activity or the insert or update
		// throws.
		Uri uri = ContentUris.withAppendedId(
				RealPresenseMobileProviderMetaData.LocalContactsTableMetadata.CONTENT_URI, -1);
		try {
			if (activity != null) {
				ContentResolver contentResolver = activity
						.getContentResolver();
				// An insert returns the row uri given back by the provider; an update returns the
				// row uri built from the contact id.
				if (!isUpdate()) {
					uri = contentResolver.insert(
							RealPresenseMobileProviderMetaData.LocalContactsTableMetadata.CONTENT_URI,
							contactValue);
				} else {
					Uri updateUri = ContentUris.withAppendedId(
							RealPresenseMobileProviderMetaData.LocalContactsTableMetadata.CONTENT_URI,
							this.contact.getId());
					contentResolver.update(updateUri, contactValue, null, null);
					uri = updateUri;
				}
			} else {
				LOGGER.severe("Want to insert or update contact for "
						+ contactValue
						+ ", but the activity is null. "
						+ this
						+ " May be detached from activity");
			}
		} catch (Throwable t) {
			LOGGER.severe("When inserting or updating local contact encounters "
					+ t);
		}
		return uri;
	}

	/**
	 * Checks run in order and stop at the first failure. A name of "Ann" with all three calling
	 * fields empty sets CONTACTINFO_NEEDED_TOCALL. An empty name sets DISPLAY_NAME_NEEDED even
	 * when the addresses are empty too.
	 */
	private final boolean canSaveContact() {
		boolean canSave = false;
		if (isDisplayNameEmpty()) {
			errorTip = R.string.DISPLAY_NAME_NEEDED;
		} else if (isCallingAddressEmpty()) {
			errorTip = R.string.CONTACTINFO_NEEDED_TOCALL;
		} else {
			canSave = true;
		}
		return canSave;
	}

	private void error() {
		alert(errorTip);
	}

	/**
	 * The activity's own soft input mode, saved by setResizeSoftInputMode and put back by
	 * restoreSoftInputMode.
	 */
	private int softInputMode;
	
	private void restoreSoftInputMode() {
		getActivity().getWindow().setSoftInputMode(softInputMode);
	}

	/**
	 * Records the current mode before overriding it, so restoring puts back whatever the activity
	 * had.
	 */
	private void setResizeSoftInputMode(Activity activity) {
		softInputMode = activity.getWindow().getAttributes().softInputMode;
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		setResizeSoftInputMode(activity);
	}

	@Override
	public void onDetach() {
		// Restores before super.onDetach, while getActivity still returns the attached activity.
		restoreSoftInputMode();
		super.onDetach();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Hiding puts the saved mode back; showing again saves it anew and switches back to
		// hidden-and-resize.
		if (hidden) {
			restoreSoftInputMode();
		} else {
			setResizeSoftInputMode(getActivity());
		}
		super.onHiddenChanged(hidden);
	}
	
}
