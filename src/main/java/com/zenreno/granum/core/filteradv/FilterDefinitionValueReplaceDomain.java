/*
 * Plain holder with no logic; the ID and both values stay null until set.
 */
package com.zenreno.granum.core.filteradv;

/**
 * Klasa reprezentujaca elementy z filter_definition_value_replace: a filter value and the value it is replaced by.
 */
public class FilterDefinitionValueReplaceDomain {

    private Integer filterDefinitionValueReplaceID;
    /**
     * Both the original value and its replacement are held as text, whatever the type of the
     * filter they belong to.
     */
    private String valueFrom;
    private String valueTo;

    public Integer getFilterDefinitionValueReplaceID() {
        return filterDefinitionValueReplaceID;
    }

    public void setFilterDefinitionValueReplaceID(Integer filterDefinitionValueReplaceID) {
        this.filterDefinitionValueReplaceID = filterDefinitionValueReplaceID;
    }

    public String getValueFrom() {
        return valueFrom;
    }

    public void setValueFrom(String valueFrom) {
        this.valueFrom = valueFrom;
    }

    public String getValueTo() {
        return valueTo;
    }

    public void setValueTo(String valueTo) {
        this.valueTo = valueTo;
    }

}
