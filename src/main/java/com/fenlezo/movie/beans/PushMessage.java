/*
 * A serializable push message holding an id, a title, message text, an image link, extra data and
 * a numeric type. The type arrives as text and becomes an int when it is set, and toString yields
 * the id alone.
 */
package com.fenlezo.movie.beans;

import java.io.Serializable;

public class PushMessage implements Serializable {

    private String id;
    private String data;
    private String title;
    private String message;
    private String imgUrl;
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getType() {
        return type;
    }

    /**
     * The server sends the type as text; a value that is not a number becomes 0.
     */
    public void setType(String type) {
        try {
            // For example, "3" gives 3 and "3a" gives 0; null also ends up 0, because parseInt
            // throws NumberFormatException for null too.
            this.type = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            this.type = 0;
        }
    }

    /**
     * PushPolling keeps the shown messages by this text, so it is the id.
     */
    @Override
    public String toString() {
        // Returns null when no id was set.
        return id;
    }
}
