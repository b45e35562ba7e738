/*
 * Shows one local contact's details and, when that contact allows it, buttons that place an SIP or
 * H.323 video call. The contact comes in through setArguments under the DATA key, or from the
 * saved-state bundle when none was set. onCreateView then fills the text fields and sets up the
 * call buttons from it. While the fragment is started, a status listener re-runs the button setup.
 * The options menu either opens ContactEditFragment in the same container, deletes the contact
 * after confirmation, or finishes the host activity.
 */
package com.rallavex.cmad.mobile.android.phone.contacts.v2;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.rallavex.cmad.mobile.android.activity.LocalContact;
import com.rallavex.cmad.mobile.android.gatekeeper.NotificationCenter;
import com.rallavex.cmad.mobile.android.phone.contacts.ContactDeletionConfirmUi;
import com.rallavex.cmad.mobile.android.phone.contacts.ContactUtil;
import com.rallavex.cmad.mobile.android.phone.lib.R;
import com.rallavex.cmad.mobile.android.status.StatusNotifee;
import com.rallavex.cmad.mobile.android.status.StatusNotification;

public class ContactInfoFragment extends Fragment
{
	public static final String TAG = "ContactInfoFragment";
	/**
	 * Stays null until setArguments or restoreData finds a LocalContact under the DATA key;
	 * populate and both button setups read it without a null check.
	 */
	protected LocalContact contact;

	/**
	 * Registered only between onStart and onStop, after onCreateView has built the view getView
	 * returns; it re-evaluates canCallSip and canCallH323 so each button's visibility follows
	 * status changes.
	 */
	private StatusNotifee m_statusChangeListener = new StatusNotifee() {
		public void notify(StatusNotification notification) {
			View view = getView();
			initSipCallButton(view);
			initH323CallButton(view);
		}
	};

	@Override
	public void setArguments(Bundle args) {
		// A missing key or a value of another type leaves contact as it was; super.setArguments is
		// not called, so only the contact is kept from the bundle.
		Object object = args.get("com.rallavex.cmad.mobile.android.phone.contacts.v2.DATA");
		if (object instanceof LocalContact)
		{
			contact = (LocalContact) object;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saved under the same key setArguments reads, which lets restoreData pass this bundle
		// straight back to setArguments.
		outState.putSerializable("com.rallavex.cmad.mobile.android.phone.contacts.v2.DATA", contact);
	}

	private TextView getTextView(View parent, int id)
	{
		return (TextView) parent.findViewById(id);
	}

	/**
	 * Each of these six view ids must exist in phone_contacts_info, since the result of
	 * findViewById is used directly.
	 */
	private void populate(View parent)
	{
		getTextView(parent, R.id.add_contact_display_name).setText(contact.getDisplayName());
		getTextView(parent, R.id.add_contact_title).setText(contact.getTitle());
		getTextView(parent, R.id.add_contact_phone).setText(contact.getPhone());
		getTextView(parent, R.id.add_contact_email).setText(contact.getEmail());
		getTextView(parent, R.id.add_contact_location).setText(contact.getLocation());
		getTextView(parent, R.id.add_contact_device_name).setText(contact.getDeviceName());
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden button takes no layout space; calling this again
	 * replaces the click listener instead of adding a second one.
	 */
	private void initH323CallButton(View parent)
	{
		Button h323CallButton = (Button) parent.findViewById(R.id.h323_call_contact_button);

		if (ContactUtil.canCallH323(contact))
		{
			h323CallButton.setVisibility(View.VISIBLE);
			h323CallButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					NotificationCenter notificationCenter = NotificationCenter.getInstance();
					// Checked on each click, not during setup, so losing the network after the
					// screen opens still produces the alert instead of a call attempt.
					if(!notificationCenter.isIPAvailable()) {
						alert(R.string.CMAD_NO_NETWORK);
						return;
					}
					ContactUtil.call("rallavex.videocall.calltype.h323", ContactUtil.getH323CallInfo(contact), getActivity());
				}
			});
		}
		else
		{
			h323CallButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Same pattern as the H.323 button, using ContactUtil.canCallSip, getSipCallInfo and the SIP
	 * call-type string.
	 */
	private void initSipCallButton(View parent)
	{
		Button sipCallButton = (Button) parent.findViewById(R.id.sip_call_contact_button);

		if (ContactUtil.canCallSip(contact))
		{
			sipCallButton.setVisibility(View.VISIBLE);
			sipCallButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					NotificationCenter notificationCenter = NotificationCenter.getInstance();
					if(!notificationCenter.isIPAvailable()) {
						alert(R.string.CMAD_NO_NETWORK);
						return;
					}
					ContactUtil.call("rallavex.videocall.calltype.sip", ContactUtil.getSipCallInfo(contact), getActivity());
				}
			});
		}
		else
		{
			sipCallButton.setVisibility(View.GONE);
		}
	}

	private void initOperationButtons(View parent)
	{
		initH323CallButton(parent);
		initSipCallButton(parent);
	}

	@Override
	public void onStart() {
		super.onStart();
		NotificationCenter.getInstance().addStatusChangeListener(m_statusChangeListener);
	}

	@Override
	public void onStop() {
		// Removed before super.onStop, pairing with the registration in onStart so the listener
		// never touches a stopped fragment.
		NotificationCenter.getInstance().removeStatusChangeListener(m_statusChangeListener);
		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is not called and the edit and delete items never
		// appear.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View parent = inflater.inflate(R.layout.phone_contacts_info, container, false);

		// The saved state is read only when setArguments supplied no contact.
		if (contact == null) {
			restoreData(savedInstanceState);
		}

		populate(parent);
		initOperationButtons(parent);
		return parent;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.phone_contacts_frag_info_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == R.id.edit_contact_button)
		{
			FragmentManager fragmentManager = getFragmentManager();
			Fragment editFragment = fragmentManager.findFragmentByTag("ContactEditFragment");
			// The tag lookup stops a repeated tap from stacking a second edit fragment on top of
			// one already shown.
			if (editFragment == null)
			{
				ContactEditFragment fragment = new ContactEditFragment();
				// The edit fragment receives the extras that launched the activity, plus the
				// contact under the DATA key.
				Bundle bundle = getActivity().getIntent().getExtras();
				bundle.putSerializable("com.rallavex.cmad.mobile.android.phone.contacts.v2.DATA", contact);
				fragment.setArguments(bundle);

				// Adding to the back stack lets Back return from editing to this info view.
				fragmentManager
				    .beginTransaction()
				    .replace(R.id.contact_fragment_container, fragment, "ContactEditFragment")
				    .addToBackStack("ContactEditFragment")
				    .commit();
			}
			return true;
		}
		else if (id == android.R.id.home)
		{
			cancel();
			return true;
		}
		else if (id == R.id.del_contact_button)
		{
			// cancel is handed over as a callback, so this screen closes from inside the
			// confirmation flow, not here.
			ContactDeletionConfirmUi.show(getActivity(), contact.id, new Runnable() {
				public void run() {
					cancel();
				}
			}, null);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Finishes the whole host activity, not just this fragment; both the Home item and the
	 * deletion callback end up here.
	 */
	protected void cancel()
	{
		getActivity().finish();
	}

	/**
	 * Takes a string resource id; no buttons are added, so the dialog shows only the message.
	 */
	protected final void alert(int message) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
		dialogBuilder.setMessage(message);
		dialogBuilder.show();
	}

	private void restoreData(Bundle savedInstanceState)
	{
		setArguments(savedInstanceState);
	}
}
