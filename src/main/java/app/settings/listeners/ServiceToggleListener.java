/*
 * Turning the preference on makes NotificationCenter refresh its notification; turning it off
 * makes StatusNotifier cancel the notification with id 1. The change is always accepted.
 */
package app.settings.listeners;

import android.preference.Preference;

import app.notification.NotificationCenter;
import app.notify.StatusNotifier;

public final class ServiceToggleListener implements Preference.OnPreferenceChangeListener
{
  @Override
  public boolean onPreferenceChange(final Preference preference,
      final Object newValue)
  {
    if ((Boolean) newValue)
    {
      NotificationCenter.INSTANCE.refreshNotification();
    }
    else
    {
      StatusNotifier.instance.cancelNotification(1);
    }
    return true;
  }
}
