/*
 * Describes a follow-up task on a complaint: the assigned worker, a description, a planned start
 * and stop, and a status. The copy constructor builds a new instance from an existing one.
 * actionID is internal and excluded from JSON, and the plan dates use a custom serializer and
 * deserializer pair so the same format applies in both directions.
 */
package com.zenreno.granum.object.complain.database;

import com.zenreno.granum.core.CustomDateDeserializer;
import com.zenreno.granum.core.CustomDateSerializer;
import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Date;

public class ComplainNextStepDomainLocal extends DomainBase
{
	/**
	 * Identifier of the follow-up task itself, as opposed to actionID.
	 */
	private Integer toDoID;
		
	private Integer workerID;
	
	private String workerLogin;
	
	private String desc;
	
	private Date datePlanStart;
	
	private Date datePlanStop;
	
	private String statusName;
	
	/**
	 * Numeric status value kept alongside the readable statusName.
	 */
	private Integer statusStatus;
	
	/**
	 * Excluded from JSON in both directions, so clients can neither read nor set it.
	 */
	@JsonIgnore
	private Integer actionID;
	
	/**
	 * Integer flag kept as given, with no range check.
	 */
	private Integer seen;

	//KONSTRUKTORY==================================================================================================
	public ComplainNextStepDomainLocal()
	{
		
	}
	
	/**
	 * nextStep must be non-null. The copy assigns references, so both objects share the same Date
	 * instances, and a later change to one Date shows in both. datePlanStop and seen are not among
	 * the copied fields.
	 */
	public ComplainNextStepDomainLocal(ComplainNextStepDomainLocal nextStep)
	{
		this.actionID = nextStep.getActionID();
		this.datePlanStart = nextStep.getDatePlanStart();
		this.desc = nextStep.getDesc();
		this.statusName = nextStep.getStatusName();
		this.statusStatus = nextStep.getStatusStatus();
		this.toDoID = nextStep.getToDoID();
		this.workerID = nextStep.getWorkerID();
		this.workerLogin = nextStep.getWorkerLogin();
	}
	//SETTERY I GETTERY=============================================================================================
	public Integer getToDoID() 
	{
		return toDoID;
	}

	public void setToDoID(Integer toDoID) 
	{
		this.toDoID = toDoID;
	}

	public Integer getWorkerID() 
	{
		return workerID;
	}

	public void setWorkerID(Integer workerID) 
	{
		this.workerID = workerID;
	}

	public String getWorkerLogin() 
	{
		return workerLogin;
	}

	public void setWorkerLogin(String workerLogin) 
	{
		this.workerLogin = workerLogin;
	}

	public String getDesc() 
	{
		return desc;
	}

	public void setDesc(String desc) 
	{
		this.desc = desc;
	}

	/**
	 * Paired with CustomDateDeserializer on the setter, so output and input use the same date
	 * format.
	 */
	@JsonSerialize(using=CustomDateSerializer.class)
	public Date getDatePlanStart() 
	{
		return datePlanStart;
	}

	@JsonDeserialize(using=CustomDateDeserializer.class)
	public void setDatePlanStart(Date datePlanStart) 
	{
		this.datePlanStart = datePlanStart;
	}

	public String getStatusName() 
	{
		return statusName;
	}

	public void setStatusName(String statusName) 
	{
		this.statusName = statusName;
	}

	public Integer getStatusStatus() 
	{
		return statusStatus;
	}

	public void setStatusStatus(Integer statusStatus) 
	{
		this.statusStatus = statusStatus;
	}

	public Integer getActionID() 
	{
		return actionID;
	}

	public void setActionID(Integer actionID) 
	{
		this.actionID = actionID;
	}

	public Integer getSeen()
	{
		return seen;
	}

	public void setSeen(Integer seen) 
	{
		this.seen = seen;
	}

	/**
	 * The stop date uses the same serializer and deserializer pair as the start date.
	 */
	@JsonSerialize(using=CustomDateSerializer.class)
	public Date getDatePlanStop() 
	{
		return datePlanStop;
	}

	@JsonDeserialize(using=CustomDateDeserializer.class)
	public void setDatePlanStop(Date datePlanStop) 
	{
		this.datePlanStop = datePlanStop;
	}
}
