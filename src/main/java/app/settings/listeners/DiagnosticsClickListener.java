/*
 * Click handler for the diagnostics preference: it disables the clicked preference, then starts a
 * DiagnosticsTask built from a new DiagnosticsInfo and the fragment's activity.
 */
package app.settings.listeners;

import android.app.Activity;
import android.preference.Preference;

import feedback.DiagnosticsInfo;
import app.diagnostics.DiagnosticsTask;

import com.rallavex.cmad.mobile.android.phone.setting.DiagnosticsFragment;

/**
 * Disables the "diagnostics" button and starts the diagnostics task.
 */
public final class DiagnosticsClickListener implements
    Preference.OnPreferenceClickListener
{
  public final DiagnosticsFragment fragment;

  public DiagnosticsClickListener(final DiagnosticsFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public boolean onPreferenceClick(final Preference pref)
  {
    // A disabled preference gets no further clicks, and this listener never enables it again.
    pref.setEnabled(false);

    DiagnosticsInfo info = new DiagnosticsInfo();
    Activity parent = fragment.getActivity();
    DiagnosticsTask upload = new DiagnosticsTask(info, parent);

    upload.start(new Void[0]);
    return true;
  }
}
