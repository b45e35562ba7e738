/*
 * Checks how AppModeManager.setAppMode stores modes and notifies listeners, starting each test
 * from SettingsHelper.start, which resets the mode to 1 over empty preferences. A stored mode is
 * written by name under provisionMode, for example 2 as StandAlone and 1 as SignedOut.
 */
package app.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import app.provision.ProvisionedSettings;
import app.settings.SettingsHelper;
import app.settings.SettingsManager;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppModeManagerTest {

    @Test
    public void newModeIsStoredAndToldToListenersOnce() {
        SharedPreferences prefs = SettingsHelper.start();
        List<Integer> told = new ArrayList<>();
        // Records each mode the listener hears; it is removed in finally so the shared singleton
        // does not carry it into other tests.
        ModeListener listener = event -> told.add(event.mode);
        AppModeManager.INSTANCE.listeners.add(listener);
        try {
            AppModeManager.INSTANCE.setAppMode(2, false);
            // Setting the same mode again must not notify again, so the list ends up holding a
            // single 2.
            AppModeManager.INSTANCE.setAppMode(2, false);
        } finally {
            AppModeManager.INSTANCE.listeners.remove(listener);
        }

        assertEquals(List.of(2), told);
        assertEquals("StandAlone", prefs.getString("provisionMode", null));
        // Entering mode 2 also switches the settings implementation to ProvisionedSettings.
        assertTrue(SettingsManager.settingsImpl instanceof ProvisionedSettings);
    }

    @Test
    public void launchModeIsNotStoredAndOnlyAForcedChangeLeavesIt() {
        SharedPreferences prefs = SettingsHelper.start();
        AppModeManager.INSTANCE.setAppMode(4, false);
        // From launch mode 4 an unforced change is ignored, and mode 4 itself is never written to
        // the preferences.
        AppModeManager.INSTANCE.setAppMode(2, false);

        assertEquals(4, AppModeManager.INSTANCE.getAppMode());
        assertEquals(null, prefs.getString("provisionMode", null));

        AppModeManager.INSTANCE.setAppMode(1, true);
        assertEquals("SignedOut", prefs.getString("provisionMode", null));
    }
}
