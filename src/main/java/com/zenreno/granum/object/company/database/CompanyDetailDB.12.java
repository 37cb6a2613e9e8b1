package com.zenreno.granum.object.company.database;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.object.attribute.domain.AttributeBasicDomain;
import com.zenreno.granum.object.company.OutputExitCodeCompany;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class CompanyDetailDB implements IObjectDataBase<CompanyDetailDomain> {
	
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	/**
	 * Checks the employee part of each company record before it is written and returns every
	 * problem found rather than stopping at the first. It also changes the input in place: it
	 * fills null text fields with "", defaults active to -1, swaps null attribute lists for empty
	 * ones and looks up attributeTypeID from the attribute name. Records in any state other than
	 * rsInsert or rsUpdate pass through unchecked.
	 */
	public List<ReturnDBIntegrityDomain> verifyEmployee(List<CompanyDetailDomain> companyDetailList){
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		for(int i = 0; i<companyDetailList.size(); i++){
			// On insert, every employee and attribute has to be new. A positive id is rejected,
			// and a null id is reported against the company because there is no employee id to
			// report it under.
			if(companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert){
				/* EMPLOYEE */
				if(companyDetailList.get(i).getEmployee() != null && !companyDetailList.get(i).getEmployee().isEmpty()){
					for(int j = 0; j<companyDetailList.get(i).getEmployee().size(); j++){
						// Client ID
						if(companyDetailList.get(i).getEmployee().get(j).getClientID() != null){
							// Only positive ids are rejected, so negative ids and 0 both pass this
							// check.
							if(companyDetailList.get(i).getEmployee().get(j).getClientID() > 0){
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getClientID(), "employee.clientID", OutputExitCodeCompany.error5055()));
							}
						}
						else{
							// With no clientID there is no employee key, so the error is keyed to
							// the companyID.
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "employee.clientID", OutputExitCodeCompany.error5056()));
						}
						//First Name
						if(companyDetailList.get(i).getEmployee().get(j).getFirstName() == null && companyDetailList.get(i).getEmployee().get(j).getLastName() == null){
							// One of firstName or lastName is enough. The error is raised only
							// when both are null.
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getClientID() != null ? companyDetailList.get(i).getEmployee().get(j).getClientID() : companyDetailList.get(i).getCompanyID(), "employee.firstName/employee.lastName", OutputExitCodeCompany.error5057()));
						}
						//Active
						if(companyDetailList.get(i).getEmployee().get(j).getActive() == null){
							// A missing active flag becomes -1. Only 0 and -1 are accepted, and
							// any other value is an error5132.
							companyDetailList.get(i).getEmployee().get(j).setActive(new Integer(-1));
						}
						else{
							if(!companyDetailList.get(i).getEmployee().get(j).getActive().equals(0) && !companyDetailList.get(i).getEmployee().get(j).getActive().equals(-1)){
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getClientID() != null ? companyDetailList.get(i).getEmployee().get(j).getClientID() : companyDetailList.get(i).getCompanyID(), "employee.active", OutputExitCodeCompany.error5132()));
							}
						}
						//Position
						if(companyDetailList.get(i).getEmployee().get(j).getPosition() == null){
							// Null text fields are stored as "" so later steps get a non-null
							// string. The fields that follow are handled the same way.
							companyDetailList.get(i).getEmployee().get(j).setPosition("");
						}
						//Prefix
						if(companyDetailList.get(i).getEmployee().get(j).getPrefix() == null){
							companyDetailList.get(i).getEmployee().get(j).setPrefix("");
						}
						//Phone
						if(companyDetailList.get(i).getEmployee().get(j).getPhone() == null){
							companyDetailList.get(i).getEmployee().get(j).setPhone("");
						}
						//MobilePhone
						if(companyDetailList.get(i).getEmployee().get(j).getMobilePhone() == null){
							companyDetailList.get(i).getEmployee().get(j).setMobilePhone("");
						}
						//Email
						if(companyDetailList.get(i).getEmployee().get(j).getEmail() == null){
							companyDetailList.get(i).getEmployee().get(j).setEmail("");
						}
						//Fax
						if(companyDetailList.get(i).getEmployee().get(j).getFax() == null){
							companyDetailList.get(i).getEmployee().get(j).setFax("");
						}
						//Skype
						if(companyDetailList.get(i).getEmployee().get(j).getSkype() == null){
							companyDetailList.get(i).getEmployee().get(j).setSkype("");
						}
						/*Attribute*/
						if(companyDetailList.get(i).getEmployee().get(j).getAttribute() != null && !companyDetailList.get(i).getEmployee().get(j).getAttribute().isEmpty()){
							for(int k = 0; k<companyDetailList.get(i).getEmployee().get(j).getAttribute().size(); k++){
								//AttributeID
								if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() != null){
									// A positive attributeID marks an existing attribute, which
									// cannot belong to an employee that is being inserted.
									if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() > 0){
										returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID(), "employee.attribute.attributeID", OutputExitCodeCompany.error5058()));
									}
								}
								else{
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getClientID() != null ? companyDetailList.get(i).getEmployee().get(j).getClientID() : companyDetailList.get(i).getCompanyID(), "employee.attribute.attributeID", OutputExitCodeCompany.error5059()));
								}
								// AttributeTypeID
								if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeTypeID() == null){
									if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getName() != null){
										try{
											// queryForObject throws a DataAccessException when no
											// row matches and also when several rows match, so an
											// unknown name and an ambiguous name both end up as
											// error5117. ilike compares without regard to case,
											// and a % or _ in the name acts as a wildcard.
											companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).setAttributeTypeID(jdbcTemplate.queryForObject("SELECT id from attribute_type where name ilike ?", Integer.class, companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getName()));	
										}
										catch (DataAccessException e){
											// The error is keyed to the most specific id present:
											// the attributeID, then the clientID, then the
											// companyID.
											returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() != null ? companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() : (companyDetailList.get(i).getEmployee().get(j).getClientID() != null ? companyDetailList.get(i).getEmployee().get(j).getClientID(): companyDetailList.get(i).getCompanyID()), "employee.attribute.name", OutputExitCodeCompany.error5117(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getName())));
										}
									}
									else{
										returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() != null ? companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() : (companyDetailList.get(i).getEmployee().get(j).getClientID() != null ? companyDetailList.get(i).getEmployee().get(j).getClientID(): companyDetailList.get(i).getCompanyID()), "employee.attribute.attributeTypeID/employee.attribute.name", OutputExitCodeCompany.error5060()));
									}
								}
								// Value
								if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getValue() == null){
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() != null ? companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() : (companyDetailList.get(i).getEmployee().get(j).getClientID() != null ? companyDetailList.get(i).getEmployee().get(j).getClientID(): companyDetailList.get(i).getCompanyID()), "employee.attribute.value", OutputExitCodeCompany.error5061()));
								}
							}
						}
						else{
							// A null or empty attribute list is replaced with a fresh empty list,
							// so later steps always find a list.
							List<AttributeBasicDomain> attribute = new ArrayList<AttributeBasicDomain>();
							companyDetailList.get(i).getEmployee().get(j).setAttribute(attribute);
						}
					}
				}
				else{
					// On insert, a company with no employees gets an empty list. The update branch
					// leaves a null list as it is.
					List<CompanyEmployeeDomainLocal> employee = new ArrayList<CompanyEmployeeDomainLocal>();
					companyDetailList.get(i).setEmployee(employee);
				}
			}
			else if(companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate){
				/* EMPLOYEE */
				if(companyDetailList.get(i).getEmployee() != null && !companyDetailList.get(i).getEmployee().isEmpty()){
					for(int j = 0; j<companyDetailList.get(i).getEmployee().size(); j++){
						if(companyDetailList.get(i).getEmployee().get(j).getClientID() != null){
							// A new employee gets the same checks as the insert branch, except for
							// the clientID check, since a negative id is what marks it as new.
							if(companyDetailList.get(i).getEmployee().get(j).getClientID() < 0){		// New Employee
								// First Name
								if(companyDetailList.get(i).getEmployee().get(j).getFirstName() == null && companyDetailList.get(i).getEmployee().get(j).getLastName() == null){
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getClientID() != null ? companyDetailList.get(i).getEmployee().get(j).getClientID() : companyDetailList.get(i).getCompanyID(), "employee.firstName/employee.lastName", OutputExitCodeCompany.error5057()));
								}
								//Active
								if(companyDetailList.get(i).getEmployee().get(j).getActive() == null){
									companyDetailList.get(i).getEmployee().get(j).setActive(new Integer(-1));
								}
								else{
									if(!companyDetailList.get(i).getEmployee().get(j).getActive().equals(0) && !companyDetailList.get(i).getEmployee().get(j).getActive().equals(-1)){
										returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getClientID() != null ? companyDetailList.get(i).getEmployee().get(j).getClientID() : companyDetailList.get(i).getCompanyID(), "employee.active", OutputExitCodeCompany.error5132()));
									}
								}
								//Position
								if(companyDetailList.get(i).getEmployee().get(j).getPosition() == null){
									companyDetailList.get(i).getEmployee().get(j).setPosition("");
								}
								//Prefix
								if(companyDetailList.get(i).getEmployee().get(j).getPrefix() == null){
									companyDetailList.get(i).getEmployee().get(j).setPrefix("");
								}
								//Phone
								if(companyDetailList.get(i).getEmployee().get(j).getPhone() == null){
									companyDetailList.get(i).getEmployee().get(j).setPhone("");
								}
								//MobilePhone
								if(companyDetailList.get(i).getEmployee().get(j).getMobilePhone() == null){
									companyDetailList.get(i).getEmployee().get(j).setMobilePhone("");
								}
								//Email
								if(companyDetailList.get(i).getEmployee().get(j).getEmail() == null){
									companyDetailList.get(i).getEmployee().get(j).setEmail("");
								}
								//Fax
								if(companyDetailList.get(i).getEmployee().get(j).getFax() == null){
									companyDetailList.get(i).getEmployee().get(j).setFax("");
								}
								//Skype
								if(companyDetailList.get(i).getEmployee().get(j).getSkype() == null){
									companyDetailList.get(i).getEmployee().get(j).setSkype("");
								}
								/*Attribute*/
								if(companyDetailList.get(i).getEmployee().get(j).getAttribute() != null && !companyDetailList.get(i).getEmployee().get(j).getAttribute().isEmpty()){
									for(int k = 0; k<companyDetailList.get(i).getEmployee().get(j).getAttribute().size(); k++){
										//AttributeID
										if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() != null){
											// A new employee can only carry new attributes, so a
											// positive attributeID is rejected here as well.
											if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() > 0){
												returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID(), "employee.attribute.attributeID", OutputExitCodeCompany.error5058()));
											}
										}
										else{
											returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getClientID() != null ? companyDetailList.get(i).getEmployee().get(j).getClientID() : companyDetailList.get(i).getCompanyID(), "employee.attribute.attributeID", OutputExitCodeCompany.error5059()));
										}
										// AttributeTypeID
										if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeTypeID() == null){
											if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getName() != null){
												try{
													companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).setAttributeTypeID(jdbcTemplate.queryForObject("SELECT id from attribute_type where name ilike ?", Integer.class, companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getName()));
												}
												catch (DataAccessException e){
													returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() != null ? companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() : (companyDetailList.get(i).getEmployee().get(j).getClientID() != null ? companyDetailList.get(i).getEmployee().get(j).getClientID(): companyDetailList.get(i).getCompanyID()), "employee.attribute.name", OutputExitCodeCompany.error5117(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getName())));
												}
											}
											else{
												returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() != null ? companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() : (companyDetailList.get(i).getEmployee().get(j).getClientID() != null ? companyDetailList.get(i).getEmployee().get(j).getClientID(): companyDetailList.get(i).getCompanyID()), "employee.attribute.attributeTypeID/employee.attribute.name", OutputExitCodeCompany.error5060()));
											}
										}
										// Value
										if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getValue() == null){
											returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() != null ? companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() : (companyDetailList.get(i).getEmployee().get(j).getClientID() != null ? companyDetailList.get(i).getEmployee().get(j).getClientID(): companyDetailList.get(i).getCompanyID()), "employee.attribute.value", OutputExitCodeCompany.error5061()));
										}
									}
								}
								else{
									List<AttributeBasicDomain> attribute = new ArrayList<AttributeBasicDomain>();
									companyDetailList.get(i).getEmployee().get(j).setAttribute(attribute);
								}
							}
							else if(companyDetailList.get(i).getEmployee().get(j).getClientID() > 0){		// Existing Employee
								// Active
								if(companyDetailList.get(i).getEmployee().get(j).getActive() != null && !companyDetailList.get(i).getEmployee().get(j).getActive().equals(0) && !companyDetailList.get(i).getEmployee().get(j).getActive().equals(-1)){
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getClientID() != null ? companyDetailList.get(i).getEmployee().get(j).getClientID() : companyDetailList.get(i).getCompanyID(), "employee.active", OutputExitCodeCompany.error5132()));
								}
								/* Attribute */
								if(companyDetailList.get(i).getEmployee().get(j).getAttribute() != null && !companyDetailList.get(i).getEmployee().get(j).getAttribute().isEmpty()){
									for(int k = 0; k<companyDetailList.get(i).getEmployee().get(j).getAttribute().size(); k++){
										// On an existing employee, an attribute with a null or
										// zero attributeID is skipped with no error.
										if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() != null){
											if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() > 0){
												// Existing Attribute
												if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeTypeID() == null && companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getName() != null){
													try{
														companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).setAttributeTypeID(jdbcTemplate.queryForObject("SELECT id from attribute_type where name ilike ?", Integer.class, companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getName()));
													}
													catch (DataAccessException e){
														returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() != null ? companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() : (companyDetailList.get(i).getEmployee().get(j).getClientID() != null ? companyDetailList.get(i).getEmployee().get(j).getClientID(): companyDetailList.get(i).getCompanyID()), "employee.attribute.name", OutputExitCodeCompany.error5117(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getName())));
													}
												}	
											}
											else if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() < 0){
												if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeTypeID() == null){
													if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getName() != null){
														try{
															companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).setAttributeTypeID(jdbcTemplate.queryForObject("SELECT id from attribute_type where name ilike ?", Integer.class, companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getName()));
														}
														catch (DataAccessException e){
															returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() != null ? companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() : (companyDetailList.get(i).getEmployee().get(j).getClientID() != null ? companyDetailList.get(i).getEmployee().get(j).getClientID(): companyDetailList.get(i).getCompanyID()), "employee.attribute.name", OutputExitCodeCompany.error5117(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getName())));
														}
													}
													else{
														returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() != null ? companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() : (companyDetailList.get(i).getEmployee().get(j).getClientID() != null ? companyDetailList.get(i).getEmployee().get(j).getClientID(): companyDetailList.get(i).getCompanyID()), "employee.attribute.attributeTypeID/employee.attribute.name", OutputExitCodeCompany.error5060()));
													}
												}
												// The value is required only for new attributes.
												// Existing attributes are not checked for it.
												if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getValue() == null){
													returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() != null ? companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() : (companyDetailList.get(i).getEmployee().get(j).getClientID() != null ? companyDetailList.get(i).getEmployee().get(j).getClientID(): companyDetailList.get(i).getCompanyID()), "employee.attribute.value", OutputExitCodeCompany.error5061()));
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// An empty list means every record passed. The caller has to inspect it, because nothing
		// here throws for a bad record.
		return returnDBIntegrityList;
		
	}
}
