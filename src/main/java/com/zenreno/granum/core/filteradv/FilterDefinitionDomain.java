/*
 * Data holder for one filter definition: its ID, SQL text, internal name, table name and version,
 * plus the list of FilterDefinitionPartDomain parts that belong to it.
 */
package com.zenreno.granum.core.filteradv;

import com.zenreno.granum.core.domain.DomainBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Klasa dla definicji filterow.
 */
public class FilterDefinitionDomain extends DomainBase {

    private Integer filterDefinitionID;
    private String filterSql;
    private String internalName;
    private String tableName;
    private String version;


    public Integer getFilterDefinitionID() {
        return filterDefinitionID;
    }

    public void setFilterDefinitionID( Integer filterDefinitionID ) {
        this.filterDefinitionID = filterDefinitionID;
    }

    public String getFilterSql() {
        return filterSql;
    }

    public void setFilterSql( String filterSql ) {
        this.filterSql = filterSql;
    }

    public String getInternalName() {
        return internalName;
    }

    public void setInternalName( String internalName ) {
        this.internalName = internalName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName( String tableName ) {
        this.tableName = tableName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion( String version ) {
        this.version = version;
    }


    /**
     * Starts as an empty list, so the single-item setter can append right after construction.
     */
    private List<FilterDefinitionPartDomain> filterDefinitionPart = new ArrayList<FilterDefinitionPartDomain>();

    public List<FilterDefinitionPartDomain> getFilterDefinitionPart() {
        return filterDefinitionPart;
    }

    /**
     * Stores the caller's own list object. Parts appended earlier are dropped, and parts appended
     * later go into the caller's list.
     */
    public void setFilterDefinitionPart(  List<FilterDefinitionPartDomain> filterDefinitionPart ) {
        this.filterDefinitionPart=filterDefinitionPart;
    }

    /**
     * Despite the set prefix, this overload appends one part to the current list.
     */
    public void setFilterDefinitionPart( FilterDefinitionPartDomain filterDefinitionPart) {
        this.filterDefinitionPart.add(filterDefinitionPart);
    }
}
