/*
 * Positive-button action of the exit-call prompt, which sets the hangup toolbar item's state to
 * false and then calls the activity's finishCall.
 */
package listeners;

import android.content.DialogInterface;

import com.rallavex.cmad.mobile.android.conv.phone.ConversationActivity;
import com.rallavex.cmad.mobile.android.phone.R;

public final class ExitConfirmListener implements
        DialogInterface.OnClickListener {
    /**
     * Activity whose toolbar and call are acted on, set once in the constructor.
     */
    public final ConversationActivity activity;

    public ExitConfirmListener(ConversationActivity activity) {
      this.activity =activity;
    }

    @Override
    public final void onClick(DialogInterface dialog,
                                               int id) {
        activity.toolbar.setItemState(R.id.toolbar_conv_hangup, false);
        activity.finishCall();
    }

}
