package com.velnelia.app.nhkvideonews.main;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.text.TextUtils;

import com.velnelia.app.nhkvideonews.R;
import com.velnelia.app.nhkvideonews.preference.SeekBarPreference;

/**
 * These keys must match the keys declared in pref_general and pref_others.
 */
public class MyPreferenceFragment extends PreferenceFragment {

    public static String PREF_OFFLINE_MODE = "pref_offline_mode";

    public static String PREF_SHOW_FURIGANA = "pref_show_furigana";

    public static String PREF_DAY_TO_LOAD = "pref_day_to_load";

    public static String PREF_FONT_SIZE = "pref_font_size";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // General preferences are added and bound first. The others are added only when
        // ArticleListActivity.isUnlockerInstalled is false.
        loadGeneralPreference();
        loadOtherPreference();
    }

    protected void loadOtherPreference() {
        if (!ArticleListActivity.isUnlockerInstalled) {
            addPreferencesFromResource(R.xml.pref_others);
            bindPreferenceSummaryToValue(findPreference(PREF_OFFLINE_MODE));
        }
    }

    protected void loadGeneralPreference() {
        addPreferencesFromResource(R.xml.pref_general);
        // findPreference returns null for a key that is not in the XML, and binding would then
        // throw NullPointerException.
        bindPreferenceSummaryToValue(findPreference(PREF_DAY_TO_LOAD));
        bindPreferenceSummaryToValue(findPreference(PREF_FONT_SIZE));
        bindPreferenceSummaryToValue(findPreference(PREF_SHOW_FURIGANA));

    }

    /**
     * Reads the stored value with the type each preference saves: int for SeekBarPreference,
     * boolean for the offline and furigana switches, and string otherwise. SharedPreferences
     * throws ClassCastException when the wrong type is read. The days-to-load value defaults to
     * "6".
     */
    private void bindPreferenceSummaryToValue(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);

        // Trigger the listener immediately with the preference's
        // current value.
        Object value = "";
        if (preference instanceof SeekBarPreference) {
            value = PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getInt(preference.getKey(), ((SeekBarPreference) preference).getDefault());
        } else if (!PREF_OFFLINE_MODE.equalsIgnoreCase(preference.getKey()) && !PREF_SHOW_FURIGANA.equalsIgnoreCase(preference.getKey())) {
            if (PREF_DAY_TO_LOAD.equalsIgnoreCase(preference.getKey())) {
                value = PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), "6");
            } else {
                value = PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), "");
            }
        } else {
            value = PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getBoolean(preference.getKey(), false);
        }
        // Calls the listener once so the summary shows the current value before any change.
        sBindPreferenceSummaryToValueListener.onPreferenceChange(preference, value);
    }

    /**
     * A preference value change listener that updates the preference's summary
     * to reflect its new value.
     */
    private Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // newValue must be non-null.
            String stringValue = newValue.toString();

            if (preference instanceof ListPreference) {
                // For list preferences, look up the correct display value in
                // the preference's 'entries' list.
                ListPreference listPreference = (ListPreference) preference;
                // The index is -1 when the value is not among the entry values, and the summary is
                // then cleared.
                int index = listPreference.findIndexOfValue(stringValue);

                // Set the summary to reflect the new value.
                preference.setSummary(
                        index >= 0
                                ? listPreference.getEntries()[index]
                                : null);

            } else if (preference instanceof RingtonePreference) {
                // For ringtone preferences, look up the correct display value
                // using RingtoneManager.
                if (TextUtils.isEmpty(stringValue)) {
                    // Empty values correspond to 'silent' (no ringtone).

                } else {
                    Ringtone ringtone = RingtoneManager.getRingtone(
                            preference.getContext(), Uri.parse(stringValue));

                    if (ringtone == null) {
                        // Clear the summary if there was a lookup error.
                        preference.setSummary(null);
                    } else {
                        // Set the summary to reflect the new ringtone display
                        // name.
                        String name = ringtone.getTitle(preference.getContext());
                        preference.setSummary(name);
                    }
                }

            } else if (PREF_OFFLINE_MODE.equalsIgnoreCase(preference.getKey())) {
                // A disabled offline preference shows the general description whatever its value.
                // Boolean.valueOf treats anything but "true" (any case) as false.
                preference.setSummary(
                        preference.isEnabled() ? (!Boolean.valueOf(stringValue) ? getString(R.string.pref_description_offline_mode_false) : getString(R.string.pref_description_offline_mode_true)) : getString(R.string.pref_description_offline_mode));

            } else {
                // For all other preferences, set the summary to the value's
                // simple string representation.
                preference.setSummary(stringValue);
            }
            // Returning true lets the new value be saved.
            return true;
        }
    };
}
