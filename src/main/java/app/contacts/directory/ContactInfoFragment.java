/*
 * Shows a read-only view of one contact and offers H.323 and SIP call buttons plus edit and delete
 * actions. onCreateView fills the text fields and decides which call buttons are visible. Between
 * onStart and onStop, contactObserver is registered with NotificationCenter so that both buttons
 * are re-evaluated on each notification change. Editing swaps in a ContactEditFragment on the back
 * stack, and the contact is kept across recreation under the same bundle key that the edit
 * fragment uses.
 */
package app.contacts.directory;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.rallavex.cmad.mobile.android.phone.R;

import app.call3.DialTarget;
import app.notification.NotificationCenter;
import app.service.MainServiceListener;
import app.settings.SettingsManager;
import app.ui.ContactDeleteDialog;
import app.ui.ContactHelper;

public final class ContactInfoFragment extends Fragment {

    public DialTarget contact;

    /**
     * Rebuilds both call buttons from the current view whenever NotificationCenter reports a
     * change; it is registered only while the fragment is started.
     */
    public MainServiceListener contactObserver = new MainServiceListener() {
        @Override
        public void onNotificationChanged() {
            final View view = getView();
            setupSipCallButton(view);
            setupH323CallButton(view);
        }
    };

    /**
     * Visible only when ContactHelper.isCallable accepts the contact; otherwise it is set to GONE,
     * so it takes no space in the layout.
     */
    public void setupH323CallButton(final View view) {
        final Button callButton = (Button) view.findViewById(R.id.h323_call_contact_button);
        if (ContactHelper.isCallable(contact)) {
            callButton.setVisibility(View.VISIBLE);
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Network availability is checked at tap time rather than during setup, so a
                    // lost connection shows a message instead of starting a call.
                    if (!NotificationCenter.INSTANCE.isIpAvailable()) {
                        new AlertDialog.Builder(getActivity()).setMessage(R.string.CMAD_NO_NETWORK).show();
                        return;
                    }

                    String name = ContactHelper.displayName(contact);
                    ContactHelper.startVideoCall(getActivity(), "rallavex.videocall.calltype.h323", name);
                }
            });
        } else {
            callButton.setVisibility(View.GONE);
        }
    }

    public void setupSipCallButton(final View view) {
        final Button callButton = (Button) view.findViewById(R.id.sip_call_contact_button);
        // Visible only when the contact has a non-empty sipUrl and SettingsManager.isH323Enabled()
        // returns true; a null contact leaves the button hidden.
        boolean isSipUrlCallable = false;
        if (contact != null) {
            final boolean empty = TextUtils.isEmpty(contact.sipUrl);
            final boolean enabled = SettingsManager.isH323Enabled();
            isSipUrlCallable = !empty && enabled;
        }
        if (isSipUrlCallable) {
            callButton.setVisibility(View.VISIBLE);
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NotificationCenter.INSTANCE.isIpAvailable()) {
                        new AlertDialog.Builder(getActivity()).setMessage(R.string.CMAD_NO_NETWORK).show();
                        return;
                    }

                    // Uses sipUrl, and falls back to contact.ip if the URL is empty by the time of
                    // the tap.
                    String skypeName = !TextUtils.isEmpty(contact.sipUrl) ? contact.sipUrl : contact.ip;
                    ContactHelper.startVideoCall(getActivity(), "rallavex.videocall.calltype.sip", skypeName);
                }
            });
        } else {
            callButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.phone_contacts_frag_info_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.phone_contacts_info, container, false);
        // Restores the contact from saved state under the shared key when none was set beforehand.
        if (contact == null) {
            setArguments(savedInstanceState);
        }
        ((TextView) view.findViewById(R.id.add_contact_display_name)).setText(contact.displayName);
        ((TextView) view.findViewById(R.id.add_contact_title)).setText(contact.title);
        ((TextView) view.findViewById(R.id.add_contact_phone)).setText(contact.phone);
        ((TextView) view.findViewById(R.id.add_contact_email)).setText(contact.email);
        ((TextView) view.findViewById(R.id.add_contact_location)).setText(contact.location);
        ((TextView) view.findViewById(R.id.add_contact_device_name)).setText(contact.deviceName);
        setupH323CallButton(view);
        setupSipCallButton(view);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.edit_contact_button) {
            FragmentManager fm = getFragmentManager();
            // The tag check stops repeated taps from stacking several edit fragments.
            if (fm.findFragmentByTag("ContactEditFragment") == null) {
                Fragment fragment = new ContactEditFragment();
                // The activity's intent extras are reused as the argument bundle, with the contact
                // added under the key that ContactEditFragment.setArguments reads.
                Bundle args = getActivity().getIntent().getExtras();

                args.putSerializable("com.rallavex.cmad.mobile.android.phone.contacts.v2.DATA", contact);
                fragment.setArguments(args);
                // Added to the back stack so that ContactEditFragment.confirmDiscard can pop back
                // to this screen.
                fm.beginTransaction().replace(R.id.contact_fragment_container, fragment, "ContactEditFragment").addToBackStack("ContactEditFragment").commit();
            }
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        } else if (item.getItemId() == R.id.del_contact_button) {
            // Deletes by row id; the Runnable passed in finishes the activity when
            // ContactDeleteDialog runs it.
            ContactDeleteDialog.show2(getActivity(), contact.id, new Runnable() {
                @Override
                public void run() {
                    getActivity().finish();
                }
            });
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("com.rallavex.cmad.mobile.android.phone.contacts.v2.DATA", contact);
    }

    @Override
    public void onStart() {
        super.onStart();
        NotificationCenter.INSTANCE.addListener(contactObserver);
    }

    @Override
    public void onStop() {
        // Removes the observer directly from the listener collection, undoing the addListener call
        // in onStart.
        NotificationCenter.INSTANCE.listeners.remove(contactObserver);
        super.onStop();
    }

    @Override
    public void setArguments(Bundle args) {
        // Only a DialTarget under the shared key replaces contact; any other value leaves it
        // unchanged.
        Object obj = args.get("com.rallavex.cmad.mobile.android.phone.contacts.v2.DATA");
        if (obj instanceof DialTarget) {
            contact = (DialTarget) obj;
        }
    }
}
