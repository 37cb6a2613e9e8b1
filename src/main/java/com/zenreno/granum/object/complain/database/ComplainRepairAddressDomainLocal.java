package com.zenreno.granum.object.complain.database;

/**
 * Where the repair takes place. Filled from a department's base address by
 * BeanPropertyRowMapper (townId, townName, street, nr).
 */
public class ComplainRepairAddressDomainLocal {

	/**
	 * BeanPropertyRowMapper matches names case-insensitively, so townID pairs with the column
	 * townId. Renaming a property leaves it null without any error.
	 */
	private Integer townID;
		public Integer getTownID() {
			return townID;
		}
		public void setTownID(Integer townID) {
			this.townID = townID;
		}
	private String townName;
		public String getTownName() {
			return townName;
		}
		public void setTownName(String townName) {
			this.townName = townName;
		}
	private String street;
		public String getStreet() {
			return street;
		}
		public void setStreet(String street) {
			this.street = street;
		}
	private String nr;
		public String getNr() {
			return nr;
		}
		public void setNr(String nr) {
			this.nr = nr;
		}
}
