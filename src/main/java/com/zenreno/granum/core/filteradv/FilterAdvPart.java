/*
 * Holds one filter condition as sent in, made of a part name, an attribute name, an operator kind
 * name and up to two values. FilterAdvService uses it to pick a definition part and an operator
 * and to fill in the values.
 */
package com.zenreno.granum.core.filteradv;

public class FilterAdvPart {

	private String partInternalName;
	private String attributeName;
	private String operatorKindName;
	private String value1;
	private String value2;

	public String getPartInternalName() {
		return partInternalName;
	}

	public FilterAdvPart(
			String partInternalName, 
			String attributeName,
			String operatorKindName, 
			String value1, 
			String value2
			) {
		this.partInternalName = partInternalName;		
		this.attributeName = attributeName;
		this.operatorKindName = operatorKindName;
		this.value1 = value1;
		this.value2 = value2;
	}

	public void setPartInternalName(String partInternalName) {
		this.partInternalName = partInternalName;
	}

	public String getOperatorKindName() {
		return operatorKindName;
	}

	/**
	 * Computed on every call from operatorKindName by a lookup in
	 * FilterAdvUtils.getOperatorKinds(), so it always matches the stored name. FilterAdvService
	 * compares this code with each operator's kind to choose one.
	 */
	public Integer getOperatorKindCode() {
		Integer r = FilterAdvUtils.getOperatorKinds().get(operatorKindName);
		return r;
	}	
	
	public String getValue1() {
		return value1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public String getValue2() {
		return value2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}
}
