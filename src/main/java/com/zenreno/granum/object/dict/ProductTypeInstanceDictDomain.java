package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.domain.DomainBase;

/**
 * One way a product type is kept: as goods, single instances or batches (status 0, -1, -2).
 */
public class ProductTypeInstanceDictDomain extends DomainBase {

    /**
     * There is no ID field, so status is the only value that tells these entries apart.
     */
    private String name;
    private Integer status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
