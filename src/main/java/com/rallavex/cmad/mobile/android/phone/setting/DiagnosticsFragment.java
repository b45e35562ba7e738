/*
 * Shows the diagnostics settings screen and wires the "send_log" preference to a
 * DiagnosticsClickListener that is given this fragment.
 */
package com.rallavex.cmad.mobile.android.phone.setting;

import android.os.Bundle;
import android.preference.Preference;

import com.rallavex.cmad.mobile.android.phone.R;

import app.settings.listeners.DiagnosticsClickListener;
import app.settings.listeners.PreferenceSetupFragment;

public class DiagnosticsFragment extends PreferenceSetupFragment {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.setting_diagnostics);

		Preference sendLogPref = findPreference("send_log");
		sendLogPref.setOnPreferenceClickListener(new DiagnosticsClickListener(this));
	}

	@Override
	public final void onResume() {
		super.onResume();
		// The entry is enabled again each time the screen returns to the foreground, whatever
		// state it was left in.
		Preference sendLogPref = findPreference("send_log");
		sendLogPref.setEnabled(true);
	}

}
