/*
 * Maps the checkbox's new boolean value to an enabled or disabled component state for
 * StartupReceiver and applies it through the application's PackageManager.
 */
package app.settings.listeners;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.Preference;

import com.rallavex.cmad.mobile.android.StartupReceiver;
import com.rallavex.cmad.mobile.android.phone.setting.GeneralFragment;

/**
 * Receives status changes from checkbox indicating whether the application
 * should load when the phone starts up (managed via the StartupReceiver
 * manifest entry).
 */
public final class StartupReceiverToggleListener implements
    Preference.OnPreferenceChangeListener
{
  public final GeneralFragment fragment;

  public StartupReceiverToggleListener(final GeneralFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public boolean onPreferenceChange(final Preference pref,
      final Object newValue)
  {
    // The context comes from the fragment's activity, so this must run while the fragment is
    // attached.
    Context app = fragment.getActivity().getApplicationContext();
    ComponentName cn = new ComponentName(app,
        StartupReceiver.class);

    // Explicit DISABLED rather than DEFAULT, so an unchecked box overrides the state the manifest
    // declares.
    int state = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    if ((Boolean) newValue)
    {
      state = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    // DONT_KILL_APP keeps the running app process alive when the component state changes.
    app.getPackageManager().setComponentEnabledSetting(cn, state,
        PackageManager.DONT_KILL_APP);
    return true;
  }
}
