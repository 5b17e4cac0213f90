/*
 * A serializable offer record holding a title, an image, links, two prices, a discount, counts and
 * a source site. Every field goes through plain accessors with no checks, so values stay exactly
 * as set. Int fields start at 0 and String fields at null. A Movie holds one of these as its best
 * deal.
 */
package com.fenlezo.movie.beans;

import java.io.Serializable;

public class Deal implements Serializable {

    private String id;
    private String title;
    /**
     * Kept as raw text; no date parsing or expiry check happens in this class.
     */
    private String expire;
    /**
     * Stored as an int with no range check; it is not computed from price and priceOri, so callers
     * must set all three consistently.
     */
    private int disCount;
    private String url;
    private String image;
    /**
     * Paired with price below; both are whole ints, so a fractional amount cannot be held unless
     * the caller scales it first.
     */
    private int priceOri;
    private int price;
    private String extInfo;
    /**
     * A plain int code; no constants for it are defined here, so callers decide what each number
     * means.
     */
    private int type;
    private String from;
    private int count;
    private int siteType;
    private String dealUrl;
    private String note;
    private int sell;
    private int remain;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public int getDisCount() {
        return disCount;
    }

    public void setDisCount(int disCount) {
        this.disCount = disCount;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getPriceOri() {
        return priceOri;
    }

    public void setPriceOri(int priceOri) {
        this.priceOri = priceOri;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSiteType() {
        return siteType;
    }

    public void setSiteType(int siteType) {
        this.siteType = siteType;
    }

    public String getDealUrl() {
        return dealUrl;
    }

    public void setDealUrl(String dealUrl) {
        this.dealUrl = dealUrl;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setSell(int sell) {
        this.sell = sell;
    }

    public int getRemain() {
        return remain;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }
}
