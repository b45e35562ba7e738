/*
 * Adds two checkbox preferences to the fragment's preference screen, or removes them from it,
 * according to the new boolean value of the preference this listener watches. The fragment and
 * both checkboxes are fixed at construction.
 */
package app.settings.listeners;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.rallavex.cmad.mobile.android.phone.setting.GeneralFragment;

public final class DependentPrefsListener implements Preference.OnPreferenceChangeListener
{
  public final GeneralFragment fragment;
  public final CheckBoxPreference dependentPrefA;
  public final CheckBoxPreference dependentPrefB;

  public DependentPrefsListener(final GeneralFragment fragment,
      final CheckBoxPreference dependentPrefA,
      final CheckBoxPreference dependentPrefB)
  {
    this.fragment = fragment;
    this.dependentPrefA = dependentPrefA;
    this.dependentPrefB = dependentPrefB;
  }

  @Override
  public boolean onPreferenceChange(final Preference pref,
      final Object newValue)
  {
    // newValue must be a non-null Boolean, since it is cast and unboxed here.
    if ((Boolean) newValue)
    {
      fragment.getPreferenceScreen().addPreference(dependentPrefA);
      fragment.getPreferenceScreen().addPreference(dependentPrefB);
    }
    else
    {
      fragment.getPreferenceScreen().removePreference(dependentPrefA);
      fragment.getPreferenceScreen().removePreference(dependentPrefB);
    }
    // Returning true lets the change be stored.
    return true;
  }
}
