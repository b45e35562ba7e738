/*
 * Builds the phone settings screen from an XML resource and wires each preference to a change
 * handler. onCreate first sets which auto-answer sub-options are visible and swaps the codec lists
 * on single-core devices. It then fills in missing network choices and summaries before attaching
 * listeners; this order matters because the defaults index the entry arrays set just above. Each
 * listener applies its change as it happens, and the provision file is saved every time the screen
 * stops.
 */
package com.rallavex.cmad.mobile.android.phone;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.view.MenuItem;

import com.rallavex.cmad.mobile.android.MachineDetector;
import com.rallavex.cmad.mobile.android.StartupReceiver;

import device.Device720pSupport;

import app.login.PreferenceToggleListener;

import app.call2.ProvisionFileWriter;

public class PhoneSetting extends PreferenceActivity {
    /**
     * One instance serves both network list preferences, since it keeps no state and only works on
     * the preference it is given.
     */
    public ListPreferenceSummaryListener networkListener = new ListPreferenceSummaryListener();
    public EditTextSummaryListener displayNameListener = new EditTextSummaryListener();
    public WakeupPeriodicListener wakeupListener = new WakeupPeriodicListener();

    /**
     * Rejecting every fragment name means no fragment can be loaded into this activity; the screen
     * shows only the preferences added in onCreate.
     */
    public final boolean isValidFragment(String fragmentName) {
        return false;
    }

    public final void onCreate(Bundle savedInstanceState) {
        ListPreference preference;
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        addPreferencesFromResource(R.xml.phone_settings);
        CheckBoxPreference autoAnswer = (CheckBoxPreference) findPreference("auto_answer");
        CheckBoxPreference mobilePref = (CheckBoxPreference) findPreference("mute_video_auto_answer");
        CheckBoxPreference micPref = (CheckBoxPreference) findPreference("mute_audio_auto_answer");
        PreferenceGroup category = (PreferenceGroup) findPreference("genera_setting");
        // The two mute options are shown only while auto-answer is checked. This sets their
        // starting visibility, and the toggle listener is given the same group and both
        // checkboxes.
        if (autoAnswer.isChecked()) {
            category.addPreference(mobilePref);
            category.addPreference(micPref);
        } else {
            category.removePreference(mobilePref);
            category.removePreference(micPref);
        }
        autoAnswer.setOnPreferenceChangeListener(new PreferenceToggleListener(category, mobilePref, micPref));
        // On a device with exactly one core, both network lists get soft-codec entry arrays, using
        // the 720p variant when the device supports it. This must run before the default-value
        // step below, which indexes these arrays.
        if (MachineDetector.getInstance().coreCount == 1) {
            int listItems;
            int values1;
            if (Device720pSupport.isDeviceSupport720p()) {
                preference = (ListPreference) findPreference("network_wifi");
                listItems = R.array.network_soft_codec_720p_sel;
                preference.setEntries(R.array.network_soft_codec_720p_sel);
                values1 = R.array.network_soft_codec_values_720p_sel;
                preference.setEntryValues(R.array.network_soft_codec_values_720p_sel);
                preference = (ListPreference) findPreference("network_3g");
                preference.setEntries(listItems);
                preference.setEntryValues(values1);
            } else {
                preference = (ListPreference) findPreference("network_wifi");
                listItems = R.array.network_soft_codec_sel;
                preference.setEntries(R.array.network_soft_codec_sel);
                values1 = R.array.network_soft_codec_values_sel;
                preference.setEntryValues(R.array.network_soft_codec_values_sel);
                preference = (ListPreference) findPreference("network_3g");
                preference.setEntries(listItems);
                preference.setEntryValues(values1);
            }
        }
        // getEntry returns null when the stored value matches no entry, for example on first run.
        // Wifi then falls back to the fourth entry (index 3), so the active entry array needs at
        // least four items.
        ListPreference preference2 = (ListPreference) findPreference("network_wifi");
        if (preference2.getEntry() == null) {
            CharSequence[] displayText = preference2.getEntries();
            preference2.setValue(preference2.getEntryValues()[3].toString());
            preference2.setSummary(displayText[3].toString());
        } else {
            preference2.setSummary(preference2.getEntry());
        }
        preference2.setOnPreferenceChangeListener(networkListener);
        // The mobile-network list uses the same fallback, but with the second entry (index 1).
        preference = (ListPreference) findPreference("network_3g");
        if (preference.getEntry() == null) {
            CharSequence[] seq = preference.getEntries();
            preference.setValue(preference.getEntryValues()[1].toString());
            preference.setSummary(seq[1].toString());
        } else {
            preference.setSummary(preference.getEntry());
        }
        preference.setOnPreferenceChangeListener(networkListener);
        EditTextPreference cdpPref = (EditTextPreference) findPreference("cmad_display_name");
        // The summary starts as the saved display name, and the listener keeps it current.
        cdpPref.setSummary(cdpPref.getText());
        cdpPref.setOnPreferenceChangeListener(displayNameListener);
        ((CheckBoxPreference) findPreference("wakeup_periodically")).setOnPreferenceChangeListener(wakeupListener);
        ((CheckBoxPreference) findPreference("auto_popup_notification")).setOnPreferenceChangeListener(new AutoPopupListener());
        ((CheckBoxPreference) findPreference("enable_auto_startup")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public final boolean onPreferenceChange(Preference preference, Object newValue) {
                ComponentName receiver = new ComponentName(PhoneSetting.this, StartupReceiver.class);
                PackageManager pm = PhoneSetting.this.getPackageManager();
                boolean enabled = ((Boolean) newValue).booleanValue();
                // A checked box passes state 1 and a cleared box passes state 2 to the package
                // manager as the startup receiver's enabled setting, with flags 1 in both cases.
                int state = 2;
                if (enabled) {
                    state = 1;
                }
                pm.setComponentEnabledSetting(receiver, state, 1);
                return true;
            }
        });
        ((CheckBoxPreference) findPreference("noise_blocker")).setOnPreferenceChangeListener(new NoiseBlockerListener());
    }

    /**
     * Only the item id handled here closes the settings screen; any other menu item goes to the
     * default handling.
     */
    public final boolean onOptionsItemSelected(android.view.MenuItem item) {
        switch (item.getItemId()) {
            case 16908332:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Saving on every stop writes out whatever the listeners changed while the screen was open.
     */
    public final void onStop() {
        super.onStop();
        ProvisionFileWriter.INSTANCE.save();
    }
}
