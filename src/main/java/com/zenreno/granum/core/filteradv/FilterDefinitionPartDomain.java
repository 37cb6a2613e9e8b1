/*
 * Data holder for one part of a filter definition, with its name, internal name, prompt type and
 * SQL, attribute type status, description and hidden flag. It also has two child lists, one of
 * FilterDefinitionPartReplaceDomain items and one of FilterDefinitionValueReplaceDomain items.
 * Both lists start empty and are filled by set methods that append one item. Only the part-replace
 * list can also be replaced as a whole.
 */
package com.zenreno.granum.core.filteradv;

import java.util.ArrayList;
import java.util.List;

public class FilterDefinitionPartDomain {



    private Integer filterDefinitionPartID;

    private String name;
    private Integer promptType;
    private String promptSql;
    private Integer attributeTypeStatus;
    private String internalName;
    private String description;
    private Integer hidden;


    public String getName() {
        return name;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public Integer getPromptType() {
        return promptType;
    }

    public void setPromptType( Integer promptType ) {
        this.promptType = promptType;
    }

    public String getPromptSql() {
        return promptSql;
    }

    public void setPromptSql( String promptSql ) {
        this.promptSql = promptSql;
    }

    public Integer getAttributeTypeStatus() {
        return attributeTypeStatus;
    }

    public void setAttributeTypeStatus( Integer attributeTypeStatus ) {
        this.attributeTypeStatus = attributeTypeStatus;
    }

    public String getInternalName() {
        return internalName;
    }

    public void setInternalName( String internalName ) {
        this.internalName = internalName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription( String description ) {
        this.description = description;
    }

    public Integer getHidden() {
        return hidden;
    }

    public void setHidden( Integer hidden ) {
        this.hidden = hidden;
    }

    public Integer getFilterDefinitionPartID() {
        return filterDefinitionPartID;
    }

    public void setFilterDefinitionPartID( Integer filterDefinitionPartID ) {
        this.filterDefinitionPartID = filterDefinitionPartID;
    }


    public List<FilterDefinitionPartReplaceDomain> getFilterDefinitionPartReplace() {
        return filterDefinitionPartReplace;
    }

    /**
     * Keeps the caller's list object itself. Items appended before this call are dropped, and
     * items appended after it go into the caller's list.
     */
    public void setFilterDefinitionPartReplace( List<FilterDefinitionPartReplaceDomain> filterDefinitionPartReplace ) {
        this.filterDefinitionPartReplace=filterDefinitionPartReplace;
    }

    /**
     * Appends one item instead of replacing the list.
     */
    public void setFilterDefinitionPartReplace( FilterDefinitionPartReplaceDomain filterDefinitionPartReplace) {
        this.filterDefinitionPartReplace.add(filterDefinitionPartReplace);
    }

    /**
     * Field initializers run at construction wherever they appear in the class, so both append
     * setters work on a new object.
     */
    private List<FilterDefinitionPartReplaceDomain> filterDefinitionPartReplace = new ArrayList<FilterDefinitionPartReplaceDomain>();

    private List<FilterDefinitionValueReplaceDomain> filterDefinitionValueReplace = new ArrayList<FilterDefinitionValueReplaceDomain>();

    public List<FilterDefinitionValueReplaceDomain> getFilterDefinitionValueReplace() {
        return filterDefinitionValueReplace;
    }

    /**
     * Appends one item. This list has no whole-list setter, so items are added one by one here or
     * through the list the getter returns.
     */
    public void setFilterDefinitionValueReplace(FilterDefinitionValueReplaceDomain filterDefinitionValueReplace) {
        this.filterDefinitionValueReplace.add(filterDefinitionValueReplace);
    }
}
