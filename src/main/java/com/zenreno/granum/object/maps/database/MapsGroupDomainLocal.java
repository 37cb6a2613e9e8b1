/*
 * Describes one group of a map as a plain bean with no base class, unlike the MapsDetailDomain
 * that holds it. It carries an id, a name, an enabled flag and three lists:
 * MapsGroupPointDomainLocal markers, MapsGroupLineDomainLocal lines and
 * MapsGroupMessageDomainLocal messages.
 */
package com.zenreno.granum.object.maps.database;

import java.util.List;

/**
 * A group (layer part) of a map with its points, lines and messages.
 */
public class MapsGroupDomainLocal {

    private Integer mapsStaticGroupID;
    private String mapsGroupName;
    /**
     * A Boolean wrapper, so it has three states; unboxing it into a boolean while it is still null
     * throws NullPointerException.
     */
    private Boolean enabled;
    /**
     * Like line and message, this list is stored by reference with no copy, and it is null rather
     * than empty until set.
     */
    private List<MapsGroupPointDomainLocal> point;
    private List<MapsGroupLineDomainLocal> line;
    private List<MapsGroupMessageDomainLocal> message;

    public Integer getMapsStaticGroupID() {
        return mapsStaticGroupID;
    }

    public void setMapsStaticGroupID(Integer mapsStaticGroupID) {
        this.mapsStaticGroupID = mapsStaticGroupID;
    }

    public String getMapsGroupName() {
        return mapsGroupName;
    }

    public void setMapsGroupName(String mapsGroupName) {
        this.mapsGroupName = mapsGroupName;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public List<MapsGroupPointDomainLocal> getPoint() {
        return point;
    }

    public void setPoint(List<MapsGroupPointDomainLocal> point) {
        this.point = point;
    }

    public List<MapsGroupLineDomainLocal> getLine() {
        return line;
    }

    public void setLine(List<MapsGroupLineDomainLocal> line) {
        this.line = line;
    }

    public List<MapsGroupMessageDomainLocal> getMessage() {
        return message;
    }

    public void setMessage(List<MapsGroupMessageDomainLocal> message) {
        this.message = message;
    }
}
