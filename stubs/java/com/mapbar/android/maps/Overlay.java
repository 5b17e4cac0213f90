// Stand-in for the Mapbar map SDK (com.mapbar.android.maps): a layer drawn on a MapView that may take taps.
package com.mapbar.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	// Returns true when the tap is taken, so overlays below do not see it.
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
