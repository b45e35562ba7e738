/*
 * Shows a list preference's chosen label, not its stored value, as its summary. The value is set
 * first because the change callback runs before the preference stores it, so getEntry would
 * otherwise still return the old label.
 */
package com.rallavex.cmad.mobile.android.phone;

import android.preference.ListPreference;
import android.preference.Preference;

public final class ListPreferenceSummaryListener implements Preference.OnPreferenceChangeListener {
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        ListPreference listPreference = (ListPreference) preference;
        listPreference.setValue(newValue.toString());
        listPreference.setSummary(listPreference.getEntry());
        return true;
    }
}
