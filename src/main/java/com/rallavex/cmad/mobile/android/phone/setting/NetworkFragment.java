/*
 * Chooses which codec option lists the Wi-Fi and 3G list preferences offer, based on whether the
 * device supports 720p. Each list gets a default selection when nothing is stored. After
 * setupListPreference runs, a second fallback forces a fixed entry and summary when the stored
 * value matches none of the installed entries.
 */
package com.rallavex.cmad.mobile.android.phone.setting;

import android.os.Bundle;
import android.preference.ListPreference;

import com.rallavex.cmad.mobile.android.phone.R;

import device.Device720pSupport;

import app.settings.listeners.PreferenceSetupFragment;

public class NetworkFragment extends PreferenceSetupFragment {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.setting_network);
		
		if (Device720pSupport.isDeviceSupport720p()) {
			ListPreference wiFi = (ListPreference) findPreference("network_wifi");
			wiFi.setEntries(R.array.network_soft_codec_720p_sel);
			wiFi.setEntryValues(R.array.network_soft_codec_values_720p_sel);
			// With no stored value, Wi-Fi takes the last entry value. On 720p devices 3G takes the
			// second-to-last, which is index 3 of five. Otherwise 3G takes the third-to-last,
			// which is index 2 of five.
			if (wiFi.getValue() == null) {
				wiFi.setValueIndex(wiFi.getEntryValues().length - 1);
			}
			ListPreference threeG = (ListPreference) findPreference("network_3g");
			threeG.setEntries(R.array.network_soft_codec_720p_sel);
			threeG.setEntryValues(R.array.network_soft_codec_values_720p_sel);
			if (threeG.getValue() == null) {
				threeG.setValueIndex(threeG.getEntryValues().length - 2);
			}
		} else {
			ListPreference wiFi = (ListPreference) findPreference("network_wifi");
			wiFi.setEntries(R.array.network_soft_codec_sel);
			wiFi.setEntryValues(R.array.network_soft_codec_values_sel);
			if (wiFi.getValue() == null) {
				wiFi.setValueIndex(wiFi.getEntryValues().length - 1);
			}
			ListPreference threeG = (ListPreference) findPreference("network_3g");
			threeG.setEntries(R.array.network_soft_codec_sel);
			threeG.setEntryValues(R.array.network_soft_codec_values_sel);
			if (threeG.getValue() == null) {
				threeG.setValueIndex(threeG.getEntryValues().length - 3);
			}
		}

		setupListPreference(this, "network_wifi", true);
		setupListPreference(this, "network_3g", true);

		ListPreference networkPref = null;
		networkPref = (ListPreference) findPreference("network_wifi");
		// getEntry() is null when the stored value is absent from the current entry values, for
		// example a value saved under the other codec list. In that case Wi-Fi is forced to index
		// 3, which needs at least four entries. The summary is set by hand to match.
		if (networkPref.getEntry() == null) {
			CharSequence[] entry = networkPref.getEntries();
			networkPref.setValue(networkPref.getEntryValues()[3]
					.toString());
			networkPref.setSummary(entry[3].toString());
		}

		networkPref = (ListPreference) findPreference("network_3g");
		// The same fallback for 3G uses index 1.
		if (networkPref.getEntry() == null) {
			CharSequence[] entry = networkPref.getEntries();
			networkPref.setValue(networkPref.getEntryValues()[1]
					.toString());
			networkPref.setSummary(entry[1].toString());
		}

	}

}
