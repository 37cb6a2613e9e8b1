/*
 * Holds one attribute value tied to a master object. A copy constructor duplicates all six fields,
 * and the subclass for companies builds on this class.
 */
package com.zenreno.granum.object.attribute.domain;

import com.zenreno.granum.core.domain.DomainBase;

/**
 * One attribute value of an object: the attribute, its type and field type, the owning object and the value.
 */
public class AttributeBasicDomain extends DomainBase {

    private Integer attributeID;
    private Integer attributeTypeID;
    private Integer fieldType;
    private Integer masterObjectID;
    private String name;
    /**
     * Held as text whatever fieldType says, so any conversion happens outside this class.
     */
    private String value;

    /**
     * Needed because declaring the copy constructor removes the implicit no-argument one that bean
     * binding uses.
     */
    public AttributeBasicDomain() {
    }

    /**
     * Copies the given entry; a null source gives an empty entry.
     */
    public AttributeBasicDomain(AttributeBasicDomain source) {
        if (source != null) {
            // Copies only these six fields; whatever DomainBase holds comes from its own
            // no-argument constructor. The fields are Integer or String, so the copy shares no
            // value that can change. A field added to this class is lost in copies unless it is
            // added here as well.
            this.attributeID = source.attributeID;
            this.attributeTypeID = source.attributeTypeID;
            this.fieldType = source.fieldType;
            this.masterObjectID = source.masterObjectID;
            this.name = source.name;
            this.value = source.value;
        }
    }

    public Integer getAttributeID() {
        return attributeID;
    }

    public void setAttributeID(Integer attributeID) {
        this.attributeID = attributeID;
    }

    public Integer getAttributeTypeID() {
        return attributeTypeID;
    }

    public void setAttributeTypeID(Integer attributeTypeID) {
        this.attributeTypeID = attributeTypeID;
    }

    public Integer getFieldType() {
        return fieldType;
    }

    public void setFieldType(Integer fieldType) {
        this.fieldType = fieldType;
    }

    public Integer getMasterObjectID() {
        return masterObjectID;
    }

    public void setMasterObjectID(Integer masterObjectID) {
        this.masterObjectID = masterObjectID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
