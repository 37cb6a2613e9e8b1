/*
 * Mutable bean for one project: a key, a name, and an action group id that is hidden from Jackson.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * One project linked to an action group.
 */
public class ProjectDictDomain extends DomainBase {

    private Integer projectID;
    private String name;
    /**
     * Jackson ignores this property both ways, so it never appears in JSON output and JSON input
     * cannot set it.
     */
    @JsonIgnore
    private Integer actionGroupID;

    public Integer getProjectID() {
        return projectID;
    }
    public void setProjectID(Integer projectID) {
        this.projectID = projectID;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public Integer getActionGroupID() {
        return actionGroupID;
    }
    public void setActionGroupID(Integer actionGroupID) {
        this.actionGroupID = actionGroupID;
    }
}
