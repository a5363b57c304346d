// Stand-in for Play Services' marker image: the default marker in one hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	final float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}
}
