/*
 * Holds one current CF that callers set and later read back.
 */
package com.rallavex.cmad.mobile.android.phone.contacts;

interface FragmentHolder {
	void setCurrentFragment(CF f);

	CF getCurrentFragment();
}
