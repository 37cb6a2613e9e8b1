/*
 * Describes one vertex of a line as a mutable bean with no logic. It holds BigDecimal latitude and
 * longitude, a MapsAdressDomain address, and marker, label, popup and icon settings. Its fields
 * match MapsGroupPointDomainLocal, with the showMarker flag added.
 */
package com.zenreno.granum.object.maps.database;

import com.zenreno.granum.object.maps.geocoding.MapsAdressDomain;
import java.math.BigDecimal;

/**
 * A point of a line on a map, with its marker, label, popup and icon.
 */
public class MapsGroupLinePointDomainLocal {

    private Integer mapsStaticLinePointID;
    /**
     * BigDecimal can hold a decimal coordinate such as 52.2297 exactly, which a double cannot; no
     * range check is made on either coordinate.
     */
    private BigDecimal latitude;
    private BigDecimal longitude;
    private MapsAdressDomain mapAdress;
    /**
     * This Boolean and labelAlwaysShow may be null, and unboxing a null into a boolean throws
     * NullPointerException.
     */
    private Boolean showMarker;
    private Boolean labelAlwaysShow;
    private String labelText;
    /**
     * popupOpen is a String rather than a Boolean, so this class does not restrict or check the
     * values it takes.
     */
    private String popupOpen;
    private String popupText;
    private String iconName;
    /**
     * Icon size is two separate Integers, height first; either may be null, and nothing here
     * checks that they are positive.
     */
    private Integer iconHeight;
    private Integer iconWidth;

    public Integer getMapsStaticLinePointID() {
        return mapsStaticLinePointID;
    }

    public void setMapsStaticLinePointID(Integer mapsStaticLinePointID) {
        this.mapsStaticLinePointID = mapsStaticLinePointID;
    }

    public BigDecimal getLatitude() {
        return latitude;
    }

    public void setLatitude(BigDecimal latitude) {
        this.latitude = latitude;
    }

    public BigDecimal getLongitude() {
        return longitude;
    }

    public void setLongitude(BigDecimal longitude) {
        this.longitude = longitude;
    }

    public MapsAdressDomain getMapAdress() {
        return mapAdress;
    }

    public void setMapAdress(MapsAdressDomain mapAdress) {
        this.mapAdress = mapAdress;
    }

    public Boolean getShowMarker() {
        return showMarker;
    }

    public void setShowMarker(Boolean showMarker) {
        this.showMarker = showMarker;
    }

    public Boolean getLabelAlwaysShow() {
        return labelAlwaysShow;
    }

    public void setLabelAlwaysShow(Boolean labelAlwaysShow) {
        this.labelAlwaysShow = labelAlwaysShow;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public String getPopupOpen() {
        return popupOpen;
    }

    public void setPopupOpen(String popupOpen) {
        this.popupOpen = popupOpen;
    }

    public String getPopupText() {
        return popupText;
    }

    public void setPopupText(String popupText) {
        this.popupText = popupText;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public Integer getIconHeight() {
        return iconHeight;
    }

    public void setIconHeight(Integer iconHeight) {
        this.iconHeight = iconHeight;
    }

    public Integer getIconWidth() {
        return iconWidth;
    }

    public void setIconWidth(Integer iconWidth) {
        this.iconWidth = iconWidth;
    }
}
