package app.slidetab;

import android.content.DialogInterface;

import com.rallavex.cmad.mobile.android.phone.main.SlideTabMainActivity;

import app.bridge.RpwsController;

public final class ClickConfirmListener
    implements DialogInterface.OnClickListener
{
    public final SlideTabMainActivity activity;
    
    public ClickConfirmListener(final SlideTabMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        // Any click on this button forces the controller to unpair. The dialog and button index
        // passed in are ignored.
        RpwsController.getInstance(activity.getApplicationContext()).forceUnpair();
    }
}
