/*
 * Holds one action group row: id, name, description and number. Instances are built empty and
 * filled through setters by the row mapper, built from the four values, or copied from another
 * instance.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.domain.DomainBase;

public class ActionGroupDictDomain extends DomainBase {
    
    private Integer actionGroupID;
    private String name;
    private String desc;
    private String nr;
    
    public Integer getActionGroupID() {
        return actionGroupID;
    }
    public void setActionGroupID(Integer actionGroupID) {
        this.actionGroupID = actionGroupID;
    }
    
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    
    public String getDesc() {
        return desc;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    
    public String getNr() {
        return nr;
    }
    public void setNr(String nr) {
        this.nr = nr;
    }
    
    public ActionGroupDictDomain() {
    }
    
    public ActionGroupDictDomain(Integer ActionGroupID, String Name, String Desc, String Nr) {
        actionGroupID = ActionGroupID;
        name = Name;
        desc = Desc;
        nr = Nr;
    }
    
    /**
     * Copies the four fields by reference; the copy shares the same String objects, which cannot
     * change.
     */
    public ActionGroupDictDomain(ActionGroupDictDomain actionGroup) {
        
        actionGroupID = actionGroup.actionGroupID;
        name = actionGroup.name;
        desc = actionGroup.desc;
        nr = actionGroup.nr;

    }
}
