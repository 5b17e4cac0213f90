/*
 * Serializable record for one cinema: identity and location, contact text, a distance, deal data
 * and the movies it shows, all reached through getters and setters. Nested Deal and Movie objects
 * are serialized with it, so if they are not Serializable, writing a Cinema with them set throws
 * NotSerializableException.
 */
package com.fenlezo.movie.beans;

import java.io.Serializable;
import java.util.List;

public class Cinema implements Serializable {

    private int id;
    private String title;
    /**
     * cityID and city have setters only.
     */
    private int cityID;
    private String city;
    private String guide;
    private String address;
    private String tel;
    /**
     * Kept as a whole number; its unit is not fixed here.
     */
    private int distance;
    /**
     * Only a setter exists, so this single deal cannot be read back through an accessor, unlike
     * the dealInfo list.
     */
    private Deal bestDeal;
    private List<Deal> dealInfo;
    private int dealTypes;
    private double lat;
    private double lng;
    /**
     * Accessor names keep the underscore spellings, as isIs_favorite and getIs_seating show, so
     * code that matches bean properties sees those names.
     */
    private boolean is_favorite;
    /**
     * is_seating and remain_shows are ints, not booleans, so callers test their numeric values.
     */
    private int is_seating;
    private int remain_shows;
    /**
     * movies holds a list while movie holds one Movie. The two are set independently, and nothing
     * here keeps them in step.
     */
    private List<Movie> movies;
    private Movie movie;
    private int buy;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCityID(int cityID) {
        this.cityID = cityID;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getGuide() {
        return guide;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setBestDeal(Deal bestDeal) {
        this.bestDeal = bestDeal;
    }

    public List<Deal> getDealInfo() {
        return dealInfo;
    }

    public void setDealInfo(List<Deal> dealInfo) {
        this.dealInfo = dealInfo;
    }

    public void setDealTypes(int dealTypes) {
        this.dealTypes = dealTypes;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public int getIs_seating() {
        return is_seating;
    }

    public void setIs_seating(int is_seating) {
        this.is_seating = is_seating;
    }

    public int getRemain_shows() {
        return remain_shows;
    }

    public void setRemain_shows(int remain_shows) {
        this.remain_shows = remain_shows;
    }

    public List<Movie> getMovies() {
        return movies;
    }

    public void setMovies(List<Movie> movies) {
        this.movies = movies;
    }

    public Movie getMovie() {
        return movie;
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
    }

    public int getBuy() {
        return buy;
    }

    public void setBuy(int buy) {
        this.buy = buy;
    }
}
