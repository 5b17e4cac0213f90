/*
 * A serializable schedule entry holding an id, a date, cinema and movie names, a day number, a
 * source, and the ShowTime slots for that entry. A Movie holds a list of these, and each one holds
 * its own ShowTime list.
 */
package com.fenlezo.movie.beans;

import java.io.Serializable;
import java.util.List;

public class Show implements Serializable {

    private int id;
    private String date;
    private String cinema;
    private String movie;
    private int day;
    private String src;
    /**
     * Null until setShowTimes is called; the setter keeps the caller's list itself.
     */
    private List<ShowTime> showTimes;

    public void setId(int id) {
        this.id = id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCinema(String cinema) {
        this.cinema = cinema;
    }

    public void setMovie(String movie) {
        this.movie = movie;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public List<ShowTime> getShowTimes() {
        return showTimes;
    }

    public void setShowTimes(List<ShowTime> showTimes) {
        this.showTimes = showTimes;
    }
}
