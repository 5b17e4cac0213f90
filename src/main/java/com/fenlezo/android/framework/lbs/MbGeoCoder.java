/*
 * Reverse-geocodes a Location with the Mapbar library's Geocoder, using the first of at most one
 * result, and fills the single Address kept in mAddress. When the Location's extras carry a
 * non-empty address string, that string and the city extra supply the formatted and short address
 * instead, even if the geocoder returns nothing. Failures, including a null location, are logged
 * and leave mAddress as it was.
 */
package com.fenlezo.android.framework.lbs;

import android.location.Location;
import android.os.Bundle;

import com.mapbar.android.location.Geocoder;
import com.fenlezo.android.framework.Application;
import com.fenlezo.android.framework.util.LogUtil;
import com.fenlezo.android.framework.util.StringUtil;

import java.util.List;
import java.util.Locale;

public class MbGeoCoder implements IGeoCoder {
    /**
     * The same instance is filled and returned on every call. Fields that a call does not set keep
     * their earlier values, and all callers share the object.
     */
    private Address mAddress = new Address();

    @Override
    public Address getFromLocation(Location location) {
        Bundle bundle = null;
        if (location != null)
            bundle = location.getExtras();
        // Extras without an address, such as a GPS fix's satellite count, leave the geocoder's lines.
        if (bundle != null && StringUtil.isEmpty(bundle.getString("address")))
            bundle = null;
        Geocoder geocoder = new Geocoder(Application.getInstance(), Locale.getDefault());
        List<android.location.Address> addressList = null;

        try {
            addressList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addressList != null && addressList.size() > 0) {
                android.location.Address addr = addressList.get(0);

                mAddress.location = location;
                mAddress.country = addr.getCountryName();//得到国家
                mAddress.administrative_area_level_1 = addr.getAdminArea();
                mAddress.route = addr.getThoroughfare();//得到路

                // When the location carries an "address" extra, it and the "city" extra replace the
                // geocoder's address lines.
                if (bundle != null) {
                    getFormattedAddress(bundle);
                } else {
                    String locality = addr.getLocality();
                    // Drops one trailing 市 from the locality; a null locality stays null.
                    mAddress.locality = locality == null ? null : locality.replaceAll("市$", "");//得到市

                    String[] addrLines = {"", "", ""};
                    for (int i = 0; i < Math.min(addr.getMaxAddressLineIndex() + 1, addrLines.length); ++i)
                        addrLines[i] = addr.getAddressLine(i);
                    String feature = addr.getFeatureName();

                    mAddress.formatted_address = addrLines[1] + addrLines[2];
                    if (feature != null && !addrLines[2].equalsIgnoreCase(feature))
                        mAddress.formatted_address += feature;

                    mAddress.short_address = mAddress.formatted_address.replaceFirst(mAddress.administrative_area_level_1, "");
                }
            } else if (bundle != null) {
                getFormattedAddress(bundle);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return mAddress;
    }

    private void getFormattedAddress(Bundle bundle) {
        String city = bundle.getString("city");
        if (!StringUtil.isEmpty(city))
            mAddress.locality = city.replaceAll("市$", "");
        String strAddress = bundle.getString("address");
        mAddress.formatted_address = strAddress;
        // Removes the first regex match of the full city text, taken before its 市 was stripped.
        // City C市 with address C市Road 5 gives Road 5.
        mAddress.short_address = StringUtil.isEmpty(city) ? strAddress : strAddress.replaceFirst(city, "");
    }
}
