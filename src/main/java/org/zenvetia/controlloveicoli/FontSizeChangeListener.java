/*
 * Sets the font-size list preference's summary from the value being chosen. "1" shows the
 * large-text label meant for use in the car, and every other value shows the normal-text label.
 */
package org.zenvetia.controlloveicoli;

import android.preference.ListPreference;
import android.preference.Preference;

/**
 * Updates the summary of the font size preference when it changes.
 */
final class FontSizeChangeListener implements
        Preference.OnPreferenceChangeListener {
	final MyPreferencesActivity.PrefsFragment fragment;
	
	FontSizeChangeListener(MyPreferencesActivity.PrefsFragment prefsFragment) {
		this.fragment =  prefsFragment;
	}

	@Override
	public final boolean onPreferenceChange(final Preference preference,
			final Object newValue) {
		ListPreference listPref = (ListPreference)preference;
        if ("1".equals(newValue)) {
        	listPref.setSummary("Caratteri grandi (ideali in macchina)");
        } else {
        	listPref.setSummary("Caratteri normali");
        }
        // Returning true lets the preference persist the new value.
        return true;
	}
}
