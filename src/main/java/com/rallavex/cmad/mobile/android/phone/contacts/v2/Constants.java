/*
 * Intent action names and the extra key used to hand contact data between the contacts.v2 screens;
 * the private constructor stops instances being made.
 */
package com.rallavex.cmad.mobile.android.phone.contacts.v2;

public class Constants {
	private Constants() {
	}

	public static final String ACTION_INFO = "com.rallavex.cmad.mobile.android.phone.contacts.v2.ACTION_INFO";
	public static final String ACTION_DIRECTORY_INFO = "com.rallavex.cmad.mobile.android.phone.contacts.v2.ACTION_DIRECTORY_INFO";
	public static final String ACTION_EDIT = "com.rallavex.cmad.mobile.android.phone.contacts.v2.ACTION_EDIT";
	public static final String KEY_DATA = "com.rallavex.cmad.mobile.android.phone.contacts.v2.DATA";

}
