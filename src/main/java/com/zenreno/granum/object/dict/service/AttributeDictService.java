/*
 * Reads attribute-type dictionary entries of one status, sorted and paged per the URL parameters,
 * and wraps them with the request in an AfterReadEvent.
 */
package com.zenreno.granum.object.dict.service;

import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.dict.AttributeTypeDictDB;
import com.zenreno.granum.object.dict.AttributeTypeDictDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service
public class AttributeDictService {
	@Autowired
	private AttributeTypeDictDB attributeTypeDictDB;
	
	/**
	 * Cached under the request's cache key plus the status, so a repeat call with both equal skips
	 * the database.
	 */
	@Cacheable(value="requestDictAttribute",key="#beforeReadEvent.toCacheKey()+ ' status: ' + #status.toString()")	
	public AfterReadEvent getSpecified(BeforeReadEvent beforeReadEvent,String status){
		List<AttributeTypeDictDomain> attributeTypeDictList=new ArrayList<AttributeTypeDictDomain>();
		// Takes the first value of ORDERBY, ORDERBYDIRECT, LIMIT and OFFSET; all four must be
		// present, and LIMIT and OFFSET must parse as integers or Integer.valueOf throws
		// NumberFormatException.
		attributeTypeDictList.addAll(attributeTypeDictDB.getSpecified(status,beforeReadEvent.getParamsURL().get("ORDERBY").get(0),beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0),Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));
		AfterReadEvent afterReadEvent=new AfterReadEvent(attributeTypeDictList,beforeReadEvent);
		return afterReadEvent;
	}
	
}
