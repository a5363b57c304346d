/*
 * Switches the automatic-location checkbox summary between its enabled and disabled wording,
 * following the value being chosen.
 */
package org.zenvetia.controlloveicoli;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

/**
 * Updates the summary of the automatic location preference.
 */
final class LocationSummaryListener implements
        Preference.OnPreferenceChangeListener {
	final MyPreferencesActivity.PrefsFragment fragment;
	
	LocationSummaryListener(MyPreferencesActivity.PrefsFragment prefsFragment) {
		this.fragment =  prefsFragment;
	}

	@Override
	public final boolean onPreferenceChange(final Preference preference,
			final Object newValue) {
		CheckBoxPreference checkBoxPref = (CheckBoxPreference)preference;
        // newValue is cast to Boolean and unboxed, so it must be a non-null Boolean, which is what
        // a CheckBoxPreference passes.
        if ((Boolean) newValue) {
            checkBoxPref.setSummary("Recupero automatico della posizione abilitato");
        } else {
            checkBoxPref.setSummary("Recupero automatico della posizione disabilitato");
        }
		// Returning true lets the checkbox save the new state.
		return true;
	}
}
