/*
 * Click handler for a confirmation dialog that deletes one local contact by id through the content
 * resolver and then runs an optional callback.
 */
package app.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import com.rallavex.cmad.mobile.android.provider.RealPresenseMobileContract;

public final class DeleteContactListener implements DialogInterface.OnClickListener {

    public final long contactId;
    public final Context context;
    public final Runnable onDeleted;

    public DeleteContactListener(long contactId, Activity context, Runnable onDeleted) {
        this.contactId = contactId;
        this.context = context;
        this.onDeleted = onDeleted;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        long contactId = this.contactId;
        Uri localContactUri = ContentUris.withAppendedId(RealPresenseMobileContract.LocalContactsColumns.CONTENT_URI, contactId);
        // The deleted-row count is ignored, so onDeleted runs even when no row matched the id; a
        // null onDeleted is skipped.
        context.getContentResolver().delete(localContactUri, null, null);
        if (onDeleted != null) {
            onDeleted.run();
        }
    }
}
