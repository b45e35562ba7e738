/*
 * Builds the general settings screen and attaches change listeners to its startup, popup and
 * wakeup checkboxes. It limits the display name to 32 characters. The two mute-on-auto-answer
 * options are shown only while "auto_answer" is checked. onCreate sets their initial presence from
 * the stored state, and DependentPrefsListener is handed both preferences for later changes.
 */
package com.rallavex.cmad.mobile.android.phone.setting;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.text.InputFilter;

import com.rallavex.cmad.mobile.android.phone.R;

import app.settings.listeners.DependentPrefsListener;
import app.settings.listeners.EnabledToggleListener;
import app.settings.listeners.PreferenceSetupFragment;
import app.settings.listeners.ServiceToggleListener;
import app.settings.listeners.StartupReceiverToggleListener;

public class GeneralFragment extends PreferenceSetupFragment {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.setting_general);
		
		((CheckBoxPreference)findPreference("enable_auto_startup"))
			.setOnPreferenceChangeListener(new StartupReceiverToggleListener(this));
		
		((CheckBoxPreference)findPreference("auto_popup_notification"))
			.setOnPreferenceChangeListener(new ServiceToggleListener());
		
		((CheckBoxPreference)findPreference("wakeup_periodically"))
			.setOnPreferenceChangeListener(new EnabledToggleListener());
		
		// The shared helper sets this preference up before its editor gets the length filter
		// below.
		setupEditPreference(this, "cmad_display_name", "", true);
		EditTextPreference deviceName = (EditTextPreference)findPreference("cmad_display_name");
		InputFilter[] FilterArray = new InputFilter[1];
		// LengthFilter drops characters past the limit, so a pasted 40-character name keeps only
		// its first 32.
		FilterArray[0] = new InputFilter.LengthFilter(32);
		deviceName.getEditText().setFilters(FilterArray);
		
		// All three boxes are looked up before any removal, because findPreference can no longer
		// reach a preference once it is removed from the screen. The held references keep them
		// available for adding back.
		CheckBoxPreference autoAnswerPref = (CheckBoxPreference)findPreference("auto_answer");
		
		CheckBoxPreference muteVideoPref = (CheckBoxPreference)findPreference("mute_video_auto_answer");
		
		CheckBoxPreference muteAudioPref = (CheckBoxPreference)findPreference("mute_audio_auto_answer");
		
		if (autoAnswerPref.isChecked()) {
			getPreferenceScreen().addPreference(muteVideoPref);
			getPreferenceScreen().addPreference(muteAudioPref);
		} else {
			getPreferenceScreen().removePreference(muteVideoPref);
			getPreferenceScreen().removePreference(muteAudioPref);
		}
		
		autoAnswerPref.setOnPreferenceChangeListener(new DependentPrefsListener(this, muteVideoPref, muteAudioPref));
	}

}
