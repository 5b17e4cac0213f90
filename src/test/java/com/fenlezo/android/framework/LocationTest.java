/*
 * Drives MLocationService through the amap_location and baidu_location locate types against
 * Robolectric's simulated LocationManager, and separately checks reverse geocoding through
 * MGeocoder. Every delivery is recorded in fixes. Time moves by idling the main looper, so the
 * timeouts these tests expect are counted in simulated seconds. waitFor, from AppTest, blocks
 * until its condition holds.
 */
package com.fenlezo.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.fenlezo.android.framework.location.MAddress;
import com.fenlezo.android.framework.location.MGeocoder;
import com.fenlezo.android.framework.location.MLocateFactory.LocateType;
import com.fenlezo.android.framework.location.MLocationService;
import com.fenlezo.movie.AppTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;

/** Issue 5: locating through the AMap and Baidu stand-ins, and reverse geocoding. */
public class LocationTest extends AppTest
{
	/**
	 * Each listener call is appended, a null result included, so the size counts deliveries.
	 */
	private final List<Location> fixes = new ArrayList<Location>();

	@Test
	public void platformFixReachesTheListenerOnceThroughAMap()
	{
		ShadowLocationManager lm = platform();
		// The fix exists before submit, so the first type can answer at once.
		lm.simulateLocation(fix(39.93, 116.45));
		submit(LocateType.amap_location, LocateType.baidu_location);
		waitFor(() -> fixes.size() == 1);
		// A second fix plus 60 simulated seconds must bring no further callback, because one
		// submit delivers once.
		lm.simulateLocation(fix(31.22, 121.54));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(1, fixes.size());
		assertEquals(39.93, fixes.get(0).getLatitude(), 1e-9);
		// The delivered object is an AMapLocation carrying a desc extra, not the plain Location
		// that was simulated.
		assertTrue(fixes.get(0) instanceof AMapLocation);
		assertTrue(fixes.get(0).getExtras().containsKey("desc"));
	}

	@Test
	public void silentProviderGivesWayToTheNextAndNoFixGivesNull()
	{
		ShadowLocationManager lm = platform();
		submit(LocateType.amap_location, LocateType.baidu_location);
		waitFor(() -> !lm.getLocationUpdateListeners().isEmpty()); // AMap registers from its own thread
		// With no fix at all, nothing arrives by 39 s and one null arrives by 41 s, so the chained
		// timeouts end between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(39));
		assertTrue(fixes.isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, fixes.size());
		assertNull(fixes.get(0));

		fixes.clear();
		submit(LocateType.amap_location, LocateType.baidu_location);
		waitFor(() -> !lm.getLocationUpdateListeners().isEmpty());
		// By 21 s the first type has stopped waiting without delivering, so the fix simulated next
		// is delivered once, through the second type.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		assertTrue(fixes.isEmpty());
		lm.simulateLocation(fix(23.12, 113.36)); // Baidu is asking now
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, fixes.size());
		assertEquals("", fixes.get(0).getProvider()); // as BaiduLocate builds it
	}

	@Test
	public void geocoderNamesTheNearestCityAndAddressElseGivesNull()
	{
		// Arrays let the lambdas store results, since captured locals must be effectively final.
		MAddress[] found = new MAddress[2];
		MGeocoder.createInstance(Application.getInstance()).geocode(fix(23.125, 113.36), a -> found[0] = a);
		waitFor(() -> found[0] != null);
		assertEquals("广州", found[0].locality);
		assertTrue(found[0].address, found[0].address.matches("天河区天河路\\d+号"));
		assertTrue(found[0].formattedAddress, found[0].formattedAddress.startsWith("中国广东省广州市天河区"));

		// A separate flag is needed because a null address cannot be told apart from no answer
		// yet.
		boolean[] done = new boolean[1];
		MGeocoder.createInstance(Application.getInstance()).geocode(fix(30.0, 125.0), a -> { // at sea: no address
			found[1] = a;
			done[0] = true;
		});
		waitFor(() -> done[0]);
		assertNull(found[1]);
	}

	private ShadowLocationManager platform()
	{
		LocationManager lm = (LocationManager) Application.getInstance().getSystemService(Context.LOCATION_SERVICE);
		// Enables the network provider, the provider that fix() stamps on every location.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		return shadowOf(lm);
	}

	private void submit(LocateType... types)
	{
		MLocationService.create(Application.getInstance()).setLocateTypes(types).setMLocationListener(fixes::add)
				.submit();
	}

	private static Location fix(double lat, double lng)
	{
		Location loc = new Location(LocationManager.NETWORK_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		loc.setTime(System.currentTimeMillis());
		return loc;
	}
}
