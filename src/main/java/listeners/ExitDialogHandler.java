/*
 * Handles a ConfirmEvent by showing a yes/no exit-call prompt whose yes button runs
 * ExitConfirmListener and whose no button only closes it.
 */
package listeners;

import android.app.AlertDialog;

import com.rallavex.cmad.mobile.android.conv.phone.ConversationActivity;
import com.rallavex.cmad.mobile.android.phone.R;

public final class ExitDialogHandler implements
        EventHandler<ConfirmEvent> {
    public final ConversationActivity context;

    public ExitDialogHandler(ConversationActivity activity) {
        context = activity;
    }

    @Override
    public final boolean handle(ConfirmEvent event) {
        // A prompt that is already showing is dismissed first, so repeated events do not stack
        // dialogs and the field holds only the newest one.
        if (context.exitDialog != null && context.exitDialog.isShowing()) {
            context.exitDialog.dismiss();
        }

        context.exitDialog = new AlertDialog.Builder(
                context)
                .setPositiveButton(R.string.RPM_YES, new ExitConfirmListener(context))
                .setNegativeButton(R.string.NO, null)
                .setMessage(R.string.EXIT_CALL_PROMPT).show();

        return true;
    }

}
