// Stand-in for Play Services' map (a renderer, not rebuilt): keeps the markers added and the camera
// target, and draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public final List<Marker> markers = new ArrayList<Marker>();
	public LatLng cameraTarget;
	public float cameraZoom;

	public interface OnMyLocationButtonClickListener {
		boolean onMyLocationButtonClick();
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	/**
	 * Listener ignored, so no click ever reaches it.
	 */
	public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
	}

	public void setPadding(int left, int top, int right, int bottom) {
	}

	public void moveCamera(CameraUpdate update) {
		cameraTarget = update.target;
		cameraZoom = update.zoom;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}
}
