/*
 * Passes each new on/off value of the preference straight to the native
 * JNICollection.enableNoiseBlocker call and always accepts the change.
 */
package app.settings.listeners;

import android.preference.Preference;

import com.rallavex.cmad.mobile.android.JNICollection;

/**
 * Enable/Disable Noise Blocker.
 */
public final class NoiseBlockerListener implements Preference.OnPreferenceChangeListener
{
  /*
   * (non-Javadoc)
   *
   * @see
   * android.preference.Preference.OnPreferenceChangeListener#onPreferenceChange
   * (android.preference.Preference, java.lang.Object)
   */
  @Override
  public boolean onPreferenceChange(final Preference pref,
      final Object newValue)
  {
    // newValue is cast and unboxed, so it must be a non-null Boolean.
    JNICollection.enableNoiseBlocker((Boolean) newValue);
    return true;
  }
}
