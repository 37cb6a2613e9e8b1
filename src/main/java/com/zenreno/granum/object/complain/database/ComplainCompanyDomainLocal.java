/*
 * Plain holder for the complaining company of a notification, with each field declared next to its
 * own getter and setter. It keeps the company and client ids, the company's full and short name,
 * the department name, the employee's name and two phone numbers, and an Integer isCompany value.
 * Every field is an object type, so any unset value reads as null.
 */
package com.zenreno.granum.object.complain.database;

/**
 * The complaining company of a notification: the company, its department and the client
 * (employee) who files the complaint.
 */
public class ComplainCompanyDomainLocal {

	/**
	 * An Integer rather than an int, so a missing id stays null instead of becoming zero; the same
	 * holds for clientID.
	 */
	private Integer companyID;
		public Integer getCompanyID() {
			return companyID;
		}
		public void setCompanyID(Integer companyID) {
			this.companyID = companyID;
		}
	private Integer clientID;
		public Integer getClientID() {
			return clientID;
		}
		public void setClientID(Integer clientID) {
			this.clientID = clientID;
		}
	private String companyName;
		public String getCompanyName() {
			return companyName;
		}
		public void setCompanyName(String companyName) {
			this.companyName = companyName;
		}
	private String companyShortName;
		public String getCompanyShortName() {
			return companyShortName;
		}
		public void setCompanyShortName(String companyShortName) {
			this.companyShortName = companyShortName;
		}
	private String departmentName;
		public String getDepartmentName() {
			return departmentName;
		}
		public void setDepartmentName(String departmentName) {
			this.departmentName = departmentName;
		}
	private String employeeFirstName;
		public String getEmployeeFirstName() {
			return employeeFirstName;
		}
		public void setEmployeeFirstName(String employeeFirstName) {
			this.employeeFirstName = employeeFirstName;
		}
	private String employeeLastName;
		public String getEmployeeLastName() {
			return employeeLastName;
		}
		public void setEmployeeLastName(String employeeLastName) {
			this.employeeLastName = employeeLastName;
		}
	private String employeePhone;
		public String getEmployeePhone() {
			return employeePhone;
		}
		public void setEmployeePhone(String employeePhone) {
			this.employeePhone = employeePhone;
		}
	/**
	 * Kept separately from employeePhone; either one may be null on its own.
	 */
	private String employeeMobilePhone;
		public String getEmployeeMobilePhone() {
			return employeeMobilePhone;
		}
		public void setEmployeeMobilePhone(String employeeMobilePhone) {
			this.employeeMobilePhone = employeeMobilePhone;
		}
	/**
	 * An Integer rather than a boolean. This class gives no meaning to its values and leaves it
	 * null when unset.
	 */
	private Integer isCompany;
		public Integer getIsCompany() {
			return isCompany;
		}
		public void setIsCompany(Integer isCompany) {
			this.isCompany = isCompany;
		}
}
