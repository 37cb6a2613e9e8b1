/*
 * Holds a sale order recipient's name and address as a plain bean, one field per column, with no
 * logic. Every member is a wrapper or a String, so each one may be null.
 */
package com.zenreno.granum.object.ordersale.database;

/**
 * Recipient (receiver) address of a sale order, stored in the receiver_* columns of order_group.
 */
public class OrderSaleRecipientDomainLocal {
	private Integer departmentID;
	private String name;
	private String street;
	/**
	 * nr is a String, so house numbers with letters or ranges such as 12A or 4-6 fit without
	 * parsing.
	 */
	private String nr;
	private String town;
	/**
	 * Kept as text, so leading zeros as in 01234 survive, which an Integer would drop.
	 */
	private String postcode;
	private String postOffice;
	private String country;
	/**
	 * An Integer code with no range check here, and null when unset.
	 */
	private Integer typeRecipientAddress;

	public Integer getDepartmentID() {
		return departmentID;
	}

	public void setDepartmentID(Integer departmentID) {
		this.departmentID = departmentID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getNr() {
		return nr;
	}

	public void setNr(String nr) {
		this.nr = nr;
	}

	public String getTown() {
		return town;
	}

	public void setTown(String town) {
		this.town = town;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getPostOffice() {
		return postOffice;
	}

	public void setPostOffice(String postOffice) {
		this.postOffice = postOffice;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public Integer getTypeRecipientAddress() {
		return typeRecipientAddress;
	}

	public void setTypeRecipientAddress(Integer typeRecipientAddress) {
		this.typeRecipientAddress = typeRecipientAddress;
	}
}
