/*
 * Stores and loads stock reservation documents, each a product_quantity_group header row with
 * product_quantity position rows and links to related actions through order_group_id and
 * dependence_action_id. save runs verifyIntegrity first, which assigns record states and new
 * sequence IDs, fills in the author, the date, the company and the store and product IDs it looks
 * up, and collects errors; any error stops the save before the first write. Reads select headers
 * with queryTemplate, then LoadStoreDocReservationDetail fetches positions and associated
 * documents for all returned IDs in two queries and attaches them by group ID. Delivery quantities
 * are multiplied by the detail's sign flag both when written and when read back. save and
 * deleteByID report what happened as ReturnDBSaveDomain entries, mapping client IDs to stored IDs
 * or naming removed IDs.
 */
package com.zenreno.granum.object.storedocreservation.database;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.NextValIDDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.object.dict.CompanyDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDomain;
import com.zenreno.granum.object.storedoc.database.StoreDocDetailDomain;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Spring repository bean whose collaborators are injected into fields after construction, so the
 * constructor can only set up plain state such as orderByField and must not touch the injected
 * templates or utilities.
 */
@Repository
public class StoreDocReservationDetailDB implements  IObjectDataBase<StoreDocReservationDetailDomain>{

	/**
	 * Supplies the logged-in worker; verifyIntegrity copies its ID, login and names into the
	 * author of every detail passed to save, replacing whatever author the caller sent.
	 */
	@Autowired
	private CurrentWorkerService currentWorker;

	/**
	 * Runs plain SQL, used for the lookups, the statements built by string concatenation and the
	 * position and header deletes.
	 */
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	/**
	 * Runs the inserts and updates that use :name placeholders; each placeholder in a statement
	 * needs a bound value in its MapSqlParameterSource, which is why save binds orderGroupID and
	 * dependenceActionID on every insert path.
	 */
	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	/**
	 * Provides sequence values, the comma-joined form of ID lists, date conversion for timestamp
	 * parameters and single-integer query results used throughout this class.
	 */
	@Autowired
	private DataBaseUtils dataBaseUtils;

	/**
	 * Maps the public sort keys accepted by the read methods to SQL columns; a key missing from
	 * this map makes them throw, so only the column listed here can reach an ORDER BY clause.
	 */
	@SuppressWarnings("unused")
	private HashMap<String, String> orderByField=new HashMap<String, String>();

	/**
	 * Registers the single sort key, storeDocReservationID, which orders by the group's id column.
	 */
	public StoreDocReservationDetailDB() {
		this.orderByField=new HashMap<String, String>();
		this.orderByField.put("storeDocReservationID", "product_quantity_group.id");
	}
	
	/**
	 * Header select shared by every read method; the LEFT JOIN keeps groups that have no matching
	 * worker row, and callers append their own WHERE, ORDER BY and LIMIT text after the final
	 * join.
	 */
	private String queryTemplate="SELECT product_quantity_group.id AS id "
			+ ",product_quantity_group.date_op AS dateIn "
			+ ",worker2.id AS workerID "
			+ ",worker2.LOGIN AS LOGIN "
			+ ",worker2.NAME AS firstName "
			+ ",worker2.last_name AS lastName "
			+ ",worker2.status AS workerStatus "
			+ "FROM product_quantity_group "
			+ "LEFT JOIN worker AS worker2 ON worker2.id = product_quantity_group.worker_id ";
	
	/**
	 * Position select; the /where pqg.id in/ token is replaced in getByReservationID with a filter
	 * on product_quantity_group_id. net_price picks the mean_avco, mean_fifo or mean_lifo column
	 * according to cost_method 0, 1 or 2 of the lowest-id meta_setting row and is null for any
	 * other value.
	 */
	private String queryPositions = "SELECT product_quantity.id as storeDocReservationPositionID"
			+ ",product_quantity.product_type_id as productTypeID "
			+ ",product_type.barcode as productTypeCode "
			+ ",product_quantity.product_store_id as productStoreID "
			+ ",product_store.name as productStoreName "
			+ ",cast(product_quantity.delivery as numeric) as delivery "
			+ " ,product_quantity.order_position_id as orderPositionID "
			+ " ,product_quantity.product_quantity_group_id as productQuantityGroupId "
			+ ",product_type.instance "
			+ ",(SELECT CASE (SELECT cost_method from meta_setting order by id limit 1) " 
			+ "WHEN 0 THEN cast(product_quantity.mean_avco as numeric) "
			+ "WHEN 1 THEN cast(product_quantity.mean_fifo as numeric) "
			+ "WHEN 2 THEN cast(product_quantity.mean_lifo as numeric) "
			+ "ELSE null "
			+ "END) as net_price "
			+ ",cast(product_quantity.operation_value as numeric) as net_value "
			+ "FROM product_quantity "
			+ "LEFT JOIN product_type on product_type.id=product_quantity.product_type_id "
			+ "LEFT JOIN product_store on product_store.id=product_quantity.product_store_id "
			+ "/where pqg.id in/ "
			+ " ORDER BY product_quantity.id ";
	
	/**
	 * Five UNION branches, each linking an action to a group ID in a different way: a
	 * store_document sharing the group's id, the group's order_group_id, the group's
	 * dependence_action_id, a store_document whose store_document_id is requested, and a child
	 * store_document pointing at a parent's action. Every /id in/ token is replaced by the same ID
	 * list; UNION drops duplicate rows, and because each WHERE filters on a left-joined column,
	 * branches without a match contribute nothing.
	 */
	private String queryDocs = "SELECT "
			+ "	action.id as actionID ,action.action_type_id as actionTypeID "
			+ ",action_type.NAME as actionTypeName ,action_type.STATUS as actionTypeStatus "
			+ ",product_quantity_group.id as productQuantityGroupID "
			+ ",store_document.order_nr as doc_nr "
			+ "FROM action "
			+ "LEFT JOIN action_type ON action.action_type_id = action_type.id "
			+ "LEFT JOIN store_document ON store_document.action_id=action.id "
			+ "LEFT JOIN product_quantity_group ON store_document.id=product_quantity_group.id "
			+ "WHERE product_quantity_group.id /id in/ "
			+ "UNION "
			+ "SELECT action.id as actionID ,action.action_type_id as actionTypeID "
			+ ",action_type.NAME as actionTypeName ,action_type.STATUS as actionTypeStatus "
			+ ",product_quantity_group.id as productQuantityGroupID "
			+ ",order_group.nr_order as doc_nr "
			+ "FROM action "
			+ "LEFT JOIN action_type ON action.action_type_id = action_type.id "
			+ "LEFT JOIN product_quantity_group ON action.id = product_quantity_group.order_group_id "
			+ "LEFT JOIN order_group ON product_quantity_group.order_group_id=order_group.id "
			+ "WHERE product_quantity_group.id /id in/ "
			+ "UNION "
			+ "SELECT action.id as actionID ,action.action_type_id as actionTypeID "
			+ ",action_type.NAME as actionTypeName ,action_type.STATUS as actionTypeStatus "
			+ ",product_quantity_group.id as productQuantityGroupID "
			+ ",order_group.nr_order as doc_nr "
			+ "FROM action "
			+ "LEFT JOIN action_type ON action.action_type_id = action_type.id "
			+ "LEFT JOIN product_quantity_group ON product_quantity_group.dependence_action_id = action.id "
			+ "LEFT JOIN order_group ON action.id=order_group.id "
			+ " WHERE product_quantity_group.id /id in/ "
			+ "UNION "
			+ "SELECT action.id as actionID ,action.action_type_id as actionTypeID "
			+ ",action_type.NAME as actionTypeName ,action_type.STATUS as actionTypeStatus "
			+ ",store_document.store_document_id as productQuantityGroupID "
			+ ",store_document.document_nr as doc_nr "
			+ "FROM action "
			+ "LEFT JOIN action_type ON action.action_type_id = action_type.id "
			+ "LEFT JOIN store_document ON store_document.action_id=action.id "
			+ "LEFT JOIN product_quantity_group ON store_document.id=product_quantity_group.id "
			+ "where store_document.store_document_id /id in/ "
			+ "UNION "
			+ "SELECT action.id as actionID ,action.action_type_id as actionTypeID "
			+ ",action_type.NAME as actionTypeName ,action_type.STATUS as actionTypeStatus "
			+ ",store_document2.id as productQuantityGroupID "
			+ ",store_document.document_nr as doc_nr "
			+ "FROM action "
			+ "LEFT JOIN action_type ON action.action_type_id = action_type.id "
			+ "LEFT JOIN store_document ON store_document.action_id=action.id "
			+ "LEFT JOIN product_quantity_group ON store_document.id=product_quantity_group.id "
			+ "LEFT JOIN store_document as store_document2 on store_document.id=store_document2.store_document_id "
			+ "where store_document2.id /id in/ ";
	
	
/**
 * Instance select with each instance's history quantity, tied to a store document through the
 * instance group's dependence_id matching store_document.action_id; LoadInstances appends its own
 * WHERE on store_document.id.
 */
@SuppressWarnings("unused")
private String queryInstances = "SELECT product_instance.id"
		+ ", product_instance.code"
		+ ", product_instance.product_type_id"
		+ ", product_instance.product_store_id"
		+ ", cast(product_instance_history.quantity as numeric) as quantity"
		+ ", product_instance_group.id as product_instance_group_id"
		+ ", store_document.id as store_document_id "
		+ "FROM product_instance "
		+ "LEFT JOIN product_instance_history ON product_instance_history.product_instance_id=product_instance.id "
		+ "LEFT JOIN product_instance_group on product_instance_group.id=product_instance_history.product_instance_group_id "
		+ "LEFT JOIN store_document on store_document.action_id=product_instance_group.dependence_id ";

	/**
	 * Turns one queryTemplate row into a header without positions or documents; those are attached
	 * afterwards by LoadStoreDocReservationDetail.
	 */
	private class StoreDocReservationRowMapper implements RowMapper<StoreDocReservationDetailDomain> {

		@Override
		public StoreDocReservationDetailDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {

			StoreDocReservationDetailDomain storeDocReservationDetail = new StoreDocReservationDetailDomain();
			storeDocReservationDetail.setStoreDocReservationID(rs.getInt("id"));
			storeDocReservationDetail.setDateIn(rs.getTimestamp("dateIn"));
			// Worker columns come from a LEFT JOIN, so a group with no matching worker gives an
			// author with ID and status 0 (getInt returns 0 for SQL NULL) and null login and
			// names.
			WorkerDictDomain author= new WorkerDictDomain(rs.getInt("workerID"),rs.getString("LOGIN"),rs.getString("firstName"),rs.getString("lastName"),rs.getInt("workerStatus"));
			storeDocReservationDetail.setAuthor(author);
			
			return storeDocReservationDetail;

		}

	}
	
	/**
	 * Turns one queryPositions row into a position; getInt maps NULL IDs such as a missing product
	 * store to 0, apart from the order position handled below.
	 */
	private class StoreDocReservationPositionRowMapper implements RowMapper<StoreDocReservationPositionDomainLocal> {

		@Override
		public StoreDocReservationPositionDomainLocal mapRow(ResultSet rs, int rowNumber) throws SQLException {

			StoreDocReservationPositionDomainLocal storeDocReservationPosition = new StoreDocReservationPositionDomainLocal();
			storeDocReservationPosition.setStoreDocReservationPositionID(rs.getInt("storeDocReservationPositionID"));
			storeDocReservationPosition.setProductTypeID(rs.getInt("productTypeID"));
			storeDocReservationPosition.setProductTypeCode(rs.getString("productTypeCode"));
			storeDocReservationPosition.setProductStoreID(rs.getInt("productStoreID"));
			storeDocReservationPosition.setProductStoreName(rs.getString("productStoreName"));
			// Delivery keeps the sign it has in the database; LoadStoreDocReservationDetail
			// multiplies it by the header's sign flag once all rows are attached.
			storeDocReservationPosition.setDelivery(rs.getBigDecimal("delivery"));
			storeDocReservationPosition.setOrderSalePositionID(rs.getInt("orderPositionID"));
			// wasNull must be read right after getInt of the same column, because getInt returns 0
			// for NULL; this keeps a missing order position as null rather than ID 0.
			if(rs.wasNull()){
				storeDocReservationPosition.setOrderSalePositionID(null);
			}
			// The group ID is the key LoadStoreDocReservationDetail uses to assign this position
			// to its header.
			storeDocReservationPosition.setProductQuantityGroupID(rs.getInt("productQuantityGroupID"));
			storeDocReservationPosition.setIsInstance(rs.getInt("instance"));
			storeDocReservationPosition.setNetPrice(rs.getBigDecimal("net_price"));
			storeDocReservationPosition.setNetValue(rs.getBigDecimal("net_value"));

			return storeDocReservationPosition;

		}

	}
	
	/**
	 * Turns one queryDocs row into an associated document; productQuantityGroupID is the requested
	 * ID that the UNION branch matched on, used later to attach the document to its header.
	 */
	private class AssociatedDocDomainRowMapper implements RowMapper<AssociatedDocDomainLocal> {

		@Override
		public AssociatedDocDomainLocal mapRow(ResultSet rs, int rowNumber) throws SQLException {

			AssociatedDocDomainLocal associatedDocDomain = new AssociatedDocDomainLocal();
			associatedDocDomain.setActionID(rs.getInt("actionID"));
			associatedDocDomain.setActionTypeID(rs.getInt("actionTypeID"));
			associatedDocDomain.setActionTypeName(rs.getString("actionTypeName"));
			associatedDocDomain.setActionTypeStatus(rs.getInt("actionTypeStatus"));
			associatedDocDomain.setProductQuantityGroupID(rs.getInt("productQuantityGroupID"));
			associatedDocDomain.setDocNr(rs.getString("doc_nr"));
			// wasNull refers to doc_nr because it was the last column read; the short-circuit
			// skips equals when the string is null, and an empty number is also stored as null.
			if(rs.wasNull() || rs.getString("doc_nr").equals("") ){
				associatedDocDomain.setDocNr(null);
			}

			return associatedDocDomain;

		}

	}
	
	/**
	 * Turns one queryInstances row into an instance for LoadInstances; the
	 * product_instance_group_id column is selected but not read here.
	 */
	@SuppressWarnings("unused")
	private class ProductInstanceRowMapper implements RowMapper<StoreDocInstanceDomainLocal> {

	    @Override
	    public StoreDocInstanceDomainLocal mapRow(ResultSet rs, int rowNum) 
	    		throws SQLException {

	    	StoreDocInstanceDomainLocal instance = new StoreDocInstanceDomainLocal();
	    	instance.setProductInstanceID(rs.getInt("id"));
	    	instance.setSerialNr(rs.getString("code"));
	    	instance.setProductTypeID(rs.getInt("product_type_id"));
	    	instance.setProductStoreID(rs.getInt("product_store_id"));
	    	instance.setQuantity(rs.getBigDecimal("quantity"));
	    	instance.setStoreDocumentID(rs.getInt("store_document_id"));


	        return instance;   
	    } 
	}
	
	/**
	 * Wraps a single detail in a one-element list so validation and writing follow the same path
	 * as the list form.
	 */
	@Override
	public List<ReturnDBSaveDomain> save(StoreDocReservationDetailDomain storeDocReservationDetail) {
		
		List<StoreDocReservationDetailDomain> storeDocReservationDetailList= new ArrayList<StoreDocReservationDetailDomain>();
		storeDocReservationDetailList.add(storeDocReservationDetail);
		List<ReturnDBSaveDomain> returnDBSaveList = null;
		
		returnDBSaveList = save(storeDocReservationDetailList);
		
		return returnDBSaveList;
	}

	/**
	 * Writes each detail as an insert or an update according to the record state verifyIntegrity
	 * assigns, then writes or removes its positions. executedPositionID is shared by every detail
	 * in the list and is never cleared, so it accumulates the IDs saved for earlier details as
	 * well; each delete below is still limited to one group ID.
	 */
	@Override
	public List<ReturnDBSaveDomain> save(List<StoreDocReservationDetailDomain> storeDocReservationDetailList) {
		
		List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<ReturnDBSaveDomain>();
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		List<Integer> executedPositionID= new ArrayList<Integer>();
		
		// Validation runs before any database write, but it already has side effects: it sets
		// record states, draws sequence IDs and fills authors, dates, companies and looked-up IDs
		// on the caller's objects.
		returnDBIntegrityList.addAll(verifyIntegrity(storeDocReservationDetailList));
		if(!returnDBIntegrityList.isEmpty()){
			// Any collected integrity error aborts the whole list, so no detail is written when
			// one of them fails; the message carries the list's toString.
			throw new BadRequestException("Objekt jest błędny nie przeszedł weryfikacji. "+returnDBIntegrityList.toString());
		}
		
		
		for(int i=0;i<storeDocReservationDetailList.size();i++){
			ReturnDBSaveDomain returnDBSave= new ReturnDBSaveDomain();
			returnDBSave.object="StoreDocReservationDetail";
			// rsInsert is set by verifyIntegrity only for details that arrived with a negative ID;
			// every other state, including rsUnknown left for ID 0, takes the update branch.
			if(storeDocReservationDetailList.get(i).getRecordState()==DomainBase.RecordState.rsInsert){
				
				// OldRecID holds the client's negative ID while getStoreDocReservationID already
				// holds the new sequence value, so the entry maps the temporary ID to the stored
				// one.
				returnDBSave.recordIDBeforeSave=storeDocReservationDetailList.get(i).getOldRecID();
					
				String insertQuery="INSERT INTO product_quantity_group "
						+ "(id"  
						+ ", date_op, order_group_id, dependence_action_id, worker_id)"
						+ "VALUES "
						+ "(:id"
						+ ", :dateIn"
						+ ", :orderGroupID"
						+ ", :dependenceActionID"
						+ ", :author"
						+ ")";

				MapSqlParameterSource params = new MapSqlParameterSource();
				
				params.addValue("id", storeDocReservationDetailList.get(i).getStoreDocReservationID());
				params.addValue("dateIn", dataBaseUtils.DateFormatDB( storeDocReservationDetailList.get(i).dateIn()), java.sql.Types.TIMESTAMP);
				// The author is the current worker set by verifyIntegrity, not the author the
				// caller supplied.
				params.addValue("author", storeDocReservationDetailList.get(i).getAuthor().getWorkerID());
				
				// Each associated document overwrites the bound values, so the last matching
				// document decides. With documents of status 25 then status 7, the first binds
				// dependenceActionID to its action and the second, reaching the flag block,
				// rebinds it to null.
				if(storeDocReservationDetailList.get(i).getAssociatedDoc()!=null && !storeDocReservationDetailList.get(i).getAssociatedDoc().isEmpty()){
					
					for(int j=0;j<storeDocReservationDetailList.get(i).getAssociatedDoc().size();j++){
						Boolean flag = true;
						// Status 2 documents fill orderGroupID, or dependenceActionID when
						// getOrderSaleIDDependent is false; a null dependency flag is treated like
						// true.
						if(storeDocReservationDetailList.get(i).getAssociatedDoc().get(j).getActionTypeStatus()==2){
							if(storeDocReservationDetailList.get(i).getOrderSaleIDDependent()!=null){
								if(storeDocReservationDetailList.get(i).getOrderSaleIDDependent()){
									params.addValue("orderGroupID", storeDocReservationDetailList.get(i).getAssociatedDoc().get(j).getActionID());
									params.addValue("dependenceActionID", null);
								}
								else if(storeDocReservationDetailList.get(i).getOrderSaleIDDependent()==false){
									params.addValue("dependenceActionID", storeDocReservationDetailList.get(i).getAssociatedDoc().get(j).getActionID());
									params.addValue("orderGroupID", null);
									// Clearing the flag keeps the status 25 check below from
									// overwriting the dependenceActionID just bound for this
									// document.
									flag=false;
								}
							}
							else {
								params.addValue("orderGroupID", storeDocReservationDetailList.get(i).getAssociatedDoc().get(j).getActionID());
								params.addValue("dependenceActionID", null);
							}					
						}
						else if(!params.hasValue("orderGroupID")){
							params.addValue("orderGroupID", null);
						}
						// When the flag is set, dependenceActionID is bound for every document, to
						// the action for status 25 and to null otherwise, so both placeholders
						// always have a value when the insert runs.
						if(flag==true){
							if(storeDocReservationDetailList.get(i).getAssociatedDoc().get(j).getActionTypeStatus()==25){
								params.addValue("dependenceActionID", storeDocReservationDetailList.get(i).getAssociatedDoc().get(j).getActionID());
							}
							else{
								params.addValue("dependenceActionID", null);
							}
						}
					}
				}
				else {
					// With no documents, both link columns are bound to null so the named insert
					// has a value for each placeholder.
					params.addValue("orderGroupID", null);
					params.addValue("dependenceActionID", null);
				}
					
				// The header row is inserted before its positions, which reference it through
				// product_quantity_group_id.
				namedParameterJdbcTemplate.update(insertQuery,params);
				// A null position list inserts no positions; the insert branch never deletes rows.
				if(storeDocReservationDetailList.get(i).getPosition() != null){
				
					for(int j=0;j<storeDocReservationDetailList.get(i).getPosition().size();j++){
						
						
						ReturnDBSaveDomain returnDBSavePos= new ReturnDBSaveDomain();
						returnDBSavePos.object="StoreDocReservationPosition";
						returnDBSavePos.recordIDBeforeSave=storeDocReservationDetailList.get(i).getPosition().get(j).getStoreDocReservationPositionID();
							
						// The template has two tokens: /replace/ in the values for the net price
						// and the bare word replace after currency_id for closing the column list.
						// The /replace/ token is substituted first, otherwise the later
						// replace("replace", ...) would hit it as well.
						String insertPos="INSERT INTO product_quantity"
								+ " (id"  
								+ ", date_op,product_type_id, company_id, vat_id, status, net_price"
								+ ", delivery, product_quantity_group_id,product_store_id"
								+ ", currency_id replace"
								+ "VALUES "
								+ "(:id"
								+ ",:dateIn"
								+ ",:productTypeID"
								+ ",:companyID"
								+ ",(SELECT vat_id FROM product_type WHERE product_type.id=:productTypeID)"
								+ ",:status"
								+ ",/replace/"
								+ ",:delivery"
								+ ",:productQuantityGroupID"
								+ ",:productStoreID"
								+ ",(SELECT currency.id FROM currency WHERE status=1) ";
					
							MapSqlParameterSource paramsPos = new MapSqlParameterSource();
							
							// The client's negative position ID, already kept in
							// recordIDBeforeSave, is replaced by a new product_quantity sequence
							// value, which is both the row id and the recordIDAfterSave.
							NextValIDDomain nextValPosID =  dataBaseUtils.getNextValID("product_quantity");
							storeDocReservationDetailList.get(i).getPosition().get(j).setStoreDocReservationPositionID(nextValPosID.getNextVal());
										
							paramsPos.addValue("id", storeDocReservationDetailList.get(i).getPosition().get(j).getStoreDocReservationPositionID());
							paramsPos.addValue("dateIn", dataBaseUtils.DateFormatDB( storeDocReservationDetailList.get(i).dateIn()), java.sql.Types.TIMESTAMP);
							paramsPos.addValue("productTypeID", storeDocReservationDetailList.get(i).getPosition().get(j).getProductTypeID());
							// verifyCompany gives every inserted detail a company object with a
							// resolved ID, so getCompany() is not null here.
							paramsPos.addValue("companyID",storeDocReservationDetailList.get(i).getCompany().getCompanyID());
							paramsPos.addValue("status", new Integer(1), java.sql.Types.INTEGER);
							// Delivery is stored multiplied by the header's sign flag; with a flag
							// of -1, an entered quantity of 5 is written as -5, and reading
							// multiplies by the flag again to show 5.
							paramsPos.addValue("delivery", storeDocReservationDetailList.get(i).getPosition().get(j).getDelivery().multiply(new BigDecimal(storeDocReservationDetailList.get(i).getSignFlag())), java.sql.Types.DECIMAL);
							paramsPos.addValue("productQuantityGroupID", storeDocReservationDetailList.get(i).getStoreDocReservationID());
							paramsPos.addValue("productStoreID", storeDocReservationDetailList.get(i).getPosition().get(j).getProductStoreID());
							
							// The net price comes from the position, or else from the source
							// document's cost column, or is 0.
							if(storeDocReservationDetailList.get(i).getPosition().get(j).getNetPrice()!=null){
								paramsPos.addValue("netPrice", storeDocReservationDetailList.get(i).getPosition().get(j).getNetPrice());
								insertPos = insertPos.replaceAll("/replace/", ":netPrice");
							}
							else if(storeDocReservationDetailList.get(i).getClass().equals(StoreDocDetailDomain.class) && ((StoreDocDetailDomain) storeDocReservationDetailList.get(i)).getPreviousMMID()!=null){
								// The price subquery reads the mean cost column chosen by
								// cost_method from the product_quantity row of the same product
								// type in the group named by getPreviousMMID; the two IDs are
								// concatenated into the SQL text.
								insertPos = insertPos.replaceAll("/replace/", "(SELECT CASE (SELECT cost_method from meta_setting order by id limit 1) WHEN 0 THEN product_quantity.mean_avco WHEN 1 THEN product_quantity.mean_fifo WHEN 2 THEN product_quantity.mean_lifo ELSE null END from product_quantity WHERE product_type_id="+storeDocReservationDetailList.get(i).getPosition().get(j).getProductTypeID()+" AND product_quantity_group_id="+((StoreDocDetailDomain) storeDocReservationDetailList.get(i)).getPreviousMMID()+")");
							}
							else{
								paramsPos.addValue("netPrice", 0);
								insertPos = insertPos.replaceAll("/replace/", ":netPrice");
							}
							
									
							// The optional order position adds both a value and the
							// order_position_id column; the closing parenthesis is appended to the
							// values and the column list in either branch. For example, with an
							// order position, "currency_id replace" becomes "currency_id
							// ,order_position_id)".
							if(storeDocReservationDetailList.get(i).getPosition().get(j).getOrderSalePositionID()!=null){
								paramsPos.addValue("orderPositionID", storeDocReservationDetailList.get(i).getPosition().get(j).getOrderSalePositionID());
								insertPos +=", :orderPositionID)";
								 insertPos = insertPos.replace("replace", ",order_position_id)");
							}
							else{
								insertPos +=")";
								insertPos = insertPos.replace("replace", ")");
							}
							// Each position is inserted with its own statement before the next
							// sequence value is drawn.
							namedParameterJdbcTemplate.update(insertPos,paramsPos);
							returnDBSavePos.recordIDAfterSave=storeDocReservationDetailList.get(i).getPosition().get(j).getStoreDocReservationPositionID();
							returnDBSaveList.add(returnDBSavePos);
					}
				}
				// The header's entry is added after its position entries, so the list holds
				// positions first for each inserted detail.
				returnDBSave.recordIDAfterSave=storeDocReservationDetailList.get(i).getStoreDocReservationID();
				returnDBSaveList.add(returnDBSave);
			}
			else{
				// For updates, OldRecID equals the current ID, so before and after in the entry
				// match.
				returnDBSave.recordIDBeforeSave=storeDocReservationDetailList.get(i).getOldRecID();
				
				// date_op is always updated; the link columns are appended only when a document of
				// status 2 or 25 asks for them.
				String update="UPDATE product_quantity_group SET date_op=:dateIn ";
						
				MapSqlParameterSource params = new MapSqlParameterSource();
				params.addValue("dateIn", dataBaseUtils.DateFormatDB( storeDocReservationDetailList.get(i).dateIn()), java.sql.Types.TIMESTAMP);
				// Each column is appended to the SET list at most once. A later matching document
				// only replaces the bound value.
				if(storeDocReservationDetailList.get(i).getAssociatedDoc()!=null){
					
					for(int j=0; j<storeDocReservationDetailList.get(i).getAssociatedDoc().size();j++){
						
						// Same status rules as the insert branch, but without the flag: a status 2
						// document with getOrderSaleIDDependent false and a status 25 document
						// both write dependence_action_id, and the later one's value is bound.
						if(storeDocReservationDetailList.get(i).getAssociatedDoc().get(j).getActionTypeStatus()==2){
							if(storeDocReservationDetailList.get(i).getOrderSaleIDDependent()!=null){
								if(storeDocReservationDetailList.get(i).getOrderSaleIDDependent()){
									if(!update.contains(" ,order_group_id=")){update +=" ,order_group_id=:orderGroupID ";}
									params.addValue("orderGroupID", storeDocReservationDetailList.get(i).getAssociatedDoc().get(j).getActionID());
								}
								else{
									if(!update.contains(" ,dependence_action_id=")){update +=" ,dependence_action_id=:dependenceActionID ";}
									params.addValue("dependenceActionID", storeDocReservationDetailList.get(i).getAssociatedDoc().get(j).getActionID());
								}
							}
							else{
								if(!update.contains(" ,order_group_id=")){update +=" ,order_group_id=:orderGroupID ";}
								params.addValue("orderGroupID", storeDocReservationDetailList.get(i).getAssociatedDoc().get(j).getActionID());
							}
						}
						if(storeDocReservationDetailList.get(i).getAssociatedDoc().get(j).getActionTypeStatus()==25){
							if(!update.contains(" ,dependence_action_id=")){update +=" ,dependence_action_id=:dependenceActionID ";}
							params.addValue("dependenceActionID", storeDocReservationDetailList.get(i).getAssociatedDoc().get(j).getActionID());
						}
					}
				}
				
				// The WHERE is appended after all SET fragments, which are each preceded by their
				// own comma, so the column list stays valid in any combination.
				update +=" WHERE product_quantity_group.id=:id ";
					
				params.addValue("id", storeDocReservationDetailList.get(i).getStoreDocReservationID());
				namedParameterJdbcTemplate.update(update,params);
					
					// A null position list leaves the group's existing position rows untouched; a
					// non-null list, even an empty one, runs the removal step further down.
					if(storeDocReservationDetailList.get(i).getPosition() != null){
					for(int j=0;j<storeDocReservationDetailList.get(i).getPosition().size();j++){
						
						ReturnDBSaveDomain returnDBSavePos= new ReturnDBSaveDomain();
						returnDBSavePos.object="StoreDocReservationPosition";
						returnDBSavePos.recordIDBeforeSave=storeDocReservationDetailList.get(i).getPosition().get(j).getStoreDocReservationPositionID();
						
						// A positive position ID updates the existing product_quantity row. Zero,
						// negative or null goes to the insert branch with a new
						// sequence ID.
						if(storeDocReservationDetailList.get(i).getPosition().get(j).getStoreDocReservationPositionID()!=null && storeDocReservationDetailList.get(i).getPosition().get(j).getStoreDocReservationPositionID()>0){
							
							// The SET list is built from the fields that are not null; dot tracks
							// whether a fragment was already written, so a comma goes in front of
							// each later one.
							String updatePos="UPDATE product_quantity SET ";
							String where = " WHERE product_quantity.id=:id";
							
							Boolean dot=false;
							
							
							
							MapSqlParameterSource paramsPos = new MapSqlParameterSource();
							
							if(storeDocReservationDetailList.get(i).dateIn() !=null){
								updatePos += " date_op=:dateIn ";
								paramsPos.addValue("dateIn", dataBaseUtils.DateFormatDB( storeDocReservationDetailList.get(i).dateIn()), java.sql.Types.TIMESTAMP);
								dot=true;
							}
							
							// verifyCompany resolves a company for an updated detail that had
							// none, from its existing rows or the company with the lowest
							// meta_setting_id.
							if(storeDocReservationDetailList.get(i).getCompany().getCompanyID() !=null){
								if(dot==true){updatePos +=" , ";}
								updatePos += " company_id=:companyID ";
								paramsPos.addValue("companyID",storeDocReservationDetailList.get(i).getCompany().getCompanyID());
								dot=true;
							}
							
							if(storeDocReservationDetailList.get(i).getPosition().get(j).getDelivery() !=null){
								if(dot==true){updatePos +=" , ";}
								updatePos += " delivery=:delivery ";
								// Delivery is signed here as on insert, but bound as DOUBLE rather
								// than DECIMAL.
								paramsPos.addValue("delivery", storeDocReservationDetailList.get(i).getPosition().get(j).getDelivery().multiply(new BigDecimal(storeDocReservationDetailList.get(i).getSignFlag())), java.sql.Types.DOUBLE);
								dot=true;
							}
						
							if(storeDocReservationDetailList.get(i).getPosition().get(j).getProductStoreID() !=null){
								if(dot==true){updatePos +=" , ";}
								updatePos += " product_store_id=:productStoreID ";
								paramsPos.addValue("productStoreID",storeDocReservationDetailList.get(i).getPosition().get(j).getProductStoreID());
								dot=true;
							}
							if(storeDocReservationDetailList.get(i).getPosition().get(j).getOrderSalePositionID() !=null){
								if(dot==true){updatePos +=" , ";}
								updatePos += " order_position_id=:orderPositionID ";
								paramsPos.addValue("orderPositionID",storeDocReservationDetailList.get(i).getPosition().get(j).getOrderSalePositionID());
							}
							
							if(storeDocReservationDetailList.get(i).getPosition().get(j).getProductTypeID() !=null){
								if(dot==true){updatePos +=" , ";}
								updatePos += " product_type_id=:productTypeID ";
								paramsPos.addValue("productTypeID", storeDocReservationDetailList.get(i).getPosition().get(j).getProductTypeID());
							}
							
							if(storeDocReservationDetailList.get(i).getPosition().get(j).getNetPrice() !=null){
								if(dot==true){updatePos +=" , ";}
								updatePos += " net_price=:netPrice ";
								paramsPos.addValue("netPrice", storeDocReservationDetailList.get(i).getPosition().get(j).getNetPrice());
								dot=true;
							}
							
							
							// The branch is only entered with a positive position ID, so this
							// first test always selects getStoreDocReservationPositionID.
							if(storeDocReservationDetailList.get(i).getPosition().get(j).getStoreDocReservationPositionID()!=null){
								paramsPos.addValue("id", storeDocReservationDetailList.get(i).getPosition().get(j).getStoreDocReservationPositionID());
							}
							else if(storeDocReservationDetailList.get(i).getPosition().get(j).getStoreDocPositionID()!=null){
								paramsPos.addValue("id", storeDocReservationDetailList.get(i).getPosition().get(j).getStoreDocPositionID());
							}
							updatePos+=where;
							
							namedParameterJdbcTemplate.update(updatePos,paramsPos);
							
							// Records the ID as kept, so the removal step below keeps this row.
							executedPositionID.add(storeDocReservationDetailList.get(i).getPosition().get(j).getStoreDocReservationPositionID());
							
						}
						else {
							
							// New positions added to an existing header go through the same
							// template and token replacement as in the insert branch and get a new
							// sequence ID.
							String insertPos="INSERT INTO product_quantity"
									+ " (id"  
									+ ", date_op,product_type_id, company_id, vat_id, status,net_price"
									+ ",delivery, product_quantity_group_id,product_store_id"
									+ ", currency_id replace"
									+ "VALUES "
									+ "(:id"
									+ ",:dateIn"
									+ ",:productTypeID"
									+ ",:companyID"
									+ ",(SELECT vat_id FROM product_type WHERE product_type.id=:productTypeID)"
									+ ",:status"
									+ ",/replace/"
									+ ",:delivery"
									+ ",:productQuantityGroupID"
									+ ",:productStoreID"
									+ ",(SELECT currency.id FROM currency WHERE status=1)";
								
							MapSqlParameterSource paramsPos = new MapSqlParameterSource();

							NextValIDDomain nextValPosID =  dataBaseUtils.getNextValID("product_quantity");
							storeDocReservationDetailList.get(i).getPosition().get(j).setStoreDocReservationPositionID(nextValPosID.getNextVal());
							
							paramsPos.addValue("id", storeDocReservationDetailList.get(i).getPosition().get(j).getStoreDocReservationPositionID());
							paramsPos.addValue("dateIn", dataBaseUtils.DateFormatDB( storeDocReservationDetailList.get(i).dateIn()), java.sql.Types.TIMESTAMP);
							paramsPos.addValue("productTypeID", storeDocReservationDetailList.get(i).getPosition().get(j).getProductTypeID());
							paramsPos.addValue("companyID",storeDocReservationDetailList.get(i).getCompany().getCompanyID());
							paramsPos.addValue("status", new Integer(1));
							paramsPos.addValue("delivery", storeDocReservationDetailList.get(i).getPosition().get(j).getDelivery().multiply(new BigDecimal(storeDocReservationDetailList.get(i).getSignFlag())), java.sql.Types.DOUBLE);
							paramsPos.addValue("productQuantityGroupID", storeDocReservationDetailList.get(i).getStoreDocReservationID());
							paramsPos.addValue("productStoreID", storeDocReservationDetailList.get(i).getPosition().get(j).getProductStoreID());
							
							
							if(storeDocReservationDetailList.get(i).getPosition().get(j).getNetPrice()!=null){
								paramsPos.addValue("netPrice", storeDocReservationDetailList.get(i).getPosition().get(j).getNetPrice());
								insertPos = insertPos.replaceAll("/replace/", ":netPrice");
							}
							else if(storeDocReservationDetailList.get(i).getClass().equals(StoreDocDetailDomain.class) && ((StoreDocDetailDomain) storeDocReservationDetailList.get(i)).getPreviousMMID()!=null){
								insertPos = insertPos.replaceAll("/replace/", "(SELECT CASE (SELECT cost_method from meta_setting order by id limit 1) WHEN 0 THEN product_quantity.mean_avco WHEN 1 THEN product_quantity.mean_fifo WHEN 2 THEN product_quantity.mean_lifo ELSE null END from product_quantity WHERE product_type_id="+storeDocReservationDetailList.get(i).getPosition().get(j).getProductTypeID()+" AND product_quantity_group_id="+((StoreDocDetailDomain) storeDocReservationDetailList.get(i)).getPreviousMMID()+")");
							}
							else{
								paramsPos.addValue("netPrice", 0);
								insertPos = insertPos.replaceAll("/replace/", ":netPrice");
							}
							
							
							if(storeDocReservationDetailList.get(i).getPosition().get(j).getOrderSalePositionID()!=null){
								paramsPos.addValue("orderPositionID", storeDocReservationDetailList.get(i).getPosition().get(j).getOrderSalePositionID());
								insertPos +=", :orderPositionID)";
								insertPos = insertPos.replace("replace", ",order_position_id)");
							}
							else{
								insertPos +=")";
								insertPos = insertPos.replace("replace", ")");
							}
							namedParameterJdbcTemplate.update(insertPos,paramsPos);
							// Newly inserted positions are also recorded as kept, so the removal
							// step does not remove a row it has just written.
							executedPositionID.add(storeDocReservationDetailList.get(i).getPosition().get(j).getStoreDocReservationPositionID());
						}
						
						returnDBSavePos.recordIDAfterSave=storeDocReservationDetailList.get(i).getPosition().get(j).getStoreDocReservationPositionID();
						returnDBSaveList.add(returnDBSavePos);
					}
					}
					// Rows of this group whose IDs were not saved in this call are removed:
					// positions dropped by the caller disappear from the database.
					if(storeDocReservationDetailList.get(i).getPosition() != null){
				String executedPositionIDs=dataBaseUtils.ListIntToStringDB(executedPositionID);
				String query="SELECT id as intval "
						+ "FROM product_quantity "
						+ "WHERE product_quantity_group_id = " + storeDocReservationDetailList.get(i).getStoreDocReservationID()
						+ " AND id NOT IN ( " + executedPositionIDs+" )";
				// The IDs are read before the delete with the same condition, so the caller
				// receives one recordIDDelete entry for each removed row.
				List<IntDomain> listIDs = dataBaseUtils.getIntDomain(query);
				
				for(int j=0;j<listIDs.size();j++){
					ReturnDBSaveDomain storeDocPosDelete= new ReturnDBSaveDomain();
					storeDocPosDelete.object="StoreDocReservationPosition";
					storeDocPosDelete.recordIDDelete=listIDs.get(j).getIntVal();
					returnDBSaveList.add(storeDocPosDelete);
				}
				
				// Same group and NOT IN condition as the select above, run as a plain statement
				// with the IDs concatenated into the text.
				query = new String("DELETE FROM product_quantity "
						+ "WHERE product_quantity_group_id = " + storeDocReservationDetailList.get(i).getStoreDocReservationID()
						+ " AND id NOT IN ( " + executedPositionIDs+" )");
				jdbcTemplate.update(query);
					}
				// The header's own entry comes after its position and deletion entries.
				returnDBSave.recordIDAfterSave=storeDocReservationDetailList.get(i).getStoreDocReservationID();
				returnDBSaveList.add(returnDBSave);
			}
			
		}
		
		return returnDBSaveList;
	}

	/**
	 * Prepares the details for save and returns the problems it finds. A positive ID with an
	 * unknown state becomes an update, a negative one becomes an insert with a new sequence ID,
	 * and ID 0 keeps rsUnknown. The company, position and document checks run afterwards because
	 * they depend on the record state set here.
	 */
	@Override
	public List<ReturnDBIntegrityDomain> verifyIntegrity(List<StoreDocReservationDetailDomain> storeDocReservationDetailList) {
		
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();

		for(int i=0;i<storeDocReservationDetailList.size();i++){
			
			if(storeDocReservationDetailList.get(i).getStoreDocReservationID()>0 && storeDocReservationDetailList.get(i).getRecordState()==DomainBase.RecordState.rsUnknown){
				storeDocReservationDetailList.get(i).setRecordState(DomainBase.RecordState.rsUpdate);
				storeDocReservationDetailList.get(i).setOldRecID(storeDocReservationDetailList.get(i).getStoreDocReservationID());
			}
			// The negative client ID is kept as OldRecID before it is replaced, so save can report
			// the mapping from, say, -1 to the sequence value drawn here.
			if(storeDocReservationDetailList.get(i).getStoreDocReservationID()<0 && storeDocReservationDetailList.get(i).getRecordState()==DomainBase.RecordState.rsUnknown){
				storeDocReservationDetailList.get(i).setRecordState(DomainBase.RecordState.rsInsert);
				storeDocReservationDetailList.get(i).setOldRecID(storeDocReservationDetailList.get(i).getStoreDocReservationID());
				
				// The sequence value is drawn during validation, so it is consumed even when a
				// later check fails and save throws.
				NextValIDDomain nextValID =  dataBaseUtils.getNextValID("product_quantity_group");
				storeDocReservationDetailList.get(i).setStoreDocReservationID(nextValID.getNextVal());
			}
			
			// The author is rebuilt from the current worker for every detail, including updates;
			// its status field is not set here.
			WorkerDictDomain author= new WorkerDictDomain();
			author.setWorkerID(currentWorker.getWorkerID());
			author.setLogin(currentWorker.getLogin());
			author.setFirstName(currentWorker.getFirstName());
			author.setLastName(currentWorker.getLastName());
			storeDocReservationDetailList.get(i).setAuthor(author);
			
			// A missing date defaults to the current time, so every insert and update binds a
			// non-null date_op for the header.
			if(storeDocReservationDetailList.get(i).dateIn()==null){
				storeDocReservationDetailList.get(i).setDateIn(new Date());
			}
			
		}
		returnDBIntegrityList.addAll(verifyCompany(storeDocReservationDetailList));
		returnDBIntegrityList.addAll(verifyPositions(storeDocReservationDetailList));
		returnDBIntegrityList.addAll(verifyAssociatedDocs(storeDocReservationDetailList));
		
		
		return returnDBIntegrityList;
	}

	/**
	 * Fills in a company ID for each detail and never adds errors itself; a failed lookup surfaces
	 * as the exception thrown by queryForObject.
	 */
	private List<ReturnDBIntegrityDomain> verifyCompany(List<StoreDocReservationDetailDomain> storeDocReservationDetailList){
		
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		
		for(int i=0;i<storeDocReservationDetailList.size();i++){
			// A new detail with no company gets an empty one, resolved below like a company with no ID.
			if(storeDocReservationDetailList.get(i).getCompany()==null && storeDocReservationDetailList.get(i).getRecordState()==DomainBase.RecordState.rsInsert){
				storeDocReservationDetailList.get(i).setCompany(new CompanyDictDomain());
			}
			if(storeDocReservationDetailList.get(i).getCompany()!=null){	
				// A null or zero company ID triggers a lookup: by short name when one is given,
				// otherwise the company with the lowest meta_setting_id.
				if(storeDocReservationDetailList.get(i).getCompany().getCompanyID()==null || storeDocReservationDetailList.get(i).getCompany().getCompanyID()==0){
					if(storeDocReservationDetailList.get(i).getCompany().getShortName()!=null && !storeDocReservationDetailList.get(i).getCompany().getShortName().equals("")){
						String query = "SELECT company.id FROM company WHERE company.short_name like ?";
						// The short name goes through LIKE, so % and _ in it act as wildcards;
						// queryForObject throws unless exactly one company matches.
						Integer companyID=jdbcTemplate.queryForObject(query, Integer.class, storeDocReservationDetailList.get(i).getCompany().getShortName());
						storeDocReservationDetailList.get(i).getCompany().setCompanyID(companyID);
					}
					else{
						// Fallback company: the one whose meta_setting_id equals the smallest in
						// the table; queryForObject throws if none or several rows match.
						String query = "SELECT company.id FROM company WHERE meta_setting_id=(SELECT MIN(meta_setting_id) FROM company)";
						Integer companyID=jdbcTemplate.queryForObject(query, Integer.class);
						storeDocReservationDetailList.get(i).getCompany().setCompanyID(companyID);
					}
				 }			
			 }
			// When an updated detail has no company, the company is taken from the first of its
			// existing position rows or, with none, is the one with the lowest meta_setting_id.
			if(storeDocReservationDetailList.get(i).getCompany()==null){
				if(storeDocReservationDetailList.get(i).getRecordState()==DomainBase.RecordState.rsUpdate){
					// The group ID comes from the detail and is concatenated into the SQL; the
					// first returned row supplies the company, and an empty result falls back to
					// the lowest meta_setting_id company.
					String query = "SELECT company_id as intval from product_quantity where product_quantity_group_id="+storeDocReservationDetailList.get(i).getStoreDocReservationID();
					List<IntDomain> IDs = dataBaseUtils.getIntDomain(query);
					CompanyDictDomain company = new CompanyDictDomain();
					company.setCompanyID(IDs.isEmpty() ? jdbcTemplate.queryForObject("SELECT company.id FROM company WHERE meta_setting_id=(SELECT MIN(meta_setting_id) FROM company)", Integer.class) : IDs.get(0).getIntVal());
					storeDocReservationDetailList.get(i).setCompany(company);
				}
			}
			
		}
		
		return returnDBIntegrityList;
	}
	
	/**
	 * Checks positions of details being inserted only; positions of updated details are not
	 * checked or resolved here. Each error carries the position's own ID so the caller can locate
	 * it.
	 */
	private List<ReturnDBIntegrityDomain> verifyPositions(List<StoreDocReservationDetailDomain> storeDocReservationDetailList){
		
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		
		for(int i=0;i<storeDocReservationDetailList.size();i++){
			if(storeDocReservationDetailList.get(i).getPosition()!=null){
				for(int j=0;j<storeDocReservationDetailList.get(i).getPosition().size();j++){
					
					if(storeDocReservationDetailList.get(i).getRecordState()==DomainBase.RecordState.rsInsert){
						
						// New positions need a negative temporary ID; null, 0 and positive values
						// are reported, since save maps the negative ID to a new sequence value.
						if(storeDocReservationDetailList.get(i).getPosition().get(j).getStoreDocReservationPositionID()==null || storeDocReservationDetailList.get(i).getPosition().get(j).getStoreDocReservationPositionID()>=0){
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocReservationDetailList.get(i).getPosition().get(j).getStoreDocReservationPositionID(), "position.id", "Niedozwolona wartość pozycji w trybie dodawnia", "Zastosuj ujemną wartość w celu poprawnego działania"));
						}
						// save multiplies delivery by the sign flag, so a null delivery is
						// reported here rather than reaching that call.
						if(storeDocReservationDetailList.get(i).getPosition().get(j).getDelivery()==null){
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocReservationDetailList.get(i).getPosition().get(j).getStoreDocReservationPositionID(), "delivery", "Pusta pozycja ilosci towaru", "Podaj ilość towaru"));
						}
						// A store name without an ID is resolved case-insensitively with ilike;
						// zero or several matches make queryForObject throw a DataAccessException,
						// reported as a bad store name.
						if(storeDocReservationDetailList.get(i).getPosition().get(j).getProductStoreName()!=null && storeDocReservationDetailList.get(i).getPosition().get(j).getProductStoreID()==null){
							String query = "SELECT id from product_store where name ilike ?";
							try{
							storeDocReservationDetailList.get(i).getPosition().get(j).setProductStoreID(jdbcTemplate.queryForObject(query, Integer.class, storeDocReservationDetailList.get(i).getPosition().get(j).getProductStoreName()));
							}
							catch(DataAccessException e){
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocReservationDetailList.get(i).getPosition().get(j).getStoreDocReservationPositionID(), "productStoreName", "Błędna nazwa magazynu=" +storeDocReservationDetailList.get(i).getPosition().get(j).getProductStoreName(), ""));				
							}
						}
						else if(storeDocReservationDetailList.get(i).getPosition().get(j).getProductStoreID()==null){
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocReservationDetailList.get(i).getPosition().get(j).getStoreDocReservationPositionID(), "productStoreID", "Pusta pozycja identyfikatora magazynu", "Podaj identyfikator magazynu"));
						}
						// A product code without a product type ID is resolved case-insensitively
						// against product_type.barcode, with the same error handling as the store
						// lookup.
						if(storeDocReservationDetailList.get(i).getPosition().get(j).getProductTypeCode()!=null && storeDocReservationDetailList.get(i).getPosition().get(j).getProductTypeID()==null){
							String query = "SELECT id from product_type where barcode ilike ?";
							
							try{
								storeDocReservationDetailList.get(i).getPosition().get(j).setProductTypeID(jdbcTemplate.queryForObject(query, Integer.class, storeDocReservationDetailList.get(i).getPosition().get(j).getProductTypeCode()));
							}
							catch(DataAccessException e){
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocReservationDetailList.get(i).getPosition().get(j).getStoreDocReservationPositionID(), "productTypeCode", "Błędny kod towaru=" +storeDocReservationDetailList.get(i).getPosition().get(j).getProductTypeCode(), ""));				
							}
						}
						else if(storeDocReservationDetailList.get(i).getPosition().get(j).getProductTypeID()==null){
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocReservationDetailList.get(i).getPosition().get(j).getStoreDocReservationPositionID(), "productTypeID", "Pusta pozycja identyfikator towaru", "Podaj identyfikator towaru"));
						}
					}
				}
			}
		}
		
		return returnDBIntegrityList;
	}
	
	/**
	 * save compares getActionTypeStatus with 2 and 25 and binds getActionID, so each associated
	 * document must have both; errors here carry the header ID, not the document's.
	 */
	private List<ReturnDBIntegrityDomain> verifyAssociatedDocs(List<StoreDocReservationDetailDomain> storeDocReservationDetailList){
		
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		
		for(int i=0;i<storeDocReservationDetailList.size();i++){
			if(storeDocReservationDetailList.get(i).getAssociatedDoc()!=null){
				for(int j=0;j<storeDocReservationDetailList.get(i).getAssociatedDoc().size();j++){
					
					if(storeDocReservationDetailList.get(i).getAssociatedDoc().get(j).getActionTypeStatus()==null){
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocReservationDetailList.get(i).getStoreDocReservationID(), "actionTypeStatus", "Pusty status dokumentu" , "Podaj status dokumentu"));
					}
					if(storeDocReservationDetailList.get(i).getAssociatedDoc().get(j).getActionID()==null){
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocReservationDetailList.get(i).getStoreDocReservationID(), "actionID", "Pusty identyfikator powiązanego zdarzenia" , "Podaj identyfikator zdarzenia"));
					}
				}
			}
		}
		
		return returnDBIntegrityList;
	}

	/**
	 * Throws NotFoundException unless the group exists, then deletes through the list form.
	 */
	@Override
	public List<ReturnDBSaveDomain> deleteByID(Integer storeDocReservationID) {
		
		if(!(verifyParameter(storeDocReservationID))){
			throw new NotFoundException("Nie znaleziono zasobu o product_quantity_group.ID: "+storeDocReservationID);
		}
		
		List<Integer> recordID=new ArrayList<Integer>();
		recordID.add(storeDocReservationID);
		return deleteByID(recordID);
	}
	
	/**
	 * Removes the groups and all their positions and reports every removed ID. The list form
	 * itself does not check that the IDs exist.
	 */
	@Override
	public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
		
		List<ReturnDBSaveDomain> returnDBDelete= new ArrayList<ReturnDBSaveDomain>();
		
		// Builds a comma-separated list, for example [4, 9] gives "4, 9", used in the IN clauses
		// below.
		String deleteID=new String("");
		for(int i=0;i<recordID.size();i++){
			if(i>0) deleteID +=", ";
			deleteID +=String.valueOf(recordID.get(i));
		}
		
		// Position IDs are read first so each gets a recordIDDelete entry before its row is gone.
		String query = "SELECT id as intval FROM product_quantity WHERE product_quantity_group_id in( " + deleteID +")";
		List<IntDomain> listPos = dataBaseUtils.getIntDomain(query);
		
		List<Integer> listIds = new ArrayList<Integer>();
		for(int i=0;i<listPos.size();i++){
			ReturnDBSaveDomain deletePos = new ReturnDBSaveDomain();
			deletePos.object="StoreDocReservationPositionDetail";
			deletePos.recordIDDelete=listPos.get(i).getIntVal();
			returnDBDelete.add(deletePos);
			listIds.add(listPos.get(i).getIntVal());
		}
		
		// Positions are deleted one statement per ID, before the headers, so no product_quantity
		// row is left pointing at a removed group.
		for(int x=0; x< listPos.size(); x++){
			query="DELETE FROM product_quantity WHERE id in( " + listIds.get(x) +" )";
			jdbcTemplate.execute(query);
		}
		
		// Headers are deleted in one statement; their entries follow the position entries in the
		// returned list.
		query="DELETE FROM product_quantity_group WHERE id in( " + deleteID +")";
		jdbcTemplate.execute(query);
			
		for(int i=0;i<recordID.size();i++){
			ReturnDBSaveDomain storeDocDelete= new ReturnDBSaveDomain();
			storeDocDelete.object="StoreDocReservationDetail";
			storeDocDelete.recordIDDelete=recordID.get(i);
			returnDBDelete.add(storeDocDelete);
		}
		
		return returnDBDelete;
	}

	/**
	 * Checks that the group exists, then loads it through the list form with no sort key, limit 1
	 * and offset 0.
	 */
	@Override
	public List<StoreDocReservationDetailDomain> getByID(Integer storeDocReservationID) {

		if(!(verifyParameter(storeDocReservationID))){
			throw new NotFoundException("Nie znaleziono zasobu o product_quantity_group.ID: "+storeDocReservationID);
		}
		List<Integer> list=new ArrayList<Integer>();
		
		list.add(storeDocReservationID);
		// Both sort arguments are passed as null, so the list form skips ORDER BY.
		String str=new String(); str=null;
		return getByID(list,str,str,1,0);
	}

	/**
	 * Loads the headers for the given IDs with optional ordering and paging, then attaches their
	 * positions and associated documents.
	 */
	@Override
	public List<StoreDocReservationDetailDomain> getByID(List<Integer> recordID,String orderByFieldKey,String orderByDirect,Integer limit,Integer offset) {
		
		String selectID=dataBaseUtils.ListIntToStringDB(recordID);
		
		String query = queryTemplate
						 + " WHERE product_quantity_group.id in (" + selectID + ") ";
		
		// The sort key is checked for empty and null before the map lookup; an unknown key throws
		// with the list of allowed keys.
		if(!"".equals(orderByFieldKey) && orderByFieldKey!=null){
			String obValue =orderByField.get(orderByFieldKey);
			if(obValue == null){
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: "+getOrderByFieldKey().toString());
			}
			String orderByD="";
			// Only DESC, in any letter case, sorts descending; any other direction sorts
			// ascending.
			if(orderByDirect.equalsIgnoreCase("DESC")){
				orderByD="DESC";
			}
			else{ orderByD="ASC";}
			query +=" ORDER BY " + obValue + " " + orderByD +	" ";
		}
		
		// A limit of -1 means no paging; for example limit 10 and offset 20 append " LIMIT 10
		// OFFSET 20".
		if(limit!=-1){
			query +=" LIMIT "+limit+" OFFSET "+offset;
		}
						
		// IDs of the headers actually returned, after paging, are the ones used to load positions
		// and documents.
		List<StoreDocReservationDetailDomain> storeDocReservationDetailList = jdbcTemplate.query(query,new StoreDocReservationRowMapper());
		
		List<Integer> listReservationID= new ArrayList<Integer>();
		for(int i=0;i<storeDocReservationDetailList.size();i++){
			listReservationID.add(storeDocReservationDetailList.get(i).getStoreDocReservationID());
		}
		
		LoadStoreDocReservationDetail(storeDocReservationDetailList,listReservationID);

		return storeDocReservationDetailList;
	}
	

	
	/**
	 * Lists groups linked to an order either through order_group_id or through
	 * dependence_action_id; a null orderSaleID adds no WHERE and lists every group, with the same
	 * sorting and paging rules as getByID.
	 */
	public List<StoreDocReservationDetailDomain> getByOrderSaleID(String orderByFieldKey,String orderByDirect,Integer limit,Integer offset, Integer orderSaleID ) {
		
		String query = queryTemplate;
		
		if(orderSaleID!=null){
			// The order ID is concatenated into the SQL text.
			query +=" WHERE product_quantity_group.order_group_id="+orderSaleID+ " OR product_quantity_group.dependence_action_id="+orderSaleID;
		}
		
		if(!"".equals(orderByFieldKey) && orderByFieldKey!=null){
			String obValue =orderByField.get(orderByFieldKey);
			if(obValue == null){
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: "+getOrderByFieldKey().toString());
			}
			String orderByD="";
			if(orderByDirect.equalsIgnoreCase("DESC")){
				orderByD="DESC";
			}
			else{ orderByD="ASC";}
			query +=" ORDER BY " + obValue + " " + orderByD +	" ";
		}
		
		if(limit!=-1){
			query +=" LIMIT "+limit+" OFFSET "+offset;
		}
						
		List<StoreDocReservationDetailDomain> storeDocReservationDetailList = jdbcTemplate.query(query,new StoreDocReservationRowMapper());
		
		List<Integer> listReservationID= new ArrayList<Integer>();
		for(int i=0;i<storeDocReservationDetailList.size();i++){
			listReservationID.add(storeDocReservationDetailList.get(i).getStoreDocReservationID());
		}
		
		LoadStoreDocReservationDetail(storeDocReservationDetailList,listReservationID);

		return storeDocReservationDetailList;
	}

	/**
	 * Returns a new list of the accepted sort keys, so callers cannot change the map through it.
	 */
	@Override
	public List<String> getOrderByFieldKey() {
		return new ArrayList<String>(orderByField.keySet());
	}
	
	/**
	 * Fetches all positions and all associated documents for the listed groups in two queries,
	 * then hands each header the rows whose productQuantityGroupID equals its ID. Each header gets
	 * a new list, so headers without rows end up with empty, not null, lists.
	 */
	private void LoadStoreDocReservationDetail(List<StoreDocReservationDetailDomain> storeDocReservationDetailList,List<Integer> listReservationID){
		
		List<StoreDocReservationPositionDomainLocal> storeDocReservationPositionList = new ArrayList<StoreDocReservationPositionDomainLocal>();
		storeDocReservationPositionList.addAll(getByReservationID(listReservationID,queryPositions));
		
		
		List<AssociatedDocDomainLocal> associatedDocList = new ArrayList<AssociatedDocDomainLocal>();
		associatedDocList.addAll(getDocsByReservationID(listReservationID,queryDocs));
		
				
		// Grouping scans the full position and document lists for every header, so work grows with
		// headers times rows.
		for(int i=0;i<storeDocReservationDetailList.size();i++){
			ArrayList<StoreDocReservationPositionDomainLocal> storeDocReservationList2= new  ArrayList<StoreDocReservationPositionDomainLocal>();
			ArrayList<AssociatedDocDomainLocal> associatedDocList2= new  ArrayList<AssociatedDocDomainLocal>();
			
			for(int j=0;j<storeDocReservationPositionList.size();j++){
				if(storeDocReservationPositionList.get(j).getProductQuantityGroupID().equals(storeDocReservationDetailList.get(i).getStoreDocReservationID())){
					storeDocReservationList2.add(storeDocReservationPositionList.get(j));
				}
			}
			storeDocReservationDetailList.get(i).setPosition(storeDocReservationList2);
			
			
			for(int j=0;j<associatedDocList.size();j++){
				if(associatedDocList.get(j).getProductQuantityGroupID().equals(storeDocReservationDetailList.get(i).getStoreDocReservationID())){
					associatedDocList2.add(associatedDocList.get(j));
				}
			}
			storeDocReservationDetailList.get(i).setAssociatedDoc(associatedDocList2);
			
			
		}
		
		// Stored delivery and net value are multiplied by the header's sign flag; save multiplies
		// by the same flag when writing, so with a flag of -1 a stored -5 is shown as 5.
		for(int i=0;i<storeDocReservationDetailList.size();i++){
			for(int j=0;j<storeDocReservationDetailList.get(i).getPosition().size();j++){
				storeDocReservationDetailList.get(i).getPosition().get(j).setDelivery(storeDocReservationDetailList.get(i).getPosition().get(j).getDelivery().multiply(new BigDecimal(storeDocReservationDetailList.get(i).getSignFlag())));
				storeDocReservationDetailList.get(i).getPosition().get(j).setNetValue(storeDocReservationDetailList.get(i).getPosition().get(j).getNetValue().multiply(new BigDecimal(storeDocReservationDetailList.get(i).getSignFlag())));
			}
		}
		
	}
	
	/**
	 * Fills the /where pqg.id in/ token of the given template with the ID list, producing for
	 * example "WHERE product_quantity.product_quantity_group_id IN ( 4,9 )" in whatever form
	 * ListIntToStringDB joins the IDs.
	 */
	private List<StoreDocReservationPositionDomainLocal> getByReservationID(List<Integer> recordID,String query){
		
		String selectID=dataBaseUtils.ListIntToStringDB(recordID);
		
		String queryPos= query;
		// replaceAll treats the token as a regular expression; its dot matches any character, so
		// the literal token still matches.
		queryPos=query.replaceAll("/where pqg.id in/", "WHERE product_quantity.product_quantity_group_id IN ( " + selectID + " )");
		List<StoreDocReservationPositionDomainLocal> storeDocReservationPositionList = jdbcTemplate.query(queryPos,new StoreDocReservationPositionRowMapper());
		
		return storeDocReservationPositionList;
	}
	
	/**
	 * Replaces every /id in/ token in the template, one per UNION branch, with the same IN list.
	 */
	private List<AssociatedDocDomainLocal> getDocsByReservationID(List<Integer> recordID,String query){
		
		String selectID=dataBaseUtils.ListIntToStringDB(recordID);
		
		String queryDocs = query;
		queryDocs=query.replaceAll("/id in/", " IN ("+ selectID +" )");
		List<AssociatedDocDomainLocal> storeDocReservationAssociatedDocList = jdbcTemplate.query(queryDocs,new AssociatedDocDomainRowMapper());
		
		return storeDocReservationAssociatedDocList;
	}
	
	/**
	 * Returns true only when a product_quantity_group row with exactly this ID exists; null
	 * returns false, which the callers turn into NotFoundException.
	 */
	private Boolean verifyParameter(Integer storeDocReservationID) {
		Boolean bool=false;
		if(storeDocReservationID!=null){
			String queryStoreDocReservationID="select id as intval from product_quantity_group where id=?";
			
			List<IntDomain> storeDocReservationIDList= new ArrayList<IntDomain>();
			storeDocReservationIDList = dataBaseUtils.getIntDomain(queryStoreDocReservationID,new Object[]{storeDocReservationID});
								
			if(!storeDocReservationIDList.isEmpty()){
				for(int i=0;i<storeDocReservationIDList.size();i++){
					// The loop stops at the first row whose intval equals the requested ID.
					if(storeDocReservationID.equals(storeDocReservationIDList.get(i).getIntVal())){bool=true;}
					else{continue;}
					break;
				}
			}	
		}
		return bool;
	}

	/**
	 * Lists group headers from queryTemplate with the same sorting and paging rules as getByID,
	 * then attaches their positions and associated documents.
	 */
	@Override
	public List<StoreDocReservationDetailDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart,String orderByFieldKey,String orderByDirect,Integer limit,Integer offset) {
		
		String query = queryTemplate;
									
		if(!"".equals(orderByFieldKey) && orderByFieldKey!=null){
			String obValue =orderByField.get(orderByFieldKey);
			if(obValue == null){
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: "+getOrderByFieldKey().toString());
			}
			String orderByD="";
			if(orderByDirect.equalsIgnoreCase("DESC")){
				orderByD="DESC";
			}
			else{ orderByD="ASC";}
			query +=" ORDER BY " + obValue + " " + orderByD +	" ";
		}
		
		if(limit!=-1){
			query +=" LIMIT "+limit+" OFFSET "+offset;
		}
		
		List<StoreDocReservationDetailDomain> storeDocReservationDetailList = jdbcTemplate.query(query,new StoreDocReservationRowMapper());
		
		List<Integer> listReservationID= new ArrayList<Integer>();
		for(int i=0;i<storeDocReservationDetailList.size();i++){
			listReservationID.add(storeDocReservationDetailList.get(i).getStoreDocReservationID());
		}
		
		LoadStoreDocReservationDetail(storeDocReservationDetailList,listReservationID);
		
		return storeDocReservationDetailList;
	}
	
	/**
	 * Attaches product instances to the positions of the given store documents. The query runs
	 * only when some document with a product instance group has a position whose isInstance is -1
	 * or -2; otherwise nothing is attached.
	 */
	public void LoadInstances(List<StoreDocDetailDomain> storeDocList){
		
		List<Integer> storeDocListID=new ArrayList<Integer>();
		for(int i=0;i<storeDocList.size();i++){
			storeDocListID.add(storeDocList.get(i).getStoreDocID());
		}
		
		String storeDocIDs=dataBaseUtils.ListIntToStringDB(storeDocListID);
		
		List<StoreDocInstanceDomainLocal> instances = new ArrayList<StoreDocInstanceDomainLocal>();
		// The flag becomes true at the first qualifying position, and both breaks then leave the
		// nested loops at once.
		Boolean flag=false;
		for(int i=0;i<storeDocList.size();i++){
			if(storeDocList.get(i).getProductInstanceGroupID()!=null){
				for(int j=0;j<storeDocList.get(i).getPosition().size();j++){
					if(storeDocList.get(i).getPosition().get(j).getIsInstance().equals(-1) || storeDocList.get(i).getPosition().get(j).getIsInstance().equals(-2)){
						flag=true;
					}
					if(flag)break;
				}
			}
			if(flag)break;
		}
		
		if(flag==true){
		
		// A single query fetches the instances of all listed documents; matching below is done in
		// memory.
		String query= queryInstances +" WHERE store_document.id IN ("+storeDocIDs+")";
		
		instances = jdbcTemplate.query(query,new ProductInstanceRowMapper());
		
		
			for(int i=0;i<storeDocList.size();i++){
				for(int j=0;j<storeDocList.get(i).getPosition().size();j++){
					BigDecimal q = new BigDecimal(0);
					// Positions with zero delivery get no instances; compareTo returns 1 only when
					// the absolute delivery is greater than zero.
					if(storeDocList.get(i).getPosition().get(j).getDelivery().abs().compareTo(q)==1){
						for(int k=0;k<instances.size();k++){
							// An instance matches when its product type and store document equal
							// the position's; it is appended to the position, created as an empty
							// list if absent.
							if(instances.get(k).getProductTypeID().equals(storeDocList.get(i).getPosition().get(j).getProductTypeID()) && storeDocList.get(i).getStoreDocID().equals(instances.get(k).getStoreDocumentID())){
								if(storeDocList.get(i).getPosition().get(j).getInstance()==null){
									List<StoreDocInstanceDomainLocal> instance=new ArrayList<StoreDocInstanceDomainLocal>();
									storeDocList.get(i).getPosition().get(j).setInstance(instance);
								}
								storeDocList.get(i).getPosition().get(j).getInstance().add(instances.get(k));
								// q holds the quantity of the most recently attached instance, and
								// the instance is removed so no other position can take it; k is
								// decremented so the element shifted into slot k is not skipped.
								q=instances.get(k).getQuantity();
								instances.remove(k);
								--k;
							}
							// Scanning continues while the absolute delivery exceeds the absolute
							// q and stops otherwise. For example, a delivery of 1 stops after a
							// first matching instance of quantity 1, while a delivery of 3 with
							// instances of quantity 1 keeps collecting every match.
							if(storeDocList.get(i).getPosition().get(j).getDelivery().abs().compareTo(q.abs())==1){
								continue;
							}
							else{
								break;
							}
						}
					}
				}
			}
		}
	}

}
