/*
 * Checks that AppModeManager, when it starts before SettingsManager, takes its mode from the
 * stored provisionMode string. The preference is written before INSTANCE is first touched, so
 * StandAlone must come out as mode 2 with ProvisionedSettings in place.
 */
package app.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import app.device.AppGlobals;
import app.provision.ProvisionedSettings;
import app.settings.SettingsManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Its own instrumentation makes Robolectric load the app's classes afresh, so AppModeManager is
 * the first of the two classes to start here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "app.mode")
public class ModeStartTest {

    @Test
    public void modeManagerStartingFirstReadsTheStoredMode() {
        Context context = RuntimeEnvironment.getApplication();
        // The application context is published first so the mode manager can reach the preferences
        // when it starts.
        AppGlobals.appContext.set(context);
        // The package name plus _preferences is the default shared preferences file name.
        context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putString("provisionMode", "StandAlone").commit();

        assertEquals(2, AppModeManager.INSTANCE.appMode);
        assertTrue(SettingsManager.settingsImpl instanceof ProvisionedSettings);
    }
}
