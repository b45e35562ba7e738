/*
 * Builds the SIP settings screen. The transport list offers the full option set while "config_sip"
 * is checked and a reduced set otherwise. sipConfigEnabled mirrors that box: it starts from the
 * stored state and is updated by the box's change listener. updateTransportOptions runs when that
 * box flips, when SIP is checked on, and once at the end of onCreate. Four text fields are capped
 * at 64 characters.
 */
package com.rallavex.cmad.mobile.android.phone.setting;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.text.InputFilter;

import app.settings.SettingsManager;

import com.rallavex.cmad.mobile.android.phone.R;

import app.settings.listeners.PreferenceSetupFragment;

public class SIPFragment extends PreferenceSetupFragment {
	
	/**
	 * Holds the pending "config_sip" state, which is more current than the stored one while a
	 * change listener runs.
	 */
	public boolean sipConfigEnabled;
	
	public final void updateTransportOptions(boolean config) {
		final ListPreference transportPref = (ListPreference) findPreference("sip_transport");
		if (config) {
			transportPref.setEntries(R.array.settings_sip_transport_sel);
			transportPref.setEntryValues(R.array.settings_sip_transport_values_sel);
		} else {
			String current = transportPref.getValue();
			CharSequence[] currentEntries = getResources().getTextArray(R.array.settings_sip_transport_sel);
			CharSequence[] currentEntryValues = getResources().getTextArray(R.array.settings_sip_transport_values_sel);
			// The stored value is compared with the label at index 2 of the full list. On a match,
			// the summary and value switch to index 1 of the full arrays before the reduced arrays
			// are installed.
			if (currentEntries[2].equals(current)) {
				transportPref.setSummary(currentEntries[1]);
				transportPref.setValue(currentEntryValues[1].toString());
			}
			transportPref.setEntries(R.array.settings_sip_free_transport_sel);
			transportPref.setEntryValues(R.array.settings_sip_free_transport_values_sel);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.setting_sip);
		
		Preference checkBoxEnable = (CheckBoxPreference)findPreference("enable_sip");
		CheckBoxPreference pref = (CheckBoxPreference)findPreference("config_sip");
		sipConfigEnabled = pref.isChecked();
		checkBoxEnable.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public final boolean onPreferenceChange(Preference preference,
					Object newValue) {
				// Unchecking shows the confirmation only when SettingsManager.isSipEnabled()
				// returns false. Checking refreshes the transport options from the cached flag.
				// Returning true stores the new state in both cases.
				boolean doEnable = (Boolean) newValue;
				if (!doEnable) {
					if (!SettingsManager.isSipEnabled())
						showDisableConfirmDialog((CheckBoxPreference) preference);
				} else {
					updateTransportOptions(sipConfigEnabled);
				}
				return true;
			}
			
		});

		pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public final boolean onPreferenceChange(Preference preference, Object newValue) {
				// The field is taken from newValue, not pref.isChecked(), because the listener
				// runs before the new state is stored.
				sipConfigEnabled = (Boolean) newValue;
				updateTransportOptions(sipConfigEnabled);
				return true;
			}
			
		});
		
		setupEditPreference(this, "sip_username", "", false);
		setupEditPreference(this, "sip_domain", "", false);
		setupEditPreference(this, "sip_authorizationname", "", false);
		setupEditPreference(this, "sip_proxy_server", "", false);
		
		InputFilter[] FilterArray = new InputFilter[1];
		// One 64-character filter array is shared by the four SIP text editors below.
		FilterArray[0] = new InputFilter.LengthFilter(64);
		EditTextPreference SIPUserName = (EditTextPreference)findPreference("sip_username");
		SIPUserName.getEditText().setFilters(FilterArray);
		EditTextPreference SIPDomain = (EditTextPreference)findPreference("sip_domain");
		SIPDomain.getEditText().setFilters(FilterArray);
		EditTextPreference SIPAuthName = (EditTextPreference)findPreference("sip_authorizationname");
		SIPAuthName.getEditText().setFilters(FilterArray);
		EditTextPreference SIPProxyServer = (EditTextPreference)findPreference("sip_proxy_server");
		SIPProxyServer.getEditText().setFilters(FilterArray);
		
		// The list is set up through the shared helper before its entries are replaced to match
		// the current "config_sip" state.
		setupListPreference(this, "sip_transport", false);
		updateTransportOptions(sipConfigEnabled);
	}
}
