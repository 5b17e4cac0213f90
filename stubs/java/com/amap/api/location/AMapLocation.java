// Stand-in for the AMap location SDK (com.amap.api.location): a platform fix with the city it lies in.
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {

	private String mCity;

	AMapLocation(Location location, String city) {
		super(location);
		mCity = city;
		// The SDK always hands a fix with extras (its address text is under "desc").
		if (getExtras() == null) {
			setExtras(new Bundle());
		}
	}

	public String getCity() {
		return mCity;
	}
}
