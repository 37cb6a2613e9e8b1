/*
 * Carries the planned financial figures of one action group: expected profit and margin, sale date
 * and probability, and predicted costs, incomes and hours split by product, service and worker.
 * actionGroupID links it to the group but is excluded from JSON, so any value is set in code
 * rather than taken from a request body. All amounts are BigDecimal, so they keep their exact
 * decimal scale without floating-point rounding.
 */
package com.zenreno.granum.object.actiongroup.database;

import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;
import java.util.Date;

public class ActionGroupBudgetLocalDomain extends DomainBase {

	@JsonIgnore
    private Integer actionGroupID;
	/**
	 * Every figure stays null until set, and nothing in this class derives one from another, so
	 * profit and margin are stored as given rather than computed from the predicted costs and
	 * incomes.
	 */
	private BigDecimal planProfit;
	/**
	 * Uses plain Date without the custom serializer that ActionGroupBasicDomain puts on its dates,
	 * so its JSON form follows the ObjectMapper's default date handling.
	 */
	private Date datePlanSell;
	/**
	 * Stored as given; the class enforces no range on this value.
	 */
	private BigDecimal probabilitySell;
	private String planProfitNote;
	private BigDecimal planMargin;
	private BigDecimal predictedCostProduct;
	private BigDecimal predictedCostService;
	private BigDecimal predictedHours;
	private BigDecimal predictedIncomeProduct;
	private BigDecimal predictedIncomeService;
	
	private BigDecimal predictedCostWorker;	
	
	public Integer getActionGroupID() {
		return actionGroupID;
	}
	public void setActionGroupID(Integer actionGroupID) {
		this.actionGroupID = actionGroupID;
	}
	public BigDecimal getPlanProfit() {
		return planProfit;
	}
	public void setPlanProfit(BigDecimal planProfit) {
		this.planProfit = planProfit;
	}
	public Date getDatePlanSell() {
		return datePlanSell;
	}
	public void setDatePlanSell(Date datePlanSell) {
		this.datePlanSell = datePlanSell;
	}
	public BigDecimal getProbabilitySell() {
		return probabilitySell;
	}
	public void setProbabilitySell(BigDecimal probabilitySell) {
		this.probabilitySell = probabilitySell;
	}
	public String getPlanProfitNote() {
		return planProfitNote;
	}
	public void setPlanProfitNote(String planProfitNote) {
		this.planProfitNote = planProfitNote;
	}
	public BigDecimal getPlanMargin() {
		return planMargin;
	}
	public void setPlanMargin(BigDecimal planMargin) {
		this.planMargin = planMargin;
	}
	public BigDecimal getPredictedCostProduct() {
		return predictedCostProduct;
	}
	public void setPredictedCostProduct(BigDecimal predictedCostProduct) {
		this.predictedCostProduct = predictedCostProduct;
	}
	public BigDecimal getPredictedCostService() {
		return predictedCostService;
	}
	public void setPredictedCostService(BigDecimal predictedCostService) {
		this.predictedCostService = predictedCostService;
	}
	public BigDecimal getPredictedHours() {
		return predictedHours;
	}
	public void setPredictedHours(BigDecimal predictedHours) {
		this.predictedHours = predictedHours;
	}
	public BigDecimal getPredictedIncomeProduct() {
		return predictedIncomeProduct;
	}
	public void setPredictedIncomeProduct(BigDecimal predictedIncomeProduct) {
		this.predictedIncomeProduct = predictedIncomeProduct;
	}
	public BigDecimal getPredictedIncomeService() {
		return predictedIncomeService;
	}
	public void setPredictedIncomeService(BigDecimal predictedIncomeService) {
		this.predictedIncomeService = predictedIncomeService;
	}
	public BigDecimal getPredictedCostWorker() {
		return predictedCostWorker;
	}
	public void setPredictedCostWorker(BigDecimal predictedCostWorker) {
		this.predictedCostWorker = predictedCostWorker;
	}
}
