/*
 * Mutable holder for one white-list lookup result: request metadata, VAT number and status,
 * account number, two hash strings, a mask, an account-assigned flag and the raw response text.
 * Every string field starts as an empty string, so a fresh instance answers isValid and foundMask
 * with false instead of failing on trim.
 */
package com.zenreno.granum.object.company.vat.wl.service.types;

public class WhiteListResult {
    private String requestDate = "";
    private String vatNumber = "";
    private String vatStatus = "";
    private String accountNumber = "";
    private String requestIdentifier = "";
    /**
     * The two hash fields have setters but no getters; only isValid and toString read them.
     */
    private String activeHash = "";
    private String releasedHash = "";
    private String mask = "";
    
    /**
     * This flag alone can make isValid true, even when both hashes are blank.
     */
    private boolean accountAssigned = false;
    private String rawData = "";
    
    
    public void setActiveHash(String activeHash) {
        this.activeHash = activeHash;
    }
    
    public void setReleasedHash(String releasedHash) {
        this.releasedHash = releasedHash;
    }
    
    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    /**
     * True when any one of the three signals is present; trim makes a whitespace-only hash count
     * as absent. Example: accountAssigned false, activeHash "  ", releasedHash "abc" gives true.
     */
    public boolean isValid() {
        return accountAssigned || !activeHash.trim().isEmpty() || !releasedHash.trim().isEmpty();
    }
    
    /**
     * A mask made only of spaces counts as not found.
     */
    public boolean foundMask() {
        return !mask.trim().isEmpty();
    }

    public String getVatNumber() {
        return vatNumber;
    }

    public void setVatNumber(String vatNumber) {
        this.vatNumber = vatNumber;
    }

    public String getVatStatus() {
        return vatStatus;
    }

    public void setVatStatus(String vatStatus) {
        this.vatStatus = vatStatus;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getRequestIdentifier() {
        return requestIdentifier;
    }

    public void setRequestIdentifier(String requestIdentifier) {
        this.requestIdentifier = requestIdentifier;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    public boolean isAccountAssigned() {
        return accountAssigned;
    }

    public void setAccountAssigned(boolean accountAssigned) {
        this.accountAssigned = accountAssigned;
    }

    public String getRawData() {
        return rawData;
    }

    /**
     * The parameter name differs from the field, but the value is stored unchanged as rawData.
     */
    public void setRawData(String response) {
        rawData = response;
    }
    
    /**
     * Only the hash and mask fields appear; VAT, account and request data are left out of the
     * text.
     */
    @Override
    public String toString() {
        return String.format("WhiteListResult: activeHash=[%s], releasedHash=[%s], mask=[%s]", activeHash, releasedHash, mask);
    }
}
