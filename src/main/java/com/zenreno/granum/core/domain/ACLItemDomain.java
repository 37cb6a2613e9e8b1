/*
 * Carries eight Boolean flags (select, update, insert, delete, right, selectCost, updateCost and
 * selectFinance) as plain getters and setters on top of DomainBase's record state and extra data.
 * Each flag is a Boolean, so it has three states (true, false or null), and a null flag is left
 * out of the JSON output.
 */
package com.zenreno.granum.core.domain;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

public class ACLItemDomain extends DomainBase {

    /**
     * NON_NULL on every flag means a serialized item lists only the flags that were set, whether
     * true or false, so a flag missing from the JSON stands for null, not for false.
     */
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private Boolean select;
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private Boolean update;
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private Boolean insert;
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private Boolean delete;
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private Boolean right;
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private Boolean selectCost;
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private Boolean updateCost;
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private Boolean selectFinance;

    /**
     * Can return null, and unboxing that result into a boolean then throws NullPointerException;
     * the same holds for every getter here.
     */
    public Boolean getSelect() {
        return select;
    }

    public void setSelect(Boolean select) {
        this.select = select;
    }

    public Boolean getUpdate() {
        return update;
    }

    public void setUpdate(Boolean update) {
        this.update = update;
    }

    public Boolean getInsert() {
        return insert;
    }

    public void setInsert(Boolean insert) {
        this.insert = insert;
    }

    public Boolean getDelete() {
        return delete;
    }

    public void setDelete(Boolean delete) {
        this.delete = delete;
    }

    public Boolean getRight() {
        return right;
    }

    public void setRight(Boolean right) {
        this.right = right;
    }

    public Boolean getSelectCost() {
        return selectCost;
    }

    public void setSelectCost(Boolean selectCost) {
        this.selectCost = selectCost;
    }

    public Boolean getUpdateCost() {
        return updateCost;
    }

    public void setUpdateCost(Boolean updateCost) {
        this.updateCost = updateCost;
    }

    public Boolean getSelectFinance() {
        return selectFinance;
    }

    public void setSelectFinance(Boolean selectFinance) {
        this.selectFinance = selectFinance;
    }
}
