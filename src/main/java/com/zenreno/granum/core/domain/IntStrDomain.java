package com.zenreno.granum.core.domain;

/**
 * An integer and a text value read together from one query row.
 */
public class IntStrDomain {

    /**
     * Both values are wrappers and stay null until set; check before unboxing.
     */
    private Integer intVal;
    private String strVal;

    public Integer getIntVal() {
        return intVal;
    }

    public void setIntVal(Integer intVal) {
        this.intVal = intVal;
    }

    public String getStrVal() {
        return strVal;
    }

    public void setStrVal(String strVal) {
        this.strVal = strVal;
    }

}
