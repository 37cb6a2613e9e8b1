/*
 * Holds the outcome of one whitelist check: the VAT number, whether the account is assigned to it,
 * the VAT status and the request's identifier and date. valueOf fills it from a WhiteListResult,
 * and setVatStatus derives the VAT-payer flag from the status text.
 */
package com.zenreno.granum.object.company.vat.wl.database;

import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.object.company.vat.wl.service.types.WhiteListResult;

public class CompanyVatWLCheckDomain extends DomainBase {

	private String vatNumber = "";
	/**
	 * Starts true and changes only through setVatStatus, because its setter is private.
	 */
	private boolean vatPayer = true;
	private String vatStatus = "";
	private String accountNumber = "";
	/**
	 * Set from the result's validity flag in valueOf.
	 */
	private boolean accountAssigned = false;
	private String requestIdentifier = "";
	private String requestDate = "";

	public String getRequestDate() {
		return requestDate;
	}

	public void setRequestDate(String requestDate) {
		this.requestDate = requestDate;
	}

	public String getRequestIdentifier() {
		return requestIdentifier;
	}

	public void setRequestIdentifier(String requestIdentifier) {
		this.requestIdentifier = requestIdentifier;
	}

	public boolean isAccountAssigned() {
		return accountAssigned;
	}

	public void setAccountAssigned(boolean accountAssigned) {
		this.accountAssigned = accountAssigned;
	}

	public String getVatNumber() {
		return vatNumber;
	}

	public void setVatNumber(String vatNumber) {
		this.vatNumber = vatNumber;
	}

	public boolean isVatPayer() {
		return vatPayer;
	}

	/**
	 * Private, so the payer flag cannot drift from the status text set through setVatStatus.
	 */
	private void setVatPayer(boolean vatPayer) {
		this.vatPayer = vatPayer;
	}

	public String getVatStatus() {
		return vatStatus;
	}

	/**
	 * For "CZYNNY", the flag becomes true and the inner call stores "", which ends the recursion
	 * because "" matches neither branch. "zwolniony" stays stored and the flag becomes false. An
	 * empty status leaves the flag unchanged. A null status throws NullPointerException.
	 */
	public void setVatStatus(String vatStatus) {
		this.vatStatus = vatStatus;

		// an active ("czynny") status marks a VAT payer and leaves the status text empty
		if (vatStatus.equalsIgnoreCase("czynny")) {
			setVatPayer(true);
			setVatStatus("");
		} else if (!vatStatus.isEmpty()) {
			setVatPayer(false);
		}
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	/**
	 * Copies the result's fields one to one, except that the status goes through setVatStatus so
	 * the payer flag is derived rather than copied.
	 */
	public static CompanyVatWLCheckDomain valueOf(WhiteListResult wlResult) {
		CompanyVatWLCheckDomain result = new CompanyVatWLCheckDomain();
		result.setAccountAssigned(wlResult.isValid());
		result.setAccountNumber(wlResult.getAccountNumber());
		result.setVatNumber(wlResult.getVatNumber());
		result.setRequestDate(wlResult.getRequestDate());
		result.setRequestIdentifier(wlResult.getRequestIdentifier());

		result.setVatStatus(wlResult.getVatStatus());
		return result;
	}
}
