/*
 * Reads the to-do rows of location documents and maps each one into a LocationDocToDoDomain. Every
 * query starts from the shared queryTemplate. The 'IDS' placeholder is then filled inline or as a
 * bind parameter, the ACL filter is appended after WHERE TRUE, and optional ORDER BY and
 * LIMIT/OFFSET clauses are added before JdbcTemplate runs the SQL through
 * LocationDocToDoRowMapper. getByID(Integer) checks through verifyParameter that the document
 * exists and then delegates to the list-based getByID. The orderByField map is shared by all three
 * query builders, and every write, integrity and delete method throws
 * UnsupportedOperationException.
 */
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
public class LocationDocToDoDB implements IObjectDataBase<LocationDocToDoDomain> {

	/**
	 * Maps the public sort keys accepted by the query methods to SQL columns. A key missing from
	 * this map makes those methods throw BadRequestException, and getOrderByFieldKey lists the
	 * keys in that error message.
	 */
	private HashMap<String,String> orderByField;
	
    /**
     * Fills the sort whitelist with a single entry. With it, the key "locationDocID" with
     * direction "DESC" produces " ORDER BY location_document.id DESC ".
     */
    public LocationDocToDoDB(){
        orderByField = new HashMap<String,String>();
            
        orderByField.put("locationDocID", "location_document.id");
    }
	
	private String queryTemplate="" 
			+ "SELECT "
			+ "location_position_todo.location_document_id "
			+ ",location_position_todo.location_position_id "
			+ ",location_position_todo.product_type_id "
			+ ",product_type.NAME AS product_type_name "
			+ ",product_type.barcode AS product_type_code "
			+ ",product_type.barcode2 AS product_type_barcode "
			+ ",product_type.instance "
			+ ",location_position_todo.quantity "
			+ ",company.short_name "
			+ ",location_document.nr "
			+ ",store_document.document_nr "
			+ ",store_document.id AS store_document_id "
			+ ",location_position_todo.location_place_socket_id "
			+ ",location_place_socket.NAME AS location_place_socket_name " 
			+ ",location_place_socket.barcode as location_place_socket_barcode"
			+ ",location_place_shelf.NAME AS location_place_shelf_name "
			+ ",location_place_column.NAME AS location_place_column_name "
			+ ",location_place_row.NAME AS location_place_row_name "
			+ ",location_place_sector.NAME AS location_place_sector_name "
			+ ",location_place_area.NAME AS location_place_area_name "
			+ ",location_position_todo.product_instance_id "
			+ ",product_instance.code AS serial_nr "
			+ ",location_position_todo.todo "
			+ ",location_position_todo.direction "
			+ ",location_position_todo.external "
			+ ",location_position_todo.package "
			+ ",location_position_todo.location_package_id "
			+ ",location_package.barcode as location_package_barcode "
			+ "FROM location_position_todo('IDS') "
			+ "LEFT JOIN location_position ON location_position.id = location_position_todo.location_position_id "
			+ "LEFT JOIN location_document ON location_document.id = location_position_todo.location_document_id "
			+ "LEFT JOIN action ON action.id = location_document.action_id "
			+ "LEFT JOIN client ON client.id = action.client_id "
			+ "LEFT JOIN department ON department.id = client.department_id "
			+ "LEFT JOIN company ON company.id = department.company_id "			
			+ "LEFT JOIN product_type ON product_type.id = location_position_todo.product_type_id "
			+ "LEFT JOIN store_document ON store_document.id = location_document.store_document_id "			
			+ "LEFT JOIN product_instance ON product_instance.id = location_position_todo.product_instance_id "			
			+ "LEFT JOIN location_place_socket ON location_place_socket.id = location_position_todo.location_place_socket_id "
			+ "LEFT JOIN location_place_shelf ON location_place_shelf.id = location_place_socket.location_place_shelf_id "
			+ "LEFT JOIN location_place_column ON location_place_column.id = location_place_shelf.location_place_column_id "
			+ "LEFT JOIN location_place_row ON location_place_row.id = location_place_column.location_place_row_id "
			+ "LEFT JOIN location_place_sector ON location_place_sector.id = location_place_row.location_place_sector_id "
			+ "LEFT JOIN location_place_area ON location_place_area.id = location_place_sector.location_place_area_id "
			+ "LEFT JOIN location_package ON location_package.id = location_position_todo.location_package_id "
			+ "/*FilterAdv*/ "
			+ "WHERE TRUE ";
	
	/**
	 * Runs the finished SQL strings, which are built by concatenation.
	 */
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	/**
	 * Supplies getIntDomain, used by verifyParameter, and ListIntToStringDB, used by getByID.
	 */
	@Autowired
	private DataBaseUtils dataBaseUtils;
        
        /**
         * The field has the same name as its type, so Java resolves ACLDomain.SetLoadDefault and
         * ACLDomain.FilterRecord to this injected instance. Each query method calls
         * SetLoadDefault("action") and then FilterRecord() on it before appending the result.
         */
        @Autowired
        ACLDomain ACLDomain;                
        

        /**
         * Turns a list of FilterAdvPart into an SQL subquery for getByFilterAdv.
         */
        @Autowired
        FilterAdvService filterAdvService;        
	
	/**
	 * Converts one result row into a domain object. ResultSet.getInt returns 0 for SQL NULL, so
	 * nullable ids are read and then checked with wasNull(), which refers to the column read just
	 * before it.
	 */
	private class LocationDocToDoRowMapper implements RowMapper<LocationDocToDoDomain>{
		public LocationDocToDoDomain mapRow (ResultSet rs, int rowNum) throws SQLException {
				LocationDocToDoDomain locationDocToDo = new LocationDocToDoDomain();
                                // No wasNull check, so a NULL location_document_id would be stored
                                // as 0.
                                locationDocToDo.setLocationDocID(rs.getInt("location_document_id"));        
                                locationDocToDo.setLocationPositionID(rs.getInt("location_position_id"));          
                                // Turns a NULL position id into null instead of 0, which lets the
                                // NON_NULL JSON setting omit the field.
                                if (rs.wasNull()) {locationDocToDo.setLocationPositionID(null);}                        
                                locationDocToDo.setProductTypeID(rs.getInt("product_type_id"));          
                                if (rs.wasNull()) {locationDocToDo.setProductTypeID(null);}                        
                                locationDocToDo.setProductTypeName(rs.getString("product_type_name")); 
                                locationDocToDo.setProductTypeCode(rs.getString("product_type_code")); 
                                locationDocToDo.setProductTypeBarcode(rs.getString("product_type_barcode"));
                                // wasNull here refers to product_type_barcode. If the product type
                                // exists but has no barcode2, the field becomes "" so that it
                                // still appears in JSON; with no product type it stays null and is
                                // omitted.
                                if (rs.wasNull() && (locationDocToDo.getProductTypeID() != null)) {locationDocToDo.setProductTypeBarcode("");}   
                                locationDocToDo.setInstanceStatus(rs.getInt("instance"));  
                                if (rs.wasNull()) {locationDocToDo.setInstanceStatus(null);}                        
                                // getBigDecimal returns null for SQL NULL, so no wasNull check is
                                // needed.
                                locationDocToDo.setQuantity(rs.getBigDecimal("quantity"));        
                                locationDocToDo.setCompanyShortName(rs.getString("short_name"));  
                                locationDocToDo.setLocationDocNr(rs.getString("nr"));    
                                locationDocToDo.setStoreDocNr(rs.getString("document_nr"));
                                // Same NULL-to-null conversion as the other ids, because
                                // store_document comes from a LEFT JOIN through location_document.
                                locationDocToDo.setStoreDocID(rs.getInt("store_document_id"));
                                if (rs.wasNull()) {locationDocToDo.setStoreDocID(null);}                        
                                // The socket id is not checked with wasNull, so a missing socket
                                // gives 0 here, while the joined name, barcode and place names
                                // stay null.
                                locationDocToDo.setLocationPlaceSocketID(rs.getInt("location_place_socket_id"));     
                                locationDocToDo.setLocationPlaceSocketName(rs.getString("location_place_socket_name"));     
                                locationDocToDo.setLocationPlaceSocketBarcode(rs.getString("location_place_socket_barcode"));     
                                locationDocToDo.setLocationPlaceShelfName(rs.getString("location_place_shelf_name")); 
                                locationDocToDo.setLocationPlaceColumnName(rs.getString("location_place_column_name"));
                                locationDocToDo.setLocationPlaceRowName(rs.getString("location_place_row_name"));
                                locationDocToDo.setLocationPlaceSectorName(rs.getString("location_place_sector_name"));
                                locationDocToDo.setLocationPlaceAreaName(rs.getString("location_place_area_name"));
                                locationDocToDo.setProductInstanceID(rs.getInt("product_instance_id"));
                                if (rs.wasNull()) {locationDocToDo.setProductInstanceID(null);}                        
                                locationDocToDo.setSerialNr(rs.getString("serial_nr"));
                                locationDocToDo.setProductInstanceID(rs.getInt("product_instance_id"));                                
                                if (rs.wasNull()) {locationDocToDo.setProductInstanceID(null);}                        
                                locationDocToDo.setToDo(rs.getInt("todo"));        
                                locationDocToDo.setDirection(rs.getInt("direction"));        
                                locationDocToDo.setExternal(rs.getInt("external"));        
                                locationDocToDo.setLocationPackage(rs.getInt("package"));
                                // The package id is converted to null when absent; its barcode
                                // read next is null in that case because of the LEFT JOIN.
                                locationDocToDo.setLocationPackageID(rs.getInt("location_package_id"));
                                if (rs.wasNull()) {locationDocToDo.setLocationPackageID(null);}                        
                                locationDocToDo.setLocationPackageBarcode(rs.getString("location_package_barcode"));                                
                                return locationDocToDo;
		}
	}	

	/**
	 * Lookup by one location document. Throws NotFoundException when the id is null or no
	 * location_document has it. Otherwise it delegates with empty sort strings, so no ORDER BY is
	 * added, and with limit -1, so every to-do row of the document is returned.
	 */
	@SuppressWarnings("Duplicates") 
	@Override
	public List<LocationDocToDoDomain> getByID(Integer recordID) {
        //Weryfikacja czy istnieje taki obiekt
        if(!verifyParameter(recordID))
        {
            // Both a null id and an id not present in location_document lead to this
            // NotFoundException.
            throw new NotFoundException("Nie znaleziono zasobu o location_document.ID: " + recordID);
        }            	
	    // The single id is wrapped in a one-element list so the list-based getByID can build the
	    // query.
	    List<Integer> list = new ArrayList<>(); 
        list.add(recordID);
        // The same empty string serves as sort key and direction. An empty key skips the ORDER BY
        // block, so the direction is never read, and offset 0 goes unused because limit -1 skips
        // paging.
        String str = new String("");
        return getByID(list,str,str,-1,0);
	}

	/**
	 * Returns true only when the id is non-null and equals an id from the full list of
	 * location_document ids. A null id returns false without querying, and an empty table returns
	 * false.
	 */
	private Boolean verifyParameter(Integer companyID) {
		Boolean bool=false;
		
		if(companyID != null)
		{
			// Each location_document id is returned as intval so that getIntDomain can read it
			// into IntDomain objects.
			String queryCompanyID="select id as intval from location_document";
			List<IntDomain> companyIDList = new ArrayList<>();
			companyIDList = dataBaseUtils.getIntDomain(queryCompanyID);
			
			if(!companyIDList.isEmpty())
			{
			    //weryfikacja czy istnieje takie location_document w bazie
			    for(int i=0;i<companyIDList.size();i++){
			    	// Stops at the first matching id. If nothing matches after the whole list is
			    	// scanned, the method falls through and returns false.
			    	if(companyID.equals(companyIDList.get(i).getIntVal())){
			    		bool=true;
			    		return bool;		
			    	}
			    }       
			}
			return bool;		
		}
		else
			return false;		
	}
	
	/**
	 * Builds the SQL by writing the converted id list into the 'IDS' placeholder. The ACL filter,
	 * an optional whitelisted ORDER BY and optional paging are then appended, with limit -1
	 * meaning no LIMIT or OFFSET.
	 */
	@Override
	public List<LocationDocToDoDomain> getByID(List<Integer> recordID,
			String orderByFieldKey, String orderByDirect, Integer limit, Integer offset
	) {
                //zmiana id na postać do zapytania
                String selectID = dataBaseUtils.ListIntToStringDB(recordID);
                
                //ACL
                ACLDomain.SetLoadDefault("action");
                // The ACL text goes after "WHERE TRUE " at the end of the template, before any
                // ORDER BY or LIMIT is added.
                String query = queryTemplate + ACLDomain.FilterRecord();
                
                // replaceAll treats "IDS" as a regex and the id string as a replacement pattern.
                // The surrounding quotes stay in the SQL, so the ids reach location_position_todo
                // inside a string literal.
                query = query.replaceAll("IDS",selectID);

                // A null or empty key leaves the rows unsorted. A non-empty key must be in
                // orderByField.
                if(orderByFieldKey !=null && !orderByFieldKey.equals(""))
                {
                        String obValue;
                        obValue = orderByField.get(orderByFieldKey);
                        if (obValue == null){ throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());}
                        String orderByD ="";
                        // Only "DESC", in any case, gives descending order; every other direction
                        // value, such as "down", gives ASC.
                        if(orderByDirect.equalsIgnoreCase("DESC")){orderByD="DESC";}else{orderByD="ASC";}
                        query = query + " ORDER BY " + obValue + " " + orderByD + " "; 

                } 
                
                //paging
                if (limit != -1){query = query + " LIMIT " + limit + " OFFSET " + offset;}              
                
                // A new mapper instance is created for each call, and the result list comes
                // straight from JdbcTemplate.
                List<LocationDocToDoDomain> locationDocList = jdbcTemplate.query(query, new LocationDocToDoDB.LocationDocToDoRowMapper());
		return locationDocList;                
	}
        
        
        /**
         * Replaces 'IDS' together with its quotes by a JDBC "?" and binds locationDocID as its
         * only parameter. Unlike getByID, it falls back to ORDER BY location_document.id when no
         * sort key is given.
         */
        public List<LocationDocToDoDomain> getByLocationDocID(String locationDocID
                                                                                                                                        , String orderByFieldKey
                                                                                                                                        , String orderByDirect
                                                                                                                                        , Integer limit
                                                                                                                                        , Integer offset) {
                //ACL
                ACLDomain.SetLoadDefault("action");
                String query = queryTemplate + ACLDomain.FilterRecord();
                
                //identyfikatory przekazywane są do zapytania jako parametr
                query = query.replace("'IDS'","?");

                if(orderByFieldKey !=null && !orderByFieldKey.equals(""))
                {
                        String obValue;
                        obValue = orderByField.get(orderByFieldKey);
                        if (obValue == null){ throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());}
                        String orderByD ="";
                        if(orderByDirect.equalsIgnoreCase("DESC")){orderByD="DESC";}else{orderByD="ASC";}
                        query = query + " ORDER BY " + obValue + " " + orderByD + " "; 

                }else{
                     // Default ordering when the key is null or empty, so rows come back sorted by
                     // document id.
                     query = query + " ORDER BY location_document.id ";
                } 
                
                //paging
                if (limit != -1){query = query + " LIMIT " + limit + " OFFSET " + offset;}                         
                
                // The Object[] argument supplies the value for the single "?" created from 'IDS'.
                List<LocationDocToDoDomain> LocationDocList = jdbcTemplate.query(query, new Object[]{locationDocID}, new LocationDocToDoDB.LocationDocToDoRowMapper());
		return LocationDocList;                        
        }
                 

	@Override
	public List<LocationDocToDoDomain> getByFilterAdv(
			List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit,Integer offset
	) {         

                //ACL
                ACLDomain.SetLoadDefault("action");
                
                String query = queryTemplate + ACLDomain.FilterRecord();
                
                
		//sortowanie
                if(orderByFieldKey !=null && !orderByFieldKey.equals(""))
                {
                        String obValue;
                        obValue = orderByField.get(orderByFieldKey);
                        if (obValue == null){ throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());}
                        String orderByD ="";
                        if(orderByDirect.equalsIgnoreCase("DESC")){orderByD="DESC";}else{orderByD="ASC";}
                        query = query + " ORDER BY " + obValue + " " + orderByD + " "; 

                }
                //odpowiednie przesunięcie na liczbę obiektów
                if (limit != -1){
                        // limit -1 leaves the result unpaged, the same as in the other query
                        // methods.
                        query = query + " LIMIT " + limit + " OFFSET " + offset;
                }                
                
                
                //Kryteria wyszukiwania
                if(filterAdvPart.size() > 0)
                {
                        String filterAdvStr;
                        // The filter name "StandardFilterLocation" selects how FilterAdvService
                        // turns the parts into SQL.
                        filterAdvStr = filterAdvService.filterReturnSql("StandardFilterLocation", filterAdvPart);
                        // The INNER JOIN keeps only rows whose location_document.id appears in the
                        // subquery's id column. With an empty filter list the marker stays as an
                        // SQL comment and no rows are excluded by it.
                        query = query.replace("/*FilterAdv*/", " INNER JOIN (" + filterAdvStr + ") AS fadv ON location_document.id = fadv.id ");
                }

                List<LocationDocToDoDomain> LocationDocList = jdbcTemplate.query(query, new LocationDocToDoDB.LocationDocToDoRowMapper());
		return LocationDocList;                        
        }

	/**
	 * Returns a new list of the whitelist keys each time, so callers cannot change orderByField
	 * through it.
	 */
	@Override
	public List<String> getOrderByFieldKey() 
	{
		return new ArrayList<>(orderByField.keySet());                
	}
  
	/**
	 * Saving is not supported, so this always throws UnsupportedOperationException.
	 */
	@Override
	public List<ReturnDBSaveDomain> save(LocationDocToDoDomain domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");		
	}

	/**
	 * The list version of save also always throws UnsupportedOperationException.
	 */
	@Override
	public List<ReturnDBSaveDomain> save(List<LocationDocToDoDomain> domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");		
	}

	/**
	 * Integrity checking always throws UnsupportedOperationException.
	 */
	@Override
	public List<ReturnDBIntegrityDomain> verifyIntegrity(List<LocationDocToDoDomain> domain) 
	{
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");		
	}

	/**
	 * Deleting by a single id always throws UnsupportedOperationException.
	 */
	@Override
	public List<ReturnDBSaveDomain> deleteByID(Integer recordID) 
	{
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");		
	}

	/**
	 * Deleting by a list of ids always throws UnsupportedOperationException.
	 */
	@Override
	public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) 
	{
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");		
	}
}
