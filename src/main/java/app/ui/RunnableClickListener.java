package app.ui;

import android.content.DialogInterface;

/**
 * A click listener that just runs a Runnable. Used in dialogs.
 */
public final class RunnableClickListener implements DialogInterface.OnClickListener {
    public final Runnable callback = null;

    /**
     * callback is final and null, so a click runs nothing here.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
            callback.run();
        }
    }
}
