/*
 * One row of the vat table as filled by VatDictDB's BeanPropertyRowMapper. vatRate comes from a
 * numeric cast and is matched in getByVatRate with compareTo.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.domain.DomainBase;

import java.math.BigDecimal;

public class VatDictDomain extends DomainBase{
	private Integer vatID;
	private BigDecimal vatRate;
	private Integer vatStatus;

	public Integer getVatID() {
		return vatID;
	}

	public void setVatID(Integer vatID) {
		this.vatID = vatID;
	}

	public BigDecimal getVatRate() {
		return vatRate;
	}

	public void setVatRate(BigDecimal vatRate) {
		this.vatRate = vatRate;
	}

	public Integer getVatStatus() {
		return vatStatus;
	}

	public void setVatStatus(Integer vatStatus) {
		this.vatStatus = vatStatus;
	}
}
