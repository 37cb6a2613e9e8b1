/*
 * Pairs a company ID with the list of its recipient address records. The setter keeps the given
 * list itself, so later changes to that list show through the getter.
 */
package com.zenreno.granum.object.company.database;

import com.zenreno.granum.core.domain.DomainBase;

import java.util.List;

public class CompanyOrderSaleRecipientDomain extends DomainBase
{
    private Integer companyID;
    /**
     * Stays null until set; no empty list is created here.
     */
    private List<CompanyOrderSaleRecipientAddressDomain> recipient;

    /** Kontrachent */
    public Integer getCompanyID()
    {
        return companyID;
    }
    public void setCompanyID(Integer companyID)
    {
        this.companyID = companyID;
    }
    
    /** odbiorcy */
    public List<CompanyOrderSaleRecipientAddressDomain> getRecipient()
    {
        return recipient;
    }
    public void setRecipient(List<CompanyOrderSaleRecipientAddressDomain> recipient)
    {
        this.recipient = recipient;
    }
}
