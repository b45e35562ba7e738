/*
 * Registers the periodic wake-up alarm when its checkbox is turned on and cancels it when turned
 * off, then accepts the change so the stored value updates.
 */
package com.rallavex.cmad.mobile.android.phone;

import android.preference.Preference;

import app.call2.AlarmScheduler;

public final class WakeupPeriodicListener implements Preference.OnPreferenceChangeListener {
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        if (((Boolean) newValue).booleanValue()) {
            AlarmScheduler.INSTANCE.registerWakeupAlarm();
        } else {
            AlarmScheduler.INSTANCE.cancelWakeupAlarm();
        }
        return true;
    }
}
