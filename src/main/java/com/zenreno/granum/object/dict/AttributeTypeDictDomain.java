/*
 * Mutable bean for one attribute type. It holds a key, name, field type code, status and a nested
 * list of selectable values, kept exactly as set.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.domain.DomainBase;

/**
 * One attribute type with its field type and, for dictionary types, its selectable values.
 */
public class AttributeTypeDictDomain extends DomainBase {

    private Integer attributeTypeID;
    private String name;
    /**
     * A plain code; nothing here links its value to whether dictionary is filled.
     */
    private Integer fieldType;
    private Integer status;
    /**
     * The setter and getter hand over the same list reference, so edits through either side show
     * here. It is null until set, so check it before iterating.
     */
    private java.util.List<AttributeTypeDictionaryDictDomain> dictionary;

    public Integer getAttributeTypeID() {
        return attributeTypeID;
    }

    public void setAttributeTypeID(Integer attributeTypeID) {
        this.attributeTypeID = attributeTypeID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getFieldType() {
        return fieldType;
    }

    public void setFieldType(Integer fieldType) {
        this.fieldType = fieldType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public java.util.List<AttributeTypeDictionaryDictDomain> getDictionary() {
        return dictionary;
    }

    public void setDictionary(java.util.List<AttributeTypeDictionaryDictDomain> dictionary) {
        this.dictionary = dictionary;
    }

}
