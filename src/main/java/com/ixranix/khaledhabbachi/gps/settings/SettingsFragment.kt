/*
 * Shows the app's preference screen and keeps the language preference's summary in step with its
 * value. The companion exposes the numbers-locale checkbox and a created flag so that other code
 * can reach them once onCreate has run. One change listener is shared by every bound preference;
 * bindSummary attaches it and fires it once with the stored value, so the summary is right before
 * any change happens.
 */
package com.ixranix.khaledhabbachi.gps.settings

import android.os.Bundle
import android.preference.CheckBoxPreference
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceFragment
import android.preference.PreferenceManager
import com.ixranix.khaledhabbachi.gps.MainActivity
import com.ixranix.khaledhabbachi.gps.R

class SettingsFragment : PreferenceFragment() {
    companion object PreferenceHelper {
        /**
         * Assigned only in onCreate; reading it before then throws.
         */
        lateinit var checkBoxPreference: CheckBoxPreference
        var created = false
            private set
        private val summaryListener = Preference.OnPreferenceChangeListener { preference: Preference, newValue: Any ->
            val stringValue = newValue.toString()
            var preferenceSummary: CharSequence? = stringValue
            if (preference is ListPreference) {
                // A list preference shows the label of the entry that matches the stored value,
                // not the raw value. An unknown value gives index -1 and a null summary.
                val prefIndex = preference.findIndexOfValue(stringValue)
                preferenceSummary = if (prefIndex >= 0) {
                    preference.entries[prefIndex]
                } else {
                    null
                }
            }
            preference.summary = preferenceSummary
            // Returning true lets the preference store the new value.
            true

        }

        /**
         * Binds a preference's summary to its value.
         */
        private fun bindSummary(preference: Preference) {
            // Set the listener to watch for value changes.
            preference.setOnPreferenceChangeListener(summaryListener)

            // Trigger the listener immediately with the preference's current value.
            summaryListener.onPreferenceChange(preference,
                    PreferenceManager
                            .getDefaultSharedPreferences(preference.context)
                            .getString(preference.key, ""))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.preference)
        checkBoxPreference = findPreference("Numbers_locale") as CheckBoxPreference
        checkBoxPreference.setEnabled(MainActivity.ifDirectionArabic)
        bindSummary(findPreference("app_language"))
        created = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
