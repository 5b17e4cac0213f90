/*
 * Listens to the GPS provider for at most one minute per start and keeps the newest fix together
 * with the time it arrived. startGps replaces any earlier session, and a timer calls stopGps after
 * LISTEN_TIME. getLocation reports the fix only while it is younger than that same minute.
 */
package com.fenlezo.android.framework.lbs;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.fenlezo.android.framework.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class GpsLocation {
    private Location location;
    private static final long LISTEN_TIME = 1 * 60 * 1000;
    private long lastTime;
    private LocationManager lm;
    private LocationListener gpsListener;
    private Timer timer;

    public GpsLocation(Context context) {
        lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        gpsListener = new LocationListener() {
            @Override
            public void onStatusChanged(String provider, int status,
                                        Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onLocationChanged(Location location) {
                GpsLocation.this.location = location;
                lastTime = System.currentTimeMillis();
            }
        };
	}
	
	public void startGps(){
		// Stopping first keeps a second start from leaving an extra listener or timer running.
		stopGps();
		try{
			if(lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
				// Requests updates with a 5000 ms minimum interval and no minimum distance. When
				// the provider is disabled, nothing is requested and no timer is set.
				lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, gpsListener);
				timer = new Timer(false);
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						stopGps();
					}
				}, LISTEN_TIME);
			}
		}catch (Exception e) {
			LogUtil.e(e);
		}
	}
	
	public void stopGps(){
		try{
			lm.removeUpdates(gpsListener);
			if(timer != null){
				timer.cancel();
			}
		}catch (Exception e) {
			LogUtil.e(e);
		}
	}
	
	public Location getLocation(){
		// A fix received 30000 ms ago is returned; one received 70000 ms ago gives null, though
		// getLastKnownLocation still returns it.
		if(location!=null && (System.currentTimeMillis()-lastTime)<LISTEN_TIME){
			return location;
		}
		return null;
	}
	
	public Location getLastKnownLocation(){
		return location;
	}
}
