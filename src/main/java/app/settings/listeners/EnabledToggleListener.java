/*
 * Registers the wakeup alarm through the AlarmScheduler singleton when the preference turns on,
 * cancels it when it turns off, and always accepts the change.
 */
package app.settings.listeners;

import android.preference.Preference;

import app.call2.AlarmScheduler;

public final class EnabledToggleListener implements Preference.OnPreferenceChangeListener
{
  @Override
  public boolean onPreferenceChange(final Preference pref,
      final Object newValue)
  {
    if ((Boolean) newValue)
    {
      AlarmScheduler.INSTANCE.registerWakeupAlarm();
    }
    else
    {
      AlarmScheduler.INSTANCE.cancelWakeupAlarm();
    }
    return true;
  }
}
