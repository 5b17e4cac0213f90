/*
 * Builds Movie beans from API JSON: getMovieList handles an array, getMovie handles one object,
 * and both use setMovieAttribute, which CinemaParser also calls for the movies nested in a cinema.
 * The filler copies only the keys that are present and uses lenient opt getters for plain fields.
 * It passes the best deal to DealParser and the showtimes text to ShowParser. A strict failure in
 * a nested deal makes the entry point return null.
 */
package com.fenlezo.movie.parser;

import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.beans.Deal;
import com.fenlezo.movie.beans.Movie;
import com.fenlezo.movie.beans.Show;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieParser {
    /**
     * Null for empty text or any parse error, discarding the movies already built.
     */
    public static List<Movie> getMovieList(String jsonString) {
        List<Movie> movieList = null;
        if (StringUtil.isEmpty(jsonString)) {
            return movieList;
        }
        try {
            JSONArray movieArr = new JSONArray(jsonString);
            movieList = new ArrayList<Movie>();
            for (int i = 0; i < movieArr.length(); i++) {
                JSONObject movieJson = movieArr.getJSONObject(i);
                Movie mMovie = new Movie();
                setMovieAttribute(movieJson, mMovie);
                movieList.add(mMovie);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            movieList = null;
        }
        return movieList;
    }

    /**
     * Skips the empty check but catches every Exception, so null, empty or malformed text all
     * yield null.
     */
    public static Movie getMovie(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject != null) {
                Movie movie = new Movie();
                setMovieAttribute(jsonObject, movie);
                return movie;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Absent keys leave the bean's current value; a non-numeric id, priority or other int field
     * reads as 0.
     */
    public static void setMovieAttribute(JSONObject json, Movie movie) throws JSONException {
        if (json != null) {
            if (json.has("id")) {
                movie.setId(json.optInt("id"));
            }
            if (json.has("title")) {
                movie.setTitle(json.optString("title"));
            }
            if (json.has("image")) {
                movie.setImage(json.optString("image"));
            }
            if (json.has("director")) {
                movie.setDirector(json.optString("director"));
            }
            if (json.has("actors")) {
                movie.setActors(json.optString("actors"));
            }
            if (json.has("duration")) {
                movie.setDuration(json.optString("duration"));
            }
            if (json.has("type")) {
                movie.setType(json.optString("type"));
            }
            if (json.has("abstract")) {
                movie.setmAbstract(json.optString("abstract"));
            }
            if (json.has("pubdate")) {
                movie.setPubDate(json.optString("pubdate"));
            }
            if (json.has("comment")) {
                movie.setComment(json.optString("comment"));
            }

            if (json.has("bestDeal")) {
                Deal bestDeal = new Deal();
                // This key is camelCase bestDeal, unlike the lowercase key in cinema JSON; a value
                // that is not an object throws and fails the whole movie.
                DealParser.setDealAttribute(json.getJSONObject("bestDeal"), bestDeal);
                movie.setBestDeal(bestDeal);
            }

            // The screens parse the rating as a float: a non-numeric one reads as 0, as a missing one does.
            if (json.has("rating")) {
                // Stored as the decimal text of a double, so 8.5 stays "8.5", 8 becomes "8.0" and
                // a non-numeric value becomes "0.0".
                movie.setRating(String.valueOf(json.optDouble("rating", 0)));
            }
            if (json.has("is_seating")) {
                // Read as a boolean here, while CinemaParser reads the same key as an int.
                movie.setIs_seating(json.optBoolean("is_seating"));
            }
            if (json.has("showtimes")) {
                // The showtimes value is read as text and parsed again by ShowParser.getShowList.
                List<Show> showList = ShowParser.getShowList(json.getString("showtimes"));
                movie.setShowTimes(showList);
            }
            if (json.has("priority")) {
                movie.setPriority(json.optInt("priority"));
            }
            if (json.has("popularity")) {
                movie.setPopularity(json.optInt("popularity"));
            }
            if (json.has("iscoming")) {
                // iscoming is an int flag, not a boolean.
                movie.setComing(json.optInt("iscoming"));
            }
            if (json.has("totalcinemas")) {
                movie.setTotalCinemas(json.optInt("totalcinemas"));
            }
            if (json.has("totalshows")) {
                movie.setTotalShows(json.optInt("totalshows"));
            }
            if (json.has("expect")) {
                movie.setExpect(json.optInt("expect"));
            }
            // Both still fields stay raw strings; no splitting happens here.
            if (json.has("bigstills")) {
                movie.setBigStills(json.optString("bigstills"));
            }
            if (json.has("videourl")) {
                movie.setVideoUrl(json.optString("videourl"));
            }
            if (json.has("smallstills")) {
                movie.setSmallStills(json.optString("smallstills"));
            }
            if (json.has("smallimage")) {
                movie.setSmallImage(json.optString("smallimage"));
            }
        }
    }
}
