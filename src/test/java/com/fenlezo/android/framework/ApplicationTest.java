/*
 * Checks, under the app's Robolectric runner, that the framework Application singleton is the
 * YingApplication started from the manifest. It also checks that Config holds the expected
 * constants and that ServiceManager has created all four services before any test code runs.
 */
package com.fenlezo.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.fenlezo.movie.YingApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.fenlezo.movie.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class ApplicationTest
{
	@Test
	public void startsFrameworkFromManifestAndReadsConfig()
	{
		assertSame(RuntimeEnvironment.getApplication(), Application.getInstance());
		assertEquals(YingApplication.class, Application.getInstance().getClass());
		assertEquals("1.0", Application.getInstance().getVersionName());

		assertEquals("https://m.api.movieapp.example/pay/create", Config.PAY_CREATE_URL);
		assertEquals("com.fenlezo.movie.push.PushPolling", Config.ALARM_POLLING_NAME);
		// Milliseconds, since StoreTest compares it with the alarm's interval: 1800000 ms is 30
		// minutes.
		assertEquals(1800000L, Config.POLLING_INTERVAL);
		assertEquals("tuan800_daquan.db", Config.DEFAULT_DATABASE);
		assertEquals("0b2e3f", Config.PARTNER_ID);

		assertNotNull(ServiceManager.getNetworkService());
		assertNotNull(ServiceManager.getDatabaseManager());
		assertNotNull(ServiceManager.getHttpDataService());
		assertNotNull(ServiceManager.getUpdateService());
	}
}
