package com.zenreno.granum.object.location.databse;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class LocationDocBasicDB implements IObjectDataBase<LocationDocBasicDomain>{
	
	/**
	 * Maps client sort keys to SQL columns. A key outside this map is rejected with
	 * BadRequestException, so client text never goes into ORDER BY directly.
	 */
	private HashMap<String, String> orderByField = new HashMap<String, String>();
	
	/**
	 * Fills the sort whitelist: each key is a property name of LocationDocBasicDomain, and each
	 * value is the queryTemplate column that fills that property.
	 */
	public LocationDocBasicDB() 
	{
		orderByField = new HashMap<String, String>();
		orderByField.put("locationDocID", "location_document.id");
		orderByField.put("companyShortName", "company.short_name");
		orderByField.put("actionGroupName", "action_group.name");
		orderByField.put("locationDocTypeName", "location_document_type.name");
		orderByField.put("nr", "location_document.nr");
		orderByField.put("documentBaseNr", "location_document.document_base_nr");
		// dateIn sorts by the action's date_op, because the document's date is read from the
		// joined action row.
		orderByField.put("dateIn", "action.date_op");
		orderByField.put("progressName", "action_progress.name");
	}
	
	// the /*FilterAdv*/ marker is replaced with the advanced filter join in getByFilterAdv
	private String queryTemplate =  "SELECT location_document.id "
									+ ",product_store.name as product_store_name"
									+ ",company.short_name AS company_short_name "
									+ ",action_group.NAME AS action_group_name "
									+ ",location_document_type.NAME AS location_document_type_name "
									+ ",location_document.nr "
									+ ",location_document.document_base_nr "
									+ ",action.date_op "
									+ ",action_progress.name as action_progress_name "
									+ ",action.id as action_id "
									+ ",product_store.location_doc_change as allow_change "
									+ "FROM location_document "
									+"/*FilterAdv*/ "
									+ "LEFT JOIN location_document_type ON location_document_type.id = location_document.location_document_type_id "
									+ "LEFT JOIN action ON action.id = location_document.action_id "
									+ "LEFT JOIN client ON client.id = action.client_id "
									+ "LEFT JOIN department ON department.id = client.department_id "
									+ "LEFT JOIN company ON company.id = department.company_id "
									+ "LEFT JOIN action_group ON action_group.id = action.action_group_id "
									+ "LEFT JOIN action_progress ON action_progress.id = action.action_progress_id "
									+ "LEFT JOIN product_store on product_store.id=location_document.product_store_id "
									+ "WHERE TRUE ";
	
	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Autowired
	private DataBaseUtils dataBaseUtils;

	/**
	 * ACL helper shared by both query methods. SetLoadDefault("action") is called before each
	 * FilterRecord call, and the returned filter text is appended right after WHERE TRUE.
	 */
	@Autowired
	ACLDomain ACLDomain;

	/**
	 * Builds the SQL subquery for the advanced filter parts used in getByFilterAdv.
	 */
	@Autowired
	FilterAdvService filterAdvService;

	/**
	 * Reads columns by the aliases used in queryTemplate, so renaming an alias there needs the
	 * same change here.
	 */
	private class LocationDocRowMapper implements RowMapper<LocationDocBasicDomain> {

		@Override
		public LocationDocBasicDomain mapRow(ResultSet rs, int rowNum) throws SQLException {

			LocationDocBasicDomain locationDoc = new LocationDocBasicDomain();

			locationDoc.setLocationDocID(rs.getInt("id"));
			locationDoc.setProductStoreName(rs.getString("product_store_name"));
			locationDoc.setCompanyShortName(rs.getString("company_short_name"));
			locationDoc.setActionGroupName(rs.getString("action_group_name"));
			locationDoc.setLocationDocTypeName(rs.getString("location_document_type_name"));
			locationDoc.setNr(rs.getString("nr"));
			locationDoc.setDocumentBaseNr(rs.getString("document_base_nr"));
			// getDate keeps only the date part of date_op, as a java.sql.Date.
			locationDoc.setDateIn(rs.getDate("date_op"));
			locationDoc.setProgressName(rs.getString("action_progress_name"));
			// getInt returns 0 for SQL NULL, so a document with no store or a NULL flag gets
			// allowChange 0.
			locationDoc.setAllowChange(rs.getInt("allow_change"));
		
	   return locationDoc;
		}
	}
	
	/**
	 * Returns the single matching row in a list, or throws NotFoundException when recordID is null
	 * or absent from location_document. The ACL filter can still drop a row that exists, which
	 * gives an empty list.
	 */
	@Override
	public List<LocationDocBasicDomain> getByID(Integer recordID)
	{
		if(verifyParameter(recordID) == false)
			throw new NotFoundException("Nie znaleziono zasobu o location_document.ID: "+ recordID);
			
		List<Integer> list = new ArrayList<Integer>();
		list.add(recordID);
		// The empty sort key skips the ORDER BY branch, so the empty direction is never read.
		String str = new String("");
		
		// Limit 1 and offset 0 append " LIMIT 1 OFFSET 0" to the query.
		return getByID(list,str,str,1,0);
	}
	
	/**
	 * Loads every id in location_document and scans them in order, returning true on the first
	 * match, so the cost grows with the table. A null ID returns false without running a query.
	 */
	private Boolean verifyParameter(Integer companyID)
	{
		Boolean bool = false;
		if(companyID != null)
		{
			String queryCompanyID = "select id as intval from location_document";
			List<IntDomain> companyIDList = new ArrayList<IntDomain>();
			companyIDList = dataBaseUtils.getIntDomain(queryCompanyID);
			if(!companyIDList.isEmpty())
			{
				for(int i = 0; i< companyIDList.size(); i++)
				{
					if(companyID.equals(companyIDList.get(i).getIntVal()))
					{
						bool = true;
						break;
					}
				}
			}
			return bool;
		}
		return false;
	}
	
	

	/**
	 * Lists the rows whose id is in recordID and that pass the ACL filter, sorted and paged as
	 * requested.
	 */
	@Override
	public List<LocationDocBasicDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect,
			Integer limit, Integer offset) 
	{

		// The helper's text is placed between the IN parentheses below.
		String selectID = dataBaseUtils.ListIntToStringDB(recordID);
		ACLDomain.SetLoadDefault("action");
		String query = queryTemplate + ACLDomain.FilterRecord() + " and location_document.id IN ( " + selectID + " ) ";

		
		// A null or empty key means no ORDER BY. When a key is given, orderByDirect must not be
		// null, because equalsIgnoreCase is called on it.
		if((orderByFieldKey != null) && !orderByFieldKey.equals(""))
		{
			String obValue = orderByField.get(orderByFieldKey);
			if(obValue == null)
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
			
			String orderByD = "";
			// Any direction other than DESC, in any letter case, becomes ASC: "desc" gives DESC
			// and "down" gives ASC.
			if(orderByDirect.equalsIgnoreCase("DESC"))
			{orderByD = "DESC";}
			else
			{orderByD = "ASC";}
			
			query += " ORDER BY " + obValue + " " + orderByD + " ";			
		}
		
		// A limit of -1 turns paging off. Otherwise, for example, limit 20 and offset 40 append "
		// LIMIT 20 OFFSET 40". limit is unboxed here, so it must not be null.
		if(limit != -1)
		{query += " LIMIT " + limit + " OFFSET " + offset;}
		
		List <LocationDocBasicDomain> locationDocList = jdbcTemplate.query(query, new LocationDocRowMapper());
        
        return locationDocList;
	}
	
	/**
	 * Lists all rows allowed by the ACL filter, optionally narrowed by advanced filter parts,
	 * using the same sorting and paging rules as getByID.
	 */
	@Override
	public List<LocationDocBasicDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect,
			Integer limit, Integer offset)
	{
		ACLDomain.SetLoadDefault("action");
		String query = queryTemplate + ACLDomain.FilterRecord();

		if((orderByFieldKey != null) && !orderByFieldKey.equals(""))
		{
			String obValue = orderByField.get(orderByFieldKey);
			if(obValue == null)
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
			
			String orderByD = "";
			if(orderByDirect.equalsIgnoreCase("DESC"))
			{orderByD = "DESC";}
			else
			{orderByD = "ASC";}
			
			query += " ORDER BY " + obValue + " " + orderByD + " ";			
		}
		if(limit != -1)
		{query += " LIMIT " + limit + " OFFSET " + offset;}
		
		// ORDER BY and LIMIT are already appended, which works because the marker sits in the FROM
		// clause. An empty list leaves the marker as a plain SQL comment, so every row allowed by
		// the ACL passes. filterAdvPart must not be null.
		if(filterAdvPart.size() > 0)
		{	
			// The subquery built for the StandardFilterLocation definition must return an id
			// column, since the join matches fadv.id to location_document.id.
			String filterAdvStr = filterAdvService.filterReturnSql("StandardFilterLocation", filterAdvPart);
			query = query.replace("/*FilterAdv*/", " INNER JOIN (" + filterAdvStr +") AS fadv ON location_document.id = fadv.id ");
		}
		List <LocationDocBasicDomain> LocationDocList = jdbcTemplate.query(query, new LocationDocRowMapper());
			
		return LocationDocList;
	}
	
	/**
	 * Returns a new list of the whitelist keys, which also appears in the BadRequestException
	 * message. The key order follows HashMap iteration and is not defined.
	 */
	@Override
	public List<String> getOrderByFieldKey()
	{
		return new ArrayList<String>(orderByField.keySet());
	}

	/**
	 * This repository only reads: this method and the write, integrity and delete methods below
	 * throw UnsupportedOperationException.
	 */
	@Override
	public List<ReturnDBSaveDomain> save(LocationDocBasicDomain domain) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBSaveDomain> save(List<LocationDocBasicDomain> domain) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBIntegrityDomain> verifyIntegrity(List<LocationDocBasicDomain> domain) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}
	
}
