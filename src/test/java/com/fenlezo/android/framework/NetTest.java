/*
 * Exercises the network and data layer against the HOST and PASSPORT servers: DataRequest delivery
 * and caching, POST parameters, cookies across login and logout, an unresolvable host, image
 * loading and CompositeDataTask storing its config. Each test starts work that finishes on other
 * threads, then blocks with waitFor until a callback has recorded its result.
 */
package com.fenlezo.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.fenlezo.android.framework.data.DataRequest;
import com.fenlezo.android.framework.data.IConsumer;
import com.fenlezo.android.framework.data.IDisConsumer;
import com.fenlezo.android.framework.net.HttpRequester;
import com.fenlezo.android.framework.net.NetworkService;
import com.fenlezo.movie.AppTest;
import com.fenlezo.movie.YingApplication;
import com.fenlezo.movie.task.CompositeDataTask;
import com.fenlezo.movie.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

import stub.Accounts;

/** Issue 4: the network and data layer and image loading against the stub server. */
public class NetTest extends AppTest
{
	private static final String HOST = "https://m.api.movieapp.example";

	private static final String PASSPORT = "https://passport.movie-deals.example/m/sessions";

	@Test
	public void dataRequestAnswersOnTheMainThreadFromCacheThenServer()
	{
		List<String> got = new ArrayList<String>();
		// Tags each callback with the thread it ran on, so assertions can demand main-thread
		// delivery; cached data gets its own tag.
		class Consumer implements IConsumer, IDisConsumer
		{
			public void onDataResponse(String data)
			{
				got.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "other ") + data);
			}

			public void onDataError(String id, Throwable error)
			{
				got.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "other ") + "error " + id);
			}

			public void onCachedDataLoaded(String data)
			{
				got.add("cached " + data);
			}
		}
		String url = HOST + "/api/checkconfig/v3?cityid=1";
		DataRequest.create().setConsumer(new Consumer()).setParams(url).submit();
		// A path the server does not serve, so this request must end in onDataError with the URL
		// as id.
		DataRequest.create().setParams(HOST + "/api/none").setConsumer(new Consumer()).submit();
		// The two answers may arrive in either order, so the checks use contains, not positions.
		waitFor(() -> got.size() == 2);
		assertTrue(got.toString(), got.contains("main error " + HOST + "/api/none"));
		assertTrue(got.toString(), got.stream().anyMatch(s -> s.startsWith("main {") && s.contains("\"payment\"")));

		got.clear();
		DataRequest cached = DataRequest.create().setParams(url).setConsumer(new Consumer());
		// The first submit fills the cache, and the second is expected to answer from the cache
		// and then from the server.
		cached.setCacheTime(60000);
		cached.submit();
		waitFor(() -> got.size() == 1);
		cached.submit();
		waitFor(() -> got.size() == 3);
		// got.get(0) is "main " plus the body; dropping those five characters must equal the
		// cached copy from the second submit.
		assertEquals("cached " + got.get(0).substring(5), got.get(1));
	}

	@Test
	public void postCarriesParamsAndCookiesGoWithTheNextRequest() throws Exception
	{
		NetworkService net = ServiceManager.getNetworkService();
		// A wrong password must be refused with 401 before the real login.
		assertEquals(401, post(PASSPORT, "phone_number", Accounts.DEMO_PHONE, "password", "wrong")[0]);
		Object[] login = post(PASSPORT, "phone_number", Accounts.DEMO_PHONE, "password", Accounts.DEMO_PASSWORD,
				"domain", "movie-deals.example");
		assertEquals(200, login[0]);
		JSONObject user = new JSONObject((String) login[1]);
		// The id and access_token from the login body build an orders URL, and a reply without the
		// login prompt shows they were accepted.
		String orders = HOST + "/movies/inquire?userId=" + user.getInt("id") + "&access_token="
				+ user.getString("access_token");
		assertFalse(net.getSync(orders).contains("请先登录"));

		// the logout finds the session only through the cookie the login answer set
		assertEquals(200, post(PASSPORT, "_method", "DELETE")[0]);
		assertTrue(net.getSync(orders).contains("请先登录"));

		int[] status = new int[1];
		// An unresolvable host must still run the callback, with status 601.
		net.get("http://no-such-host.example/", (s, body) -> status[0] = s);
		waitFor(() -> status[0] != 0);
		assertEquals(601, status[0]);
	}

	@Test
	public void imageFetcherPutsAServedImageIntoItsView()
	{
		ImageView view = new ImageView(Application.getInstance());
		YingApplication.mFetcher.loadImage(HOST + "/img/poster_test.png", view);
		waitFor(() -> view.getDrawable() != null);
		// The drawable must be the served image, 120 px wide, and afterwards the fetcher must
		// report it cached.
		assertEquals(120, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
		assertTrue(YingApplication.mFetcher.hasImageCache(HOST + "/img/poster_test.png"));
	}

	@Test
	public void compositeTaskStoresTheConfig()
	{
		new CompositeDataTask().execute();
		waitFor(() -> !PreferencesUtils.getString("composite").isEmpty());
		assertTrue(PreferencesUtils.getString("composite").contains("\"splashbanner\""));
	}

	private static Object[] post(String url, String... kv)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		// kv alternates key and value; an odd length throws ArrayIndexOutOfBoundsException on the
		// last key.
		for (int i = 0; i < kv.length; i += 2)
		{
			params.put(kv[i], kv[i + 1]);
		}
		HttpRequester requester = new HttpRequester();
		requester.setParams(params);
		// answer[0] holds the boxed status and stays null until the callback runs, which waitFor
		// checks.
		Object[] answer = new Object[2];
		ServiceManager.getNetworkService().post(url, (status, body) -> {
			answer[0] = status;
			answer[1] = body;
		}, requester);
		waitFor(() -> answer[0] != null);
		return answer;
	}
}
