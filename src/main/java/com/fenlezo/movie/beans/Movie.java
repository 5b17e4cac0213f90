/*
 * A serializable movie record holding display text, images, stills, a video link, counts, a best
 * Deal and a list of Show entries. The schedule nests three levels: a Movie holds Shows, and each
 * Show holds ShowTime entries, so one Movie object carries its whole schedule when serialized or
 * passed along. Apart from rating, which starts at "0", fields begin at Java defaults: null for
 * objects, 0 for numbers and false for flags.
 */
package com.fenlezo.movie.beans;

import java.io.Serializable;
import java.util.List;

public class Movie implements Serializable {

    private int id;
    private String title;
    private String image;
    private String smallImage;
    private String director;
    private String actors;
    private String duration;
    private String type;
    /**
     * Its accessors are spelled getmAbstract and setmAbstract, so callers and any property mapping
     * must use that exact spelling.
     */
    private String mAbstract;
    private String pubDate;
    private String comment;
    /**
     * Starts as "0" rather than null, so getRating returns a value even when no rating was set,
     * unless null is passed to setRating.
     */
    private String rating = "0";
    /**
     * Null when no deal was set; getBestDeal returns it as is.
     */
    private Deal bestDeal;
    private boolean is_seating;
    /**
     * Each Show here carries its own list of ShowTime entries; setShowTimes keeps the passed list
     * itself, so later changes to that list show through getShowTimes.
     */
    private List<Show> showTimes;
    private int priority;
    private int popularity;
    private int coming;
    /**
     * totalCinemas and totalShows are stored as given and not derived from showTimes, so they can
     * differ from what the list holds.
     */
    private int totalCinemas;
    private int totalShows;
    private int expect;
    private String bigStills;
    private String smallStills;
    private String videoUrl;
    /**
     * The banner flag, data text and action code are set independently; nothing here keeps them
     * consistent with one another.
     */
    private boolean banner;
    private String data;
    private int action;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getActors() {
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getmAbstract() {
        return mAbstract;
    }

    public void setmAbstract(String mAbstract) {
        this.mAbstract = mAbstract;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public Deal getBestDeal() {
        return bestDeal;
    }

    public void setBestDeal(Deal bestDeal) {
        this.bestDeal = bestDeal;
    }

    public void setIs_seating(boolean is_seating) {
        this.is_seating = is_seating;
    }

    public List<Show> getShowTimes() {
        return showTimes;
    }

    public void setShowTimes(List<Show> showTimes) {
        this.showTimes = showTimes;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }

    public int getComing() {
        return coming;
    }

    public void setComing(int coming) {
        this.coming = coming;
    }

    public int getTotalCinemas() {
        return totalCinemas;
    }

    public void setTotalCinemas(int totalCinemas) {
        this.totalCinemas = totalCinemas;
    }

    public int getTotalShows() {
        return totalShows;
    }

    public void setTotalShows(int totalShows) {
        this.totalShows = totalShows;
    }

    public int getExpect() {
        return expect;
    }

    public void setExpect(int expect) {
        this.expect = expect;
    }

    public String getBigStills() {
        return bigStills;
    }

    public void setBigStills(String bigStills) {
        this.bigStills = bigStills;
    }

    public String getSmallStills() {
        return smallStills;
    }

    public void setSmallStills(String smallStills) {
        this.smallStills = smallStills;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public boolean isBanner() {
        return banner;
    }

    public void setBanner(boolean banner) {
        this.banner = banner;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
