/*
 * Dialog button listener that finishes the given message box activity on any click, whichever
 * button was pressed.
 */
package app.call3;

import android.content.DialogInterface;

import com.rallavex.cmad.mobile.android.activity.MessageBoxActivity;

public final class DismissClickListener implements DialogInterface.OnClickListener {
	public final MessageBoxActivity activity;
	
	public DismissClickListener(MessageBoxActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
