/*
 * Builds the advanced settings screen from its XML resource and gives the "noise_blocker" checkbox
 * a NoiseBlockerListener, which receives each change to that box.
 */
package com.rallavex.cmad.mobile.android.phone.setting;

import android.os.Bundle;
import android.preference.CheckBoxPreference;

import com.rallavex.cmad.mobile.android.phone.R;

import app.settings.listeners.NoiseBlockerListener;
import app.settings.listeners.PreferenceSetupFragment;

public class AdvancedFragment extends PreferenceSetupFragment {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.setting_advanced);
		((CheckBoxPreference)findPreference("noise_blocker"))
			.setOnPreferenceChangeListener(new NoiseBlockerListener());
	}
	
}
