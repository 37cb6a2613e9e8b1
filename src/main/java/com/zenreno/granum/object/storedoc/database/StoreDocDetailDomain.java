package com.zenreno.granum.object.storedoc.database;

import com.zenreno.granum.core.CustomDateDeserializer;
import com.zenreno.granum.core.CustomDateSerializer;
import com.zenreno.granum.object.action.domain.ActionDetailDomain;
import com.zenreno.granum.object.dict.ActionGroupDictDomain;
import com.zenreno.granum.object.dict.CompanyDictDomain;
import com.zenreno.granum.object.dict.ProductStoreDictDomain;
import com.zenreno.granum.object.dict.ProgressDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDomain;
import com.zenreno.granum.object.storedocreservation.database.StoreDocReservationDetailDomain;
import com.zenreno.granum.object.todo.domain.ToDoDetailDomain;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.ArrayList;
import java.util.Date;

/**
 * @public @class StoreDocDetailDomain extends StoreDocReservationDetailDomain
 *         - reprezentuje encję StoreDoc
 */
public class StoreDocDetailDomain extends StoreDocReservationDetailDomain {
	/**
	 * @private @Integer StoreDocID - identyfikator store document
	 */
	private Integer StoreDocID;
	/**
	 * Kept out of JSON and used only on the server side, as are action, actionID and previousMMID.
	 */
	@JsonIgnore
	private Integer storeDocReservationID;
	/**
	 * @private @ActionDetailDomain action - akcja do której jest przypisany
	 *          rekord
	 * @see ActionDetailDomain
	 */
	@JsonIgnore
	private ActionDetailDomain action;
	/**
	 * @private @Integer actionID - identyfikator akcji lub zlecenia
	 */
	@JsonIgnore
	private Integer actionID;
	/**
	 * @private @ActionGroupDictDomain actionGroup - grupa zleceń/akcji
	 * @see ActionGroupDictDomain
	 */
	private ActionGroupDictDomain actionGroup;
	/**
	 * @private @String storeDocType - typ dokumentu
	 */
	private String storeDocType;
	/**
	 * @private @CompanyDictDomain company - słownik klienta
	 * @see CompanyDictDomain
	 */
	private CompanyDictDomain company;
	/**
	 * @private @String documentBaseNr - numer bazowy dokumentu
	 */
	private String documentBaseNr;
	/**
	 * @private @String nr - pełny numer dokumentu
	 */
	private String nr;
	/**
	 * @private @WorkerDictDomain author - autor dokumentu
	 * @see WorkerDictDomain
	 */
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	private WorkerDictDomain author;
	/**
	 * This annotation applies to the confirm field below it even though the doc comment sits
	 * between them; it hides the field from JSON when it is null.
	 */
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	/**
	 * @private @WorkerDictDomain confirm - potwierdzający dokument
	 * @see WorkerDictDomain
	 */
	private WorkerDictDomain confirm;
	/**
	 * @private @WorkerDictDomain warehouseman - magazynier
	 * @see WorkerDictDomain
	 */
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	private WorkerDictDomain warehouseman;
	/**
	 * @private @WorkerDictDomain employee - pracownik
	 * @see WorkerDictDomain
	 */
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	private WorkerDictDomain employee;
	/**
	 * @private @Date dateIn
	 */
	private Date dateIn;
	/**
	 * @private @Date dateOperation
	 */
	private Date dateOperation;
	/**
	 * @private @String note - notatka
	 */
	private String note;

	/**
	 * @private @ArrayList<ToDoDetailDomain>
	 */
	private ArrayList<ToDoDetailDomain> nextToDo;
	/**
	 * @private @ProgressDictDomain progress
	 */
	private ProgressDictDomain progress;
	/**
	 * @private @StoreDocSummaryDomainLocal
	 */
	private StoreDocSummaryDomainLocal summary;

	/**
	 * Omitted from JSON when null, so clients receive this key only for documents that have a
	 * target store set.
	 */
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	private ProductStoreDictDomain productStoreMMPlus;
	@JsonIgnore
	private Integer previousMMID;

	public StoreDocDetailDomain() {

	}

	/**
	 * @return {@link #StoreDocID}
	 */
	public Integer getStoreDocID() {
		return StoreDocID;
	}

	/**
	 * @param storeDocID
	 *            - identyfikator store document
	 */
	public void setStoreDocID(Integer storeDocID) {
		StoreDocID = storeDocID;
	}

	/**
	 * @return - {@link #action}
	 */
	public ActionDetailDomain getAction() {
		return action;
	}

	/**
	 * @param action
	 *            - akcja do której jest przypisany rekord
	 */
	public void setAction(ActionDetailDomain action) {
		this.action = action;
	}

	/**
	 * @return - {@link #actionID}
	 */
	public Integer getActionID() {
		return actionID;
	}

	/**
	 * @param actionID
	 *            - identyfikator akcji lub zlecenia
	 */
	public void setActionID(Integer actionID) {
		this.actionID = actionID;
	}

	/**
	 * @return - {@link #actionGroup}
	 */
	public ActionGroupDictDomain getActionGroup() {
		return actionGroup;
	}

	/**
	 * @param actionGroup
	 *            - grupa zleceń/akcji
	 */
	public void setActionGroup(ActionGroupDictDomain actionGroup) {
		this.actionGroup = actionGroup;
	}

	/**
	 * @return - {@link #company}
	 */
	@Override
	public CompanyDictDomain getCompany() {
		// Overrides the parent accessor and returns this class's own field, so the parent's
		// company value is not read or written through these methods.
		return company;
	}

	/**
	 * @param company
	 *            - klient
	 */
	@Override
	public void setCompany(CompanyDictDomain company) {
		this.company = company;
	}

	/**
	 * @return - {@link #documentBaseNr}
	 */
	public String getDocumentBaseNr() {
		return documentBaseNr;
	}

	/**
	 * @param documentBaseNr
	 *            - numer bazowy zlecenia
	 */
	public void setDocumentBaseNr(String documentBaseNr) {
		this.documentBaseNr = documentBaseNr;
	}

	/**
	 * @return - {@link #nr}
	 */
	public String getNr() {
		return nr;
	}

	/**
	 * @param nr
	 *            - pełny numer zlecenia
	 */
	public void setNr(String nr) {
		this.nr = nr;
	}

	/**
	 * @return - {@link #author}
	 */
	@Override
	public WorkerDictDomain getAuthor() {
		// Overrides the parent's author accessors, so values set here are stored only in this
		// class's field.
		return author;
	}

	/**
	 * @param author
	 *            - autor dokumentu
	 */
	@Override
	public void setAuthor(WorkerDictDomain author) {
		this.author = author;
	}

	/**
	 * @return - {@link #confirm}
	 */
	public WorkerDictDomain getConfirm() {
		return confirm;
	}

	/**
	 * @param confirm
	 *            - potwierdzający dokument
	 */
	public void setConfirm(WorkerDictDomain confirm) {
		this.confirm = confirm;
	}

	/**
	 * @return - {@link #warehouseman}
	 */
	public WorkerDictDomain getWarehouseman() {
		return warehouseman;
	}

	/**
	 * @param warehouseman
	 *            - magazynier
	 */
	public void setWarehouseman(WorkerDictDomain warehouseman) {
		this.warehouseman = warehouseman;
	}

	/**
	 * @return - {@link #employee}
	 */
	public WorkerDictDomain getEmployee() {
		return employee;
	}

	/**
	 * @param employee
	 *            - pracownik
	 */
	public void setEmployee(WorkerDictDomain employee) {
		this.employee = employee;
	}

	/**
	 * @return - {@link #dateIn}
	 */
	@Override
	@JsonSerialize(using = CustomDateSerializer.class)
	public Date dateIn() {
		return dateIn;
	}

	/**
	 * @param dateIn
	 *            - data przyjęcia zlecenia
	 */
	@Override
	@JsonDeserialize(using = CustomDateDeserializer.class)
	public void setDateIn(Date dateIn) {
		this.dateIn = dateIn;
	}

	/**
	 * @return - {@link #dateOperation}
	 */
	@JsonSerialize(using = CustomDateSerializer.class)
	public Date getDateOperation() {
		return dateOperation;
	}

	/**
	 * @param dateOperation
	 *            - data wykonania operacji
	 */
	@JsonDeserialize(using = CustomDateDeserializer.class)
	public void setDateOperation(Date dateOperation) {
		this.dateOperation = dateOperation;
	}

	/**
	 * @return - {@link #note}
	 */
	public String getNote() {
		return note;
	}

	/**
	 * @param note
	 *            - notatka
	 */
	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * @return - {@link #nextToDo}
	 */
	public ArrayList<ToDoDetailDomain> getNextToDo() {
		// Returns the stored list itself, so a caller that changes it also changes this object.
		return nextToDo;
	}

	/**
	 * @param nextToDo
	 *            - lista zadań do wykonania
	 */
	public void setNextToDo(ArrayList<ToDoDetailDomain> nextToDo) {
		this.nextToDo = nextToDo;
	}

	/**
	 * @return - {@link #progress}
	 */
	public ProgressDictDomain getProgress() {
		return progress;
	}

	/**
	 * @param progress
	 *            - postęp realizacji
	 */
	public void setProgress(ProgressDictDomain progress) {
		this.progress = progress;
	}

	/**
	 * @return - {@link #storeDocType}
	 */
	public String getStoreDocType() {
		return storeDocType;
	}

	/**
	 * @param storeDocType
	 *            -typ dokumentu
	 */
	public void setStoreDocType(String storeDocType) {
		this.storeDocType = storeDocType;
	}

	/**
	 * @return - {@link #summary}
	 */
	public StoreDocSummaryDomainLocal getSummary() {
		// Nested summary, serialized as its own JSON object with the net value.
		return summary;
	}

	/**
	 * @param summary
	 *            - podsumowanie rekordu
	 */
	public void setSummary(StoreDocSummaryDomainLocal summary) {
		this.summary = summary;
	}

	/**
	 * @return - {@link #productStoreMMPlus}
	 */
	public ProductStoreDictDomain getProductStoreMMPlus() {
		return productStoreMMPlus;
	}

	/**
	 * @param productStoreMMPlus
	 *            - magazyn
	 */
	public void setProductStoreMMPlus(ProductStoreDictDomain productStoreMMPlus) {
		this.productStoreMMPlus = productStoreMMPlus;
	}

	/**
	 * @return - {@link #previousMMID}
	 */

	public Integer getPreviousMMID() {
		return previousMMID;
	}

	/**
	 * @param previousMMID
	 *            - wcześniejszy dokument MM
	 */
	public void setPreviousMMID(Integer previousMMID) {
		this.previousMMID = previousMMID;
	}

}
