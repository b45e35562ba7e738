/*
 * Edits one contact held as a DialTarget and saves it to the local contacts content provider.
 * onCreateView fills the form from contact, then attaches a ContactFieldWatcher so that later
 * edits set modified. The options menu either leaves through confirmDiscard, or validates the form
 * and inserts or updates the row. While attached or visible, the fragment keeps the keyboard
 * hidden and the window resizing, and it restores the saved soft input mode when detached or
 * hidden. The contact survives recreation through onSaveInstanceState and the overridden
 * setArguments, which share one bundle key.
 */
package app.contacts.directory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.mobile.android.provider.RealPresenseMobileContract;

import app.call3.DialTarget;

import java.util.logging.Logger;

public final class ContactEditFragment extends Fragment {

    public static final Logger LOG = Logger.getLogger(ContactEditFragment.class.getName());

    /**
     * Message resource for the last failed validation, set in onOptionsItemSelected just before
     * the dialog shows it.
     */
    public int errorResId;
    /**
     * Set by ContactFieldWatcher after any field change; decides whether confirmDiscard asks
     * before leaving.
     */
    public boolean modified = false;

    /**
     * Window soft input mode in effect before this fragment changed it, put back on detach or when
     * hidden.
     */
    public int savedSoftInputMode;

    public DialTarget contact;

    public View rootView;

    /**
     * Leaves the form with RESULT_CANCELED, asking first only when modified is true. Popping the
     * back stack returns to the fragment that pushed this one; when nothing can be popped, the
     * hosting activity is finished instead.
     */
    public void confirmDiscard() {
        if (modified) {
            new AlertDialog.Builder(getActivity()).setTitle(R.string.RPM_DISCARD_CONTACT).setPositiveButton(R.string.RPM_YES, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().setResult(Activity.RESULT_CANCELED);

                    if (!getFragmentManager().popBackStackImmediate()) {
                        getActivity().finish();
                    }
                }
            }).setNegativeButton(R.string.NO, new EmptyCancelListener()).show();
        } else {
            getActivity().setResult(Activity.RESULT_CANCELED);

            if (!getFragmentManager().popBackStackImmediate()) {
                getActivity().finish();
            }
        }
    }

    /**
     * Searches rootView, so it only works after onCreateView has assigned it.
     */
    public EditText findEditText(int id) {
        return (EditText) rootView.findViewById(id);
    }

    public String getTextOf(int id) {
        return findEditText(id).getText().toString();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        final Window window = activity.getWindow();
        // Saved before being overwritten so onDetach can put the window back as it was.
        savedSoftInputMode = window.getAttributes().softInputMode;
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.phone_contacts_frag_add_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.phone_contacts_edit, container, false);
        // When no contact was set before the view is built, the saved state is searched under the
        // key that onSaveInstanceState writes.
        if (contact == null) {
            setArguments(savedInstanceState);
        }
        if (contact != null) {
            ((TextView) rootView.findViewById(R.id.add_contact_display_name)).setText(contact.displayName);
            findEditText(R.id.add_contact_title).setText(contact.title);
            findEditText(R.id.add_contact_phone).setText(contact.phone);
            findEditText(R.id.add_contact_email).setText(contact.email);
            findEditText(R.id.add_contact_location).setText(contact.location);
            findEditText(R.id.add_contact_device_name).setText(contact.deviceName);
            String extension = contact.h323Extension;
            // The extension is shown only when it is all digits with at least one non-zero digit,
            // optionally followed by ## and more digits: 0042 and 12##3 are kept, while 000 or
            // 12#3 leave the field blank.
            findEditText(R.id.add_contact_h323_extension).setText(DialTarget.matchesPattern(extension, "^([0-9]*[1-9][0-9]*)$") || DialTarget.matchesPattern(extension, "^([0-9]*[1-9][0-9]*)##[0-9]+$") ? contact.h323Extension : "");
            findEditText(R.id.add_contact_h323_name).setText(contact.h323Name);
            findEditText(R.id.add_contact_sip_url).setText(contact.sipUrl);
        }
        // Watchers are attached only after the fields are filled, so the setText calls above do
        // not mark the form as modified.
        ContactFieldWatcher watcher = new ContactFieldWatcher(this);
        findEditText(R.id.add_contact_display_name).addTextChangedListener(watcher);
        findEditText(R.id.add_contact_title).addTextChangedListener(watcher);
        findEditText(R.id.add_contact_phone).addTextChangedListener(watcher);
        findEditText(R.id.add_contact_email).addTextChangedListener(watcher);
        findEditText(R.id.add_contact_location).addTextChangedListener(watcher);
        findEditText(R.id.add_contact_device_name).addTextChangedListener(watcher);
        findEditText(R.id.add_contact_h323_extension).addTextChangedListener(watcher);
        findEditText(R.id.add_contact_h323_name).addTextChangedListener(watcher);
        findEditText(R.id.add_contact_sip_url).addTextChangedListener(watcher);
        return rootView;
    }

    @Override
    public void onDetach() {
        getActivity().getWindow().setSoftInputMode(savedSoftInputMode);
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            getActivity().getWindow().setSoftInputMode(savedSoftInputMode);
        } else {
            final Activity activity = getActivity();
            // The current mode is re-read each time the fragment is shown, so a mode set elsewhere
            // while it was hidden is the one restored later.
            savedSoftInputMode = activity.getWindow().getAttributes().softInputMode;
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.cancel_contact_button || itemId == android.R.id.home) {
            confirmDiscard();
            return true;
        } else if (itemId == R.id.add_contact_button) {
            // The trimmed display name must not be empty, and at least one of the H.323 extension,
            // H.323 name or SIP URL must be non-empty; those three are checked untrimmed, so a
            // field holding only spaces counts as filled.
            boolean isValid = true;
            if (TextUtils.isEmpty(getTextOf(R.id.add_contact_display_name).trim())) {
                isValid = false;
                errorResId = R.string.DISPLAY_NAME_NEEDED;
            } else {
                final String extension = getTextOf(R.id.add_contact_h323_extension);
                final String h323Name = getTextOf(R.id.add_contact_h323_name);
                final String sipUrl = getTextOf(R.id.add_contact_sip_url);
                if (TextUtils.isEmpty(extension) && TextUtils.isEmpty(h323Name) && TextUtils.isEmpty(sipUrl)) {
                    isValid = false;
                    errorResId = R.string.CONTACTINFO_NEEDED_TOCALL;
                }
            }

            if (isValid) {
                Activity activity = getActivity();
                ContentValues values = new ContentValues();
                // Only the display name is stored trimmed; every other field is saved exactly as
                // typed.
                values.put("display_name", getTextOf(R.id.add_contact_display_name).trim());
                values.put("title", getTextOf(R.id.add_contact_title));
                values.put("phone", getTextOf(R.id.add_contact_phone));
                values.put("email", getTextOf(R.id.add_contact_email));
                values.put("location", getTextOf(R.id.add_contact_location));
                values.put("device_name", getTextOf(R.id.add_contact_device_name));
                values.put("common_unique_id", contact.commonUniqueId);
                values.put("h_323_extension", getTextOf(R.id.add_contact_h323_extension));
                values.put("h_323_name", getTextOf(R.id.add_contact_h323_name));
                values.put("sip_url", getTextOf(R.id.add_contact_sip_url));
                Uri uri = RealPresenseMobileContract.LocalContactsColumns.CONTENT_URI;
                ContentUris.withAppendedId(uri, -1);

                try {
                    Context context = getActivity();
                    if (context != null) {
                        ContentResolver cr = context.getContentResolver();
                        // An id of zero or less means the contact has no row yet, so a new row is
                        // inserted; otherwise the row with that id is updated.
                        if (contact.id <= 0) {
                            cr.insert(uri, values);
                        } else {
                            cr.update(ContentUris.withAppendedId(uri, contact.id), values, null, null);
                        }
                    } else {
                        LOG.severe("Want to insert or update contact for " + values + ", but the activity is null. " + this + " May be detached from activity");
                    }
                } catch (Throwable t) {
                    LOG.severe("When inserting or updating local contact encounters " + t);
                    return true;
                }
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                // Invalid input keeps the form open and shows the message chosen during
                // validation.
                int resId = errorResId;
                new AlertDialog.Builder(getActivity()).setMessage(resId).show();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that setArguments reads, so a recreated fragment can reload the contact in
        // onCreateView.
        outState.putSerializable("com.rallavex.cmad.mobile.android.phone.contacts.v2.DATA", contact);
    }

    @Override
    public void setArguments(Bundle args) {
        Object obj = args.get("com.rallavex.cmad.mobile.android.phone.contacts.v2.DATA");
        if (obj instanceof DialTarget) {
            contact = (DialTarget) obj;
        }
    }
}
