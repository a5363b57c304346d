/*
 * Keeps the emergency-number list preference's summary in step with the value being chosen. "113"
 * shows the Polizia label, and any other value, null included, shows Carabinieri (112).
 */
package org.zenvetia.controlloveicoli;

import android.preference.ListPreference;
import android.preference.Preference;

/**
 * Updates the summary of the emergency number preference when it changes.
 */
final class EmergencyNumberChangeListener implements
        Preference.OnPreferenceChangeListener {
	final MyPreferencesActivity.PrefsFragment fragment;
	
	EmergencyNumberChangeListener(MyPreferencesActivity.PrefsFragment prefsFragment) {
		this.fragment =  prefsFragment;
	}

	@Override
	public final boolean onPreferenceChange(final Preference preference,
			final Object newValue) {
		ListPreference listPref = (ListPreference)preference;
        if ("113".equals(newValue)) {
        	listPref.setSummary("Polizia (113)");
        } else {
        	listPref.setSummary("Carabinieri (112)");
        }
        // Returning true lets the preference store the new value.
        return true;
	}
}
