// Stand-in for the AMap search SDK's reverse geocoder (com.amap.api.search.geocoder): hands on to the
// platform android.location.Geocoder and throws AMapException when it fails or finds nothing.
package com.amap.api.search.geocoder;

import android.content.Context;
import android.location.Address;

import com.amap.api.search.core.AMapException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Geocoder {

	private final android.location.Geocoder mGeocoder;

	public Geocoder(Context context) {
		mGeocoder = new android.location.Geocoder(context);
	}

	// Returns one list, the addresses. The other limits have no platform counterpart.
	public List<List<Address>> getFromLocation(double latitude, double longitude, int maxResults, int unused1,
			int unused2, int unused3) throws AMapException {
		List<Address> addresses;
		try {
			addresses = mGeocoder.getFromLocation(latitude, longitude, maxResults);
		} catch (IOException e) {
			throw new AMapException(e.getMessage());
		}
		if (addresses == null || addresses.isEmpty()) {
			throw new AMapException("no address found");
		}
		List<List<Address>> result = new ArrayList<List<Address>>();
		result.add(addresses);
		return result;
	}
}
