package com.zenreno.granum.object.storedoc.database;

import com.zenreno.granum.core.domain.DomainBase;

import java.math.BigDecimal;

/**
 * @public @class StoreDocSummaryDomainLocal  extends DomainBase
 * Domena reprezentująca podsumowanie rekordu {@link StoreDocDetailDomain}
 */
public class StoreDocSummaryDomainLocal extends DomainBase {
	/** 
	 * @private @BigDecimal netValue - wartość netto
	 */
	private BigDecimal netValue;
	
	/**
	 * Calls the DomainBase constructor explicitly; netValue stays null until it is set.
	 */
	public StoreDocSummaryDomainLocal() {
		
		super();
	}

	/**
	 * @return - {@link #netValue}
	 */
	public BigDecimal getNetValue() {
		return netValue;
	}

	/**
	 * @param netValue - wartość netto
	 */
	public void setNetValue(BigDecimal netValue) {
		this.netValue = netValue;
	}

}
