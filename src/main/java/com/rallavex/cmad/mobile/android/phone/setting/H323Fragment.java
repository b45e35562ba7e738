/*
 * Builds the H.323 settings screen. Unchecking the enable box can show a confirmation dialog. The
 * screen tab-indents the two gatekeeper address titles and shows the selected gatekeeper kind as
 * the summary of a list preference. It caps four text fields at 64 characters. Which
 * gatekeeper-kind list is used depends on the stored "enable_cma_login" flag read from
 * SettingsManager.preferences.
 */
package com.rallavex.cmad.mobile.android.phone.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.text.InputFilter;

import app.settings.SettingsManager;

import com.rallavex.cmad.mobile.android.phone.R;

import java.util.HashMap;

import app.settings.listeners.PreferenceSetupFragment;

public class H323Fragment extends PreferenceSetupFragment {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.setting_h323);
		
		((CheckBoxPreference) findPreference("enable_h323"))
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public final boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// newValue is the box state after the click, so doDisable is true when the
						// user unchecks it.
						boolean doDisable = ! (Boolean) newValue;
						// The dialog appears only when unchecking while
						// SettingsManager.isH323Enabled() returns false. Returning true lets the
						// new state be stored in every case.
						if (doDisable && ! SettingsManager.isH323Enabled()) // checkbox is going to be disabled
							showDisableConfirmDialog((CheckBoxPreference) preference);
						return true;
					}
					
				});

		((EditTextPreference) findPreference("gatekeeper_addr"))
				.setTitle("\t" + getResources().getString(R.string.GK_INTERNAL));
		((EditTextPreference) findPreference("external_gatekeeper_addr"))
			.setTitle("\t" + getResources().getString(R.string.GK_EXTERNAL));
		
		// setup entries
		String[] entries = getResources().getStringArray(R.array.settings_gatekeeper_kind_selected);
		SharedPreferences prefs = SettingsManager.preferences;
		boolean cmaLoggedin = prefs.getBoolean("enable_cma_login", false);
		// A true "enable_cma_login" selects the "gatekeeper_kind_prov" list; false or missing
		// selects "gatekeeper_kind".
		String key = cmaLoggedin ? "gatekeeper_kind_prov" : "gatekeeper_kind"; 
		ListPreference gatekeeperKindPref = (ListPreference) findPreference(key);
		// The null check covers a screen that has no preference under the chosen key.
		if (gatekeeperKindPref != null) {
			CharSequence[] vals = gatekeeperKindPref.getEntryValues();
			HashMap<CharSequence, CharSequence> map = new HashMap<CharSequence, CharSequence>();
			// Labels are paired with values by position: the entry value at index 1 maps to the
			// label at index 1 of the resource array. The loop runs over the labels' length, so
			// the entry values must have at least as many items.
			for (int i = 0; i < entries.length; i++)
				map.put(vals[i], entries[i]);

			// A stored value with no match in the map gives a null summary.
			gatekeeperKindPref.setSummary(map.get(gatekeeperKindPref.getValue()));
			// The listener is handed the same value-to-label map, so later selections are looked
			// up the same way.
			gatekeeperKindPref.setOnPreferenceChangeListener(
					new SummaryChangeListener("", map));
		}
		
		setupEditPreference(this, "gatekeeper_addr", "\t", false);
		setupEditPreference(this, "external_gatekeeper_addr", "\t", false);
		setupEditPreference(this, "h323_name", "", false);
		setupEditPreference(this, "h323_e164", "", false);
		
		// limit the input length of the text fields
		InputFilter[] FilterArray = new InputFilter[1];
		// One filter array is shared by all four editors below, each capped at 64 characters.
		FilterArray[0] = new InputFilter.LengthFilter(64);
		EditTextPreference H323Number = (EditTextPreference)findPreference("h323_name");
		H323Number.getEditText().setFilters(FilterArray);
		EditTextPreference E164Number = (EditTextPreference)findPreference("h323_e164");
		E164Number.getEditText().setFilters(FilterArray);
		EditTextPreference InternalGK = (EditTextPreference)findPreference("gatekeeper_addr");
		InternalGK.getEditText().setFilters(FilterArray);
		EditTextPreference ExternalGK = (EditTextPreference)findPreference("external_gatekeeper_addr");
		ExternalGK.getEditText().setFilters(FilterArray);
	}
}
