/*
 * Runnable that calls invalidateOptionsMenu on the held activity, so a menu rebuild can be queued
 * as a task instead of being called directly.
 */
package app.slidetab;

import com.rallavex.cmad.mobile.android.phone.main.SlideTabMainActivity;

public final class InvalidateMenuRunnable
    implements Runnable
{
    public final SlideTabMainActivity activity;

    public InvalidateMenuRunnable(final SlideTabMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.invalidateOptionsMenu();
    }

}
