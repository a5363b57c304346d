package org.zenvetia.controlloveicoli;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.zenvetia.controlloveicoli.insurance.AppUtils;

/**
 * AsyncTask that looks up the street address (if available) of a Location
 * and stores it in the main activity.
 */
public final class AddressLookupTask extends AsyncTask<Location, Void, String> {
	
	final MainActivity activity;
	boolean addressFound = false; 
	
	/**
	 * The application's Context object.
	 */
	Context context;
	
	public AddressLookupTask(MainActivity activity, Context context) {
		super();
		this.activity = activity;
		this.context = context;
		// Clears any earlier result, so a caller reading activity.address before this task fills
		// it sees null rather than a stale address.
		activity.address = null;
	}

	/**
	 * Get a Geocoder instance, get the latitude and longitude
	 * look up the address, and return it.
	 *
	 * @params params One or more Location objects.
	 * @return A string containing either the address of the
	 * current location, or an error message.
	 */
	@SuppressLint("NewApi")
	private String resolveAddress(Location ... params) {
		List<Address> addresses = null;
		String addressText;

		// Only the first Location is used; passing no arguments throws
		// ArrayIndexOutOfBoundsException.
		Location loc = params[0];
		if (loc == null) {
			addressText = activity.getString(R.string.no_location_available);
		} else {
			/*
		     * In Gingerbread and later, use Geocoder.isPresent() to see if a geocoder is available;
		     * without one, fall back to the own reverse geocoding.
		     */
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) && !Geocoder.isPresent()) {
				// The return value is ignored, so the network check does not stop the reverse
				// geocode below.
				AppUtils.isConnectedToNetwork(context);
				addresses = AppUtils.reverseGeocode(loc.getLatitude(), loc.getLongitude());
			} else {
				// The geocoder can throw an IOException
				try {
					// Results are requested in Italian, which is why " Italia" is stripped from
					// the text further down.
					Geocoder geocoder = new Geocoder(context, Locale.ITALY);
					// Call the synchronous getFromLocation() method with the latitude and
					// longitude of the current location. Return at most 1 address.
					addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
				} catch (IOException ioException) {
					// If the geocoder is unavailable, fall back to the own reverse geocoding
					addresses = AppUtils.reverseGeocode(loc.getLatitude(), loc.getLongitude());
					// A null fallback result ends the lookup with the I/O error text; an empty
					// list instead falls through to the "no address found" message.
					if (addresses == null) {
						addressText = activity.getString(R.string.IO_Exception_getFromLocation);
						ioException.printStackTrace();
						return addressText;
					}
				} catch (IllegalArgumentException illegalArgumentException) {
					String errorString = activity.getString(R.string.illegal_argument_exception, loc.getLatitude(), loc.getLongitude());
					illegalArgumentException.printStackTrace();
					addressText = errorString;
					return addressText;
				}   catch (Throwable t) {
					addressText = activity.getString(R.string.IO_Exception_getFromLocation);
					t.printStackTrace();
					activity.reportError("GetAddressTask", t, getClass().getSimpleName(), "getFromLocation");
					return addressText;
				}
			}
			// If the reverse geocode returned an address
			if (addresses != null && addresses.size() > 0) {
				// Get the first address
				try {
					Address address = addresses.get(0);
					// Joins up to three address lines with ", ". For example, with lines "Via Roma
					// 1", "00100 Roma RM" and "Italia" this builds "Via Roma 1, 00100 Roma RM,
					// Italia".
					activity.address = 
				(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) + ", " : "")
			      +	(address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(1) + ", " : "")
			      + (address.getMaxAddressLineIndex() >= 2 ? address.getAddressLine(2) : "");
					
					if (activity.address != null) {
						// Removes the country name both when it sits mid-string and when it ends
						// the string; on the example above the trailing ", " is then trimmed,
						// leaving "Via Roma 1, 00100 Roma RM".
						activity.address = activity.address.replaceAll(" Italia,","");
						activity.address = activity.address.replaceAll(" Italia","");
						if (activity.address.endsWith(", ")) activity.address = activity.address.substring(0, activity.address.length()-2);
						if (activity.address.endsWith(",")) activity.address = activity.address.substring(0, activity.address.length()-1);
						
					}
					
					// Set only when the address was built without throwing; after a failure
					// addressText is still whatever activity.address holds.
					addressFound = true;
				} catch (Throwable t) {
					activity.reportError("GetAddressTask", t, getClass().getSimpleName(), "buildAddress");
				}
				addressText = activity.address;
			} else {
				// Otherwise, get the context's no address found message
				addressText = activity.getString(R.string.no_address_found);
			}
		}
		// Return the text
		return addressText;
	}

	@Override
	protected final String doInBackground(Location... params) {
		// Runs on a worker thread, yet it writes activity.address directly instead of handing the
		// value back through onPostExecute.
		return resolveAddress(params);
	}
	
	/**
	 * Does nothing; the result reaches the activity only through activity.address.
	 */
	@Override
	protected final void onPostExecute(String address) {
	}
}
