package com.zenreno.granum.object.company.vat.vies.database;

/**
 * The party making a VIES approximate check: the current worker's company.
 */
public class CompanyVatViesRequesterDomain {

	/**
	 * Both fields may stay null, because checkVatApprox marks its requester elements as optional.
	 */
	private String countryCode;
	private String vatNumber;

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

}
