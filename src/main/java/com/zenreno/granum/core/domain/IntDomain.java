/*
 * Wraps one Integer; toString gives its decimal text and throws NullPointerException while the
 * value is unset.
 */
package com.zenreno.granum.core.domain;

public class IntDomain {

    private Integer IntVal;

    public Integer getIntVal() {
        return IntVal;
    }

    public void setIntVal(Integer intVal) {
        this.IntVal = intVal;
    }

    @Override
    public String toString() {
        return this.IntVal.toString();
    }

}
