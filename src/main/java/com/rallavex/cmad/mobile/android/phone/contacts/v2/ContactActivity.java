/*
 * Hosts one of three contact screens in a single container, choosing the fragment from the intent
 * action and handing it the intent extras as its arguments. onCreate adds the chosen fragment
 * under a fixed tag. onBackPressed later looks up that tag, so backing out of the edit screen goes
 * through the edit fragment's discard confirmation instead of closing at once.
 */
package com.rallavex.cmad.mobile.android.phone.contacts.v2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.rallavex.cmad.mobile.android.phone.R;

import app.contacts.directory.ContactEditFragment;
import app.contacts.directory.ContactInfoFragment;
import app.contacts.directory.ContactInfoFragment2;

public class ContactActivity extends Activity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		setTitle("");
		
		Bundle extras = getIntent().getExtras();
		String action = getIntent().getAction();
		FragmentManager fragmentManager = getFragmentManager();
		String tag = "";
		
		Fragment fragment = null;
		if ("com.rallavex.cmad.mobile.android.phone.contacts.v2.ACTION_INFO".equals(action)) {
			tag = "ContactInfoFragment";
			// If a fragment with this tag already exists, as after the framework restores
			// fragments on recreation, return so a second copy is not added to the container.
			if (fragmentManager.findFragmentByTag(tag) != null) return;
			
			fragment = new ContactInfoFragment();
			fragment.setArguments(extras);
		}
		else if ("com.rallavex.cmad.mobile.android.phone.contacts.v2.ACTION_DIRECTORY_INFO".equals(action)) {
			tag = "DirectoryInfoFragment";
			if (fragmentManager.findFragmentByTag(tag) != null) return;
			
			fragment = new ContactInfoFragment2();
			fragment.setArguments(extras);
		}
		else if ("com.rallavex.cmad.mobile.android.phone.contacts.v2.ACTION_EDIT".equals(action)) {
			tag = "ContactEditFragment";
			if (fragmentManager.findFragmentByTag(tag) != null) return;
			
			fragment = new ContactEditFragment();
			fragment.setArguments(extras);
		}
		else
			return;
			
		// Reached only when an action matched, since any other or null action returns above, so
		// fragment is never null here.
		fragmentManager.beginTransaction()
					   .add(R.id.contact_fragment_container, fragment, tag)
					   .commit();
	}
	
	@Override
	public final void onBackPressed() {
		FragmentManager fragmentManager = getFragmentManager();
		
		int cnt = fragmentManager.getBackStackEntryCount();
		Fragment fragment;
		// With a back stack, only a top entry named like the edit tag triggers the confirmation.
		// With an empty stack, the edit fragment added directly by onCreate is checked instead.
		if (cnt > 0) {
			FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(cnt - 1);
			if ("ContactEditFragment".equals(entry.getName())) {
				fragment = fragmentManager.findFragmentByTag("ContactEditFragment");
				((ContactEditFragment)fragment).confirmDiscard();
				return;
			}
		}
		else {
			fragment = fragmentManager.findFragmentByTag("ContactEditFragment");
			// instanceof is also false when no fragment carries the tag, which covers the info
			// screens.
			if (fragment instanceof ContactEditFragment) {
				((ContactEditFragment)fragment).confirmDiscard();
				return;
			}
		}
		
		// Every case not intercepted above gets the default back behaviour.
		super.onBackPressed();
	}

}
