/*
 * Robolectric tests of the settings screen, opened from the main screen's menu in mode 2. The
 * static helpers are used in a fixed order: `open()` builds the screen, `open(screen, fragment)`
 * taps a header and returns the fragment it shows, `tap` clicks a preference's row, and `press`
 * clicks a button of the latest alert dialog. Each helper idles the main looper so that work
 * posted by the click has run before the asserts. The tests cover boot auto-start, the wakeup
 * alarm, display-name length and the preferences that depend on auto-answer; protocol, network and
 * noise settings that are kept and written to ProvisionData.xml on Back; and a log upload that
 * happens once per visit.
 */
package com.rallavex.cmad.mobile.android.phone.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import app.mode.AppModeManager;
import app.settings.SettingsManager;
import com.rallavex.cmad.mobile.android.StartupReceiver;
import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.mobile.android.phone.main.SlideTabMainActivity;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import standin.Host;
import standin.ShadowJNICollection;
import standin.UploadStandIn;

@RunWith(RobolectricTestRunner.class)
public class PhoneFreeModeSettingTest {

    /** Opens Settings from the main screen's menu in mode 2; the settings screen covers the main one. */
    static PhoneFreeModeSetting open() {
        // this test's app reads its own preferences (Robolectric keeps static state between tests)
        SettingsManager.preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences(SettingsManager.preferencesName, android.content.Context.MODE_PRIVATE);
        // The engine must be up before the mode is set and the main screen is built; the assert
        // fails the test if it never comes.
        assertTrue(Host.awaitEngine());
        AppModeManager.INSTANCE.setAppMode(2, true);
        ActivityController<SlideTabMainActivity> main = Robolectric.buildActivity(SlideTabMainActivity.class).setup();
        shadowOf(main.get()).clickMenuItem(R.id.phone_settings);
        // The main screen is paused because the settings screen opens over it.
        main.pause();
        return Robolectric.buildActivity(PhoneFreeModeSetting.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    /** Taps the header of the given fragment; the screen shows that fragment in its place. */
    static PreferenceFragment open(PhoneFreeModeSetting screen, Class<?> fragment) {
        ListView list = screen.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Every header is compared with the fragment's class name. If none matches, nothing is
            // clicked, and the `get(0)` below returns whatever fragment is already shown, or
            // throws when there is none.
            if (fragment.getName().equals(((PreferenceActivity.Header) list.getItemAtPosition(i)).fragment)) {
                list.performItemClick(null, i, i);
            }
        }
        ShadowLooper.idleMainLooper();
        // The fragment shown after the click is taken as the first one in the fragment manager.
        return (PreferenceFragment) screen.getFragmentManager().getFragments().get(0);
    }

    /** Taps the preference's row, as a finger on the list would. */
    static Preference tap(PreferenceFragment fragment, String key) {
        Preference pref = fragment.findPreference(key);
        ListAdapter adapter = fragment.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The row is found by identity with the preference. If the key has no row, nothing is
            // clicked, but the preference is still returned.
            if (adapter.getItem(i) == pref) {
                fragment.getPreferenceScreen().onItemClick(null, null, i, i);
            }
        }
        ShadowLooper.idleMainLooper();
        return pref;
    }

    /**
     * The class names of the receivers that resolve for `BOOT_COMPLETED`; a disabled component
     * drops out of this list.
     */
    static java.util.List<String> bootReceivers() {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (android.content.pm.ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED), 0)) {
            names.add(info.activityInfo.name);
        }
        return names;
    }

    @Test
    public void generalSettingsDriveStartupWakeupAndDisplayName() {
        PhoneFreeModeSetting screen = open();
        // The setting is stored as off before the fragment is built, so the checkbox starts
        // unchecked and the first tap below turns it on.
        SettingsManager.setBooleanValue("wakeup_periodically", false);
        PreferenceFragment general = open(screen, GeneralFragment.class);
        Application app = RuntimeEnvironment.getApplication();
        ComponentName startup = new ComponentName(app, StartupReceiver.class);
        // Auto-startup starts enabled, so one tap disables the `StartupReceiver` component and
        // removes it from the boot receivers.
        assertTrue(bootReceivers().contains(StartupReceiver.class.getName()));
        tap(general, "enable_auto_startup");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(startup));
        assertFalse(bootReceivers().contains(StartupReceiver.class.getName()));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        // off, as the start leaves it after the licence agreement; on sets the 40 s alarm, off cancels it
        tap(general, "wakeup_periodically");
        // The alarm repeats every 40000 ms, which is 40 s.
        assertEquals(40000L, alarms.getNextScheduledAlarm().getIntervalMs());
        tap(general, "wakeup_periodically");
        assertNull(alarms.getNextScheduledAlarm());

        EditTextPreference name = (EditTextPreference) tap(general, "cmad_display_name");
        // Forty characters are typed, and only the first 32 are kept, as the asserts on the new
        // screen show.
        name.getEditText().setText("1234567890123456789012345678901234567890");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The mute-video option exists only after auto-answer has been tapped on.
        assertNull(general.findPreference("mute_video_auto_answer"));
        tap(general, "auto_answer");
        assertNotNull(general.findPreference("mute_video_auto_answer"));

        // A second settings screen, built without an intent, reads everything back from storage:
        // the name cut to 32 characters, auto-startup false, and the mute-audio option present.
        PreferenceFragment again = open(Robolectric.buildActivity(PhoneFreeModeSetting.class).setup().get(), GeneralFragment.class);
        assertEquals("12345678901234567890123456789012", ((EditTextPreference) again.findPreference("cmad_display_name")).getText());
        assertEquals("12345678901234567890123456789012", SettingsManager.getString("cmad_display_name", ""));
        assertFalse(SettingsManager.preferences.getBoolean("enable_auto_startup", true));
        assertNotNull(again.findPreference("mute_audio_auto_answer"));
    }

    /**
     * `button` is one of the `AlertDialog.BUTTON_*` constants; the looper is idled so that the
     * click's posted work has run.
     */
    static void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void protocolNetworkAndNoiseSettingsAreKeptAndSentOnLeaving() throws Exception {
        PhoneFreeModeSetting screen = open();
        PreferenceFragment sip = open(screen, SIPFragment.class);
        tap(sip, "enable_sip");
        tap(sip, "enable_sip");
        // H.323 is off too: the app asks, and No keeps SIP on
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(SettingsManager.preferences.getBoolean("enable_sip", false));

        // The H.323 name typed here is later found in the config file written on leaving.
        EditTextPreference name = (EditTextPreference) tap(open(screen, H323Fragment.class), "h323_name");
        name.getEditText().setText("alice-room");
        press(AlertDialog.BUTTON_POSITIVE);
        tap(open(screen, NetworkFragment.class), "network_wifi");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("256", SettingsManager.preferences.getString("network_wifi", null));
        tap(open(screen, AdvancedFragment.class), "noise_blocker");
        // Tapping the noise blocker reaches the engine at once, and `ShadowJNICollection` records
        // false.
        assertEquals(Boolean.FALSE, ShadowJNICollection.noiseBlocker);

        // leaving writes the config file and sends ConfigChangedReq, whose reply ends the wait
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Once the reply to the config request has come, the changed flag is clear again.
        assertFalse(PhoneFreeModeSetting.settingsChanged);
        String config = new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "ProvisionData.xml").toPath()));
        assertTrue(config, config.contains("alice-room"));
    }

    @Test
    public void sendLogDeliversTheLogFilesOncePerVisit() throws Exception {
        UploadStandIn.start();
        PreferenceFragment diagnostics = open(open(), DiagnosticsFragment.class);
        // Earlier uploads may already be in the list, so only the ones after this count are looked
        // at.
        int before = UploadStandIn.received.size();
        tap(diagnostics, "send_log");
        // The second tap comes in the same visit.
        tap(diagnostics, "send_log");
        assertTrue(Host.idleUntil(() -> UploadStandIn.received.size() > before, 10000));
        // After the first upload arrives, another 500 ms are allowed to pass so that a second
        // upload would show in the count.
        Host.idleUntil(() -> false, 500);
        assertEquals(before + 1, UploadStandIn.received.size());
        // The upload's map has an entry named rpm.log.
        assertTrue(UploadStandIn.received.get(before).containsKey("rpm.log"));
    }
}
