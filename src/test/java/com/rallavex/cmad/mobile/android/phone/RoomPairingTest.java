package com.rallavex.cmad.mobile.android.phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.database.Cursor;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;
import app.quavevel.PairingMethod;
import app.calendar.BeaconPairingFragment;
import com.rallavex.cmad.mobile.android.provider.ByodContract;
import app.bridge.RpwsController;
import app.mode.AppModeManager;
import com.rallavex.cmad.mobile.android.phone.main.SlideTabMainActivity;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import standin.Devices;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class RoomPairingTest {
    /**
     * Controller of the main screen opened by the latest signedIn call; pairing needs it to drive
     * the main screen's lifecycle around the pairing screen.
     */
    static ActivityController<SlideTabMainActivity> main;

    /** Signs in through the wizard and opens the main screen it starts. */
    static SlideTabMainActivity signedIn(String user, String password) {
        // The widget's controller lives as long as the process; each test is a new start.
        RpwsController.instance = null;
        Devices.radio();
        LoginActivity login = LoginActivityTest.open();
        LoginActivityTest.signIn(login, user, password);
        // The wait for app mode 3 comes before the wizard's next started activity is read, so that
        // intent is the main screen's.
        assertTrue(Host.idleUntil(() -> AppModeManager.INSTANCE.appMode == 3, 10000));
        Intent intent = shadowOf(login).getNextStartedActivity();
        main = Robolectric.buildActivity(SlideTabMainActivity.class, intent).setup();
        SlideTabMainActivity activity = main.get();
        // The result of this wait is not asserted; if the adapter is still null, later steps that
        // read tabAdapter fail instead.
        Host.idleUntil(() -> activity.tabAdapter != null, 5000);
        return activity;
    }

    /** Signed in with CCE on, opens the room tab and waits for the widget to load. */
    static SlideTabMainActivity onRoomTab() {
        SlideTabMainActivity activity = signedIn("dave", "Rooms444");
        // Child 4 of the tab bar is the room tab in this signed-in state; the 200 ms idle lets the
        // pager turn before the controller is polled.
        activity.tabBar.getChildAt(4).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(Host.idleUntil(() -> RpwsController.getInstance(activity).active, 5000));
        return activity;
    }

    /** Types a room id on the room tab and lets the pairing screen it opens run to its result. */
    static void pairByRoomId(SlideTabMainActivity activity, String roomId) {
        // The fragment on the current tab is the room tab's pairing fragment, so onRoomTab must
        // have run first.
        BeaconPairingFragment pair = (BeaconPairingFragment) activity.tabAdapter.getFragment(activity.currentTab);
        pair.searchEdit.setText(roomId);
        // IME_ACTION_GO submits the typed id as the keyboard's Go key would, and that starts the
        // pairing screen for result.
        pair.searchEdit.onEditorAction(EditorInfo.IME_ACTION_GO);
        pairing(activity);
    }

    /** Taps a row of the room list and lets the pairing screen run; gives the pairing intent. */
    static Intent tapRow(SlideTabMainActivity activity, BeaconPairingFragment pair, int row) {
        ListView list = pair.getView().findViewById(R.id.pair_list);
        // Clicks the row with its index as both position and id; no row view is passed.
        list.performItemClick(null, row, row);
        return pairing(activity);
    }

    /** Runs the pairing screen the main screen started, and hands its result back. */
    static Intent pairing(SlideTabMainActivity activity) {
        // Takes the intent the main screen started for result, which also removes it from the
        // shadow's queue.
        Intent pairing = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Pausing the main screen before the pairing screen starts, and delivering the result
        // before resuming it, follows the order Android uses when one activity returns a result to
        // another.
        main.pause();
        ActivityController<PairingActivity> screen = Robolectric.buildActivity(PairingActivity.class, pairing).setup();
        // The pairing screen finishes itself once it has a result; waiting on isFinishing makes
        // its result code and intent final before they are read.
        assertTrue(Host.idleUntil(screen.get()::isFinishing, 5000));
        screen.pause();
        shadowOf(activity).receiveResult(pairing, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
        main.resume();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // Returns the request intent, not the result, so callers can read extras such as
        // PAIRED_FROM.
        return pairing;
    }

    @Test
    public void pairingByRoomIdShowsThePairedTabsAndWritesTheHistory() {
        SlideTabMainActivity activity = onRoomTab();
        pairByRoomId(activity, "65538");
        // assertArrayEquals compares contents, unlike confirmUnpair, which needs the same array
        // object.
        assertArrayEquals(SlideTabMainActivity.tabsCalendarPaired, activity.tabIds);
        assertEquals("Board Room", activity.roomTitle.getText().toString());
        // The recent-paired provider is queried with no projection or filter, and its first row
        // must hold the paired endpoint id "ep-101".
        Cursor history = activity.getContentResolver().query(ByodContract.RecentPairedColumns.CONTENT_URI, null, null, null, null);
        assertTrue(history.moveToFirst());
        assertEquals("ep-101", history.getString(history.getColumnIndex("ep_id")));
    }

    /** Says Yes to the unpair question and waits for the unpaired tabs. */
    static void confirmUnpair(SlideTabMainActivity activity) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // == compares references, so the activity must switch tabIds to the tabsCceAndCalendar
        // array itself, not an equal copy.
        assertTrue(Host.idleUntil(() -> activity.tabIds == SlideTabMainActivity.tabsCceAndCalendar, 5000));
        // Unpairing brings the room controller back to active before the next pairing can begin.
        assertTrue(Host.idleUntil(() -> RpwsController.getInstance(activity).active, 5000));
    }

    @Test
    public void aHistoryRowPairsAgainAndIsDeletedFromItsMenu() {
        SlideTabMainActivity activity = onRoomTab();
        pairByRoomId(activity, "65538");
        // Back on the paired screen raises the unpair question that confirmUnpair answers.
        activity.onBackPressed();
        confirmUnpair(activity);
        BeaconPairingFragment pair = (BeaconPairingFragment) activity.tabAdapter.getFragment(activity.currentTab);
        // After the first pairing, row 1 of the list is a history entry.
        assertEquals(PairingMethod.PAIRED_HISTORY, pair.pairAdapter.getItem(1).pairingMethod);

        tapRow(activity, pair, 1);
        assertEquals("Board Room", activity.roomTitle.getText().toString());
        activity.findViewById(R.id.unpair_action).performClick();
        confirmUnpair(activity);
        BeaconPairingFragment again = (BeaconPairingFragment) activity.tabAdapter.getFragment(activity.currentTab);
        // selectedItem is assigned directly in place of a long press, so the context action
        // applies to row 1.
        again.selectedItem = again.pairAdapter.getItem(1);
        again.onContextItemSelected(new RoboMenuItem(Menu.FIRST + 19));
        // The change arrives asynchronously, so the test polls until row 1's epName equals the
        // marker string shown.
        assertTrue(Host.idleUntil(() -> "~!?HISTORY_NO_ROOM#$%".equals(again.pairAdapter.getItem(1).epName), 5000));
    }

    @Test
    public void aScannedRoomCodePairs() throws Exception {
        SlideTabMainActivity activity = onRoomTab();
        BeaconPairingFragment pair = (BeaconPairingFragment) activity.tabAdapter.getFragment(activity.currentTab);
        // The options item starts the scanner screen for result from the main screen, and the next
        // line reads that request.
        pair.onOptionsItemSelected(new RoboMenuItem(R.id.phone_rpws_qr));
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        BarcodeCaptureActivity camera = Robolectric.buildActivity(BarcodeCaptureActivity.class, scan).setup().get();
        Devices.qr(camera, "https://cce.example.test/room?location_ID=65539");
        assertTrue(camera.isFinishing());
        // The scan result goes to the main screen first; that starts the pairing screen, which
        // pairing then runs.
        shadowOf(activity).receiveResult(scan, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // PAIRED_FROM on the pairing request records how the room was found.
        assertEquals(PairingMethod.QR_CODE, pairing(activity).getSerializableExtra("PAIRED_FROM"));
        assertEquals("Huddle 2", activity.roomTitle.getText().toString());
    }

    @Test
    public void anUnknownRoomIdShowsThePairFailedDialog() {
        SlideTabMainActivity activity = onRoomTab();
        pairByRoomId(activity, "999");
        // A failed pairing leaves the unpaired tab set in place.
        assertArrayEquals(SlideTabMainActivity.tabsCceAndCalendar, activity.tabIds);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.room_pair_failed_message), message.getText().toString());
    }

    @Test
    public void beaconsListTheRoomsNearbyAndALostBeaconUnpairs() {
        SlideTabMainActivity activity = onRoomTab();
        BeaconPairingFragment pair = (BeaconPairingFragment) activity.tabAdapter.getFragment(activity.currentTab);
        // Two beacons in range fill rows 0 and 1 in the order given.
        Devices.beacons("65538", "65539");
        assertTrue(Host.idleUntil(() -> "Board Room".equals(pair.pairAdapter.getItem(0).locationName), 5000));
        assertEquals("Huddle 2", pair.pairAdapter.getItem(1).locationName);

        // The first room is paired by a tap; then only another room's beacon is in range.
        Intent pairing = tapRow(activity, pair, 0);
        assertEquals(PairingMethod.BEACON, pairing.getSerializableExtra("PAIRED_FROM"));
        assertArrayEquals(SlideTabMainActivity.tabsCalendarPaired, activity.tabIds);
        // Only a beacon for another id is now in range and the paired room's beacon is gone, so
        // the app unpairs without any tap.
        Devices.beacons("131073");
        assertTrue(Host.idleUntil(() -> activity.tabIds == SlideTabMainActivity.tabsCceAndCalendar, 5000));
        // joined being false shows the controller has left the room, not only that the tabs
        // changed.
        assertFalse(RpwsController.getInstance(activity).joined);
    }

    @Test
    public void theRoomTabLoadsTheWidget() {
        SlideTabMainActivity activity = onRoomTab();
        assertArrayEquals(SlideTabMainActivity.tabsCceAndCalendar, activity.tabIds);
        // Besides the tabs, the controller must reach state 3 and hold the user id "u-dave" for
        // the signed-in user dave.
        assertEquals(3, RpwsController.getInstance(activity).state);
        assertEquals("u-dave", RpwsController.getInstance(activity).userId);
    }
}
