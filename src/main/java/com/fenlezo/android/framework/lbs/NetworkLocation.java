/*
 * Estimates the device position from nearby radio signals and reports it through a callback. Each
 * getNetworkLocation call resets the shared state and reads the serving cell tower. If no cell is
 * usable, it gathers Wi-Fi access points instead. It then builds one JSON request from whichever
 * data it found and POSTs it to a remote location service. The parsed latitude, longitude and
 * accuracy become a GeoLocation handed to the stored callback. The whole exchange runs on the
 * calling thread.
 */
package com.fenlezo.android.framework.lbs;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.fenlezo.android.framework.util.LogUtil;
import com.fenlezo.android.framework.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkLocation {

    /**
     * The GSM and CDMA values are stored as the cell's radio type and sent as radio_type. The
     * Wi-Fi value is reported as the provider whenever any access points go into the request.
     */
    public static final String GSM_PROVIDER = "gsm";
    public static final String CDMA_PROVIDER = "cdma";
    public static final String WIFI_PROVIDER = "wifi";

    /**
     * Receives null when the request throws or the response has no location object. It is not
     * called at all when neither a cell nor any access point was found.
     */
    public interface ICallback {
        public void call(GeoLocation geoLocation);
    }

    /**
     * Read at delivery time, so setting it to null suppresses a result that arrives later.
     */
    private ICallback currentCallback;

    /**
     * Null means no usable serving cell; it is cleared at the start of every lookup.
     */
    private CellInfo cellInfo;

    private List<WifiResult> wifiResultList = new ArrayList<WifiResult>();

    public NetworkLocation(Context context) {
        this.context = context;
    }

    private Context context;

    /**
     * get location information; blocks until the request finishes
     */
    public void getNetworkLocation(ICallback callback) {
        currentCallback = callback;
        // Cleared so access points from an earlier call are not sent again.
        wifiResultList.clear();

        getCellLocation();

        // Wi-Fi is gathered only when there is no cell, so a request carries cell data or Wi-Fi
        // data, not both.
        if (cellInfo != null) {
            requestLocation();
        } else {
            getWifiInfo();
            requestLocation();
        }
    }

    /**
     * drops the current callback so that pending results are not delivered
     */
    public void cancelCurrentCallback() {
        currentCallback = null;
    }

    private void getCellLocation() {
        // Reset first so that an early return leaves no stale cell from a previous call.
        cellInfo = null;
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        CellLocation cellLocation = tm.getCellLocation();
        if (cellLocation == null) {
            return;
        }
        String networkOperator = tm.getNetworkOperator();
        // Without an operator string the country code cannot be parsed, so no cell info is
        // produced.
        if (StringUtil.isEmpty(networkOperator.trim())) {
            return;
        }

        if (cellLocation instanceof GsmCellLocation) {
            GsmCellLocation gc = (GsmCellLocation) cellLocation;
            cellInfo = new CellInfo();
            cellInfo.radioType = GSM_PROVIDER;
            cellInfo.cellId = gc.getCid();
            cellInfo.locationAreaCode = gc.getLac();
            // The network operator string is the mobile country code (first 3 digits) followed by
            // the network code (2 or 3 digits).
            cellInfo.mobileCountryCode = Integer.valueOf(networkOperator.substring(0, 3));
            // For example, "310260" gives country 310 and network 260, and "46000" gives 460 and
            // 0.
            cellInfo.mobileNetworkCode = Integer.valueOf(networkOperator.substring(3));
        } else if (cellLocation instanceof CdmaCellLocation) {
            CdmaCellLocation cc = (CdmaCellLocation) cellLocation;
            cellInfo = new CellInfo();
            cellInfo.radioType = CDMA_PROVIDER;
            cellInfo.cellId = cc.getBaseStationId();
            // For CDMA, the network id fills the area-code slot and the system id fills the
            // network-code slot.
            cellInfo.locationAreaCode = cc.getNetworkId();
            cellInfo.mobileCountryCode = Integer.valueOf(networkOperator.substring(0, 3));
            cellInfo.mobileNetworkCode = cc.getSystemId();
        }
    }

    private void getWifiInfo() {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);

        // The connected access point is added first, followed by every scan result. Entries are
        // not de-duplicated, so the connected access point can appear twice.
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            WifiResult wr = new WifiResult();
            wr.mac = wifiInfo.getBSSID();
            wr.ssid = wifiInfo.getSSID();
            wr.rssi = wifiInfo.getRssi();
            wifiResultList.add(wr);
        }

        List<ScanResult> scanResults = wifiManager.getScanResults();
        if (scanResults != null && scanResults.size() > 0) {
            for (ScanResult sr : scanResults) {
                WifiResult wr = new WifiResult();
                wr.mac = sr.BSSID;
                wr.ssid = sr.SSID;
                wr.rssi = sr.level;
                wifiResultList.add(wr);
            }
        }
    }

    /**
     * Only an IOException from closing the reader reaches here; the other failures are handled
     * inside doRequest.
     */
    private void requestLocation() {
        try {
            doRequest();
        } catch (IOException e) {
            LogUtil.e(e);
        }
    }

    private void doRequest() throws IOException {
        // With nothing to send, it returns without invoking the callback.
        if (cellInfo == null && wifiResultList.size() == 0) {
            return;
        }
        BufferedReader br = null;
        // The provider starts as "gsm", becomes the cell's radio type if a cell exists, and
        // becomes "wifi" if any access points are sent. A CDMA cell alone therefore yields "cdma".
        String provider = GSM_PROVIDER;
        try {
            JSONObject holder = new JSONObject();
            holder.put("version", "1.1.0");
            holder.put("host", "maps.google.com");
            holder.put("request_address", false);

            if (cellInfo != null) {
                holder.put("radio_type", cellInfo.radioType);
                JSONArray array = new JSONArray();
                JSONObject data = new JSONObject();
                // The cell id is sent as a string, while the other cell fields are sent as
                // numbers.
                data.put("cell_id", "" + cellInfo.cellId);
                data.put("location_area_code", cellInfo.locationAreaCode);
                data.put("mobile_country_code", cellInfo.mobileCountryCode);
                data.put("mobile_network_code", cellInfo.mobileNetworkCode);
                array.put(data);
                holder.put("cell_towers", array);

                provider = cellInfo.radioType;
            }

            if (wifiResultList.size() > 0) {
                provider = WIFI_PROVIDER;
                JSONArray array = new JSONArray();
                for (WifiResult wr : wifiResultList) {
                    JSONObject data = new JSONObject();
                    data.put("mac_address", wr.mac);
                    data.put("signal_strength", wr.rssi);
                    // Each access point is reported with age 0, meaning it was observed just now.
                    data.put("age", 0);
                    array.put(data);
                }
                holder.put("wifi_towers", array);
            }

            DefaultHttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost("https://www.google.com/loc/json");
            StringEntity stringEntity = new StringEntity(holder.toString());
            post.setEntity(stringEntity);
            HttpResponse response = client.execute(post);
            HttpEntity entity = response.getEntity();
            br = new BufferedReader(new InputStreamReader(entity.getContent()));
            char[] buffer = new char[4096];
            StringBuilder sb = new StringBuilder();
            int count;
            // The loop reads in 4096-char chunks until read returns -1 at end of stream.
            while ((count = br.read(buffer, 0, 4096)) > 0) {
                sb.append(buffer, 0, count);
            }
            JSONObject result = new JSONObject(sb.toString());
            // A missing latitude or longitude stays 0. A missing accuracy stays 0; the 1000
            // fallback applies only when the key exists but is not numeric.
            double lat = 0;
            double lon = 0;
            float acc = 0;
            if(result.has("location")){
                JSONObject joLocation = result.getJSONObject("location");
                if (joLocation.has("latitude")) {
                    lat = joLocation.optDouble("latitude", 0);
                }
                if (joLocation.has("longitude")) {
                    lon = joLocation.optDouble("longitude", 0);
                }
                if (joLocation.has("accuracy")) {
                    acc = (float) joLocation.optDouble("accuracy", 1000);
                }
                GeoLocation geoLocation = new GeoLocation();
                geoLocation.latitude = lat;
                geoLocation.longitude = lon;
                geoLocation.accuracy = acc;
                geoLocation.provider = provider;
                callback(geoLocation);
            }else{
            	callback(null);
            }
        } catch (Exception e) {
            LogUtil.e(e);
            callback(null);
        } finally {
            if (br != null) {
                br.close();
            }
        }
    }

    /**
     * Both successful and failed results pass through here, so cancelCurrentCallback silences them
     * all.
     */
    private void callback(GeoLocation geoLocation) {
        if (currentCallback != null) {
            currentCallback.call(geoLocation);
        }
    }

    /**
     * One serving cell, filled from either GSM or CDMA data.
     */
    class CellInfo {
        public int locationAreaCode;
        public int cellId;
        public int mobileCountryCode;
        public int mobileNetworkCode;
        public String radioType;
    }

    class WifiResult {
        public String mac;
        public String ssid;
        public int rssi;
    }

    /**
     * Inner (non-static) result object, created only by this class.
     */
    public class GeoLocation {
        public double latitude;
        public double longitude;
        public float accuracy;
        public String provider;
    }
}
