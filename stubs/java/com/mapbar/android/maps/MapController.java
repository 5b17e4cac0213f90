// Stand-in for the Mapbar map SDK (com.mapbar.android.maps): sets the MapView's centre and zoom.
package com.mapbar.android.maps;

public class MapController {

	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void setZoom(int zoom) {
		mMapView.mZoom = zoom;
		mMapView.invalidate();
	}

	public void setCenter(GeoPoint center) {
		mMapView.mCenter = center;
		mMapView.invalidate();
	}

	// Moves at once; this stand-in does not animate.
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}
}
