/*
 * Read-only repository for summary rows of sale orders, which are stored in order_group and joined
 * to action, client, department, company, status and currency. Both list methods build SQL text
 * the same way: the template, then the ACL record filter (taken after the ACL default is set to
 * "action"), then an optional whitelisted ORDER BY, then LIMIT/OFFSET. The advanced filter is
 * spliced into the FROM clause at a marker. Rows become OrderSaleBasicDomain through the inner row
 * mapper. Every save, integrity and delete method throws UnsupportedOperationException.
 */
package com.zenreno.granum.object.ordersale.database;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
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
public class OrderSaleBasicDB implements IObjectDataBase<OrderSaleBasicDomain> {
	
	/**
	 * Maps client sort keys to SQL expressions; only these keys are accepted, and their names
	 * appear in the error for an unknown key.
	 */
	private HashMap<String, String> orderByField = new HashMap<String, String>(); 
	
	{
		orderByField = new HashMap<String, String>(); 
		orderByField.put("orderSaleID", "order_sale_id");
		orderByField.put("dateIn", "action.date_op");
		orderByField.put("nr", "nr_order");
		orderByField.put("progressName", "ap.name");
		orderByField.put("netValue", "net_value");
		orderByField.put("grossValue", "gross_value");
		orderByField.put("companyShortName", "com.short_name");
	}
	
	private String queryTemplate = 
			" SELECT order_group.id AS order_sale_id, "
			+ " action.date_op AS date_in, "
			
			+ " (SELECT order_position.delivery_date "
			+ " FROM order_position "
			+ " where order_position.order_group_id=order_group.id limit 1) as delivery_date, "
			
			+ " COALESCE(order_group.nr_order,'') AS nr, "
			+ " ap.name AS status_name, "
			+ " order_group.net_value AS net_value, "
			+ " order_group.gross_value AS gross_value, "
			+ " currency.name as currency_name, "
			+ " com.short_name AS company_short_name "
			
			+ " FROM order_group "
			+ "/*FilterAdv*/ "
			+ " LEFT JOIN currency on currency.id=order_group.currency_id, "
			+ " action, "
			+ " client AS cl, "
			+ " department AS d, "
			+ " company AS com, "
			+ " action_progress as ap "
			+ " WHERE "
			+ " order_group.id=action.id AND "
			+ " action.client_id=cl.id AND "
			+ " cl.department_id=d.id AND "
			+ " d.company_id=com.id AND "
			+ " action.action_progress_id=ap.id ";
	
	@Autowired
	private JdbcTemplate jdbcTemplate;		//Template obiektu klasy JdbcTemplate. Abstrakcja dla JDBC.
	
	@Autowired
    private DataBaseUtils dataBaseUtils;
	
	@Autowired
	ACLDomain ACLDomain;
	
	@Autowired
	CurrentWorkerService currentWorker;
	
	@Autowired
	FilterAdvService filterAdvService;
	
	/*
	 * Klasa sluzaca do rzutowania wynikow z bazy do objektow klasy OrderSaleBasic.
	 * Interfejs RowMapper jest z pakietu org.springframework.jdbc.core.
	 */
	private class OrderSaleBasicRowMapper implements RowMapper<OrderSaleBasicDomain>{
		@Override
		public OrderSaleBasicDomain mapRow(ResultSet rs,int rowNumber) throws SQLException{	
			 
			OrderSaleBasicDomain orderSaleBasic = new OrderSaleBasicDomain();
							
			// Columns are read by the aliases in queryTemplate; per JDBC, a NULL net or gross
			// value becomes 0.0 and a NULL id becomes 0, not null.
			orderSaleBasic.setOrderSaleID(rs.getInt("order_sale_id"));
			orderSaleBasic.setOrderSaleDateIn(rs.getTimestamp("date_in"));
			orderSaleBasic.setNr(rs.getString("nr"));
			orderSaleBasic.setProgressName(rs.getString("status_name"));
			orderSaleBasic.setNetValue(rs.getDouble("net_value"));
			orderSaleBasic.setGrossValue(rs.getDouble("gross_value"));
			orderSaleBasic.setCompanyShortName(rs.getString("company_short_name"));
			orderSaleBasic.setCurrencyName(rs.getString("currency_name"));
			orderSaleBasic.setDeliveryDate(rs.getDate("delivery_date"));
			
			return orderSaleBasic;
		}
	}

	@Override
	public List<OrderSaleBasicDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
		String query = queryTemplate;
		
		// SetLoadDefault must run before FilterRecord on this shared ACL bean, because the filter
		// text is produced for the loaded default.
		ACLDomain.SetLoadDefault("action");		
		String SQLStr=ACLDomain.FilterRecord();
		
		query = query + SQLStr;
		
		// A null or empty key skips sorting; an unknown key fails with BadRequestException instead
		// of reaching SQL, so only mapped column names are ever concatenated.
		if((!"".equals(orderByFieldKey)) && (orderByFieldKey!=null)) {
			String obValue = this.orderByField.get(orderByFieldKey);
			if(obValue == null) throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + this.getOrderByFieldKey().toString());
			
			String orderByD = "";
			
			// Any direction other than "DESC" (in any case) sorts ascending; orderByDirect must be
			// non-null whenever a sort key is given.
			if(orderByDirect.equalsIgnoreCase("DESC"))
				orderByD = "DESC";
			else
				orderByD ="ASC";
			
			query = query + " ORDER BY " + obValue + " " + orderByD + " ";			
		}
		

		// -1 means no paging; for example, limit 20 with offset 40 appends " LIMIT 20 OFFSET 40".
		if(limit != -1){
			query = query + " LIMIT " + limit + " OFFSET " + offset;
		}

		// The marker lies in the template part of the string, so replacing it after ORDER BY and
		// LIMIT were appended still puts the join in the FROM clause.
		if(filterAdvPart.size()>0) {
			String filterAdvStr = filterAdvService.filterReturnSql("StandardFilterOrderSale",filterAdvPart);
			query = query.replace("/*FilterAdv*/", " INNER JOIN (" + filterAdvStr + ") AS fadv ON order_group.id = fadv.id ");
		}
		
		List<OrderSaleBasicDomain> actionBasicList = jdbcTemplate.query(query, new OrderSaleBasicRowMapper());  
				   
		return actionBasicList;
	}

	@Override
	public  List<OrderSaleBasicDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset){		
		// Builds the IN list, e.g. [3, 7, 9] becomes "3,7,9".
		String selectID = ""; 
				
		for(int i = 0; i < recordID.size(); i++){
			if(i > 0){
				selectID = selectID + ",";
			}			
			selectID = selectID + String.valueOf(recordID.get(i));
		}
		
		ACLDomain.SetLoadDefault("action");
		String SQLStr=ACLDomain.FilterRecord();
		
		// This variant applies no advanced filter, and it relies on the ACL text leaving the WHERE
		// clause open for the appended "and".
		String query = queryTemplate + SQLStr + " and order_group.id in (" + selectID + ") ";  
		
		if((!"".equals(orderByFieldKey)) && (orderByFieldKey!=null)) {
			String obValue = this.orderByField.get(orderByFieldKey);
			if(obValue == null) throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + this.getOrderByFieldKey().toString());
			
			String orderByD = "";
			
			if(orderByDirect.equalsIgnoreCase("DESC"))
				orderByD = "DESC";
			else
				orderByD ="ASC";
			
			query = query + " ORDER BY " + obValue + " " + orderByD + " ";			
		}

		if(limit != -1){
			query = query + " LIMIT " + limit + " OFFSET " + offset;
		}

		List<OrderSaleBasicDomain> actionbasiclist = jdbcTemplate.query(query, new OrderSaleBasicRowMapper());  
	
		return actionbasiclist;
	}
	
	@Override
	public List<OrderSaleBasicDomain> getByID(Integer recordID) {
		
		// An id that is null or absent from order_group gives NotFoundException; an existing id
		// hidden by the ACL filter instead gives an empty list.
		if(!verifyParameter(recordID))
				throw new NotFoundException("Nie znaleziono zasobu o order_group.ID: " + recordID);
	
		List<Integer> list = new ArrayList<Integer>();
		list.add(recordID);
		String empty = new String("");
		
		// An empty sort key skips ORDER BY, and limit 1 with offset 0 caps the result at one row.
		return getByID(list,empty,empty,1,0);
	}
	
	private Boolean verifyParameter(Integer actionID){
		Boolean found = false;
		if(actionID!=null){
			// Loads every order_group id and scans linearly until the first match.
			String queryActionID = "select id as intval from order_group";
			List<IntDomain> actionIDList =  new ArrayList<IntDomain>();
			actionIDList = dataBaseUtils.getIntDomain(queryActionID); 
			if(!actionIDList.isEmpty()) {
				for(int i = 0; i < actionIDList.size(); i++){
					if(actionID.equals(actionIDList.get(i).getIntVal())){
						found = true;
						break;
					}
				}
			}
			return found;
		}
		else
			return false;
	}
	
	@Override
	public List<String> getOrderByFieldKey(){
		// Returns a fresh copy in HashMap iteration order, so callers cannot alter the whitelist.
		return new ArrayList<String>(this.orderByField.keySet());
	}

	@Override
	public List<ReturnDBSaveDomain> save(OrderSaleBasicDomain parameter)  {
		// Every write, integrity and delete operation throws UnsupportedOperationException, so
		// this repository can only read.
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBSaveDomain> save(List<OrderSaleBasicDomain> orderSaleBasic)  {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBIntegrityDomain> verifyIntegrity(List<OrderSaleBasicDomain> domain){
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBSaveDomain> deleteByID(Integer recordID){
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID){
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

}
