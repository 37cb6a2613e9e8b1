/*
 * Carries one to-do item's details: its ID, description, author and contractor, planned, executed,
 * reminder and start dates, status, process, next action type, action group and company. Jackson
 * annotations split the fields: raw IDs, process, next step type and continuation flag are hidden
 * from JSON, and date accessors go through CustomDateSerializer and CustomDateDeserializer.
 * Optional nested objects are written only when non-null. setToDoID keeps the prior ID in
 * DomainBase's oldRecID, and the copy constructor gives an instance with its own copies of most
 * nested objects and dates.
 */
package com.zenreno.granum.object.todo.domain;

import com.zenreno.granum.core.CustomDateDeserializer;
import com.zenreno.granum.core.CustomDateSerializer;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.object.action.domain.ActionTypeDictDomainLocal;
import com.zenreno.granum.object.dict.ActionGroupDictDomain;
import com.zenreno.granum.object.dict.CompanyDictDomain;
import com.zenreno.granum.object.dict.ToDoStatusDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDomain;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Date;

public class ToDoDetailDomain extends DomainBase {

    private Integer toDoID;

    @JsonIgnore
    private Integer previousActionID;

    @JsonIgnore
    private Integer nextActionID;

    private String desc;

    private Integer seen;

    /**
     * Only the numeric IDs of author and contractor are hidden; the author and contractor objects
     * below are serialized in full.
     */
    @JsonIgnore
    private Integer authorID;

    @JsonIgnore
    private Integer contractorID;

    private WorkerDictDomain author;

    private WorkerDictDomain contractor;

    private Date datePlanStart;

    private Date datePlanStop;

    private Date dateExecute;

    private Date dateRemember;

    private Date dateToDoStart;

    private ToDoStatusDictDomain status;

    /**
     * Kept out of JSON; ProcesDomainLocal also hides its own dateClose.
     */
    @JsonIgnore
    private ProcesDomainLocal process;

    /**
     * Left out of the JSON output entirely when null, rather than being written as null.
     */
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private ActionTypeDictDomainLocal nextActionType;

    @JsonIgnore
    private Integer nextStepType;

    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private ActionGroupDictDomain actionGroup;
    
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private CompanyDictDomain company;
    
    /**
     * Not copied by the copy constructor, so a copy starts with this flag null.
     */
    @JsonIgnore
    private Boolean continuationFlag;

    public Boolean getContinuationFlag() {
        return continuationFlag;
    }

    public void setContinuationFlag(Boolean continuationFlag) {
        this.continuationFlag = continuationFlag;
    }

    public ActionTypeDictDomainLocal getNextActionType() {
        return nextActionType;
    }

    public void setNextActionType(ActionTypeDictDomainLocal nextActionType) {
        this.nextActionType = nextActionType;
    }

    public Integer getNextStepType() {
        return nextStepType;
    }

    public void setNextStepType(Integer nextStepType) {
        this.nextStepType = nextStepType;
    }

    public Integer getNextActionID() {
        return nextActionID;
    }

    public void setNextActionID(Integer nextActionID) {
        this.nextActionID = nextActionID;
    }

    public Integer getPreviousActionID() {
        return previousActionID;
    }

    public void setPreviousActionID(Integer actionID) {
        this.previousActionID = actionID;
    }

    public Integer getAuthorID() {
        return authorID;
    }

    public void setAuthorID(Integer authorID) {
        this.authorID = authorID;
    }

    public Integer getContractorID() {
        return contractorID;
    }

    public void setContractorID(Integer contractorLoginID) {
        this.contractorID = contractorLoginID;
    }

    public Integer getToDoID() {
        return toDoID;
    }

    /**
     * Uses the same oldRecID tracking as the process ID: the first call records the new ID, and
     * later calls record the ID being replaced. For example, 4 and then 6 leaves oldRecID at 4.
     */
    public void setToDoID(Integer toDoID) {
        if (this.toDoID == null) {
            this.setOldRecID(toDoID);
        } else {
            this.setOldRecID(this.toDoID);
        }
        this.toDoID = toDoID;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public WorkerDictDomain getAuthor() {
        return author;
    }

    public void setAuthor(WorkerDictDomain author) {
        this.author = author;
    }

    /**
     * The custom serializer sits on the getter and the deserializer on the setter, so a new date
     * property needs both annotations to use the custom conversion in both directions.
     */
    @JsonSerialize(using = CustomDateSerializer.class)
    public Date getDatePlanStop() {
        return datePlanStop;
    }

    @JsonDeserialize(using = CustomDateDeserializer.class)
    public void setDatePlanStop(Date datePlanStop) {
        this.datePlanStop = datePlanStop;
    }

    @JsonSerialize(using = CustomDateSerializer.class)
    public Date getDateExecute() {
        return dateExecute;
    }

    @JsonDeserialize(using = CustomDateDeserializer.class)
    public void setDateExecute(Date dateExecute) {
        this.dateExecute = dateExecute;
    }

    @JsonSerialize(using = CustomDateSerializer.class)
    public Date getDateRemember() {
        return dateRemember;
    }

    @JsonDeserialize(using = CustomDateDeserializer.class)
    public void setDateRemember(Date dateRemember) {
        this.dateRemember = dateRemember;
    }

    @JsonSerialize(using = CustomDateSerializer.class)
    public Date getDateToDoStart() {
        return dateToDoStart;
    }

    @JsonDeserialize(using = CustomDateDeserializer.class)
    public void setDateToDoStart(Date dateToDoStart) {
        this.dateToDoStart = dateToDoStart;
    }

    public WorkerDictDomain getContractor() {
        return contractor;
    }

    /**
     * datePlanStart's deserializer is on this setter even though its getter comes further down;
     * Jackson pairs accessors by property name, not by position.
     */
    @JsonDeserialize(using = CustomDateDeserializer.class)
    public void setDatePlanStart(Date datePlanStart) {
        this.datePlanStart = datePlanStart;
    }

    public void setContractor(WorkerDictDomain contractor) {
        this.contractor = contractor;
    }

    @JsonSerialize(using = CustomDateSerializer.class)
    public Date getDatePlanStart() {
        return datePlanStart;
    }

    public ToDoStatusDictDomain getStatus() {
        return status;
    }

    public void setStatus(ToDoStatusDictDomain status) {
        this.status = status;
    }

    public ProcesDomainLocal getProcess() {
        return process;
    }

    public void setProcess(ProcesDomainLocal process) {
        this.process = process;
    }

    public ToDoDetailDomain() {

    }

    public ToDoDetailDomain(ToDoDetailDomain toDoDetail) {
        this.toDoID = toDoDetail.toDoID;
        this.previousActionID = toDoDetail.previousActionID;
        this.nextActionID = toDoDetail.nextActionID;
        this.desc = toDoDetail.desc;
        this.authorID = toDoDetail.authorID;
        this.contractorID = toDoDetail.contractorID;
        // author, contractor, status and process are wrapped even when null. For process, a null
        // source gives a ProcesDomainLocal whose fields are all null.
        this.author = new WorkerDictDomain(toDoDetail.author);
        this.contractor = new WorkerDictDomain(toDoDetail.contractor);
        if (toDoDetail.datePlanStart != null) {
            this.datePlanStart = new Date(toDoDetail.datePlanStart.getTime());
        }
        if (toDoDetail.datePlanStop != null) {
            this.datePlanStop = new Date(toDoDetail.datePlanStop.getTime());
        }
        if (toDoDetail.dateExecute != null) {
            this.dateExecute = new Date(toDoDetail.dateExecute.getTime());
        }
        if (toDoDetail.dateRemember != null) {
            this.dateRemember = new Date(toDoDetail.dateRemember.getTime());
        }
        this.status = new ToDoStatusDictDomain(toDoDetail.status);
        this.process = new ProcesDomainLocal(toDoDetail.process);
        // nextActionType, actionGroup and company stay null when the source's values are null, so
        // their NON_NULL rule still leaves them out of JSON.
        if (toDoDetail.nextActionType!=null){
          this.nextActionType = new ActionTypeDictDomainLocal(toDoDetail.nextActionType);  
        }
        this.nextStepType = toDoDetail.nextStepType;
        // dateToDoStart is assigned by reference, unlike the other dates, so the copy and the
        // source share this Date object.
        this.dateToDoStart= toDoDetail.dateToDoStart;
        if (toDoDetail.actionGroup!=null) {
          this.actionGroup = new ActionGroupDictDomain(toDoDetail.actionGroup);    
        }
        if (toDoDetail.company!=null) {
          this.company = new CompanyDictDomain(toDoDetail.company);    
        }
        this.seen = toDoDetail.seen;
    }

    public ActionGroupDictDomain getActionGroup() {
        return actionGroup;
    }

    public void setActionGroup(ActionGroupDictDomain actionGroup) {
        this.actionGroup = actionGroup;
    }

    public CompanyDictDomain getCompany() {
        return company;
    }
    
    public void setCompany(CompanyDictDomain company) {
        this.company = company;
    }
    
    public Integer getSeen() {
        return seen;
    }

    public void setSeen(Integer seen) {
        this.seen = seen;
    }
    

}
