/*
 * Serves the application's lookup lists. Each public method takes one read request, a
 * BeforeReadEvent carrying URL parameters, and returns an AfterReadEvent that wraps a list fetched
 * from one injected DB object together with that same request. Nearly every method reads ORDERBY,
 * ORDERBYDIRECT, LIMIT and OFFSET as the first value under each key, parses the last two as
 * integers and passes all four to the DB call; some methods also read F-prefixed filter parameters
 * or a FILTERADV list that FilterAdvUtils splits into parts. Most methods are Spring @Cacheable,
 * each with its own cache name and keyed by the event's toCacheKey(), so a repeated key returns
 * the stored event without querying again; four methods are not cached. The class keeps no state
 * beyond the injected DB objects, and its methods never call one another.
 */
package com.zenreno.granum.object.dict.service;

import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvUtils;
import com.zenreno.granum.object.dict.ActionGroupCompanyDictDB;
import com.zenreno.granum.object.dict.ActionGroupCompanyDictDomain;
import com.zenreno.granum.object.dict.ActionGroupDictDB;
import com.zenreno.granum.object.dict.ActionGroupDictDomain;
import com.zenreno.granum.object.dict.ActionGroupResourcesFunctionDB;
import com.zenreno.granum.object.dict.ActionGroupResourcesFunctionDictDomain;
import com.zenreno.granum.object.dict.ActionGroupStatusDictDB;
import com.zenreno.granum.object.dict.ActionGroupStatusDictDomain;
import com.zenreno.granum.object.dict.ActionGroupStepDictDB;
import com.zenreno.granum.object.dict.ActionGroupStepDictDomain;
import com.zenreno.granum.object.dict.ActionGroupTypeDictDB;
import com.zenreno.granum.object.dict.ActionGroupTypeDictDomain;
import com.zenreno.granum.object.dict.ActionTypeDictDB;
import com.zenreno.granum.object.dict.ActionTypeDictDomain;
import com.zenreno.granum.object.dict.CompanyCredibilityDictDB;
import com.zenreno.granum.object.dict.CompanyCredibilityDictDomain;
import com.zenreno.granum.object.dict.CompanyDictDB;
import com.zenreno.granum.object.dict.CompanyDictDomain;
import com.zenreno.granum.object.dict.CompanyFunctionDictDB;
import com.zenreno.granum.object.dict.CompanyFunctionDictDomain;
import com.zenreno.granum.object.dict.CompanyGroupDictDB;
import com.zenreno.granum.object.dict.CompanyGroupDictDomain;
import com.zenreno.granum.object.dict.CompanySegmentDictDB;
import com.zenreno.granum.object.dict.CompanySegmentDictDomain;
import com.zenreno.granum.object.dict.CompanySourceDictDB;
import com.zenreno.granum.object.dict.CompanySourceDictDomain;
import com.zenreno.granum.object.dict.ComplainGuarantyDictDB;
import com.zenreno.granum.object.dict.ComplainGuarantyDictDomain;
import com.zenreno.granum.object.dict.ComplainTypeDictDB;
import com.zenreno.granum.object.dict.ComplainTypeDictDomain;
import com.zenreno.granum.object.dict.CountryDictDB;
import com.zenreno.granum.object.dict.CountryDictDomain;
import com.zenreno.granum.object.dict.CurrencyDictDB;
import com.zenreno.granum.object.dict.CurrencyDictDomain;
import com.zenreno.granum.object.dict.DiscountDB;
import com.zenreno.granum.object.dict.DiscountDomain;
import com.zenreno.granum.object.dict.InstanceDictDB;
import com.zenreno.granum.object.dict.InstanceDictDomain;
import com.zenreno.granum.object.dict.LocationDocTypeDictDB;
import com.zenreno.granum.object.dict.LocationDocTypeDictDomain;
import com.zenreno.granum.object.dict.PayDictDB;
import com.zenreno.granum.object.dict.PayDictDomain;
import com.zenreno.granum.object.dict.PriceTypeDictDB;
import com.zenreno.granum.object.dict.PriceTypeDictDomain;
import com.zenreno.granum.object.dict.PriorityDictDB;
import com.zenreno.granum.object.dict.PriorityDictDomain;
import com.zenreno.granum.object.dict.ProductPackageDictDB;
import com.zenreno.granum.object.dict.ProductPackageDictDomain;
import com.zenreno.granum.object.dict.ProductStoreDictDB;
import com.zenreno.granum.object.dict.ProductStoreDictDomain;
import com.zenreno.granum.object.dict.ProductTypeInstanceDictDB;
import com.zenreno.granum.object.dict.ProductTypeKindDictDB;
import com.zenreno.granum.object.dict.ProductTypeKindDictDomain;
import com.zenreno.granum.object.dict.ProductUnitDictDB;
import com.zenreno.granum.object.dict.ProductUnitDictDomain;
import com.zenreno.granum.object.dict.ProgressDictDB;
import com.zenreno.granum.object.dict.ProgressDictDomain;
import com.zenreno.granum.object.dict.ToDoStatusDictDB;
import com.zenreno.granum.object.dict.ToDoStatusDictDomain;
import com.zenreno.granum.object.dict.VatDictDB;
import com.zenreno.granum.object.dict.VatDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDB;
import com.zenreno.granum.object.dict.WorkerDictDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service
public class DictService {
	
	/**
	 * Spring fills each DB field below by field injection after the bean is constructed, one field
	 * per dictionary. No field is reassigned here, so every request shares the same instances.
	 */
	@Autowired
	private CurrencyDictDB currencyDictDB;
	
	@Autowired
	private CompanyDictDB companyDictDB;

	@Autowired
	private CompanyCredibilityDictDB companyCredibilityDictDB;
	
	@Autowired
	private CompanyFunctionDictDB companyFunctionDictDB;
	
	@Autowired
	private CompanyGroupDictDB companyGroupDictDB;
	
	@Autowired
	private CompanySourceDictDB companySourceDictDB;
	
	@Autowired
	private CompanySegmentDictDB companySegmentDictDB;
		
	@Autowired
	private WorkerDictDB workerDictDB;
	
	@Autowired
	private ActionTypeDictDB actionTypeDictDB;

	@Autowired
	private ProductStoreDictDB productStoreDictDB;
	
	/**
	 * Used only by getProductTypeInstanceDict, the one method that hands a DB result to the event
	 * without copying it into a fresh list.
	 */
	@Autowired
	private ProductTypeInstanceDictDB productTypeInstanceDictDB;
	
	@Autowired
	private InstanceDictDB instanceDictDB;
	
	@Autowired
	private ProductTypeKindDictDB productTypeKindDictDB;
	
	@Autowired
	private ProductUnitDictDB productUnitDictDB;
	
	@Autowired
	private PriceTypeDictDB priceTypeDictDB;
	
	@Autowired
	private PayDictDB payDictDB;
	
	@Autowired
	private ProgressDictDB progressDictDB;
	
	@Autowired
	private ActionGroupDictDB actionGroupDictDB;
	
	@Autowired
	private ActionGroupCompanyDictDB actionGroupCompanyDictDB;
	
	@Autowired
	private DiscountDB discountDB;
	
	@Autowired
	private ToDoStatusDictDB toDoStatusDictDB;
	
	@Autowired
	private VatDictDB vatDictDB;
	
	@Autowired
	private LocationDocTypeDictDB locationDocTypeDictDB;

	@Autowired
	private ProductPackageDictDB productPackageDictDB;
	
	@Autowired
	private PriorityDictDB priorityDictDB;	
	
	@Autowired
	private ComplainTypeDictDB complainTypeDictDB;
	
	@Autowired
	private ComplainGuarantyDictDB complainGuarantyDictDB;
	
	@Autowired
	private ActionGroupTypeDictDB actionGroupTypeDictDB;
	
	@Autowired
	private ActionGroupStatusDictDB actionGroupStatusDictDB;
	
	@Autowired
	private ActionGroupStepDictDB actionGroupStepDictDB;
	
	/**
	 * The cache name used for this dictionary, requestDictResourceWorkerFunction, does not follow
	 * this field's name, so search for that string when configuring or clearing the cache.
	 */
	@Autowired
	private ActionGroupResourcesFunctionDB actionGroupResourcesFunctionDB;
	
	@Autowired
	private CountryDictDB countryDictDB;
	
	/**
	 * Cached in requestDictCurrency. A later call whose event gives the same toCacheKey() receives
	 * the stored AfterReadEvent, which still holds the BeforeReadEvent of the request that first
	 * filled the entry, and currencyDictDB is not queried.
	 */
	@Cacheable(value = "requestDictCurrency", key = "#beforeReadEvent.toCacheKey()")
	public AfterReadEvent getCurrencyDict(BeforeReadEvent beforeReadEvent){
		// The DB result is copied into this new ArrayList through addAll. The event therefore
		// holds a list owned by this method rather than the list the DB call returned.
		List<CurrencyDictDomain> currencyDictList = new ArrayList<CurrencyDictDomain>();
		
		// This is the paging pattern most methods share. The four values are read with get(0) and
		// no presence check, so all four keys must be in the request. LIMIT and OFFSET go through
		// Integer.valueOf: LIMIT=20&OFFSET=40 becomes 20 and 40, while LIMIT=all throws
		// NumberFormatException before any query runs.
		currencyDictList.addAll(currencyDictDB.getAll(beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
				beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
				Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
				Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));
		
		// The event pairs the filled list with the incoming request. Each method ends this way, so
		// callers always receive the request back alongside its result.
		AfterReadEvent afterReadEvent = new AfterReadEvent(currencyDictList,beforeReadEvent);
		return afterReadEvent;
	}
	
	/**
	 * Not cached, so every call reaches companyDictDB. It combines optional FILTERADV parts with
	 * two extra filters, a short-name text and a three-state owner flag.
	 */
	public AfterReadEvent getCompanyDict(BeforeReadEvent beforeReadEvent){
		List<CompanyDictDomain> companyDictList = new ArrayList<CompanyDictDomain>();
		// shortName and berberisOwner start as null and stay null when their parameters are
		// absent; they are passed to the DB call unchanged. filterAdvPart starts as an empty list
		// instead, so the DB call receives an empty list, not null, when FILTERADV is missing.
		String shortName = null;
		Boolean berberisOwner = null;
		List<FilterAdvPart> filterAdvPart = new ArrayList<FilterAdvPart>();
		// Only the first FEXTRACOMPANYSHORTNAME value is used; any further values under the same
		// key are ignored.
		if(beforeReadEvent.getParamsURL().get("FEXTRACOMPANYSHORTNAME") != null)
		{
			shortName = beforeReadEvent.getParamsURL().get("FEXTRACOMPANYSHORTNAME").get(0);
		}
		// Three-state parse: TRUE or FALSE in any letter case gives true or false. Any other text,
		// such as yes or 1, leaves berberisOwner null, exactly as when the parameter is missing.
		// The two checks are separate ifs, but no single string can match both.
		if(beforeReadEvent.getParamsURL().get("FBERBERISOWNER") != null)
		{
			if ("TRUE".equalsIgnoreCase(beforeReadEvent.getParamsURL().get("FBERBERISOWNER").get(0))){
				berberisOwner = true;
			}
			if ("FALSE".equalsIgnoreCase(beforeReadEvent.getParamsURL().get("FBERBERISOWNER").get(0))){
				berberisOwner = false;
			}
		}
		if(beforeReadEvent.getParamsURL().get("FILTERADV") != null)
		{
			// The raw List cast hands the whole list of FILTERADV values, not just the first one,
			// to FilterAdvUtils.filterAdvPartSplit. The returned parts replace the empty default.
			filterAdvPart = FilterAdvUtils.filterAdvPartSplit((List)beforeReadEvent.getParamsURL().get("FILTERADV"));
		}
		
		// The argument order matters: the filter parts, then the four paging values, then
		// shortName and berberisOwner last.
		companyDictList.addAll(companyDictDB.getByFilterAdvWithExtraShortName(filterAdvPart,
				beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
				beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
				Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
				Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0)),
				shortName,
				berberisOwner));
		
		AfterReadEvent afterReadEvent = new AfterReadEvent(companyDictList,beforeReadEvent);
		return afterReadEvent;
		
	}
	
	/**
	 * Cached in requestDictCompanyCredibility. Only the four paging parameters reach getAll; no
	 * other request parameter affects the query.
	 */
	@Cacheable(value = "requestDictCompanyCredibility", key = "#beforeReadEvent.toCacheKey()")
	public AfterReadEvent getCompanyCredibilityDict(BeforeReadEvent beforeReadEvent){
		List<CompanyCredibilityDictDomain> companyCredibilityDict = new ArrayList<CompanyCredibilityDictDomain>();
		companyCredibilityDict.addAll(companyCredibilityDictDB.getAll(beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
				beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
				Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
				Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));
		AfterReadEvent afterReadEvent = new AfterReadEvent(companyCredibilityDict,beforeReadEvent);
		return afterReadEvent;
	}
	
	@Cacheable(value = "requestDictCompanyFunction", key = "#beforeReadEvent.toCacheKey()")
	public AfterReadEvent getCompanyFunctionDict(BeforeReadEvent beforeReadEvent){
		List<CompanyFunctionDictDomain> companyFunctionDict = new ArrayList<CompanyFunctionDictDomain>();
		// This filter list is never filled. FILTERADV from the request is not read, so
		// getByFilterAdv runs with only ordering and paging.
		List<FilterAdvPart> filterAdv = new ArrayList<FilterAdvPart>();
		companyFunctionDict.addAll(companyFunctionDictDB.getByFilterAdv(filterAdv,
				beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
				beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
				Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
				Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));
		AfterReadEvent afterReadEvent = new AfterReadEvent(companyFunctionDict,beforeReadEvent);
		return afterReadEvent;
	}
	
	/**
	 * Cached in requestDictCompanyGroup.
	 */
	@Cacheable(value = "requestDictCompanyGroup", key = "#beforeReadEvent.toCacheKey()")
	public AfterReadEvent getCompanyGroupDict(BeforeReadEvent beforeReadEvent){
		List<CompanyGroupDictDomain> companyGroupDict = new ArrayList<CompanyGroupDictDomain>();
		// As in getCompanyFunctionDict, the filter list stays empty, so only ordering and paging
		// shape the group list.
		List<FilterAdvPart> filterAdv = new ArrayList<FilterAdvPart>();
		companyGroupDict.addAll(companyGroupDictDB.getByFilterAdv(filterAdv,
				beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
				beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
				Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
				Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));
		AfterReadEvent afterReadEvent = new AfterReadEvent(companyGroupDict,beforeReadEvent);
		return afterReadEvent;
	}
	
	/**
	 * Cached in requestDictCompanySource.
	 */
	@Cacheable(value = "requestDictCompanySource", key = "#beforeReadEvent.toCacheKey()")
	public AfterReadEvent getCompanySourceDict(BeforeReadEvent beforeReadEvent){
		List<CompanySourceDictDomain> companySourceDict = new ArrayList<CompanySourceDictDomain>();
		// The filter list stays empty, and the request's FILTERADV is not consulted.
		List<FilterAdvPart> filterAdv = new ArrayList<FilterAdvPart>();
		companySourceDict.addAll(companySourceDictDB.getByFilterAdv(filterAdv,
				beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
				beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
				Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
				Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));
		AfterReadEvent afterReadEvent = new AfterReadEvent(companySourceDict,beforeReadEvent);
		return afterReadEvent;
	}
	
	/**
	 * Cached in requestDictCompanySegment.
	 */
	@Cacheable(value = "requestDictCompanySegment", key = "#beforeReadEvent.toCacheKey()")
	public AfterReadEvent getCompanySegmentDict(BeforeReadEvent beforeReadEvent){
		List<CompanySegmentDictDomain> companySegmentDict = new ArrayList<CompanySegmentDictDomain>();
		// The filter list stays empty here as well, so getByFilterAdv returns the list shaped only
		// by ordering and paging.
		List<FilterAdvPart> filterAdv = new ArrayList<FilterAdvPart>();
		companySegmentDict.addAll(companySegmentDictDB.getByFilterAdv(filterAdv,
				beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
				beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
				Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
				Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));
		AfterReadEvent afterReadEvent = new AfterReadEvent(companySegmentDict,beforeReadEvent);
		return afterReadEvent;
	}
	
	/**
	 * Not cached. It builds three worker filters (login text, numeric status and an active flag)
	 * and passes them to getWorker ahead of the paging values.
	 */
	public AfterReadEvent getWorkerDict(BeforeReadEvent beforeReadEvent){
			
			List<WorkerDictDomain> workerDictList = new ArrayList<WorkerDictDomain>();
			// fExtra defaults to an empty string, not null, when FEXTRAWORKERLOGIN is missing. The
			// status and active filters below default to null instead.
			String fExtra = "";
			if(beforeReadEvent.getParamsURL().get("FEXTRAWORKERLOGIN") != null)
			{
				fExtra = beforeReadEvent.getParamsURL().get("FEXTRAWORKERLOGIN").get(0);
			}
			Integer fWorkerStatus = null;
			if(beforeReadEvent.getParamsURL().get("FWORKERSTATUS") != null)
			{
				// FWORKERSTATUS must be an integer: FWORKERSTATUS=3 yields 3, while
				// FWORKERSTATUS=active throws NumberFormatException and no query runs.
				fWorkerStatus = Integer.valueOf(beforeReadEvent.getParamsURL().get("FWORKERSTATUS").get(0));
			}
			Boolean fWorkerActive = null;
			// Uses the same three-state parse as the company owner flag: TRUE or FALSE in any
			// case, and null for any other text or when the parameter is absent.
			if(beforeReadEvent.getParamsURL().get("FWORKERACTIVE") != null)
			{
				if("TRUE".equalsIgnoreCase(beforeReadEvent.getParamsURL().get("FWORKERACTIVE").get(0))){
					fWorkerActive = true;
				}
				if("FALSE".equalsIgnoreCase(beforeReadEvent.getParamsURL().get("FWORKERACTIVE").get(0))){
					fWorkerActive = false;
				}
			}
			
			// getWorker takes the active flag first, then the login text and the status, then the
			// four paging values; keep this order when adding filters.
			workerDictList.addAll(workerDictDB.getWorker(fWorkerActive, 
					fExtra, 
					fWorkerStatus, 
					beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
					beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
					Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
					Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));
			
			AfterReadEvent afterReadEvent = new AfterReadEvent(workerDictList,beforeReadEvent);
			return afterReadEvent;
		}
	
	/**
	 * Cached in requestDictActionType even though it reads four filter parameters. Requests that
	 * differ only in those filters reach the query separately only if toCacheKey() tells them
	 * apart.
	 */
	@Cacheable(value = "requestDictActionType", key = "#beforeReadEvent.toCacheKey()")
	public AfterReadEvent getActionTypeDict(BeforeReadEvent beforeReadEvent){
			
			List<ActionTypeDictDomain> actionTypeDictList = new ArrayList<ActionTypeDictDomain>();
			// Two text filters, fExtra and fActionTypeMainName, default to an empty string.
			// fActionTypeMainStatus and the active flag default to null.
			String fExtra = "";
			if(beforeReadEvent.getParamsURL().get("FEXTRAACTIONTYPENAME") != null)
			{
				fExtra = beforeReadEvent.getParamsURL().get("FEXTRAACTIONTYPENAME").get(0);
			}
			Boolean fActionTypeActive = null;
			// Three-state parse of FACTIONTYPEACTIVE: TRUE gives true and FALSE gives false, in
			// any case; anything else leaves null.
			if(beforeReadEvent.getParamsURL().get("FACTIONTYPEACTIVE") != null)
			{
				if("TRUE".equalsIgnoreCase(beforeReadEvent.getParamsURL().get("FACTIONTYPEACTIVE").get(0))){
					fActionTypeActive = true;
				}
				if("FALSE".equalsIgnoreCase(beforeReadEvent.getParamsURL().get("FACTIONTYPEACTIVE").get(0))){
					fActionTypeActive = false;
				}
			}
	
			String fActionTypeMainName = "";
			if(beforeReadEvent.getParamsURL().get("FACTIONTYPEMAINNAME") != null)
			{
				fActionTypeMainName = beforeReadEvent.getParamsURL().get("FACTIONTYPEMAINNAME").get(0);
			}	
			// FACTIONTYPEMAINSTATUS is kept as text and not parsed to a number, so any value
			// passes through to the DB call.
			String fActionTypeMainStatus = null;
			if(beforeReadEvent.getParamsURL().get("FACTIONTYPEMAINSTATUS") != null)
			{
				fActionTypeMainStatus = beforeReadEvent.getParamsURL().get("FACTIONTYPEMAINSTATUS").get(0);
			}
			
			// Argument order for getActionType: active flag, main name, extra name, main status,
			// then ordering and paging.
			actionTypeDictList.addAll(actionTypeDictDB.getActionType(fActionTypeActive, 
					fActionTypeMainName,
					fExtra,
					fActionTypeMainStatus,
					beforeReadEvent.getParamsURL().get("ORDERBY").get(0),
					beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0),
					Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
					Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));
			
			AfterReadEvent afterReadEvent = new AfterReadEvent(actionTypeDictList,beforeReadEvent);
			return afterReadEvent;
		}
	
	/**
	 * Not cached. It reads an active flag, a name text that defaults to an empty string and an
	 * external value that defaults to null.
	 */
	public AfterReadEvent getProductStoreDict(BeforeReadEvent beforeReadEvent){
		
		List<ProductStoreDictDomain> productStoreDictList = new ArrayList<ProductStoreDictDomain>();	
		
		Boolean fProductStoreActive =null;
		// productStoreExternal stays raw text; unlike the active flag it is not mapped to a
		// Boolean, so TRUE and true reach the DB call as different strings.
		String productStoreExternal = null;
		
		// Three-state parse: TRUE or FALSE in any case sets the flag, and other text leaves it
		// null.
		if(beforeReadEvent.getParamsURL().get("FPRODUCTSTOREACTIVE") != null)
		{
			if("TRUE".equalsIgnoreCase(beforeReadEvent.getParamsURL().get("FPRODUCTSTOREACTIVE").get(0))){
				fProductStoreActive = true;
			}
			if("FALSE".equalsIgnoreCase(beforeReadEvent.getParamsURL().get("FPRODUCTSTOREACTIVE").get(0))){
				fProductStoreActive = false;
			}
		}
		
		String fExtraProductStoreName = "";
		if(beforeReadEvent.getParamsURL().get("FEXTRAPRODUCTSTORENAME") != null)
		{
			fExtraProductStoreName = beforeReadEvent.getParamsURL().get("FEXTRAPRODUCTSTORENAME").get(0);
		}
				
		if(beforeReadEvent.getParamsURL().get("FPRODUCTSTOREEXTERNAL") != null)
		{
			productStoreExternal = beforeReadEvent.getParamsURL().get("FPRODUCTSTOREEXTERNAL").get(0);
		}
		
		// Argument order for getProductStore: external value, active flag, name text, then
		// ordering and paging.
		productStoreDictList.addAll(productStoreDictDB.getProductStore(productStoreExternal,
				fProductStoreActive,
				fExtraProductStoreName,
				beforeReadEvent.getParamsURL().get("ORDERBY").get(0),
				beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0),
				Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)), 
				Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));
		
		AfterReadEvent afterReadEvent = new AfterReadEvent(productStoreDictList,beforeReadEvent);
				
		return afterReadEvent;
	}
	
	/**
	 * Cached in requestDictProductTypeInstance. No request parameter is read, so ordering and
	 * paging have no effect, and a request with a new cache key runs the same getInstances() call.
	 */
	@Cacheable(value = "requestDictProductTypeInstance", key = "#beforeReadEvent.toCacheKey()")
	public AfterReadEvent getProductTypeInstanceDict(BeforeReadEvent beforeReadEvent){
		// The list from getInstances() goes into the event directly instead of being copied into a
		// new list first.
		AfterReadEvent afterReadEvent = new AfterReadEvent(productTypeInstanceDictDB.getInstances(),beforeReadEvent);
		return afterReadEvent;
	}
	
	/**
	 * Cached in requestDictInstance.
	 */
	@Cacheable(value = "requestDictInstance", key = "#beforeReadEvent.toCacheKey()")
	public AfterReadEvent getInstanceDict(BeforeReadEvent beforeReadEvent){
		List<InstanceDictDomain> instanceDictList = new ArrayList<InstanceDictDomain>();
		List<FilterAdvPart> filterAdvPart = new ArrayList<FilterAdvPart>();
		// The empty list created on the line above is replaced at once by the split FILTERADV
		// parts. FILTERADV is read here without the presence check that getCompanyDict performs.
		filterAdvPart = FilterAdvUtils.filterAdvPartSplit((List)beforeReadEvent.getParamsURL().get("FILTERADV"));
		instanceDictList.addAll(instanceDictDB.getByFilterAdv(filterAdvPart,
				beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
				beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
				Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
				Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));
		AfterReadEvent afterReadEvent = new AfterReadEvent(instanceDictList,beforeReadEvent);
		return afterReadEvent;
	}
	
	@Cacheable(value = "requestDictProductTypeKind", key = "#beforeReadEvent.toCacheKey()")
	public AfterReadEvent getProductTypeKindDict(BeforeReadEvent beforeReadEvent){
			List<ProductTypeKindDictDomain> productTypeKindDictList = new ArrayList<ProductTypeKindDictDomain>();
			productTypeKindDictList.addAll(productTypeKindDictDB.getAll(beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
					beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
					Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
					Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));
			AfterReadEvent afterReadEvent = new AfterReadEvent(productTypeKindDictList,beforeReadEvent);
			return afterReadEvent;
	}
	
	@Cacheable(value = "requestDictProductUnit", key = "#beforeReadEvent.toCacheKey()")
	public AfterReadEvent getProductUnitDict(BeforeReadEvent beforeReadEvent){
			List<ProductUnitDictDomain> productUnitDictList = new ArrayList<ProductUnitDictDomain>();
			productUnitDictList.addAll(productUnitDictDB.getAll(beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
					beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
					Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
					Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));
			AfterReadEvent afterReadEvent = new AfterReadEvent(productUnitDictList,beforeReadEvent);
			return afterReadEvent;
	}
	
	@Cacheable(value = "requestDictPriceType", key = "#beforeReadEvent.toCacheKey()")
	public AfterReadEvent getPriceTypeDict(BeforeReadEvent beforeReadEvent){
		List<PriceTypeDictDomain> priceTypeDict = new ArrayList<PriceTypeDictDomain>();
		List<FilterAdvPart> filterAdv = new ArrayList<FilterAdvPart>();
		priceTypeDict.addAll(priceTypeDictDB.getByFilterAdv(filterAdv,
				beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
				beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
				Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
				Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));
		AfterReadEvent afterReadEvent = new AfterReadEvent(priceTypeDict,beforeReadEvent);
		return afterReadEvent;
	}
	
	@Cacheable(value = "requestDictPay", key = "#beforeReadEvent.toCacheKey()")
	public AfterReadEvent getPayDict(BeforeReadEvent beforeReadEvent){
		List<PayDictDomain> payDict = new ArrayList<PayDictDomain>();
		List<FilterAdvPart> filterAdv = new ArrayList<FilterAdvPart>();
		payDict.addAll(payDictDB.getByFilterAdv(filterAdv,
				beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
				beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
				Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
				Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));
		AfterReadEvent afterReadEvent = new AfterReadEvent(payDict,beforeReadEvent);
		return afterReadEvent;
	}
	
	/**
	 * Cached in requestDictProgress; FPROGRESSACTIONTYPEID is part of the request, so it reaches
	 * the cache only through toCacheKey().
	 */
	@Cacheable(value = "requestDictProgress", key = "#beforeReadEvent.toCacheKey()")
	public AfterReadEvent getProgressDict(BeforeReadEvent beforeReadEvent){
		List<ProgressDictDomain> progressDictList = new ArrayList<ProgressDictDomain>();
		// Two query paths. With FPROGRESSACTIONTYPEID, the parsed value is the last argument of
		// getAllWithActionTypeID, so FPROGRESSACTIONTYPEID=7 passes 7 and a non-numeric value
		// throws NumberFormatException. Without it, getAll runs with ordering and paging only.
		if(beforeReadEvent.getParamsURL().get("FPROGRESSACTIONTYPEID")!= null){
			progressDictList.addAll(progressDictDB.getAllWithActionTypeID(beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
					beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
					Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
					Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0)),
					Integer.valueOf(beforeReadEvent.getParamsURL().get("FPROGRESSACTIONTYPEID").get(0))));
			AfterReadEvent afterReadEvent = new AfterReadEvent(progressDictList,beforeReadEvent);
			return afterReadEvent;
		}
		else{
			progressDictList.addAll(progressDictDB.getAll(beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
					beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
					Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
					Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));
			AfterReadEvent afterReadEvent = new AfterReadEvent(progressDictList,beforeReadEvent);
			return afterReadEvent;
		}
	}
	
	/**
	 * Not cached. It picks one of three DB calls depending on which parameters are present,
	 * checking FILTERADV first and FEXTRAACTIONGROUPID only inside that branch.
	 */
	public AfterReadEvent getActionGroupDict(BeforeReadEvent beforeReadEvent){
		List<ActionGroupDictDomain> actionGroupDictList = new ArrayList<ActionGroupDictDomain>();
		// Without FILTERADV, FEXTRAACTIONGROUPID is never read and getAll runs with paging only,
		// so an extra group id sent on its own has no effect.
		if(beforeReadEvent.getParamsURL().get("FILTERADV") != null){
			if(beforeReadEvent.getParamsURL().get("FEXTRAACTIONGROUPID") != null){
				List<FilterAdvPart> filterAdvPart = new ArrayList<FilterAdvPart>();
				filterAdvPart = FilterAdvUtils.filterAdvPartSplit((List)beforeReadEvent.getParamsURL().get("FILTERADV"));
				// The extra id is parsed with Integer.valueOf and passed after the paging values:
				// FEXTRAACTIONGROUPID=12 becomes 12, and a non-numeric id throws
				// NumberFormatException before the query.
				actionGroupDictList.addAll(actionGroupDictDB.getByFilterAdvWithExtraActionGroupID(filterAdvPart,
						beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
						beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
						Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
						Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0)),
						Integer.valueOf(beforeReadEvent.getParamsURL().get("FEXTRAACTIONGROUPID").get(0))));
				AfterReadEvent afterReadEvent = new AfterReadEvent(actionGroupDictList,beforeReadEvent);
				return afterReadEvent;	
			}
			else{
				List<FilterAdvPart> filterAdvPart = new ArrayList<FilterAdvPart>();
				// When no extra id is given, the same FILTERADV split feeds getByFilterAdv with
				// ordering and paging.
				filterAdvPart = FilterAdvUtils.filterAdvPartSplit((List)beforeReadEvent.getParamsURL().get("FILTERADV"));
				actionGroupDictList.addAll(actionGroupDictDB.getByFilterAdv(filterAdvPart,
						beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
						beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
						Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
						Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));
				AfterReadEvent afterReadEvent = new AfterReadEvent(actionGroupDictList,beforeReadEvent);
				return afterReadEvent;
			}
		}
		else{
			actionGroupDictList.addAll(actionGroupDictDB.getAll(beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
					beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
					Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
					Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));
			AfterReadEvent afterReadEvent = new AfterReadEvent(actionGroupDictList,beforeReadEvent);
			return afterReadEvent;	
		}
	}
	
	/**
	 * Cached in requestDictActionGroupCompany. Like getInstanceDict, it splits FILTERADV without
	 * first checking that the key is present.
	 */
	@Cacheable(value = "requestDictActionGroupCompany", key = "#beforeReadEvent.toCacheKey()")
	public AfterReadEvent getActionGroupCompanyDict(BeforeReadEvent beforeReadEvent){
		List<ActionGroupCompanyDictDomain> actionGroupCompanyDict = new ArrayList<ActionGroupCompanyDictDomain>();
		List<FilterAdvPart> filterAdvPart = FilterAdvUtils.filterAdvPartSplit((List)beforeReadEvent.getParamsURL().get("FILTERADV"));
		actionGroupCompanyDict.addAll(actionGroupCompanyDictDB.getByFilterAdv(filterAdvPart,
				beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
				beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
				Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
				Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));
		AfterReadEvent afterReadEvent = new AfterReadEvent(actionGroupCompanyDict,beforeReadEvent);
		return afterReadEvent;
	}
	
	/**
	 * Cached in requestDictDiscount.
	 */
	@Cacheable(value = "requestDictDiscount", key = "#beforeReadEvent.toCacheKey()")
	public AfterReadEvent getDiscountDict(BeforeReadEvent beforeReadEvent){
		List<DiscountDomain> discountDictList = new ArrayList<DiscountDomain>();
		// enable is a string flag, not a Boolean. FENABLE=false gives FALSE, FENABLE=True gives
		// TRUE, and FENABLE=no or a missing FENABLE leaves an empty string.
		String enable = "";
		if(beforeReadEvent.getParamsURL().get("FENABLE") != null){
			// The first FENABLE value is converted with toString() and then compared ignoring
			// case; TRUE is checked before FALSE.
			if(beforeReadEvent.getParamsURL().get("FENABLE").get(0).toString().equalsIgnoreCase("TRUE")){
				enable = "TRUE";
			}else if(beforeReadEvent.getParamsURL().get("FENABLE").get(0).toString().equalsIgnoreCase("FALSE")){
				enable = "FALSE";
			}
			// Both branches make the same getDiscountDict call with enable first; they differ only
			// in the value enable holds.
			discountDictList.addAll(discountDB.getDiscountDict(enable,
					beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
					beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
					Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
					Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));
		}
		else{
			discountDictList.addAll(discountDB.getDiscountDict(enable,
					beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
					beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
					Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
					Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));	
		}
		AfterReadEvent afterReadEvent = new AfterReadEvent(discountDictList, beforeReadEvent);
		return afterReadEvent;
	}
	
	/**
	 * Cached in requestDictToDoStatus. No request parameter is read, so ordering and paging do not
	 * apply and the whole list from getToDoStatusAll() is returned.
	 */
	@Cacheable(value = "requestDictToDoStatus", key = "#beforeReadEvent.toCacheKey()")
	public AfterReadEvent getToDoStatusDict(BeforeReadEvent beforeReadEvent){
		List<ToDoStatusDictDomain> toDoStatusDictDomainList = new ArrayList<ToDoStatusDictDomain>();
		toDoStatusDictDomainList.addAll(toDoStatusDictDB.getToDoStatusAll());
		AfterReadEvent afterReadEvent = new AfterReadEvent(toDoStatusDictDomainList,beforeReadEvent);
		return afterReadEvent;
	}
	
	/**
	 * Cached in requestDictVat. Like the to-do status list, it ignores every request parameter and
	 * returns the full result of getVatListAll().
	 */
	@Cacheable(value = "requestDictVat", key = "#beforeReadEvent.toCacheKey()")
	public AfterReadEvent getVatDict(BeforeReadEvent beforeReadEvent){
		List<VatDictDomain> vatDictList = new ArrayList<VatDictDomain>();
		vatDictList.addAll(vatDictDB.getVatListAll());
		AfterReadEvent afterReadEvent = new AfterReadEvent(vatDictList, beforeReadEvent);
		return afterReadEvent;
	}
	
	/**
	 * Cached in requestDictLocationDocType; a paging-only read through getAll.
	 */
	@Cacheable(value = "requestDictLocationDocType", key = "#beforeReadEvent.toCacheKey()")
	public AfterReadEvent getLocationDocTypeDict(BeforeReadEvent beforeReadEvent){
		List<LocationDocTypeDictDomain> locationDocTypeDictList = new ArrayList<LocationDocTypeDictDomain>();
		locationDocTypeDictList.addAll(locationDocTypeDictDB.getAll(beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
				beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
				Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
				Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));
		AfterReadEvent afterReadEvent = new AfterReadEvent(locationDocTypeDictList,beforeReadEvent);
		return afterReadEvent;
	}
	
	/**
	 * Cached in requestDictProductPackage. getByFilterAdv receives the empty list built on the
	 * next line, so request filters are not applied.
	 */
	@Cacheable(value = "requestDictProductPackage", key = "#beforeReadEvent.toCacheKey()")
	public AfterReadEvent getProductPackageDict(BeforeReadEvent beforeReadEvent){
		List<ProductPackageDictDomain> productPackageDictList = new ArrayList<ProductPackageDictDomain>();
		List<FilterAdvPart> filterAdvPart = new ArrayList<FilterAdvPart>();
		productPackageDictList.addAll(productPackageDictDB.getByFilterAdv( filterAdvPart,
				beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
				beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
				Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
				Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));
		AfterReadEvent afterReadEvent = new AfterReadEvent(productPackageDictList,beforeReadEvent);
		return afterReadEvent;
	}
	
	/**
	 * Cached in requestDictPriority; getAll takes only the ordering and paging values.
	 */
	@Cacheable(value = "requestDictPriority", key = "#beforeReadEvent.toCacheKey()")
	public AfterReadEvent getPriorityDict(BeforeReadEvent beforeReadEvent){
		List<PriorityDictDomain> priorityDictList = new ArrayList<PriorityDictDomain>();
		List<FilterAdvPart> filterAdvPart = new ArrayList<FilterAdvPart>();
		priorityDictList.addAll(priorityDictDB.getAll(
				beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
				beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
				Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
				Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))
				));
		AfterReadEvent afterReadEvent = new AfterReadEvent(priorityDictList,beforeReadEvent);
		return afterReadEvent;
	}
	
	/**
	 * Cached in requestDictComplainType; getAll receives only the four paging values.
	 */
	@Cacheable(value = "requestDictComplainType", key = "#beforeReadEvent.toCacheKey()")
	public AfterReadEvent getComplainTypeDict(BeforeReadEvent beforeReadEvent){
		List<ComplainTypeDictDomain> complainTypeDictList = new ArrayList<ComplainTypeDictDomain>();
		List<FilterAdvPart> filterAdvPart = new ArrayList<FilterAdvPart>();
		complainTypeDictList.addAll(complainTypeDictDB.getAll(
				beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
				beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
				Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
				Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))
				));
		AfterReadEvent afterReadEvent = new AfterReadEvent(complainTypeDictList,beforeReadEvent);
		return afterReadEvent;
	}
	
	/**
	 * Cached in requestDictComplainGuaranty; getAll receives only the four paging values.
	 */
	@Cacheable(value = "requestDictComplainGuaranty", key = "#beforeReadEvent.toCacheKey()")
	public AfterReadEvent getComplainGuarantyDict(BeforeReadEvent beforeReadEvent){
		List<ComplainGuarantyDictDomain> complainGuarantyDictList = new ArrayList<ComplainGuarantyDictDomain>();
		List<FilterAdvPart> filterAdvPart = new ArrayList<FilterAdvPart>();
		complainGuarantyDictList.addAll(complainGuarantyDictDB.getAll(
				beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
				beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
				Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
				Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))
				));
		AfterReadEvent afterReadEvent = new AfterReadEvent(complainGuarantyDictList,beforeReadEvent);
		return afterReadEvent;
	}
	
	/**
	 * Cached in requestDictActionGroupType; a paging-only read.
	 */
	@Cacheable(value = "requestDictActionGroupType", key = "#beforeReadEvent.toCacheKey()")
	public AfterReadEvent getActionGroupTypeDict(BeforeReadEvent beforeReadEvent){
		List<ActionGroupTypeDictDomain> actionGroupTypeDictList = new ArrayList<ActionGroupTypeDictDomain>();
		actionGroupTypeDictList.addAll(actionGroupTypeDictDB.getAll(
				beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
				beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
				Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
				Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))
				));
		AfterReadEvent afterReadEvent = new AfterReadEvent(actionGroupTypeDictList,beforeReadEvent);
		return afterReadEvent;
	}
	
	/**
	 * Cached in requestDictActionGroupStatus; a paging-only read.
	 */
	@Cacheable(value = "requestDictActionGroupStatus", key = "#beforeReadEvent.toCacheKey()")
	public AfterReadEvent getActionGroupStatusDict(BeforeReadEvent beforeReadEvent){
		List<ActionGroupStatusDictDomain> actionGroupStatusDictList = new ArrayList<ActionGroupStatusDictDomain>();
		actionGroupStatusDictList.addAll(actionGroupStatusDictDB.getAll(
				beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
				beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
				Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
				Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))
				));
		AfterReadEvent afterReadEvent = new AfterReadEvent(actionGroupStatusDictList,beforeReadEvent);
		return afterReadEvent;
	}
	
	/**
	 * Cached in requestDictActionGroupStep; a paging-only read.
	 */
	@Cacheable(value = "requestDictActionGroupStep", key = "#beforeReadEvent.toCacheKey()")
	public AfterReadEvent getActionGroupStepDict(BeforeReadEvent beforeReadEvent){
		List<ActionGroupStepDictDomain> actionGroupStepDictList = new ArrayList<ActionGroupStepDictDomain>();
		actionGroupStepDictList.addAll(actionGroupStepDictDB.getAll(
				beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
				beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
				Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
				Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))
				));
		AfterReadEvent afterReadEvent = new AfterReadEvent(actionGroupStepDictList,beforeReadEvent);
		return afterReadEvent;
	}
	
	/**
	 * The cache name requestDictResourceWorkerFunction differs from the method and field names, so
	 * any cache configuration or eviction for this list must use that exact string.
	 */
	@Cacheable(value = "requestDictResourceWorkerFunction", key = "#beforeReadEvent.toCacheKey()")
	public AfterReadEvent getActionGroupResourcesFunctionDict(BeforeReadEvent beforeReadEvent){
		List<ActionGroupResourcesFunctionDictDomain> actionGroupResourcesFunctionDictList = new ArrayList<ActionGroupResourcesFunctionDictDomain>(); 
		actionGroupResourcesFunctionDictList.addAll(actionGroupResourcesFunctionDB.getAll(
				beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
				beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
				Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)), 
				Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))
				));
		AfterReadEvent afterReadEvent = new AfterReadEvent(actionGroupResourcesFunctionDictList,beforeReadEvent);
		return afterReadEvent;
	}
	
	/**
	 * Cached in requestDictCountry; a paging-only read through getAll, with LIMIT and OFFSET
	 * parsed as integers as in the other methods.
	 */
	@Cacheable(value = "requestDictCountry", key = "#beforeReadEvent.toCacheKey()")
	public AfterReadEvent getCountryDict(BeforeReadEvent beforeReadEvent){
		List<CountryDictDomain> countryDictList = new ArrayList<CountryDictDomain>();
		countryDictList.addAll(countryDictDB.getAll(beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
				beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
				Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)), 
				Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));
		AfterReadEvent afterReadEvent = new AfterReadEvent(countryDictList,beforeReadEvent);
		return afterReadEvent;
	}

}
