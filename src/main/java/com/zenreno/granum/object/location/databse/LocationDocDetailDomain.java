/*
 * Detailed view of one location document. Related records are nested dictionary objects rather
 * than the display names used in LocationDocBasicDomain, and it adds a note, associated documents,
 * positions and four package-suggestion lists. Fields marked @JsonIgnore (actionID and the *Param
 * values) stay available to Java code but are neither written to nor read from JSON. The date goes
 * through custom Jackson serializer and deserializer classes. Every member is a plain
 * getter/setter pair with no checks or defaults, so every field starts as null until it is set.
 */
package com.zenreno.granum.object.location.databse;

import com.zenreno.granum.core.CustomDateDeserializer;
import com.zenreno.granum.core.CustomDateSerializer;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.object.dict.ActionGroupDictDomain;
import com.zenreno.granum.object.dict.CompanyDictDomain;
import com.zenreno.granum.object.dict.LocationDocTypeDictDomain;
import com.zenreno.granum.object.dict.ProductStoreDictDomain;
import com.zenreno.granum.object.dict.ProgressDictDomain;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocationDocDetailDomain extends DomainBase {

	private Integer locationDocID;
	/**
	 * Holds the whole store dictionary entry, where the list row carries only the store name.
	 */
	private ProductStoreDictDomain store;
	private ActionGroupDictDomain actionGroup;
	private CompanyDictDomain company;
	private LocationDocTypeDictDomain locationDocType;
	private String nr;
	private String documentBaseNr;
	private Date dateIn;
	private String note;
	private ProgressDictDomain progress;
	/**
	 * Declared as ArrayList, so the setter accepts only an ArrayList, and callers holding another
	 * List type must copy it into one. The getter returns this same list, so changes made by
	 * callers show up here.
	 */
	private ArrayList<AssociatedDocDomainLocal> associatedDoc;
	private List<LocationPositionDomainLocal> position;

	/**
	 * The four suggestion lists share one element type and are told apart only by the field that
	 * holds them. Each one is serialized under its own property name.
	 */
	private List<LocationPackageSuggestionDomainLocal> suggestionPackageTo;
	private List<LocationPackageSuggestionDomainLocal> suggestionPackageFrom;
	private List<LocationPackageSuggestionDomainLocal> suggestionPackageIn;
	private List<LocationPackageSuggestionDomainLocal> suggestionPackageOut;
	/**
	 * Integer flag of the same type as LocationDocBasicDomain.allowChange; nothing here limits its
	 * range.
	 */
	private Integer allowChange;
	
	/**
	 * Ignoring the field hides the whole property, so actionID stays out of JSON in both
	 * directions even though it has a public getter and setter.
	 */
	@JsonIgnore
	private Integer actionID;
	@JsonIgnore
	private String suggestionFirstParam;
	@JsonIgnore
	private String suggestionSecondParam;
	/**
	 * Boolean wrappers, so null can mean "not set", which is distinct from false.
	 */
	@JsonIgnore
	private Boolean packageUpdatePositionParam;
	@JsonIgnore
	private String suggestionStrategyParam;
	@JsonIgnore
	private Boolean updateInstanceParam;
	
	public Integer getLocationDocID() {
		return locationDocID;
	}
	public void setLocationDocID(Integer locationDocID) {
		this.locationDocID = locationDocID;
	}
	public ProductStoreDictDomain getStore() {
		return store;
	}
	public void setStore(ProductStoreDictDomain store) {
		this.store = store;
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
	public LocationDocTypeDictDomain getLocationDocType() {
		return locationDocType;
	}
	public void setLocationDocType(LocationDocTypeDictDomain locationDocType) {
		this.locationDocType = locationDocType;
	}
	public String getNr() {
		return nr;
	}
	public void setNr(String nr) {
		this.nr = nr;
	}
	public String getDocumentBaseNr() {
		return documentBaseNr;
	}
	public void setDocumentBaseNr(String documentBaseNr) {
		this.documentBaseNr = documentBaseNr;
	}
	/**
	 * JSON output for dateIn uses CustomDateSerializer instead of Jackson's default Date handling.
	 */
	@JsonSerialize(using=CustomDateSerializer.class)
	public Date getDateIn() {
		return dateIn;
	}
	/**
	 * Incoming JSON for dateIn is parsed by CustomDateDeserializer, so it must match the form that
	 * class accepts.
	 */
	@JsonDeserialize(using=CustomDateDeserializer.class)
	public void setDateIn(Date dateIn) {
		this.dateIn = dateIn;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public ProgressDictDomain getProgress() {
		return progress;
	}
	public void setProgress(ProgressDictDomain progress) {
		this.progress = progress;
	}
	public ArrayList<AssociatedDocDomainLocal> getAssociatedDoc() {
		return associatedDoc;
	}
	public void setAssociatedDoc(ArrayList<AssociatedDocDomainLocal> associatedDoc) {
		this.associatedDoc = associatedDoc;
	}
	/**
	 * The position list is stored and returned by reference, without a copy.
	 */
	public List<LocationPositionDomainLocal> getPosition() {
		return position;
	}
	public void setPosition(List<LocationPositionDomainLocal> position) {
		this.position = position;
	}
	public List<LocationPackageSuggestionDomainLocal> getSuggestionPackageTo() {
		return suggestionPackageTo;
	}
	public void setSuggestionPackageTo(List<LocationPackageSuggestionDomainLocal> suggestionPackageTo) {
		this.suggestionPackageTo = suggestionPackageTo;
	}
	public List<LocationPackageSuggestionDomainLocal> getSuggestionPackageFrom() {
		return suggestionPackageFrom;
	}
	public void setSuggestionPackageFrom(List<LocationPackageSuggestionDomainLocal> suggestionPackageFrom) {
		this.suggestionPackageFrom = suggestionPackageFrom;
	}
	public List<LocationPackageSuggestionDomainLocal> getSuggestionPackageIn() {
		return suggestionPackageIn;
	}
	public void setSuggestionPackageIn(List<LocationPackageSuggestionDomainLocal> suggestionPackageIn) {
		this.suggestionPackageIn = suggestionPackageIn;
	}
	public List<LocationPackageSuggestionDomainLocal> getSuggestionPackageOut() {
		return suggestionPackageOut;
	}
	public void setSuggestionPackageOut(List<LocationPackageSuggestionDomainLocal> suggestionPackageOut) {
		this.suggestionPackageOut = suggestionPackageOut;
	}
	public Integer getActionID() {
		return actionID;
	}
	public void setActionID(Integer actionID) {
		this.actionID = actionID;
	}
	public String getSuggestionFirstParam() {
		return suggestionFirstParam;
	}
	public void setSuggestionFirstParam(String suggestionFirstParam) {
		this.suggestionFirstParam = suggestionFirstParam;
	}
	public String getSuggestionSecondParam() {
		return suggestionSecondParam;
	}
	public void setSuggestionSecondParam(String suggestionSecondParam) {
		this.suggestionSecondParam = suggestionSecondParam;
	}
	public Boolean getPackageUpdatePositionParam() {
		return packageUpdatePositionParam;
	}
	public void setPackageUpdatePositionParam(Boolean packageUpdatePositionParam) {
		this.packageUpdatePositionParam = packageUpdatePositionParam;
	}
	public String getSuggestionStrategyParam() {
		return suggestionStrategyParam;
	}
	public void setSuggestionStrategyParam(String suggestionStrategyParam) {
		this.suggestionStrategyParam = suggestionStrategyParam;
	}
	public Boolean getUpdateInstanceParam() {
		return updateInstanceParam;
	}
	public void setUpdateInstanceParam(Boolean updateInstanceParam) {
		this.updateInstanceParam = updateInstanceParam;
	}
	public Integer getAllowChange() {
		return allowChange;
	}
	public void setAllowChange(Integer allowChange) {
		this.allowChange = allowChange;
	}
}
