/*
 * Dialog button listener that works with any Activity; on a click it forces an unpair through the
 * RpwsController obtained from the application context, ignoring which button was pressed.
 */
package app.slidetab;

import android.app.Activity;
import android.content.DialogInterface;

import app.bridge.RpwsController;

public final class ClickConfirmListener
    implements DialogInterface.OnClickListener
{
    public final Activity activity;
    
    public ClickConfirmListener(final Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        RpwsController.getInstance(activity.getApplicationContext()).forceUnpair();
    }
}
