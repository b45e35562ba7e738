/*
 * Exercises incoming calls end to end. EngineStandIn starts a call, MainService starts the
 * incoming-call screen, and the tests press ConversationActivity's answer, end and hang-up buttons
 * while polling CallSession.state. As the assertions use them, 3 means ringing, 4 answered and 5
 * ended. ring is also used by MediaTest. Settings and the service outlive each test, so
 * leaveNoCall clears the auto-answer keys and hangs up any live call. The background test sets
 * process importance through the ActivityManager shadow to choose between a notification and the
 * screen.
 */
package com.rallavex.cmad.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import app.call4.CallDirection;
import android.widget.TextView;
import app.call4.CallSession;
import app.settings.SettingsManager;
import com.rallavex.cmad.mobile.android.conv.phone.ConversationActivity;
import com.rallavex.cmad.mobile.android.phone.R;
import java.util.Collections;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import standin.EngineStandIn;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    /**
     * Set by ring from the id incomingCall returns; the answer test compares it with the session's
     * terminal id.
     */
    private static String terminalId;

    /** The far end calls; returns the screen the app opens for it, once it rings. */
    public static ConversationActivity ring() {
        assertTrue(Host.awaitEngine());
        terminalId = EngineStandIn.get().incomingCall("dave");
        Intent[] screen = new Intent[1];
        // A lambda cannot assign a local, so the one-element array carries the found intent out of
        // the polling condition.
        assertTrue(Host.idleUntil(() -> (screen[0] = incomingScreen()) != null, 5000));
        ConversationActivity call = Robolectric.buildActivity(ConversationActivity.class, screen[0]).setup().get();
        Host.idleUntil(() -> call.ringing, 5000);
        return call;
    }

    @Test
    public void screenRingsWithTheCallersNameAndAnswerConnectsWithACallRecord() {
        ConversationActivity call = ring();
        assertEquals("Dave Dalton", ((TextView) call.findViewById(R.id.conn_mt_dial_from_text)).getText().toString());
        assertTrue(call.ringtonePlayer.isPlaying());
        CallSession session = MainService.instance.callSession;
        assertEquals(CallDirection.INCOMING, session.direction);
        assertEquals(terminalId, session.terminalInfo.terminalId);

        call.findViewById(R.id.conn_mt_answer_btn).performClick();
        // Answering must both reach state 4 and stop the ringing within 10000 ms.
        assertTrue(Host.idleUntil(() -> session.state == 4 && !call.ringing, 10000));
        assertEquals("Connected", session.callRecord.callStatus);
        assertEquals("Incoming Call", session.callRecord.callDirection);
        call.findViewById(R.id.toolbar_conv_hangup).performClick();
        assertTrue(Host.idleUntil(() -> session.state == 5, 5000));
    }

    @Test
    public void endRejectsTheCallAsMissed() {
        ConversationActivity call = ring();
        CallSession session = MainService.instance.callSession;
        call.findViewById(R.id.conn_mt_endcall_btn).performClick();
        assertTrue(Host.idleUntil(() -> session.state == 5 && call.isFinishing(), 10000));
        // A call ended from the ringing screen is recorded as "Failed to Connect", which the test
        // treats as missed.
        assertEquals("Failed to Connect", session.callRecord.callStatus);
    }

    @Test
    public void autoAnswerAnswersMutedAsSetAndAMuteOptionAloneLeavesTheCallRinging() {
        SettingsManager.preferences.edit().putBoolean("mute_audio_auto_answer", true).commit();
        ConversationActivity ringing = ring();
        CallSession session = MainService.instance.callSession;
        // The condition is never true, so this just runs the loopers for 1000 ms, giving any
        // auto-answer time to act before the test checks that the call is still in state 3.
        Host.idleUntil(() -> false, 1000);
        assertEquals(3, session.state);
        ringing.findViewById(R.id.conn_mt_endcall_btn).performClick();
        assertTrue(Host.idleUntil(() -> session.state == 5, 5000));

        // With auto_answer now on as well, the second call answers by itself;
        // mute_audio_auto_answer is still true, so it answers with audio muted and video not
        // muted.
        SettingsManager.preferences.edit().putBoolean("auto_answer", true).commit();
        ConversationActivity answered = ring();
        assertTrue(Host.idleUntil(() -> MainService.instance.callSession.state == 4, 10000));
        assertTrue(answered.getCallState().muted);
        assertFalse(answered.getCallState().videoMuted);
    }

    /** The settings and the service outlive a test: no setting or call is left behind. */
    @After
    public void leaveNoCall() {
        SettingsManager.preferences.edit().remove("auto_answer").remove("mute_audio_auto_answer").commit();
        // instance is null when the service never started during the test, and then there is
        // nothing to hang up.
        CallSession session = MainService.instance == null ? null : MainService.instance.callSession;
        // Any state other than 5 is a live call that would leak into the next test.
        if (session != null && session.state != 5) {
            hangUp();
        }
    }

    @Test
    public void callInTheBackgroundShowsTheNotificationThenTheScreenOnceInFront() {
        assertTrue(Host.awaitEngine());
        // IMPORTANCE_CACHED makes the app look backgrounded, so the incoming call must produce a
        // notification instead of the screen.
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        EngineStandIn.get().incomingCall("dave");

        NotificationManager notifications = (NotificationManager) MainService.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Host.idleUntil(() -> shadowOf(notifications).getNotification(MainService.notificationId) != null, 5000));
        assertNull(incomingScreen());

        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // Once the process is in the foreground, the screen is started and the notification under
        // MainService.notificationId is removed.
        assertTrue(Host.idleUntil(() -> incomingScreen() != null, 5000));
        assertNull(shadowOf(notifications).getNotification(MainService.notificationId));
    }

    /** Ends the call, as End does. */
    private static void hangUp() {
        CallSession session = MainService.instance.callSession;
        MainService.instance.getCallBridge().hangUp();
        assertTrue(Host.idleUntil(() -> session.state == 5, 5000));
    }

    /** The incoming-call screen the service started, read from the host of the service's own context. */
    private static Intent incomingScreen() {
        // Reaches the activity thread through the service's base context by reflection and pulls
        // started intents from the shadow of its instrumentation; activities the service starts
        // are read there.
        android.app.ActivityThread thread = ReflectionHelpers.getField(MainService.instance.getBaseContext(), "mMainThread");
        Object host = Shadow.extract(thread.getInstrumentation());
        Intent next = ReflectionHelpers.callInstanceMethod(host, "getNextStartedActivity");
        // Skips started intents with any other action; each call removes an intent from the queue,
        // so skipped intents are gone for later reads.
        while (next != null && !"cmad.intent.action.incoming_call".equals(next.getAction())) {
            next = ReflectionHelpers.callInstanceMethod(host, "getNextStartedActivity");
        }
        return next;
    }

    private static void setImportance(int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = android.os.Process.myPid();
        process.importance = importance;
        // Replaces the whole process list with a single entry for this pid, so importance lookups
        // for the app see exactly this value.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }
}
