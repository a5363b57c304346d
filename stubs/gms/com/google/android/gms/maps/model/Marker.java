// Stand-in for Play Services' map marker: what was placed, where, in which colour.
package com.google.android.gms.maps.model;

public final class Marker {
	public final LatLng position;
	public final String title;
	public final String snippet;
	public final float hue;
	public boolean infoWindowShown;

	public Marker(MarkerOptions options) {
		position = options.position;
		title = options.title;
		snippet = options.snippet;
		hue = options.icon != null ? options.icon.hue : BitmapDescriptorFactory.HUE_RED;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
	}
}
