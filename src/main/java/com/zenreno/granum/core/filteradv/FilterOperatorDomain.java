/*
 * Data holder for one operator record: its ID, name, condition text, kind code, the attribute type
 * it applies to, a value-preparation code and an operator type ID.
 */
package com.zenreno.granum.core.filteradv;

/**
 * Klasa odzwierciedlajaca rekordy z tabeli filter_operator
 */
public class FilterOperatorDomain {

    private Integer filterOperatorID;
    private String name;
    private String condition;
    private Integer kind;
    private Integer attributeTypeFieldType; // Typ atrybutu dla którego jest operator
    private Integer prepareValue; // Kod wartosci przygotowania
    private Integer filterOperatorTypeID; // ID typu operatora


    public Integer getFilterOperatorID() {
        return filterOperatorID;
    }

    public void setFilterOperatorID( Integer filterOperatorID ) {
        this.filterOperatorID = filterOperatorID;
    }

    public String getName() {
        return name;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition( String condition ) {
        this.condition = condition;
    }

    /**
     * FilterUseDB reads the kind column of filter_operator as an operator code and names it
     * through FilterAdvUtils.getOperatorKindsName. That lookup gives null for any code missing
     * from getOperatorKinds.
     */
    public Integer getKind() {
        return kind;
    }

    public void setKind( Integer kind ) {
        this.kind = kind;
    }

    public Integer getAttributeTypeFieldType() {
        return attributeTypeFieldType;
    }

    public void setAttributeTypeFieldType( Integer attributeTypeFieldType ) {
        this.attributeTypeFieldType = attributeTypeFieldType;
    }

    public Integer getPrepareValue() {
        return prepareValue;
    }

    public void setPrepareValue( Integer prepareValue ) {
        this.prepareValue = prepareValue;
    }

    public Integer getFilterOperatorTypeID() {
        return filterOperatorTypeID;
    }

    /**
     * This setter is named setFilterOperatorType but fills filterOperatorTypeID, which
     * getFilterOperatorTypeID reads back.
     */
    public void setFilterOperatorType( Integer filterOperatorTypeID ) {
        this.filterOperatorTypeID = filterOperatorTypeID;
    }

}
