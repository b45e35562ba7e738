/*
 * Copies a newly entered text value into its edit-text preference's summary, so the screen shows
 * the new value at once.
 */
package com.rallavex.cmad.mobile.android.phone;

import android.preference.EditTextPreference;
import android.preference.Preference;

public final class EditTextSummaryListener implements Preference.OnPreferenceChangeListener {
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        ((EditTextPreference) preference).setSummary(newValue.toString());
        return true;
    }
}
