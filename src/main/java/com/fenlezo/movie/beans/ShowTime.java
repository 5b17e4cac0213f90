/*
 * A serializable single showing, holding its time text, price, hall number and hall name, sequence
 * number, language, source and show type. Show keeps a list of these.
 */
package com.fenlezo.movie.beans;

import java.io.Serializable;

public class ShowTime implements Serializable {

    private String time;
    /**
     * A whole-number int, so any fractional amount must be scaled by the caller before it is
     * stored.
     */
    private int price;
    /**
     * The hall is held both as this int and as hallName; the two are set separately, and nothing
     * keeps them in step.
     */
    private int hall;
    private String showSeqNo;
    private String hallName;
    private String lang;
    private String src;
    private String showType;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setHall(int hall) {
        this.hall = hall;
    }

    public String getShowSeqNo() {
        return showSeqNo;
    }

    public void setShowSeqNo(String showSeqNo) {
        this.showSeqNo = showSeqNo;
    }

    public String getHallName() {
        return hallName;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }
}
