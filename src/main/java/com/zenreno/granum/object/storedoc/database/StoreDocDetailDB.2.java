package com.zenreno.granum.object.storedoc.database;

import com.zenreno.granum.core.CurrentMetaSettingService;
import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.domain.DomainBase.RecordState;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestIntegrityException;
import com.zenreno.granum.core.exception.ForbiddenException;
import com.zenreno.granum.object.action.database.ActionDetailDB;
import com.zenreno.granum.object.action.domain.ActionDetailDomain;
import com.zenreno.granum.object.action.domain.ActionTypeDictDomainLocal;
import com.zenreno.granum.object.dict.CompanyDictDomain;
import com.zenreno.granum.object.storedocreservation.database.StoreDocReservationDetailDB;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Saves a batch of store documents together with their action, reservations, product instances and
 * instance history.
 */
@Repository
public class StoreDocDetailDB implements IObjectDataBase<StoreDocDetailDomain> {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Autowired
	private DataBaseUtils dataBaseUtils;

	@Autowired
	private ActionDetailDB actionDetailDB;

	@Autowired
	private ACLDomain aclDomain;

	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	@Autowired
	private StoreDocReservationDetailDB storeDocReservationDetailDB;

	@Autowired
	private CurrentMetaSettingService metaSetting;

	/**
	 * Both maps are keyed by document type name. storeDocumentDirect holds a direction sign; it
	 * chooses the giver and recipient roles and multiplies quantities and prices. docCounter holds
	 * the doc_type used to find the document's doc_counter row.
	 */
	private HashMap<String, Integer> storeDocumentDirect = new HashMap<String, Integer>();
	/**
	 * This value is concatenated into the SQL. A type with no entry becomes the text null, which
	 * matches no doc_counter row, so doc_counter_id is left null.
	 */
	private HashMap<String, Integer> docCounter = new HashMap<String, Integer>();

	@Override
	public List<ReturnDBSaveDomain> save(List<StoreDocDetailDomain> storeDocDetailList) 
	{
		List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<ReturnDBSaveDomain>();
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		// Integrity and ACL checks run for the whole batch before any write, so one failing
		// document rejects the batch before this method writes anything.
		returnDBIntegrityList.addAll(verifyIntegrity(storeDocDetailList));
		if (!returnDBIntegrityList.isEmpty()) 
		{
			throw new BadRequestIntegrityException(returnDBIntegrityList);
		}

		for(int i = 0;i < storeDocDetailList.size();i ++)
		{
			if(storeDocDetailList.get(i).getRecordState() == RecordState.rsUpdate)
			{
				aclDomain.SetLoadDefault("action");
				List<Integer> recordIDList = new ArrayList<Integer>();
				recordIDList.add(storeDocDetailList.get(i).getActionID());
				Boolean aclBoolean = aclDomain.CheckUpdate(recordIDList);
				if(!aclBoolean)
				{
					throw new ForbiddenException("Nie masz uprawnień do edycji dokumentu");
				}
			}
			if(storeDocDetailList.get(i).getRecordState() == RecordState.rsInsert)
			{
				aclDomain.SetLoadDefault("action");
				// An insert needs a non-null action with a type, plus an action group. The right
				// is checked per main action type and group.
				Boolean aclBoolean = aclDomain.CheckInsert_Action(storeDocDetailList.get(i).getAction().getType().getActionTypeMainID(), storeDocDetailList.get(i).getActionGroup().getActionGroupID());
				if(!aclBoolean)
				{
					throw new ForbiddenException("Nie masz uprawnień do tworzenia dokumentu");
				}
			}
		}

		List<ReturnDBSaveDomain> returnAction = new ArrayList<ReturnDBSaveDomain>();

		for(int i = 0;i < storeDocDetailList.size();i ++) 
		{
			if(storeDocDetailList.get(i).getAction() != null) 
			{
				returnAction.addAll(actionDetailDB.save(storeDocDetailList.get(i).getAction()));
				// This walks backwards so that remove(j) only shifts entries already checked. Only
				// ActionDetail entries are kept, which the positional lookups below depend on.
				for(int j = returnAction.size()-1;j >= 0;j --) 
				{
					if(!returnAction.get(j).object.equals("ActionDetail")) 
					{
						returnAction.remove(j);
					}
				}
				returnDBSaveList.addAll(returnAction);
			}
		}

		for(int i = 0;i < storeDocDetailList.size();i ++)
		{
			List<ReturnDBSaveDomain> returnStoreDocReservation = new ArrayList<ReturnDBSaveDomain>();
			returnStoreDocReservation = storeDocReservationDetailDB.save(storeDocDetailList.get(i));
			// Reservations are saved for every document, but those of MM+ documents are not
			// reported back.
			if(!storeDocDetailList.get(i).getStoreDocType().equals("MM+"))
			{
				returnDBSaveList.addAll(returnStoreDocReservation);
			}
			ReturnDBSaveDomain returnDBSave = new ReturnDBSaveDomain();
			returnDBSave.object = "StoreDocDetail";
			returnDBSave.recordIDBeforeSave = storeDocDetailList.get(i).getOldRecID();
			if(storeDocDetailList.get(i).getRecordState()==RecordState.rsInsert)
			{
				// INSERT ... SELECT copies the company address from company, its department with
				// status 0 and their towns at insert time. Nothing is inserted when the company id
				// or the type name matches no row. Because of ilike, the type match ignores case
				// and treats % and _ as wildcards. Several matching types or active departments
				// insert several rows. document_nr starts as a random md5 placeholder until the
				// numbering loop at the end of save replaces it. Every /replaceN/ marker must be
				// substituted before the statement runs.
				String insertQuery = "INSERT INTO store_document (id, order_nr, note, draw_up_id, confirm_id, give_up_id, date_draw_up, date_op, status, company_name, company_town, company_nip, company_postcode, company_street, company_nr, company_post_office, recipient_id, meta_setting_id, action_id, /replace1/doc_counter_id, document_nr)"+
						"SELECT :id, /replace3/, :note, :author, :confirm, :giveUp, :dateIn, :dateOp, store_document_type.id, company.company_name, town.name, company.nip, department.base_postcode, department.base_street, department.base_nr, town2.name, :recipient, :metaSettingID, :actionID, "+
						"/replace2/(SELECT doc_counter.id from doc_counter where doc_counter.doc_type="+docCounter.get(storeDocDetailList.get(i).getStoreDocType())+" LIMIT 1), "+
						" (SELECT md5(random()::text)) "+
						"FROM store_document_type, company " +
						"LEFT JOIN department ON ( department.company_id=company.id AND department.status = 0 )"+
						"LEFT JOIN town on town.id=department.base_town_id "+
						"LEFT JOIN town as town2 on town2.id=department.base_post_office_id "+
						"WHERE company.id=:companyID "+
						"AND store_document_type.name ilike :storeDocType";
				MapSqlParameterSource paramsStore = new MapSqlParameterSource();
				if(storeDocDetailList.get(i).getPreviousMMID()!=null)
				{
					// A document that follows an earlier one (previousMMID) also stores
					// store_document_id and copies order_nr from that document's document_nr.
					// Otherwise order_nr comes from documentBaseNr.
					insertQuery = insertQuery.replaceAll("/replace1/", " store_document_id, ");
					insertQuery = insertQuery.replaceAll("/replace2/", " :storeDocumentID, ");
					paramsStore.addValue("storeDocumentID", storeDocDetailList.get(i).getPreviousMMID());
					insertQuery = insertQuery.replaceAll("/replace3/", "(SELECT document_nr from store_document where id=:storeDocumentID)");
				}
				else
				{
					insertQuery = insertQuery.replaceAll("/replace1/", " ");
					insertQuery = insertQuery.replaceAll("/replace2/", " ");
					insertQuery = insertQuery.replaceAll("/replace3/", ":orderNr");
					paramsStore.addValue("orderNr", storeDocDetailList.get(i).getDocumentBaseNr());
				}
				
				// The store_document id comes from the caller; it is not generated here.
				paramsStore.addValue("id", storeDocDetailList.get(i).getStoreDocID());
				paramsStore.addValue("note", storeDocDetailList.get(i).getNote());
				paramsStore.addValue("author", storeDocDetailList.get(i).getAuthor().getWorkerID());
				if(storeDocDetailList.get(i).getConfirm()!=null)
				{
					paramsStore.addValue("confirm", storeDocDetailList.get(i).getConfirm().getWorkerID());
				}
				else
				{
					paramsStore.addValue("confirm", null);
				}
				// Every document type in the batch needs an entry in storeDocumentDirect. A
				// missing entry is null, and unboxing it for the comparison with -1 throws
				// NullPointerException. With -1 the warehouseman is the giver and the employee the
				// recipient; any other value swaps the two roles.
				if(storeDocumentDirect.get(storeDocDetailList.get(i).getStoreDocType())==-1)
				{
					if(storeDocDetailList.get(i).getWarehouseman()!=null)
					{
						paramsStore.addValue("giveUp", storeDocDetailList.get(i).getWarehouseman().getWorkerID());
					}
					else
					{
						paramsStore.addValue("giveUp", null);
					}
					if(storeDocDetailList.get(i).getEmployee()!=null)
					{
						if(storeDocDetailList.get(i).getEmployee().getWorkerID() != null)
							paramsStore.addValue("recipient", storeDocDetailList.get(i).getEmployee().getWorkerID());
						else
							paramsStore.addValue("recipient", null);
					}
					else
					{
						paramsStore.addValue("recipient", null);
					}
				}
				else
				{
					if(storeDocDetailList.get(i).getWarehouseman()!=null)
					{
						paramsStore.addValue("recipient", storeDocDetailList.get(i).getWarehouseman().getWorkerID());
					}
					else
					{
						paramsStore.addValue("recipient", null);
					}
					if(storeDocDetailList.get(i).getEmployee()!=null)
					{
						if(storeDocDetailList.get(i).getEmployee().getWorkerID() != null)
							paramsStore.addValue("giveUp", storeDocDetailList.get(i).getEmployee().getWorkerID());
						else
							paramsStore.addValue("giveUp", null);
					}
					else
					{
						paramsStore.addValue("giveUp", null);
					}
				}
				paramsStore.addValue("dateIn", dataBaseUtils.DateFormatDB(storeDocDetailList.get(i).dateIn()),Types.TIMESTAMP);
				paramsStore.addValue("dateOp", dataBaseUtils.DateFormatDB(storeDocDetailList.get(i).getDateOperation()),Types.TIMESTAMP);
				paramsStore.addValue("metaSettingID", metaSetting.getMetaSettingID());


				// The action id is picked by position. returnAction holds only the ActionDetail
				// entries collected so far, so entry i belongs to document i only if every
				// document up to i had an action and each action save produced exactly one
				// ActionDetail entry. The same lookup feeds dependence_id further down.
				paramsStore.addValue("actionID", returnAction.get(i).recordIDAfterSave);
				paramsStore.addValue("companyID", storeDocDetailList.get(i).getCompany().getCompanyID());
				paramsStore.addValue("storeDocType", storeDocDetailList.get(i).getStoreDocType());

				namedParameterJdbcTemplate.update(insertQuery, paramsStore);
			}
			if(storeDocDetailList.get(i).getRecordState() == RecordState.rsUpdate)
			{
				// For updates the reported before-save id is the document id itself, replacing the
				// oldRecID set above.
				returnDBSave.recordIDBeforeSave = storeDocDetailList.get(i).getStoreDocID();
				// Only non-null fields are written. dot tracks whether a comma is needed before
				// the next assignment.
				String updateStoreDoc = "UPDATE store_document SET ";
				String where = " WHERE store_document.id=:id ";
				Boolean dot = false;
				MapSqlParameterSource paramsStoreDoc = new MapSqlParameterSource();
				if(storeDocDetailList.get(i).getDocumentBaseNr() != null)
				{
					updateStoreDoc += " order_nr=:orderNr ";
					paramsStoreDoc.addValue("orderNr", storeDocDetailList.get(i).getDocumentBaseNr());
					dot = true;
				}
				if(storeDocDetailList.get(i).getNote() != null)
				{
					if(dot)
						updateStoreDoc += " , ";

					updateStoreDoc += " note=:note ";
					paramsStoreDoc.addValue("note", storeDocDetailList.get(i).getNote());
					dot = true;
				}
				if(storeDocDetailList.get(i).getAuthor() != null)
				{
					if(dot)
						updateStoreDoc += " , ";

					updateStoreDoc += " draw_up_id=:drawUpID ";
					paramsStoreDoc.addValue("drawUpID", storeDocDetailList.get(i).getAuthor().getWorkerID());
					dot = true;
				}
				if(storeDocDetailList.get(i).getConfirm() != null)
				{
					if(dot)
						updateStoreDoc += " , ";

					updateStoreDoc += " confirm_id=:confirmID ";
					paramsStoreDoc.addValue("confirmID", storeDocDetailList.get(i).getConfirm().getWorkerID());
					dot = true;
				}
				if(storeDocumentDirect.get(storeDocDetailList.get(i).getStoreDocType())==-1)
				{
					if(storeDocDetailList.get(i).getWarehouseman() != null)
					{
						if(dot)
							updateStoreDoc += " , ";

						updateStoreDoc += " give_up_id=:giveUpID ";
						paramsStoreDoc.addValue("giveUpID", storeDocDetailList.get(i).getWarehouseman().getWorkerID());
						dot = true;
					}
					if(storeDocDetailList.get(i).getEmployee() != null)
					{
						if(dot)
							updateStoreDoc += " , ";

						updateStoreDoc += " recipient_id=:recipientID ";
						paramsStoreDoc.addValue("recipientID", storeDocDetailList.get(i).getEmployee().getWorkerID());
					}
				}
				else
				{
					if(storeDocDetailList.get(i).getWarehouseman() != null)
					{
						if(dot)
							updateStoreDoc += " , ";

						updateStoreDoc += " recipient_id=:recipientID ";
						paramsStoreDoc.addValue("recipientID", storeDocDetailList.get(i).getWarehouseman().getWorkerID());
						dot = true;
					}
					if(storeDocDetailList.get(i).getEmployee() != null)
					{
						if(dot)
							updateStoreDoc += " , ";

						updateStoreDoc += " give_up_id=:giveUpID ";
						paramsStoreDoc.addValue("giveUpID", storeDocDetailList.get(i).getEmployee().getWorkerID());
						dot = true;
					}
				}
				if(storeDocDetailList.get(i).dateIn() != null)
				{
					if(dot)
						updateStoreDoc += " , ";

					updateStoreDoc += " date_draw_up=:dateDrawUp ";
					paramsStoreDoc.addValue("dateDrawUp", storeDocDetailList.get(i).dateIn());
					dot = true;
				}
				if(storeDocDetailList.get(i).getDateOperation() != null)
				{
					if(dot)
						updateStoreDoc += " , ";

					updateStoreDoc += " date_op=:dateOperation";
					paramsStoreDoc.addValue("dateOperation", dataBaseUtils.DateFormatDB(storeDocDetailList.get(i).getDateOperation()), Types.TIMESTAMP);
					dot = true;
				}
				// With a company, the statement becomes UPDATE ... FROM with its own WHERE and
				// refreshes the copied company address. That clause ends the statement, so it must
				// stay last, and the plain where clause is appended only when there is no company.
				if(storeDocDetailList.get(i).getCompany() != null)
				{
					if(dot)
						updateStoreDoc += " , ";

					updateStoreDoc += " company_name=company.company_name, company_town = town.name, company_nip = company.nip, company_postcode = department.base_postcode, company_street = department.base_street, company_nr = department.base_nr, company_post_office = town2.name FROM company LEFT JOIN department ON department.company_id=company.id LEFT JOIN town on town.id=department.base_town_id LEFT JOIN town as town2 on town2.id=department.base_post_office_id WHERE company.id=:companyID AND store_document.id=:id ";
					paramsStoreDoc.addValue("companyID", storeDocDetailList.get(i).getCompany().getCompanyID());
				}
				else
				{
					updateStoreDoc += where;
				}
				paramsStoreDoc.addValue("id", storeDocDetailList.get(i).getStoreDocID());
				namedParameterJdbcTemplate.update(updateStoreDoc, paramsStoreDoc);
			}

			returnDBSave.recordIDAfterSave = storeDocDetailList.get(i).getStoreDocID();
			// Documents that are neither inserted nor updated, and all MM+ documents, get no
			// StoreDocDetail entry in the result.
			if((storeDocDetailList.get(i).getRecordState()==RecordState.rsInsert||storeDocDetailList.get(i).getRecordState()==RecordState.rsUpdate)&&!storeDocDetailList.get(i).getStoreDocType().equals("MM+"))
				returnDBSaveList.add(returnDBSave);

			// Instance handling runs only when at least one position carries an instance list.
			Boolean flagInstances = false;
			if(storeDocDetailList.get(i).getPosition() != null)
			{
				for(int j = 0;j < storeDocDetailList.get(i).getPosition().size();j ++)
				{
					if(storeDocDetailList.get(i).getPosition().get(j).getInstance()!=null)
					{
						flagInstances = true;
					}
				}
			}

			if(storeDocDetailList.get(i).getRecordState()==RecordState.rsInsert&&flagInstances)
			{

				// Each inserted document with instances gets a helper action. Its type is the
				// lowest action_type id with status 40 for direction -1, else status 41. Its
				// company is the one with the lowest meta_setting_id. A failed lookup leaves that
				// field unset and the save continues.
				ActionDetailDomain action = new ActionDetailDomain();
				ActionTypeDictDomainLocal type = new ActionTypeDictDomainLocal();
				String query;
				query = "SELECT Min(id) as intval FROM action_type WHERE status =";
				if(storeDocumentDirect.get(storeDocDetailList.get(i).getStoreDocType())==-1)
				{
					query+=" 40";
				}
				else
				{
					query+=" 41";
				}
				try {
					type.setActionTypeID((Integer)jdbcTemplate.queryForObject(query, Integer.class));
				}catch (org.springframework.dao.DataAccessException ex) {

				}
				CompanyDictDomain company = new CompanyDictDomain();
				query = "SELECT company.id FROM company WHERE meta_setting_id=(SELECT MIN(meta_setting_id) FROM company)";
				try {
					company.setCompanyID ((Integer)jdbcTemplate.queryForObject(query, Integer.class));
				}catch (org.springframework.dao.DataAccessException ex) {

				}
				action.setCompany(company);
				action.setType(type);
				action.setActionID(-1);
				List<ReturnDBSaveDomain> returnActionTemp = new ArrayList<ReturnDBSaveDomain>(); 
				returnActionTemp = actionDetailDB.save(action);
				Integer returnActionTempID = null;
				for(int z = 0;z < returnActionTemp.size();z ++)
				{
					if(returnActionTemp.get(z).object.equals("ActionDetail"))
					{
						returnActionTempID = returnActionTemp.get(z).recordIDAfterSave;
					}
				}

				for(int j = 0;j < storeDocDetailList.get(i).getPosition().size();j ++)
				{
					if(storeDocDetailList.get(i).getPosition().get(j).getInstance()!=null)
					{
						List<Integer> productInstanceListID = new ArrayList<Integer>(storeDocDetailList.get(i).getPosition().get(j).getInstance().size());
						for(int k = 0;k < storeDocDetailList.get(i).getPosition().get(j).getInstance().size();k ++)
						{

							// One product_instance_group per instance links the helper action
							// (action_id) to the document's action (dependence_id). The cleanup on
							// update finds groups through that dependence_id.
							String insertPIGroup = "INSERT INTO product_instance_group (id, action_id, dependence_id) VALUES(:id, :actionID, :dependenceID) ";
							Integer productInstanceGroupID = dataBaseUtils.getNextValID("product_instance_group").getNextVal();
							// This parameter source is reused for the instance and history
							// inserts. id is overwritten each time, and names a statement does not
							// use are ignored.
							MapSqlParameterSource params = new MapSqlParameterSource();
							params.addValue("id", productInstanceGroupID);
							params.addValue("actionID", returnActionTempID);
							params.addValue("dependenceID", returnAction.get(i).recordIDAfterSave);
							namedParameterJdbcTemplate.update(insertPIGroup, params);

							// Instances without an id are created here. productInstanceListID
							// records the new id at position k, or 0 for an existing instance, so
							// the next loop acts only on newly created instances. Entries are
							// added in order, so add(k, …) appends.
							if(storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getProductInstanceID()==null)
							{
								String insertPI = "INSERT INTO product_instance (id, product_type_id, code, note, date_produce, product_store_id, date_guarantee)"+
										"VALUES(:id,:productTypeID,:name,'',(select current_timestamp),:productStoreID,CAST('1899-12-30' as timestamp))";
								storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).setProductInstanceID(dataBaseUtils.getNextValID("product_instance").getNextVal());
								params.addValue("id", storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getProductInstanceID(),Types.INTEGER);
								params.addValue("productTypeID", storeDocDetailList.get(i).getPosition().get(j).getProductTypeID(),Types.INTEGER);
								params.addValue("name", storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getSerialNr(),Types.VARCHAR);
								params.addValue("productStoreID", storeDocDetailList.get(i).getPosition().get(j).getProductStoreID(),Types.INTEGER);
								productInstanceListID.add(k,storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getProductInstanceID());
								namedParameterJdbcTemplate.update(insertPI, params);
							}
							else
							{
								productInstanceListID.add(k,0);
							}
							query = "INSERT INTO product_instance_history(id, product_instance_id, product_instance_group_id /replace/,quantity, product_store_id) values(:id,:productInstanceID,:productInstanceGroupID  /replace2/,:quantity,:productStoreID)";
							if(storeDocDetailList.get(i).getPosition().get(j).getNetPrice()!=null)
							{
								query=query.replace("/replace/",",net_price");
								query=query.replace("/replace2/",",:netPrice");
								// A given net price is stored with the direction sign only,
								// without the extra -1 used for quantity. For example, 12.50 with
								// direction -1 becomes -12.50.
								params.addValue("netPrice", storeDocDetailList.get(i).getPosition().get(j).getNetPrice().multiply(new BigDecimal(storeDocumentDirect.get(storeDocDetailList.get(i).getStoreDocType()))));
							}
							else
							{
								query=query.replace("/replace/",",net_price");
								// Without a price, the cost_method of the lowest-id meta_setting
								// row selects mean_avco (0), mean_fifo (1) or mean_lifo (2) for
								// this document and product type. Any other method stores null.
								query=query.replace("/replace2/",",(SELECT CASE (SELECT cost_method from meta_setting order by id limit 1)"+
										" WHEN 0 THEN product_quantity.mean_avco"+
										" WHEN 1 THEN product_quantity.mean_fifo"+
										" WHEN 2 THEN product_quantity.mean_lifo"+
										" ELSE null END from product_quantity WHERE product_quantity_group_id="+storeDocDetailList.get(i).getStoreDocID()+" AND product_type_id="+storeDocDetailList.get(i).getPosition().get(j).getProductTypeID()+")");
							}
							params.addValue("id", dataBaseUtils.getNextValID("product_instance_history").getNextVal());
							params.addValue("productInstanceID", storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getProductInstanceID());
							params.addValue("productInstanceGroupID", productInstanceGroupID);
							// Quantity is stored as quantity × direction × -1. For 3 units, a type
							// with direction -1 records 3 and a type with direction 1 records -3.
							params.addValue("quantity", storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getQuantity().multiply(new BigDecimal(storeDocumentDirect.get(storeDocDetailList.get(i).getStoreDocType()))).multiply(new BigDecimal(-1)));
							params.addValue("productStoreID", storeDocDetailList.get(i).getPosition().get(j).getProductStoreID());
							namedParameterJdbcTemplate.update(query, params);
						}

						// Each newly created instance also gets a second helper action of the
						// status-48 type with an empty company. It also gets a group with no
						// dependence and a history row with zero price and quantity.
						for(int k = 0;k < storeDocDetailList.get(i).getPosition().get(j).getInstance().size();k ++)
						{
							if(productInstanceListID!=null&&!productInstanceListID.isEmpty()&&productInstanceListID.get(k)!=null&&productInstanceListID.get(k)!=0)
							{
								ActionDetailDomain action2 = new ActionDetailDomain();
								ActionTypeDictDomainLocal type2 = new ActionTypeDictDomainLocal();
								query = "SELECT Min(id) as intval FROM action_type WHERE status = 48";
								try {
									type2.setActionTypeID((Integer)jdbcTemplate.queryForObject(query, Integer.class));
								}catch (org.springframework.dao.DataAccessException ex) {

								}
								CompanyDictDomain company2 = new CompanyDictDomain();
								action2.setType(type2);
								action2.setCompany(company2);
								action2.setActionID(-1);
								List<ReturnDBSaveDomain> returnActionTemp2 = new ArrayList<ReturnDBSaveDomain>(); 
								returnActionTemp2 = actionDetailDB.save(action2);
								Integer returnActionTempID2 = null;
								for(int z = 0;z < returnActionTemp2.size();z ++)
								{
									if(returnActionTemp2.get(z).object.equals("ActionDetail"))
									{
										returnActionTempID2 = returnActionTemp2.get(z).recordIDAfterSave;
									}
								}

								query = "INSERT INTO product_instance_group VALUES(:id,:actionID,null)";
								Integer productInstanceGroupID = dataBaseUtils.getNextValID("product_instance_group").getNextVal();
								MapSqlParameterSource params = new MapSqlParameterSource();
								params.addValue("id", productInstanceGroupID);
								params.addValue("actionID", returnActionTempID2);
								namedParameterJdbcTemplate.update(query, params);
								query = "INSERT INTO product_instance_history (id, product_instance_id, product_instance_group_id, net_price, quantity) "+
										"VALUES(:id,:productInstanceID,:productInstanceGroupID, 0, 0)";
								params.addValue("id", dataBaseUtils.getNextValID("product_instance_history").getNextVal());
								params.addValue("productInstanceID", storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getProductInstanceID());
								params.addValue("productInstanceGroupID", productInstanceGroupID);
								namedParameterJdbcTemplate.update(query, params);
							}
						}
					}
				}
			}

			if(storeDocDetailList.get(i).getRecordState()==RecordState.rsUpdate&&flagInstances)
			{
				// executedInstances collects the instance ids that stay linked to the document.
				// History for any other instance under the document's action is deleted at the end
				// of this block.
				List<Integer> executedInstances = new ArrayList<Integer>();
				for(int j = 0;j < storeDocDetailList.get(i).getPosition().size();j ++)
				{

					if(storeDocDetailList.get(i).getPosition().get(j).getInstance()!=null)
					{
						List<Integer> productInstanceListID = new ArrayList<Integer>(storeDocDetailList.get(i).getPosition().get(j).getInstance().size());
						for(int k = 0;k < storeDocDetailList.get(i).getPosition().get(j).getInstance().size();k ++)
						{
							if(storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getRecordState()==RecordState.rsUpdate)
							{
								// Existing instances are updated in the lowest-id group that
								// depends on the document's action. The price is recomputed from
								// product_quantity with direction × -1. Quantity, when given, is
								// written as it comes, without the sign applied on insert.
								String update = "UPDATE product_instance_history SET "+
										" net_price=(SELECT CASE (SELECT cost_method from meta_setting order by id limit 1)"+
										" WHEN 0 THEN product_quantity.mean_avco*store_document_type.direct*(-1)"+
										" WHEN 1 THEN product_quantity.mean_fifo*store_document_type.direct*(-1)"+
										" WHEN 2 THEN product_quantity.mean_lifo*store_document_type.direct*(-1)"+
										" ELSE null END from product_quantity "+
										"LEFT JOIN store_document ON store_document.id=product_quantity_group_id "+
										"LEFT JOIN store_document_type ON store_document.STATUS = store_document_type.id "+
										"WHERE product_quantity_group_id="+storeDocDetailList.get(i).getStoreDocID()+" AND product_type_id="+storeDocDetailList.get(i).getPosition().get(j).getProductTypeID()+")";
								MapSqlParameterSource params = new MapSqlParameterSource();
								if(storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getQuantity()!=null)
								{
									update+=" ,quantity=:quantity ";
									params.addValue("quantity", storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getQuantity());
								}

								update=update+" where product_instance_id="+storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getProductInstanceID()+
										" AND product_instance_group_id=(SELECT MIN(product_instance_group.id) from product_instance_group "+
										"LEFT JOIN store_document ON store_document.action_id=product_instance_group.dependence_id "+
										"WHERE store_document.id="+storeDocDetailList.get(i).getStoreDocID()+")";
								namedParameterJdbcTemplate.update(update, params);
								executedInstances.add(storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getProductInstanceID());
								productInstanceListID.add(k,0);

							}

							if(storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getRecordState()==RecordState.rsInsert)
							{

								// The new group reuses the highest helper action id already used
								// under this document's action, and depends on that action.
								String insertPIGroup = "INSERT INTO product_instance_group Values( :id, (SELECT max(action_id) from product_instance_group where dependence_id=(SELECT action_id from store_document where id="+storeDocDetailList.get(i).getStoreDocID()+")), " +
										"(SELECT action_id from store_document where id="+storeDocDetailList.get(i).getStoreDocID()+")) ";
								Integer productInstanceGroupID = dataBaseUtils.getNextValID("product_instance_group").getNextVal();
								MapSqlParameterSource params = new MapSqlParameterSource();
								params.addValue("id", productInstanceGroupID);
								namedParameterJdbcTemplate.update(insertPIGroup, params);

								if(storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getProductInstanceID()==null)
								{
									String insertPI = "INSERT INTO product_instance (id, product_type_id, code, note, date_produce, product_store_id, date_guarantee)"+
											"VALUES(:id,:productTypeID,:name,'',(select current_timestamp),:productStoreID,CAST('1899-12-30' as timestamp))";
									storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).setProductInstanceID(dataBaseUtils.getNextValID("product_instance").getNextVal());
									params.addValue("id", storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getProductInstanceID(),Types.INTEGER);
									params.addValue("productTypeID", storeDocDetailList.get(i).getPosition().get(j).getProductTypeID(),Types.INTEGER);
									params.addValue("name", storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getSerialNr(),Types.VARCHAR);
									params.addValue("productStoreID", storeDocDetailList.get(i).getPosition().get(j).getProductStoreID(),Types.INTEGER);
									productInstanceListID.add(k,storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getProductInstanceID());
									namedParameterJdbcTemplate.update(insertPI, params);
									executedInstances.add(storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getProductInstanceID());
								}
								else
								{
									productInstanceListID.add(k,0);
								}
								String query = "INSERT INTO product_instance_history(id, product_instance_id, product_instance_group_id /replace/,quantity, product_store_id) values(:id,:productInstanceID,:productInstanceGroupID  /replace2/,:quantity,:productStoreID)";
								if(storeDocDetailList.get(i).getPosition().get(j).getNetPrice()!=null)
								{
									query=query.replace("/replace/",",net_price");
									query=query.replace("/replace2/",",:netPrice");
									params.addValue("netPrice", storeDocDetailList.get(i).getPosition().get(j).getNetPrice().multiply(new BigDecimal(storeDocumentDirect.get(storeDocDetailList.get(i).getStoreDocType()))));
								}
								else
								{
									query=query.replace("/replace/",",net_price");
									query=query.replace("/replace2/",",(SELECT CASE (SELECT cost_method from meta_setting order by id limit 1)"+
											" WHEN 0 THEN product_quantity.mean_avco"+
											" WHEN 1 THEN product_quantity.mean_fifo"+
											" WHEN 2 THEN product_quantity.mean_lifo"+
											" ELSE null END from product_quantity WHERE product_quantity_group_id="+storeDocDetailList.get(i).getStoreDocID()+" AND product_type_id="+storeDocDetailList.get(i).getPosition().get(j).getProductTypeID()+")");
								}
								params.addValue("id", dataBaseUtils.getNextValID("product_instance_history").getNextVal());
								params.addValue("productInstanceID", storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getProductInstanceID());
								params.addValue("productInstanceGroupID", productInstanceGroupID);
								params.addValue("quantity", storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getQuantity().multiply(new BigDecimal(storeDocumentDirect.get(storeDocDetailList.get(i).getStoreDocType()))).multiply(new BigDecimal(-1)));
								params.addValue("productStoreID", storeDocDetailList.get(i).getPosition().get(j).getProductStoreID());
								namedParameterJdbcTemplate.update(query, params);
								executedInstances.add(storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getProductInstanceID());
								if(productInstanceListID!=null&&!productInstanceListID.isEmpty()&&productInstanceListID.get(k)!=null&&productInstanceListID.get(k)!=0)
								{
									ActionDetailDomain action2 = new ActionDetailDomain();
									ActionTypeDictDomainLocal type2 = new ActionTypeDictDomainLocal();
									query = "SELECT Min(id) as intval FROM action_type WHERE status = 48";
									try {
										type2.setActionTypeID((Integer)jdbcTemplate.queryForObject(query, Integer.class));
									}catch (org.springframework.dao.DataAccessException ex) {

									}
									CompanyDictDomain company2 = new CompanyDictDomain();
									action2.setType(type2);
									action2.setCompany(company2);
									action2.setActionID(-1);
									List<ReturnDBSaveDomain> returnActionTemp2 = new ArrayList<ReturnDBSaveDomain>(); 
									returnActionTemp2 = actionDetailDB.save(action2);
									Integer returnActionTempID2 = null;
									for(int z = 0;z < returnActionTemp2.size();z ++)
									{
										if(returnActionTemp2.get(z).object.equals("ActionDetail"))
										{
											returnActionTempID2 = returnActionTemp2.get(z).recordIDAfterSave;
										}
									}

									query = "INSERT INTO product_instance_group VALUES(:id,:actionID,null)";
									productInstanceGroupID = dataBaseUtils.getNextValID("product_instance_group").getNextVal();
									params = new MapSqlParameterSource();
									params.addValue("id", productInstanceGroupID);
									params.addValue("actionID", returnActionTempID2);
									namedParameterJdbcTemplate.update(query, params);
									query = "INSERT INTO product_instance_history (id, product_instance_id, product_instance_group_id, net_price, quantity) "+
											"VALUES(:id,:productInstanceID,:productInstanceGroupID, 0, 0)";
									params.addValue("id", dataBaseUtils.getNextValID("product_instance_history").getNextVal());
									params.addValue("productInstanceID", storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getProductInstanceID());
									params.addValue("productInstanceGroupID", productInstanceGroupID);
									namedParameterJdbcTemplate.update(query, params);
								}
							}
						}
					}
					else
					{
						// A position sent without its instance list but with an id keeps all its
						// instances: every instance of that product type linked to the document is
						// marked as kept. If the query fails, none of them is marked.
						if(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID() != null)
						{
							String query = "SELECT product_instance.id as intval FROM product_instance LEFT JOIN product_instance_history "+
									"ON product_instance_history.product_instance_id=product_instance.id LEFT JOIN product_instance_group "+
									"on product_instance_group.id=product_instance_history.product_instance_group_id "+
									"LEFT JOIN store_document on store_document.action_id=product_instance_group.dependence_id "+
									" WHERE store_document.id="+storeDocDetailList.get(i).getStoreDocID()+" and product_instance.product_type_id="+storeDocDetailList.get(i).getPosition().get(j).getProductTypeID();
							List<IntDomain> instances;
							try {
								instances = dataBaseUtils.getIntDomain(query);
								for(int z = 0;z < instances.size();z ++)
								{
									executedInstances.add(instances.get(z).getIntVal());
								}
							}catch (org.springframework.dao.DataAccessException ex) {
								String q = "";
							}
						}
					}
				}

				String listIDs = dataBaseUtils.ListIntToStringDB(executedInstances);
				// This selects the groups under the document's action that hold history for
				// instances not marked as kept.
				String query = "SELECT product_instance_group.id as intval FROM product_instance_group,product_instance_history "+
						"WHERE dependence_id IN (SELECT action_id as intval from store_document  where store_document.id IN ("+storeDocDetailList.get(i).getStoreDocID()+")) "+
						"AND product_instance_history.product_instance_group_id=product_instance_group.id "+
						"AND product_instance_history.product_instance_id NOT IN ("+listIDs+")";
				List<IntDomain> pigIDs = dataBaseUtils.getIntDomain(query);

				List<Integer> pigListIDs = new ArrayList<Integer>();
				for(int x = 0;x < pigIDs.size();x ++)
				{
					pigListIDs.add(pigIDs.get(x).getIntVal());
				}

				String pigStringIDs = dataBaseUtils.ListIntToStringDB(pigListIDs);

				// History rows point at their groups through product_instance_group_id, so they
				// are removed before the groups.
				query = "DELETE FROM product_instance_history WHERE product_instance_history.product_instance_group_id IN ("+pigStringIDs+") "+
						"AND product_instance_id NOT IN ("+listIDs+")";
				jdbcTemplate.update(query);
				query = "DELETE FROM product_instance_group where ID IN ("+pigStringIDs+")";
				jdbcTemplate.update(query);
			}
		}

		for(int i = 0;i < storeDocDetailList.size();i ++)
		{
			if(storeDocDetailList.get(i).getRecordState() == RecordState.rsInsert) 
			{
				// This runs after all documents are written. document_nr replaces the placeholder
				// with get_no for the type's counter and date_in. A follow-on document also gets
				// order_nr set again to the previous document's number.
				String updateSQL = "";
				MapSqlParameterSource paramsNr = new MapSqlParameterSource();
				paramsNr.addValue("dateIn", String.valueOf(storeDocDetailList.get(i).dateIn()));
				paramsNr.addValue("id", storeDocDetailList.get(i).getStoreDocID());
				if(storeDocDetailList.get(i).getPreviousMMID()!=null)
				{
					String inta=(String)jdbcTemplate.queryForObject("SELECT document_nr from store_document where id=?",String.class,storeDocDetailList.get(i).getPreviousMMID());
					updateSQL = "UPDATE store_document SET document_nr=(SELECT get_no((SELECT doc_counter.id from doc_counter where doc_type="+docCounter.get(storeDocDetailList.get(i).getStoreDocType())+" LIMIT 1), CAST(:dateIn AS date),'')), "+
							"order_nr=:orderNr "+
							"WHERE id=:id";
					paramsNr.addValue("orderNr", inta);
				}
				else
					updateSQL = "UPDATE store_document SET document_nr=(SELECT get_no((SELECT doc_counter.id from doc_counter where doc_type="+docCounter.get(storeDocDetailList.get(i).getStoreDocType())+" LIMIT 1), CAST(:dateIn AS date),'')) "+
							"WHERE id=:id";
				namedParameterJdbcTemplate.update(updateSQL, paramsNr);
			}
		}

		List<Integer> storeDocListID = new ArrayList<Integer>();
		for(int i = 0;i < storeDocDetailList.size();i ++)
		{
			storeDocListID.add(storeDocDetailList.get(i).getStoreDocID());
		}
		String storeDocIDs = dataBaseUtils.ListIntToStringDB(storeDocListID);
		// store_doc_to_location_doc is called for every document in the batch, whatever its record
		// state.
		String query = "select store_doc_to_location_doc(id) from store_document where id IN ("+storeDocIDs+")";
		jdbcTemplate.execute(query);

		return returnDBSaveList;
	}

}
