// Stand-in for Play Services' marker image factory, with the default marker's hues.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
	public static final float HUE_RED = 0.0f;
	public static final float HUE_YELLOW = 60.0f;
	public static final float HUE_GREEN = 120.0f;
	public static final float HUE_AZURE = 210.0f;
	public static final float HUE_ROSE = 330.0f;

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(hue);
	}
}
