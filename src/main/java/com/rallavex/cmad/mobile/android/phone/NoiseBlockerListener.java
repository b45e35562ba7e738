/*
 * Passes the noise-blocker checkbox's new state straight to the native layer, then accepts the
 * change so the checkbox keeps it.
 */
package com.rallavex.cmad.mobile.android.phone;

import android.preference.Preference;

import com.rallavex.cmad.mobile.android.JNICollection;

public final class NoiseBlockerListener implements Preference.OnPreferenceChangeListener {
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        JNICollection.enableNoiseBlocker(((Boolean) newValue).booleanValue());
        return true;
    }
}
