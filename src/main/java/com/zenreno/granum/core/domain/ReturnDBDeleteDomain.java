/*
 * Carries a record id, a success flag and an error message as public fields.
 */
package com.zenreno.granum.core.domain;

public class ReturnDBDeleteDomain extends DomainBase{
    
    public Integer recordID;
    public Boolean success;
    public String errorMsg;

}
