/*
 * Serializable banner record whose action field holds one of the BANNER_ACTION codes 0 to 4,
 * beside a title, two image strings and a data string.
 */
package com.fenlezo.movie.beans;

import java.io.Serializable;

public class Banner implements Serializable{

    public static final int BANNER_ACTION_URL = 0;
    public static final int BANNER_ACTION_TICKET_DETAIL = 1;
    public static final int BANNER_ACTION_MOVIE_DETAIL = 2;
    public static final int BANNER_ACTION_CINEMA_DETAIL = 3;
    public static final int BANNER_ACTION_CINEMA_TICKETS = 4;

    public int action;
    public String title, smallImg, largeImg, data;

}
