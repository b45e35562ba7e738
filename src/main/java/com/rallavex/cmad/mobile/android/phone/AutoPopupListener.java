/*
 * Reacts to the auto-popup checkbox: turning it on asks the notification center to refresh the
 * notification, and turning it off cancels the status notification with id 1.
 */
package com.rallavex.cmad.mobile.android.phone;

import android.preference.Preference;

import app.notification.NotificationCenter;

import app.notify.StatusNotifier;

public final class AutoPopupListener implements Preference.OnPreferenceChangeListener {
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        if (((Boolean) newValue).booleanValue()) {
            NotificationCenter.INSTANCE.refreshNotification();
        } else {
            StatusNotifier.instance.cancelNotification(1);
        }
        return true;
    }
}
