/*
 * Checks page turning and back handling on the main screen in mode 2. A fake drag turns the pager
 * and the tab bar follows. A directory search opened on the contacts tab is then closed by the
 * first back press, and only the second moves the task back.
 */
package com.rallavex.cmad.mobile.android.phone.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.contacts.directory.ContactListFragment;
import app.contacts.directory.DirectorySearchFragment;
import app.contacts.directory.SearchClickListener;
import com.rallavex.cmad.mobile.android.phone.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SlideTabBackTest {

    @Test
    public void swipeTurnsTheTabsAndBackClosesAnOpenDirectorySearchFirstThenMovesTheTaskBack() {
        SlideTabMainActivity activity = SlideTabMainActivityTest.open(2);
        // a swipe turns the pager to recent calls, and the tab bar follows
        assertTrue(activity.viewPager.beginFakeDrag());
        // A drag of 60% of the width toward the left turns from tab 0 to tab 1; the 200 ms idle
        // lets the pager settle.
        activity.viewPager.fakeDragBy(-0.6f * activity.viewPager.getWidth());
        activity.viewPager.endFakeDrag();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(1, activity.currentTab);
        assertTrue(activity.tabBar.getChildAt(1).isSelected());

        activity.tabBar.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        ContactListFragment contacts = (ContactListFragment) activity.tabAdapter.getFragment(2);
        // the directory search page, opened as the contacts tab's search bar opens it
        contacts.searchFragment = new DirectorySearchFragment();
        new SearchClickListener(contacts).onClick(null);
        ShadowLooper.idleMainLooper();
        assertTrue(contacts.searchFragment.isAdded());

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(contacts.searchFragment.isAdded());
        // The first back press is used up by closing the search.
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }
}
