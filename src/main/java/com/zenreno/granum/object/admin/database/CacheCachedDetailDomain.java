/*
 * Carries the name of one cache key, without its value, for reporting what a cache holds.
 */
package com.zenreno.granum.object.admin.database;

import com.zenreno.granum.core.domain.DomainBase;

/**
 * One key held in a cache.
 */
public class CacheCachedDetailDomain extends DomainBase {

    private String keyName;

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

}
