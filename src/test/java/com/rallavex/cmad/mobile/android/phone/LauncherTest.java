/*
 * Robolectric tests for the start path: the launcher screen asks for permissions, then routes to
 * the EULA or to sign-in. Accepting the EULA stores a flag under LegalPaths.EULA_KEY in the
 * default shared preferences, and a later start with the flag set and permissions granted goes
 * straight to LoginActivity. Declining closes the EULA without writing the key. The next helper
 * idles briefly, then takes the next started activity's intent off the application's queue.
 */
package com.rallavex.cmad.mobile.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.CheckBox;
import app.call2.LegalPaths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import permission.PermissionHelper;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private static Intent next(Application app) {
        // The condition is never true, so this always idles the full 300 ms before reading the
        // queue.
        Host.idleUntil(() -> false, 300);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void launcherAsksPermissionsThenOpensTheEula() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        PhoneStartActivity start = Robolectric.buildActivity(PhoneStartActivity.class, launch).setup().get();
        ShadowActivity shadow = shadowOf(start);
        // The permission request may come only after startup work, so it is polled for up to 20000
        // ms.
        assertTrue(Host.idleUntil(() -> shadow.getLastRequestedPermission() != null, 20000));

        String[] asked = shadow.getLastRequestedPermission().requestedPermissions;
        // Permissions are granted on the shadow first, so any check made while handling the result
        // finds them granted.
        shadowOf(app).grantPermissions(asked);
        // A new int array is all zeros, which is PERMISSION_GRANTED for every permission asked.
        start.onRequestPermissionsResult(shadow.getLastRequestedPermission().requestCode, asked, new int[asked.length]);
        assertEquals(PhoneEulaActivity.class.getName(), next(app).getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void acceptedEulaIsStoredAndNotShownOnTheNextStart() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Host.awaitEngine());
        PhoneEulaActivity eula = Robolectric.buildActivity(PhoneEulaActivity.class).setup().get();
        Button ok = eula.findViewById(R.id.eulaok);
        // OK stays disabled until the agree box is checked.
        assertFalse(ok.isEnabled());
        ((CheckBox) eula.findViewById(R.id.agree)).setChecked(true);
        assertTrue(ok.isEnabled());
        // Waits for the EULA's service handle; the result is not asserted, and the click goes
        // ahead either way.
        Host.idleUntil(() -> eula.activityHandle.getService() != null, 5000);
        ok.performClick();

        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(LegalPaths.EULA_KEY, false));
        assertEquals(LoginActivity.class.getName(), next(app).getComponent().getClassName());

        // a second start, with the permissions already granted, goes straight to sign-in
        shadowOf(app).grantPermissions(PermissionHelper.PERMISSIONS);
        Robolectric.buildActivity(PhoneStartActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent[] started = new Intent[1];
        // A one-element array lets the lambda store the intent it finds, since a lambda cannot
        // assign a local variable.
        assertTrue(Host.idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 10000));
        assertEquals(LoginActivity.class.getName(), started[0].getComponent().getClassName());
    }

    @Test
    public void declinedEulaClosesWithoutStoringIt() {
        Application app = RuntimeEnvironment.getApplication();
        PhoneEulaActivity eula = Robolectric.buildActivity(PhoneEulaActivity.class).setup().get();
        eula.findViewById(R.id.eulacancel).performClick();
        assertTrue(eula.isFinishing());
        // Declining writes nothing, not even false, so contains() must be false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains(LegalPaths.EULA_KEY));
    }
}
