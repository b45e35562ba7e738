/*
 * Shows or hides two checkbox preferences in a group to match a boolean preference. True adds both
 * preferences and false removes both. Returning true lets the new value be stored.
 */
package app.login;

import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;

public final class PreferenceToggleListener
  implements Preference.OnPreferenceChangeListener
{
  public final PreferenceGroup group;
  public final CheckBoxPreference firstPreference;
  public final CheckBoxPreference secondPreference;
  
  public PreferenceToggleListener(PreferenceGroup group, CheckBoxPreference firstPreference, CheckBoxPreference secondPreference)
  {
    this.group = group;
    this.firstPreference = firstPreference;
    this.secondPreference = secondPreference;
  }
  
  public final boolean onPreferenceChange(Preference preference, Object newValue)
  {
    // newValue must be a Boolean, or the cast throws ClassCastException.
    if (((Boolean) newValue).booleanValue())
    {
      this.group.addPreference(this.firstPreference);
      this.group.addPreference(this.secondPreference);
    }
    else
    {
      this.group.removePreference(this.firstPreference);
      this.group.removePreference(this.secondPreference);
    }
    return true;
  }
}
