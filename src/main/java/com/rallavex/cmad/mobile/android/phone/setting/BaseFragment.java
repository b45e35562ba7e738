/*
 * Helpers for preference screens that show each preference's current value in its summary, framed
 * by a caller-given prefix and postfix, and keep that summary current. Each setter first looks the
 * preference up by key. The key gets "_prov" appended when the caller passes isProvision false and
 * SettingUtil reports provisioning enabled. If no such preference exists, the setter returns
 * quietly. Otherwise it writes the first summary itself and installs a SummaryChanger, which
 * rewrites the summary on each later change. List setters map stored values to display labels, so
 * the summary shows the label and not the raw value.
 */
package com.rallavex.cmad.mobile.android.phone.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.rallavex.cmad.mobile.android.common.SettingUtil;
import com.rallavex.cmad.mobile.android.phone.lib.R;

import java.util.HashMap;
import java.util.Map;

public class BaseFragment extends PreferenceFragment {

	/**
	 * Null counts as empty, the same as a zero-length string.
	 */
	boolean isEmpty(String text) {
		if (text == null) {
			return true;
		}

		return text.isEmpty();
	}

	void setEditTextPreferenceSummary(PreferenceFragment fragment, String key, String summaryPrefix,
			String summaryPostfix, boolean isProvision) {
		if (!isProvision && SettingUtil.isEnableCMAProvision()) {
			key += "_prov";
		}
		EditTextPreference preference = (EditTextPreference) fragment.findPreference(key);

		if (preference == null)
			return;
		String text = preference.getText();
		// A preference that was never saved has null text, and string concatenation would print
		// that as "null" in the summary.
		text = text == null ? "" : text;

		preference.setSummary(summaryPrefix + text + summaryPostfix);

		// Rejects any inserted or pasted text that holds a newline. Returning "" replaces the
		// whole inserted range with nothing, while null keeps the input as typed. So typing "ab"
		// passes, but pasting "a\nb" inserts nothing at all.
		InputFilter filter = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				for (int i = start; i < end; i++) {
					if (source.charAt(i) == '\n') {
						return "";
					}
				}
				return null;
			}
		};

		EditText editText = preference.getEditText();
		InputFilter[] filters = new InputFilter[1];
		filters[0] = filter;
		// Replaces the EditText's whole filter array with this single filter.
		editText.setFilters(filters);
		// EMPTY_MAP has no entries, so later summaries always show the raw typed text.
		preference.setOnPreferenceChangeListener(new SummaryChanger(summaryPrefix, SummaryChanger.EMPTY_MAP,
				summaryPostfix));
	}

	void setEditTextPreferenceSummary(PreferenceFragment fragment, String key, String summaryPrefix,
			String summaryPostfix) {
		
		// Defaults isProvision to true, so the key is used without the "_prov" suffix.
		setEditTextPreferenceSummary(fragment, key, summaryPrefix, summaryPostfix, true);
	}

	void setListPreferenceSummary(PreferenceFragment fragment, String key, String summaryPrefix, String summaryPostfix) {
		// Same default as the edit text overload: the key is used unchanged.
		setListPreferenceSummary(fragment, key, summaryPrefix, summaryPostfix, true);
	}

	void setListPreferenceSummary(PreferenceFragment fragment, String key, String summaryPrefix, String summaryPostfix,
			boolean isProvision) {
		if (!isProvision && SettingUtil.isEnableCMAProvision()) {
			key += "_prov";
		}
		ListPreference preference = (ListPreference) fragment.findPreference(key);
		if (preference == null) {
			return;
		}
		CharSequence[] entries = preference.getEntries();
		CharSequence[] entryValues = preference.getEntryValues();
		Map<CharSequence, CharSequence> value2LableMap = new HashMap<CharSequence, CharSequence>();
		// Pairs labels with values by position, so entries and entryValues are read as parallel
		// arrays. Example: entries {"Low","High"}, values {"0","1"}, prefix "Rate: " and stored
		// value "1" give the summary "Rate: High".
		for (int i = 0; i < entries.length; i++) {
			value2LableMap.put(entryValues[i], entries[i]);
		}

		preference.setSummary(summaryPrefix + value2LableMap.get(preference.getValue()) + summaryPostfix);
		preference.setOnPreferenceChangeListener(new SummaryChanger(summaryPrefix, value2LableMap, summaryPostfix));
	}

	void setListPreferenceSummary(PreferenceFragment fragment, String key, CharSequence[] displayEntries,
			boolean isProvision) {
		if (!isProvision && SettingUtil.isEnableCMAProvision()) {
			key += "_prov";
		}
		ListPreference preference = (ListPreference) fragment.findPreference(key);
		if (preference == null) {
			return;
		}
		CharSequence[] entryValues = preference.getEntryValues();
		Map<CharSequence, CharSequence> value2LableMap = new HashMap<CharSequence, CharSequence>();
		// Labels come from the caller's displayEntries instead of the preference's own entries.
		// They are paired by index with entryValues.
		for (int i = 0; i < displayEntries.length; i++) {
			value2LableMap.put(entryValues[i], displayEntries[i]);
		}

		// The summary is the bare label, and the listener gets an empty prefix and postfix so
		// later updates look the same.
		preference.setSummary(value2LableMap.get(preference.getValue()));
		preference.setOnPreferenceChangeListener(new SummaryChanger("", value2LableMap, ""));
	}

	/**
	 * Listener that rebuilds the summary from each new value; the edit text and list setters both
	 * use it.
	 */
	private static class SummaryChanger implements Preference.OnPreferenceChangeListener {

		String summaryPrefix = "";
		String summaryPostfix = "";
		Map<CharSequence, CharSequence> value2LabelMap;
		final static Map<CharSequence, CharSequence> EMPTY_MAP = new HashMap<CharSequence, CharSequence>();

		SummaryChanger(String summaryPrefix, Map<CharSequence, CharSequence> value2LabelMap, String summaryPostfix) {
			this.summaryPrefix = summaryPrefix;
			this.value2LabelMap = value2LabelMap;
			this.summaryPostfix = summaryPostfix;
		}

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			// Looks the label up by the value's string form. When no label exists, as always with
			// EMPTY_MAP, the raw string is shown instead.
			CharSequence nValue = value2LabelMap.get(newValue.toString());
			nValue = nValue == null ? newValue.toString() : nValue;
			preference.setSummary(summaryPrefix + nValue + summaryPostfix);
			// Returning true lets the preference accept and store the new value.
			return true;
		}
	}

	/**
	 * Shows a yes/no confirmation about a checkbox. The dialog is built from getActivity(), so the
	 * fragment must be attached when this is called.
	 */
	void warnUserIfDisableH323AndSip(final CheckBoxPreference checkBox) {
		// Yes has no listener, so the dialog just closes and the box keeps its current state. No
		// ticks the box again.
		new AlertDialog.Builder(getActivity()).setPositiveButton(R.string.RPM_YES, null)
				.setNegativeButton(R.string.NO, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						checkBox.setChecked(true);
					}
				}).setMessage(R.string.H323_SIP_DISABLED_CONFIRM).show();
	}
}
