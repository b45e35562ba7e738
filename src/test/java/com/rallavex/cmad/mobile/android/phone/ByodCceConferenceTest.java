/*
 * Robolectric tests for the meeting screen opened while the phone is paired with a room system.
 * Screens are driven by hand through ActivityControllers. Before the next screen is built, the one
 * in front is paused, so that only one screen is resumed at a time. The keypad's result is handed
 * back to the meeting screen by hand. The main screen's controller comes from
 * RoomPairingTest.main, and ShadowRpwsPage plays the room page's events: a chairperson hang-up or
 * the meeting ending. joined and closed bracket most tests. The first pairs and waits for the
 * in-meeting layout, and the second waits for the meeting screen to finish and reads the message
 * the main screen shows.
 */
package com.rallavex.cmad.mobile.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import app.bridge.RpwsController;
import com.rallavex.cmad.mobile.android.phone.main.SlideTabMainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import standin.Host;
import standin.ShadowRpwsPage;

@RunWith(RobolectricTestRunner.class)
public class ByodCceConferenceTest {

    /** Dials a number on the main screen's keypad while paired; gives the meeting screen it opens. */
    static ActivityController<ByodCceConference> dial(SlideTabMainActivity activity, String number) {
        // Unlike the call-screen test, the number goes into the dialer's R.id.digits view found in
        // the fragment's layout.
        View dialer = activity.dialerFragment.getView();
        ((TextView) dialer.findViewById(R.id.digits)).setText(number);
        dialer.findViewById(R.id.dial_to_call).performClick();
        // Taken from the main screen's own shadow, because while paired the meeting screen is
        // started by that activity.
        Intent meeting = shadowOf(activity).getNextStartedActivity();
        // The main screen is paused before the meeting screen is built and resumed.
        RoomPairingTest.main.pause();
        return Robolectric.buildActivity(ByodCceConference.class, meeting).setup();
    }

    /** Types a PIN on the keypad the meeting screen opened and hands it back. */
    static TextView enterPin(ActivityController<ByodCceConference> conference, String pin) {
        // The meeting screen asks for the PIN by starting the keypad for a result; the request
        // holds the intent used to build it.
        Intent keypad = shadowOf(conference.get()).getNextStartedActivityForResult().intent;
        conference.pause();
        // The keypad screen is built from that same intent, so it sees whatever extras the meeting
        // screen put in.
        ActivityController<DialerDtmfActivity> screen = Robolectric.buildActivity(DialerDtmfActivity.class, keypad).setup();
        DialerDtmfActivity dtmf = screen.get();
        // The prompt is fetched before confirming, and the caller reads it later to learn how the
        // keypad opened.
        TextView prompt = dtmf.findViewById(R.id.pin_code_promote);
        dtmf.codeField.setText(pin);
        dtmf.findViewById(R.id.pin_code_confirm).performClick();
        screen.pause();
        // receiveResult passes the keypad's result code and intent to the meeting screen as if the
        // keypad had returned normally.
        shadowOf(conference.get()).receiveResult(keypad, shadowOf(dtmf).getResultCode(), shadowOf(dtmf).getResultIntent());
        // Resuming the meeting screen lets it act on the PIN it received.
        conference.resume();
        return prompt;
    }

    /** Pairs the Board Room and dials a meeting without a PIN; gives the meeting screen once joined. */
    static ActivityController<ByodCceConference> joined(SlideTabMainActivity activity) {
        // Pairs with room id "65538", the same id the calendar test uses.
        RoomPairingTest.pairByRoomId(activity, "65538");
        ActivityController<ByodCceConference> conference = dial(activity, "7001");
        // Joined means the in-meeting layout is visible, polled for up to 5000 ms.
        assertTrue(Host.idleUntil(() -> conference.get().inMeetingLayout.getVisibility() == View.VISIBLE, 5000));
        return conference;
    }

    /** Closes the meeting screen that finished and gives the main screen's dialog its message. */
    static String closed(ActivityController<ByodCceConference> conference) {
        assertTrue(Host.idleUntil(conference.get()::isFinishing, 5000));
        conference.pause();
        // The main screen must be resumed for its dialog to be the latest one read below.
        RoomPairingTest.main.resume();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void theRosterListsTheParticipantsUntilTheChairpersonHangsTheRoomUp() {
        SlideTabMainActivity activity = RoomPairingTest.onRoomTab();
        ActivityController<ByodCceConference> conference = joined(activity);
        // The roster button starts the roster screen with a plain startActivity, not for a result.
        conference.get().roasterButton.performClick();
        Intent intent = shadowOf(conference.get()).getNextStartedActivity();
        conference.pause();
        ActivityController<RoasterActivity> roster = Robolectric.buildActivity(RoasterActivity.class, intent).setup();
        // The condition is never true, so this simply idles the full 500 ms while the page loads.
        Host.idleUntil(() -> false, 500);
        // The room page's first child holds the participant names, one per line.
        TextView page = (TextView) RpwsController.getInstance(activity).webView.getChildAt(0);
        assertEquals("Alice Archer\nBob Baker\nDave Dunn\nBoard Room System", page.getText().toString());

        // When the chairperson hangs up, the roster closes, then the meeting screen closes with
        // the drop_from_roaster message.
        ShadowRpwsPage.hangUpByChairperson();
        assertTrue(Host.idleUntil(roster.get()::isFinishing, 5000));
        roster.pause();
        assertEquals(activity.getString(R.string.drop_from_roaster), closed(conference));
    }

    @Test
    public void leavingTheRoomSystemFromTheHangUpOptionsUnpairs() {
        SlideTabMainActivity activity = RoomPairingTest.onRoomTab();
        ByodCceConference screen = joined(activity).get();
        screen.hangupButton.performClick();
        ListView options = screen.hangUpDialog.findViewById(R.id.hang_up_option_list);
        // Position 1 is the second hang-up option; picking it both ends the meeting screen and
        // unpairs the room.
        options.performItemClick(null, 1, 1);
        assertTrue(Host.idleUntil(screen::isFinishing, 5000));
        // The tab set returning to tabsCceAndCalendar is what the test takes as unpaired.
        assertTrue(Host.idleUntil(() -> activity.tabIds == SlideTabMainActivity.tabsCceAndCalendar, 5000));
    }

    @Test
    public void aPinMeetingJoinsAfterTheKeypadAndEndsFromTheFarSide() {
        SlideTabMainActivity activity = RoomPairingTest.onRoomTab();
        RoomPairingTest.pairByRoomId(activity, "65538");
        // Meeting 7003 needs a PIN, so the meeting screen opens the keypad instead of joining.
        ActivityController<ByodCceConference> conference = dial(activity, "7003");
        Host.idleUntil(() -> false, 500);
        // The first keypad shows the plain prompt; "1111" is rejected.
        assertEquals(activity.getString(R.string.dialer_dtmf_promote), enterPin(conference, "1111").getText().toString());
        Host.idleUntil(() -> false, 500);
        // The second keypad opens with the wrong-PIN prompt, and "4321" is accepted.
        assertEquals(activity.getString(R.string.wrong_pincode_promote), enterPin(conference, "4321").getText().toString());

        ByodCceConference screen = conference.get();
        assertTrue(Host.idleUntil(() -> screen.inMeetingLayout.getVisibility() == View.VISIBLE, 5000));
        // Once joined, the room controller's state reads 7.
        assertEquals(7, RpwsController.getInstance(activity).state);
        screen.muteButton.performClick();
        // The mute button shows as selected only after the room answers, so it is polled.
        assertTrue(Host.idleUntil(screen.muteButton::isSelected, 5000));

        // ShadowRpwsPage ends the meeting from the far side, and the main screen then shows
        // conference_end.
        ShadowRpwsPage.endMeeting();
        assertEquals(activity.getString(R.string.conference_end), closed(conference));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.idleUntil(() -> activity.tabIds == SlideTabMainActivity.tabsCceAndCalendar, 5000));
    }

    @Test
    public void anAddressWithAPortAfterTheHostJoinsItsMeetingThroughTheRoom() {
        SlideTabMainActivity activity = RoomPairingTest.onRoomTab();
        RoomPairingTest.pairByRoomId(activity, "65538");
        View dialer = activity.dialerFragment.getView();
        ((TextView) dialer.findViewById(R.id.digits)).setText("7001@cce.example.test:5060");
        dialer.findViewById(R.id.dial_to_call).performClick();
        assertEquals("7001", shadowOf(activity).getNextStartedActivity().getStringExtra("VMR"));
    }
}
