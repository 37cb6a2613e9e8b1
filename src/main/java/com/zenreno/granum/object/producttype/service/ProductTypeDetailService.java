/*
 * Serves reads for product type details and related data: a single product type or a filtered
 * page, a type tree, price types, attachments and stock quantities. Each entry point reads path
 * variables and URL parameters from the BeforeReadEvent, picks a lookup on one of the injected
 * data-access objects, and wraps the returned list with the request event in an AfterReadEvent.
 * Several methods choose a branch by which parameter is present and return from that branch at
 * once, so the order of the checks decides which lookup wins. save and delete do nothing and
 * return null.
 */
package com.zenreno.granum.object.producttype.service;

import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.IObjectService;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvUtils;
import com.zenreno.granum.object.producttype.database.PriceTypeDetailDB;
import com.zenreno.granum.object.producttype.database.PriceTypeDetailDomain;
import com.zenreno.granum.object.producttype.database.ProductTreeTypeBasicDomain;
import com.zenreno.granum.object.producttype.database.ProductTypeAttachmentBasicDB;
import com.zenreno.granum.object.producttype.database.ProductTypeAttachmentBasicDomainLocal;
import com.zenreno.granum.object.producttype.database.ProductTypeDetailDB;
import com.zenreno.granum.object.producttype.database.ProductTypeDetailDomain;
import com.zenreno.granum.object.producttype.database.ProductTypeQuantityDB;
import com.zenreno.granum.object.producttype.database.ProductTypeQuantityDomain;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ProductTypeDetailService implements IObjectService<
    /*READ*/BeforeReadEvent, AfterReadEvent,
    /*SAVE*/BeforeSaveEvent, AfterSaveEvent,
    /*DELETE*/BeforeDeleteEvent, AfterDeleteEvent> 
{
	
	/**
	 * Generic interface view used by get for lookups by id and filtered pages.
	 */
	@Autowired
	IObjectDataBase<ProductTypeDetailDomain> productTypeDetailDB;
	
	/**
	 * Price type lookups for getPriceType.
	 */
	@Autowired
	PriceTypeDetailDB priceTypeDetailDB;
	
	/**
	 * Concrete product type data-access object, used for getTree, which the generic field above
	 * does not offer.
	 */
	@Autowired
	ProductTypeDetailDB productTypeDetailDataBase;
	
	@Autowired
	ProductTypeAttachmentBasicDB productTypeAttachmentBasicDB;
	
	@Autowired
	ProductTypeQuantityDB productTypeQuantityDB;

	/**
	 * When the productTypeID path variable is present, only getByID is used and every filter, sort
	 * and paging parameter is ignored.
	 */
	@Override
	public AfterReadEvent get(BeforeReadEvent beforeReadEvent) {
		List<ProductTypeDetailDomain> productTypeDetailList = new ArrayList<ProductTypeDetailDomain>();
		if (beforeReadEvent.getPathVariable().get("productTypeID") != null) {
			// A non-numeric id makes Integer.valueOf throw NumberFormatException, which is not
			// caught here.
			productTypeDetailList.addAll(productTypeDetailDB.getByID(Integer.valueOf(beforeReadEvent.getPathVariable().get("productTypeID"))));
			
			AfterReadEvent afterReadEvent = new AfterReadEvent(productTypeDetailList,beforeReadEvent);
			return afterReadEvent;
		}
		// This filtered branch needs ORDERBY, ORDERBYDIRECT, LIMIT and OFFSET, each with a first
		// value, and LIMIT and OFFSET must be numeric.
		List<FilterAdvPart> filterAdvPart = new ArrayList<FilterAdvPart>();
		filterAdvPart = FilterAdvUtils.filterAdvPartSplit(beforeReadEvent.getParamsURL().get("FILTERADV"));
		
		productTypeDetailList.addAll(
				productTypeDetailDB.getByFilterAdv(
						filterAdvPart,
						beforeReadEvent.getParamsURL().get("ORDERBY").get(0),
						beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0),
						Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
						Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))
				)
			);
		
	AfterReadEvent afterReadEvent = new AfterReadEvent(productTypeDetailList,beforeReadEvent);
	return afterReadEvent;
	}
	
	public AfterReadEvent getTree(BeforeReadEvent beforeReadEvent) {
		List<ProductTreeTypeBasicDomain> productTreeTypeList = new ArrayList<ProductTreeTypeBasicDomain>();
		// The default is written into the request's own parameters so the next line can call
		// get(0) without a null check; the returned event therefore also carries
		// SHOWUNDERPRODUCTTYPE=true.
		if(beforeReadEvent.getParamsURL().get("SHOWUNDERPRODUCTTYPE") == null)beforeReadEvent.getParamsURL().set("SHOWUNDERPRODUCTTYPE","true");//domyślnie true
		// The match is case-insensitive; any value other than true or false runs no query and
		// returns an empty list without an error.
		if(beforeReadEvent.getParamsURL().get("SHOWUNDERPRODUCTTYPE").get(0).equalsIgnoreCase("true")) {
			productTreeTypeList.addAll(productTypeDetailDataBase.getTreeType(true));
			
		} else if(beforeReadEvent.getParamsURL().get("SHOWUNDERPRODUCTTYPE").get(0).equalsIgnoreCase("false")) {
			productTreeTypeList.addAll(productTypeDetailDataBase.getTreeType(false));
		}

		AfterReadEvent afterReadEvent = new AfterReadEvent(productTreeTypeList,beforeReadEvent);
		return afterReadEvent;
	}

	@Override
	public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
		
		// Unlike the basic service, which throws, this returns null, so callers must handle a null
		// result.
		return null;
	}

	@Override
	public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {

		return null;
	}

	/**
	 * Three lookups are tried in a fixed order: by FPRICETYPENAME, then by the priceTypeID path
	 * variable, then a filtered page; all three receive the same fEmptyPrice, priceLimit and
	 * priceOffset values.
	 */
	public AfterReadEvent getPriceType(BeforeReadEvent beforeReadEvent) {
		
		List<PriceTypeDetailDomain> priceTypeDetailList = new ArrayList<PriceTypeDetailDomain>();
		
		//Parametry do metod (fEmptyPrice, pricelimit, pricepage, priceoffset)
		Boolean fEmptyPrice = true;
		// These defaults are passed on unchanged when PRICELIMIT is absent or OFF.
		Integer priceLimit = -1;
		Integer pricePage = 1;
		Integer priceOffset = 0;
		
		//Pobieranie parametrów
		if(beforeReadEvent.getParamsURL().get("FEMPTYPRICE")!=null) {
			// Any value other than TRUE or FALSE, in any case, keeps the default of true.
			if(beforeReadEvent.getParamsURL().get("FEMPTYPRICE").get(0).toString().toUpperCase().equals("TRUE")) {
				fEmptyPrice = true;
			} else if (beforeReadEvent.getParamsURL().get("FEMPTYPRICE").get(0).toString().toUpperCase().equals("FALSE")) {
				fEmptyPrice = false;
			}
		}
		// OFF, in any case, turns price paging off and keeps the defaults; PRICEPAGE is read only
		// when a limit is given.
		if(beforeReadEvent.getParamsURL().get("PRICELIMIT")!=null && !beforeReadEvent.getParamsURL().get("PRICELIMIT").get(0).toString().equalsIgnoreCase("OFF")) {
			priceLimit = Integer.valueOf(beforeReadEvent.getParamsURL().get("PRICELIMIT").get(0));
			if(beforeReadEvent.getParamsURL().get("PRICEPAGE")!=null) {
				pricePage = Integer.valueOf(beforeReadEvent.getParamsURL().get("PRICEPAGE").get(0));
			} 
			// This is (page - 1) * limit; for example PRICELIMIT=20 and PRICEPAGE=3 give 60 - 20 =
			// 40, while page 1, or 0 or a negative page, gives 0.
			priceOffset = (pricePage > 1) ? (pricePage*priceLimit)-priceLimit : 0;
		}
		
		// Pobranie typu ceny po nazwie
		if (beforeReadEvent.getParamsURL().get("FPRICETYPENAME") != null) {
			
			// The name lookup wins even when a priceTypeID path variable is also present.
			priceTypeDetailList.addAll(priceTypeDetailDB.getSpecified(beforeReadEvent.getParamsURL().get("FPRICETYPENAME").get(0).toString(),
					fEmptyPrice, priceLimit, priceOffset ));
			
			AfterReadEvent afterReadEvent = new AfterReadEvent(priceTypeDetailList, beforeReadEvent);
			return afterReadEvent;
		}	
		
		//Pobranie jednego typu ceny po ID z domyślnymi paremetrami (jeżeli nie zostaną zdefiniowane) 
		if (beforeReadEvent.getPathVariable().get("priceTypeID") != null) {
			
			priceTypeDetailList.addAll(priceTypeDetailDB.getByIDWithParam(Integer.valueOf(beforeReadEvent.getPathVariable().get("priceTypeID")),
								fEmptyPrice, priceLimit, priceOffset));
			
			AfterReadEvent afterReadEvent = new AfterReadEvent(priceTypeDetailList, beforeReadEvent);
			return afterReadEvent;
		}
		
		//Pobieranie wszystkich typów cen z domyślnymi paremetrami (jeżeli nie zostaną zdefiniowane) 
		List<FilterAdvPart> filterAdvPart = new ArrayList<FilterAdvPart>();
		filterAdvPart = FilterAdvUtils.filterAdvPartSplit(beforeReadEvent.getParamsURL().get("FILTERADV"));
		
		// LIMIT and OFFSET are passed as given, while priceOffset was derived from a page number
		// above, so the two sets of paging values are independent.
		priceTypeDetailList.addAll(priceTypeDetailDB.getByFilterAdvWithParam(filterAdvPart, 
																			beforeReadEvent.getParamsURL().get("ORDERBY").get(0),
																			beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0),
																			Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
																			Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0)),
																			fEmptyPrice, priceLimit, priceOffset ));
		AfterReadEvent afterReadEvent = new AfterReadEvent(priceTypeDetailList,beforeReadEvent);
		return afterReadEvent;
	}
	/**
	 * A missing productTypeID is a client error; a lookup failure is not, and yields an empty
	 * list.
	 */
	public AfterReadEvent getProductType(BeforeReadEvent beforeReadEvent) {
		
		List<ProductTypeAttachmentBasicDomainLocal> productTypeAttachmentList = new ArrayList<ProductTypeAttachmentBasicDomainLocal>();
		AfterReadEvent afterReadEvent = null;
		
		if (beforeReadEvent.getPathVariable().get("productTypeID") != null) {
			// NumberFormatException, ClassNotFoundException and SQLException are only printed, so
			// addAll never runs and the caller receives an event holding an empty list instead of
			// an error.
			try {
				productTypeAttachmentList.addAll(productTypeAttachmentBasicDB.
															getByInputStream(Integer.valueOf(beforeReadEvent.getPathVariable().get("productTypeID"))));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			afterReadEvent = new AfterReadEvent(productTypeAttachmentList,beforeReadEvent);
			return afterReadEvent;
		} else {
			throw new BadRequestException("Parametr w url productTypeID jest wymagany");
		}
		
	}
	/**
	 * Unlike getProductType, a missing productTypeID or productTypeAttachmentID raises no error;
	 * the lookup is skipped and an empty list is returned.
	 */
	public AfterReadEvent getAttachment(BeforeReadEvent beforeReadEvent) {
		
		List<ProductTypeAttachmentBasicDomainLocal> productTypeAttachmentList = new ArrayList<ProductTypeAttachmentBasicDomainLocal>();
		AfterReadEvent afterReadEvent = null;
		
		if (beforeReadEvent.getPathVariable().get("productTypeID") != null &&
			beforeReadEvent.getPathVariable().get("productTypeAttachmentID") != null) {
			// As in getProductType, the caught exceptions are only printed and leave the list
			// empty.
			try {
				productTypeAttachmentList.addAll(productTypeAttachmentBasicDB.
						getByInputStreamID(
						Integer.valueOf(beforeReadEvent.getPathVariable().get("productTypeID")),
						Integer.valueOf(beforeReadEvent.getPathVariable().get("productTypeAttachmentID"))));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		afterReadEvent = new AfterReadEvent(productTypeAttachmentList,beforeReadEvent);
		return afterReadEvent;
		
	}
	/**
	 * The five optional filters stay null when their parameter is absent, so the data-access call
	 * receives null for each filter that was not given.
	 */
	public AfterReadEvent getProductTypeQuantity(BeforeReadEvent beforeReadEvent) {
		
		List<ProductTypeQuantityDomain> productTypeQuantityList = new ArrayList<ProductTypeQuantityDomain>();
		AfterReadEvent afterReadEvent = null;
		
		Integer productStoreID = null;
		String productStoreName = null;
		Integer productTypeID = null;
		String productTypeCode = null;
		String productStoreExternal = null;
		
		if (beforeReadEvent.getParamsURL().get("FPRODUCTSTORENAME") != null) 
			productStoreName = beforeReadEvent.getParamsURL().get("FPRODUCTSTORENAME").get(0).toString();
		
		// FPRODUCTSTOREID and FPRODUCTTYPEID must be numeric, or Integer.valueOf throws a
		// NumberFormatException that is not caught.
		if (beforeReadEvent.getParamsURL().get("FPRODUCTSTOREID") != null)
			productStoreID = Integer.valueOf(beforeReadEvent.getParamsURL().get("FPRODUCTSTOREID").get(0));
		
		if (beforeReadEvent.getParamsURL().get("FPRODUCTTYPEID") != null)
			productTypeID  = Integer.valueOf(beforeReadEvent.getParamsURL().get("FPRODUCTTYPEID").get(0));
		
		if (beforeReadEvent.getParamsURL().get("FPRODUCTTYPECODE") != null)
			productTypeCode = beforeReadEvent.getParamsURL().get("FPRODUCTTYPECODE").get(0).toString();
		
		if (beforeReadEvent.getParamsURL().get("FPRODUCTSTOREEXTERNAL") != null)
			productStoreExternal = beforeReadEvent.getParamsURL().get("FPRODUCTSTOREEXTERNAL").get(0);
		
		List<FilterAdvPart> filterAdvPart = new ArrayList<FilterAdvPart>();
		filterAdvPart = FilterAdvUtils.filterAdvPartSplit(beforeReadEvent.getParamsURL().get("FILTERADV"));
		
		// The argument order differs from the order in which the filters are read: store name,
		// store id, type code, type id, external. Swapping two values of the same type would still
		// compile.
		productTypeQuantityList.addAll(
										productTypeQuantityDB.getProductTypeQuantity(
										filterAdvPart,
										productStoreName,
			 							productStoreID,
			 							productTypeCode,
			 							productTypeID,
			 							productStoreExternal,
										beforeReadEvent.getParamsURL().get("ORDERBY").get(0),
										beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0),
										Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
										Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))
											)
			 						);

		// Sorting and paging need ORDERBY, ORDERBYDIRECT, LIMIT and OFFSET to be present, just as
		// in get.
		afterReadEvent = new AfterReadEvent(productTypeQuantityList,beforeReadEvent);
		return afterReadEvent;
		
	}
}
