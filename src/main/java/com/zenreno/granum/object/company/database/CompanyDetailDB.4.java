package com.zenreno.granum.object.company.database;

import com.zenreno.granum.core.CurrentMetaSettingService;
import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.NextValIDDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestIntegrityException;
import com.zenreno.granum.core.exception.ForbiddenException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.object.attribute.database.AttributeBasicDB;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Writes CompanyDetailDomain records: a company with its main department, main contact, extra
 * departments with their contacts, employees, price types and attributes. Each new row's ID is
 * obtained from dataBaseUtils before its insert.
 */
@Repository
public class CompanyDetailDB implements IObjectDataBase<CompanyDetailDomain> {
	@Autowired private DataBaseUtils dataBaseUtils;
	@Autowired private JdbcTemplate jdbcTemplate;
	@Autowired private CurrentWorkerService currentWorker;
	@Autowired private CurrentMetaSettingService currentMetaSetting;
	@Autowired private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	@Autowired private AttributeBasicDB attributeBasic;
	/**
	 * The field has the same name as its type. In expressions such as ACLDomain.CheckUpdate(...),
	 * Java resolves the name to this injected field, not to the type.
	 */
	@Autowired private ACLDomain ACLDomain;
	
	/**
	 * Saves each record as an insert or an update. Returns entries for written and deleted rows:
	 * recordIDBeforeSave and recordIDAfterSave map temporary IDs to real ones, and recordIDDelete
	 * names removed rows. Within a record, parent rows are written before their children, so
	 * children use the parent's real ID. In the update branch a null child list means "untouched",
	 * while a non-null list is the full set.
	 */
	public List<ReturnDBSaveDomain> save(List<CompanyDetailDomain> companyDetailList, Boolean addDictAddress){
		List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<>();		
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
		
		// The first pass only classifies records still in rsUnknown. A positive companyID means an
		// existing company to update; a negative one is a temporary ID to insert. A zero ID stays
		// rsUnknown and the write loop below skips it. Records that arrive with any other state
		// are not touched here. oldRecID keeps the incoming ID so results can be mapped back to
		// it.
		for(int i=0; i<companyDetailList.size(); i++){
			if(companyDetailList.get(i).getCompanyID() > 0 && companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUnknown){
				companyDetailList.get(i).setRecordState(DomainBase.RecordState.rsUpdate);
				companyDetailList.get(i).setOldRecID(companyDetailList.get(i).getCompanyID());
				
				// Each update target must already exist. Otherwise the whole call fails with
				// NotFoundException before anything is written.
				if(!verifyParameter(companyDetailList.get(i).getCompanyID())){
					throw new NotFoundException("Nie znaleziono zasobu o company.id: " + companyDetailList.get(i).getCompanyID());
				}
			}
			
			if(companyDetailList.get(i).getCompanyID() < 0 && companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUnknown){
				companyDetailList.get(i).setRecordState(DomainBase.RecordState.rsInsert);
				companyDetailList.get(i).setOldRecID(companyDetailList.get(i).getCompanyID());
			}
		}
		
		// Runs before verifyIntegrity, so the check sees whatever addAddressDict changes in the
		// list. The flag is unboxed, so a null Boolean throws NullPointerException.
		if(addDictAddress){
			addAddressDict(companyDetailList);				
		}
				
		// Integrity problems of all records are collected and thrown together before the first
		// write. One bad record therefore stops the whole list.
		returnDBIntegrityList.addAll(verifyIntegrity(companyDetailList));
		if(!returnDBIntegrityList.isEmpty()){
			throw new BadRequestIntegrityException(returnDBIntegrityList);
		}
		
		for(int i=0; i<companyDetailList.size(); i++){
			//insert
			if(companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert){
				ReturnDBSaveDomain returnDBSave = new ReturnDBSaveDomain();
				returnDBSave.object = "CompanyDetail";
				
				// Permission is checked per record inside the write loop. If a later record is
				// refused, the statements for earlier records in the list have already been
				// issued.
				ACLDomain.SetLoadDefault("company");
				Boolean aclBoolean = ACLDomain.CheckInsert_Company();
				if(aclBoolean == false){
					throw new ForbiddenException("Nie masz uprawnień do tworzenia kontrahenta");
				}
				
				// The negative temporary ID goes back to the caller as recordIDBeforeSave, paired
				// with the real ID below, so the caller can replace its temporary keys.
				returnDBSave.recordIDBeforeSave = companyDetailList.get(i).getOldRecID();
				
				//pobieranie Wartosci Id
				NextValIDDomain nextValID =  dataBaseUtils.getNextValID("company");	
				// The real ID is written back into the domain object before any insert. The price
				// types, main department, contact, action group and attributes below all read it
				// through getCompanyID().
				companyDetailList.get(i).setCompanyID(nextValID.getNextVal());
				
				//zwracanie wartosci Id po insercie
				returnDBSave.recordIDAfterSave = companyDetailList.get(i).getCompanyID();
				
				//company
				String insertQuery = "INSERT INTO company(id,company_name,short_name,nip,regon,company,company_credibility_id,company_group_id,price_type_id,company_function_id,pay_id,pay_period,currency_id,worker_id,max_credit_value,warning_credit_value,source_id,segment_id,warning_day_limit,max_day_limit,restriction_invoice";
				
				// default_vat_id is added to the column list, the value list and the parameters
				// under the same null test, so all three stay aligned. With no default VAT the
				// column is left out of the insert.
				if(companyDetailList.get(i).getSettings().getDefaultVat() != null){
					insertQuery += ",default_vat_id";
				}
				insertQuery += ")VALUES(:id,:company_name,:short_name,:nip,:regon,:company,:company_credibility_id,:company_group_id,:price_type_id,:company_function_id,:pay_id,:pay_period,:currency_id,:worker_id,:max_credit_value,:warning_credit_value,:source_id,:segment_id,:warning_day_limit,:max_day_limit,:restriction_invoice";
				if(companyDetailList.get(i).getSettings().getDefaultVat() != null){
					insertQuery += ",:default_vat_id";
				}
				insertQuery += ")";
				
				MapSqlParameterSource params = new MapSqlParameterSource();
				params.addValue("id", companyDetailList.get(i).getCompanyID());
				
				// isCompany must be -1 or 0 here. -1 takes the name as given; 0 builds it from the
				// person's names. For any other value no company_name parameter is added, and
				// NamedParameterJdbcTemplate rejects the insert because the :company_name
				// placeholder has no value. A null isCompany throws NullPointerException.
				if(companyDetailList.get(i).getIsCompany().equals(-1)){
					params.addValue("company_name", companyDetailList.get(i).getName());
				}
				else if(companyDetailList.get(i).getIsCompany().equals(0)){
					// The last name comes first, separated by one space: last name "Lee" and first
					// name "Ann" give "Lee Ann". A null part is concatenated as the text "null".
					params.addValue("company_name", companyDetailList.get(i).getLastName()+" "+companyDetailList.get(i).getFirstName());
				}
				
				params.addValue("short_name", companyDetailList.get(i).getShortName());
				params.addValue("nip", companyDetailList.get(i).getNip());
				params.addValue("regon", companyDetailList.get(i).getRegon());
				params.addValue("company", companyDetailList.get(i).getIsCompany());
				// Unlike the update branch, the insert reads these nested objects without null
				// checks. Credibility, group, function, keeper, source, segment, settings, and the
				// settings' default price type, pay and currency must all be present, or a
				// NullPointerException is thrown.
				params.addValue("company_credibility_id", companyDetailList.get(i).getCredibility().getCompanyCredibilityID());
				params.addValue("company_group_id", companyDetailList.get(i).getGroup().getCompanyGroupID());
				params.addValue("price_type_id", companyDetailList.get(i).getSettings().getDefaultPriceType().getPriceTypeID());
				params.addValue("company_function_id", companyDetailList.get(i).getFunction().getCompanyFunctionID());
				params.addValue("pay_id", companyDetailList.get(i).getSettings().getDefaultPay().getPayID());
				params.addValue("pay_period", companyDetailList.get(i).getSettings().getDefaultPaymentDeadline());
				params.addValue("currency_id", companyDetailList.get(i).getSettings().getDefaultCurrency().getCurrencyID());
				params.addValue("worker_id", companyDetailList.get(i).getKeeper().getWorkerID());
				params.addValue("max_credit_value", companyDetailList.get(i).getSettings().getMaxCreditValue());
				params.addValue("warning_credit_value", companyDetailList.get(i).getSettings().getWarningCreditValue());
				params.addValue("source_id", companyDetailList.get(i).getSource().getCompanySourceID());
				params.addValue("segment_id", companyDetailList.get(i).getSegment().getCompanySegmentID());
				params.addValue("warning_day_limit", companyDetailList.get(i).getSettings().getWarningDayLimit());
				params.addValue("max_day_limit", companyDetailList.get(i).getSettings().getMaxDayLimit());	
				params.addValue("restriction_invoice", companyDetailList.get(i).getSettings().getSalesRestriction());	
				
				if(companyDetailList.get(i).getSettings().getDefaultVat() != null){
					params.addValue("default_vat_id", companyDetailList.get(i).getSettings().getDefaultVat().getVatID());
				}
				
				namedParameterJdbcTemplate.update(insertQuery, params);
				// The CompanyDetail entry is added right after the company row, so it comes before
				// its children's entries in the result.
				returnDBSaveList.add(returnDBSave);
				
				//Insert buy price type
				if(companyDetailList.get(i).getSettings().getBuyPriceType() != null){
					// Buy and sales price types share the table price_type_company. The update
					// branch tells them apart by price_type.status: 0 for buy and 2 for sales.
					for(int j=0; j<companyDetailList.get(i).getSettings().getBuyPriceType().size(); j++){
						ReturnDBSaveDomain returnDBSavePriceType = new ReturnDBSaveDomain();
						returnDBSavePriceType.object = "buyPriceType";
						
						returnDBSavePriceType.recordIDBeforeSave = companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID();
						
						//pobieranie Wartosci Id
						nextValID = dataBaseUtils.getNextValIDSeq("price_type_company");
						companyDetailList.get(i).getSettings().getBuyPriceType().get(j).setPriceTypeCompanyID(nextValID.getNextVal());
						
						//zwracanie wartosci Id po insercie
						returnDBSavePriceType.recordIDAfterSave = companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID();
						
						// The same params object is reused for every statement of this record.
						// NamedParameterJdbcTemplate binds only the placeholders a statement
						// names, so leftover entries are ignored. Each placeholder used here is
						// set again just below.
						String insertPriceTypeQuery = "INSERT INTO price_type_company(id,company_id,price_type_id)VALUES(:id,:company_id,:price_type_id)";
						
						params.addValues(null);
						params.addValue("id", companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID());
						params.addValue("company_id", companyDetailList.get(i).getCompanyID());
						params.addValue("price_type_id", companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeID());
						
						namedParameterJdbcTemplate.update(insertPriceTypeQuery, params);
						returnDBSaveList.add(returnDBSavePriceType);							
					}
				}
				
				//Insert sales price type
				if(companyDetailList.get(i).getSettings().getSalesPriceType() != null){
					for(int j=0; j<companyDetailList.get(i).getSettings().getSalesPriceType().size(); j++){
						ReturnDBSaveDomain returnDBSavePriceType = new ReturnDBSaveDomain();
						returnDBSavePriceType.object = "buyPriceType";
						
						returnDBSavePriceType.recordIDBeforeSave = companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID();
						
						//pobieranie Wartosci Id
						nextValID = dataBaseUtils.getNextValIDSeq("price_type_company");
						companyDetailList.get(i).getSettings().getSalesPriceType().get(j).setPriceTypeCompanyID(nextValID.getNextVal());
						
						//zwracanie wartosci Id po insercie
						returnDBSavePriceType.recordIDAfterSave = companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID();
						
						String insertPriceTypeQuery = "INSERT INTO price_type_company(id,company_id,price_type_id)VALUES(:id,:company_id,:price_type_id)";
						
						params.addValues(null);
						params.addValue("id", companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID());
						params.addValue("company_id", companyDetailList.get(i).getCompanyID());
						params.addValue("price_type_id", companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeID());
						
						namedParameterJdbcTemplate.update(insertPriceTypeQuery, params);
						returnDBSaveList.add(returnDBSavePriceType);							
					}
				}	
				
				//Department(Contact)
				ReturnDBSaveDomain returnDBSaveDep = new ReturnDBSaveDomain();
				returnDBSaveDep.object = "CompanyDetailDepartment";
				
				returnDBSaveDep.recordIDBeforeSave = companyDetailList.get(i).getOldRecID();
				
				//pobieranie Wartosci Id
				nextValID = dataBaseUtils.getNextValID("department");	
				
				returnDBSaveDep.recordIDAfterSave = nextValID.getNextVal();
				// The main department of a new company gets the next department ID. It is kept in
				// mainDepartmentID because the company-level employees inserted further down are
				// attached to it.
				Integer mainDepartmentID = returnDBSaveDep.recordIDAfterSave;
				
				
				//Insert Department and Address
				String insertDepQuery = "INSERT INTO department(id,status, base_street, base_town_id,base_postcode,base_nr,base_post_office_id,base_post_office_box,base_region_id,post_street,post_town_id,post_postcode,post_nr,post_post_office_id,post_post_office_box,company_id)VALUES(:id,:status,:base_street,:base_town_id,:base_postcode,:base_nr,:base_post_office_id,:base_post_office_box,:base_region_id,:post_street,:post_town_id,:post_postcode,:post_nr,:post_post_office_id,:post_post_office_box,:company_id)";
				
				params.addValues(null);
				params.addValue("id", returnDBSaveDep.recordIDAfterSave);
				// Status 0 marks the company's main department. The update branch changes its
				// address through department.status=0, while extra departments are inserted with
				// status 1.
				params.addValue("status", 0);
				params.addValue("base_street", companyDetailList.get(i).getBaseAddress().getStreetName());
				params.addValue("base_town_id", companyDetailList.get(i).getBaseAddress().getTownID());
				params.addValue("base_postcode", companyDetailList.get(i).getBaseAddress().getPostcode());
				params.addValue("base_nr", companyDetailList.get(i).getBaseAddress().getStreetNr());
				params.addValue("base_post_office_id", companyDetailList.get(i).getBaseAddress().getPostOfficeID());
				params.addValue("base_post_office_box", companyDetailList.get(i).getBaseAddress().getPostBoxNr());
				params.addValue("base_region_id", companyDetailList.get(i).getBaseAddress().getRegionID());
				params.addValue("post_street", companyDetailList.get(i).getPostAddress().getStreetName());
				params.addValue("post_town_id", companyDetailList.get(i).getPostAddress().getTownID());
				params.addValue("post_postcode", companyDetailList.get(i).getPostAddress().getPostcode());
				params.addValue("post_nr", companyDetailList.get(i).getPostAddress().getStreetNr());
				params.addValue("post_post_office_id", companyDetailList.get(i).getPostAddress().getPostOfficeID());
				params.addValue("post_post_office_box", companyDetailList.get(i).getPostAddress().getPostBoxNr());
				params.addValue("company_id", companyDetailList.get(i).getCompanyID());
				
				namedParameterJdbcTemplate.update(insertDepQuery, params);
				
				//Client
				ReturnDBSaveDomain returnDBSaveClient = new ReturnDBSaveDomain();
				returnDBSaveClient.object = "CompanyDetailClient";

				returnDBSaveClient.recordIDBeforeSave = companyDetailList.get(i).getOldRecID();

				//pobieranie Wartosci Id
				nextValID = dataBaseUtils.getNextValID("client");					
				returnDBSaveClient.recordIDAfterSave = nextValID.getNextVal();
				
				//Insert Client
				String insertClientQuery = "INSERT INTO client(id/*name_lastname*/,phone,mobile_phone,fax,email,department_id,status,note,active,http_address,skype,worker_id) VALUES(:id/*:name:last_name*/,:phone,:mobile_phone,:fax,:email,:department_id,:status,:note,-1,:http_address,:skype,:worker_id)";
				
				params.addValues(null);
				params.addValue("id", returnDBSaveClient.recordIDAfterSave);
				
				if(companyDetailList.get(i).getIsCompany().equals(0) && companyDetailList.get(i).getFirstName() != null && companyDetailList.get(i).getLastName() != null){
					// The SQL comments in the query act as markers. They are replaced by the name
					// columns and placeholders only for a person with both names set. Otherwise
					// they stay comments, the database ignores them, and no :name or :last_name
					// value is needed. Both replace targets must match the marker text exactly.
					insertClientQuery = insertClientQuery.replace("/*name_lastname*/", ",name,last_name");
					insertClientQuery = insertClientQuery.replace("/*:name:last_name*/", ",:name,:last_name");				
					
					params.addValue("name", companyDetailList.get(i).getFirstName());
					params.addValue("last_name", companyDetailList.get(i).getLastName());
				}
				
				params.addValue("phone", companyDetailList.get(i).getPhone());
				params.addValue("mobile_phone", companyDetailList.get(i).getMobilePhone());
				params.addValue("fax", companyDetailList.get(i).getFax());
				params.addValue("email", companyDetailList.get(i).getEmail());
				params.addValue("department_id", returnDBSaveDep.recordIDAfterSave);
				
				// The main contact gets status 1 for a company and status 0 for a person. The
				// update branch picks the contact to change by the same values.
				if(companyDetailList.get(i).getIsCompany().equals(-1)){
					params.addValue("status", 1);
				}
				else{
					params.addValue("status", 0);
				}
				
				params.addValue("note", companyDetailList.get(i).getNote());
				params.addValue("http_address", companyDetailList.get(i).getHttp());
				params.addValue("skype", companyDetailList.get(i).getSkype());
				params.addValue("worker_id", companyDetailList.get(i).getKeeper().getWorkerID());

				namedParameterJdbcTemplate.update(insertClientQuery, params);
				
				//Action group
				String insertActionGroupQuery = 		"INSERT INTO action_group( id, name, company_id, date_open, status "+
										  				",priority_id "+
										  				",action_group_status_id"+
														",worker_id, principal_id "+
														",action_group_type_id"+
														",date_plan_close"+
														",info_open_manager ,info_close_before, info_change_manager, info_close "+
														",predicted_cost_product, predicted_cost_service, predicted_hours "+
														",predicted_income_product, predicted_income_service"+
														",date_plan_begin "+
														",implementation_level, milestone, acl_inherit, doc_counter_id "+
														",action_group_no"+
														",predicted_cost_worker, plan_profit"+
														",plan_date_sell "+
														",probability_sell"+
														",action_group_step_id, plan_margin) VALUES( "+
														
								":action_group_id, 'Nieznana',:company_id, cast('1899-12-30' as date), 5 ,(SELECT id from priority where status=1 order by id limit 1) ,(SELECT id from action_group_status where status=1 order by id limit 1) ,:worker_id, :worker_id ,(SELECT id from action_group_type where status=1 order by id limit 1) ,cast('1900-12-30 23:59:00' as timestamp without time zone) ,0,0,0,0 ,0,0,0 ,0,0 ,cast('1899-12-30 00:00:00' as timestamp without time zone) ,0,0,-1"+
								",(SELECT id FROM doc_counter WHERE doc_type = 36 AND meta_setting_id = "+currentMetaSetting.getMetaSettingID()+")"+
								",(select get_no from get_no((SELECT id FROM doc_counter WHERE doc_type = 36 AND meta_setting_id = "+currentMetaSetting.getMetaSettingID()+"), cast('1899-12-30' as date)))"+
				",0,0, cast('1899-12-30' as date)"+
				",0"+
				",(SELECT id from action_group_step where status=1 order by id limit 1),0)";
				
				params.addValues(null);
				// The action group ID is taken straight from its sequence. It stays in params for
				// the two inserts that follow.
				params.addValue("action_group_id", dataBaseUtils.getNextValID("action_group").getNextVal());
				params.addValue("company_id", companyDetailList.get(i).getCompanyID());
				// worker_id and principal_id both take the logged-in worker, not the company's
				// keeper.
				params.addValue("worker_id", currentWorker.getWorkerID());
				
				namedParameterJdbcTemplate.update(insertActionGroupQuery, params);
				
				//Action group client
				String insertActionGroupClientQuery = "INSERT INTO action_group_client(id, action_group_id, client_id)VALUES(:id, :action_group_id, :client_id)";
				
				// params still holds action_group_id and worker_id from the action group insert.
				// This statement reuses action_group_id and sets only id and client_id, so it has
				// to follow that insert while those entries are still in the map.
				params.addValue("id", dataBaseUtils.getNextValID("action_group_client").getNextVal());
				params.addValue("client_id", returnDBSaveClient.recordIDAfterSave);
				
				namedParameterJdbcTemplate.update(insertActionGroupClientQuery, params);
				
				//Action group resource worker
				String insertActionGroupResourceWorkerQuery = "INSERT INTO action_group_resource_worker(id, action_group_id, worker_id, percent)VALUES(:id,:action_group_id, :worker_id, 0)";
				
				// Again reuses the action_group_id and the logged-in worker's worker_id already
				// held in params.
				params.addValue("id", dataBaseUtils.getNextValID("action_group_resource_worker").getNextVal());
				
				namedParameterJdbcTemplate.update(insertActionGroupResourceWorkerQuery, params);
				
				//Company attribute
				for(int j=0; j<companyDetailList.get(i).getAttribute().size(); j++){
					// The attribute list must be non-null on insert. The master object is set to
					// the new company ID before saving, so the attribute is stored under the real
					// ID, not the temporary one.
					companyDetailList.get(i).getAttribute().get(j).setMasterObjectID(companyDetailList.get(i).getCompanyID());
					
					// An AttributeBasicDomainLocal is saved only when flagged as default, and its
					// save results are not added to the returned list. Any other attribute is
					// always saved and reported. getIsDefault() is unboxed, so null throws
					// NullPointerException.
					if(companyDetailList.get(i).getAttribute().get(j) instanceof AttributeBasicDomainLocal){
						Boolean isDefault = ((AttributeBasicDomainLocal)companyDetailList.get(i).getAttribute().get(j)).getIsDefault();
						if(isDefault){
							attributeBasic.saveAttributeCompany(companyDetailList.get(i).getAttribute().get(j));
						}
					}
					else{
						List<ReturnDBSaveDomain> returnDBAttribute = attributeBasic.saveAttributeCompany(companyDetailList.get(i).getAttribute().get(j));
						returnDBSaveList.addAll(returnDBAttribute);
					}
				}
				
				//Department
				for(int j=0; j<companyDetailList.get(i).getDepartment().size(); j++){
					// On insert, the department and employee lists must be non-null, because their
					// size() is read without a check. Each department's temporary ID is kept in
					// oldRecID and replaced by a new ID, so its contact, attributes and employees
					// use the real one.
					ReturnDBSaveDomain returnDBSaveDeps = new ReturnDBSaveDomain();
					returnDBSaveDeps.object = "CompanyDetailDepartment";
					
					returnDBSaveDeps.recordIDBeforeSave = companyDetailList.get(i).getDepartment().get(j).getDepartmentID();
					
					companyDetailList.get(i).getDepartment().get(j).setOldRecID(returnDBSaveDeps.recordIDBeforeSave);
					
					//pobieranie Wartosci Id
					nextValID = dataBaseUtils.getNextValID("department");	
					
					returnDBSaveDeps.recordIDAfterSave = nextValID.getNextVal();
					
					companyDetailList.get(i).getDepartment().get(j).setDepartmentID(returnDBSaveDeps.recordIDAfterSave);
					
					//Insert Department and Address
					String insertDepsQuery = "INSERT INTO department(id,department_name,status,base_street,base_town_id,base_postcode,base_nr,base_post_office_id,base_post_office_box,base_region_id,post_street,post_town_id,post_postcode,post_nr,post_post_office_id,post_post_office_box,company_id)VALUES(:id,:department_name,:status,:base_street,:base_town_id,:base_postcode,:base_nr,:base_post_office_id,:base_post_office_box,:base_region_id,:post_street,:post_town_id,:post_postcode,:post_nr,:post_post_office_id,:post_post_office_box,:company_id)";
					
					params.addValues(null);
					params.addValue("id", companyDetailList.get(i).getDepartment().get(j).getDepartmentID());
					params.addValue("department_name", companyDetailList.get(i).getDepartment().get(j).getName());
					// Extra departments get status 1; only departments with this status are ever
					// deleted by the update branch.
					params.addValue("status", 1);
					params.addValue("base_street", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getStreetName());
					params.addValue("base_town_id", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getTownID());
					params.addValue("base_postcode", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getPostcode());
					params.addValue("base_nr", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getStreetNr());
					params.addValue("base_post_office_id", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getPostOfficeID());
					params.addValue("base_post_office_box", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getPostBoxNr());
					params.addValue("base_region_id", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getRegionID());
					params.addValue("post_street", companyDetailList.get(i).getDepartment().get(j).getPostAddress().getStreetName());
					params.addValue("post_town_id", companyDetailList.get(i).getDepartment().get(j).getPostAddress().getTownID());
					params.addValue("post_postcode", companyDetailList.get(i).getDepartment().get(j).getPostAddress().getPostcode());
					params.addValue("post_nr", companyDetailList.get(i).getDepartment().get(j).getPostAddress().getStreetNr());
					params.addValue("post_post_office_id", companyDetailList.get(i).getDepartment().get(j).getPostAddress().getPostOfficeID());
					params.addValue("post_post_office_box", companyDetailList.get(i).getDepartment().get(j).getPostAddress().getPostBoxNr());
					params.addValue("company_id", companyDetailList.get(i).getCompanyID());
					
					namedParameterJdbcTemplate.update(insertDepsQuery, params);
					
					returnDBSaveList.add(returnDBSaveDeps);
					
					//Department Client
					ReturnDBSaveDomain returnDBSaveClients = new ReturnDBSaveDomain();
					returnDBSaveClients.object = "CompanyDetailClient";
					
					returnDBSaveClients.recordIDBeforeSave = companyDetailList.get(i).getDepartment().get(j).getOldRecID();
					
					//pobieranie Wartosci Id
					nextValID = dataBaseUtils.getNextValID("client");					
					returnDBSaveClients.recordIDAfterSave = nextValID.getNextVal();	
					
					String insertClientsQuery = "INSERT INTO client(id,phone,mobile_phone,fax,email,department_id,status,note,active,skype,worker_id)VALUES(:id,:phone,:mobile_phone,:fax,:email,:department_id,:status,:note,:active,:skype,:worker_id)";
					
					params.addValues(null);
					params.addValue("id", returnDBSaveClients.recordIDAfterSave);
					
					params.addValue("phone", companyDetailList.get(i).getDepartment().get(j).getPhone());
					params.addValue("mobile_phone", companyDetailList.get(i).getDepartment().get(j).getMobilePhone());
					params.addValue("fax", companyDetailList.get(i).getDepartment().get(j).getFax());
					params.addValue("email", companyDetailList.get(i).getDepartment().get(j).getEmail());
					params.addValue("department_id", companyDetailList.get(i).getDepartment().get(j).getDepartmentID());
					// Status 2 marks a department's own contact. The update branch changes it
					// through client.status=2. For a department that stays, the employee cleanup
					// removes only status-0 clients, so this contact survives.
					params.addValue("status", 2);
					
					params.addValue("note", companyDetailList.get(i).getDepartment().get(j).getNote());
					params.addValue("skype", companyDetailList.get(i).getDepartment().get(j).getSkype());
					params.addValue("active", companyDetailList.get(i).getDepartment().get(j).getActive());
					params.addValue("worker_id", companyDetailList.get(i).getKeeper().getWorkerID());

					namedParameterJdbcTemplate.update(insertClientsQuery, params);
					
					//Department Attribute
					for(int k=0; k<companyDetailList.get(i).getDepartment().get(j).getAttribute().size(); k++){
						// Department attributes hang off the department ID; employee attributes
						// below hang off the new client ID.
						companyDetailList.get(i).getDepartment().get(j).getAttribute().get(k).setMasterObjectID(companyDetailList.get(i).getDepartment().get(j).getDepartmentID());
						
						List<ReturnDBSaveDomain> returnDBAttribute = attributeBasic.saveAttributeDepartment(companyDetailList.get(i).getDepartment().get(j).getAttribute().get(k));
						returnDBSaveList.addAll(returnDBAttribute);
					}
					
					//Department Employee
					for(int k=0; k<companyDetailList.get(i).getDepartment().get(j).getEmployee().size(); k++){
						ReturnDBSaveDomain returnDBSaveEmployee = new ReturnDBSaveDomain();
						returnDBSaveEmployee.object = "CompanyDetailEmployee";
						
						returnDBSaveEmployee.recordIDBeforeSave = companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID();
						
						companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).setOldRecID(returnDBSaveEmployee.recordIDBeforeSave);
						
						//pobieranie Wartosci Id
						nextValID = dataBaseUtils.getNextValID("client");	
						
						companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).setClientID(nextValID.getNextVal());
						
						//zwracanie wartosci Id po insercie
						returnDBSaveEmployee.recordIDAfterSave = companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID();
						
						String insertEmployeeQuery = "INSERT INTO client(id,name,last_name,phone,mobile_phone,fax,email,department_id,status,note,active,position,prefix,skype,worker_id)VALUES(:id,:name,:last_name,:phone,:mobile_phone,:fax,:email,:department_id,:status,:note,:active,:position,:prefix,:skype,:worker_id)";

						params.addValues(null);
						params.addValue("id", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID());
						params.addValue("name", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getFirstName());
						params.addValue("last_name", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getLastName());
						params.addValue("phone", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getPhone());
						params.addValue("mobile_phone", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getMobilePhone());
						params.addValue("fax", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getFax());
						params.addValue("email", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getEmail());
						params.addValue("department_id", companyDetailList.get(i).getDepartment().get(j).getDepartmentID());
						// Employees always get status 0 and are attached to this department's new
						// ID. worker_id is the company's keeper, not the logged-in worker.
						params.addValue("status", 0);
						params.addValue("note", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getNote());
						params.addValue("active", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getActive());
						params.addValue("position", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getPosition());
						params.addValue("prefix", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getPrefix());
						params.addValue("skype", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getSkype());
						params.addValue("worker_id", companyDetailList.get(i).getKeeper().getWorkerID());

						namedParameterJdbcTemplate.update(insertEmployeeQuery, params);
						
						returnDBSaveList.add(returnDBSaveEmployee);
						
						//Company attribute Employee
						for(int l=0; l<companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().size(); l++){
							companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l).setMasterObjectID(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID());
							
							List<ReturnDBSaveDomain> returnDBAttribute = attributeBasic.saveAttributeClient(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l));
							returnDBSaveList.addAll(returnDBAttribute);
						}
					}
				}
				
				//Company Employee
				for(int j=0; j<companyDetailList.get(i).getEmployee().size(); j++){
					ReturnDBSaveDomain returnDBSaveEmployee = new ReturnDBSaveDomain();
					returnDBSaveEmployee.object = "CompanyDetailEmployee";
					
					returnDBSaveEmployee.recordIDBeforeSave = companyDetailList.get(i).getEmployee().get(j).getClientID();
					
					companyDetailList.get(i).getEmployee().get(j).setOldRecID(returnDBSaveEmployee.recordIDBeforeSave);
					
					//pobieranie Wartosci Id
					nextValID = dataBaseUtils.getNextValID("client");	
					
					companyDetailList.get(i).getEmployee().get(j).setClientID(nextValID.getNextVal());
					
					//zwracanie wartosci Id po insercie
					returnDBSaveEmployee.recordIDAfterSave = companyDetailList.get(i).getEmployee().get(j).getClientID();
					
					String insertEmployeeQuery = "INSERT INTO client(id,name,last_name,phone,mobile_phone,fax,email,department_id,status,note,active,position,prefix,skype,worker_id)VALUES(:id,:name,:last_name,:phone,:mobile_phone,:fax,:email,:department_id,:status,:note,:active,:position,:prefix,:skype,:worker_id)";

					params.addValues(null);
					params.addValue("id", companyDetailList.get(i).getEmployee().get(j).getClientID());
					params.addValue("name", companyDetailList.get(i).getEmployee().get(j).getFirstName());
					params.addValue("last_name", companyDetailList.get(i).getEmployee().get(j).getLastName());
					params.addValue("phone", companyDetailList.get(i).getEmployee().get(j).getPhone());
					params.addValue("mobile_phone", companyDetailList.get(i).getEmployee().get(j).getMobilePhone());
					params.addValue("fax", companyDetailList.get(i).getEmployee().get(j).getFax());
					params.addValue("email", companyDetailList.get(i).getEmployee().get(j).getEmail());
					// Company-level employees go into the main department created above.
					params.addValue("department_id", mainDepartmentID);
					params.addValue("status", 0);
					params.addValue("note", companyDetailList.get(i).getEmployee().get(j).getNote());
					params.addValue("active", companyDetailList.get(i).getEmployee().get(j).getActive());
					params.addValue("position", companyDetailList.get(i).getEmployee().get(j).getPosition());
					params.addValue("prefix", companyDetailList.get(i).getEmployee().get(j).getPrefix());
					params.addValue("skype", companyDetailList.get(i).getEmployee().get(j).getSkype());
					params.addValue("worker_id", companyDetailList.get(i).getKeeper().getWorkerID());

					namedParameterJdbcTemplate.update(insertEmployeeQuery, params);
					
					returnDBSaveList.add(returnDBSaveEmployee);
					
					//Company attribute Employee
					for(int l=0; l<companyDetailList.get(i).getEmployee().get(j).getAttribute().size(); l++){
						companyDetailList.get(i).getEmployee().get(j).getAttribute().get(l).setMasterObjectID(companyDetailList.get(i).getEmployee().get(j).getClientID());
						
						List<ReturnDBSaveDomain> returnDBAttribute = attributeBasic.saveAttributeClient(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(l));
						returnDBSaveList.addAll(returnDBAttribute);
					}					
				}
			}
			//update
			else if(companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate){
				ReturnDBSaveDomain returnDBSave = new ReturnDBSaveDomain();
				returnDBSave.object = "CompanyDetail";
				
				//Acl sprawdzic			
				ACLDomain.SetLoadDefault("company");
				List<Integer> companyIDs = new ArrayList<Integer>();
				companyIDs.add(companyDetailList.get(i).getCompanyID());
				// Update rights are checked against the existing company ID. A refusal throws
				// ForbiddenException for the whole call.
				Boolean aclBoolean = ACLDomain.CheckUpdate(companyIDs);
				if(aclBoolean == false){
					throw new ForbiddenException("Nie masz uprawnień do edycji kontrahenta");
				}

				// For an update, both recordID fields carry the existing ID, since it does not
				// change.
				returnDBSave.recordIDBeforeSave = companyDetailList.get(i).getOldRecID();
				returnDBSave.recordIDAfterSave = companyDetailList.get(i).getCompanyID();
				
				// flagAll records whether the company, main department or main contact update ran.
				// The CompanyDetail entry is returned only in that case.
				Boolean flagAll = false;
				
				//Company
				String updateQuery = "UPDATE company SET ";
				Boolean flag = false;
				
				MapSqlParameterSource params = new MapSqlParameterSource();
				
				// Only non-null fields enter the SET list, so null means "leave this column
				// unchanged"; a column cannot be cleared to NULL this way. flag says whether a
				// comma is needed before the next assignment. Nested objects are null-checked at
				// every level.
				if(companyDetailList.get(i).getName() != null){
					updateQuery += " company_name=:company_name ";
					params.addValue("company_name", companyDetailList.get(i).getName());
					flag = true;
				}
				
				if(companyDetailList.get(i).getNip() != null){
					if(flag){
						updateQuery += ",";
					}
					updateQuery += " nip=:nip ";
					params.addValue("nip", companyDetailList.get(i).getNip());
					flag = true;
				}
				
				if(companyDetailList.get(i).getRegon() != null){
					if(flag){
						updateQuery += ",";
					}
					updateQuery += " regon=:regon ";
					params.addValue("regon", companyDetailList.get(i).getRegon());
					flag = true;
				}
				
				if(companyDetailList.get(i).getShortName() != null){
					if(flag){
						updateQuery += ",";
					}
					updateQuery += " short_name=:short_name ";
					params.addValue("short_name", companyDetailList.get(i).getShortName());
					flag = true;
				}
				
				if(companyDetailList.get(i).getCredibility() != null && companyDetailList.get(i).getCredibility().getCompanyCredibilityID() != null){
					if(flag){
						updateQuery += ",";
					}
					updateQuery += " company_credibility_id=:company_credibility_id ";
					params.addValue("company_credibility_id", companyDetailList.get(i).getCredibility().getCompanyCredibilityID());
					flag = true;
				}
				
				if(companyDetailList.get(i).getGroup() != null && companyDetailList.get(i).getGroup().getCompanyGroupID() != null){
					if(flag){
						updateQuery += ",";
					}
					updateQuery += " company_group_id=:company_group_id ";
					params.addValue("company_group_id", companyDetailList.get(i).getGroup().getCompanyGroupID());
					flag = true;
				}
				
				if(companyDetailList.get(i).getSettings() != null && companyDetailList.get(i).getSettings().getDefaultPriceType() != null && companyDetailList.get(i).getSettings().getDefaultPriceType().getPriceTypeID() != null){
					if(flag){
						updateQuery += ",";
					}
					updateQuery += " price_type_id=:price_type_id ";
					params.addValue("price_type_id", companyDetailList.get(i).getSettings().getDefaultPriceType().getPriceTypeID());
					flag = true;
				}			

				if(companyDetailList.get(i).getFunction() != null && companyDetailList.get(i).getFunction().getCompanyFunctionID() != null){
					if(flag){
						updateQuery += ",";
					}
					updateQuery += " company_function_id=:company_function_id ";
					params.addValue("company_function_id", companyDetailList.get(i).getFunction().getCompanyFunctionID());
					flag = true;
				}
				
				if(companyDetailList.get(i).getSettings() != null && companyDetailList.get(i).getSettings().getDefaultPay() != null && companyDetailList.get(i).getSettings().getDefaultPay().getPayID() != null){
					if(flag){
						updateQuery += ",";
					}
					updateQuery += " pay_id=:pay_id ";
					params.addValue("pay_id", companyDetailList.get(i).getSettings().getDefaultPay().getPayID());
					flag = true;
				}			

				if(companyDetailList.get(i).getSettings() != null && companyDetailList.get(i).getSettings().getDefaultPaymentDeadline() != null){
					if(flag){
						updateQuery += ",";
					}
					updateQuery += " pay_period=:pay_period ";
					params.addValue("pay_period", companyDetailList.get(i).getSettings().getDefaultPaymentDeadline());
					flag = true;
				}
				
				if(companyDetailList.get(i).getSettings() != null && companyDetailList.get(i).getSettings().getDefaultCurrency() != null && companyDetailList.get(i).getSettings().getDefaultCurrency().getCurrencyID() != null){
					if(flag){
						updateQuery += ",";
					}
					updateQuery += " currency_id=:currency_id ";
					params.addValue("currency_id", companyDetailList.get(i).getSettings().getDefaultCurrency().getCurrencyID());
					flag = true;
				}		

				if(companyDetailList.get(i).getSettings() != null && companyDetailList.get(i).getSettings().getMaxCreditValue() != null){
					if(flag){
						updateQuery += ",";
					}
					updateQuery += " max_credit_value=:max_credit_value ";
					params.addValue("max_credit_value", companyDetailList.get(i).getSettings().getMaxCreditValue());
					flag = true;
				}		

				if(companyDetailList.get(i).getSettings() != null && companyDetailList.get(i).getSettings().getWarningCreditValue() != null){
					if(flag){
						updateQuery += ",";
					}
					updateQuery += " warning_credit_value=:warning_credit_value ";
					params.addValue("warning_credit_value", companyDetailList.get(i).getSettings().getWarningCreditValue());
					flag = true;
				}		

				if(companyDetailList.get(i).getSource() != null && companyDetailList.get(i).getSource().getCompanySourceID() != null){
					if(flag){
						updateQuery += ",";
					}
					updateQuery += " source_id=:source_id ";
					params.addValue("source_id", companyDetailList.get(i).getSource().getCompanySourceID());
					flag = true;
				}

				if(companyDetailList.get(i).getSegment() != null && companyDetailList.get(i).getSegment().getCompanySegmentID() != null){
					if(flag){
						updateQuery += ",";
					}
					updateQuery += " segment_id=:segment_id ";
					params.addValue("segment_id", companyDetailList.get(i).getSegment().getCompanySegmentID());
					flag = true;
				}				
				
				if(companyDetailList.get(i).getSettings() != null && companyDetailList.get(i).getSettings().getWarningDayLimit() != null){
					if(flag){
						updateQuery += ",";
					}
					updateQuery += " warning_day_limit=:warning_day_limit ";
					params.addValue("warning_day_limit", companyDetailList.get(i).getSettings().getWarningDayLimit());
					flag = true;
				}
				
				if(companyDetailList.get(i).getSettings() != null && companyDetailList.get(i).getSettings().getMaxDayLimit() != null){
					if(flag){
						updateQuery += ",";
					}
					updateQuery += " max_day_limit=:max_day_limit ";
					params.addValue("max_day_limit", companyDetailList.get(i).getSettings().getMaxDayLimit());
					flag = true;
				}
				
				if(companyDetailList.get(i).getSettings() != null && companyDetailList.get(i).getSettings().getSalesRestriction() != null){
					if(flag){
						updateQuery += ",";
					}
					updateQuery += " restriction_invoice=:restriction_invoice ";
					params.addValue("restriction_invoice", companyDetailList.get(i).getSettings().getSalesRestriction());
					flag = true;
				}
				
				if(companyDetailList.get(i).getSettings() != null && companyDetailList.get(i).getSettings().getDefaultVat() != null && companyDetailList.get(i).getSettings().getDefaultVat().getVatID() != null){
					if(flag){
						updateQuery += ",";
					}
					updateQuery += " default_vat_id=:default_vat_id ";
					params.addValue("default_vat_id", companyDetailList.get(i).getSettings().getDefaultVat().getVatID());
					flag = true;
				}
				
				if(companyDetailList.get(i).getKeeper() != null && companyDetailList.get(i).getKeeper().getWorkerID() != null){
					if(flag){
						updateQuery += ",";
					}
					// worker_id here is the keeper's ID.
					updateQuery += "worker_id=:worker_id ";
					params.addValue("worker_id", companyDetailList.get(i).getKeeper().getWorkerID());
					flag = true;
				}
						
				updateQuery += " WHERE company.id="+companyDetailList.get(i).getCompanyID();

				// With no field set the statement would read "UPDATE company SET WHERE ...", so it
				// runs only when flag is true.
				if(flag){
					namedParameterJdbcTemplate.update(updateQuery, params);
					flagAll = true;
				}
				
				//Buy Price type Company
				List<Integer> executedBuyPriceTypeID = new ArrayList<Integer>();
				
				if(companyDetailList.get(i).getSettings() != null && companyDetailList.get(i).getSettings().getBuyPriceType() != null){
					// A null buy list leaves buy price types untouched. A non-null list, even an
					// empty one, is the complete set, and rows missing from it are deleted below.
					// Negative IDs are inserted, positive ones updated, and ID 0 is ignored.
					for(int j=0; j<companyDetailList.get(i).getSettings().getBuyPriceType().size(); j++){
						//Insert
						if(companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID() < 0){
							// A new row gets its ID from the price_type_company sequence and is
							// recorded as kept.
							ReturnDBSaveDomain returnDBSavePriceType = new ReturnDBSaveDomain();
							returnDBSavePriceType.object = "buyPriceType";
							
							returnDBSavePriceType.recordIDBeforeSave = companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID();
							
							//pobieranie Wartosci Id
							NextValIDDomain nextValID = dataBaseUtils.getNextValIDSeq("price_type_company");
							companyDetailList.get(i).getSettings().getBuyPriceType().get(j).setPriceTypeCompanyID(nextValID.getNextVal());
							
							//zwracanie wartosci Id po insercie
							returnDBSavePriceType.recordIDAfterSave = companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID();
							
							String insertPriceTypeQuery = "INSERT INTO price_type_company(id,company_id,price_type_id)VALUES(:id,:company_id,:price_type_id)";
							
							params.addValues(null);
							params.addValue("id", companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID());
							params.addValue("company_id", companyDetailList.get(i).getCompanyID());
							params.addValue("price_type_id", companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeID());
							
							namedParameterJdbcTemplate.update(insertPriceTypeQuery, params);
							executedBuyPriceTypeID.add(companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID());
							returnDBSaveList.add(returnDBSavePriceType);							
						}
						//Update
						else if(companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID() > 0){
							ReturnDBSaveDomain returnDBSavePriceType = new ReturnDBSaveDomain();
							returnDBSavePriceType.object = "buyPriceType";
							
							returnDBSavePriceType.recordIDBeforeSave = companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID();
							returnDBSavePriceType.recordIDAfterSave = companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID();
							
							Boolean flagPriceType = false;
							
							String updatePriceTypeQuery = "UPDATE price_type_company SET ";
							
							if(companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeID() != null){
								updatePriceTypeQuery += "price_type_id=:price_type_id ";
								params.addValue("price_type_id", companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeID());
								flagPriceType = true;
							}
							
							if(flagPriceType){
								// The WHERE also matches company_id, so an ID belonging to another
								// company changes nothing.
								updatePriceTypeQuery += " WHERE price_type_company.id=:id AND price_type_company.company_id=:company_id";
								params.addValue("id", companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID());
								params.addValue("company_id", companyDetailList.get(i).getCompanyID());
								
								namedParameterJdbcTemplate.update(updatePriceTypeQuery, params);
								executedBuyPriceTypeID.add(companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID());
								returnDBSaveList.add(returnDBSavePriceType);		
							}						
						}						
					}
				}
				
				//Delete Buy PriceType
				if(companyDetailList.get(i).getSettings() != null && companyDetailList.get(i).getSettings().getBuyPriceType() != null){
					String executedBuyPriceTypeIDs = dataBaseUtils.ListIntToStringDB(executedBuyPriceTypeID);
					
					// Lists only buy rows (price_type.status=0) of this company that were neither
					// inserted nor updated; sales rows are left alone. The rows are read before
					// the delete, so the reported IDs still exist.
					String query = "SELECT price_type_company.id as intval from price_type_company LEFT JOIN price_type on price_type.id=price_type_company.price_type_id where company_id="+companyDetailList.get(i).getCompanyID()+" AND price_type.status=0 AND price_type_company.id NOT IN ("+executedBuyPriceTypeIDs+")";
					
					List<IntDomain> deleteBuyPriceTypeID = dataBaseUtils.getIntDomain(query);
					
					if(!deleteBuyPriceTypeID.isEmpty()){
						for(int j=0; j<deleteBuyPriceTypeID.size(); j++){
							// Entries equal to -1 are not reported.
							if(!deleteBuyPriceTypeID.get(j).getIntVal().equals(-1)){
								ReturnDBSaveDomain deletePriceType = new ReturnDBSaveDomain();
								deletePriceType.object = "PriceType";
								deletePriceType.recordIDDelete = deleteBuyPriceTypeID.get(j).getIntVal();					
		
								returnDBSaveList.add(deletePriceType);
							}							
						}
						
						// Deletes the same set the SELECT listed: same company, buy status and
						// excluded IDs.
						query = "DELETE FROM price_type_company where price_type_company.price_type_id IN (SELECT id from price_type where status=0) and price_type_company.company_id="+companyDetailList.get(i).getCompanyID()+" AND price_type_company.id NOT IN ("+executedBuyPriceTypeIDs+")";
						
						jdbcTemplate.update(query);						
					}
				}
				
				//Sales Price type Company
				List<Integer> executedSalesPriceTypeID = new ArrayList<Integer>();
				
				// Same rules as the buy list. A null list leaves sales types untouched, and a
				// non-null list is the complete set.
				if(companyDetailList.get(i).getSettings() != null && companyDetailList.get(i).getSettings().getSalesPriceType() != null){
					for(int j=0; j<companyDetailList.get(i).getSettings().getSalesPriceType().size(); j++){
						//Insert
						if(companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID() < 0){
							ReturnDBSaveDomain returnDBSavePriceType = new ReturnDBSaveDomain();
							returnDBSavePriceType.object = "salesPriceType";
							
							returnDBSavePriceType.recordIDBeforeSave = companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID();
							
							//pobieranie Wartosci Id
							NextValIDDomain nextValID = dataBaseUtils.getNextValIDSeq("price_type_company");
							companyDetailList.get(i).getSettings().getSalesPriceType().get(j).setPriceTypeCompanyID(nextValID.getNextVal());
							
							//zwracanie wartosci Id po insercie
							returnDBSavePriceType.recordIDAfterSave = companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID();
							
							String insertPriceTypeQuery = "INSERT INTO price_type_company(id,company_id,price_type_id)VALUES(:id,:company_id,:price_type_id)";
							
							params.addValues(null);
							params.addValue("id", companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID());
							params.addValue("company_id", companyDetailList.get(i).getCompanyID());
							params.addValue("price_type_id", companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeID());
							
							namedParameterJdbcTemplate.update(insertPriceTypeQuery, params);
							executedSalesPriceTypeID.add(companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID());
							returnDBSaveList.add(returnDBSavePriceType);							
						}
						//Update
						else if(companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID() > 0){
							ReturnDBSaveDomain returnDBSavePriceType = new ReturnDBSaveDomain();
							returnDBSavePriceType.object = "buyPriceType";
							
							returnDBSavePriceType.recordIDBeforeSave = companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID();
							returnDBSavePriceType.recordIDAfterSave = companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID();
							
							Boolean flagPriceType = false;
							
							String updatePriceTypeQuery = "UPDATE price_type_company SET ";
							
							if(companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeID() != null){
								updatePriceTypeQuery += "price_type_id=:price_type_id ";
								params.addValue("price_type_id", companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeID());
								flagPriceType = true;
							}
							
							if(flagPriceType){
								updatePriceTypeQuery += " WHERE price_type_company.id=:id AND price_type_company.company_id=:company_id";
								params.addValue("id", companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID());
								params.addValue("company_id", companyDetailList.get(i).getCompanyID());
								
								namedParameterJdbcTemplate.update(updatePriceTypeQuery, params);
								executedSalesPriceTypeID.add(companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID());
								returnDBSaveList.add(returnDBSavePriceType);		
							}						
						}						
					}
				}
				
				//Delete Sales PriceType
				if(companyDetailList.get(i).getSettings() != null && companyDetailList.get(i).getSettings().getSalesPriceType() != null){
					String executedSalesPriceTypeIDs = dataBaseUtils.ListIntToStringDB(executedSalesPriceTypeID);
					
					// Only sales rows (status 2) are considered, so buy rows survive this delete.
					String query = "SELECT price_type_company.id as intval from price_type_company LEFT JOIN price_type on price_type.id=price_type_company.price_type_id where company_id="+companyDetailList.get(i).getCompanyID()+" AND price_type.status=2 AND price_type_company.id NOT IN ("+executedSalesPriceTypeIDs+")";
					
					List<IntDomain> deleteSalesPriceTypeID = dataBaseUtils.getIntDomain(query);
					
					if(!deleteSalesPriceTypeID.isEmpty()){
						for(int j=0; j<deleteSalesPriceTypeID.size(); j++){
							if(!deleteSalesPriceTypeID.get(j).getIntVal().equals(-1)){
								ReturnDBSaveDomain deletePriceType = new ReturnDBSaveDomain();
								deletePriceType.object = "PriceType";
								deletePriceType.recordIDDelete = deleteSalesPriceTypeID.get(j).getIntVal();					
		
								returnDBSaveList.add(deletePriceType);
							}							
						}
						
						query = "DELETE FROM price_type_company where price_type_company.price_type_id IN (SELECT id from price_type where status=2) and price_type_company.company_id="+companyDetailList.get(i).getCompanyID()+" AND price_type_company.id NOT IN ("+executedSalesPriceTypeIDs+")";
						
						jdbcTemplate.update(query);						
					}
				}				
				
				//Department Address Base
				Boolean flagDep = false;
				// Changes the address fields of the main department (status 0) only. FROM company
				// joins on department.company_id, so only this company's main department is
				// matched. Null fields stay unchanged.
				String updateDepQuery = "UPDATE department SET ";
				
				if(companyDetailList.get(i).getBaseAddress() != null && companyDetailList.get(i).getBaseAddress().getStreetName() != null){
					updateDepQuery += " base_street=:base_street ";
					params.addValue("base_street", companyDetailList.get(i).getBaseAddress().getStreetName());
					flagDep = true;
				}
				
				if(companyDetailList.get(i).getBaseAddress() != null && companyDetailList.get(i).getBaseAddress().getTownID() != null){
					if(flagDep){
						updateDepQuery += ",";
					}
					updateDepQuery += " base_town_id=:base_town_id ";
					params.addValue("base_town_id", companyDetailList.get(i).getBaseAddress().getTownID());
					flagDep = true;
				}
				
				if(companyDetailList.get(i).getBaseAddress() != null && companyDetailList.get(i).getBaseAddress().getPostcode() != null){
					if(flagDep){
						updateDepQuery += ",";
					}
					updateDepQuery += " base_postcode=:base_postcode ";
					params.addValue("base_postcode", companyDetailList.get(i).getBaseAddress().getPostcode());
					flagDep = true;
				}
				
				if(companyDetailList.get(i).getBaseAddress() != null && companyDetailList.get(i).getBaseAddress().getStreetNr() != null){
					if(flagDep){
						updateDepQuery += ",";
					}
					updateDepQuery += " base_nr=:base_nr ";
					params.addValue("base_nr", companyDetailList.get(i).getBaseAddress().getStreetNr());
					flagDep = true;
				}
				
				if(companyDetailList.get(i).getBaseAddress() != null && companyDetailList.get(i).getBaseAddress().getPostOfficeID() != null){
					if(flagDep){
						updateDepQuery += ",";
					}
					updateDepQuery += " base_post_office_id=:base_post_office_id ";
					params.addValue("base_post_office_id", companyDetailList.get(i).getBaseAddress().getPostOfficeID());
					flagDep = true;
				}
				
				if(companyDetailList.get(i).getBaseAddress() != null && companyDetailList.get(i).getBaseAddress().getPostBoxNr() != null){
					if(flagDep){
						updateDepQuery += ",";
					}
					updateDepQuery += " base_post_office_box=:base_post_office_box ";
					params.addValue("base_post_office_box", companyDetailList.get(i).getBaseAddress().getPostBoxNr());
					flagDep = true;
				}				
				
				if(companyDetailList.get(i).getBaseAddress() != null && companyDetailList.get(i).getBaseAddress().getRegionID() != null){
					if(flagDep){
						updateDepQuery += ",";
					}
					updateDepQuery += " base_region_id=:base_region_id ";
					params.addValue("base_region_id", companyDetailList.get(i).getBaseAddress().getRegionID());
					flagDep = true;
				}

				//Department Address Post
				if(companyDetailList.get(i).getPostAddress() != null && companyDetailList.get(i).getPostAddress().getStreetName() != null){
					if(flagDep){
						updateDepQuery += ",";
					}
					updateDepQuery += " post_street=:post_street ";
					params.addValue("post_street", companyDetailList.get(i).getPostAddress().getStreetName());
					flagDep = true;
				}
				
				if(companyDetailList.get(i).getPostAddress() != null && companyDetailList.get(i).getPostAddress().getTownID() != null){
					if(flagDep){
						updateDepQuery += ",";
					}
					updateDepQuery += " post_town_id=:post_town_id ";
					params.addValue("post_town_id", companyDetailList.get(i).getPostAddress().getTownID());
					flagDep = true;
				}
				
				if(companyDetailList.get(i).getPostAddress() != null && companyDetailList.get(i).getPostAddress().getPostcode() != null){
					if(flagDep){
						updateDepQuery += ",";
					}
					updateDepQuery += " post_postcode=:post_postcode ";
					params.addValue("post_postcode", companyDetailList.get(i).getPostAddress().getPostcode());
					flagDep = true;
				}
				
				if(companyDetailList.get(i).getPostAddress() != null && companyDetailList.get(i).getPostAddress().getStreetNr() != null){
					if(flagDep){
						updateDepQuery += ",";
					}
					updateDepQuery += " post_nr=:post_nr ";
					params.addValue("post_nr", companyDetailList.get(i).getPostAddress().getStreetNr());
					flagDep = true;
				}
				
				if(companyDetailList.get(i).getPostAddress() != null && companyDetailList.get(i).getPostAddress().getPostOfficeID() != null){
					if(flagDep){
						updateDepQuery += ",";
					}
					updateDepQuery += " post_post_office_id=:post_post_office_id ";
					params.addValue("post_post_office_id", companyDetailList.get(i).getPostAddress().getPostOfficeID());
					flagDep = true;
				}
				
				if(companyDetailList.get(i).getPostAddress() != null && companyDetailList.get(i).getPostAddress().getPostBoxNr() != null){
					if(flagDep){
						updateDepQuery += ",";
					}
					updateDepQuery += " post_post_office_box=:post_post_office_box ";
					params.addValue("post_post_office_box", companyDetailList.get(i).getPostAddress().getPostBoxNr());
					flagDep = true;
				}				
				
				if(flagDep){
					// params still holds the company fields; only the placeholders named here are
					// bound.
					updateDepQuery += " FROM company  WHERE company.id=department.company_id " + " AND department.status=0 and company.id="+companyDetailList.get(i).getCompanyID();
					namedParameterJdbcTemplate.update(updateDepQuery, params);
					flagAll = true;
				}
							
				//Client
				String updateClientQuery = "UPDATE client SET ";
				Boolean flagClient = false;
				// The person's names are stored on the main contact in client, not on company.
				if(companyDetailList.get(i).getFirstName() != null){
					updateClientQuery += " name=:name";
					params.addValue("name", companyDetailList.get(i).getFirstName());
					flagClient = true;
				}
				
				if(companyDetailList.get(i).getLastName() != null){
					if(flagClient){
						updateClientQuery += ",";
					}
					updateClientQuery += " last_name=:last_name";
					params.addValue("last_name", companyDetailList.get(i).getLastName());
					flagClient = true;
				}
				
				if(companyDetailList.get(i).getPhone() != null){
					if(flagClient){
						updateClientQuery += ",";
					}
					updateClientQuery += " phone=:phone";
					params.addValue("phone", companyDetailList.get(i).getPhone());
					flagClient = true;
				}
				
				if(companyDetailList.get(i).getMobilePhone() != null){
					if(flagClient){
						updateClientQuery += ",";
					}
					updateClientQuery += " mobile_phone=:mobile_phone ";
					params.addValue("mobile_phone", companyDetailList.get(i).getMobilePhone());
					flagClient = true;
				}
				
				if(companyDetailList.get(i).getFax() != null){
					if(flagClient){
						updateClientQuery += ",";
					}
					updateClientQuery += " fax=:fax ";
					params.addValue("fax", companyDetailList.get(i).getFax());
					flagClient = true;
				}
				
				if(companyDetailList.get(i).getEmail() != null){
					if(flagClient){
						updateClientQuery += ",";
					}
					updateClientQuery += " email=:email ";
					params.addValue("email", companyDetailList.get(i).getEmail());
					flagClient = true;
				}
				
				if(companyDetailList.get(i).getNote() != null){
					if(flagClient){
						updateClientQuery += ",";
					}
					updateClientQuery += " note=:note ";
					params.addValue("note", companyDetailList.get(i).getNote());
					flagClient = true;
				}
				
				if(companyDetailList.get(i).getHttp() != null){
					if(flagClient){
						updateClientQuery += ",";
					}
					updateClientQuery += " http_address=:http_address ";
					params.addValue("http_address", companyDetailList.get(i).getHttp());
					flagClient = true;
				}
				
				if(companyDetailList.get(i).getSkype() != null){
					if(flagClient){
						updateClientQuery += ",";
					}
					updateClientQuery += " skype=:skype ";
					params.addValue("skype", companyDetailList.get(i).getSkype());
					flagClient = true;
				}
				
				// isCompany must be -1 or 0. It selects which main contact is updated: status 1
				// for a company, status 0 for a person, always inside the main department.
				if(companyDetailList.get(i).getIsCompany().equals(-1)){
					updateClientQuery += " FROM department,company  WHERE department.id=client.department_id  AND company.id=department.company_id  AND client.status=1 AND department.status=0 and company.id="+companyDetailList.get(i).getCompanyID();
				}
				else if(companyDetailList.get(i).getIsCompany().equals(0)){
					updateClientQuery += " FROM department,company  WHERE department.id=client.department_id  AND company.id=department.company_id  AND client.status=0 AND department.status=0 and company.id="+companyDetailList.get(i).getCompanyID();
				}
				
				if(flagClient){
					namedParameterJdbcTemplate.update(updateClientQuery, params);
					flagAll = true;
				}
				
				if(flagAll){
					returnDBSaveList.add(returnDBSave);
				}	
				
				//Company attribute
				if(companyDetailList.get(i).getAttribute() != null){
					// A null attribute list leaves company attributes untouched; a non-null list,
					// even an empty one, is the full set. Anything neither saved nor kept below is
					// deleted.
					List<ReturnDBSaveDomain> returnAttributes = new ArrayList<ReturnDBSaveDomain>();
					
					List<Integer> executedAttributeID = new ArrayList<Integer>();
					
					for(int j=0; j<companyDetailList.get(i).getAttribute().size(); j++){				
						companyDetailList.get(i).getAttribute().get(j).setMasterObjectID(companyDetailList.get(i).getCompanyID());
						
						// A positive ID with a type, name or value is saved as an update. A
						// negative ID is saved as a new row. A positive ID with all three null is
						// kept without saving. A null ID is neither saved nor kept.
						if(companyDetailList.get(i).getAttribute().get(j).getAttributeID() != null && companyDetailList.get(i).getAttribute().get(j).getAttributeID() > 0 && 
								(	companyDetailList.get(i).getAttribute().get(j).getAttributeTypeID() != null
									||
									companyDetailList.get(i).getAttribute().get(j).getName() != null
									||
									companyDetailList.get(i).getAttribute().get(j).getValue() != null
								)
							){
							List<ReturnDBSaveDomain> returnAttribute = attributeBasic.saveAttributeCompany(companyDetailList.get(i).getAttribute().get(j));
							returnAttributes.addAll(returnAttribute);							
						}
						else if(companyDetailList.get(i).getAttribute().get(j).getAttributeID() != null && companyDetailList.get(i).getAttribute().get(j).getAttributeID() < 0){
							List<ReturnDBSaveDomain> returnAttribute = attributeBasic.saveAttributeCompany(companyDetailList.get(i).getAttribute().get(j));
							returnAttributes.addAll(returnAttribute);
						}
						else if(companyDetailList.get(i).getAttribute().get(j).getAttributeID() != null && companyDetailList.get(i).getAttribute().get(j).getAttributeID() > 0){
							executedAttributeID.add(companyDetailList.get(i).getAttribute().get(j).getAttributeID());
						}					
					}
					
					// The save results supply the IDs of updated and newly inserted attributes, so
					// those count as kept too.
					for(int k=0; k<returnAttributes.size(); k++){
						executedAttributeID.add(returnAttributes.get(k).recordIDAfterSave);
					}
					
					String executedAttributeIDs = dataBaseUtils.ListIntToStringDB(executedAttributeID);
					
					// The rows to be removed are read before they are deleted. Their deletion
					// entries therefore come first in the result, followed by the save entries.
					String query = "SELECT id as intval from attribute_company where company_id="+companyDetailList.get(i).getCompanyID()+" AND id NOT IN ("+executedAttributeIDs+")";
					
					List<IntDomain> deleteAttributeID = dataBaseUtils.getIntDomain(query);
					
					if(!deleteAttributeID.isEmpty()){
						for(int k=0; k<deleteAttributeID.size(); k++){
							if(!deleteAttributeID.get(k).getIntVal().equals(-1)){
								ReturnDBSaveDomain deleteAttribute = new ReturnDBSaveDomain();
								deleteAttribute.object = "AttributeBasic";
								deleteAttribute.recordIDDelete = deleteAttributeID.get(k).getIntVal();					
		
								returnDBSaveList.add(deleteAttribute);
							}							
						}						
					}
					
					// Runs even when nothing was found, using the same kept-ID list as the SELECT.
					query = "DELETE FROM attribute_company where company_id="+companyDetailList.get(i).getCompanyID()+" AND id NOT IN ("+executedAttributeIDs+")";
					
					jdbcTemplate.update(query);	
					
					returnDBSaveList.addAll(returnAttributes);
				}
				
				// Every extra department inserted or kept; status-1 departments missing from this
				// list are deleted at the end.
				List<Integer> executedDepID = new ArrayList<Integer>();
					
				// Main-department employees inserted or kept; the cleanup removes the other
				// status-0 clients of the main department.
				List<Integer> executedMainEmployeeID = new ArrayList<Integer>();
				
				// Departments whose employee list was sent; only in these are unlisted employees
				// removed.
				List<Integer> executedDepartmentID = new ArrayList<Integer>();		
				
				// Employees inserted or kept in the departments listed in executedDepartmentID.
				List<Integer> executedEmployeeID = new ArrayList<Integer>();
				
				//Department
				if(companyDetailList.get(i).getDepartment() != null){
					// A null department list leaves extra departments and their clients alone; a
					// non-null list is the full set. Negative IDs are new departments, positive
					// IDs existing ones, and ID 0 is ignored.
					for(int j=0; j<companyDetailList.get(i).getDepartment().size(); j++){
						//Insert
						if(companyDetailList.get(i).getDepartment().get(j).getDepartmentID() < 0){
							// A new department is inserted as in the insert branch. It is recorded
							// both as kept and as having its employees reconciled.
							ReturnDBSaveDomain returnDBSaveDeps = new ReturnDBSaveDomain();
							returnDBSaveDeps.object = "CompanyDetailDepartment";
							
							returnDBSaveDeps.recordIDBeforeSave = companyDetailList.get(i).getDepartment().get(j).getDepartmentID();
							
							companyDetailList.get(i).getDepartment().get(j).setOldRecID(returnDBSaveDeps.recordIDBeforeSave);
							
							//pobieranie Wartosci Id
							NextValIDDomain nextValID = dataBaseUtils.getNextValID("department");	
							
							returnDBSaveDeps.recordIDAfterSave = nextValID.getNextVal();
							
							companyDetailList.get(i).getDepartment().get(j).setDepartmentID(returnDBSaveDeps.recordIDAfterSave);
							
							//Insert Department and Address
							String insertDepsQuery = "INSERT INTO department(id,department_name,status,base_street,base_town_id,base_postcode,base_nr,base_post_office_id,base_post_office_box,base_region_id,post_street,post_town_id,post_postcode,post_nr,post_post_office_id,post_post_office_box,company_id)VALUES(:id,:department_name,:status,:base_street,:base_town_id,:base_postcode,:base_nr,:base_post_office_id,:base_post_office_box,:base_region_id,:post_street,:post_town_id,:post_postcode,:post_nr,:post_post_office_id,:post_post_office_box,:company_id)";
							
							params.addValues(null);
							params.addValue("id", companyDetailList.get(i).getDepartment().get(j).getDepartmentID());
							params.addValue("department_name", companyDetailList.get(i).getDepartment().get(j).getName());
							params.addValue("status", 1);
							params.addValue("base_street", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getStreetName());
							params.addValue("base_town_id", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getTownID());
							params.addValue("base_postcode", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getPostcode());
							params.addValue("base_nr", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getStreetNr());
							params.addValue("base_post_office_id", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getPostOfficeID());
							params.addValue("base_post_office_box", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getPostBoxNr());
							params.addValue("base_region_id", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getRegionID());
							params.addValue("post_street", companyDetailList.get(i).getDepartment().get(j).getPostAddress().getStreetName());
							params.addValue("post_town_id", companyDetailList.get(i).getDepartment().get(j).getPostAddress().getTownID());
							params.addValue("post_postcode", companyDetailList.get(i).getDepartment().get(j).getPostAddress().getPostcode());
							params.addValue("post_nr", companyDetailList.get(i).getDepartment().get(j).getPostAddress().getStreetNr());
							params.addValue("post_post_office_id", companyDetailList.get(i).getDepartment().get(j).getPostAddress().getPostOfficeID());
							params.addValue("post_post_office_box", companyDetailList.get(i).getDepartment().get(j).getPostAddress().getPostBoxNr());
							params.addValue("company_id", companyDetailList.get(i).getCompanyID());
							
							namedParameterJdbcTemplate.update(insertDepsQuery, params);
							executedDepID.add(companyDetailList.get(i).getDepartment().get(j).getDepartmentID());
							
							executedDepartmentID.add(companyDetailList.get(i).getDepartment().get(j).getDepartmentID());
							
							returnDBSaveList.add(returnDBSaveDeps);
							
							//Department Client
							//pobieranie Wartosci Id
							nextValID = dataBaseUtils.getNextValID("client");					
							
							// The new department's contact gets status 2 and is not added to
							// executedEmployeeID. The cleanup removes only status-0 clients from
							// departments that stay, so the contact survives.
							String insertClientsQuery = "INSERT INTO client(id,phone,mobile_phone,fax,email,department_id,status,note,active,skype,worker_id)VALUES(:id,:phone,:mobile_phone,:fax,:email,:department_id,:status,:note,:active,:skype,:worker_id)";
							
							params.addValues(null);
							params.addValue("id", nextValID.getNextVal());
							
							params.addValue("phone", companyDetailList.get(i).getDepartment().get(j).getPhone());
							params.addValue("mobile_phone", companyDetailList.get(i).getDepartment().get(j).getMobilePhone());
							params.addValue("fax", companyDetailList.get(i).getDepartment().get(j).getFax());
							params.addValue("email", companyDetailList.get(i).getDepartment().get(j).getEmail());
							params.addValue("department_id", companyDetailList.get(i).getDepartment().get(j).getDepartmentID());
							params.addValue("status", 2);
							
							params.addValue("note", companyDetailList.get(i).getDepartment().get(j).getNote());
							params.addValue("skype", companyDetailList.get(i).getDepartment().get(j).getSkype());
							params.addValue("active", companyDetailList.get(i).getDepartment().get(j).getActive());
							params.addValue("worker_id", companyDetailList.get(i).getKeeper().getWorkerID());

							namedParameterJdbcTemplate.update(insertClientsQuery, params);
							
							//Department Contact Attribute
							if(companyDetailList.get(i).getDepartment().get(j).getAttribute() != null){
								// Every attribute sent is saved, whatever the sign of its ID. The
								// department is new, so the delete below can only match rows
								// outside those just saved.
								List<ReturnDBSaveDomain> returnAttributes = new ArrayList<ReturnDBSaveDomain>();
								
								for(int k=0; k<companyDetailList.get(i).getDepartment().get(j).getAttribute().size(); k++){
									companyDetailList.get(i).getDepartment().get(j).getAttribute().get(k).setMasterObjectID(companyDetailList.get(i).getDepartment().get(j).getDepartmentID());
									
									List<ReturnDBSaveDomain> returnAttribute = attributeBasic.saveAttributeDepartment(companyDetailList.get(i).getDepartment().get(j).getAttribute().get(k));
									returnAttributes.addAll(returnAttribute);
								}
								
								List<Integer> executedAttributeID = new ArrayList<Integer>();
								
								for(int k=0; k<returnAttributes.size(); k++){
									executedAttributeID.add(returnAttributes.get(k).recordIDAfterSave);
								}
								
								String executedAttributeIDs = dataBaseUtils.ListIntToStringDB(executedAttributeID);
								
								String query = "SELECT id as intval from attribute_department where department_id="+companyDetailList.get(i).getDepartment().get(j).getDepartmentID()+" AND id NOT IN ("+executedAttributeIDs+")";
								
								List<IntDomain> deleteAttributeID = dataBaseUtils.getIntDomain(query);
								
								if(!deleteAttributeID.isEmpty()){
									for(int k=0; k<deleteAttributeID.size(); k++){
										ReturnDBSaveDomain deleteAttribute = new ReturnDBSaveDomain();
										deleteAttribute.object = "AttributeBasic";
										deleteAttribute.recordIDDelete = deleteAttributeID.get(k).getIntVal();					
				
										returnDBSaveList.add(deleteAttribute);								
									}						
								}
								
								query = "DELETE FROM attribute_department where department_id="+companyDetailList.get(i).getDepartment().get(j).getDepartmentID()+" AND id NOT IN ("+executedAttributeIDs+")";
								
								jdbcTemplate.update(query);													
								
								returnDBSaveList.addAll(returnAttributes);
							}
							
							//Department Employee
							if(companyDetailList.get(i).getDepartment().get(j).getEmployee() != null){
								// Every employee of a new department is inserted, whatever the
								// sign of its client ID, and recorded as kept.
								for(int k=0; k<companyDetailList.get(i).getDepartment().get(j).getEmployee().size(); k++){
									ReturnDBSaveDomain returnDBSaveEmployee = new ReturnDBSaveDomain();
									returnDBSaveEmployee.object = "CompanyDetailEmployee";
									
									returnDBSaveEmployee.recordIDBeforeSave = companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID();
									
									companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).setOldRecID(returnDBSaveEmployee.recordIDBeforeSave);
									
									//pobieranie Wartosci Id
									nextValID = dataBaseUtils.getNextValID("client");
									
									returnDBSaveEmployee.recordIDAfterSave = nextValID.getNextVal();
									
									companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).setClientID(returnDBSaveEmployee.recordIDAfterSave);
									
									String insertEmployeeQuery = "INSERT INTO client(id,name,last_name,phone,mobile_phone,fax,email,department_id,status,note,active,position,prefix,skype,worker_id)VALUES(:id,:name,:last_name,:phone,:mobile_phone,:fax,:email,:department_id,:status,:note,:active,:position,:prefix,:skype,:worker_id)";
			
									params.addValues(null);
									params.addValue("id", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID());
									params.addValue("name", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getFirstName());
									params.addValue("last_name", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getLastName());
									params.addValue("phone", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getPhone());
									params.addValue("mobile_phone", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getMobilePhone());
									params.addValue("fax", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getFax());
									params.addValue("email", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getEmail());
									params.addValue("department_id", companyDetailList.get(i).getDepartment().get(j).getDepartmentID());
									params.addValue("status", 0);
									params.addValue("note", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getNote());
									params.addValue("active", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getActive());
									params.addValue("position", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getPosition());
									params.addValue("prefix", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getPrefix());
									params.addValue("skype", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getSkype());
									params.addValue("worker_id", companyDetailList.get(i).getKeeper().getWorkerID());

									namedParameterJdbcTemplate.update(insertEmployeeQuery, params);
									
									executedEmployeeID.add(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID());
									
									returnDBSaveList.add(returnDBSaveEmployee);
									
									//Company attribute Employee
									if(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute() != null){
										List<ReturnDBSaveDomain> returnAttributes = new ArrayList<ReturnDBSaveDomain>();
										
										for(int l=0; l<companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().size(); l++){
											companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l).setMasterObjectID(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID());
											
											List<ReturnDBSaveDomain> returnAttribute = attributeBasic.saveAttributeClient(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l));
											returnAttributes.addAll(returnAttribute);
										}
										
										List<Integer> executedAttributeID = new ArrayList<Integer>();
										
										for(int l=0; l<returnAttributes.size(); l++){
											executedAttributeID.add(returnAttributes.get(l).recordIDAfterSave);
										}
										
										String executedAttributeIDs = dataBaseUtils.ListIntToStringDB(executedAttributeID);
										
										String query = "SELECT id as intval from attribute_client where client_id="+companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID()+" AND id NOT IN ("+executedAttributeIDs+")";
										
										List<IntDomain> deleteAttributeID = dataBaseUtils.getIntDomain(query);
										
										if(!deleteAttributeID.isEmpty()){
											for(int l=0; l<deleteAttributeID.size(); l++){
												ReturnDBSaveDomain deleteAttribute = new ReturnDBSaveDomain();
												deleteAttribute.object = "AttributeBasic";
												deleteAttribute.recordIDDelete = deleteAttributeID.get(l).getIntVal();					
						
												returnDBSaveList.add(deleteAttribute);								
											}						
										}
										
										query = "DELETE FROM attribute_client where client_id="+companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID()+" AND id NOT IN ("+executedAttributeIDs+")";
										
										jdbcTemplate.update(query);													
										
										returnDBSaveList.addAll(returnAttributes);
									}									
								}
							}							
						}
						//Update
						else if(companyDetailList.get(i).getDepartment().get(j).getDepartmentID() > 0){
							ReturnDBSaveDomain returnDBSaveDeps = new ReturnDBSaveDomain();
							returnDBSaveDeps.object = "CompanyDetailDepartment";
							// flagDepsAll makes the department appear in the result only if its
							// row or its contact changed.
							Boolean flagDepsAll = false;
							
							returnDBSaveDeps.recordIDBeforeSave = companyDetailList.get(i).getDepartment().get(j).getDepartmentID();
							
							companyDetailList.get(i).getDepartment().get(j).setOldRecID(returnDBSaveDeps.recordIDBeforeSave);
							
							returnDBSaveDeps.recordIDAfterSave = companyDetailList.get(i).getDepartment().get(j).getDepartmentID();
							
							//Update Department
							String updateDepsQuery = "UPDATE department SET ";
							Boolean flagDeps = false;
							
							if(companyDetailList.get(i).getDepartment().get(j).getName() != null){
								updateDepsQuery += " department_name=:department_name ";
								params.addValue("department_name", companyDetailList.get(i).getDepartment().get(j).getName());
								flagDeps = true;
							}
							
							if(companyDetailList.get(i).getDepartment().get(j).getBaseAddress() != null && companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getStreetName() != null){
								if(flagDeps){
									updateDepsQuery += ",";
								}
								updateDepsQuery += " base_street=:base_street ";
								params.addValue("base_street", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getStreetName());
								flagDeps = true;
							}
							
							if(companyDetailList.get(i).getDepartment().get(j).getBaseAddress() != null && companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getTownID() != null){
								if(flagDeps){
									updateDepsQuery += ",";
								}
								updateDepsQuery += " base_town_id=:base_town_id ";
								params.addValue("base_town_id", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getTownID());
								flagDeps = true;
							}
							
							if(companyDetailList.get(i).getDepartment().get(j).getBaseAddress() != null && companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getPostcode() != null){
								if(flagDeps){
									updateDepsQuery += ",";
								}
								updateDepsQuery += " base_postcode=:base_postcode ";
								params.addValue("base_postcode", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getPostcode());
								flagDeps = true;
							}
							
							if(companyDetailList.get(i).getDepartment().get(j).getBaseAddress() != null && companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getStreetNr() != null){
								if(flagDeps){
									updateDepsQuery += ",";
								}
								updateDepsQuery += " base_nr=:base_nr ";
								params.addValue("base_nr", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getStreetNr());
								flagDeps = true;
							}
							
							if(companyDetailList.get(i).getDepartment().get(j).getBaseAddress() != null && companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getPostOfficeID() != null){
								if(flagDeps){
									updateDepsQuery += ",";
								}
								updateDepsQuery += " base_post_office_id=:base_post_office_id ";
								params.addValue("base_post_office_id", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getPostOfficeID());
								flagDeps = true;
							}
							
							if(companyDetailList.get(i).getDepartment().get(j).getBaseAddress() != null && companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getPostBoxNr() != null){
								if(flagDeps){
									updateDepsQuery += ",";
								}
								updateDepsQuery += " base_post_office_box=:base_post_office_box ";
								params.addValue("base_post_office_box", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getPostBoxNr());
								flagDeps = true;
							}				
							
							if(companyDetailList.get(i).getDepartment().get(j).getBaseAddress() != null && companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getRegionID() != null){
								if(flagDeps){
									updateDepsQuery += ",";
								}
								updateDepsQuery += " base_region_id=:base_region_id";
								params.addValue("base_region_id", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getRegionID());
								flagDeps = true;
							}
			
							//Department Address Post
							if(companyDetailList.get(i).getDepartment().get(j).getPostAddress() != null && companyDetailList.get(i).getDepartment().get(j).getPostAddress().getStreetName() != null){
								if(flagDeps){
									updateDepsQuery += ",";
								}
								updateDepsQuery += " post_street=:post_street";
								params.addValue("post_street", companyDetailList.get(i).getDepartment().get(j).getPostAddress().getStreetName());
								flagDeps = true;
							}
							
							if(companyDetailList.get(i).getDepartment().get(j).getPostAddress() != null && companyDetailList.get(i).getDepartment().get(j).getPostAddress().getTownID() != null){
								if(flagDeps){
									updateDepsQuery += ",";
								}
								updateDepsQuery += " post_town_id=:post_town_id";
								params.addValue("post_town_id", companyDetailList.get(i).getDepartment().get(j).getPostAddress().getTownID());
								flagDeps = true;
							}
							
							if(companyDetailList.get(i).getDepartment().get(j).getPostAddress() != null && companyDetailList.get(i).getDepartment().get(j).getPostAddress().getPostcode() != null){
								if(flagDeps){
									updateDepsQuery += ",";
								}
								updateDepsQuery += " post_postcode=:post_postcode";
								params.addValue("post_postcode", companyDetailList.get(i).getDepartment().get(j).getPostAddress().getPostcode());
								flagDeps = true;
							}
							
							if(companyDetailList.get(i).getDepartment().get(j).getPostAddress() != null && companyDetailList.get(i).getDepartment().get(j).getPostAddress().getStreetNr() != null){
								if(flagDeps){
									updateDepsQuery += ",";
								}
								updateDepsQuery += " post_nr=:post_nr";
								params.addValue("post_nr", companyDetailList.get(i).getDepartment().get(j).getPostAddress().getStreetNr());
								flagDeps = true;
							}
							
							if(companyDetailList.get(i).getDepartment().get(j).getPostAddress() != null && companyDetailList.get(i).getDepartment().get(j).getPostAddress().getPostOfficeID() != null){
								if(flagDeps){
									updateDepsQuery += ",";
								}
								updateDepsQuery += " post_post_office_id=:post_post_office_id";
								params.addValue("post_post_office_id", companyDetailList.get(i).getDepartment().get(j).getPostAddress().getPostOfficeID());
								flagDeps = true;
							}
							
							if(companyDetailList.get(i).getDepartment().get(j).getPostAddress() != null && companyDetailList.get(i).getDepartment().get(j).getPostAddress().getPostBoxNr() != null){
								if(flagDeps){
									updateDepsQuery += ",";
								}
								updateDepsQuery += " post_post_office_box=:post_post_office_box";
								params.addValue("post_post_office_box", companyDetailList.get(i).getDepartment().get(j).getPostAddress().getPostBoxNr());
								flagDeps = true;
							}	
			
							if(flagDeps){
								// Matching company_id as well keeps a department ID of another
								// company from being changed.
								updateDepsQuery += " WHERE id=:id AND company_id=:company_id ";
								params.addValue("id", companyDetailList.get(i).getDepartment().get(j).getDepartmentID());
								params.addValue("company_id", companyDetailList.get(i).getCompanyID());
								
								namedParameterJdbcTemplate.update(updateDepsQuery, params);
								flagDepsAll = true;
							}
							// Recorded as kept even when no field changed, so the department is
							// not deleted.
							executedDepID.add(companyDetailList.get(i).getDepartment().get(j).getDepartmentID());
							
							//Department Contact Update
							String updateClientsQuery = "UPDATE client SET ";
							Boolean flagClients = false;
							if(companyDetailList.get(i).getDepartment().get(j).getPhone() != null){
								updateClientsQuery += " phone=:phone ";
								params.addValue("phone", companyDetailList.get(i).getDepartment().get(j).getPhone());
								flagClients = true;
							}
							
							if(companyDetailList.get(i).getDepartment().get(j).getMobilePhone() != null){
								if(flagClients){
									updateClientsQuery += ",";
								}
								updateClientsQuery += " mobile_phone=:mobile_phone ";
								params.addValue("mobile_phone", companyDetailList.get(i).getDepartment().get(j).getMobilePhone());
								flagClients = true;
							}
							
							if(companyDetailList.get(i).getDepartment().get(j).getFax() != null){
								if(flagClients){
									updateClientsQuery += ",";
								}
								updateClientsQuery += " fax=:fax ";
								params.addValue("fax", companyDetailList.get(i).getDepartment().get(j).getFax());
								flagClients = true;
							}
							
							if(companyDetailList.get(i).getDepartment().get(j).getEmail() != null){
								if(flagClients){
									updateClientsQuery += ",";
								}
								updateClientsQuery += " email=:email ";
								params.addValue("email", companyDetailList.get(i).getDepartment().get(j).getEmail());
								flagClients = true;
							}
							
							if(companyDetailList.get(i).getDepartment().get(j).getNote() != null){
								if(flagClients){
									updateClientsQuery += ",";
								}
								updateClientsQuery += " note=:note ";
								params.addValue("note", companyDetailList.get(i).getDepartment().get(j).getNote());
								flagClients = true;
							}
							
							if(companyDetailList.get(i).getDepartment().get(j).getSkype() != null){
								if(flagClients){
									updateClientsQuery += ",";
								}
								updateClientsQuery += " skype=:skype ";
								params.addValue("skype", companyDetailList.get(i).getDepartment().get(j).getSkype());
								flagClients = true;
							}
							
							if(companyDetailList.get(i).getDepartment().get(j).getActive() != null){
								if(flagClients){
									updateClientsQuery += ",";
								}
								updateClientsQuery += " active=:active ";
								params.addValue("active", companyDetailList.get(i).getDepartment().get(j).getActive());
								flagClients = true;
							}
							
							if(flagClients){
								// Changes only the department's own contact (status 2), and only
								// if the department belongs to this company.
								updateClientsQuery += " FROM department WHERE department.id=client.department_id and client.status="+2+" and department.id=:department_id and department.company_id=:company_id";
								params.addValue("department_id", companyDetailList.get(i).getDepartment().get(j).getDepartmentID());
								params.addValue("company_id", companyDetailList.get(i).getCompanyID());
								
								namedParameterJdbcTemplate.update(updateClientsQuery, params);
								flagDepsAll = true;
							}
							
							if(flagDepsAll){
								returnDBSaveList.add(returnDBSaveDeps);
							}
			
							//Department Contact Attribute
							if(companyDetailList.get(i).getDepartment().get(j).getAttribute() != null){
								List<ReturnDBSaveDomain> returnAttributes = new ArrayList<ReturnDBSaveDomain>();
								
								List<Integer> executedAttributeID = new ArrayList<Integer>();
								
								for(int k=0; k<companyDetailList.get(i).getDepartment().get(j).getAttribute().size(); k++){
									companyDetailList.get(i).getDepartment().get(j).getAttribute().get(k).setMasterObjectID(companyDetailList.get(i).getDepartment().get(j).getDepartmentID());
									
									// Same three-way rule as the company attributes: update,
									// insert, or keep unchanged.
									if(companyDetailList.get(i).getDepartment().get(j).getAttribute().get(k).getAttributeID() != null && companyDetailList.get(i).getDepartment().get(j).getAttribute().get(k).getAttributeID() > 0 && 
											(	companyDetailList.get(i).getDepartment().get(j).getAttribute().get(k).getAttributeTypeID() != null
												||
												companyDetailList.get(i).getDepartment().get(j).getAttribute().get(k).getName() != null
												||
												companyDetailList.get(i).getDepartment().get(j).getAttribute().get(k).getValue() != null
											)
										){
										List<ReturnDBSaveDomain> returnAttribute = attributeBasic.saveAttributeDepartment(companyDetailList.get(i).getDepartment().get(j).getAttribute().get(k));
										returnAttributes.addAll(returnAttribute);							
									}
									else if(companyDetailList.get(i).getDepartment().get(j).getAttribute().get(k).getAttributeID() != null && companyDetailList.get(i).getDepartment().get(j).getAttribute().get(k).getAttributeID() < 0){
										List<ReturnDBSaveDomain> returnAttribute = attributeBasic.saveAttributeDepartment(companyDetailList.get(i).getDepartment().get(j).getAttribute().get(k));
										returnAttributes.addAll(returnAttribute);
									}
									else if(companyDetailList.get(i).getDepartment().get(j).getAttribute().get(k).getAttributeID() != null && companyDetailList.get(i).getDepartment().get(j).getAttribute().get(k).getAttributeID() > 0){
										executedAttributeID.add(companyDetailList.get(i).getDepartment().get(j).getAttribute().get(k).getAttributeID());
									}					
								}
								
								for(int l=0; l<returnAttributes.size(); l++){
									executedAttributeID.add(returnAttributes.get(l).recordIDAfterSave);
								}
								
								String executedAttributeIDs = dataBaseUtils.ListIntToStringDB(executedAttributeID);
								
								String query = "SELECT id as intval from attribute_department where department_id="+companyDetailList.get(i).getDepartment().get(j).getDepartmentID()+" AND id NOT IN ("+executedAttributeIDs+")";
								
								List<IntDomain> deleteAttributeID = dataBaseUtils.getIntDomain(query);
								
								if(!deleteAttributeID.isEmpty()){
									for(int k=0; k<deleteAttributeID.size(); k++){
										ReturnDBSaveDomain deleteAttribute = new ReturnDBSaveDomain();
										deleteAttribute.object = "AttributeBasic";
										deleteAttribute.recordIDDelete = deleteAttributeID.get(k).getIntVal();					
				
										returnDBSaveList.add(deleteAttribute);								
									}						
								}
								
								query = "DELETE FROM attribute_department where department_id="+companyDetailList.get(i).getDepartment().get(j).getDepartmentID()+" AND id NOT IN ("+executedAttributeIDs+")";
								
								jdbcTemplate.update(query);													
								
								returnDBSaveList.addAll(returnAttributes);
							}
							
							// The department joins the reconciled set only when its employee list
							// was sent. With a null list, its employees are left alone.
							if(companyDetailList.get(i).getDepartment().get(j).getEmployee() != null){
								executedDepartmentID.add(companyDetailList.get(i).getDepartment().get(j).getDepartmentID());
							}
							
							//Department Employee Update
							if(companyDetailList.get(i).getDepartment().get(j).getEmployee() != null){
								for(int k=0; k<companyDetailList.get(i).getDepartment().get(j).getEmployee().size(); k++){
									// Negative client IDs are new employees and positive ones are
									// existing. ID 0 is neither inserted, updated nor recorded as
									// kept.
									if(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID() < 0){
										ReturnDBSaveDomain returnDBSaveEmployee = new ReturnDBSaveDomain();
										returnDBSaveEmployee.object = "CompanyDetailEmployee";
										
										returnDBSaveEmployee.recordIDBeforeSave = companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID();
										
										companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).setOldRecID(returnDBSaveEmployee.recordIDBeforeSave);
										
										//pobieranie Wartosci Id
										NextValIDDomain nextValID = dataBaseUtils.getNextValID("client");
										
										returnDBSaveEmployee.recordIDAfterSave = nextValID.getNextVal();
										
										companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).setClientID(returnDBSaveEmployee.recordIDAfterSave);
														
										String insertEmployeeQuery = "INSERT INTO client(id,name,last_name,phone,mobile_phone,fax,email,department_id,status,note,active,position,prefix,skype,worker_id)VALUES(:id,:name,:last_name,:phone,:mobile_phone,:fax,:email,:department_id,:status,:note,:active,:position,:prefix,:skype,:worker_id)";
				
										params.addValues(null);
										params.addValue("id", returnDBSaveEmployee.recordIDAfterSave);
										params.addValue("name", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getFirstName());
										params.addValue("last_name", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getLastName());
										params.addValue("phone", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getPhone());
										params.addValue("mobile_phone", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getMobilePhone());
										params.addValue("fax", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getFax());
										params.addValue("email", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getEmail());
										params.addValue("department_id", companyDetailList.get(i).getDepartment().get(j).getDepartmentID());
										params.addValue("status", 0);
										params.addValue("note", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getNote());
										params.addValue("active", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getActive());
										params.addValue("position", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getPosition());
										params.addValue("prefix", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getPrefix());
										params.addValue("skype", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getSkype());
										params.addValue("worker_id", companyDetailList.get(i).getKeeper().getWorkerID());
			
										namedParameterJdbcTemplate.update(insertEmployeeQuery, params);
										
										executedEmployeeID.add(returnDBSaveEmployee.recordIDAfterSave);
										
										returnDBSaveList.add(returnDBSaveEmployee);
										
										//Company attribute Employee
										for(int l=0; l<companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().size(); l++){
											// For a new employee, the attribute list must be
											// non-null.
											companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l).setMasterObjectID(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID());
											
											List<ReturnDBSaveDomain> returnDBAttribute = attributeBasic.saveAttributeClient(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l));
											returnDBSaveList.addAll(returnDBAttribute);
										}									
									}
									else if(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID() > 0){
										ReturnDBSaveDomain returnDBSaveEmployee = new ReturnDBSaveDomain();
										returnDBSaveEmployee.object = "CompanyDetailEmployee";
										
										returnDBSaveEmployee.recordIDBeforeSave = companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID();
										returnDBSaveEmployee.recordIDAfterSave = companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID();
										
										String updateEmployeeQuery = "UPDATE client SET ";
										Boolean flagEmployee = false;
										if(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getFirstName() != null){
											updateEmployeeQuery += " name=:name ";
											params.addValue("name", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getFirstName());
											flagEmployee = true;
										}
										
										if(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getLastName() != null){
											if(flagEmployee){
												updateEmployeeQuery += ",";
											}
											updateEmployeeQuery += " last_name=:last_name ";
											params.addValue("last_name", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getLastName());
											flagEmployee = true;
										}
										
										if(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getPhone() != null){
											if(flagEmployee){
												updateEmployeeQuery += ",";
											}
											updateEmployeeQuery += " phone=:phone ";
											params.addValue("phone", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getPhone());
											flagEmployee = true;
										}
										
										if(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getMobilePhone() != null){
											if(flagEmployee){
												updateEmployeeQuery += ",";
											}
											updateEmployeeQuery += " mobile_phone=:mobile_phone ";
											params.addValue("mobile_phone", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getMobilePhone());
											flagEmployee = true;
										}
										
										if(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getFax() != null){
											if(flagEmployee){
												updateEmployeeQuery += ",";
											}
											updateEmployeeQuery += " fax=:fax ";
											params.addValue("fax", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getFax());
											flagEmployee = true;
										}
										
										if(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getEmail() != null){
											if(flagEmployee){
												updateEmployeeQuery += ",";
											}
											updateEmployeeQuery += " email=:email ";
											params.addValue("email", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getEmail());
											flagEmployee = true;
										}
										
										if(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getNote() != null){
											if(flagEmployee){
												updateEmployeeQuery += ",";
											}
											updateEmployeeQuery += " note=:note ";
											params.addValue("note", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getNote());
											flagEmployee = true;
										}
										
										if(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getPosition() != null){
											if(flagEmployee){
												updateEmployeeQuery += ",";
											}
											updateEmployeeQuery += " position=:position ";
											params.addValue("position", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getPosition());
											flagEmployee = true;
										}
										
										if(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getPrefix() != null){
											if(flagEmployee){
												updateEmployeeQuery += ",";
											}
											updateEmployeeQuery += " prefix=:prefix ";
											params.addValue("prefix", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getPrefix());
											flagEmployee = true;
										}
										
										if(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getSkype() != null){
											if(flagEmployee){
												updateEmployeeQuery += ",";
											}
											updateEmployeeQuery += " skype=:skype ";
											params.addValue("skype", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getSkype());
											flagEmployee = true;
										}
										
										if(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getActive() != null){
											if(flagEmployee){
												updateEmployeeQuery += ",";
											}
											updateEmployeeQuery += " active=:active ";
											params.addValue("active", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getActive());
											flagEmployee = true;
										}
										
										// The WHERE is appended before the flag test, but the
										// statement only runs when some field was set. The
										// subquery limits the match to clients of this company's
										// departments.
										updateEmployeeQuery += " WHERE client.id=:client_id AND client.department_id IN (SELECT id FROM department WHERE company_id=:company_id)";
										params.addValue("client_id", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID());
										params.addValue("company_id", companyDetailList.get(i).getCompanyID());
										
										if(flagEmployee){
											namedParameterJdbcTemplate.update(updateEmployeeQuery, params);
											returnDBSaveList.add(returnDBSaveEmployee);
										}
										
										// Recorded as kept even when no field changed, so it
										// survives the cleanup.
										executedEmployeeID.add(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID());
										
										if(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute() != null){
											List<ReturnDBSaveDomain> returnAttributes = new ArrayList<ReturnDBSaveDomain>();
											
											List<Integer> executedAttributeID = new ArrayList<Integer>();
											
											for(int l=0; l<companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().size(); l++){
												companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l).setMasterObjectID(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID());
												
												if(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l).getAttributeID() != null && companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l).getAttributeID() > 0 && 
														(	companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l).getAttributeTypeID() != null
															||
															companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l).getName() != null
															||
															companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l).getValue() != null
														)
													){
													List<ReturnDBSaveDomain> returnAttribute = attributeBasic.saveAttributeClient(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l));
													returnAttributes.addAll(returnAttribute);							
												}
												else if(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l).getAttributeID() != null && companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l).getAttributeID() < 0){
													List<ReturnDBSaveDomain> returnAttribute = attributeBasic.saveAttributeClient(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l));
													returnAttributes.addAll(returnAttribute);
												}
												else if(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l).getAttributeID() != null && companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l).getAttributeID() > 0){
													executedAttributeID.add(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l).getAttributeID());
												}					
											}
											
											for(int l=0; l<returnAttributes.size(); l++){
												executedAttributeID.add(returnAttributes.get(l).recordIDAfterSave);
											}
											
											String executedAttributeIDs = dataBaseUtils.ListIntToStringDB(executedAttributeID);
											
											String query = "SELECT id as intval from attribute_client where client_id="+companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID()+" AND id NOT IN ("+executedAttributeIDs+")";
											
											List<IntDomain> deleteAttributeID = dataBaseUtils.getIntDomain(query);
											
											if(!deleteAttributeID.isEmpty()){
												for(int l=0; l<deleteAttributeID.size(); l++){
													ReturnDBSaveDomain deleteAttribute = new ReturnDBSaveDomain();
													deleteAttribute.object = "AttributeBasic";
													deleteAttribute.recordIDDelete = deleteAttributeID.get(l).getIntVal();					
							
													returnDBSaveList.add(deleteAttribute);								
												}						
												
												query = "DELETE FROM attribute_client where client_id="+companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID()+" AND id NOT IN ("+executedAttributeIDs+")";
												
												jdbcTemplate.update(query);	
											}													
											
											returnDBSaveList.addAll(returnAttributes);
										}
									}
								}
							}							
						}
					}
				}
				
				//Company Employee
				Boolean flagMainEmployee = false;
				// A non-null company-level employee list, even an empty one, means main-department
				// employees not listed are removed in the cleanup. A null list leaves them alone.
				if(companyDetailList.get(i).getEmployee() != null){
					flagMainEmployee = true;
				}
				
				if(companyDetailList.get(i).getEmployee() != null){
					for(int j=0; j<companyDetailList.get(i).getEmployee().size(); j++){
						if(companyDetailList.get(i).getEmployee().get(j).getClientID() < 0){
							ReturnDBSaveDomain returnDBSaveEmployee = new ReturnDBSaveDomain();
							returnDBSaveEmployee.object = "CompanyDetailEmployee";
							
							returnDBSaveEmployee.recordIDBeforeSave = companyDetailList.get(i).getEmployee().get(j).getClientID();
							
							companyDetailList.get(i).getEmployee().get(j).setOldRecID(returnDBSaveEmployee.recordIDBeforeSave);
							
							//pobieranie Wartosci Id
							NextValIDDomain nextValID = dataBaseUtils.getNextValID("client");	
							
							companyDetailList.get(i).getEmployee().get(j).setClientID(nextValID.getNextVal());
							
							//zwracanie wartosci Id po insercie
							returnDBSaveEmployee.recordIDAfterSave = companyDetailList.get(i).getEmployee().get(j).getClientID();
							
							//Insert Employee
							String insertEmployeeQuery = "INSERT INTO client(id,name,last_name,phone,mobile_phone,fax,email,department_id,status,note,active,position,prefix,skype,worker_id)VALUES(:id,:name,:last_name,:phone,:mobile_phone,:fax,:email,(SELECT id from department where company_id="+companyDetailList.get(i).getCompanyID()+" AND department.status=0 LIMIT 1),:status,:note,:active,:position,:prefix,:skype,:worker_id)";
			
							// department_id is filled by a subquery taking the company's first
							// status-0 department, not by a parameter. With no such department it
							// is NULL.
							params.addValues(null);
							params.addValue("id", companyDetailList.get(i).getEmployee().get(j).getClientID());
							params.addValue("name", companyDetailList.get(i).getEmployee().get(j).getFirstName());
							params.addValue("last_name", companyDetailList.get(i).getEmployee().get(j).getLastName());
							params.addValue("phone", companyDetailList.get(i).getEmployee().get(j).getPhone());
							params.addValue("mobile_phone", companyDetailList.get(i).getEmployee().get(j).getMobilePhone());
							params.addValue("fax", companyDetailList.get(i).getEmployee().get(j).getFax());
							params.addValue("email", companyDetailList.get(i).getEmployee().get(j).getEmail());
							params.addValue("status", 0);
							params.addValue("note", companyDetailList.get(i).getEmployee().get(j).getNote());
							params.addValue("active", companyDetailList.get(i).getEmployee().get(j).getActive());
							params.addValue("position", companyDetailList.get(i).getEmployee().get(j).getPosition());
							params.addValue("prefix", companyDetailList.get(i).getEmployee().get(j).getPrefix());
							params.addValue("skype", companyDetailList.get(i).getEmployee().get(j).getSkype());
							params.addValue("worker_id", companyDetailList.get(i).getKeeper().getWorkerID());

							namedParameterJdbcTemplate.update(insertEmployeeQuery, params);
							
							executedMainEmployeeID.add(companyDetailList.get(i).getEmployee().get(j).getClientID());
							
							returnDBSaveList.add(returnDBSaveEmployee);
							
							//Company attribute Employee
							for(int l=0; l<companyDetailList.get(i).getEmployee().get(j).getAttribute().size(); l++){
								companyDetailList.get(i).getEmployee().get(j).getAttribute().get(l).setMasterObjectID(companyDetailList.get(i).getEmployee().get(j).getClientID());
								
								List<ReturnDBSaveDomain> returnDBAttribute = attributeBasic.saveAttributeClient(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(l));
								returnDBSaveList.addAll(returnDBAttribute);
							}							
						}
						else if(companyDetailList.get(i).getEmployee().get(j).getClientID() > 0){
							ReturnDBSaveDomain returnDBSaveEmployee = new ReturnDBSaveDomain();
							returnDBSaveEmployee.object = "CompanyDetailEmployee";
							
							returnDBSaveEmployee.recordIDBeforeSave = companyDetailList.get(i).getEmployee().get(j).getClientID();
							returnDBSaveEmployee.recordIDAfterSave = companyDetailList.get(i).getEmployee().get(j).getClientID();
							
							//Update Employee
							String updateEmployeeQuery = "UPDATE client SET ";
							Boolean flagEmployee = false;
							if(companyDetailList.get(i).getEmployee().get(j).getFirstName() != null){
								updateEmployeeQuery += " name=:name ";
								params.addValue("name", companyDetailList.get(i).getEmployee().get(j).getFirstName());
								flagEmployee = true;
							}
							
							if(companyDetailList.get(i).getEmployee().get(j).getLastName() != null){
								if(flagEmployee){
									updateEmployeeQuery += ",";
								}
								updateEmployeeQuery += " last_name=:last_name ";
								params.addValue("last_name", companyDetailList.get(i).getEmployee().get(j).getLastName());
								flagEmployee = true;
							}
							
							if(companyDetailList.get(i).getEmployee().get(j).getPhone() != null){
								if(flagEmployee){
									updateEmployeeQuery += ",";
								}
								updateEmployeeQuery += " phone=:phone ";
								params.addValue("phone", companyDetailList.get(i).getEmployee().get(j).getPhone());
								flagEmployee = true;
							}
							
							if(companyDetailList.get(i).getEmployee().get(j).getMobilePhone() != null){
								if(flagEmployee){
									updateEmployeeQuery += ",";
								}
								updateEmployeeQuery += " mobile_phone=:mobile_phone ";
								params.addValue("mobile_phone", companyDetailList.get(i).getEmployee().get(j).getMobilePhone());
								flagEmployee = true;
							}
							
							if(companyDetailList.get(i).getEmployee().get(j).getFax() != null){
								if(flagEmployee){
									updateEmployeeQuery += ",";
								}
								updateEmployeeQuery += " fax=:fax ";
								params.addValue("fax", companyDetailList.get(i).getEmployee().get(j).getFax());
								flagEmployee = true;
							}
							
							if(companyDetailList.get(i).getEmployee().get(j).getEmail() != null){
								if(flagEmployee){
									updateEmployeeQuery += ",";
								}
								updateEmployeeQuery += " email=:email ";
								params.addValue("email", companyDetailList.get(i).getEmployee().get(j).getEmail());
								flagEmployee = true;
							}
							
							if(companyDetailList.get(i).getEmployee().get(j).getNote() != null){
								if(flagEmployee){
									updateEmployeeQuery += ",";
								}
								updateEmployeeQuery += " note=:note ";
								params.addValue("note", companyDetailList.get(i).getEmployee().get(j).getNote());
								flagEmployee = true;
							}
							
							if(companyDetailList.get(i).getEmployee().get(j).getPosition() != null){
								if(flagEmployee){
									updateEmployeeQuery += ",";
								}
								updateEmployeeQuery += " position=:position ";
								params.addValue("position", companyDetailList.get(i).getEmployee().get(j).getPosition());
								flagEmployee = true;
							}
							
							if(companyDetailList.get(i).getEmployee().get(j).getPrefix() != null){
								if(flagEmployee){
									updateEmployeeQuery += ",";
								}
								updateEmployeeQuery += " prefix=:prefix ";
								params.addValue("prefix", companyDetailList.get(i).getEmployee().get(j).getPrefix());
								flagEmployee = true;
							}
							
							if(companyDetailList.get(i).getEmployee().get(j).getSkype() != null){
								if(flagEmployee){
									updateEmployeeQuery += ",";
								}
								updateEmployeeQuery += " skype=:skype ";
								params.addValue("skype", companyDetailList.get(i).getEmployee().get(j).getSkype());
								flagEmployee = true;
							}
							
							if(companyDetailList.get(i).getEmployee().get(j).getActive() != null){
								if(flagEmployee){
									updateEmployeeQuery += ",";
								}
								updateEmployeeQuery += " active=:active ";
								params.addValue("active", companyDetailList.get(i).getEmployee().get(j).getActive());
								flagEmployee = true;
							}
							
							updateEmployeeQuery += " WHERE client.id=:client_id AND client.department_id IN (SELECT id FROM department WHERE company_id=:company_id)";
							params.addValue("client_id", companyDetailList.get(i).getEmployee().get(j).getClientID());
							params.addValue("company_id", companyDetailList.get(i).getCompanyID());
							
							if(flagEmployee){
								namedParameterJdbcTemplate.update(updateEmployeeQuery, params);
								returnDBSaveList.add(returnDBSaveEmployee);
							}
							
							// Kept even when nothing changed.
							executedMainEmployeeID.add(companyDetailList.get(i).getEmployee().get(j).getClientID());
							
							//Company attribute Employee
							if(companyDetailList.get(i).getEmployee().get(j).getAttribute() != null){
								List<ReturnDBSaveDomain> returnAttributes = new ArrayList<ReturnDBSaveDomain>();
								
								List<Integer> executedAttributeID = new ArrayList<Integer>();
								
								for(int l=0; l<companyDetailList.get(i).getEmployee().get(j).getAttribute().size(); l++){
									companyDetailList.get(i).getEmployee().get(j).getAttribute().get(l).setMasterObjectID(companyDetailList.get(i).getEmployee().get(j).getClientID());
									
									if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(l).getAttributeID() != null && companyDetailList.get(i).getEmployee().get(j).getAttribute().get(l).getAttributeID() > 0 && 
											(	companyDetailList.get(i).getEmployee().get(j).getAttribute().get(l).getAttributeTypeID() != null
												||
												companyDetailList.get(i).getEmployee().get(j).getAttribute().get(l).getName() != null
												||
												companyDetailList.get(i).getEmployee().get(j).getAttribute().get(l).getValue() != null
											)
										){
										List<ReturnDBSaveDomain> returnAttribute = attributeBasic.saveAttributeClient(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(l));
										returnAttributes.addAll(returnAttribute);							
									}
									else if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(l).getAttributeID() != null && companyDetailList.get(i).getEmployee().get(j).getAttribute().get(l).getAttributeID() < 0){
										List<ReturnDBSaveDomain> returnAttribute = attributeBasic.saveAttributeClient(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(l));
										returnAttributes.addAll(returnAttribute);
									}
									else if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(l).getAttributeID() != null && companyDetailList.get(i).getEmployee().get(j).getAttribute().get(l).getAttributeID() > 0){
										executedAttributeID.add(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(l).getAttributeID());
									}					
								}
								
								for(int l=0; l<returnAttributes.size(); l++){
									executedAttributeID.add(returnAttributes.get(l).recordIDAfterSave);
								}
								
								String executedAttributeIDs = dataBaseUtils.ListIntToStringDB(executedAttributeID);
								
								String query = "SELECT id as intval from attribute_client where client_id="+companyDetailList.get(i).getEmployee().get(j).getClientID()+" AND id NOT IN ("+executedAttributeIDs+")";
								
								List<IntDomain> deleteAttributeID = dataBaseUtils.getIntDomain(query);
								
								if(!deleteAttributeID.isEmpty()){
									for(int l=0; l<deleteAttributeID.size(); l++){
										ReturnDBSaveDomain deleteAttribute = new ReturnDBSaveDomain();
										deleteAttribute.object = "AttributeBasic";
										deleteAttribute.recordIDDelete = deleteAttributeID.get(l).getIntVal();					
				
										returnDBSaveList.add(deleteAttribute);		
									}	
									query = "DELETE FROM attribute_client where client_id="+companyDetailList.get(i).getEmployee().get(j).getClientID()+" AND id NOT IN ("+executedAttributeIDs+")";													
									jdbcTemplate.update(query);
								}
																		
								returnDBSaveList.addAll(returnAttributes);
							}
						}
					}
				}
				
				// Builds the list of clients to remove by appending clause groups to this SELECT.
				// The first group added opens with " AND (" and leaves one bracket open. Every
				// later group is a complete " OR (...)" term. The single ")" appended after all
				// groups closes the open bracket. Keep that shape when adding a clause, or the
				// brackets stop matching. Filtering on company.id limits the result to clients of
				// this company's departments.
				String query = "SELECT client.id as intval from client LEFT JOIN department on department.id=client.department_id LEFT JOIN company on company.id=department.company_id WHERE company.id="+companyDetailList.get(i).getCompanyID();
				
				// flagEdited becomes true once a group has opened the outer bracket. Every group
				// after that must start with OR instead of AND.
				Boolean flagEdited = false;
				
				if(!executedDepartmentID.isEmpty()){
					String departmentIDs = dataBaseUtils.ListIntToStringDB(executedDepartmentID);
					String clientIDs = dataBaseUtils.ListIntToStringDB(executedEmployeeID);
					
					// This group covers departments whose employee list was sent. Status-0 clients
					// (employees) there that were neither inserted nor kept are removed.
					// Department contacts have status 2, so this group never picks them. The
					// missing closing bracket is deliberate; the final ")" closes it.
					query += " AND (department.status=1 and department.id IN ("+departmentIDs+") and client.status=0 and client.id NOT IN ("+clientIDs+") ";
					flagEdited = true;
				}
				
				if(!executedDepID.isEmpty()){
					String depIDs = dataBaseUtils.ListIntToStringDB(executedDepID);
					
					if(flagEdited){
						// The outer bracket is already open, so this is a complete OR term. It
						// selects every client of a status-1 department that was neither inserted
						// nor kept, contacts included, because that department is itself deleted
						// further below.
						query += " OR (department.status=1 and department.id NOT IN ("+depIDs+"))";
					}
					else{
						// No earlier group exists, so this one opens the outer bracket with "AND
						// ((" and closes only the inner one.
						query += " AND ((department.status=1 and department.id NOT IN ("+depIDs+"))";
					}					

					flagEdited = true;
				}
				if(companyDetailList.get(i).getDepartment() != null && companyDetailList.get(i).getDepartment().isEmpty()){
					// An empty, non-null department list means every extra department is dropped,
					// so all of their clients go too. This cannot combine with the two groups
					// above: with no departments sent, both of their ID lists stay empty.
					query += " AND (department.status=1 ";
					flagEdited = true;
				}
				
				if(flagMainEmployee){
					// Runs only when the company-level employee list was sent, even if empty.
					// Status-0 clients of the main department that were neither inserted nor kept
					// are removed. A null list leaves them alone.
					String mainClientIDs = dataBaseUtils.ListIntToStringDB(executedMainEmployeeID);
					
					if(flagEdited){
						query += " OR (department.status=0 and client.status=0 and client.id NOT IN ("+mainClientIDs+"))";
					}
					else{
						// Same opening form as above, used when this is the first group.
						query += " AND ((department.status=0 and client.status=0 and client.id NOT IN ("+mainClientIDs+"))";
					}					

					flagEdited = true;
				}
				
				// Closes the bracket left open by the first group. Example for company 5:
				// department 10 is sent with kept employees 100 and 101, departments 10 and 11 are
				// kept, and main employee 200 is kept. The query then ends: WHERE company.id=5 AND
				// (department.status=1 and department.id IN (10) and client.status=0 and client.id
				// NOT IN (100,101) OR (department.status=1 and department.id NOT IN (10,11)) OR
				// (department.status=0 and client.status=0 and client.id NOT IN (200))). AND binds
				// tighter than OR, so the first group's conditions form one alternative.
				query += ")";
				
				List<IntDomain> deleteEmployeeID = new ArrayList<IntDomain>();
				// With no group added, the unbalanced ")" is never executed and no client is
				// deleted.
				if(flagEdited){
					deleteEmployeeID = dataBaseUtils.getIntDomain(query);
				}
				
				List<Integer> deleteClientID = new ArrayList<Integer>();
				
				if(!deleteEmployeeID.isEmpty()){				
					for(int k=0; k<deleteEmployeeID.size(); k++){
						// Entries equal to -1 are neither reported nor collected for the delete.
						if(!deleteEmployeeID.get(k).getIntVal().equals(-1)){
							ReturnDBSaveDomain deleteEmployee = new ReturnDBSaveDomain();
							deleteEmployee.object = "CompanyDetailEmployee";
							deleteEmployee.recordIDDelete = deleteEmployeeID.get(k).getIntVal();
	
							returnDBSaveList.add(deleteEmployee);
							
							deleteClientID.add(deleteEmployeeID.get(k).getIntVal());
						}					
					}
					
					// Only IDs that passed the -1 filter are deleted.
					String deleteClientIDs = dataBaseUtils.ListIntToStringDB(deleteClientID);
					
					// Attributes of the removed clients are reported and deleted before the
					// clients themselves. This way no attribute_client row is left pointing at a
					// deleted client.
					query = "SELECT id as intval from attribute_client WHERE client_id IN ("+deleteClientIDs+")";
					
					List<IntDomain> deleteEmployeeAttributeID = dataBaseUtils.getIntDomain(query);
					
					if(!deleteEmployeeAttributeID.isEmpty()){
						for(int k=0; k<deleteEmployeeAttributeID.size(); k++){
							if(!deleteEmployeeAttributeID.get(k).getIntVal().equals(-1)){
								ReturnDBSaveDomain deleteAttribute = new ReturnDBSaveDomain();
								deleteAttribute.object = "AttributeBasic";
								deleteAttribute.recordIDDelete = deleteEmployeeAttributeID.get(k).getIntVal();
		
								returnDBSaveList.add(deleteAttribute);
							}						
						}
						
						query = "DELETE from attribute_client WHERE client_id IN ("+deleteClientIDs+")";
						
						jdbcTemplate.update(query);						
					}
					
					// Runs whether or not those clients had any attributes.
					query = "DELETE from client where client.id IN ("+deleteClientIDs+")";
					
					jdbcTemplate.update(query);						
				}
				
				List<IntDomain> deleteDepID = new ArrayList<IntDomain>();
				
				// Only status-1 departments are ever removed here; the main department (status 0)
				// always stays. A null department list skips this step, and an empty list removes
				// every extra department. If the list was non-empty but no entry had a non-zero
				// ID, nothing is removed.
				if(!executedDepID.isEmpty()){
					String executedDepIDs = dataBaseUtils.ListIntToStringDB(executedDepID);
					
					// Selects status-1 departments of this company that are not in the kept list.
					query = "SELECT id as intval from department where company_id="+companyDetailList.get(i).getCompanyID()+ " AND status=1 AND id NOT IN ("+executedDepIDs+")";
					
					deleteDepID = dataBaseUtils.getIntDomain(query);
				}
				else if(companyDetailList.get(i).getDepartment() != null && companyDetailList.get(i).getDepartment().isEmpty()){
					query = "SELECT id as intval from department where company_id="+companyDetailList.get(i).getCompanyID()+ " AND status=1";
					
					deleteDepID = dataBaseUtils.getIntDomain(query);
				}
				
				List<Integer> deleteDepsID = new ArrayList<Integer>();
				
				if(!deleteDepID.isEmpty()){
					for(int j=0; j<deleteDepID.size(); j++){
						if(!deleteDepID.get(j).getIntVal().equals(-1)){
							ReturnDBSaveDomain deleteDep = new ReturnDBSaveDomain();
							deleteDep.object = "CompanyDetailDepartment";
							deleteDep.recordIDDelete = deleteDepID.get(j).getIntVal();
	
							returnDBSaveList.add(deleteDep);
							
							deleteDepsID.add(deleteDepID.get(j).getIntVal());
						}					
					}
					
					String deleteDepIDs = dataBaseUtils.ListIntToStringDB(deleteDepsID);
					
					// Department attributes are reported and removed before the departments they
					// belong to.
					query = "SELECT id as intval from attribute_department WHERE department_id IN ("+deleteDepIDs+")";
					
					List<IntDomain> deleteDepAttributeID = dataBaseUtils.getIntDomain(query);
					
					if(!deleteDepAttributeID.isEmpty()){
						for(int j=0; j<deleteDepAttributeID.size(); j++){
							if(!deleteDepAttributeID.get(j).getIntVal().equals(-1)){
								ReturnDBSaveDomain deleteAttribute = new ReturnDBSaveDomain();
								deleteAttribute.object = "AttributeBasic";
								deleteAttribute.recordIDDelete = deleteDepAttributeID.get(j).getIntVal();
		
								returnDBSaveList.add(deleteAttribute);
							}						
						}
						
						query = "DELETE from attribute_department WHERE department_id IN ("+deleteDepIDs+")";
						
						jdbcTemplate.update(query);						
					}
					
					// The clients of these departments were already deleted by the cleanup above,
					// which selects every client of a dropped status-1 department. Their
					// attributes were deleted just now, so the departments go last.
					query = "DELETE from department where id IN ("+deleteDepIDs+")";
					
					jdbcTemplate.update(query);						
				}								
			}
		}
		// Empty when the input list is empty or no record needed writing.
		return returnDBSaveList;
	}
}
