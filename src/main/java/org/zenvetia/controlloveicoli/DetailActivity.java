/*
 * Activity showing one vehicle search result: plate, chassis, manufacturer, model, type, validity,
 * a formatted report message and insurance status. On a fresh start it reads a SearchResult and a
 * Record from the launching intent; after recreation it restores the same fields from the keys
 * written by onSaveInstanceState. A bottom banner ad is added only when the stored ad crash time
 * is old enough, and ad setup failures go to the application's tracker as non-fatal exceptions.
 * Lifecycle methods pause, resume and destroy the banner, and a map button appears only when the
 * record has a positive coordinate.
 */
package org.zenvetia.controlloveicoli;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.zenvetia.controlloveicoli.analytics.ExceptionDescriber;
import org.zenvetia.controlloveicoli.model.SearchResult;
import org.zenvetia.controlloveicoli.database.model.Record;

public class DetailActivity extends SherlockActivity
{

	CallDialog				callDialog;
	private AdView			adView;
	/**
	 * Set true when the dialog is shown and carried across recreation under the isCallDialogShow
	 * key.
	 */
	boolean					callDialogShown	= false;
	private SharedPreferences preferences;
	private String			message;
	private String			validity;
	private String			plate;
	private String			chassis;
	private String			manufacturer;
	private String			model;
	private String			vehicleType;
	/**
	 * Insurance code from the search result; null hides the insurance line, while 0, 1 and 2 pick
	 * the texts set in onCreate.
	 */
	private Integer			insuranceStatus;

	/**
	 * Read from preferences with 113 as the default, and read again in onResume so a change made
	 * in settings applies on return.
	 */
	String					phoneNumber;
	Record					search;
	private String			address;

	/** Marks the call dialog as shown and displays it. */
	void showCallDialog()
	{
		callDialogShown = true;
		callDialog = new CallDialog(this, this);
		callDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// A missing key gives 0, so with no recorded crash the elapsed time is very large and the
		// banner is allowed.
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
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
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

				// Ad setup failures are logged and, when a tracker exists, reported as a non-fatal
				// exception tagged AdvThread; the screen name is set only for that hit and cleared
				// afterwards.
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

		phoneNumber = preferences.getString("preferred_number_to_call", "113");

		// State comes from the bundle only when it exists and holds no VALUE string; otherwise the
		// fields are read from the intent extras.
		if ((savedInstanceState != null) && (savedInstanceState.getString("VALUE") == null))
		{
			validity = savedInstanceState.getString("dataValidity");
			plate = savedInstanceState.getString("targa");
			chassis = savedInstanceState.getString("telaio");
			manufacturer = savedInstanceState.getString("fabbrica");

			model = savedInstanceState.getString("modello");
			vehicleType = savedInstanceState.getString("tipo");
			message = savedInstanceState.getString("text");
			// The code is read only when the key exists, because getInt returns 0 for a missing
			// key and would show the not-insured text.
			if (savedInstanceState.get("assicurato") != null)
			{
				insuranceStatus = savedInstanceState.getInt("assicurato");
			}

			search = (Record) savedInstanceState.getSerializable("search");
			callDialogShown = savedInstanceState.getBoolean("isCallDialogShow", false);

		}
		else
		{

			// A first start requires the intent to carry a SearchResult under SEARCH; if the
			// intent has no extras, getExtras returns null and this line throws.
			SearchResult searchResult = (SearchResult) getIntent().getExtras().getSerializable("SEARCH");
			search = (Record) getIntent().getSerializableExtra("search");

			// The resource string is a format filled with six values from the result, and the
			// message is later rendered as HTML.
			message = getString(R.string.detail_activity_message, searchResult.getDescr1(), searchResult.getTipoDenuncia(),
					searchResult.getDescr2(), searchResult.getDataDenuncia(), searchResult.getDescr3(), searchResult.getPresso());

			validity = searchResult.getDataValidity();
			plate = searchResult.getTarga();
			chassis = searchResult.getTelaio();
			manufacturer = searchResult.getFabbrica();
			model = searchResult.getModello();
			vehicleType = searchResult.getTipoVeicolo();
			insuranceStatus = searchResult.getAssicurato();

		}
		((TextView) findViewById(R.id.extra_id)).setText(Html.fromHtml(message));
		((TextView) findViewById(R.id.period_id)).setText(validity);

		((TextView) findViewById(R.id.targa_id)).setText(plate);
		((TextView) findViewById(R.id.telaio_id)).setText(chassis);
		((TextView) findViewById(R.id.fabbrica_id)).setText(manufacturer);
		((TextView) findViewById(R.id.modello_id)).setText(model);
		((TextView) findViewById(R.id.tipo_id)).setText(vehicleType);

		TextView assicurato = ((TextView) findViewById(R.id.assicuratione_id));

		// For example, code 0 shows the not-insured text with its own color, 1 and 2 set their
		// texts, and any other value leaves the text defined in the layout.
		if (insuranceStatus != null)
		{
			switch (insuranceStatus)
			{
				case 0:
					assicurato.setText(R.string.veicolo_non_assicurato);
					assicurato.setTextColor(Color.parseColor("#fed929"));
					break;
				case 1:
					assicurato.setText(getString(R.string.veicolo_assicurato));
					break;
				case 2:
					assicurato.setText(getString(R.string.veicolo_non_trovato));
					break;
				default:
					break;
			}
		}
		else
		{
			assicurato.setVisibility(View.GONE);
		}

		final Button buttonClose = (Button) findViewById(R.id.button_close_id);

		buttonClose.setOnClickListener(new FinishClickListener(this));

		final Button buttonCall = (Button) findViewById(R.id.button_call_id);
		buttonCall.setVisibility(View.GONE);

		buttonCall.setOnClickListener(new DetailActionClickListener(this));

		Button buttonLocation = (Button) findViewById(R.id.button_maps_id);

		// The map button needs a Record with latitude or longitude above zero; for example 45.4,
		// 9.2 shows it, while 0, 0 or two negative values hide it.
		if ((search != null) && ((search.getLatitude() > 0) || (search.getLongitude() > 0)))
		{
			buttonLocation.setVisibility(View.VISIBLE);
			buttonLocation.setOnClickListener(new ShowLocationClickListener(this));
		}
		else
		{
			buttonLocation.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onDestroy()
	{
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		boolean result;
		// Only the settings item is handled here; every other item goes to the superclass.
		switch (item.getItemId())
		{
			case R.id.menu_settings:
				startActivity(new Intent(this, MyPreferencesActivity.class));
				result = true;
				break;
			default:
				result = super.onMenuItemSelected(featureId, item);
		}
		return result;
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
		// Read again before super.onResume so that the number chosen in settings is current when
		// the screen resumes.
		phoneNumber = preferences.getString("preferred_number_to_call", "113");
		super.onResume();
		if (adView != null)
			adView.resume();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);

		// An open dialog is dismissed before the state is saved; the flag stored next still
		// records that it had been shown.
		if ((callDialog != null) && callDialog.isShowing())
		{
			callDialog.dismiss();
		}
		savedInstanceState.putBoolean("isCallDialogShow", callDialogShown);
		// Each field is saved only when it is non-null, so a restore reads null for any field that
		// was never set.
		if (plate != null)
			savedInstanceState.putString("targa", plate);
		if (validity != null)
			savedInstanceState.putString("dataValidity", validity);
		if (chassis != null)
			savedInstanceState.putString("telaio", chassis);
		if (chassis != null)
			savedInstanceState.putString("submessage", chassis);
		if (manufacturer != null)
			savedInstanceState.putString("fabbrica", manufacturer);
		if (model != null)
			savedInstanceState.putString("modello", model);
		if (vehicleType != null)
			savedInstanceState.putString("tipo", vehicleType);
		if (message != null)
			savedInstanceState.putString("text", message);
		if (insuranceStatus != null)
			savedInstanceState.putInt("assicurato", insuranceStatus);

		if (search != null)
			savedInstanceState.putSerializable("search", search);
		savedInstanceState.putString("address", address);
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Below Ice Cream Sandwich, starts and stops are reported by hand; newer versions rely on
		// the automatic activity reports enabled in the application.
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

}
