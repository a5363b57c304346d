package org.zenvetia.controlloveicoli;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Build;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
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
		// Before API 11 the preferences are loaded straight into the activity. From 11 on, the
		// fragment replaces the content view.
		if (Build.VERSION.SDK_INT < 11) {
			addPreferencesFromResource(R.xml.prefs);
		} else {
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, new MyPreferencesActivity$PrefsFragment())
					.commit();
		}

	}

	@Override
	public void onBuildHeaders(List<Header> target) {

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		String msg = "MyPreferencesActivity " + key;

	}

	/**
	 * Only the preferences fragment may be loaded through this activity.
	 */
	@Override
	protected boolean isValidFragment(String fragmentName) {
		return MyPreferencesActivity$PrefsFragment.class.getName().equals(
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
	 * Public so the fragment can report ad failures through its host activity.
	 */
	public final void reportException(String method, Throwable tr,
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
						.setDescription(describer.getDescription(method, tr))
						.set(className, methodName).build());
				tracker.setScreenName(null);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

}
