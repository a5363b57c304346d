/*
 * Shows a map with one marker for each saved search that has a location, coloured by theft and
 * insurance status, plus an optional banner ad at the bottom. onCreate gets the map and location
 * client and centres on the search passed in the intent when it has coordinates. It then loads the
 * located records and places markers, moving any that would land on an earlier one. The location
 * client connects in onResume and disconnects in onPause; once connected it feeds lastLocation,
 * which the my-location button uses to recentre. Ad and location failures go to the application's
 * analytics tracker.
 */
package org.zenvetia.controlloveicoli;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMyLocationButtonClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import org.zenvetia.controlloveicoli.analytics.ExceptionDescriber;
import org.zenvetia.controlloveicoli.database.DatabaseHelper;
import org.zenvetia.controlloveicoli.database.DatabaseManager;
import org.zenvetia.controlloveicoli.database.model.Record;

public class MyLocationActivity extends SherlockFragmentActivity implements
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener,
		LocationListener, OnMyLocationButtonClickListener {

	/**
	 * Created once by ensureLocationClient; connected in onResume and disconnected in onPause.
	 */
	private LocationClient locationClient;
	/**
	 * Latest fix from the location client, null until one arrives; a null update never overwrites
	 * it.
	 */
	private Location lastLocation;
	/**
	 * Stays null if the map fragment has no map yet; ensureMap tries again on each resume.
	 */
	private GoogleMap map;
	private AdView adView;
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_location_demo);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Time of the last recorded ad failure in milliseconds, or 0 if there was none, so ads
		// stay on unless a failure happened in the last three days.
		long failLastTime = preferences.getLong("admob_crash_time", 0);
		// 3 * 24 * 3600 * 1000 = 259,200,000 ms, which is three days and fits in an int before the
		// subtraction widens it to long.
		boolean enableAdview = System.currentTimeMillis() - failLastTime >= 3 * 24 * 3600 * 1000;

		if (enableAdview && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			// Any failure while building or loading the ad is caught and reported, so the map
			// screen still opens, just without the banner.
			try {
				adView = new AdView(this);
				adView.setAdSize(AdSize.BANNER);
				adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

				RelativeLayout layout = (RelativeLayout) findViewById(R.id.main_layout);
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
				th.printStackTrace();
				reportException("AdvThread", th, getClass().getSimpleName(),
						"onCreate");
			}
		}

		// The record the caller passed as the "search" extra, if any; the cast expects a Record
		// there.
		Record search = null;

		if (getIntent() != null) {
			search = (Record) getIntent().getSerializableExtra("search");
		}

		ensureMap();
		ensureLocationClient();

		// 120 px of bottom padding moves the map's own controls up, above the strip where the
		// banner ad is aligned.
		map.setPadding(0, 0, 0, 120);

		// A record at exactly (0, 0) counts as having no location. Without a usable record, Play
		// services availability is checked instead, and its error dialog is shown when the library
		// supplies one.
		if (search != null
				&& (search.getLatitude() != 0 || search.getLongitude() != 0)) {
			LatLng position = new LatLng(search.getLatitude(),
					search.getLongitude());
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
		} else {
			int status = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(this);
			if (status != ConnectionResult.SUCCESS) {
				Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status,
						this, 0);
				if (dialog != null) {
					dialog.show();
				}
			}
		}
		if (lastLocation != null) {
			LatLng position = new LatLng(lastLocation.getLatitude(),
					lastLocation.getLongitude());
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
		}
		// points collects the positions already used by earlier markers, so later records can be
		// moved off them.
		List<Record> searches = DatabaseHelper.loadLocatedSearches(DatabaseManager
				.getInstance().openDatabase());
		DatabaseManager.getInstance().closeDatabase();
		if (searches != null) {
			List<LatLng> points = new ArrayList<LatLng>(searches.size());
			for (Record current : searches) {
				boolean infoWindow = false;
				// The label is the record's value, or its other field when the value is null or
				// empty.
				String title;
				if (current.getValue() != null
						&& !"".equals(current.getValue())) {
					title = current.getValue();
				} else {
					title = current.getOther();
				}

				float hue;
				String markerTitle;
				Integer isTheft = current.getTheft();
				Integer isInsurance = current.getInsurance();
				// The checks run in this order, so theft wins over insurance. Theft 1 gives red
				// and insurance 0 gives yellow, both with the info window opened; insurance 1
				// gives green, insurance 2 azure, theft 0 green, and anything else rose. For
				// example, theft 1 with insurance 0 gives red.
				if (isTheft != null && 1 == isTheft) {
					hue = BitmapDescriptorFactory.HUE_RED;
					markerTitle = "Rubato";
					infoWindow = true;
				} else if (isInsurance != null && isInsurance == 0) {
					hue = BitmapDescriptorFactory.HUE_YELLOW;
					markerTitle = "Non Assicurato";
					infoWindow = true;
				} else if (isInsurance != null && 1 == isInsurance) {
					hue = BitmapDescriptorFactory.HUE_GREEN;
					markerTitle = markerTitle(current);
				} else if (isInsurance != null && 2 == isInsurance) {
					hue = BitmapDescriptorFactory.HUE_AZURE;
					markerTitle = markerTitle(current);
				} else if (isTheft != null && isTheft == 0) {
					hue = BitmapDescriptorFactory.HUE_GREEN;
					markerTitle = markerTitle(current);
				} else {
					hue = BitmapDescriptorFactory.HUE_ROSE;
					markerTitle = markerTitle(current);
				}
				LatLng latLon = new LatLng(current.getLatitude(),
						current.getLongitude());

				// Shift overlapping markers horizontally, then vertically
				int newCounter = 0;
				// Steps 1 to 4 each move 0.005 degrees east; step 5 restarts from the original
				// point one step west; steps 6 to 10 go further west, and the loop stops after 10
				// tries. For a taken longitude of 12.0 the tries are 12.005, 12.010, 12.015,
				// 12.020, then 11.995 down to 11.970.
				while (points.contains(latLon)) {
					newCounter++;
					if (newCounter > 10) {
						break;
					}
					if (newCounter < 5) {
						latLon = new LatLng(latLon.latitude, latLon.longitude
								+ .005);
					} else if (newCounter == 5) {
						latLon = new LatLng(current.getLatitude(),
								current.getLongitude());
						latLon = new LatLng(latLon.latitude, latLon.longitude
								- .005);
					} else {
						latLon = new LatLng(latLon.latitude, latLon.longitude
								- .005);
					}
				}
				// If every east/west try was taken, the same ten-step search runs along latitude
				// from the original point, first north and then south. If that also fails, the
				// last position tried is used even though it is taken.
				if (points.contains(latLon)) {
					newCounter = 0;
					latLon = new LatLng(current.getLatitude(),
							current.getLongitude());
					while (points.contains(latLon)) {
						newCounter++;
						if (newCounter > 10) {
							break;
						}
						if (newCounter < 5) {
							latLon = new LatLng(latLon.latitude + .005,
									latLon.longitude);
						} else if (newCounter == 5) {
							latLon = new LatLng(current.getLatitude(),
									current.getLongitude());
							latLon = new LatLng(latLon.latitude - .005,
									latLon.longitude);
						} else {
							latLon = new LatLng(latLon.latitude - .005,
									latLon.longitude);
						}
					}
				}

				// Recording the final position lets later records avoid it.
				points.add(latLon);
				Marker marker = map.addMarker(new MarkerOptions()
						.position(latLon).title(title).snippet(markerTitle)
						.icon(BitmapDescriptorFactory.defaultMarker(hue))
						.alpha(0.7f));
				// Only stolen or uninsured markers open their info window on their own.
				if (infoWindow)
					marker.showInfoWindow();
			}
		}
	}

	/**
	 * Snippet text by search mode: mode 1 uses the vehicle type or "Veicolo", mode 2 is always
	 * "Telaio", and mode 3 uses the vehicle type or "Ciclomotore". Any other mode gives null.
	 */
	private static String markerTitle(Record current) {
		String markerTitle = null;
		if (current.getMode() == 1) {
			markerTitle = current.getVehicleType() != null ? current
					.getVehicleType() : "Veicolo";
		} else if (current.getMode() == 2) {
			markerTitle = "Telaio";
		} else if (current.getMode() == 3) {
			markerTitle = current.getVehicleType() != null ? current
					.getVehicleType() : "Ciclomotore";
		}
		return markerTitle;
	}

	/**
	 * Called when the Activity is becoming visible.
	 */
	@Override
	public void onStart() {

		// Analytics start and stop reporting in this activity runs only below Ice Cream Sandwich.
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
	 * Set up the location client.
	 */
	private void ensureLocationClient() {
		// The activity acts as both the connection callback and the failure listener for the
		// client.
		if (locationClient == null) {
			locationClient = new LocationClient(this, this, this);
		}
	}

	/**
	 * Gets the map from the map fragment if not yet set.
	 */
	private void ensureMap() {
		// getMap can return null when the map is not ready. The my-location layer and button
		// listener are set only when a map was obtained, and later calls try again while it is
		// still null.
		if (map == null) {
			map = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			if (map != null) {
				map.setMyLocationEnabled(true);
				map.setOnMyLocationButtonClickListener(this);
			}
		}
	}

	@Override
	protected void onResume() {
		// Each return to the foreground reconnects the client; onConnected then requests updates.
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		ensureMap();
		ensureLocationClient();
		if (locationClient != null) {
			locationClient.connect();
		}
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
		// Matches the connect in onResume, so the client is connected only while the screen is in
		// front.
		if (locationClient != null) {
			locationClient.disconnect();
		}
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Delete returns false and is left unhandled here. Settings and FAQ open with
		// FLAG_ACTIVITY_NO_HISTORY, so they leave no back-stack entry. About shows the info dialog
		// and still passes the item on to the superclass.
		boolean ret = true;
		switch (item.getItemId()) {
		case R.id.menu_delete:
			ret = false;
			break;
		case R.id.menu_settings:
			Intent intent = new Intent(this, MyPreferencesActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			break;
		case R.id.menu_faq:
			Intent faqIntent = new Intent(this, FaqActivity.class);
			faqIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(faqIntent);
			break;
		case R.id.menu_about:
			new InfoDialog(this).show();
			ret = super.onMenuItemSelected(featureId, item);
			break;
		default:
			ret = super.onMenuItemSelected(featureId, item);
			break;
		}
		return ret;
	}

	/** Called when the user clicks a button. */
	public void showMyLocation(View view) {
		if (locationClient != null && locationClient.isConnected()) {
		}
	}

	/** Called when the user clicks the my-location button. */
	@Override
	public boolean onMyLocationButtonClick() {
		// Nothing moves until a fix has arrived. Returning false lets the map run its default
		// my-location handling as well.
		if (lastLocation != null) {
			LatLng position = new LatLng(lastLocation.getLatitude(),
					lastLocation.getLongitude());
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
		}
		return false;
	}

	@Override
	public void onLocationChanged(Location loc) {
		if (loc != null) {
			lastLocation = loc;
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Uses a default LocationRequest, then takes the client's cached fix as lastLocation; any
		// error is reported to analytics instead of ending the activity.
		try{
		locationClient.requestLocationUpdates(new LocationRequest(), this);
		lastLocation = locationClient.getLastLocation();
		} catch(Throwable th) {
			reportException("Location", th, getClass().getSimpleName(), "onConnected");
		}
	}

	@Override
	public void onDisconnected() {

	}

	/**
	 * Sends a non-fatal exception hit whose description ExceptionDescriber builds for this app's
	 * package, with a field keyed by the class name that holds the method name. The screen name is
	 * set for this hit only and then cleared. Does nothing if the application has no tracker;
	 * errors while reporting are printed and not thrown.
	 */
	private void reportException(String errType, Throwable tr,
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
}
