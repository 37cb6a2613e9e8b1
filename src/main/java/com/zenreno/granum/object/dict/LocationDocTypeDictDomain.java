/*
 * Mutable bean for one location document type. It holds an integer key, a name, a direction code
 * and a status code, stored as given with no validation.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.domain.DomainBase;

/**
 * One location document type and its direction.
 */
public class LocationDocTypeDictDomain extends DomainBase {

    private Integer locationDocumentTypeID;
    private String name;
    /**
     * A plain Integer code; this class does not restrict it to any set of values or interpret it.
     */
    private Integer direction;
    /**
     * Kept separate from direction; the two codes are independent here.
     */
    private Integer status;

    public Integer getLocationDocumentTypeID() {
        return locationDocumentTypeID;
    }

    public void setLocationDocumentTypeID(Integer locationDocumentTypeID) {
        this.locationDocumentTypeID = locationDocumentTypeID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getDirection() {
        return direction;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
