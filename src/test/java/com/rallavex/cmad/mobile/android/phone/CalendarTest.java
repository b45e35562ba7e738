package com.rallavex.cmad.mobile.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import app.calendar.CalendarFragment;
import com.rallavex.cmad.mobile.android.phone.main.SlideTabMainActivity;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import standin.Host;
import standin.ShadowRpwsPage;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    /** Opens the calendar tab and waits until its list has the given number of rows. */
    static ListView calendar(SlideTabMainActivity activity, int tab, int rows) {
        // The tab index is passed in because the calendar sits at a different position before and
        // after pairing (3 and then 1 here).
        activity.tabBar.getChildAt(tab).performClick();
        // A short idle lets the tab's fragment be created before the adapter looks it up.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        CalendarFragment fragment = (CalendarFragment) activity.tabAdapter.getFragment(tab);
        assertTrue(Host.idleUntil(() -> fragment.listView.getAdapter().getCount() == rows, 5000));
        ListView list = fragment.listView;
        // A ListView creates its row views only during layout; without measure and layout,
        // getChildAt would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theMeetingsShowInLocalTimeAndJoinByCallOrThroughTheRoom() {
        // Taken before sign-in: the first meeting is expected to start 30 minutes from now.
        long before = System.currentTimeMillis() + 30 * 60000L;
        SlideTabMainActivity activity = RoomPairingTest.signedIn("dave", "Rooms444");
        ListView list = calendar(activity, 3, 3);
        View first = list.getChildAt(0);
        assertEquals("Design review", text(first, R.id.meeting_title));
        // The engine times the meetings when the calendar asks, so the minute may turn in between.
        SimpleDateFormat minute = new SimpleDateFormat("h:mm aa");
        String time = text(first, R.id.meeting_time_vmr);
        // The text starts with the start time and " - ", and either minute is accepted.
        assertTrue(time, time.startsWith(minute.format(new Date(before)) + " - ")
                || time.startsWith(minute.format(new Date(System.currentTimeMillis() + 30 * 60000L)) + " - "));
        // The meeting's VMR closes the time text in parentheses.
        assertTrue(time.endsWith("(7001)"));
        assertEquals("Bob Baker", text(first, R.id.meeting_owner));
        // The third row's join button is disabled.
        assertFalse(list.getChildAt(2).findViewById(R.id.meeting_join).isEnabled());

        // Unpaired, the passcode meeting is called with its PIN.
        list.getChildAt(1).findViewById(R.id.meeting_join).performClick();
        Intent call = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("cmad.intent.action.out_call", call.getAction());
        // Unpaired, the dial string is the VMR, "**", then the PIN: "7003" and "4321" give
        // "7003**4321".
        assertEquals("7003**4321", call.getStringExtra("dialNumber"));

        // Paired, a meeting is joined through the room.
        activity.tabBar.getChildAt(4).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        RoomPairingTest.pairByRoomId(activity, "65538");
        calendar(activity, 1, 3).getChildAt(0).findViewById(R.id.meeting_join).performClick();
        // Paired, joining starts the meeting screen from the main activity rather than the
        // out_call intent.
        Intent meeting = shadowOf(activity).getNextStartedActivity();
        assertEquals(ByodCceConference.class.getName(), meeting.getComponent().getClassName());
        assertEquals("7001", meeting.getStringExtra("VMR"));

        // The room in that meeting: its row first, "now" and green; another row asks to hang up
        // first, and OK joins that one once the room has left its call.
        ShadowRpwsPage.dialMeeting("7001");
        list = calendar(activity, 1, 3);
        assertEquals("Design review (now)", text(list.getChildAt(0), R.id.meeting_title));
        // The title colour is compared as an ARGB int.
        assertEquals(0xFF37B34A, ((TextView) list.getChildAt(0).findViewById(R.id.meeting_title)).getCurrentTextColor());
        list.getChildAt(1).findViewById(R.id.meeting_join).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        meeting = shadowOf(activity).getNextStartedActivity();
        // Through the room, VMR and PIN travel as separate extras, not joined into one dial
        // string.
        assertEquals("7003", meeting.getStringExtra("VMR"));
        assertEquals("4321", meeting.getStringExtra("MEETING_PIN"));
    }
}
