/*
 * Reads product types together with their unit name and the stock quantities summed over store
 * groups. queryTemplate is SQL text holding placeholder comments (IDS, current_worker, acl_pt,
 * acl_ps, and_ps, FilterAdv). getByID and getByFilterAdv replace these with an ID list, the worker
 * ID, ACL joins and filter joins, then append ORDER BY and LIMIT. A placeholder that is not
 * replaced stays an SQL comment and has no effect. The WHERE condition on quantity.product_Type_id
 * turns the left join into an inner one, so types with no visible store group rows are dropped.
 * Workers with status 5 see only stores with external = -1.
 */
package com.zenreno.granum.object.producttype.database;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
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

public class ProductTypeBasicDB implements IObjectDataBase<ProductTypeBasicDomain> {
	
	@Autowired
	private ACLDomain ACLDomain;

	/**
	 * Whitelist from public sort keys to SQL columns; only these columns can reach ORDER BY. Note
	 * that "code" sorts by barcode and "barcode" sorts by barcode2.
	 */
	private HashMap<String, String> orderByField=new HashMap<String, String>();		

	{
		orderByField.put("productTypeID", 						"product_type.id");
		orderByField.put("name", 								"product_type.name");
		orderByField.put("code", 		            			"product_type.barcode");
		orderByField.put("barcode", 							"product_type.barcode2");
		orderByField.put("instanceStatus", 							"product_type.instance");
		orderByField.put("unitName",							"product_unit.name");
		orderByField.put("quantity",							"quantity");
		orderByField.put("quantityReal",						"quantity_real");	
	}

	//	/*IDS*/ miejsce wstawienia listy ID

	 String queryTemplate ="SELECT "
	 +"product_type.id "		//product_type id
	 +",product_Type.name "		//product_type name
	 +",product_type.barcode "	//product_type barcode
	 +",product_type.barcode2 "	//product_type barcode2
	 +",product_type.instance "	//product_type instance
	 +",product_type.status "	//product_type status
	 +",product_unit.name as unit_name " //product_unit name
	 +",cast(sum(quantity.quantity) as numeric) as quantity "		//product_store_group quantity
	 +",cast(sum(quantity.quantity_real) as numeric) as quantity_real "	//product_store_group quantity_real
	 +"FROM product_type /*acl_pt*/ /*FilterAdv*/ "	
	 +"LEFT JOIN product_unit on product_type.product_unit_id = product_unit.id "
	 +"LEFT JOIn (SELECT "
	 +"psg.product_type_id ," //product_store_group product_type id
	 +"psg.quantity ," //product_store_group quantity
	 +"psg.quantity_real " //product_store_group quantity_real
	 +"FROM product_store_group psg /*acl_ps*/ , product_store ps "
	 +"WHERE psg.product_store_id = ps.id "
	 +"AND CASE WHEN (SELECT worker.status FROM worker WHERE worker.id = /*current_worker*/)= 5 THEN ps.EXTERNAL = -1 ELSE TRUE END "
	 +" /*and_ps*/ "
	 +"GROUP BY psg.id, psg.product_type_id, psg.quantity, psg.quantity_real) as quantity on product_type.id = quantity.product_Type_id "
	 +"WHERE quantity.product_Type_id=product_type.id "
	 +"/*IDS*/ "
	 +"GROUP BY "
	 +"product_type.id,"
	 +"product_type.name,"
	 +"product_Type.barcode,"
	 +"product_type.barcode2,"
	 +"product_type.instance,"
	 +"product_type.status,"
	 +"product_unit.name "
	 ;

	@Autowired
    private JdbcTemplate jdbcTemplate;
	@Autowired
	private DataBaseUtils dataBaseUtils;
	@Autowired
	private com.zenreno.granum.core.filteradv.FilterAdvService filterAdvService;

	@Autowired
	private CurrentWorkerService currentWorker;

	
	/**
	 * Status 0 becomes ptStore and 1 becomes ptService; any other status leaves positionType
	 * unset. A null barcode or barcode2 becomes an empty string.
	 */
	private class ProductTypeBasicRowMapper implements RowMapper	<ProductTypeBasicDomain>{
		
		@Override
		public ProductTypeBasicDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {
			ProductTypeBasicDomain productTypeBasic = new ProductTypeBasicDomain();
			productTypeBasic.setProductTypeID(rs.getInt("id")); 
			productTypeBasic.setName(rs.getString("name"));
			productTypeBasic.setCode(rs.getString("barcode")); //kod kreskowy
			if(rs.wasNull()){productTypeBasic.setCode("");} //kod kreskowy
			productTypeBasic.setBarcode(rs.getString("barcode2"));
			if(rs.wasNull()){productTypeBasic.setBarcode("");} //kod kreskowy
			productTypeBasic.setInstanceStatus(rs.getInt("instance")); //instancja
			productTypeBasic.setUnitName(rs.getString("unit_name"));
			if(rs.getInt("status")==0) { productTypeBasic.setPositionType("ptStore");}
			else if(rs.getInt("status")==1) { productTypeBasic.setPositionType("ptService");}
			
			productTypeBasic.setQuantity(rs.getBigDecimal("quantity")); //ilość
			productTypeBasic.setQuantityReal(rs.getBigDecimal("quantity_real"));//Ilość rzeczywista
			return productTypeBasic;
		}
		
	}

	/**
	 * Wraps the single ID in a list. The empty sort key skips ORDER BY and the -1 limit skips
	 * paging.
	 */
	@Override
	public List<ProductTypeBasicDomain> getByID(Integer recordID) {
		String string="";
		Integer integer=-1;
		List<Integer> list=new ArrayList<Integer>();
		list.add(recordID);
		return getByID(list, string, string, integer, integer);
	}
	
	@Override
	public List<ProductTypeBasicDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {

		// dataBaseUtils turns the list into text that is placed inside IN (...) in the IDS
		// placeholder.
		String selectID=dataBaseUtils.ListIntToStringDB(recordID);
	
		String query=queryTemplate.replace("/*IDS*/", "AND product_type.id IN ("+selectID+")");
		// The worker ID is inlined into the status subquery, so getWorkerID must not return null.
		query=query.replace("/*current_worker*/", currentWorker.getWorkerID().toString());
		query=query.replace("/*acl_pt*/", ACLDomain.CustomFilterRecord_ProductStorePT()+" as acl_pt on acl_pt.product_type_id=product_Type.id");
		// The store-side ACL filter joins on psg.product_store_id, so it limits which quantities
		// are summed, not which types are listed.
		query=query.replace("/*acl_ps*/", ACLDomain.CustomFilterRecord_ProductStorePS()+" as acl_ps on acl_ps.id=psg.product_store_id");

		
		// An empty or null key skips sorting. Any other key must be in orderByField, otherwise the
		// request fails with BadRequest listing the allowed keys.
		if(!"".equals(orderByFieldKey) && orderByFieldKey!=null){
			String obValue=orderByField.get(orderByFieldKey);
			if(obValue==null){ 
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: "+getOrderByFieldKey().toString());
			}
			String orderByD="";
	        // Any direction other than DESC, in any letter case, becomes ASC. orderByDirect must
	        // not be null once a key is given.
	        if(orderByDirect.equalsIgnoreCase("DESC")){orderByD="DESC";} else{orderByD="ASC";}
	        query=query+" ORDER BY "+obValue+" "+orderByD+" ";
		}
		// A limit of -1 disables paging; the comparison unboxes limit, so it must not be null, and
		// offset is appended as given.
		if(limit != -1){query=query+" LIMIT "+limit+" OFFSET "+offset;}
		
		List<ProductTypeBasicDomain> productTypeBasicList= jdbcTemplate.query(query, new ProductTypeBasicRowMapper());
		return productTypeBasicList;
	}
	
	@Override
	public List<ProductTypeBasicDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {

		String query=queryTemplate;

		// Sets the ACL default before the fragments below are built, which is why it comes first.
		// getByID does not make this call.
		ACLDomain.SetLoadDefault("productstore");

		query=query.replace("/*current_worker*/", currentWorker.getWorkerID().toString());
		query=query.replace("/*acl_pt*/", ACLDomain.CustomFilterRecord_ProductStorePT()+" as acl_pt on acl_pt.product_type_id=product_Type.id");
		query=query.replace("/*acl_ps*/", ACLDomain.CustomFilterRecord_ProductStorePS()+" as acl_ps on acl_ps.id=psg.product_store_id");

		
		
		if(!"".equals(orderByFieldKey) && orderByFieldKey!=null){
			String obValue=orderByField.get(orderByFieldKey);
			if(obValue==null){ 
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: "+getOrderByFieldKey().toString());
			}
			String orderByD="";
	        if(orderByDirect.equalsIgnoreCase("DESC")){orderByD="DESC";} else{orderByD="ASC";}
	        query=query+" ORDER BY "+obValue+" "+orderByD+" ";
		}
		if(limit != -1){query=query+" LIMIT "+limit+" OFFSET "+offset;}
		// With an empty filter list, and_ps and FilterAdv stay comments, so no filtering applies.
		if(filterAdvPart.size()>0){
			String temp="";
			for(int i=0;i<filterAdvPart.size();i++){		
				// Only an equality filter on the store name narrows the store side. The name is
				// quoted with single quotes doubled (Main's becomes 'Main''s') and compared with
				// ilike, so it matches case-insensitively and % or _ act as wildcards.
				if(filterAdvPart.get(i).getPartInternalName().equals("fProductStoreName") 
						&& filterAdvPart.get(i).getOperatorKindName().equals("fokEqual") 
						&& filterAdvPart.get(i).getValue1()!=null)
						{	temp=temp+"AND ps.name ilike '"+filterAdvPart.get(i).getValue1().toString().replace("'", "''")+"'"; }
			}

			query=query.replace("/*and_ps*/", temp);

			// The filter service builds a subquery for the StandardFilterProductType filter; it
			// must return an id column, which the inner join matches to product_type.id.
			String filterAdvStr=filterAdvService.filterReturnSql("StandardFilterProductType", filterAdvPart);
			query=query.replace("/*FilterAdv*/", " INNER JOIN ("+filterAdvStr+") AS fadv ON product_type.id = fadv.id ");
		}

		List<ProductTypeBasicDomain> productTypeBasicList= jdbcTemplate.query(query, new ProductTypeBasicRowMapper());
		return productTypeBasicList;
	}

	@Override
	public List<String> getOrderByFieldKey() {
		// Returns a new list of the whitelist keys in HashMap order, which is unspecified.
		return new ArrayList<String>(orderByField.keySet());
	}

	/**
	 * Returns null, as do the remaining save, integrity and delete methods.
	 */
	@Override
//	NOT USED
	public List<ReturnDBSaveDomain> save(ProductTypeBasicDomain domain) {
		return null;
	}

	@Override
//	NOT USED
	public List<ReturnDBSaveDomain> save(List<ProductTypeBasicDomain> domain) {
		return null;
	}

	@Override
//	NOT USED
	public List<ReturnDBIntegrityDomain> verifyIntegrity(List<ProductTypeBasicDomain> domain) {
		return null;
	}

	@Override
//	NOT USED
	public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
		return null;
	}

	@Override
//	NOT USED
	public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
		return null;
	}
//	NOT USED END
}
