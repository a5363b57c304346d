package org.zenvetia.controlloveicoli.startup;

import android.preference.PreferenceManager;

import org.zenvetia.controlloveicoli.MainActivity;
import org.zenvetia.controlloveicoli.R;

/**
 * Start-up step of the settings: loads the defaults of res/xml/prefs into the shared preferences,
 * keeping the values already set.
 */
public final class AppInitializer {

	public static void initialize(MainActivity activity) {
		// With false, the file's defaults are applied only once; later starts leave even newly
		// added keys unset.
		PreferenceManager.setDefaultValues(activity, R.xml.prefs, false);
	}
}
