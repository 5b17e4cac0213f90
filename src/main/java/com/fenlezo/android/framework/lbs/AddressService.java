/*
 * Turns the device's position into an Address, and address text into a position. It takes fixes
 * from the app's location service and sends lookups to the Google geocoding web service.
 * getCurrentAddress chooses between a fresh fix, the last known fix and a cached result, then
 * passes the fix to requestAddress; requestLocation goes the other way and caches by text. A
 * calling thread that has no looper is blocked by running its own looper until the network
 * callback quits it, which the two methods coordinate through the shared mustStopLoop flag. Every
 * failure branch of the lookups still calls the listener.
 */
package com.fenlezo.android.framework.lbs;

import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;

import com.fenlezo.android.framework.Config;
import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.android.framework.net.NetworkService;
import com.fenlezo.android.framework.util.LogUtil;
import com.fenlezo.android.framework.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressService {
    /**
     * Pairs the last address that requestAddress parsed with the location service's fix time when
     * it was stored. getCurrentAddress uses this to tell whether the cache still belongs to the
     * current fix.
     */
    private class TimeAddress {
        public long lastLocationTime = 0;
        public Address address;
    }

    public interface Listener {
        public void onLocationUpdate(Address address);
    }

    /**
     * Chosen in the constructor (Config.ADDRESS_SOURCE of 1 gives MbGeoCoder, anything else
     * GoogleGeoCoder). Only the synchronous requestAddress(Location) uses it; the asynchronous
     * lookups always query the web service directly.
     */
    private IGeoCoder geoCoder;

    private TimeAddress lastTimeAddress = new TimeAddress();

    /**
     * Set when a lookup had to prepare a looper for the calling thread, and read inside the
     * network callback to decide whether to quit it. It is a single field shared by every lookup
     * on this instance.
     */
    private boolean mustStopLoop = false;
    /**
     * Forward-lookup results keyed by the exact address text. An entry is added only when the
     * response carried a geometry location, and this class never removes one.
     */
    private Map<String, Address> addressCache = new HashMap<String, Address>();

    public AddressService() {
        if (Config.ADDRESS_SOURCE == 1)
            geoCoder = new MbGeoCoder();
        else
            geoCoder = new GoogleGeoCoder();
    }

    public synchronized void getCurrentAddress(final Listener listener) {
        getCurrentAddress(listener, false);
    }

    /**
     * With renew false, the address is reused or recomputed from the last fix while that fix is
     * under three minutes old; otherwise a new fix is requested first.
     */
    public synchronized void getCurrentAddress(final Listener listener, boolean renew) {
        mustStopLoop = false;
        long lastLocationTime = ServiceManager.getLocationService().getLastLocationTime();
        // 3 * 60 * 1000 is 180000 ms. A fix taken 200000 ms ago, or any renew request, goes to the
        // location service for a new fix; a fix taken 60000 ms ago takes the else branch.
        if (renew || System.currentTimeMillis() - lastLocationTime >= 3 * 60 * 1000) {
            ServiceManager.getLocationService().getLocation(new LocationService.Listener() {
                @Override
                public void onLocationUpdate(Location value) {
                    requestAddress(value, listener);
                }
            });
        } else {
            // The cached address is reused only if it was stored for the same fix time the
            // location service reports now; any newer fix makes it stale.
            if (lastTimeAddress.lastLocationTime == lastLocationTime && lastTimeAddress.address != null)
                listener.onLocationUpdate(lastTimeAddress.address);
            else {
                requestAddress(ServiceManager.getLocationService().getLastKnownLocation(), listener);
            }
        }
    }

    /**
     * Blocking lookup through the geocoder chosen in the constructor. It neither reads nor updates
     * lastTimeAddress.
     */
    public synchronized Address requestAddress(Location location) {
        return geoCoder.getFromLocation(location);
    }

    /**
     * Asynchronous reverse lookup. For a null location, an HTTP failure, a status other than OK, no
     * result or a parse error, the listener gets an address that holds only the location.
     */
    public void requestAddress(Location location, final Listener listener) {
        // Cleared first so that a value left by an earlier call cannot make this call quit a
        // looper it did not prepare.
        mustStopLoop = false;
        final Address departureAddress = new Address();
        departureAddress.location = location;
        if (location != null) {
            String url = "https://maps.google.com/maps/api/geocode/json?latlng=" + location.getLatitude() + "," + location.getLongitude() + "&sensor=true&language=zh-CN";
            // Without a looper on this thread, run one until the response arrives
            if (Looper.myLooper() == null) {
                // Records that this call owns the new looper, so the callback quits it and the
                // Looper.loop() below blocks until then.
                mustStopLoop = true;
                Looper.prepare();
            }
            ServiceManager.getNetworkService().get(url, new NetworkService.ICallback() {
                @Override
                public void onResponse(int status, String data) {
                    // Quits the running thread's looper before parsing, which ends the
                    // Looper.loop() below when this call prepared it. The listener is still called
                    // afterwards in this same callback.
                    if (mustStopLoop)
                        Looper.myLooper().quit();
                    if (status == HttpStatus.SC_OK && data != null) {
                        try {
                            JSONObject jo = new JSONObject(data);
                            String gStatus = jo.getString("status");
                            if ("ok".equalsIgnoreCase(gStatus)) {
                                JSONArray results = jo.getJSONArray("results");
                                if (results.length() > 0) {
                                    JSONObject joAddress = results.getJSONObject(0);
                                    if (joAddress.has("formatted_address")) {
                                        departureAddress.formatted_address = joAddress.getString("formatted_address");
                                    }
                                    if (joAddress.has("address_components")) {
                                        JSONArray joComponents = joAddress.getJSONArray("address_components");
                                        for (int i = 0; i < joComponents.length(); i++) {
                                            JSONObject joc = joComponents.getJSONObject(i);
                                            if (joc.has("types")) {
                                                String types = joc.getString("types");
                                                // A component without long_name sets the field to
                                                // null, replacing its empty default.
                                                String longName = joc.optString("long_name", null);
                                                // types is the JSON text of the component's type
                                                // array, so indexOf is a substring test. sublocality
                                                // is tested before locality because a sublocality
                                                // entry also contains the word locality, and only
                                                // the first matching branch applies to each
                                                // component.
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
                                                }
                                            }
                                        }
                                        // Joined with no separators: sublocality A, route B and
                                        // street_number 5 give AB5.
                                        departureAddress.short_address = departureAddress.sublocality + departureAddress.route + departureAddress.street_number;
                                    }
                                    // Only a parse that found at least one result refreshes the
                                    // cache that getCurrentAddress reuses; every other outcome
                                    // leaves the earlier entry in place.
                                    lastTimeAddress.lastLocationTime = ServiceManager.getLocationService().getLastLocationTime();
                                    lastTimeAddress.address = departureAddress;
                                    listener.onLocationUpdate(departureAddress);
                                } else {
                                    listener.onLocationUpdate(departureAddress);
                                }
                            } else {
                                listener.onLocationUpdate(departureAddress);
                            }
                        } catch (JSONException e) {
                            LogUtil.e(e);
                            listener.onLocationUpdate(departureAddress);
                        }
                    } else {
                        listener.onLocationUpdate(departureAddress);
                    }
                }

            });

            // Blocks this thread, running its looper until the callback quits it, so the method
            // returns only after the response has been handled.
            if (mustStopLoop)
                Looper.loop();
        } else {
            listener.onLocationUpdate(departureAddress);
        }
    }

    /**
     * Forward lookup from address text to a Location. Text already in the cache is answered at
     * once, empty text gets an empty Address, and any other text blocks a caller without a looper,
     * as requestAddress does.
     */
    public void requestLocation(final String address, final Listener listener) {
        mustStopLoop = false;
        if (addressCache.containsKey(address)) {
            listener.onLocationUpdate(addressCache.get(address));
        } else {
            final Address departureAddress = new Address();
            if (StringUtil.isEmpty(address))
                listener.onLocationUpdate(departureAddress);
            else {
                String url = "http://maps.google.com/maps/api/geocode/json?address=" + Uri.encode(address) + "&sensor=true&language=zh-CN";
                if (Looper.myLooper() == null) {
                    mustStopLoop = true;
                    Looper.prepare();
                }
                ServiceManager.getNetworkService().get(url, new NetworkService.ICallback() {
                    @Override
                    public void onResponse(int status, String data) {
                        if (mustStopLoop)
                            Looper.myLooper().quit();
                        if (status == HttpStatus.SC_OK && data != null) {
                            try {
                                JSONObject jo = new JSONObject(data);
                                String gStatus = jo.getString("status");
                                if ("ok".equalsIgnoreCase(gStatus)) {
                                    JSONArray results = jo.getJSONArray("results");
                                    if (results.length() > 0) {
                                        JSONObject joAddress = results.getJSONObject(0);
                                        if (joAddress.has("geometry")) {
                                            JSONObject joGeometry = joAddress.getJSONObject("geometry");
                                            if (joGeometry.has("location")) {
                                                JSONObject joLocation = joGeometry.getJSONObject("location");
                                                double lat = joLocation.optDouble("lat", 0);
                                                double lng = joLocation.optDouble("lng", 0);
                                                Location location = new Location(LocationManager.GPS_PROVIDER);
                                                location.setLatitude(lat);
                                                location.setLongitude(lng);
                                                departureAddress.location = location;
                                                // The cache is written only here, so a failed or
                                                // location-less response is requested again on the
                                                // next call with the same text.
                                                addressCache.put(address, departureAddress);
                                            }
                                        }
                                        listener.onLocationUpdate(departureAddress);
                                    } else {
                                        listener.onLocationUpdate(departureAddress);
                                    }
                                } else {
                                    listener.onLocationUpdate(departureAddress);
                                }
                            } catch (JSONException e) {
                                LogUtil.e(e);
                                listener.onLocationUpdate(departureAddress);
                            }
                        } else {
                            listener.onLocationUpdate(departureAddress);
                        }
                    }
                });

                if (mustStopLoop)
                    Looper.loop();
            }
        }
    }
}
