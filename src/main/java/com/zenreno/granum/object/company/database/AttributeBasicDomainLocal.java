package com.zenreno.granum.object.company.database;

import com.zenreno.granum.object.attribute.domain.AttributeBasicDomain;

/**
 * An attribute of a company; isDefault marks one filled from attribute_company_template.
 */
public class AttributeBasicDomainLocal extends AttributeBasicDomain {

    /**
     * A Boolean, so null until set; the base copy constructor does not copy it.
     */
    private Boolean isDefault;

    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }
}
