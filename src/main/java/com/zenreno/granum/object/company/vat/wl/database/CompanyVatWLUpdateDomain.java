/*
 * Reports the state of the whitelist database update for one request date: whether the data is
 * ready to use, plus an info text for the caller.
 */
package com.zenreno.granum.object.company.vat.wl.database;

import com.zenreno.granum.core.domain.DomainBase;

public class CompanyVatWLUpdateDomain extends DomainBase {

	/**
	 * Stays false until a caller marks the update complete.
	 */
	private boolean readyToUse = false;
	private String requestDate = "";
	private String info = "";

	public String getRequestDate() {
		return requestDate;
	}

	public void setRequestDate(String requestDate) {
		this.requestDate = requestDate;
	}

	public boolean isReadyToUse() {
		return readyToUse;
	}

	/**
	 * The argument named complete is what readyToUse stores.
	 */
	public void setReadyToUse(boolean complete) {
		this.readyToUse = complete;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
