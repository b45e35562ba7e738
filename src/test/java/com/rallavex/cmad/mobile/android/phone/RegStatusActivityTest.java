package com.rallavex.cmad.mobile.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import app.mode.AppModeManager;
import app.model2.AliasErrorMapping;
import app.notification.RegistrationStatus;
import app.registration.RegistrationPhase;
import com.rallavex.cmad.mobile.android.phone.main.SlideTabMainActivity;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import standin.EngineStandIn;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class RegStatusActivityTest {

    @Test
    public void failedSipRegistrationIsReportedToTheServerWithTheGatekeepersAndTheLdapStatus() {
        LoginActivity login = LoginActivityTest.open();
        LoginActivityTest.signIn(login, "gina", "Diver44");
        // Both conditions must hold at once: the app mode reaches 3 while SIP ends in
        // REGISTERFAILED, within Host.idleUntil's limit of 10000.
        assertTrue(Host.idleUntil(() -> AppModeManager.INSTANCE.appMode == 3
                && RegistrationStatus.INSTANCE.sipState == RegistrationPhase.REGISTERFAILED, 10000));
        assertEquals(AliasErrorMapping.AUTHENTICATE_FAIL, RegistrationStatus.INSTANCE.sipInterval);
        Intent main = shadowOf(login).getNextStartedActivity();
        Robolectric.buildActivity(SlideTabMainActivity.class, main).setup();

        EngineStandIn engine = EngineStandIn.get();
        // Waits for exactly three events before comparing, so the list is not compared while it is
        // still partial; each entry reads as type, status and server.
        assertTrue(Host.idleUntil(() -> engine.deviceEvents().size() == 3, 10000));
        assertEquals(Arrays.asList("TYPE_GK GK_REGISTERED gk.example.test", "TYPE_SIP SIP_UNREGISTERED sip.example.test",
                "TYPE_LDAP LDAP_STATUS_OK ldap.example.test"), engine.deviceEvents());
        // the status screen's SIP row gives the failure's reason
        RegStatusActivity status = Robolectric.buildActivity(RegStatusActivity.class).setup().get();
        assertTrue(Host.idleUntil(() -> login.getString(R.string.USERNAME_PW_ERR).equals(status.sipText.getText().toString()), 5000));
        // The H.323 row names the same gatekeeper the engine reported as registered.
        assertEquals("Gatekeeper: gk.example.test", status.h323Text.getText().toString());
    }
}
