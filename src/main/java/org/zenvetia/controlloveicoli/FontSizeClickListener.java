/*
 * Sets the font-size summary from the value already stored when the preference is clicked. "1"
 * gives the large-text label and anything else gives the normal label.
 */
package org.zenvetia.controlloveicoli;

import android.preference.ListPreference;
import android.preference.Preference;

/**
 * Updates the summary of the font size preference when it is clicked.
 */
final class FontSizeClickListener implements
        Preference.OnPreferenceClickListener {
	final MyPreferencesActivity.PrefsFragment fragment;
	
	FontSizeClickListener(MyPreferencesActivity.PrefsFragment prefsFragment) {
		this.fragment =  prefsFragment;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		ListPreference listPref = (ListPreference)preference;
        if ("1".equals(listPref.getValue())) {
        	listPref.setSummary("Caratteri grandi (ideali in macchina)");
        } else {
        	listPref.setSummary("Caratteri normali");
        }
		// Returning false keeps the preference's default click handling, such as showing its list.
		return false;
	}

}
