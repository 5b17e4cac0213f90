/*
 * Fetches a configuration JSON in the background for the current partner id and city id. On the
 * main thread it caches any non-empty response under the preference key "composite". It then
 * passes the result to contentResult; the result is null after a network exception.
 */
package com.fenlezo.movie.task;

import android.os.AsyncTask;

import com.fenlezo.android.framework.Config;
import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.conf.Settings;
import com.fenlezo.movie.utils.PreferencesUtils;

public class CompositeDataTask extends AsyncTask<Void, Void, String>{

	@Override
	protected String doInBackground(Void... params) {
		return getCompositeData();
	}

	@Override
	protected void onPostExecute(String result) {
		if(!StringUtil.isEmpty(result)){
			PreferencesUtils.putString("composite", result);
		}
		
		contentResult(result);
	}

	private String getCompositeData() {
		String json = null;
		String url = "http://m.api.movieapp.example/api/checkconfig/v3?product=ying800&platform=android";
		url += "&trackid=" + Config.PARTNER_ID;
		url += "&cityid=" + Settings.getCityId();
		try {
			json = ServiceManager.getNetworkService().getSync(
					url, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return json;
	}

	/**
	 * Empty hook that runs after caching; a subclass overrides it to use the response.
	 */
	public void contentResult(String result){
		
	}
	
}
