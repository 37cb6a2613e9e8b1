/*
 * Holds one time-and-cost record: time figures, a main cost with its description, currency and
 * sub-type, separate travel, accommodation and allowance amounts each with its own currency, a
 * kilometre count and two approval values. Instances are filled by the 25-argument constructor, by
 * the copy constructor, or field by field through the setters. Nothing is computed, so every value
 * reads back exactly as stored. Six fields marked @JsonIgnore stay on the Java side only: the
 * manager and client time, the manager and client cost, and the two integer currency ids.
 */
package com.zenreno.granum.object.action.domain;

import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.object.dict.CurrencyDictDomain;
import com.fasterxml.jackson.annotation.JsonIgnore;

public class ActionTimeCostDetailDomainLocal extends DomainBase{

	private Double timeOrginal;
	private Double timeEmployee;
	private String costDesc;
	/**
	 * The manager and client figures, here and in the cost pair below, are hidden from Jackson in
	 * both directions. They reach this object only through the constructors and setters, never
	 * from JSON.
	 */
	@JsonIgnore
	private Double timeManager;
	@JsonIgnore
	private Double timeClient;
	private Double costOrginal;
	private Double costEmployee;
	private String costBaseDesc;
	/**
	 * The main cost currency is held as a dictionary object and stays visible to Jackson, unlike
	 * the hidden integer currency ids of the travel and accommodation costs.
	 */
	private CurrencyDictDomain costCurrency;
	@JsonIgnore
	private Double costManager;
	@JsonIgnore
	private Double costClient;
	private CostSubTypeDictDomainLocal costSubType;
	private String costTravelBaseDesc;
	private Double costTravelOrginal;
	/**
	 * The integer currency id sits beside the costTravelCurrency object with no link between them.
	 * Setting one never updates the other, so callers must keep them consistent, and only the
	 * object reaches JSON.
	 */
	@JsonIgnore
	private Integer costTravelCurrencyID;
	private CurrencyDictDomain costTravelCurrency;
	private String costAccomBaseDesc;
	private Double costAccomOrginal;
	/**
	 * This pairing works as for travel: the accommodation currency id is hidden from JSON and
	 * independent of costAccomCurrency.
	 */
	@JsonIgnore
	private Integer costAccomCurrencyID;
	private CurrencyDictDomain costAccomCurrency;
	/**
	 * Unlike travel and accommodation, the allowance has only an amount and a currency object,
	 * with no description and no integer currency id.
	 */
	private Double costAllowanceOrginal;
	private CurrencyDictDomain costAllowanceCurrency;
	
	/**
	 * These are Integer wrappers that start as null under the no-argument constructor, so readers
	 * must handle null as well as zero.
	 */
	private Integer kilometreOrginal;
	private Integer approveEmployee;
	private Integer approveClient;
	
	
	/**
	 * Leaves every field null for filling through setters; Jackson also needs a no-argument
	 * constructor to build instances from JSON.
	 */
	public ActionTimeCostDetailDomainLocal() {
	}
	
	/**
	 * Assigns each argument to one field without checks, so nulls are stored as given. The
	 * parameter order differs from the field order: CostCurrency follows CostSubType, the travel
	 * description follows the travel currency, and the accommodation description comes after the
	 * allowance currency near the end. Neighbouring parameters share types, so swapped arguments
	 * still compile; match them by name when calling.
	 */
	public ActionTimeCostDetailDomainLocal(Double TimeOrginal, Double TimeEmployee, String CostDesc, Double TimeManager, Double TimeClient, Double CostOrginal, Double CostEmployee, String CostBaseDesc, Double CostManager, Double CostClient, CostSubTypeDictDomainLocal CostSubType, CurrencyDictDomain CostCurrency,
			Double CostTravelOrginal, Integer CostTravelCurrencyID, CurrencyDictDomain CostTravelCurrency, String CostTravelDesc, Double CostAccomOrginal, Integer CostAccomCurrencyID, CurrencyDictDomain CostAccomCurrency, Double CostAllowanceOrginal,  CurrencyDictDomain CostAllowanceCurrency, String CostAccomDesc, Integer KilometreOrginal, Integer ApproveEmployee, Integer ApproveClient){
		this.timeOrginal = TimeOrginal;
		this.timeEmployee = TimeEmployee;
		this.costDesc = CostDesc;
		this.timeManager = TimeManager;
		this.timeClient = TimeClient;
		this.costOrginal = CostOrginal;
		this.costEmployee = CostEmployee;
		this.costBaseDesc = CostBaseDesc;
		this.costManager = CostManager;
		this.costClient = CostClient;
		this.costSubType = CostSubType;
		this.costCurrency = CostCurrency;		
		this.costTravelBaseDesc = CostTravelDesc;
		this.costTravelOrginal = CostTravelOrginal;
		this.costTravelCurrencyID = CostTravelCurrencyID;
		this.costTravelCurrency = CostTravelCurrency;
		this.costAccomBaseDesc = CostAccomDesc;
		this.costAccomOrginal = CostAccomOrginal;
		this.costAccomCurrencyID = CostAccomCurrencyID;
		this.costAccomCurrency = CostAccomCurrency;
		this.costAllowanceOrginal = CostAllowanceOrginal;
		this.costAllowanceCurrency = CostAllowanceCurrency;
		
		this.kilometreOrginal = KilometreOrginal;
		this.approveEmployee = ApproveEmployee;
		this.approveClient = ApproveClient;
	}

	/**
	 * Copies all 25 fields declared in this class from another instance. A null argument yields an
	 * object with every field null instead of an exception. The copy is shallow: the currency and
	 * sub-type objects are shared by reference, so a change made through either instance shows in
	 * both.
	 */
	public ActionTimeCostDetailDomainLocal(ActionTimeCostDetailDomainLocal actionTimeCost) {
		if (actionTimeCost != null) {
			this.approveClient = actionTimeCost.approveClient;
			this.approveEmployee = actionTimeCost.approveEmployee;
			
			this.costAccomBaseDesc = actionTimeCost.costAccomBaseDesc;
			this.costAccomCurrency = actionTimeCost.costAccomCurrency;
			this.costAccomCurrencyID = actionTimeCost.costAccomCurrencyID;
			this.costAccomOrginal = actionTimeCost.costAccomOrginal;
			this.costAllowanceCurrency = actionTimeCost.costAllowanceCurrency;
			this.costAllowanceOrginal = actionTimeCost.costAllowanceOrginal;	
			this.costBaseDesc = actionTimeCost.costBaseDesc;
			this.costClient = actionTimeCost.costClient;
			this.costCurrency = actionTimeCost.costCurrency;
			this.costDesc = actionTimeCost.costDesc;
			this.costEmployee = actionTimeCost.costEmployee;
			this.costManager = actionTimeCost.costManager;
			this.costOrginal = actionTimeCost.costOrginal;
			this.costSubType = actionTimeCost.costSubType;
			
			this.costTravelBaseDesc = actionTimeCost.costTravelBaseDesc;
			this.costTravelCurrency = actionTimeCost.costTravelCurrency;
			this.costTravelCurrencyID = actionTimeCost.costTravelCurrencyID;
			this.costTravelOrginal = actionTimeCost.costTravelOrginal;
			this.kilometreOrginal = actionTimeCost.kilometreOrginal;
			this.timeClient = actionTimeCost.timeClient;
			this.timeEmployee = actionTimeCost.timeEmployee;
			this.timeManager = actionTimeCost.timeManager;
			this.timeOrginal = actionTimeCost.timeOrginal;
		}
	}

	public Double getTimeOrginal() {
		return timeOrginal;
	}

	public void setTimeOrginal(Double timeOrginal) {
		this.timeOrginal = timeOrginal;
	}

	public Double getTimeEmployee() {
		return timeEmployee;
	}

	public void setTimeEmployee(Double timeEmployee) {
		this.timeEmployee = timeEmployee;
	}

	public Double getTimeManager() {
		return timeManager;
	}

	public void setTimeManager(Double timeManager) {
		this.timeManager = timeManager;
	}

	public Double getTimeClient() {
		return timeClient;
	}

	public void setTimeClient(Double timeClient) {
		this.timeClient = timeClient;
	}

	public Double getCostOrginal() {
		return costOrginal;
	}

	public void setCostOrginal(Double costOrginal) {
		this.costOrginal = costOrginal;
	}

	public Double getCostEmployee() {
		return costEmployee;
	}

	public void setCostEmployee(Double costEmployee) {
		this.costEmployee = costEmployee;
	}

	public Double getCostManager() {
		return costManager;
	}

	public void setCostManager(Double costManager) {
		this.costManager = costManager;
	}

	public Double getCostClient() {
		return costClient;
	}

	public void setCostClient(Double costClient) {
		this.costClient = costClient;
	}

	public CostSubTypeDictDomainLocal getCostSubType() {
		return costSubType;
	}

	public void setCostSubType(CostSubTypeDictDomainLocal costSubType) {
		this.costSubType = costSubType;
	}

	public CurrencyDictDomain getCostCurrency() {
		return costCurrency;
	}

	public void setCostCurrency(CurrencyDictDomain costCurrency) {
		this.costCurrency = costCurrency;
	}

	public String getCostDesc() {
		return costDesc;
	}

	public void setCostDesc(String costDesc) {
		this.costDesc = costDesc;
	}

	public Double getCostTravelOrginal() {
		return costTravelOrginal;
	}

	public void setCostTravelOrginal(Double costTravelOrginal) {
		this.costTravelOrginal = costTravelOrginal;
	}

	public CurrencyDictDomain getCostTravelCurrency() {
		return costTravelCurrency;
	}

	public void setCostTravelCurrency(CurrencyDictDomain costTravelCurrency) {
		this.costTravelCurrency = costTravelCurrency;
	}

	public String getCostTravelBaseDesc() {
		return costTravelBaseDesc;
	}

	public void setCostTravelBaseDesc(String costTravelBaseDesc) {
		this.costTravelBaseDesc = costTravelBaseDesc;
	}

	public Double getCostAccomOrginal() {
		return costAccomOrginal;
	}

	public void setCostAccomOrginal(Double costAccomOrginal) {
		this.costAccomOrginal = costAccomOrginal;
	}

	public CurrencyDictDomain getCostAccomCurrency() {
		return costAccomCurrency;
	}

	public void setCostAccomCurrency(CurrencyDictDomain costAccomCurrency) {
		this.costAccomCurrency = costAccomCurrency;
	}

	public Double getCostAllowanceOrginal() {
		return costAllowanceOrginal;
	}

	public void setCostAllowanceOrginal(Double costAllowanceOrginal) {
		this.costAllowanceOrginal = costAllowanceOrginal;
	}

	public CurrencyDictDomain getCostAllowanceCurrency() {
		return costAllowanceCurrency;
	}

	public void setCostAllowanceCurrency(CurrencyDictDomain costAllowanceCurrency) {
		this.costAllowanceCurrency = costAllowanceCurrency;
	}

	public String getCostAccomBaseDesc() {
		return costAccomBaseDesc;
	}

	public void setCostAccomBaseDesc(String costAccomBaseDesc) {
		this.costAccomBaseDesc = costAccomBaseDesc;
	}

	public Integer getKilometreOrginal() {
		return kilometreOrginal;
	}

	public void setKilometreOrginal(Integer kilometreOrginal) {
		this.kilometreOrginal = kilometreOrginal;
	}

	public Integer getApproveEmployee() {
		return approveEmployee;
	}

	public void setApproveEmployee(Integer approveEmployee) {
		this.approveEmployee = approveEmployee;
	}

	public Integer getApproveClient() {
		return approveClient;
	}

	public void setApproveClient(Integer approveClient) {
		this.approveClient = approveClient;
	}

	public String getCostBaseDesc() {
		return costBaseDesc;
	}

	public void setCostBaseDesc(String costBaseDesc) {
		this.costBaseDesc = costBaseDesc;
	}

	/**
	 * This accessor pair touches only the integer id and never looks up or replaces
	 * costTravelCurrency; the accommodation pair below behaves the same way.
	 */
	public Integer getCostTravelCurrencyID() {
		return costTravelCurrencyID;
	}

	public void setCostTravelCurrencyID(Integer costTravelCurrencyID) {
		this.costTravelCurrencyID = costTravelCurrencyID;
	}

	public Integer getCostAccomCurrencyID() {
		return costAccomCurrencyID;
	}

	public void setCostAccomCurrencyID(Integer costAccomCurrencyID) {
		this.costAccomCurrencyID = costAccomCurrencyID;
	}
	
	
}
