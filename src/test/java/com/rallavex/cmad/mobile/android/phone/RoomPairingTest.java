package com.rallavex.cmad.mobile.android.phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import app.bridge.RpwsController;
import app.mode.AppModeManager;
import com.rallavex.cmad.mobile.android.phone.main.SlideTabMainActivity;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class RoomPairingTest {

    /** Signs in through the wizard and opens the main screen it starts. */
    static SlideTabMainActivity signedIn(String user, String password) {
        LoginActivity login = LoginActivityTest.open();
        LoginActivityTest.signIn(login, user, password);
        assertTrue(Host.idleUntil(() -> AppModeManager.INSTANCE.appMode == 3, 10000));
        Intent main = shadowOf(login).getNextStartedActivity();
        SlideTabMainActivity activity = Robolectric.buildActivity(SlideTabMainActivity.class, main).setup().get();
        Host.idleUntil(() -> activity.tabAdapter != null, 5000);
        return activity;
    }

    /** Signed in with CCE on, opens the room tab and waits for the widget to load. */
    static SlideTabMainActivity onRoomTab() {
        SlideTabMainActivity activity = signedIn("dave", "Rooms444");
        activity.tabBar.getChildAt(4).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(Host.idleUntil(() -> RpwsController.getInstance(activity).active, 5000));
        return activity;
    }

    @Test
    public void theRoomTabLoadsTheWidget() {
        SlideTabMainActivity activity = onRoomTab();
        assertArrayEquals(SlideTabMainActivity.tabsCceAndCalendar, activity.tabIds);
        assertEquals(3, RpwsController.getInstance(activity).state);
        assertEquals("u-dave", RpwsController.getInstance(activity).userId);
    }
}
