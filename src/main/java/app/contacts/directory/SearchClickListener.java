/*
 * Adds ContactListFragment's prepared search fragment into contacts_container when the search bar
 * is clicked.
 */
package app.contacts.directory;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;

import com.rallavex.cmad.mobile.android.phone.R;

public final class SearchClickListener implements View.OnClickListener {
	public final ContactListFragment self;

	public SearchClickListener(ContactListFragment contactListFragment) {
		this.self = contactListFragment;
	}

	@Override
	public void onClick(View v) {
		// searchFragment is null while search is hidden, and isAdded stops repeated taps from
		// adding the same instance twice.
		if (self.searchFragment != null && !self.searchFragment.isAdded()) {
			FragmentManager fm = self.getFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.add(R.id.contacts_container, self.searchFragment);
			// Allows the commit even after state is saved, at the cost of losing it on restore.
			transaction.commitAllowingStateLoss();
		}
	}
}
