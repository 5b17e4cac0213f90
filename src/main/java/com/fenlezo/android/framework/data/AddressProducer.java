/*
 * Produces the current address by requesting a location and resolving it to an Address, blocking
 * the calling thread until the result arrives.
 */
package com.fenlezo.android.framework.data;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.android.framework.lbs.Address;
import com.fenlezo.android.framework.lbs.LocationService;

import java.util.concurrent.CountDownLatch;

public class AddressProducer extends AbstractProducer<Address> {

	public static final String producerName = "location.address";
	
	CountDownLatch sync ;
	Address addr =null;
	
	@Override
	protected Address produce(Object... args) throws Exception {
		sync = new CountDownLatch(1);
		
		// 在带Looper的独立线程中请求定位，当前线程等待结果
		new Thread(new Runnable(){
			@Override
			public void run() {
				// A new thread with its own Looper receives the location callback. The lookup is
				// posted to that Looper, then the latch is released and the Looper quit so the
				// thread ends.
				Looper.prepare();
				final Handler handler = new Handler();
				ServiceManager.getLocationService().getLocation(mContext,
						new LocationService.Listener() {

					@Override
					public void onLocationUpdate(final Location location) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								addr = ServiceManager.getAddressService().requestAddress(location);
								sync.countDown();
								Looper.myLooper().quit();
							}
						});
					}
				}, 20000);
				Looper.loop();
			}
			
		}).start();
		// Releasing the latch makes the write to addr visible here.
		sync.await();
		return addr;
	}

}
