/*
 * Asks the user in an AlertDialog to confirm deleting one local contact. On Yes it deletes the
 * contact's row through the content resolver and then runs yesRunnable; on No it only runs
 * noRunnable. Either runnable may be null.
 */
package com.rallavex.cmad.mobile.android.phone.contacts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import com.rallavex.cmad.mobile.android.phone.lib.R;

public class ContactDeletionConfirmUi {
	public static void show(final Context context, final long contactId,
			final Runnable yesRunnable, final Runnable noRunnable) {
		AlertDialog confirmDialog = new AlertDialog.Builder(context)
		.setTitle(R.string.RPM_OPTIONS_DELETE_CONTACT2)
		.setPositiveButton(R.string.RPM_YES,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						
						Uri uri = ContactUtil.getContactUri(contactId);
						// The row is deleted before yesRunnable runs, so the callback sees the
						// contact already gone.
						context.getContentResolver().delete(uri, null, null);

						if (yesRunnable != null) {
							yesRunnable.run();
						}

					}
				}).setNegativeButton(R.string.NO,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						if (noRunnable != null) {
							noRunnable.run();
						}
					}
				}).create();
		confirmDialog.show();
	}
}
