/*
 * Plain holder for one VIES approximate-check result, with a getter and setter per field: the
 * checked number, the trader name, type and address, the validity flag, the request date and the
 * request identifier. Unlike the plain check result, it carries a company type and the identifier
 * but has no isExist shortcut.
 */
package com.zenreno.granum.object.company.vat.vies.database;

import com.zenreno.granum.core.domain.DomainBase;
import java.util.Date;

/**
 * Answer of the VIES approximate check, with the identifier VIES gives the request.
 */
public class CompanyVatViesSearchDomain extends DomainBase {

	private String countryCode;
	private String vatNumber;
	private String companyName;
	/**
	 * Stays null until set; nothing here fills it from the other fields.
	 */
	private String companyType;
	private String companyAddress;
	/**
	 * A primitive, so a result that was never filled in reads as not valid.
	 */
	private boolean valid;
	private Date requestDate;
	/**
	 * Held as a plain String; this class neither checks nor parses it.
	 */
	private String requestIdentifier;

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

	public String getCompanyType() {
		return companyType;
	}

	public void setCompanyType(String companyType) {
		this.companyType = companyType;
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

	public String getRequestIdentifier() {
		return requestIdentifier;
	}

	public void setRequestIdentifier(String requestIdentifier) {
		this.requestIdentifier = requestIdentifier;
	}

}
