/*
 * Dialog button listener that, on any button of the dialog, gets the RpwsController singleton for
 * the activity's application context and forces an unpair.
 */
package app.slidetab;

import android.content.DialogInterface;

import com.rallavex.cmad.mobile.android.phone.main.SlideTabMainActivity;

import app.bridge.RpwsController;

public final class ClickRetryListener
    implements DialogInterface.OnClickListener
{
    public final SlideTabMainActivity activity;
    
    public ClickRetryListener(final SlideTabMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        // The dialog and which arguments are ignored, so every button unpairs.
        RpwsController.getInstance(activity.getApplicationContext()).forceUnpair();
    }
}
