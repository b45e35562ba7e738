package app.settings.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.InputFilter;

import app.settings.ProviderKeys;
import app.settings.SettingsManager;

import com.rallavex.cmad.mobile.android.phone.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Preference fragment with static helpers that set up summaries and listeners
 * for preferences.
 */
public class PreferenceSetupFragment extends PreferenceFragment
{
  /**
   * Listens for preference edits, updating the "summary" field of the
   * preference to the label of the value the user picked.
   */
  public static final class SummaryChangeListener implements
      Preference.OnPreferenceChangeListener
  {
    /**
     * Empty map, used when values are shown as they are.
     */
    public static final HashMap<CharSequence, CharSequence> defaultSummaries = new HashMap<CharSequence, CharSequence>();

    /**
     * Maps a stored value to the label shown for it. Lookups use the new value's toString().
     */
    public Map<CharSequence, CharSequence> entries;
    public String prefix;
    public String suffix;

    /**
     * The map is kept as given, not copied. defaultSummaries is one instance shared by every
     * listener that uses it.
     */
    public SummaryChangeListener(final String prefix,
        final HashMap<CharSequence, CharSequence> list)
    {
      this.prefix = prefix;
      entries = list;
      // Starts empty. It is public, so a caller may set it after construction.
      suffix = "";
    }

    @Override
    public boolean onPreferenceChange(final Preference pref,
        final Object newVal)
    {
      // A value with no label is shown as its own text. With defaultSummaries, every value takes
      // this path.
      CharSequence summary = entries.get(newVal.toString());

      if (summary == null)
      {
        summary = newVal.toString();
      }

      pref.setSummary(prefix + summary + suffix);
      return true;
    }
  }

  /**
   * Sets up an {@link EditTextPreference}: its summary shows the given prefix
   * followed by the current text, input containing a newline is rejected, and
   * the summary follows later changes.
   *
   * @param fragment the {@link PreferenceFragment} whose preference to modify.
   * @param prefKey the preference that holds the current value.
   * @param summaryBase the base of the summary field (this text is prepended to
   *        the prefs current value).
   * @param isDesired when false and CMA login is enabled, the "_prov" variant
   *        of the key is used.
   */
  public static void setupEditPreference(final PreferenceFragment fragment,
      final String prefKey, final String summaryBase, final boolean isDesired)
  {
    // When CMA login is on and isDesired is false, the "_prov" preference is set up instead of
    // prefKey itself.
    String prefKeySelector = prefKey;
    boolean prefEnabled = !isDesired && SettingsManager.preferences.getBoolean(
        "enable_cma_login", false);
    if (prefEnabled)
    {
      prefKeySelector = ProviderKeys.withProviderSuffix(prefKey);
    }
    EditTextPreference migrated = (EditTextPreference) fragment.findPreference(
        prefKeySelector);
    // A key that is not on this fragment's screen is skipped without error.
    if (null == migrated)
    {
      return;
    }
    // A null text shows only the prefix rather than the word "null".
    migrated.setSummary(summaryBase
        + (null == migrated.getText() ? "" : migrated.getText()));

    // reject input that contains a newline
    NewlineInputFilter nf = new NewlineInputFilter();
    // setFilters replaces any filters already on the edit field.
    migrated.getEditText().setFilters(
        new InputFilter[]{nf});

    SummaryChangeListener scl = new SummaryChangeListener(summaryBase,
        SummaryChangeListener.defaultSummaries);

    migrated.setOnPreferenceChangeListener(scl);
  }

  /**
   * Sets up a {@link ListPreference} whose summary shows the label of the
   * selected value.
   */
  public static void setupListPreference(PreferenceFragment fragment,
      String key, boolean checkCmaFirst)
  {
    String prefKeySelector = key;
    boolean prefEnabled = !checkCmaFirst && SettingsManager.preferences.getBoolean(
        "enable_cma_login", false);
    if (prefEnabled)
    {
      prefKeySelector = ProviderKeys.withProviderSuffix(key);
    }
    ListPreference migrated = (ListPreference) fragment.findPreference(prefKeySelector);
    if (null == migrated)
    {
      return;
    }
    // Entries and values are paired by index, so values must have at least as many elements as
    // entries.
    final CharSequence[] entries = migrated.getEntries();
    final CharSequence[] values = migrated.getEntryValues();
    HashMap<CharSequence, CharSequence> summaries = new HashMap<CharSequence, CharSequence>();
    for (int i = 0; i < entries.length; i++)
    {
      summaries.put(values[i], entries[i]);
    }
    // If the current value has no matching entry, the lookup gives null and string concatenation
    // shows it as "null".
    migrated.setSummary("" + summaries.get(migrated.getValue()) + "");

    // The prefix is empty, so the summary is just the label of the chosen value.
    SummaryChangeListener scl = new SummaryChangeListener("",
        summaries);

    migrated.setOnPreferenceChangeListener(scl);
  }

  /**
   * Displays a dialog asking the user to confirm that he or she really wants to
   * disable H.323 and SIP dialing.
   *
   * @param checkBox the checkbox to check again if the user cancels his or her
   *        attempt to disable H.323 and SIP.
   */
  public final void showDisableConfirmDialog(final CheckBoxPreference checkBox)
  {
    // Yes leaves the box unchecked, and No checks it again. Only the No button restores the box.
    new AlertDialog.Builder(getActivity())
        .setPositiveButton(R.string.RPM_YES, null)
        .setNegativeButton(R.string.NO, new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(final DialogInterface dialog, final int which)
          {
            checkBox.setChecked(true);
          }
        }).setMessage(R.string.H323_SIP_DISABLED_CONFIRM).show();
  }
}
