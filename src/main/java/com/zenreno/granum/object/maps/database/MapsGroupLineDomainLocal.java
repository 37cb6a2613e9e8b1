/*
 * Holds one line of a map group: an id, a colour string and the ordered list of
 * MapsGroupLinePointDomainLocal vertices, all set through plain accessors.
 */
package com.zenreno.granum.object.maps.database;

import java.util.List;

/**
 * A line of a map group: its colour and points.
 */
public class MapsGroupLineDomainLocal {

    private Integer mapsStaticLineID;
    private String color;
    /**
     * Stored by reference and null until set, so code that walks the vertices must check it first.
     */
    private List<MapsGroupLinePointDomainLocal> point;

    public Integer getMapsStaticLineID() {
        return mapsStaticLineID;
    }

    public void setMapsStaticLineID(Integer mapsStaticLineID) {
        this.mapsStaticLineID = mapsStaticLineID;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public List<MapsGroupLinePointDomainLocal> getPoint() {
        return point;
    }

    public void setPoint(List<MapsGroupLinePointDomainLocal> point) {
        this.point = point;
    }
}
