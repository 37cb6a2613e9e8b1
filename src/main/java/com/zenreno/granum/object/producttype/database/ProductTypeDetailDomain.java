/*
 * Holds the values for one product type's detail form and has no logic beyond plain getters and
 * setters. Scalar columns such as name, code, barcode and pkwiu sit beside single references to
 * dictionary objects for unit, kind, instance, keeper, manufacturer and deliverer. Related records
 * come as one list per relation: deliverers, stores, attributes, tree types, options and
 * attachments. Nothing here checks values or fills defaults. Every field, lists included, stays
 * null until a caller sets it, so readers must allow for that.
 */
package com.zenreno.granum.object.producttype.database;

import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.object.dict.CompanyDictDomain;
import com.zenreno.granum.object.dict.ProductTypeInstanceDictDomain;
import com.zenreno.granum.object.dict.ProductTypeKindDictDomain;
import com.zenreno.granum.object.dict.ProductUnitDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDomain;

import java.util.List;

public class ProductTypeDetailDomain extends DomainBase {
	/**
	 * Boxed types let each numeric field stay null when unset, where an int would read as zero
	 * instead.
	 */
	private Integer productTypeID;
	private String name;
	private String code;
	private String note;
	private String info;
	
	/**
	 * These are single dictionary references, each holding one chosen entry, unlike the relation
	 * lists further down.
	 */
	private ProductUnitDictDomain unit;
	private ProductTypeKindDictDomain kind;
	private ProductTypeInstanceDictDomain instance;
	private String pkwiu;
	private String cn;
	private String barcode;
	/**
	 * No range check is made here, so any value, negative or null, is kept as given.
	 */
	private Integer planDelivery;
	private WorkerDictDomain keeper;
	private CompanyDictDomain manufacturer;
	/**
	 * The one deliverer picked for this type is kept apart from delivererAll below, which lists
	 * several companies in a different local type.
	 */
	private CompanyDictDomain deliverer;
	
	/**
	 * The relation lists are null until set, so check them before iterating.
	 */
	private List<CompanyDictDomainLocal> delivererAll;
	private List<ProductStoreDictDomainLocal> store;
	private List<AttributeBasicDomainLocal> attribute;
	private List<ProductTreeTypeBasicDomain> productTreeType;
	private List<ProductOpionsDictDomainLocal> productOptions;
	private List<ProductTypeAttachmentBasicDomainLocal> attachment;
	
	public Integer getProductTypeID() {
		return productTypeID;
	}
	public void setProductTypeID(Integer productTypeID) {
		this.productTypeID = productTypeID;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public ProductUnitDictDomain getUnit() {
		return unit;
	}
	public void setUnit(ProductUnitDictDomain unit) {
		this.unit = unit;
	}
	public ProductTypeKindDictDomain getKind() {
		return kind;
	}
	public void setKind(ProductTypeKindDictDomain kind) {
		this.kind = kind;
	}
	public ProductTypeInstanceDictDomain getInstance() {
		return instance;
	}
	public void setInstance(ProductTypeInstanceDictDomain instance) {
		this.instance = instance;
	}
	public String getPkwiu() {
		return pkwiu;
	}
	public void setPkwiu(String pkwiu) {
		this.pkwiu = pkwiu;
	}
	public String getCn() {
		return cn;
	}
	public void setCn(String cn) {
		this.cn = cn;
	}
	public String getBarcode() {
		return barcode;
	}
	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
	public Integer getPlanDelivery() {
		return planDelivery;
	}
	public void setPlanDelivery(Integer planDelivery) {
		this.planDelivery = planDelivery;
	}
	public WorkerDictDomain getKeeper() {
		return keeper;
	}
	public void setKeeper(WorkerDictDomain keeper) {
		this.keeper = keeper;
	}
	public CompanyDictDomain getManufacturer() {
		return manufacturer;
	}
	public void setManufacturer(CompanyDictDomain manufacturer) {
		this.manufacturer = manufacturer;
	}
	public CompanyDictDomain getDeliverer() {
		return deliverer;
	}
	public void setDeliverer(CompanyDictDomain deliverer) {
		this.deliverer = deliverer;
	}
	public List<CompanyDictDomainLocal> getDelivererAll() {
		return delivererAll;
	}
	/**
	 * The list setters store the caller's list object itself, not a copy, so later changes to that
	 * list show through the getter.
	 */
	public void setDelivererAll(List<CompanyDictDomainLocal> delivererAll) {
		this.delivererAll = delivererAll;
	}
	public List<ProductStoreDictDomainLocal> getStore() {
		return store;
	}
	public void setStore(List<ProductStoreDictDomainLocal> store) {
		this.store = store;
	}
	public List<AttributeBasicDomainLocal> getAttribute() {
		return attribute;
	}
	public void setAttribute(List<AttributeBasicDomainLocal> attribute) {
		this.attribute = attribute;
	}
	public List<ProductTreeTypeBasicDomain> getProductTreeType() {
		return productTreeType;
	}
	public void setProductTreeType(List<ProductTreeTypeBasicDomain> productTreeType) {
		this.productTreeType = productTreeType;
	}
	public List<ProductOpionsDictDomainLocal> getProductOptions() {
		return productOptions;
	}
	public void setProductOptions(List<ProductOpionsDictDomainLocal> productOptions) {
		this.productOptions = productOptions;
	}
	public List<ProductTypeAttachmentBasicDomainLocal> getAttachment() {
		return attachment;
	}
	public void setAttachment(List<ProductTypeAttachmentBasicDomainLocal> attachment) {
		this.attachment = attachment;
	}
	
}
