/*
 * Dialog button listener that does nothing, so pressing the button just closes the dialog.
 */
package app.contacts.directory;

import android.content.DialogInterface;

public final class EmptyCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
