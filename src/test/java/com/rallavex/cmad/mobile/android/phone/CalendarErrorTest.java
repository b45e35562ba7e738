package com.rallavex.cmad.mobile.android.phone;

import static org.junit.Assert.assertTrue;

import app.calendar.CalendarFragment;
import com.rallavex.cmad.mobile.android.phone.main.SlideTabMainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.Host;

/** Apart from CalendarTest: in a second test of one process the main screen finds no engine channel for its calendar request. */
@RunWith(RobolectricTestRunner.class)
public class CalendarErrorTest {

    @Test
    public void aFailedRetrievalShowsItsErrorText() {
        SlideTabMainActivity activity = RoomPairingTest.signedIn("fred", "Broken66");
        activity.tabBar.getChildAt(3).performClick();
        CalendarFragment fragment = (CalendarFragment) activity.tabAdapter.getFragment(3);
        assertTrue(Host.idleUntil(() -> activity.getString(R.string.RPM_CALENDAR_STATUS_ERROR)
                .equals(fragment.noMeetingView.getText().toString()), 5000));
    }
}
