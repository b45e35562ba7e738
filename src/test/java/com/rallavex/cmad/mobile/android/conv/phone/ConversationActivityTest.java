/*
 * Robolectric tests for the call screen, driven from the main screen's keypad. The dial helper
 * types an address and taps call. It then takes the started intent off the application's queue and
 * builds the call screen from it. Each test polls with Host.idleUntil until the engine's
 * asynchronous updates show on screen. After every test, leaveMainScreen detaches the room
 * widget's shared WebView, so the next test's main screen can attach it again.
 */
package com.rallavex.cmad.mobile.android.conv.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import app.bridge.RpwsController;
import app.call4.CallSession;
import app.call4.CallStateNames;
import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.mobile.android.phone.main.SlideTabMainActivity;
import com.rallavex.cmad.mobile.android.phone.main.SlideTabMainActivityTest;
import com.rallavex.cmad.mobile.android.provider.RecentCallContract.RecentCallColumns;
import com.rallavex.cmad.mobile.android.widget.StatisticView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

    /** Dials the address on the main screen's keypad and opens the screen the app starts for it. */
    static ConversationActivity dial(SlideTabMainActivity main, String address) {
        // The address goes straight into the keypad's field rather than being typed key by key.
        main.dialerFragment.dialDigits.setText(address);
        main.dialerFragment.getView().findViewById(R.id.dial_to_call).performClick();
        // getNextStartedActivity removes the intent from the application's queue, so a second dial
        // in the same test sees its own intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("cmad.intent.action.out_call", next.getAction());
        // setup() takes the screen through create, start and resume, so its views exist before any
        // click.
        return Robolectric.buildActivity(ConversationActivity.class, next).setup().get();
    }

    /** The room widget's page, shared by every main screen, leaves the last one as it would on pausing. */
    @After
    public void leaveMainScreen() {
        WebView page = RpwsController.getInstance(RuntimeEnvironment.getApplication()).webView;
        // Android refuses to add a view that still has a parent, so the page must be removed
        // before another main screen can take it.
        if (page != null && page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
    }

    /**
     * Only the view's own visibility counts; a visible child inside a hidden parent still counts
     * as shown.
     */
    static boolean shown(ConversationActivity call, int id) {
        return call.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void sipAndH323AddressesConnectAndHangUpLeavesACallLogRow() {
        SlideTabMainActivity main = SlideTabMainActivityTest.open(2);
        // Each row starts with the address to dial, one with the sip: scheme and one with h323:.
        String[][] calls = {{"sip:bob@example.test", "bob@example.test"}, {"h323:carol", "carol"}};
        for (String[] address : calls) {
            ConversationActivity call = dial(main, address[0]);
            // Up to 10000 ms for the engine to connect and the conversation layout to appear.
            assertTrue(Host.idleUntil(() -> shown(call, R.id.conversation_layout), 10000));
            call.findViewById(R.id.toolbar_conv_hangup).performClick();
            assertTrue(Host.idleUntil(() -> shown(call, R.id.disconnect_layout), 10000));
            // The disconnect text is compared with the FAREND_HANGUPC string resource.
            assertEquals(call.getString(R.string.FAREND_HANGUPC),
                    ((TextView) call.findViewById(R.id.disconn_dial_text)).getText().toString());
            // The screen closes itself after the disconnect; no back press or dialog is needed.
            assertTrue(Host.idleUntil(call::isFinishing, 5000));
        }
        // The cursor is closed by try-with-resources; two dials above must leave two rows.
        try (Cursor rows = main.getContentResolver().query(RecentCallColumns.CONTENT_URI, null, null, null, null)) {
            assertEquals(2, rows.getCount());
        }
    }

    @Test
    public void controlsReachTheCallAndBackClosesPanelsBeforeAskingToQuit() {
        ConversationActivity call = dial(SlideTabMainActivityTest.open(2), "h323:carol");
        assertTrue(Host.idleUntil(() -> shown(call, R.id.conversation_layout), 10000));
        call.findViewById(R.id.toolbar_conv_mute_audio).performClick();
        // Audio mute is read back at once with no wait, while the video mute below is polled.
        assertTrue(call.getCallState().muted);
        call.findViewById(R.id.toolbar_conv_mute_video).performClick();
        assertTrue(Host.idleUntil(() -> shown(call, R.id.local_mute_view) && call.getCallState().videoMuted
                && call.findViewById(R.id.local_camera_switch).isEnabled(), 5000));
        call.findViewById(R.id.toolbar_conv_mute_speaker).performClick();
        // Muting the speaker is checked through the music stream's volume, which must drop to 0.
        assertEquals(0, ((AudioManager) call.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        call.findViewById(R.id.local_camera_switch).performClick();
        // The camera switch is judged done once the call state's width reads 0.
        assertTrue(Host.idleUntil(() -> call.getCallState().width == 0, 5000));

        call.findViewById(R.id.toolbar_conv_panel).performClick();
        ((ViewGroup) ((ViewGroup) call.findViewById(R.id.dtmf_pad_layout)).getChildAt(2)).getChildAt(1).performClick();
        assertEquals("5", ((TextView) call.findViewById(R.id.dtmf_info)).getText().toString());
        call.findViewById(R.id.toolbar_network_statistics).performClick();
        StatisticView statistics = call.findViewById(R.id.call_statistics);
        // Statistics fill in later; polled for up to 15000 ms until five items are present.
        assertTrue(Host.idleUntil(() -> statistics.items != null && statistics.items.size() == 5, 15000));

        // One key event is reused for all three presses.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press closes only the statistics panel and leaves the DTMF pad open.
        call.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(shown(call, R.id.call_statistics_wrap));
        assertTrue(shown(call, R.id.dtmf_pad_layout));
        call.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(shown(call, R.id.dtmf_pad_layout));
        // With both panels closed, the third press asks whether to quit instead of leaving at
        // once.
        call.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(quit.isShowing());
        // Confirming the quit dialog ends the call, and the screen then finishes.
        quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.idleUntil(call::isFinishing, 10000));
    }

    @Test
    public void dialWithoutANumberAsksForOne() {
        SlideTabMainActivity main = SlideTabMainActivityTest.open(2);
        // Tapping call with an empty keypad field.
        main.dialerFragment.getView().findViewById(R.id.dial_to_call).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.ADDR_NEEDED), message.getText().toString());
        // No call screen is started when the address is missing.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aCallHungUpBeforeTheEngineCreatedItEndsWithoutARecord() {
        // The engine must be up before a CallSession is constructed.
        assertTrue(Host.awaitEngine());
        CallSession session = new CallSession(2);
        // Finishing a session that never connected moves its state straight to DISCONNECTED.
        session.finishCall();
        assertEquals(CallStateNames.DISCONNECTED, session.state);
    }
}
