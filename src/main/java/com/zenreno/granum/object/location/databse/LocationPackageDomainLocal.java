/*
 * Holds seven independent lists of strings, four named packagePlace and three named
 * packagePlaceSoc, with a getter and a setter for each and no other logic. Each list is null until
 * its setter is called.
 */
package com.zenreno.granum.object.location.databse;

import java.util.List;

public class LocationPackageDomainLocal {
    private List<String> packagePlaceIn;
    private List<String> packagePlaceOut;
    private List<String> packagePlaceTo;
    private List<String> packagePlaceFrom;
    private List<String> packagePlaceSocFrom;
    private List<String> packagePlaceSocTo;
    private List<String> packagePlaceSocOut;

    public List<String> getPackagePlaceIn() {
        return packagePlaceIn;
    }

    /**
     * The setter keeps the caller's list itself, so later changes to that list show through the
     * getter; the six other pairs behave the same way.
     */
    public void setPackagePlaceIn(List<String> packagePlaceIn) {
        this.packagePlaceIn = packagePlaceIn;
    }

    public List<String> getPackagePlaceOut() {
        return packagePlaceOut;
    }

    public void setPackagePlaceOut(List<String> packagePlaceOut) {
        this.packagePlaceOut = packagePlaceOut;
    }

    public List<String> getPackagePlaceTo() {
        return packagePlaceTo;
    }

    public void setPackagePlaceTo(List<String> packagePlaceTo) {
        this.packagePlaceTo = packagePlaceTo;
    }

    public List<String> getPackagePlaceFrom() {
        return packagePlaceFrom;
    }

    public void setPackagePlaceFrom(List<String> packagePlaceFrom) {
        this.packagePlaceFrom = packagePlaceFrom;
    }

    public List<String> getPackagePlaceSocFrom() {
        return packagePlaceSocFrom;
    }

    public void setPackagePlaceSocFrom(List<String> packagePlaceSocFrom) {
        this.packagePlaceSocFrom = packagePlaceSocFrom;
    }

    public List<String> getPackagePlaceSocTo() {
        return packagePlaceSocTo;
    }

    public void setPackagePlaceSocTo(List<String> packagePlaceSocTo) {
        this.packagePlaceSocTo = packagePlaceSocTo;
    }

    public List<String> getPackagePlaceSocOut() {
        return packagePlaceSocOut;
    }

    public void setPackagePlaceSocOut(List<String> packagePlaceSocOut) {
        this.packagePlaceSocOut = packagePlaceSocOut;
    }
}
