/*
 * Follows a session with a saved password through a restart, a network change, the status screen
 * and sign out. The login screen's extras turn on saving. redirectToStart, called with the login
 * screen and the call bridge, then picks where the app starts: first the main screen, and after
 * sign out the wizard filled with the saved values. The main intent captured after sign-in is
 * reused at the end to rebuild the main screen.
 */
package com.rallavex.cmad.mobile.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import app.mode.AppModeManager;
import app.notification.NotificationHub;
import com.rallavex.cmad.mobile.android.MainService;
import com.rallavex.cmad.mobile.android.phone.main.SlideTabMainActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class SignedInSessionTest {

    @Test
    public void savedSignInSurvivesTheNextStartAndANetworkChangeUntilSignOut() {
        LoginActivity login = LoginActivityTest.open();
        // Both extras are set before signIn so the wizard saves the password along with the
        // sign-in.
        login.extras.putBoolean("enable_save_password", true);
        login.extras.putBoolean("save_password", true);
        LoginActivityTest.signIn(login, "alice", "Wonderland1");
        assertTrue(Host.idleUntil(() -> AppModeManager.INSTANCE.appMode == 3, 10000));
        // Kept for the sign-out step, which rebuilds the main screen from this intent.
        Intent main = shadowOf(login).getNextStartedActivity();

        // the saved password lets the next start skip the wizard
        PhoneStartActivity.redirectToStart(login, MainService.instance.getCallBridge());
        assertEquals(SlideTabMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // a new network signs in again
        List<Integer> told = new ArrayList<>();
        // The listener records each provision event's type, and the wait then looks for type 3
        // among them.
        NotificationHub.INSTANCE.addProvisionListener(data -> told.add(data.type));
        Host.network("WIFI");
        assertTrue(Host.idleUntil(() -> told.contains(3), 10000));

        // the status screen names the SIP registrar and proxy
        RegStatusActivity status = Robolectric.buildActivity(RegStatusActivity.class).setup().get();
        // The SIP row lists the registrar and the proxy on separate lines.
        assertTrue(Host.idleUntil(() -> "Registrar: registrar.example.test\nProxy: sip.example.test"
                .equals(status.sipText.getText().toString()), 5000));

        // sign out restarts the app, which opens the wizard filled with the saved values
        SlideTabMainActivity activity = Robolectric.buildActivity(SlideTabMainActivity.class, main).setup().get();
        shadowOf(activity).clickMenuItem(R.id.phone_signout);
        // Both must hold: the mode is back at 1 and the main screen has finished.
        assertTrue(Host.idleUntil(() -> AppModeManager.INSTANCE.appMode == 1 && activity.isFinishing(), 10000));
        assertEquals(PhoneStartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        PhoneStartActivity.redirectToStart(login, MainService.instance.getCallBridge());
        Intent wizard = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), wizard.getComponent().getClassName());
        // The wizard intent carries the saved user name and password as extras.
        assertEquals("alice", wizard.getStringExtra("user_name"));
        assertEquals("Wonderland1", wizard.getStringExtra("password"));
    }
}
