/*
 * Flat row object for the complaint list: ComplainBasicRowMapper fills one instance per binder,
 * and Jackson serializes it through its getters.
 */
package com.zenreno.granum.object.complain.database;

import com.zenreno.granum.core.CustomDateSerializer;
import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Date;

public class ComplainBasicDomain extends DomainBase
{
	/**
	 * Binder id shared by every complain row of one complaint; the list shows only the row with
	 * the highest id.
	 */
	private Integer complainBinderID;
	
	private String companyShortName;
	
	private String complainTypeName;
	
	/**
	 * Set to an empty string, not null, when produce_name is NULL, as are responsibleLogin, nr and
	 * serialNr.
	 */
	private String productName;
	
	private String priorityName;
	
	private String complainProgressName;
	
	private String complainStepName;
	
	/**
	 * Login of the worker assigned as next-step worker on the complain row.
	 */
	private String responsibleLogin;
	
	private String nr;
	
	private Date notificationDate;
	
	/**
	 * Holds action.date_op only for the two final statuses; otherwise it holds the constant
	 * timestamp from the query's COALESCE.
	 */
	private Date finishDate;
	
	private String serialNr;

	public Integer getComplainBinderID() {
		return complainBinderID;
	}

	public void setComplainBinderID(Integer complainBinderID) {
		this.complainBinderID = complainBinderID;
	}

	public String getCompanyShortName() {
		return companyShortName;
	}

	public void setCompanyShortName(String companyShortName) {
		this.companyShortName = companyShortName;
	}

	public String getComplainTypeName() {
		return complainTypeName;
	}

	public void setComplainTypeName(String complainTypeName) {
		this.complainTypeName = complainTypeName;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getPriorityName() {
		return priorityName;
	}

	public void setPriorityName(String priorityName) {
		this.priorityName = priorityName;
	}

	public String getComplainProgressName() {
		return complainProgressName;
	}

	public void setComplainProgressName(String complainProgressName) {
		this.complainProgressName = complainProgressName;
	}

	public String getComplainStepName() {
		return complainStepName;
	}

	public void setComplainStepName(String complainStepName) {
		this.complainStepName = complainStepName;
	}

	public String getResponsibleLogin() {
		return responsibleLogin;
	}

	public void setResponsibleLogin(String responsibleLogin) {
		this.responsibleLogin = responsibleLogin;
	}

	public String getNr() {
		return nr;
	}

	public void setNr(String nr) {
		this.nr = nr;
	}

	/**
	 * Both dates are written through CustomDateSerializer, so the JSON date format follows that
	 * class.
	 */
	@JsonSerialize(using=CustomDateSerializer.class)
	public Date getNotificationDate() {
		return notificationDate;
	}
	
	@JsonSerialize(using=CustomDateSerializer.class)
	public void setNotificationDate(Date notificationDate) {
		this.notificationDate = notificationDate;
	}

	@JsonSerialize(using=CustomDateSerializer.class)
	public Date getFinishDate() {
		return finishDate;
	}
	
	@JsonSerialize(using=CustomDateSerializer.class)
	public void setFinishDate(Date finishDate) {
		this.finishDate = finishDate;
	}

	public String getSerialNr() {
		return serialNr;
	}

	public void setSerialNr(String serialNr) {
		this.serialNr = serialNr;
	}
	
	
}
