// Stand-in for Play Services' fused location client: hands on to the platform's LocationManager.
// Its position is the platform's last known one (GPS, else network); under Robolectric the host sets it.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

public class LocationClient implements GooglePlayServicesClient {
	private final LocationManager locationManager;
	private final ConnectionCallbacks callbacks;
	private final Map<LocationListener, android.location.LocationListener> listeners =
			new HashMap<LocationListener, android.location.LocationListener>();
	private boolean connected;

	/**
	 * The failure listener is dropped, so onConnectionFailed is never called; the library reports
	 * failed connections through it.
	 */
	public LocationClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.callbacks = callbacks;
	}

	public void connect() {
		connected = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (connected) {
					callbacks.onConnected(null);
				}
			}
		});
	}

	public void disconnect() {
		for (android.location.LocationListener listener : listeners.values()) {
			locationManager.removeUpdates(listener);
		}
		listeners.clear();
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * No connection check here; the library throws IllegalStateException when this is called
	 * before onConnected.
	 */
	public Location getLastLocation() {
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		return location != null ? location : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}

	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		android.location.LocationListener platformListener = listeners.get(listener);
		if (platformListener == null) {
			platformListener = new android.location.LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					listener.onLocationChanged(location);
				}
			};
			listeners.put(listener, platformListener);
		}
		// Only priority and fastestInterval reach the platform and interval is ignored, whereas
		// the library aims its updates at interval.
		String provider = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
				? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		locationManager.requestLocationUpdates(provider, request.fastestInterval, 0f, platformListener, Looper.getMainLooper());
	}

	public void removeLocationUpdates(LocationListener listener) {
		android.location.LocationListener platformListener = listeners.remove(listener);
		if (platformListener != null) {
			locationManager.removeUpdates(platformListener);
		}
	}
}
