/*
 * Carries one selectable value of an attribute dictionary, its ID and name, as an entry of the
 * dictionary list that AttributeTypeDictDB attaches to an attribute type.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.annotation.JsonIgnore;

public class AttributeTypeDictionaryDictDomain  extends DomainBase {
	
	private Integer attributeDictionaryID;
	private String name;
		
	/**
	 * Kept out of JSON output; AttributeTypeDictDB reads it to group dictionary rows under their
	 * attribute type.
	 */
	@JsonIgnore
	private Integer attributeTypeID;
	
	
	public AttributeTypeDictionaryDictDomain() {
		
	}


	public Integer getAttributeDictionaryID() {
		return attributeDictionaryID;
	}


	public void setAttributeDictionaryID(Integer attributeDictionaryID) {
		this.attributeDictionaryID = attributeDictionaryID;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public Integer getAttributeTypeID() {
		return attributeTypeID;
	}


	public void setAttributeTypeID(Integer attributeTypeID) {
		this.attributeTypeID = attributeTypeID;
	}

}
