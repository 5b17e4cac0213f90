/*
 * Groups a movie's shows into lists keyed "td", "tm" and "dat" for days 0, 1 and 2, and always
 * returns a "td" entry.
 */
package com.fenlezo.movie.ui.modou;

import com.fenlezo.movie.beans.Movie;
import com.fenlezo.movie.beans.Show;
import com.fenlezo.movie.beans.ShowTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MovieUtils {
	private static final int FEATURE_TD = 0; // 今天
	private static final int FEATURE_TM = 1; // 明天
	private static final int FEATURE_DAT = 2; // 后天

	/**
	 * 按天解析电影的放映时间，今天没有场次时填入占位时间
	 */
	public static Map<String, List<ShowTime>> parseShowTime(Movie movie) {
		List<Show> shows = movie.getShowTimes();
		Map<String, List<ShowTime>> showTimeMap = new HashMap<String, List<ShowTime>>();
		for (Show show : shows) {
			String day = "";
			// A day outside 0..2 leaves the key empty. A later show with the same day replaces the
			// earlier list.
			switch (show.getDay()) {
			case FEATURE_TD:
				day = "td";
				break;
			case FEATURE_TM:
				day = "tm";
				break;
			case FEATURE_DAT:
				day = "dat";
				break;
			}
			showTimeMap.put(day, show.getShowTimes());
		}
		// When there are no shows today, a single ShowTime of "--:--" is filled in, so reading
		// "td" never gives null.
		if (showTimeMap.get("td") == null) {
			List<ShowTime> tdTime = new ArrayList<ShowTime>();
			ShowTime st = new ShowTime();
			st.setTime("--:--");
			tdTime.add(st);
			showTimeMap.put("td", tdTime);
		}
		return showTimeMap;
	}
}
