package com.zenreno.granum.core.domain;

/**
 * A value and the ID it belongs to, read from one query row.
 */
public class ValueDomain {

    /**
     * Both are wrappers and stay null until set; check before unboxing.
     */
    private Integer valueID;
    private Integer value;

    public Integer getValueID() {
        return valueID;
    }

    public void setValueID(Integer valueID) {
        this.valueID = valueID;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

}
