/*
 * Holds a city's numeric id, display name and pinyin spelling; the fields are public, so callers
 * can also set them directly besides using setName.
 */
package com.fenlezo.movie.beans;

import java.io.Serializable;

public class City implements Serializable {

    public int id;
    public String name;
    public String pinyin;

    public City() {
    }

    /**
     * Leaves pinyin null, since this constructor does not take it.
     */
    public City(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }
}
