package com.zenreno.granum.object.storedoc.database;

import com.zenreno.granum.core.CustomDateDeserializer;
import com.zenreno.granum.core.CustomDateSerializer;
import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.math.BigDecimal;
import java.util.Date;

/**
 *  @public class StoreDocBasicDomain extends DomainBase - domena reprezentująca encję StoreDoc
 */
public class StoreDocBasicDomain extends DomainBase {
	/** 
	 * @private @int StoreDocID - identyfikator rekorodu store_document
	 */
	private Integer StoreDocID;
	
	/**
	 * @private @String companyShortName - nazwa skrócona khliencia - firmy
	 */
	private String companyShortName;
	

	/**
	 * @private @String storeDocType - typ dokumentu magazynowego
	 */
	private String storeDocType;
	
	/**
	 * @private @String numer bazowy zlecenia
	 */
	private String documentBaseNr;
		
	/**
	 * @private @Date dateIn - data przyjęcia zlecenia
	 */
	private Date dateIn;
	/**
	 * @private @Date dateOperation - data wykonania operacji
	 */
	private Date dateOperation;
	
	/**
	 * @private @String nr - pełny numer zlecenia
	 */
	private String nr;
	
	/**
	 * @private @BigDecimal netValue - wartość netto
	 */
	private BigDecimal netValue;

	/**
	 * Jackson and the row mapper need a no-argument constructor and fill the fields through
	 * setters.
	 */
	public StoreDocBasicDomain(){
		
	}
	
	/**
	 * @return {@link #StoreDocID}
	 */
	public Integer getStoreDocID() {
		// Null only for an object that has not been populated, because the row mapper reads id
		// with getInt, which gives 0 for a SQL NULL.
		return StoreDocID;
	}
	
	/**
	 * @param storeDocID - identyfikator rekorodu store_document
	 */
	public void setStoreDocID(Integer storeDocID) {
		StoreDocID = storeDocID;
	}
	/**
	 * @return - {@link #companyShortName}
	 */
	public String getCompanyShortName() {
		return companyShortName;
	}
	
	/**
	 * @param companyShortName - nazwa skrócona khliencia - firmy
	 */
	public void setCompanyShortName(String companyShortName) {
		this.companyShortName = companyShortName;
	}
	/**
	 * @return - {@link #storeDocType}
	 */
	public String getStoreDocType() {
		return storeDocType;
	}
	
	/**
	 * @param storeDocType - typ dokumentu magazynowego
	 */
	public void setStoreDocType(String storeDocType) {
		this.storeDocType = storeDocType;
	}
	/**
	 * @return - {@link #documentBaseNr}
	 */
	public String getDocumentBaseNr() {
		// Never null when filled by StoreDocBasicDB, because a NULL order_nr is replaced with an
		// empty string.
		return documentBaseNr;
	}
	
	/**
	 * @param documentBaseNr - numer bazowy zlecenia
	 */
	public void setDocumentBaseNr(String documentBaseNr) {
		this.documentBaseNr = documentBaseNr;
	}
	
	/**
	 * @return - {@link #dateIn}
	 */
	@JsonSerialize(using = CustomDateSerializer.class)
	public Date getDateIn() {
		return dateIn;
	}
	
	/**
	 * @param dateIn - data przyjęcia zlecenia
	 */
	@JsonDeserialize(using = CustomDateDeserializer.class)
	public void setDateIn(Date dateIn) {
		this.dateIn = dateIn;
	}
		
	/**
	 * @return - {@link #dateOperation}
	 */
	@JsonSerialize(using = CustomDateSerializer.class)
	public Date getDateOperation() {
		// Holds a timestamp with time of day; the query substitutes the creation date when no
		// operation date is set.
		return dateOperation;
	}
	
	/**
	 * @param dateOperation - data wykonania operacji
	 */
	@JsonDeserialize(using = CustomDateDeserializer.class)
	public void setDateOperation(Date dateOperation) {
		this.dateOperation = dateOperation;
	}
	
	
	/**
	 * @return - {@link #nr}
	 */
	public String getNr() {
		return nr;
	}
	
	/**
	 * @param nr - pełny numer zlecenia
	 */
	public void setNr(String nr) {
		this.nr = nr;
	}
	
	/**
	 * @return - {@link #netValue}
	 */
	public BigDecimal getNetValue() {
		// Net value rounded to 2 decimal places in the query; it is signed, so documents of the
		// types flagged in the query carry a negative value.
		return netValue;
	}
	/**
	 * @param netValue - wartość netto
	 */
	public void setNetValue(BigDecimal netValue) {
		this.netValue = netValue;
	}
		
}
