/*
 * Activity that lists frequently asked questions in an expandable list. Each header string becomes
 * a group whose answers come from a resource array looked up by name, and the groups are passed to
 * a FaqAdapter. The screen then adds a crash-guarded bottom banner ad that reports setup failures
 * to the application's tracker. Pause, resume and destroy are forwarded to the banner.
 */
package org.zenvetia.controlloveicoli;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import org.zenvetia.controlloveicoli.adapter.FaqAdapter;
import org.zenvetia.controlloveicoli.analytics.ExceptionDescriber;
import org.zenvetia.controlloveicoli.model.FaqGroup;

public class FaqActivity extends SherlockActivity
{

	FaqAdapter			adapter;
	ExpandableListView	expandableList;
	private AdView		adView;
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);

		expandableList = (ExpandableListView) findViewById(R.id.list);

		List<FaqGroup> items = new ArrayList<FaqGroup>();
		String[] headers = getResources().getStringArray(R.array.faq_entries);
		// Group i takes its children from the array named faq_entries_values_i; for example,
		// header 0 reads faq_entries_values_0, so the header array and the numbered arrays must
		// stay aligned.
		for (int i = 0; i < headers.length; i++)
		{
			items.add(new FaqGroup(headers[i]));
			String arrayName = "faq_entries_values_" + i;
			// getIdentifier returns 0 when no such array exists, and getStringArray then throws,
			// so every header needs a matching array.
			int arrayId = getResources().getIdentifier(arrayName, "array", getPackageName());
			String[] children = getResources().getStringArray(arrayId);
			if (children != null)
			{
				for (int j = 0; j < children.length; j++)
				{
					// items.get(i) is the group just added, because exactly one group is added per
					// header, in order.
					items.get(i).items.add(children[j]);
				}
			}
		}

		adapter = new FaqAdapter(this, items);
		expandableList.setAdapter(adapter);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Elapsed time is measured in milliseconds from the stored crash time; a missing key reads
		// as 0 and lets the banner load.
		long time = preferences.getLong("admob_crash_time", 0);

		// The banner is shown again only three days after the last ad crash
		if ((System.currentTimeMillis() - time) >= 259200000L && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD))
		{
			try
			{
				// Create the adView.
				adView = new AdView(this);
				adView.setAdSize(AdSize.BANNER);
				adView.setAdUnitId("YOUR_AD_UNIT_ID");
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.main_layout);
				// Unlike the detail screen, this banner spans the full width of the layout.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

				layout.addView(adView, lp);

				// Initiate a generic request.
				AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)

				.build();

				// Load the adView with the ad request.
				adView.loadAd(adRequest);
			}
			catch (Throwable t)
			{
				t.printStackTrace();

				// Failures are logged and sent as a non-fatal AdvThread exception; the screen name
				// is set only for that hit and cleared afterwards.
				String screenName = this.getClass().getSimpleName();

				Tracker tracker = ((ControlloVeicoli) this.getApplication()).getTracker();
				if (tracker != null)
				{
					try
					{
						tracker.setScreenName(this.getClass().getSimpleName());

						ArrayList<String> packages = new ArrayList<String>();
						packages.add("org.zenvetia.controlloveicoli");
						ExceptionDescriber describer = new ExceptionDescriber(this, packages);
						tracker.send(new HitBuilders.ExceptionBuilder().setFatal(false).setDescription(describer.getDescription("AdvThread", t))
								.set(screenName, "onCreate").build());

						tracker.setScreenName(null);
					}
					catch (Throwable t1)
					{
						t1.printStackTrace();
					}
				}
			}
		}

	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Manual start reports are sent only below Ice Cream Sandwich, matching the check in
		// onStop.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}

	@Override
	public void onStop()
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
		super.onStop();
	}

	@Override
	public void onDestroy()
	{
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		if (adView != null)
			adView.pause();
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (adView != null)
			adView.resume();
	}

}
