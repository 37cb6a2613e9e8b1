package com.zenreno.granum.object.complain.database;

/**
 * The person who hands over (acceptance) or takes back (resignation) the complained-about
 * product. Filled from the client table by BeanPropertyRowMapper (firstName, lastName, phone).
 */
public class ComplainReceiverDoaminLocal {

	/**
	 * The property names must match the mapped columns firstName, lastName and phone. Renaming one
	 * leaves it null without any error.
	 */
	private String firstName;
		public String getFirstName() {
			return firstName;
		}
		public void setFirstName(String firstName) {
			this.firstName = firstName;
		}
	private String lastName;
		public String getLastName() {
			return lastName;
		}
		public void setLastName(String lastName) {
			this.lastName = lastName;
		}
	private String phone;
		public String getPhone() {
			return phone;
		}
		public void setPhone(String phone) {
			this.phone = phone;
		}
}
