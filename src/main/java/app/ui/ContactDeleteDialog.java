/*
 * Asks the user to confirm deleting one local contact; Yes hands the id and callback to
 * DeleteContactListener, which deletes the row and then runs onDeleted, while No only closes the
 * dialog.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;

import com.rallavex.cmad.mobile.android.phone.R;

public final class ContactDeleteDialog {

	public static void show2(Activity context, long contactId,
			Runnable onDeleted) {
		new AlertDialog.Builder(context)
                .setTitle(R.string.RPM_OPTIONS_DELETE_CONTACT2)
				.setPositiveButton(R.string.RPM_YES,
						new DeleteContactListener(contactId, context, onDeleted))
				.setNegativeButton(R.string.NO,
                        new RunnableClickListener())
				.create().show();
	}
}
