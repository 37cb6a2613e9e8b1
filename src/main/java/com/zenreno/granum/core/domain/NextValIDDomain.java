/*
 * Holds a single Integer in one property and does not extend DomainBase.
 */
package com.zenreno.granum.core.domain;

public class NextValIDDomain {

    private Integer nextVal;

    public Integer getNextVal() {
        return nextVal;
    }

    public void setNextVal(Integer nextVal) {
        this.nextVal = nextVal;
    }

}
