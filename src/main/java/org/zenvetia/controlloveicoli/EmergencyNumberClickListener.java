/*
 * Refreshes the emergency-number summary from the preference's stored value each time it is
 * clicked. "113" gives Polizia and anything else gives Carabinieri.
 */
package org.zenvetia.controlloveicoli;

import android.preference.ListPreference;
import android.preference.Preference;

/**
 * Updates the summary of the emergency number preference when it is clicked.
 */
final class EmergencyNumberClickListener implements
        Preference.OnPreferenceClickListener {
	final MyPreferencesActivity.PrefsFragment fragment;
	
	EmergencyNumberClickListener(MyPreferencesActivity.PrefsFragment prefsFragment) {
		this.fragment =  prefsFragment;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		ListPreference listPref = (ListPreference)preference;
        if ("113".equals(listPref.getValue())) {
        	listPref.setSummary("Polizia (113)");
        } else {
        	listPref.setSummary("Carabinieri (112)");
        }
		// Returning false leaves the click unhandled, so the preference still runs its own click
		// behaviour, such as opening its list.
		return false;
	}

}
