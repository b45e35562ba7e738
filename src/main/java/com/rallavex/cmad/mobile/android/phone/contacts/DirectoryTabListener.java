/*
 * Drives the directory tab of an ActionBar: on select it adds or shows the current fragment, and
 * on unselect it hides it and hides the soft keyboard. The display strategy built here updates
 * currentFragment through the FragmentHolder interface, so returning to the tab shows whichever
 * fragment was navigated to last.
 */
package com.rallavex.cmad.mobile.android.phone.contacts;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;

public class DirectoryTabListener implements ActionBar.TabListener,  FragmentHolder {
	
	private CF currentFragment;
	private final CFDisplayStrategy strategy;
	private final CFFactory fragmentFactory;
	
	@Override
	public void setCurrentFragment(CF currentFragment) {
		this.currentFragment = currentFragment;
	}
	
	@Override
	public CF getCurrentFragment() {
		return currentFragment;
	}
	
	public DirectoryTabListener(Activity activity) {
		strategy = new DisplayOnlyOneSegment(android.R.id.content, activity, this);
		fragmentFactory =  new CFFactoryImpl(strategy);
	}
	
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// The search fragment is created lazily, only on first selection.
		if (currentFragment == null) {
			currentFragment = fragmentFactory.getFragment(SearchDirectoryCF.class);
		}

		// Adds the fragment on first display and only shows it afterwards, so it is not added
		// twice.
		if (!currentFragment.isAdded()) {
			ft.add(android.R.id.content, currentFragment);
		} else {
			ft.show(currentFragment);
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (currentFragment != null) {
			ft.hide(currentFragment);
		}
		SoftkeyUtil.hideSoftKey(currentFragment.getActivity());
	}
}
