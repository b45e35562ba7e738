/*
 * Read-only details screen for one local contact. onCreateView fills six text fields and decides
 * which call buttons to show. While the fragment is started, a status listener rebuilds the H.323
 * and SIP buttons on each notification. The menu opens EditCF for the same contact, with this
 * screen as the place to return to, or asks through ContactDeletionConfirmUi whether to delete and
 * leaves through cancel.
 */
package com.rallavex.cmad.mobile.android.phone.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.rallavex.cmad.mobile.android.gatekeeper.MessageCenter;
import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.mobile.android.status.StatusNotifee;
import com.rallavex.cmad.mobile.android.status.StatusNotification;

public class InfoCF extends HasLocalContactCF {

	private View myView;
	/**
	 * Registered in onStart and removed in onStop, so buttons are only rebuilt while started; it
	 * relies on myView being set.
	 */
	private StatusNotifee m_statusChangeListener = new StatusNotifee() {

		@Override
		public void notify(StatusNotification notification) {
			initSipCallButton();
			initH323CallButton();
		}
	};

	public InfoCF(CFDisplayStrategy displayStrategy, CFFactory fragmentFactory) {
		super(displayStrategy, fragmentFactory);
	}

	@Override
	protected boolean hasOptionsMenu() {
		return true;
	}

	private TextView getTextView(View v, int id) {
		return (TextView) v.findViewById(id);
	}

	/**
	 * Needs contact set before onCreateView, since each field reads from it.
	 */
	private void populate() {
		getTextView(myView, R.id.add_contact_display_name).setText(
				contact.getDisplayName());
		getTextView(myView, R.id.add_contact_title).setText(contact.getTitle());
		getTextView(myView, R.id.add_contact_phone).setText(contact.getPhone());
		getTextView(myView, R.id.add_contact_email).setText(contact.getEmail());
		getTextView(myView, R.id.add_contact_location).setText(
				contact.getLocation());
		getTextView(myView, R.id.add_contact_device_name).setText(
				contact.getDeviceName());
	}

	/**
	 * The button is shown only when ContactUtil.canCallH323 accepts the contact, and hidden with
	 * GONE otherwise. Network availability is checked on each click, not when the button is built,
	 * so a click without an IP address only shows CMAD_NO_NETWORK.
	 */
	private void initH323CallButton() {
		Button button = (Button) myView
				.findViewById(R.id.h323_call_contact_button);
		if (ContactUtil.canCallH323(this.contact)) {
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!MessageCenter.getInstance().isIPAvailable()) {
						InfoCF.this.alert(getResources().getString(R.string.CMAD_NO_NETWORK));
					} else {
					ContactUtil.call("rallavex.videocall.calltype.h323",
							ContactUtil.getH323CallInfo(contact), getActivity());
					}
				}
			});
		} else {
			button.setVisibility(View.GONE);
		}
	}

	/**
	 * Same pattern as the H.323 button, using canCallSip and the SIP call info.
	 */
	private void initSipCallButton() {
		Button button = (Button) myView
				.findViewById(R.id.sip_call_contact_button);
		if (ContactUtil.canCallSip(this.contact)) {
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!MessageCenter.getInstance().isIPAvailable()) {
						InfoCF.this.alert(getResources().getString(R.string.CMAD_NO_NETWORK));
					} else {
					ContactUtil.call("rallavex.videocall.calltype.sip",
							ContactUtil.getSipCallInfo(contact), getActivity());
				}
			}
			});
		} else {
			button.setVisibility(View.GONE);
		}
	}

	private void initOperationButtons() {
		initH323CallButton();
		initSipCallButton();
	}

    @Override
    public void onStart() {
    	super.onStart();
    	MessageCenter.getInstance().addStatusChangeListener(
				m_statusChangeListener);
    }
    
	@Override
	public void onStop() {
		MessageCenter.getInstance().removeStatusChangeListener(
				m_statusChangeListener);
		super.onStop();
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.phone_contacts_info, container,
				false);
		// Text fields are filled before the buttons, and both need myView from the line above.
		populate();
		initOperationButtons();
		return myView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.phone_contacts_frag_info_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			cancel();
			break;
		case R.id.edit_contact_button:
			// Passes the same contact and sets this screen as incoming, so cancelling the edit
			// returns here.
			EditCF f = getFragmentFactory().getFragment(EditCF.class);
			f.setContact(contact);
			f.setIncomingFragment(this);
			displayStrategy.edit(this, f);
			break;
		case R.id.del_contact_button:

			// The Runnable leaves this screen through cancel; ContactDeletionConfirmUi decides
			// when it runs.
			ContactDeletionConfirmUi.show(getActivity(), contact.id, new Runnable(){
				@Override
				public void run() {
					InfoCF.this.cancel();
				}
			}, null);
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void cancel() {
		displayStrategy.cancel(this, getIncomingFragment());
	}
}
