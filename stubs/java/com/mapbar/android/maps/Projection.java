// Stand-in for the Mapbar map SDK (com.mapbar.android.maps): a linear projection around the MapView's
// centre, in which 360 degrees span 256 * 2^zoom pixels.
package com.mapbar.android.maps;

import android.graphics.Point;

public class Projection {

	private final MapView mMapView;

	Projection(MapView mapView) {
		mMapView = mapView;
	}

	// Pixels per microdegree.
	private double scale() {
		return 256 * Math.pow(2, mMapView.mZoom) / 360e6;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		double scale = scale();
		out.x = (int) Math.round(mMapView.getWidth() / 2.0
				+ (in.getLongitudeE6() - mMapView.mCenter.getLongitudeE6()) * scale);
		out.y = (int) Math.round(mMapView.getHeight() / 2.0
				- (in.getLatitudeE6() - mMapView.mCenter.getLatitudeE6()) * scale);
		return out;
	}

	GeoPoint fromPixels(int x, int y) {
		double scale = scale();
		return new GeoPoint(
				(int) Math.round(mMapView.mCenter.getLatitudeE6() - (y - mMapView.getHeight() / 2.0) / scale),
				(int) Math.round(mMapView.mCenter.getLongitudeE6() + (x - mMapView.getWidth() / 2.0) / scale));
	}
}
