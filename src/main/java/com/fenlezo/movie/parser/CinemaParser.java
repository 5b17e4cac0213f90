/*
 * Builds Cinema beans from API JSON: getCinemaList takes an array, getCinemaDeal takes a single
 * object, and both fill each bean through setCinemaAttribute. That method copies only the keys
 * that are present and hands nested deals to DealParser and nested movies to MovieParser. A
 * JSONException from any nested value travels back up, so the entry point returns null instead of
 * a partial result.
 */
package com.fenlezo.movie.parser;

import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.beans.Cinema;
import com.fenlezo.movie.beans.Deal;
import com.fenlezo.movie.beans.Movie;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CinemaParser {

    /**
     * Null for text that StringUtil.isEmpty rejects or for a parse error anywhere in the array;
     * otherwise one Cinema per element, in array order.
     */
    public static List<Cinema> getCinemaList(String jsonString) {
        List<Cinema> cinemaList = null;
        if (StringUtil.isEmpty(jsonString)) {
            return cinemaList;
        }
        try {
            JSONArray cinemaArr = new JSONArray(jsonString);
            cinemaList = new ArrayList<Cinema>();
            for (int i = 0; i < cinemaArr.length(); i++) {
                JSONObject cinemaJson = cinemaArr.getJSONObject(i);
                Cinema mCinema = new Cinema();
                setCinemaAttribute(cinemaJson, mCinema);
                cinemaList.add(mCinema);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Discards the cinemas already parsed so callers never get a partial list.
            cinemaList = null;
        }
        return cinemaList;
    }

    public static Cinema getCinemaDeal(String jsonString) {
        Cinema cinema = null;
        if (StringUtil.isEmpty(jsonString)) {
            return null;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                cinema = new Cinema();
                setCinemaAttribute(jsonObject, cinema);
            } catch (JSONException e) {
                e.printStackTrace();
                cinema = null;
            }
        }
        return cinema;
    }

    /**
     * An absent key leaves the bean's current value untouched, and a null json does nothing, but a
     * non-null json needs a non-null cinema. A non-numeric id, cityid or distance reads as 0. The
     * nested bestdeal, movies and movie values use strict getters and throw when they are not
     * objects or arrays.
     */
    public static void setCinemaAttribute(JSONObject json, Cinema cinema) throws JSONException {
        if (json != null) {

            if (json.has("id")) {
                cinema.setId(json.optInt("id"));
            }
            if (json.has("title")) {
                // Titles are trimmed; no other text field is.
                cinema.setTitle(json.optString("title").trim());
            }
            if (json.has("cityid")) {
                cinema.setCityID(json.optInt("cityid"));
            }
            if (json.has("city")) {
                cinema.setCity(json.optString("city"));
            }
            if (json.has("guide")) {
                cinema.setGuide(json.optString("guide"));
            }
            if (json.has("address")) {
                cinema.setAddress(json.optString("address"));
            }
            if (json.has("tel")) {
                cinema.setTel(json.optString("tel"));
            }
            if (json.has("distance")) {
                cinema.setDistance(json.optInt("distance"));
            }
            if (json.has("bestdeal")) {
                Deal bestDeal = new Deal();
                // A bestdeal value that is not an object throws and fails the whole cinema; this
                // lowercase key differs from the bestDeal key that MovieParser reads.
                DealParser.setDealAttribute(json.getJSONObject("bestdeal"), bestDeal);
                cinema.setBestDeal(bestDeal);
            }
            if (json.has("dealInfo")) {
                // The value is read as text and parsed again by DealParser.getDealList, which
                // returns null instead of throwing when that text is empty or is not a deal array.
                List<Deal> dealList = DealParser.getDealList(json.getString("dealInfo"));
                cinema.setDealInfo(dealList);
            }
            if (json.has("dealtypes")) {
                cinema.setDealTypes(json.optInt("dealtypes"));
            }

            if (json.has("lat")) {
                cinema.setLat(json.optDouble("lat"));
            }

            if (json.has("lng")) {
                cinema.setLng(json.optDouble("lng"));
            }
            if (json.has("is_favorite")) {
                // is_favorite is read as a boolean, while is_seating and isbuy are int flags.
                cinema.setIs_favorite(json.optBoolean("is_favorite"));
            }
            if (json.has("is_seating")) {
                cinema.setIs_seating(json.optInt("is_seating"));
            }
            if (json.has("remain_shows")) {
                cinema.setRemain_shows(json.optInt("remain_shows"));
            }

            if (json.has("movies")) {
                List<Movie> movies = new ArrayList<Movie>();
                // Each element must be an object, which MovieParser fills in place.
                JSONArray movieJson = json.getJSONArray("movies");
                for (int i = 0; i < movieJson.length(); i++) {
                    Movie movie = new Movie();
                    MovieParser.setMovieAttribute(movieJson.getJSONObject(i), movie);
                    movies.add(movie);
                }
                cinema.setMovies(movies);
            }
            if (json.has("isbuy")) {
                cinema.setBuy(json.optInt("isbuy"));
            }

            if (json.has("movie")) {
                Movie movie = new Movie();
                JSONObject jsonObject = json.getJSONObject("movie");
                MovieParser.setMovieAttribute(jsonObject, movie);
                cinema.setMovie(movie);
            }
        }
    }
}
