/*
 * Reverse-geocodes a Location synchronously through the Google geocoding web service, maps one
 * chosen result onto a new Address, and derives a short address from it. Any exception is logged,
 * and the Address comes back holding the location plus whatever fields were filled before the
 * failure. A null location returns an Address with nothing set.
 */
package com.fenlezo.android.framework.lbs;

import android.location.Location;
import android.text.TextUtils;

import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.android.framework.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleGeoCoder implements IGeoCoder {

    @Override
    public Address getFromLocation(Location location) {
        Address departureAddress = new Address();
        departureAddress.location = location;
        if (location != null) {
            String url = "https://maps.google.com/maps/api/geocode/json?latlng=" + location.getLatitude() + "," + location.getLongitude() + "&sensor=true&language=zh-CN";
            try {
                String data = ServiceManager.getNetworkService().getSync(url);
                JSONObject jo = new JSONObject(data);
                String gStatus = jo.getString("status");
                if ("ok".equalsIgnoreCase(gStatus)) {
                    JSONArray results = jo.getJSONArray("results");
                    if (results.length() > 0) {
                        // Prefer the first result that names a street number or route
                        int chooseIndex = 0;
                        // Each result's types is read as the JSON text of its type array, so the
                        // tests are substring matches, and the first result containing either
                        // street_number or route ends the loop. Example: types street_address,
                        // then route, picks index 1; with no match, index 0 stays.
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject obj = results.getJSONObject(i);
                            if (obj != null) {
                                String types = obj.getString("types");
                                if (types.indexOf("street_number") > -1) {
                                    chooseIndex = i;
                                    break;
                                }
                                if (types.indexOf("route") > -1) {
                                    chooseIndex = i;
                                    break;
                                }
                            }
                        }
                        JSONObject joAddress = results.getJSONObject(chooseIndex);
                        if (joAddress.has("formatted_address")) {
                            departureAddress.formatted_address = joAddress.getString("formatted_address");
                        }
                        if (joAddress.has("address_components")) {
                            JSONArray joComponents = joAddress.getJSONArray("address_components");
                            for (int i = 0; i < joComponents.length(); i++) {
                                JSONObject joc = joComponents.getJSONObject(i);
                                if (joc.has("types")) {
                                    String types = joc.getString("types");
                                    // With a null default, a missing long_name leaves the field
                                    // null.
                                    String longName = joc.optString("long_name", null);
                                    // The order of tests matters: sublocality must come before
                                    // locality, because its type text also contains locality.
                                    if (types.indexOf("country") > -1) {
                                        departureAddress.country = longName;
                                    } else if (types.indexOf("administrative_area_level_1") > -1) {
                                        departureAddress.administrative_area_level_1 = longName;
                                    } else if (types.indexOf("sublocality") > -1) {
                                        departureAddress.sublocality = longName;
                                    } else if (types.indexOf("locality") > -1) {
                                        departureAddress.locality = longName;
                                    } else if (types.indexOf("route") > -1) {
                                        departureAddress.route = longName;
                                    } else if (types.indexOf("street_number") > -1) {
                                        departureAddress.street_number = longName;
                                    } else if (types.indexOf("bus_station") > -1) {
                                        // The regex 站$ removes one trailing 站 from the bus station
                                        // name.
                                        departureAddress.bus_station = longName.replaceAll("站$", "");
                                    } else if (types.indexOf("postal_code") > -1) {
                                        departureAddress.postal_code = longName;
                                    }
                                }
                            }
                            // Without formatted_address, the short form is built from locality,
                            // sublocality, route and street number, with the 市 and 区 markers
                            // between them. Locality A, sublocality B, route C and number 5 give
                            // A市B区C5.
                            if (TextUtils.isEmpty(departureAddress.formatted_address)) {
                                departureAddress.short_address = departureAddress.locality + "市" + departureAddress.sublocality + "区" + departureAddress.route + departureAddress.street_number;
                            } else {
                                // replaceFirst treats the country name as a regular expression and
                                // drops its first match; everything from 邮政编码 onward is then cut
                                // off.
                                departureAddress.short_address = departureAddress.formatted_address.replaceFirst(departureAddress.country, "");
                                int index = departureAddress.short_address.indexOf("邮政编码");
                                if (index > -1) {
                                    departureAddress.short_address = departureAddress.short_address.substring(0, index);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, including a network or JSON error, returns the partly filled
                // Address instead of propagating.
                LogUtil.e(e);
            }
        }
        return departureAddress;
    }

}
