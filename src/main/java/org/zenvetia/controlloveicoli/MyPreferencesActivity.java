/*
 * Settings screen. Below Honeycomb the preferences load straight into the activity; otherwise a
 * PrefsFragment hosts them. The fragment adds the optional banner ad, writes summaries for the
 * position, emergency number and font size preferences, and attaches change and click listeners to
 * them. Analytics start and stop reporting runs only below Ice Cream Sandwich, and reportException
 * lets the fragment send ad failures to the application's tracker.
 */
package org.zenvetia.controlloveicoli;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import org.zenvetia.controlloveicoli.analytics.ExceptionDescriber;

public class MyPreferencesActivity extends SherlockPreferenceActivity implements
		OnSharedPreferenceChangeListener {

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Versions before Honeycomb lack PreferenceFragment, so the preferences go straight into
		// the activity there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			addPreferencesFromResource(R.xml.prefs);
		} else {
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, new PrefsFragment())
					.commit();
		}

	}

	/**
	 * Left empty, so no header list is built.
	 */
	@Override
	public void onBuildHeaders(List<Header> target) {

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
	}

	/**
	 * Only PrefsFragment may be started by class name in this activity; any other fragment name is
	 * refused.
	 */
	@Override
	protected boolean isValidFragment(String fragmentName) {
		return PrefsFragment.class.getName().equals(
				fragmentName);
	}

	/**
	 * Called when the Activity is becoming visible.
	 */
	@Override
	public void onStart() {

		super.onStart();

		// Send a screen view when the Activity is displayed to the user.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	/**
	 * Called when the Activity is no longer visible at all.
	 */
	@Override
	public void onStop() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
	}

	/**
	 * Same reporting as the map screen: a non-fatal hit with the screen name set for that hit
	 * only. It is public so PrefsFragment can call it through its host activity.
	 */
	public final void reportException(String errType, Throwable tr,
			String className, String methodName) {
		ControlloVeicoli application = (ControlloVeicoli) getApplication();
		Tracker tracker = application.getTracker();
		if (tracker != null) {
			try {
				tracker.setScreenName(getClass().getSimpleName());

				List<String> packages = new ArrayList<String>();
				packages.add("org.zenvetia.controlloveicoli");
				ExceptionDescriber describer = new ExceptionDescriber(this,
						packages);
				tracker.send(new HitBuilders.ExceptionBuilder()
						.setFatal(false)
						.setDescription(describer.getDescription(errType, tr))
						.set(className, methodName).build());
				tracker.setScreenName(null);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class PrefsFragment extends PreferenceFragment
			implements OnSharedPreferenceChangeListener {

		/**
		 * Null when ads are off or setup failed; the lifecycle methods below check for that.
		 */
		AdView adView;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Sets the activity's layout first, so R.id.relative_id can be found when the ad is
			// added.
			getActivity().setContentView(R.layout.fragment_preferences);
			addPreferencesFromResource(R.xml.prefs);
			SharedPreferences sharedPref = PreferenceManager
					.getDefaultSharedPreferences(getActivity());

			// Same three-day back-off after an ad failure as the map screen: 259,200,000 ms since
			// the stored time.
			long failLastTime = sharedPref.getLong("admob_crash_time", 0);
			boolean enableAdview = System.currentTimeMillis() - failLastTime >= 3 * 24 * 3600 * 1000;

			if (enableAdview && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				try {
					adView = new AdView(getActivity());
					adView.setAdSize(AdSize.BANNER);
					adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

					RelativeLayout layout = (RelativeLayout) getActivity()
							.findViewById(R.id.relative_id);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
							RelativeLayout.TRUE);
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					layout.addView(adView, params);

					AdRequest adRequest = new AdRequest.Builder()
							.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
					adView.loadAd(adRequest);
				} catch (Throwable th) {
					// The cast expects the host activity to be MyPreferencesActivity.
					th.printStackTrace();
					((MyPreferencesActivity) getActivity()).reportException(
							"AdvThread", th, getClass().getSimpleName(), "onCreate");
				}
			}

			// The summary shows the checkbox's current state; LocationSummaryListener handles
			// later changes.
			CheckBoxPreference pref = (CheckBoxPreference) findPreference("enable_position_retrieve");
			if (pref.isChecked()) {
				pref.setSummary("Recupero automatico della posizione abilitato");
			} else {
				pref.setSummary("Recupero automatico della posizione disabilitato");
			}
			pref.setOnPreferenceChangeListener(new LocationSummaryListener(this));

			ListPreference numberPref = (ListPreference) findPreference("preferred_number_to_call");
			// Any value other than "113", including an unset one, is shown as Carabinieri (112).
			if ("113".equals(numberPref.getValue())) {
				numberPref.setSummary("Polizia (113)");
			} else {
				numberPref.setSummary("Carabinieri (112)");
			}
			numberPref
					.setOnPreferenceChangeListener(new EmergencyNumberChangeListener(
							this));
			numberPref
					.setOnPreferenceClickListener(new EmergencyNumberClickListener(
							this));

			ListPreference fontSizePref = (ListPreference) findPreference("preferred_layout");
			// Value "1" means large text; any other value is shown as normal.
			if ("1".equals(fontSizePref.getValue())) {
				fontSizePref.setSummary("Caratteri grandi (ideali in macchina)");
			} else {
				fontSizePref.setSummary("Caratteri normali");
			}
			fontSizePref.setOnPreferenceChangeListener(new FontSizeChangeListener(
					this));
			fontSizePref.setOnPreferenceClickListener(new FontSizeClickListener(
					this));
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
				String key) {
			if (key.equals("enable_position_retrieve")) {
				Preference connectionPref = findPreference(key);
				CheckBoxPreference isChecked = (CheckBoxPreference) findPreference("preferred_number_to_call");
				if (isChecked.isChecked())
					connectionPref.setSummary("Abilitata");
				else
					connectionPref.setSummary("Disabilitata");
			}
			if (key.equals("preferred_number_to_call")) {
				Preference connectionPref = findPreference("preferred_number_to_call");
				// Set summary to be the user-description for the selected value
				String value = sharedPreferences.getString(
						"preferred_number_to_call", "113");
				if (value.equals("113"))
					connectionPref.setSummary("Polizia (113)");
				if (value.equals("112"))
					connectionPref.setSummary("Carabinieri (112)");
			}

		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void onPause() {
			// The ad's pause, resume and destroy follow the fragment's lifecycle, and each is
			// skipped when there is no ad.
			if (adView != null) {
				adView.pause();
			}
			super.onPause();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void onResume() {
			super.onResume();
			if (adView != null) {
				adView.resume();
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void onDestroy() {
			if (adView != null) {
				adView.destroy();
			}
			super.onDestroy();
		}

	}

}
