package com.rallavex.cmad.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import app.call4.CallDirection;
import app.call4.CallSession;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import standin.EngineStandIn;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    @Test
    public void incomingCallOpensTheScreenAndAnswerConnectsItWithACallRecord() {
        assertTrue(Host.awaitEngine());
        String terminalId = EngineStandIn.get().incomingCall("dave");

        assertTrue(Host.idleUntil(() -> incomingScreen() != null, 5000));
        CallSession session = MainService.instance.callSession;
        assertEquals(CallDirection.INCOMING, session.direction);
        assertEquals(terminalId, session.terminalInfo.terminalId);
        assertEquals("Dave Dalton", session.terminalInfo.displayName);

        MainService.instance.getCallBridge().answerCall();
        assertTrue(Host.idleUntil(() -> session.state == 4, 5000));
        assertEquals("Connected", session.callRecord.callStatus);
        assertEquals("Incoming Call", session.callRecord.callDirection);
        hangUp();
    }

    @Test
    public void callInTheBackgroundShowsTheNotificationThenTheScreenOnceInFront() {
        assertTrue(Host.awaitEngine());
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        EngineStandIn.get().incomingCall("dave");

        NotificationManager notifications = (NotificationManager) MainService.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Host.idleUntil(() -> shadowOf(notifications).getNotification(MainService.notificationId) != null, 5000));
        assertNull(incomingScreen());

        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        assertTrue(Host.idleUntil(() -> incomingScreen() != null, 5000));
        assertNull(shadowOf(notifications).getNotification(MainService.notificationId));
        hangUp();
    }

    /** Ends the call, as End does, so that no call outlasts the test. */
    private static void hangUp() {
        CallSession session = MainService.instance.callSession;
        MainService.instance.getCallBridge().hangUp();
        assertTrue(Host.idleUntil(() -> session.state == 5, 5000));
    }

    /** The incoming-call screen the service started, read from the host of the service's own context. */
    private static Intent incomingScreen() {
        android.app.ActivityThread thread = ReflectionHelpers.getField(MainService.instance.getBaseContext(), "mMainThread");
        Object host = Shadow.extract(thread.getInstrumentation());
        Intent next = ReflectionHelpers.callInstanceMethod(host, "getNextStartedActivity");
        while (next != null && !"cmad.intent.action.incoming_call".equals(next.getAction())) {
            next = ReflectionHelpers.callInstanceMethod(host, "getNextStartedActivity");
        }
        return next;
    }

    private static void setImportance(int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = android.os.Process.myPid();
        process.importance = importance;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }
}
