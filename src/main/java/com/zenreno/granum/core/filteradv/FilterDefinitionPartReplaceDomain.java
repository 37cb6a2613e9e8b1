/*
 * Data holder for one replacement entry of a filter definition part: its replace string, SQL
 * field, default replacement, content and multi-replace flag, plus the FilterOperatorDomain items
 * attached to it.
 */
package com.zenreno.granum.core.filteradv;

import java.util.ArrayList;
import java.util.List;

/**
 * Klasa reprezentujaca elementy z filter_definition_part_replace
 */
public class FilterDefinitionPartReplaceDomain  {

    private Integer filterDefinitionPartReplaceID;
    private String replaceStr;
    private String fieldSql;
    private String defaultReplace;
    private String replaceContent;
    private Integer multiReplace;

    /**
     * The getter is spelled getFilterdefinitionPartReplaceID and the setter
     * setFilterDefinitionPartReplaceID. Code that finds accessors by name must use each spelling
     * as written.
     */
    public Integer getFilterdefinitionPartReplaceID() {
        return filterDefinitionPartReplaceID;
    }

    public void setFilterDefinitionPartReplaceID( Integer filterdefinitionPartReplaceID ) {
        this.filterDefinitionPartReplaceID = filterdefinitionPartReplaceID;
    }

    public String getReplaceStr() {
        return replaceStr;
    }

    public void setReplaceStr( String replaceStr ) {
        this.replaceStr = replaceStr;
    }

    public String getFieldSql() {
        return fieldSql;
    }

    public void setFieldSql( String fieldSql ) {
        this.fieldSql = fieldSql;
    }

    public String getDefaultReplace() {
        return defaultReplace;
    }

    public void setDefaultReplace( String defaultReplace ) {
        this.defaultReplace = defaultReplace;
    }

    public String getReplaceContent() {
        return replaceContent;
    }

    public void setReplaceContent( String replaceContent ) {
        this.replaceContent = replaceContent;
    }

    public Integer getMultiReplace() {
        return multiReplace;
    }

    public void setMultiReplace( Integer multiReplace ) {
        this.multiReplace = multiReplace;
    }

    /**
     * Returns the live list. The getter is named getFilterOperator, while both setters are named
     * setFilterOperators.
     */
    public List<FilterOperatorDomain> getFilterOperator() {
        return filterOperators;
    }

    /**
     * Replaces the list with the caller's object. The other overload appends one operator to
     * whichever list is current at that moment.
     */
    public void setFilterOperators( List<FilterOperatorDomain> filterOperators ) {
        this.filterOperators = filterOperators;
    }

    public void setFilterOperators( FilterOperatorDomain filterOperators ) {
        this.filterOperators.add( filterOperators );
    }

    private List<FilterOperatorDomain> filterOperators = new ArrayList<FilterOperatorDomain>();

}
