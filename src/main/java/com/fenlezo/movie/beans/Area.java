/*
 * Serializable tree node for a region. id and name are public fields, and subArea holds child
 * Areas of the same type, so a whole hierarchy serializes together.
 */
package com.fenlezo.movie.beans;

import java.io.Serializable;
import java.util.List;

public class Area implements Serializable {

    public int id;
    public String name;
    /**
     * Stays null until setSubArea is called.
     */
    private List<Area> subArea;

    public String getName() {
        return name;
    }

    public List<Area> getSubArea() {
        return subArea;
    }

    public void setSubArea(List<Area> subArea) {
        this.subArea = subArea;
    }
}
