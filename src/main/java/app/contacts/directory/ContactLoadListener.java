/*
 * Receives the one-row load started by a tap in ContactListFragment. When the load finds no row it
 * shows a not-found alert; otherwise it builds a DialTarget from the first row and starts the info
 * activity with it as the DATA extra.
 */
package app.contacts.directory;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;

import app.call3.DialTarget;

import com.rallavex.cmad.mobile.android.phone.R;

public final class ContactLoadListener implements Loader.OnLoadCompleteListener {

	public final ContactListFragment self;

	public ContactLoadListener(ContactListFragment contactListFragment) {
		this.self = contactListFragment;
	}

	@Override
	public void onLoadComplete(Loader loader, Object data) {
		Cursor cursor = (Cursor) data;
		if (cursor.getCount() < 1) {
			new AlertDialog.Builder(self.getActivity()).setMessage(R.string.CONTACT_NOT_FOUND).show();
		} else {
			// Moving to the first row is needed before DialTarget.fromCursor reads the columns.
			cursor.moveToFirst();

			DialTarget target = DialTarget.fromCursor(cursor);
			Intent intent = new Intent("com.rallavex.cmad.mobile.android.phone.contacts.v2.ACTION_INFO");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra("com.rallavex.cmad.mobile.android.phone.contacts.v2.DATA", target);
			self.startActivity(intent);
		}
		// Runs on both branches, because each loader is used for one delivery only.
		loader.abandon();
		cursor.close();
	}
}
