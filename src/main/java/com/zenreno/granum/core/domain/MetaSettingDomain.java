/*
 * Adds one setting identifier to the record state and extra data inherited from DomainBase.
 */
package com.zenreno.granum.core.domain;

public class MetaSettingDomain extends DomainBase {

    private Integer metaSettingID;

    public Integer getMetaSettingID() {
        return metaSettingID;
    }

    public void setMetaSettingID(Integer metaSettingID) {
        this.metaSettingID = metaSettingID;
    }

}
