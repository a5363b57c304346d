/*
 * Main screen with four swipeable pages. Each page is tied to an action bar tab, and the two stay
 * in sync in both directions. When the location preference is on, it keeps a Play services
 * location client connected from onStart to onStop and caches the newest fix in lastLocation,
 * which lookupAddress hands to a background address lookup. It also writes default preferences on
 * first launch, shows a bottom banner ad unless an ad crash was recorded in the last three days,
 * and sends caught errors as non-fatal analytics exceptions.
 */
package org.zenvetia.controlloveicoli;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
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

import java.util.ArrayList;
import java.util.List;

import org.zenvetia.controlloveicoli.analytics.ExceptionDescriber;

/**
 * Acts as its own tab listener, Play services connection callback and location listener, so every
 * callback below runs on this one instance and shares its fields.
 */
public class MainActivity extends SherlockFragmentActivity implements ActionBar.TabListener,
					GooglePlayServicesClient.ConnectionCallbacks,
					GooglePlayServicesClient.OnConnectionFailedListener,
					LocationListener {

	/**
	 * Remains null when ads are skipped in onCreate; every lifecycle method checks for null before
	 * touching it.
	 */
	private AdView adView = null;
	
	/**
	 * Created only in onCreate and only when position retrieval was enabled at that moment, so it
	 * stays null for the activity's whole life otherwise.
	 */
	private LocationClient locationClient;
	
	private SharedPreferences preferences;
	
	/**
	 * Written by onConnected, onLocationChanged and lookupAddress; may still be null if no fix has
	 * arrived yet.
	 */
	private Location lastLocation;
	private LocationRequest locationRequest;
	/**
	 * Reloaded from preferences in onCreate and onResume, so a change made in the settings screen
	 * is seen on return.
	 */
	private boolean positionRetrieveEnabled;
	
	/**
	 * Package-private so other classes in the package can reach the adapter.
	 */
	FragmentStatePagerAdapter pagerAdapter;
	private ViewPager pager;
	
    /** Request code of the activity that resolves a Play services connection failure */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

    /** Milliseconds per second */
    private static final int MILLISECONDS_PER_SECOND = 1000;
    
    /** Update frequency in seconds */
    public static final int UPDATE_INTERVAL_IN_SECONDS = 30;
    
    /** Update frequency in milliseconds */
    private static final long UPDATE_INTERVAL =
            MILLISECONDS_PER_SECOND * UPDATE_INTERVAL_IN_SECONDS;
    
    /** The fastest update frequency, in seconds */
    private static final int FASTEST_INTERVAL_IN_SECONDS = 15;
    
    /** A fast frequency ceiling in milliseconds */
    private static final long FASTEST_INTERVAL =
            MILLISECONDS_PER_SECOND * FASTEST_INTERVAL_IN_SECONDS;
    
	/**
	 * Builds the periodic request before any lifecycle call: 1000 × 30 = 30000 ms interval, 1000 ×
	 * 15 = 15000 ms fastest interval, high accuracy.
	 */
	public MainActivity() {
		locationRequest = LocationRequest.create()
				.setInterval(UPDATE_INTERVAL)
				.setFastestInterval(FASTEST_INTERVAL)
				.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		
		positionRetrieveEnabled = false;
	}
	
    /**
     * Returns true only when availability is SUCCESS; otherwise shows the Play services error
     * dialog if one exists. Any exception is printed and yields false, so callers simply skip Play
     * services work.
     */
    private boolean checkPlayServices() {
		boolean retVal = false;
        try {
			int resultCode =
			GooglePlayServicesUtil.
			isGooglePlayServicesAvailable(this);
			if (resultCode == 
					ConnectionResult.SUCCESS) {
				retVal = true;
			} else {
				// Display an error dialog
				Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 0);
				if (dialog != null) dialog.show();
			}
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Valid only after onCreate has set pager.
     */
    public final int getCurrentPage() {
    	return pager.getCurrentItem();
    }
    
    /**
     * Sends one non-fatal exception hit whose description comes from ExceptionDescriber, limited
     * to this app's package, plus a custom field keyed by method with subMethod as value. Every
     * Throwable is swallowed so that reporting never throws back into the caller.
     */
    public final void reportError(String errType, Throwable t, String method, String subMethod) {
    	
        Tracker tracker = ((ControlloVeicoli)getApplication()).getTracker();
		try {
			if (tracker != null) {
		        // The screen name is set just for this hit and cleared right after, so later hits
		        // from the shared tracker do not carry it.
		        tracker.setScreenName(
		        		getClass().getSimpleName());
		        List<String> packageBase = new ArrayList<String>(); 
		        packageBase.add("org.zenvetia.controlloveicoli");
				ExceptionDescriber describer = new ExceptionDescriber(this, packageBase);
				tracker.send(new HitBuilders.ExceptionBuilder()
			    .setFatal(false)
			    .setDescription(
			            describer.getDescription(errType, t)
			    ).set(method, subMethod)
			    .build());
		        tracker.setScreenName(null);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}    	
    }
    
    @SuppressLint("NewApi")
	public final void lookupAddress() {
		// Nothing to do when location retrieval was off at creation.
		if (locationClient == null) {
			return;
		}
        // Geocoder.isPresent() exists only from Gingerbread on, so older devices skip the check.
        // Without a geocoder the lookup still runs: AddressLookupTask falls back to its own
        // reverse geocoding.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) &&
        		(!Geocoder.isPresent())) {
        	Toast.makeText(this, R.string.no_geocoder_available, Toast.LENGTH_LONG).show();
        }
    	// The lookup starts only when Play services is available. Otherwise checkPlayServices has
    	// already shown its dialog.
    	if (checkPlayServices()) {
    		try {
				// Asks the client only if no fix is cached yet. If it is not connected,
				// lastLocation stays null and the task below still receives null.
				if (lastLocation == null) {
					if (locationClient.isConnected()) {
						lastLocation = locationClient.getLastLocation();
					}
				}
    		} catch (Exception e) {
    			e.printStackTrace();
    			reportError("Location", e, getClass().getSimpleName(), "getAddress");
    		}
        	// Resolve the address of the last known location in the background.
        	AddressLookupTask task = new AddressLookupTask(this, this);
        	task.execute(lastLocation);    		
    	}
    }
    
	final Location getLastLocation() {
		return lastLocation;
	}
	
	/**
	 * Package-private and not assigned in this class, so getAddress returns null unless code in
	 * the same package sets it.
	 */
	String address = null;
	
	final String getAddress() {
		return address;
	}
	
	@Override
	@SuppressLint("NewApi")
	public void onConnected(Bundle bundle) {
		if (locationClient == null) {
			return;
		}
		// Asks for updates with a default LocationRequest and reads the last fix before checking
		// the preference, so lastLocation gets a value whenever the client connects.
		if(checkPlayServices()) {
			try {
				
				locationClient.requestLocationUpdates(new LocationRequest(), this);
			    Location l = locationClient.getLastLocation();
			    lastLocation = l;
			} catch (Exception e) {
				reportError("Location", e, getClass().getSimpleName(), "onConnected");
			}
        }			
		// Adds the configured 30 s/15 s high-accuracy request as well, but only while the
		// preference is on. Both requests deliver to onLocationChanged.
		if (positionRetrieveEnabled) {
			try {
		        if (locationClient != null) {
		            if (positionRetrieveEnabled)
		            	locationClient.requestLocationUpdates(
		            			locationRequest,
		            			this); // LocationListener
		        }
		    } catch (Exception e) {
				reportError("Location", e, getClass().getSimpleName(), "startPeriodicUpdates");
		    	e.printStackTrace();
		    }
		}
	}

	@Override
	public void onDisconnected() {
	}
	
    /*
     * Called by Location Services if the connection to the
     * location client fails because of an error.
     */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
	    /*
	     * Google Play services can resolve some errors it detects.
	     * If the error has a resolution, try sending an Intent to
	     * start a Google Play services activity that can resolve
	     * error.
	     */
	    if (connectionResult.hasResolution()) {
	        // The resolution activity reports back under request code 9000.
	        try {
	            // Start an Activity that tries to resolve the error
				connectionResult.startResolutionForResult(
	                this,
	                CONNECTION_FAILURE_RESOLUTION_REQUEST);
	            /*
	             * Thrown if Google Play services canceled the original
	             * PendingIntent
	             */
	        } catch (IntentSender.SendIntentException e) {
	            // Log the error
				e.printStackTrace();
	        }
	    } else {
	    	// Display an error dialog
	        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(), this, CONNECTION_FAILURE_RESOLUTION_REQUEST);
	        // getErrorDialog may return null, for example for error codes it has no dialog for.
	        if (dialog != null) {
	            dialog.show();
	        }
        }
	}
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		final ActionBar ab = getSupportActionBar();
		ab.setNavigationMode(
				ActionBar.NAVIGATION_MODE_TABS);
		
        // Only the first run writes defaults. Each default is read through getString or getBoolean
        // first, so a value already stored under that key is kept.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);		
        if (!preferences.contains("done_first_time")) {
        	FirstRunDialog dlg = new FirstRunDialog(this);
        	dlg.show();
            SharedPreferences.Editor editor = preferences.edit();
        	editor.putBoolean("done_first_time", true);
        	editor.putString("preferred_number_to_call", 
        			preferences.getString("preferred_number_to_call", "113"));
        	editor.putString("preferred_layout", 
        			preferences.getString("preferred_layout", "1"));
        	editor.putBoolean("enable_position_retrieve", 
        			preferences.getBoolean("enable_position_retrieve", true));
        	// apply() exists only from API 9, so older devices use the synchronous commit().
        	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
        		editor.commit();
        	} else {
        		editor.apply();
        	}
        }

        org.zenvetia.controlloveicoli.startup.AppInitializer.initialize(this);        

        // Defaults to true, matching the first-run value, so a missing key still enables location.
        positionRetrieveEnabled = preferences.getBoolean(
				"enable_position_retrieve", true);
        if (positionRetrieveEnabled) {
        	// The activity itself serves as connection callback and failure listener; the
        	// connection is started later in onStart and onResume.
        	locationClient = new LocationClient(this, this, this);
	        checkPlayServices();
        }		
		
		pagerAdapter = new SectionsPagerAdapter(this, 
			getSupportFragmentManager());
		
		pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(
			new MainTabListener(this, ab));
		
		// Adds one tab per adapter page, and the switch gives icons to the first four. Tab 0
		// starts with its selected icon because it is the initial page.
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			switch (i) {
            case 0:
				ab.addTab(ab.newTab()
					.setIcon(R.drawable.ic_action_auto_selected)
					.setTabListener(this));
            	break;
			case 1:
				ab.addTab(ab.newTab()
					.setIcon(R.drawable.ic_action_moto_unselected)
					.setTabListener(this));
				break;
            case 2:
				ab.addTab(ab.newTab()
					.setIcon(R.drawable.ic_action_telaio_unselected)
					.setTabListener(this));
            	break;
            case 3:
				ab.addTab(ab.newTab()
					.setIcon(R.drawable.ic_action_crono_unselected)
					.setTabListener(this));
            	break;
			}
		}
		
		// No ads within three days of the last ad crash, nor before API 9
		long lastCrash = preferences.getLong("admob_crash_time", 0L);
		// The window is 1000·60·60·24·3 = 259200000 ms, which still fits in an int. With the
		// default of 0 the difference is the whole current epoch time, so ads load unless a crash
		// time was stored. Returning here leaves adView null.
		if ((System.currentTimeMillis() - lastCrash < (1000*60*60*24*3)) ||
				(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)) {
			// quit!
			return;
		}
		// Banner ad right down
		try {
			adView = new AdView(this);
		    adView.setAdSize(AdSize.BANNER);
		    adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		    RelativeLayout layout = (RelativeLayout)
		        findViewById(R.id.main_layout);
		    RelativeLayout.LayoutParams params =
		        new RelativeLayout.LayoutParams(
		            RelativeLayout.LayoutParams.FILL_PARENT,
		            RelativeLayout.LayoutParams.WRAP_CONTENT);
		    // Pins the banner to the bottom edge of main_layout, centred horizontally, at its
		    // natural height.
		    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		    layout.addView(adView, params);
		
		    // Initiate a generic request to load it with an ad
	        AdRequest adRequest = new AdRequest.Builder()
	        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)       // The emulator as test device
	        .build();
	        adView.loadAd(adRequest);
		} catch (Throwable e) {
			e.printStackTrace();
			// Any failure while building or loading the ad is reported under "AdvThread" instead
			// of stopping the activity.
			reportError("AdvThread", e, getClass().getSimpleName(), "onCreate");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		// Destroys the ad before the activity so the ad view does not outlive it.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Resumed after super.onResume, the mirror of onPause, which pauses it before
		// super.onPause.
		if (adView != null) {
			adView.resume();
		}
		positionRetrieveEnabled = preferences.getBoolean(
				"enable_position_retrieve", true);
        try {
            // Connects only when not already connected, because onStart has usually connected just
            // before this.
            if ((locationClient != null) &&
                    (!locationClient.isConnected())) {
                locationClient.connect();
            }
        } catch (Throwable e) {
        	e.printStackTrace();
        	reportError("Location", e, getClass().getSimpleName(), "onResume");
        }		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_about:
			InfoDialog dlg = new InfoDialog(this);
			dlg.show();
			// falls through: the item is reported as not handled
		default:
			// Unknown item ids return false, so the menu keeps looking for a handler.
			return false;
		case R.id.menu_faq:
			Intent faqIntent = new Intent(this, FaqActivity.class);
			// NO_HISTORY drops the FAQ and settings screens from the back stack as soon as the
			// user leaves them.
			faqIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(faqIntent);
            return true;
		case R.id.menu_settings:
			Intent mainPrefIntent = new Intent(this, MyPreferencesActivity.class);
			mainPrefIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(mainPrefIntent);
            return true;
		case R.id.menu_delete:
			return false;
		}
	}	

	@Override
	public void onStart() {
		super.onStart();
        try {
			if (locationClient != null) {
				locationClient.connect();
			}
        } catch (Exception e) {
			reportError("Location", e, getClass().getSimpleName(), "onStart");
        }	
	    // Analytics...
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	    	GoogleAnalytics.getInstance(this).reportActivityStart(this);
	    }
	}
	
	@Override
	public void onStop() {
		try {
	        if (locationClient != null) {
	            // Updates can be removed only while connected. Disconnect is called either way so
	            // that onStart's connect starts from a clean state.
	            if (locationClient.isConnected()) {
		            try {
		                if (locationClient != null)
		                    locationClient.removeLocationUpdates(this);
		            } catch (Exception e) {
						reportError("Location", e, getClass().getSimpleName(), "stopPeriodicUpdates");
		            	e.printStackTrace();
		            }	            	
	            }
	            locationClient.disconnect();
	        }
		    // Analytics...
		    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
		    	GoogleAnalytics.getInstance(this).reportActivityStop(this);
		    }
		} catch (Throwable e) {
			e.printStackTrace();
		}
	    
	    // Kept in its own try so that a failure above never prevents super.onStop from being
	    // called.
	    try {
	    	super.onStop();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    
		
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// Skips the store when no client exists.
		if (locationClient != null)
			lastLocation = location;
	}

	/**
	 * Swaps the selected tab to its highlighted icon, then moves the pager to the same position,
	 * so taps on tabs and swipes on pages stay in step.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		switch (tab.getPosition()) {
		case 0:
			tab.setIcon(R.drawable.ic_action_auto_selected);
			break;
		case 1:
			tab.setIcon(R.drawable.ic_action_moto_selected);
			break;
		case 2:
			tab.setIcon(R.drawable.ic_action_telaio_selected);
			break;
		case 3:
			tab.setIcon(R.drawable.ic_action_crono_selected);
			break;
		}
		pager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Restores the plain icon so that only one tab looks selected at a time. Positions past 3
		// keep their icon.
		switch (tab.getPosition()) {
		case 0:
			tab.setIcon(R.drawable.ic_action_auto_unselected);
			break;
		case 1:
			tab.setIcon(R.drawable.ic_action_moto_unselected);
			break;
		case 2:
			tab.setIcon(R.drawable.ic_action_telaio_unselected);
			break;
		case 3:
			tab.setIcon(R.drawable.ic_action_crono_unselected);
			break;
		}
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

}
