package com.zenreno.granum.core.domain;

/**
 * A single text value read from a query column aliased strVal.
 */
public class StringDomain {

    /**
     * Null until set.
     */
    private String strVal;

    public String getStrVal() {
        return strVal;
    }

    public void setStrVal(String strVal) {
        this.strVal = strVal;
    }

}
