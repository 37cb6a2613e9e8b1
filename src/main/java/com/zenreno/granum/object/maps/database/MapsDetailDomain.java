/*
 * Holds one map as a mutable bean extending DomainBase: an id, an internal name, a type code and
 * the ordered list of its groups. Each group is a MapsGroupDomainLocal, which in turn carries
 * points, lines and messages; every field stays null until its setter runs.
 */
package com.zenreno.granum.object.maps.database;

import com.zenreno.granum.core.domain.DomainBase;
import java.util.ArrayList;

/**
 * A map layer: type 0 is read from the static tables, any other from the functions of
 * maps_dynamic.
 */
public class MapsDetailDomain extends DomainBase {

    private Integer mapsID;
    private String internalName;
    private Integer mapsType;
    /**
     * The getter returns this same list and the setter keeps the caller's list without copying it,
     * so a change made on either side shows on both.
     */
    private ArrayList<MapsGroupDomainLocal> group;

    public Integer getMapsID() {
        return mapsID;
    }

    public void setMapsID(Integer mapsID) {
        this.mapsID = mapsID;
    }

    public String getInternalName() {
        return internalName;
    }

    public void setInternalName(String internalName) {
        this.internalName = internalName;
    }

    public Integer getMapsType() {
        return mapsType;
    }

    public void setMapsType(Integer mapsType) {
        this.mapsType = mapsType;
    }

    public ArrayList<MapsGroupDomainLocal> getGroup() {
        return group;
    }

    public void setGroup(ArrayList<MapsGroupDomainLocal> group) {
        this.group = group;
    }
}
