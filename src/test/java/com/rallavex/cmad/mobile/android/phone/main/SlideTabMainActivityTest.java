/*
 * Holds open, the helper the other main screen tests use to start SlideTabMainActivity in a given
 * app mode, plus a test of its tabs. open waits for the engine, sets the mode, builds the activity
 * and waits until it has a tab adapter or is finishing. show taps a tab and checks the pager and
 * the fragment it made.
 */
package com.rallavex.cmad.mobile.android.phone.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import app.calendar.BeaconPairingFragment;
import app.calendar.CalendarFragment;
import app.contacts.directory.ContactListFragment;
import app.contacts.directory.DirectorySearchFragment;
import app.login.DialerFragment;
import app.login.RecentCallsFragment;
import app.login.RegStatusFragment;
import app.mode.AppModeManager;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class SlideTabMainActivityTest {

    /** Starts the main screen once the app's service has its engine up, in the given app mode. */
    public static SlideTabMainActivity open(int mode) {
        assertTrue(Host.awaitEngine());
        // The mode is set before the activity is built, so the activity picks its tabs, or
        // finishes, by this mode.
        AppModeManager.INSTANCE.setAppMode(mode, true);
        SlideTabMainActivity activity = Robolectric.buildActivity(SlideTabMainActivity.class).setup().get();
        // Finishing also ends the wait, so a mode where the screen finishes instead of showing
        // tabs, such as 1, does not run to the full limit.
        Host.idleUntil(() -> activity.tabAdapter != null || activity.isFinishing(), 5000);
        return activity;
    }

    /** Taps the tab; the pager turns to it a moment later. */
    private static Fragment show(SlideTabMainActivity activity, int position) {
        activity.tabBar.getChildAt(position).performClick();
        // The pager turns only after a delay, hence the 200 ms idle before its current item is
        // read.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(position, activity.viewPager.getCurrentItem());
        Fragment fragment = activity.tabAdapter.getFragment(position);
        // The message names the tab id when a position has no fragment.
        assertNotNull("tab " + activity.tabIds[position], fragment);
        assertTrue(fragment.isAdded() && fragment.getView() != null);
        return fragment;
    }

    @Test
    public void opensWithItsTabsAndShowsEveryTabTheAdapterMakes() {
        SlideTabMainActivity activity = open(2);
        assertArrayEquals(SlideTabMainActivity.tabsDefault, activity.tabIds);
        // Mode 2 gives the default tab set, with three buttons in the bar and the dialer first.
        assertEquals(3, activity.tabBar.getChildCount());
        assertSame(activity.tabAdapter.getFragment(0), activity.dialerFragment);

        // Seven tab ids in order; kinds lists the fragment class each should produce at the same
        // position.
        activity.setupTabs(new int[] {1, 2, 4, 8, 16, 128, 256}, 0);
        Class<?>[] kinds = {DialerFragment.class, RecentCallsFragment.class, ContactListFragment.class,
                DirectorySearchFragment.class, RegStatusFragment.class, CalendarFragment.class, BeaconPairingFragment.class};
        // Visits the tabs from the last down to the first, each through show.
        for (int i = kinds.length - 1; i >= 0; i--) {
            assertSame(kinds[i], show(activity, i).getClass());
        }
    }
}
