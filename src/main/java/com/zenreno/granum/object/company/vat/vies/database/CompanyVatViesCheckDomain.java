/*
 * Plain holder for one VIES check result, with a getter and setter per field. isExist only mirrors
 * the valid flag, so both readings come from one field.
 */
package com.zenreno.granum.object.company.vat.vies.database;

import com.zenreno.granum.core.domain.DomainBase;
import java.util.Date;

/**
 * Answer of the VIES check of one VAT number.
 */
public class CompanyVatViesCheckDomain extends DomainBase {

	private String countryCode;
	private String vatNumber;
	private String companyName;
	private String companyAddress;
	/**
	 * A primitive boolean, so a result that was never filled in reads as false, and isExist then
	 * reports the number as not existing.
	 */
	private boolean valid;
	/**
	 * A java.util.Date, while the SOAP reply carries an XMLGregorianCalendar, so whoever copies
	 * the reply into this object has to convert between the two types.
	 */
	private Date requestDate;

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getVatNumber() {
		return vatNumber;
	}

	public void setVatNumber(String vatNumber) {
		this.vatNumber = vatNumber;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyAddress() {
		return companyAddress;
	}

	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public Date getRequestDate() {
		return requestDate;
	}

	public void setRequestDate(Date requestDate) {
		this.requestDate = requestDate;
	}

	/**
	 * A number exists in VIES when the check reports it as valid.
	 */
	public boolean isExist() {
		// Reads the same field as isValid, so setValid drives both answers; there is no separate
		// existence state to keep in step.
		return valid;
	}
}
