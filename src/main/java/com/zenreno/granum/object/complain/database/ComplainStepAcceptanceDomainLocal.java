/*
 * Describes the acceptance step of a complaint. It wraps an ActionDetailDomain: the date,
 * description and author accessors read and write that wrapped object, while receiver and
 * deliveryNr are stored in this class. The binder id and the action are excluded from JSON, so
 * only the step's own values appear in the output.
 */
package com.zenreno.granum.object.complain.database;

import com.zenreno.granum.core.CustomDateDeserializer;
import com.zenreno.granum.core.CustomDateSerializer;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.object.action.domain.ActionDetailDomain;
import com.zenreno.granum.object.dict.WorkerDictDomain;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Date;

public class ComplainStepAcceptanceDomainLocal extends DomainBase
{
	/**
	 * Excluded from JSON; only complainID is exposed.
	 */
	@JsonIgnore
	private Integer complainBinderID;
	
	private Integer complainID;
	
	@JsonIgnore
	private ActionDetailDomain action; 
	
	private Date dateIn;
	
	private String desc;
	
	private WorkerDictDomain author;
		
	private ComplainReceiverDoaminLocal receiver;
	
	private String deliveryNr;
	
	/**
	 * Creates the action up front so the delegating accessors work right away; after
	 * setAction(null) they throw NullPointerException.
	 */
	public ComplainStepAcceptanceDomainLocal()
	{
		this.action = new ActionDetailDomain();
	}
	//SETTERY I GETERY==================================================
	public Integer getComplainBinderID() 
	{
		return complainBinderID;
	}
	public void setComplainBinderID(Integer complainBinderID) 
	{
		this.complainBinderID = complainBinderID;
	}
	
	
	public Integer getComplainID() 
	{
		return complainID;
	}
	public void setComplainID(Integer complainID) 
	{
		this.complainID = complainID;
	}
	
	public ActionDetailDomain getAction() 
	{
		return action;
	}

	/**
	 * Replaces the object behind getDateIn, getDesc and getAuthor, so the values read through them
	 * change with it.
	 */
	public void setAction(ActionDetailDomain action) 
	{
		this.action = action;
	}
	//GETTERY I SETTERY ustawiajace i pobierajace wartosci z obiektu ActionDetailDomain
	@JsonSerialize(using=CustomDateSerializer.class)
	public Date getDateIn() 
	{
		return action.getDateIn();
	}
	@JsonDeserialize(using=CustomDateDeserializer.class)
	public void setDateIn(Date dateIn) 
	{
		this.action.setDateIn(dateIn);
	}
	
	public String getDesc() 
	{
		return action.getDesc();
	}
	public void setDesc(String desc) 
	{
		action.setDesc(desc);
	}
	
	public WorkerDictDomain getAuthor() 
	{
		return action.getAuthor();
	}
	public void setAuthor(WorkerDictDomain author) 
	{
		action.setAuthor(author);
	}

	/**
	 * Stored in this class, not in the wrapped action.
	 */
	public ComplainReceiverDoaminLocal getReceiver() 
	{
		return receiver;
	}
	public void setReceiver(ComplainReceiverDoaminLocal receiver) 
	{
		this.receiver = receiver;
	}
	
	
	
	public String getDeliveryNr() 
	{
		return deliveryNr;
	}
	public void setDeliveryNr(String deliveryNr) 
	{
		this.deliveryNr = deliveryNr;
	}
}
