/*
 * Holds one node of a product type tree as a bean that Jackson serializes, with its ID, name, path
 * and a list of child nodes of the same type, so a whole tree nests as one object graph. The
 * parent ID and product type ID can be read and set in Java but are never written to JSON. The
 * filter, children and description are written only when they are not null.
 */
package com.zenreno.granum.object.producttype.database;

import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

/*This is basic class for Products types tree.*/

public class ProductTreeTypeBasicDomain extends DomainBase {

private Integer productTreeTypeID;
	
private String name; 
	
/**
 * Left out of JSON output, but still set and read through the accessors below.
 */
@JsonIgnore
private Integer parentProductTreeTypeID;
	
private String path;
	
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
private String filterAdv;

/**
 * Nests the subtree; a null list is omitted from the JSON, while an empty list is still written.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
private List<ProductTreeTypeBasicDomain> children;

@JsonIgnore
private Integer productTypeID;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
private String desc;

public Integer getProductTreeTypeID() {
	return productTreeTypeID;
}


public void setProductTreeTypeID(Integer productTreeTypeID) {
	this.productTreeTypeID = productTreeTypeID;
}


public String getName() {
	return name;
}


public void setName(String name) {
	this.name = name;
}


public Integer getParentProductTreeTypeID() {return parentProductTreeTypeID;}


public void setParentProductTreeTypeID(Integer parentProductTreeTypeID) {
	this.parentProductTreeTypeID = parentProductTreeTypeID;
}


public String getPath() {
	return path;
}


public void setPath(String path) {
	this.path = path;
}

public String getFilterAdv() {
	return filterAdv;
}


public void setFilterAdv(String filterAdv) {
	this.filterAdv = filterAdv;
}

public List<ProductTreeTypeBasicDomain> getChildren() {
	return children;
}

public void setChildren(List<ProductTreeTypeBasicDomain> children) {
	this.children = children;
}


public Integer getProductTypeID() {
	return productTypeID;
}

public void setProductTypeID(Integer productTypeID) {
	this.productTypeID = productTypeID;
}

public String getDesc() {
	return desc;
}

public void setDesc(String desc) {
	this.desc = desc;
}

}
