/*
 * Loads, saves and deletes internal cost documents, each stored as an internal_cost_group row that
 * is tied to an action and owns internal_cost_position rows. Reads run a header query built from
 * queryTemplate and map each row. LoadInternalCostDetail then fetches the positions of all loaded
 * headers in one query, recalculates them and builds per-VAT and whole-document summaries. save
 * classifies each document as insert or update, runs verifyIntegrity, then writes: an insert
 * creates a new action through ActionDetailDB and reuses its id as the group id, while an update
 * reconciles the positions. Deletes remove positions, then group rows, then their actions, and
 * report every removed id.
 */
package com.zenreno.granum.object.internalcost.database;

import com.zenreno.granum.core.CurrentMetaSettingService;
import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.DocDomain;
import com.zenreno.granum.core.domain.DocPositionDomain;
import com.zenreno.granum.core.domain.DocSummaryDomain;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.NextValIDDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.exception.BadRequestIntegrityException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvService;
import com.zenreno.granum.object.action.database.ActionDetailDB;
import com.zenreno.granum.object.action.domain.ActionDetailDomain;
import com.zenreno.granum.object.action.domain.ActionTypeDictDomainLocal;
import com.zenreno.granum.object.attribute.database.AttributeBasicDB;
import com.zenreno.granum.object.dict.ActionGroupDictDomain;
import com.zenreno.granum.object.dict.CompanyDictDomain;
import com.zenreno.granum.object.dict.CurrencyDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDomain;
import com.zenreno.granum.object.ordersale.database.OrderSaleDetailDB;
import com.zenreno.granum.object.storedoc.database.StoreDocDetailDB;
import com.zenreno.granum.object.todo.domain.ToDoDetailDomain;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Spring keeps one shared instance. All state is either injected or fixed when the object is
 * built, and the query strings are only copied, never changed, so calls do not depend on each
 * other.
 */
@Repository
public class InternalCostDetailDB implements IObjectDataBase<InternalCostDetailDomain>{
	
	/**
	 * Turns id lists into the text of SQL IN lists, hands out sequence values and runs queries
	 * that return a single intval column.
	 */
	@Autowired
	private DataBaseUtils dataBaseUtils;
	
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	@Autowired
	private CurrentWorkerService currentWorker;
	
	@Autowired
	private CurrentMetaSettingService currentMetaSetting;
	
	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	@Autowired
	private AttributeBasicDB attributeBasic; 
	
	@Autowired
	FilterAdvService filterAdvService;
	
	/**
	 * The field has the same name as its type, so ACLDomain.SetLoadDefault below calls this
	 * injected instance, not a static method.
	 */
	@Autowired
	private ACLDomain ACLDomain;
	
	@Autowired
    private StoreDocDetailDB storeDocDetailDB;
	
	@Autowired
	private OrderSaleDetailDB orderSaleDetailDB;
	
	/**
	 * Creates the action behind each new cost document, and deletes those actions when their
	 * documents are deleted.
	 */
	@Autowired
	private ActionDetailDB actionDetailDB;
	
	/**
	 * Maps the sort keys callers may pass to SQL columns. Only keys found here reach the ORDER BY
	 * text, and any other key is rejected with BadRequestException. The empty key is listed by
	 * getOrderByFieldKey but is never looked up, because an empty key skips sorting altogether.
	 */
	private HashMap <String,String> orderByField= new HashMap<String, String>();
	
	{
		orderByField.put("internalCostID","internal_cost_group.id");
		orderByField.put("","");
	}
	
	String queryTemplate 
	= "SELECT internal_cost_group.id AS internal_cost_group_id "
	+ "	,COALESCE(internal_cost_group.date_in, action.date_in) AS date_in "
	+ "	,action.author_id "
	+ "	,worker.login as author_login"
	+ "	,worker.name as author_first_name " 
	+ "	,worker.last_name as author_last_name " 
	+ "	,internal_cost_group.nr " 
	+ "	,company.id AS company_id "
	+ "	,company.company_name "
	+ "	,company.short_name "
	+ "	,company.company "
	+ "	,company.nip "
	+ "	,company.regon "
	+ "	,action_group.id AS action_group_id "
	+ "	,action_group.NAME AS action_group_name "
	+ "	,action_group.description AS action_group_desc "
	+ "	,action_group.action_group_no AS action_group_nr " 
	+ "	,currency.id AS currency_id " 
	+ "	,currency.NAME AS currency_name "
	+ "FROM internal_cost_group /*FilterAdv*/ "  
	+ "LEFT JOIN action ON action.id = internal_cost_group.action_id " 
	+ "LEFT JOIN worker ON worker.id = action.author_id " 
	+ "LEFT JOIN client ON client.id = action.client_id " 
	+ "LEFT JOIN department ON department.id = client.department_id "  
	+ "LEFT JOIN company ON company.id = department.company_id "  
	+ "LEFT JOIN action_group ON action_group.id = action.action_group_id " 
	+ "LEFT JOIN currency ON currency.id = action.currency_id "
	+ "WHERE TRUE ";
	
	/**
	 * Numbers are cast to numeric so getBigDecimal reads them exactly. The LEFT JOIN keeps
	 * positions whose vat_id matches no vat row, with the vat columns then null.
	 */
	String queryPosition 
	= "select internal_cost_position.id as internal_cost_position_id "
	+ "	,internal_cost_position.internal_cost_group_id " 
	+ "	,vat.id as vat_id "
	+ "	,vat.status as vat_status "
	+ "	,cast(vat.value_vat as numeric) as vat_rate "
	+ "	,cast(internal_cost_position.quantity as numeric) as quantity "
	+ "	,cast(internal_cost_position.net_price as numeric) as net_price "
	+ "	,internal_cost_position.product_type_id "
	+ "	,internal_cost_position.product_store_id "
	+ "	,internal_cost_position.product_unit_id "
	+ "FROM internal_cost_position LEFT JOIN vat on vat.id=internal_cost_position.vat_id "
	+ "WHERE TRUE ";
	
	
	
	/**
	 * Builds one document header per row. getInt returns 0 for SQL NULL, so a cost without an
	 * author, company, action group or currency carries id 0 rather than null in those nested
	 * objects.
	 */
	private class InternalCostDetailRowMapper implements RowMapper<InternalCostDetailDomain>{
		@Override
		public InternalCostDetailDomain mapRow(ResultSet rs, int rowNum) throws SQLException {
			InternalCostDetailDomain internalCostDetail = new InternalCostDetailDomain();
			internalCostDetail.setInternalCostID(rs.getInt("internal_cost_group_id"));
			internalCostDetail.setDateIn(rs.getDate("date_in"));
			
			WorkerDictDomain author = new WorkerDictDomain();
			author.setWorkerID(rs.getInt("author_id"));
			author.setLogin(rs.getString("author_login"));
			author.setFirstName(rs.getString("author_first_name"));
			author.setLastName(rs.getString("author_last_name"));
			internalCostDetail.setAuthor(author);
			
			internalCostDetail.setNr(rs.getString("nr"));
			
			CompanyDictDomain company = new CompanyDictDomain();
			company.setCompanyID(rs.getInt("company_id"));
			company.setName(rs.getString("company_name"));
			company.setShortName(rs.getString("short_name"));
			company.setIsCompany(rs.getInt("company"));
			company.setNip(rs.getString("nip"));
			company.setRegon(rs.getString("regon"));
			internalCostDetail.setCompany(company);
			
			ActionGroupDictDomain actionGroup = new ActionGroupDictDomain();
			actionGroup.setActionGroupID(rs.getInt("action_group_id"));
			actionGroup.setName(rs.getString("action_group_name"));
			actionGroup.setDesc(rs.getString("action_group_desc"));
			// wasNull refers to the last column read, the group description, so a null description
			// becomes an empty string; other null text columns stay null.
			if(rs.wasNull())
				actionGroup.setDesc("");
			actionGroup.setNr(rs.getString("action_group_nr"));
			internalCostDetail.setActionGroup(actionGroup);
			
			CurrencyDictDomain currency = new CurrencyDictDomain();
			currency.setCurrencyID(rs.getInt("currency_id"));
			currency.setName(rs.getString("currency_name"));
			internalCostDetail.setCurrency(currency);		
			
			return internalCostDetail;
		}
	}
	
	/**
	 * Builds one position per row. The new DocDomain only supplies the default calculation type
	 * and precision that the position constructor needs.
	 */
	private class InternalCostDetailPositionRowMapper implements RowMapper<InternalCostPositionDomainLocal>{
		@Override
		public InternalCostPositionDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
			DocDomain domain = new DocDomain();
			InternalCostPositionDomainLocal internalCostDetailPosition = new InternalCostPositionDomainLocal(domain.getTypeCalc(), domain.getCalculationPrecision());
			internalCostDetailPosition.setInternalCostPositionID(rs.getInt("internal_cost_position_id"));
			internalCostDetailPosition.setInternalCostID(rs.getInt("internal_cost_group_id"));
			// A position whose vat row is missing gets vat id 0, status 0 and a null rate.
			internalCostDetailPosition.setVatID(rs.getInt("vat_id"));
			internalCostDetailPosition.setVatStatus(rs.getInt("vat_status"));
			internalCostDetailPosition.setVatRate(rs.getBigDecimal("vat_rate"));
			internalCostDetailPosition.setQuantity(rs.getBigDecimal("quantity"));
			internalCostDetailPosition.setNetPrice(rs.getBigDecimal("net_price"));
			internalCostDetailPosition.setProductTypeID(rs.getInt("product_Type_id"));
			internalCostDetailPosition.setProductStoreID(rs.getInt("product_store_id"));
			internalCostDetailPosition.setProductUnitID(rs.getInt("product_unit_id"));
			return internalCostDetailPosition;
		}
	}	
	
	/**
	 * Single-id read with no sort key and limit -1, which the list form treats as no LIMIT or
	 * OFFSET.
	 */
	@Override
	public List<InternalCostDetailDomain> getByID(Integer recordID) {
		String emptyString="";
		Integer noLimit=-1;
		List<Integer> list = new ArrayList<Integer>();
		list.add(recordID);
		return getByID(list, emptyString, emptyString, noLimit, noLimit);
	}

	/**
	 * Reads the listed headers in one query, optionally sorted and paged, then fills in positions
	 * and summaries. The ids go straight into the SQL text as an IN list. When a sort key is
	 * given, orderByDirect must not be null; any value other than DESC, in any case, sorts
	 * ascending. Example: key internalCostID, direction desc, limit 20 and offset 40 append ORDER
	 * BY internal_cost_group.id DESC LIMIT 20 OFFSET 40.
	 */
	@Override
	public List<InternalCostDetailDomain> getByID(
			List<Integer> recordID, 
			String orderByFieldKey, 
			String orderByDirect,
			Integer limit, 
			Integer offset) {
		String query = queryTemplate;
		
		String selectID = dataBaseUtils.ListIntToStringDB(recordID);
		
		// Called before the query runs, as on the filter read path.
		ACLDomain.SetLoadDefault("action");
		
		query += " AND internal_cost_group.id IN (" + selectID + ")";
		
		if (orderByFieldKey!=null && !orderByFieldKey.isEmpty()){
			String obValue=orderByField.get(orderByFieldKey);
			if (obValue==null)
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: "+getOrderByFieldKey().toString());
			String orderByD="";

			if (orderByDirect.equalsIgnoreCase("DESC")){
				orderByD="DESC";
			}else{
				orderByD="ASC";
			}
			query += " ORDER BY "+obValue+" "+orderByD+" ";
		}	

		// -1 is the marker for no paging. For any other limit the offset is appended as given, so
		// it must then be set.
		if (limit.intValue() !=-1 ) {
			query += " LIMIT " + limit;
			query += " OFFSET " + offset;											
		}
		
		// Headers are mapped first; positions follow in one extra query for the whole list, not
		// one query per header.
		List<InternalCostDetailDomain> internalCostDetailList = jdbcTemplate.query(query, new InternalCostDetailRowMapper());
		
		LoadInternalCostDetail(internalCostDetailList);
		
		return internalCostDetailList;
	}
	
	/**
	 * Works like getByID, but the rows come from the advanced filter instead of an id list. ORDER
	 * BY and LIMIT are appended before the filter is inserted. That order works because the filter
	 * goes into the FROM-clause marker by text replacement, not onto the end of the query.
	 */
	@Override
	public List<InternalCostDetailDomain> getByFilterAdv(
			List<FilterAdvPart> filterAdvPart,
			String orderByFieldKey, 
			String orderByDirect,
			Integer limit,
			Integer offset) {
		String query = queryTemplate;
		
		ACLDomain.SetLoadDefault("action");
		
		if (orderByFieldKey!=null && !orderByFieldKey.isEmpty()) {
			
			String obValue = orderByField.get(orderByFieldKey);
			
			if (obValue==null)
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: "+getOrderByFieldKey().toString());
			String orderByD="";

			if (orderByDirect.equalsIgnoreCase("DESC")){
				orderByD="DESC";
			}else{
				orderByD="ASC";
			}
			query += " ORDER BY "+obValue+" "+orderByD+" ";
		}	

		if (limit.intValue() !=-1 ) {
			query += " LIMIT " + limit;
			query += " OFFSET " + offset;											
		}
		
		// With no filter parts the marker stays and every header row is read, limited only by
		// paging. Otherwise the generated SQL becomes a derived table joined on its id column, so
		// it must return one, and only matching headers remain.
		if (filterAdvPart.size()>0){
			String filterAdvStr =""+
					filterAdvService.filterReturnSql("StandardFilterServices", filterAdvPart);
			query=query.replace("/*FilterAdv*/", " INNER JOIN ("+ filterAdvStr+") AS fadv ON internal_cost_group.id = fadv.id ");
		}
		
		List<InternalCostDetailDomain> internalCostDetailList = jdbcTemplate.query(query, new InternalCostDetailRowMapper());
		
		LoadInternalCostDetail(internalCostDetailList);
		
		return internalCostDetailList;
	}	
	
	/**
	 * Attaches positions, per-VAT summaries and a document summary to each loaded header. All
	 * positions of all headers come from one query and are then shared out by
	 * internal_cost_group_id. Example: headers 5 and 7 with positions (p1,5), (p2,7) and (p3,5)
	 * give header 5 the list [p1,p3] and header 7 the list [p2].
	 */
	private void LoadInternalCostDetail(List<InternalCostDetailDomain> internalCostDetailList) {
		
		List<Integer> internalCostID = new ArrayList<Integer>();
		for(int i=0; i<internalCostDetailList.size(); i++){
			internalCostID.add(internalCostDetailList.get(i).getInternalCostID());
		}
		
		String internalCostIDs = dataBaseUtils.ListIntToStringDB(internalCostID);
		// positions of all loaded documents
		String query = queryPosition + " AND internal_cost_position.internal_cost_group_id IN ("+internalCostIDs+")" ;
		List<InternalCostPositionDomainLocal> internalCostPositionList = jdbcTemplate.query(query, new InternalCostDetailPositionRowMapper());
		
		
		// The inner loop runs over every position for every header, so each position's calc runs
		// once per loaded header, not once overall. Discount fields are set to zero after calc. A
		// calc failure is only printed, and the position stays in the result.
		for(int i=0; i<internalCostDetailList.size(); i++){
			List<InternalCostPositionDomainLocal> internalCostPositionList2 = new  ArrayList<InternalCostPositionDomainLocal>();
			for(int j=0; j<internalCostPositionList.size(); j++){
				try {
					internalCostPositionList.get(j).calc(DocPositionDomain.TypeField.tfReCalc, new BigDecimal(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				internalCostPositionList.get(j).setNetPriceDiscountValue(BigDecimal.valueOf(0));
				internalCostPositionList.get(j).setGrossPriceDiscountValue(BigDecimal.valueOf(0));
				internalCostPositionList.get(j).setPriceDiscount(new BigDecimal(0));

				// Integer ids are compared with equals, because == would compare boxed objects and
				// can miss equal ids outside the small-value cache.
				if (internalCostDetailList.get(i).getInternalCostID().equals(internalCostPositionList.get(j).getInternalCostID())){
					internalCostPositionList2.add(internalCostPositionList.get(j));
				}
			}
			internalCostDetailList.get(i).setPosition(internalCostPositionList2);
			
			
			// the summary per vat
			HashSet <Integer> vatRates=new HashSet<Integer>();
			for (int j=0;j<internalCostDetailList.get(i).getPosition().size();j++) 
				vatRates.add(internalCostDetailList.get(i).getPosition().get(j).getVatID());

			// One summary per vat id. Values are summed over the matching positions, the net and
			// gross bases equal the summed net and gross, and rate and status come from the last
			// matching position. Example: two positions with vat id 2, net 100 and 50 and gross
			// 123 and 61.50, give net 150, gross 184.50 and vat 34.50.
			for (Integer vat:vatRates){
				DocSummaryDomain summary=new DocSummaryDomain(internalCostDetailList.get(i).getTypeCalc(), 
																		internalCostDetailList.get(i).getCalculationPrecision());
				
				for (int j=0;j<internalCostDetailList.get(i).getPosition().size();j++){
					 if (internalCostDetailList.get(i).getPosition().get(j).getVatID().equals(vat) ){
						summary.setVatRate(internalCostDetailList.get(i).getPosition().get(j).getVatRate());
						if (summary.getVatValue()==null) 
							summary.setVatValue(new BigDecimal(0));
						summary.setVatValue(summary.getVatValue().add(internalCostDetailList.get(i).getPosition().get(j).getVatValue()));
						summary.setVatStatus(internalCostDetailList.get(i).getPosition().get(j).getVatStatus());
						if (summary.getNetValue()==null)
							summary.setNetValue(new BigDecimal(0));
						summary.setNetValue(summary.getNetValue().add(internalCostDetailList.get(i).getPosition().get(j).getNetValue()));
						if (summary.getGrossValue()==null)
							summary.setGrossValue(new BigDecimal(0));
						summary.setGrossValue(summary.getGrossValue().add(internalCostDetailList.get(i).getPosition().get(j).getGrossValue()));
						if (summary.getNetValueBase()==null) 
							summary.setNetValueBase(new BigDecimal(0));
						summary.setNetValueBase(summary.getNetValueBase().add(internalCostDetailList.get(i).getPosition().get(j).getNetValue()));
						if (summary.getGrossValueBase()==null) 
							summary.setGrossValueBase(new BigDecimal(0));
						summary.setGrossValueBase(summary.getGrossValueBase().add(internalCostDetailList.get(i).getPosition().get(j).getGrossValue()));
					}
				}
				// If the header has no summary list yet, a new one is started; otherwise the
				// summary is appended to the existing list.
				if (internalCostDetailList.get(i).getSummaryVat()==null){
					List<DocSummaryDomain> summaryVat=new ArrayList<DocSummaryDomain>();
					summaryVat.add(summary);
					internalCostDetailList.get(i).setSummaryVat(summaryVat);
				}
				else{
					List<DocSummaryDomain> summaryVat=(List<DocSummaryDomain>) internalCostDetailList.get(i).getSummaryVat();
					summaryVat.add(summary);
					internalCostDetailList.get(i).setSummaryVat(summaryVat);
				}
			}
			
			// the document's summary
			DocSummaryDomain docSummary =new DocSummaryDomain(internalCostDetailList.get(i).getTypeCalc(), 
																	internalCostDetailList.get(i).getCalculationPrecision());
			// The document total starts at zero, so a document without positions still gets a
			// summary, with every total zero.
			docSummary.setNetValue(new BigDecimal(0));
			docSummary.setGrossValue(new BigDecimal(0));
			docSummary.setNetValueBase(new BigDecimal(0));
			docSummary.setGrossValueBase(new BigDecimal(0));
			// Each field is added in its own try, so a failure on one field, such as a null
			// summary value, skips only that field for that VAT row. The null check in the loop
			// condition covers headers that never got a summary list.
			for (int j=0;internalCostDetailList.get(i).getSummaryVat()!=null && j<internalCostDetailList.get(i).getSummaryVat().size();j++){
				try {
					docSummary.setNetValue(docSummary.getNetValue().add(internalCostDetailList.get(i).getSummaryVat().get(j).getNetValue()));
				} catch (Exception e) {}
				try {
					docSummary.setGrossValue(docSummary.getGrossValue().add(internalCostDetailList.get(i).getSummaryVat().get(j).getGrossValue()));
				} catch (Exception e) {}
				try {
					docSummary.setNetValueBase(docSummary.getNetValueBase().add(internalCostDetailList.get(i).getSummaryVat().get(j).getNetValueBase()));
				} catch (Exception e) {}
				try{
					docSummary.setGrossValueBase(docSummary.getGrossValueBase().add(internalCostDetailList.get(i).getSummaryVat().get(j).getGrossValueBase()));
				} catch (Exception e) {}
			}
			internalCostDetailList.get(i).setSummary(docSummary);
			
		}
	}
	
	/**
	 * Returns a new list on each call, so callers may change it; its order follows the HashMap and
	 * is not fixed.
	 */
	@Override
	public List<String> getOrderByFieldKey() {	 
		 return new ArrayList<String>(orderByField.keySet());
	 }


	/**
	 * Wraps one document in a list so single and batch saves follow the same path.
	 */
	@Override
	public List<ReturnDBSaveDomain> save(InternalCostDetailDomain internalCostDetail) {
	 	List<InternalCostDetailDomain> internalCostDetailList = new ArrayList<InternalCostDetailDomain>();
	 	internalCostDetailList.add(internalCostDetail);
		return save(internalCostDetailList);
	}

	/**
	 * Works in three passes: classify each document by id sign and record state, run
	 * verifyIntegrity on the whole list, then write. A NotFoundException in the first pass is
	 * thrown before this method writes any row. The returned list holds one entry for each saved
	 * header and for each inserted, updated or deleted position, with the ids before and after the
	 * save.
	 */
	@Override
	public List<ReturnDBSaveDomain> save(List<InternalCostDetailDomain> internalCostDetailList) {
		
		List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<ReturnDBSaveDomain>();
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		
		for(int i=0; i<internalCostDetailList.size(); i++){
			
			// A positive id with unknown state means an existing document: it becomes an update
			// and must exist in internal_cost_group. A negative id means a new document, and the
			// negative number, the client's temporary id, is kept in oldRecID. An id of 0, or a
			// state the caller already set, is left as is; only rsInsert or rsUpdate lead to
			// writes below.
			if (internalCostDetailList.get(i).getInternalCostID().intValue() > 0 && internalCostDetailList.get(i).getRecordState()==DomainBase.RecordState.rsUnknown) {
				internalCostDetailList.get(i).setRecordState(DomainBase.RecordState.rsUpdate);
				internalCostDetailList.get(i).setOldRecID(internalCostDetailList.get(i).getInternalCostID());
				
				if (!verifyParameter(internalCostDetailList.get(i).getInternalCostID())) 
					throw new NotFoundException("Nie znalezeiono zasobu o internal_cost_group.id="+ internalCostDetailList.get(i).getInternalCostID());
			}
			if (internalCostDetailList.get(i).getInternalCostID().intValue() < 0 && internalCostDetailList.get(i).getRecordState()==DomainBase.RecordState.rsUnknown) {
				internalCostDetailList.get(i).setRecordState(DomainBase.RecordState.rsInsert);
				internalCostDetailList.get(i).setOldRecID(internalCostDetailList.get(i).getInternalCostID());
			}
		}
		
		// Besides checking, verifyIntegrity fills in any missing date, which the insert below uses
		// for date_in.
		returnDBIntegrityList.addAll(verifyIntegrity(internalCostDetailList));
		if (!returnDBIntegrityList.isEmpty()) throw new BadRequestIntegrityException(returnDBIntegrityList);
		
		for(int i=0; i<internalCostDetailList.size(); i++){
			
			if (internalCostDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
				
				ReturnDBSaveDomain returnDBSave = new ReturnDBSaveDomain();
				
				returnDBSave.object = "InternalCostDetail";
				returnDBSave.recordIDBeforeSave = internalCostDetailList.get(i).getOldRecID();
				
				// The header's action is created first. Its id from the action sequence also
				// becomes the new group id, so group and action share one number.
				ActionDetailDomain action = new ActionDetailDomain();
				action.setActionGroup(internalCostDetailList.get(i).getAction().getActionGroup());
				action.setActionID(dataBaseUtils.getNextValID("action").getNextVal());
				action.setRecordState(DomainBase.RecordState.rsInsert);
				action.setType(new ActionTypeDictDomainLocal());								
				// The new action gets type status 44, the same status looked for among the source
				// action's next to-dos below.
				action.getType().setActionTypeMainStatus(9);						
				action.getType().setActionTypeStatus(44);	
				action.setCompany(new CompanyDictDomain());
				action.getCompany().setCompanyID(internalCostDetailList.get(i).getAction().getCompany().getCompanyID());
				// The document's action, its company and its next to-do list are read here, so a
				// new document must carry them. previousToDo keeps the id of the last next to-do
				// whose next action type has status 44; if none matches, the empty to-do is still
				// linked as the previous one.
				ToDoDetailDomain previousToDo = new ToDoDetailDomain();
								
				for (ToDoDetailDomain nextToDo:  internalCostDetailList.get(i).getAction().getNextToDo()){
					if (nextToDo.getNextActionType().getActionTypeStatus()==44 ) {
						previousToDo.setToDoID(nextToDo.getToDoID());
					}
				} 
				action.setPreviousToDo(new ArrayList<ToDoDetailDomain>());
				action.getPreviousToDo().add(previousToDo);
				actionDetailDB.save(action);				
				
				// From here on the document carries its real id, which the position inserts use as
				// internal_cost_group_id.
				internalCostDetailList.get(i).setInternalCostID(action.getActionID());
				
				returnDBSave.recordIDAfterSave = internalCostDetailList.get(i).getInternalCostID();
								
				// nr is generated in the database by get_no at insert time, not taken from the
				// document.
				String insertInternalCost = "INSERT INTO internal_cost_group("
						+ "id,action_id, nr, date_in"
						+ ")VALUES("
						+ ":id,"
						+ ":action,"
						+ "(SELECT get_no from get_no(33,current_date))"
						+ ",:date)";
				
				// This parameter source is reused for every position below. addValues(null) adds
				// nothing, and each position's addValue calls overwrite the previous values under
				// the same names. The header's action and date entries stay in the source but are
				// not used by the position insert.
				MapSqlParameterSource params = new MapSqlParameterSource();
				params.addValue("id", internalCostDetailList.get(i).getInternalCostID());
				// The action is the one just saved above, the internal cost's own action.
				params.addValue("action", action.getActionID());
				params.addValue("date", internalCostDetailList.get(i).getDateIn());
				
				namedParameterJdbcTemplate.update(insertInternalCost, params);
				
				returnDBSaveList.add(returnDBSave);
				
				// positions
				for(int j=0; j<internalCostDetailList.get(i).getPosition().size(); j++){
					// Every position of a new document gets a fresh sequence id, whatever id it
					// arrived with; the old id is reported as recordIDBeforeSave.
					ReturnDBSaveDomain returnDBSavePosition =new ReturnDBSaveDomain();
					
					returnDBSavePosition.object = "InternalCostDetailPosition";
					returnDBSavePosition.recordIDBeforeSave = internalCostDetailList.get(i).getPosition().get(j).getInternalCostPositionID();
					
					NextValIDDomain nextValID = dataBaseUtils.getNextValID("internal_cost_position");
					internalCostDetailList.get(i).getPosition().get(j).setInternalCostPositionID(nextValID.getNextVal()); 
					
					returnDBSavePosition.recordIDAfterSave = internalCostDetailList.get(i).getPosition().get(j).getInternalCostPositionID();
					
					String insertInternalCostPosition = "INSERT INTO internal_cost_position(id,internal_cost_group_id, product_type_id, product_store_id, net_price, vat_id, quantity, product_unit_id)VALUES(:id,:internalCostID,:productTypeID,:productStoreID, :netPrice, :vatID, :quantity, :productUnitID)";
					params.addValues(null);
					params.addValue("id", internalCostDetailList.get(i).getPosition().get(j).getInternalCostPositionID());
					params.addValue("internalCostID", internalCostDetailList.get(i).getInternalCostID());
					params.addValue("productTypeID", internalCostDetailList.get(i).getPosition().get(j).getProductTypeID());
					params.addValue("productStoreID", internalCostDetailList.get(i).getPosition().get(j).getProductStoreID());
					params.addValue("netPrice", internalCostDetailList.get(i).getPosition().get(j).getNetPrice());
					params.addValue("vatID", internalCostDetailList.get(i).getPosition().get(j).getVatID());
					params.addValue("quantity", internalCostDetailList.get(i).getPosition().get(j).getQuantity());
					params.addValue("productUnitID", internalCostDetailList.get(i).getPosition().get(j).getProductUnitID());
							
					namedParameterJdbcTemplate.update(insertInternalCostPosition, params);
					
					returnDBSaveList.add(returnDBSavePosition);
					
				}
			}else if (internalCostDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
				
				// On update the group row itself is not rewritten: a reply entry is added and the
				// positions are reconciled.
				ReturnDBSaveDomain  returnDBSave = new ReturnDBSaveDomain ();
				
				returnDBSave.object = "InternalCostDetail";
				returnDBSave.recordIDBeforeSave = internalCostDetailList.get(i).getOldRecID();
				returnDBSave.recordIDAfterSave = internalCostDetailList.get(i).getInternalCostID();		
				
				returnDBSaveList.add(returnDBSave);
				
				// Collects the ids of positions kept in this save, including newly inserted ones,
				// so the delete query below spares them.
				List<Integer> executedInternalCostPositionID = new ArrayList<Integer>();
				for (int j=0; j<internalCostDetailList.get(i).getPosition().size(); j++){
					// new position
					if (internalCostDetailList.get(i).getPosition().get(j).getInternalCostPositionID() < 0){

						// A negative position id marks a new position, inserted as in the insert
						// branch. A position with id 0 matches neither branch, so it is neither
						// written nor added to the kept ids.
						ReturnDBSaveDomain returnDBSavePosition =new ReturnDBSaveDomain();
						
						returnDBSavePosition.object = "InternalCostDetailPosition";
						returnDBSavePosition.recordIDBeforeSave = internalCostDetailList.get(i).getPosition().get(j).getInternalCostPositionID();
						
						NextValIDDomain nextValID = dataBaseUtils.getNextValID("internal_cost_position");
						internalCostDetailList.get(i).getPosition().get(j).setInternalCostPositionID(nextValID.getNextVal());
						
						returnDBSavePosition.recordIDAfterSave = internalCostDetailList.get(i).getPosition().get(j).getInternalCostPositionID();
						
						String insertInternalCostPosition = "INSERT INTO internal_cost_position(id,internal_cost_group_id, product_type_id, product_store_id, net_price, vat_id, quantity, product_unit_id)VALUES(:id,:internalCostID,:productTypeID,:productStoreID, :netPrice, :vatID, :quantity, :productUnitID)";
						MapSqlParameterSource params = new MapSqlParameterSource();
						params.addValue("id", internalCostDetailList.get(i).getPosition().get(j).getInternalCostPositionID());
						params.addValue("internalCostID", internalCostDetailList.get(i).getInternalCostID());
						params.addValue("productTypeID", internalCostDetailList.get(i).getPosition().get(j).getProductTypeID());
						params.addValue("productStoreID", internalCostDetailList.get(i).getPosition().get(j).getProductStoreID());
						params.addValue("netPrice", internalCostDetailList.get(i).getPosition().get(j).getNetPrice());
						params.addValue("vatID", internalCostDetailList.get(i).getPosition().get(j).getVatID());
						params.addValue("quantity", internalCostDetailList.get(i).getPosition().get(j).getQuantity());
						params.addValue("productUnitID", internalCostDetailList.get(i).getPosition().get(j).getProductUnitID());
						
						namedParameterJdbcTemplate.update(insertInternalCostPosition, params);
						
						returnDBSaveList.add(returnDBSavePosition);
						
						executedInternalCostPositionID.add(internalCostDetailList.get(i).getPosition().get(j).getInternalCostPositionID());
						
					}// existing position
					else if (internalCostDetailList.get(i).getPosition().get(j).getInternalCostPositionID() > 0){

						// A positive id marks an existing position, updated in place. Only
						// non-null fields enter the SET list, and a comma goes before every field
						// after the first. If all fields are null, no statement runs, but the
						// position is still reported and kept from deletion.
						ReturnDBSaveDomain returnDBSavePosition =new ReturnDBSaveDomain();
						
						returnDBSavePosition.object = "InternalCostDetailPosition";
						returnDBSavePosition.recordIDBeforeSave = internalCostDetailList.get(i).getPosition().get(j).getInternalCostPositionID();
						
						returnDBSavePosition.recordIDAfterSave = internalCostDetailList.get(i).getPosition().get(j).getInternalCostPositionID();  
						
						String updateInternalCostPosition = "UPDATE internal_cost_position SET";
						MapSqlParameterSource params = new MapSqlParameterSource();
						
						Boolean flag = false;
						if(internalCostDetailList.get(i).getPosition().get(j).getProductTypeID() != null){
							updateInternalCostPosition += " product_type_id=:productTypeID ";
							params.addValue("productTypeID", internalCostDetailList.get(i).getPosition().get(j).getProductTypeID());
							flag=true;
						}
						if(internalCostDetailList.get(i).getPosition().get(j).getProductStoreID() != null){
							if(flag) updateInternalCostPosition += ",";
							updateInternalCostPosition += " product_store_id=:productStoreID ";
							params.addValue("productStoreID", internalCostDetailList.get(i).getPosition().get(j).getProductStoreID());
							flag=true;
						}
						if(internalCostDetailList.get(i).getPosition().get(j).getNetPrice() != null){
							if(flag) updateInternalCostPosition += ",";
							updateInternalCostPosition += " net_price=:netPrice ";
							params.addValue("netPrice", internalCostDetailList.get(i).getPosition().get(j).getNetPrice());
							flag=true;							
						}
						if(internalCostDetailList.get(i).getPosition().get(j).getVatID() != null){	
							if(flag) updateInternalCostPosition += ",";
							updateInternalCostPosition += " vat_id=:vatID ";
							params.addValue("vatID", internalCostDetailList.get(i).getPosition().get(j).getVatID());
							flag=true;														
						}
						if(internalCostDetailList.get(i).getPosition().get(j).getQuantity() != null){	
							if(flag) updateInternalCostPosition += ",";
							updateInternalCostPosition += " quantity=:quantity ";
							params.addValue("quantity", internalCostDetailList.get(i).getPosition().get(j).getQuantity());
							flag=true;							
						}
						if(internalCostDetailList.get(i).getPosition().get(j).getProductUnitID() != null){
							if(flag) updateInternalCostPosition += ",";
							updateInternalCostPosition += " product_unit_id=:productUnitID ";
							params.addValue("productUnitID", internalCostDetailList.get(i).getPosition().get(j).getProductUnitID());
							flag=true;							
						}
						updateInternalCostPosition += " WHERE id=:id";
						params.addValue("id", internalCostDetailList.get(i).getPosition().get(j).getInternalCostPositionID());
															
						if (flag){
							namedParameterJdbcTemplate.update(updateInternalCostPosition, params);
						}
						
						returnDBSaveList.add(returnDBSavePosition);
						
						executedInternalCostPositionID.add(internalCostDetailList.get(i).getPosition().get(j).getInternalCostPositionID());
					}					
				}

				// positions no longer present in the document are deleted
				String executedInternlPositionIDs = dataBaseUtils.ListIntToStringDB(executedInternalCostPositionID);
				// Any position row of this group whose id was not collected above is no longer in
				// the document. Example: stored positions 10, 11 and 12, and a request with 10
				// plus a new -1 that receives 13, collect [10, 13], so 11 and 12 are reported and
				// deleted.
				String query = "SELECT id as intval from internal_cost_position where internal_cost_group_id="+internalCostDetailList.get(i).getInternalCostID()+" AND id NOT IN ("+executedInternlPositionIDs+")";
				List<IntDomain> deleteInternalPositionID = dataBaseUtils.getIntDomain(query);
				
				// Each removed id is reported with recordIDDelete, then a single DELETE removes
				// them all.
				if(!deleteInternalPositionID.isEmpty()){
					List<Integer> deletePositionIDs = new ArrayList<Integer>();
					for(int j=0; j<deleteInternalPositionID.size(); j++){
						ReturnDBSaveDomain returnDBDelete = new ReturnDBSaveDomain();
						
						returnDBDelete.object = "InternalCostDetailPosition";
						returnDBDelete.recordIDDelete = deleteInternalPositionID.get(j).getIntVal();
						
						returnDBSaveList.add(returnDBDelete);
						deletePositionIDs.add(deleteInternalPositionID.get(j).getIntVal());
					}
					
					query = "DELETE FROM internal_cost_position where id IN ("+dataBaseUtils.ListIntToStringDB(deletePositionIDs)+")";
					jdbcTemplate.update(query);
				}
				
			}
		}

		return returnDBSaveList;
	}
	
	
	/**
	 * Adds no entries to the returned list in any case, so the integrity check in save passes. Its
	 * only effect is to give every document without a date the current date and time, which
	 * changes the caller's objects.
	 */
	@Override
	public List<ReturnDBIntegrityDomain> verifyIntegrity(
			List<InternalCostDetailDomain> internalCostDetailList) {
		List<ReturnDBIntegrityDomain> list = new ArrayList<ReturnDBIntegrityDomain>();
		
		for(int i=0;i<internalCostDetailList.size();i++){
		
			if (internalCostDetailList.get(i).getDateIn() == null ) {
				internalCostDetailList.get(i).setDateIn(new Date());
			}
		}
	 	return list;
	}	
	
	/**
	 * Checks that the group exists and throws NotFoundException if not; the list form below has no
	 * such check.
	 */
	@Override
	public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
		if (!verifyParameter(recordID)) throw new NotFoundException("Nie znalezeiono zasobu o internal_cost_group.id="+ recordID);
		List<Integer> recordIDs=new ArrayList<Integer>();
		recordIDs.add(recordID);
		return deleteByID(recordIDs);
	}
	
	/**
	 * Deletes positions, then groups, then the groups' actions, all through one named :ids
	 * parameter that NamedParameterJdbcTemplate expands into an IN list. Every requested id is
	 * reported as deleted, whether or not a group row existed.
	 */
	@Override
	public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
		List<ReturnDBSaveDomain> returnDBDelete = new ArrayList<ReturnDBSaveDomain>();
		MapSqlParameterSource params = new MapSqlParameterSource("ids", recordID);
		
		// positions, each reported before the delete
		List<Integer> positionIDs = namedParameterJdbcTemplate.queryForList("SELECT id FROM internal_cost_position WHERE internal_cost_group_id IN (:ids)", params, Integer.class);
		for(int i=0;i<positionIDs.size();i++){
			ReturnDBSaveDomain positionDelete = new ReturnDBSaveDomain();
			positionDelete.object = "InternalCostDetailPosition";
			positionDelete.recordIDDelete = positionIDs.get(i);
			returnDBDelete.add(positionDelete);
		}
		namedParameterJdbcTemplate.update("DELETE FROM internal_cost_position WHERE internal_cost_group_id IN (:ids)", params);

		// The cost's own action is read before its group goes. Deleting it also releases the
		// realization's to-do that the cost continued.
		List<Integer> actionIDs = namedParameterJdbcTemplate.queryForList("SELECT action_id FROM internal_cost_group WHERE id IN (:ids) AND action_id IS NOT NULL", params, Integer.class);
		for(int i=0;i<recordID.size();i++){
			ReturnDBSaveDomain internalCostDelete = new ReturnDBSaveDomain();
			internalCostDelete.object = "InternalCostDetail";
			internalCostDelete.recordIDDelete = recordID.get(i);
			returnDBDelete.add(internalCostDelete);
		}
		// The actions are deleted only after their group rows, and their own delete results are
		// appended after the group entries.
		namedParameterJdbcTemplate.update("DELETE FROM internal_cost_group WHERE id IN (:ids)", params);
		if (!actionIDs.isEmpty()) {
			returnDBDelete.addAll(actionDetailDB.deleteByID(actionIDs));
		}
		return returnDBDelete;
	}
	
	/**
	 * Returns true only when a group row with this id exists; a null id returns false without a
	 * query. The id is passed as a bound parameter.
	 */
	private Boolean verifyParameter(Integer internalCostID){
		Boolean found = false;
		if (internalCostID != null){
			
			String queryOrderSaleID = "select id as intval from internal_cost_group where id=?";
			
			List <IntDomain> internalCostIDList = new ArrayList<IntDomain>();
			
			internalCostIDList = dataBaseUtils.getIntDomain(queryOrderSaleID, new Object[] {internalCostID});

			
			if (!internalCostIDList.isEmpty()){
				for (int i=0; i<internalCostIDList.size(); i++){
					if (internalCostID.equals(internalCostIDList.get(i).getIntVal())) {
						found = true;
						return found;
					}
				}
			}
		}
		return false;
	}
	
}
