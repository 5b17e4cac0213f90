/*
 * Serializable holder for one app entry, with where to fetch its icon and package plus its
 * descriptive text fields. Every field can be set, but only the icon URL, app URL and name have
 * getters here.
 */
package com.fenlezo.movie.beans;

import java.io.Serializable;

public class AppVouch implements Serializable {

    /**
     * All fields are Strings, so serializing the object needs no extra work from nested types.
     */
    private String iconUrl;
    private String appUrl;
    private String version;
    private String vendor;
    private String name;
    private String size;
    private String summary;
    private String description;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
