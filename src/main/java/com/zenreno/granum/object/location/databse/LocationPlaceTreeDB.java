/*
 * Builds nested trees of storage places (area, sector, row, column, shelf, socket) from one flat
 * table per level, running one query per level and linking children to parents in memory by
 * matching parent IDs. getByID works top-down: it selects areas by ID, then LoadLocationPlaceTree
 * fetches each lower level by the IDs of the level above. getByFilterAdv works bottom-up: it
 * selects the sockets matching an advanced filter, then climbs shelf, column, row and sector IDs
 * to reach the areas. getByFilterAdvWithProductType follows the same bottom-up path and also hangs
 * stock quantities, and instances under those quantities, on each socket. The orderByField
 * whitelist is the only shared state, and all three read paths build their ORDER BY and LIMIT
 * clauses from it the same way.
 */
package com.zenreno.granum.object.location.databse;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvService;
import com.zenreno.granum.object.dict.LocationPackageDictDomain;
import com.zenreno.granum.object.dict.ProductStoreDictDomain;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Spring registers this as a repository bean, so the JdbcTemplate, DataBaseUtils and
 * FilterAdvService fields below are injected after construction. They cannot be used from the
 * constructor.
 */
@Repository
public class LocationPlaceTreeDB implements IObjectDataBase<LocationPlaceTreeAreaDomain> {
    
    /**
     * Maps a public sort key to the column placed in ORDER BY. Only values from this map reach the
     * SQL text, so callers choose a key rather than a column. A key missing from the map raises
     * BadRequestException, and the message lists the allowed keys.
     */
    private HashMap<String, String> orderByField = new HashMap<String, String>();
    
    /**
     * Registers the single sort key. For example, "locationDocID" sorts by location_place_area.id;
     * any other non-empty key is rejected.
     */
    public LocationPlaceTreeDB() {
        
        this.orderByField = new HashMap<String, String>();
        this.orderByField.put("locationDocID", "location_place_area.id");
    }
    
    /**
     * Selects areas with their store and the store's town. The LEFT JOINs keep an area whose store
     * or town row is missing; the store columns are then NULL, and the mapper reads them as 0 or
     * null. Each level's template ends in "WHERE TRUE " so that callers can always append a clause
     * starting with "AND " without checking whether a WHERE already exists.
     */
    String queryTemplateLocationPlaceArea =
    "SELECT "
        + "location_place_area.id AS location_place_area_id "
        + ",location_place_area.product_store_id "
        + ",product_store.NAME AS product_store_name "
        + ",product_store.note AS product_store_note "
        + ",product_store.active AS product_store_active "

        + ",town.NAME AS town_name "
        + ",product_store.base_street AS product_store_street_name "
        + ",product_store.base_nr AS product_store_street_nr "
        
        + ",location_place_area.NAME AS location_place_area_name "
        + ",location_place_area.STATUS AS location_place_area_status "
        + ",location_place_area.active AS location_place_area_active "
        + ",location_place_area.place_type AS location_place_area_place_type "
        
    + "FROM location_place_area " 
    + "LEFT JOIN product_store ON product_store.id = location_place_area.product_store_id "
    + "LEFT JOIN town ON town.id = product_store.base_town_id "
    
    + "WHERE TRUE ";
    
    /**
     * Sector level. The location_place_area_id column links a sector to its area; top-down loading
     * filters on it, and bottom-up loading reads it to find the area.
     */
    String queryTemplateLocationPlaceSector =
    "SELECT "
        + "id "
        + ",location_place_area_id "
        + ",NAME "
        + ",active "
        + ",place_type "
    + "FROM location_place_sector "
    + "WHERE TRUE ";
    
    /**
     * Row level, linked to its sector through location_place_sector_id.
     */
    String queryTemplateLocationPlaceRow =
    "SELECT "
        + "id "
        + ",location_place_sector_id "
        + ",name "
        + ",active "
        + ",place_type "
    + "FROM location_place_row "
    + "WHERE TRUE ";
    
    /**
     * Column level, linked to its row through location_place_row_id.
     */
    String queryTemplateLocationPlaceColumn = 
        "SELECT "
            + "id "
            + ",location_place_row_id "
            + ",name "
            + ",active "
            + ",place_type "
        + "FROM location_place_column "
        + "WHERE TRUE ";

    /**
     * Shelf level, linked to its column through location_place_column_id.
     */
    String queryTemplateLocationPlaceShelf =
        "SELECT "
            + "id "
            + ",location_place_column_id "
            + ",name "
            + ",active "
            + ",place_type "
        + "FROM location_place_shelf "
        + "WHERE TRUE ";
    
    String queryTemplateLocationPlaceSocket =
    "SELECT "
       + "location_place_socket.id "
        + ",location_place_shelf_id "
        + ",location_place_socket.NAME "
        + ",location_place_socket.barcode "
        + ",location_place_socket.active "
        + ",location_place_socket.place_type "
        + ",location_place_socket.utilization "
        + ",location_place_socket.location_package_id "
        
        + ",location_package.barcode AS location_package_barcode "
        + ",product_package.NAME AS product_package_name "
        + ",product_package.STATUS AS product_package_status "
        
    + "FROM location_place_socket /*FilterAdv*/ "
    
    + "LEFT JOIN location_package ON location_package.id = location_place_socket.location_package_id "
    + "LEFT JOIN product_package ON product_package.id = location_package.product_package_id "
    
    + "WHERE TRUE ";
    
    String queryTemplateLocationPlaceProductType =
  "select " 
    	+ "location_quantity.location_place_socket_id " 
        + ",location_quantity.id as location_quantity_id "
        + ",location_quantity.product_type_id "
        + ",product_type.name as product_type_name "
        + ",product_type.barcode as product_type_code "
        + ",product_Type.barcode2 as product_type_barcode "
        + ",cast( location_quantity.quantity as numeric) "
        + ",product_Type.instance "
    + "FROM location_quantity " 
    	+ "/*FilterAdv*/ "
        + "LEFT JOIN product_type on product_Type.id=location_quantity.product_type_id "
    + "WHERE location_quantity.quantity > 0 ";
  
  String querytemplateLocationPlaceInstance =
  "select location_quantity_instance.product_instance_id "
    + ",product_instance.code as serial_nr "
    + ",cast(location_quantity_instance.quantity as numeric) "
    + ",location_quantity_instance.location_quantity_id "
    + "FROM location_quantity_instance  "
    + "LEFT JOIN product_instance ON product_instance.id=location_quantity_instance.product_instance_id "
    + "WHERE location_quantity_instance.quantity > 0 /*IDS*/ ";
    
    /**
     * Runs every query in this class; each call maps rows with one of the inner RowMapper classes.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;
    
    /**
     * Supplies ListIntToStringDB, whose result is placed between the parentheses of each IN (...)
     * clause, and getIntDomain, used by verifyParameter.
     */
    @Autowired
    private DataBaseUtils dataBaseUtils;
    
    /**
     * Turns the caller's filter parts into a SQL subquery. That subquery must return an id column,
     * because the socket join matches location_place_socket.id = fadv.id.
     */
    @Autowired
    FilterAdvService filterAdvService;
    
    /**
     * Maps one area row and builds its store as a nested dictionary object. For note, street name
     * and street number, wasNull is checked right after each read, so a NULL value becomes an
     * empty string. Name and town name are not checked and can stay null. wasNull reports only on
     * the column read just before it, which is why each check must stay directly after its
     * getString.
     */
    private class LocationPlaceTreeAreaRowMapper implements RowMapper<LocationPlaceTreeAreaDomain>{
        @Override
        public LocationPlaceTreeAreaDomain mapRow(ResultSet rs, int rowNum) throws SQLException {
            LocationPlaceTreeAreaDomain locationPlaceTreeArea = new LocationPlaceTreeAreaDomain();
            
            locationPlaceTreeArea.setLocationPlaceAreaID(rs.getInt("location_place_area_id"));
            ProductStoreDictDomain store = new ProductStoreDictDomain();
            store.setProductStoreID(rs.getInt("product_store_id"));
            store.setName(rs.getString("product_store_name"));
            store.setNote(rs.getString("product_store_note"));
            if (rs.wasNull()) {
                store.setNote("");
            }
            // getInt returns 0 for a NULL value, so an area without a store gets active 0 and
            // store ID 0 rather than null.
            store.setActive(rs.getInt("product_store_active"));
            store.setTownName(rs.getString("town_name"));
            store.setStreetName(rs.getString("product_store_street_name"));
            if (rs.wasNull()) {
                store.setStreetName("");
            }
            store.setStreetNr(rs.getString("product_store_street_nr"));
            if (rs.wasNull()) {
                store.setStreetNr("");
            }
            locationPlaceTreeArea.setStore(store);
            locationPlaceTreeArea.setName(rs.getString("location_place_area_name"));
            locationPlaceTreeArea.setStatus(rs.getInt("location_place_area_status"));
            locationPlaceTreeArea.setActive(rs.getInt("location_place_area_active"));
            locationPlaceTreeArea.setPlaceType(rs.getInt("location_place_area_place_type"));
            return locationPlaceTreeArea;
        }
    }
    
    /**
     * Maps a sector row. The area ID is kept on the object so the assembly loops can match it
     * against each area's ID.
     */
    private class LocationPlaceTreeSectorRowMapper implements RowMapper<LocationPlaceTreeSectorDomainLocal>{
        @Override
        public LocationPlaceTreeSectorDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
            LocationPlaceTreeSectorDomainLocal locationPlaceTreeSector = new LocationPlaceTreeSectorDomainLocal();
            
            locationPlaceTreeSector.setLocationPlaceSectorID(rs.getInt("id"));
            locationPlaceTreeSector.setLocationPlaceAreaID(rs.getInt("location_place_area_id"));
            locationPlaceTreeSector.setName(rs.getString("name"));
            locationPlaceTreeSector.setActive(rs.getInt("active"));
            locationPlaceTreeSector.setPlaceType(rs.getInt("place_type"));
            return locationPlaceTreeSector;
        }
    }
    
    /**
     * Maps a row-level record and keeps its sector ID for linking.
     */
    private class LocationPlaceTreeRowRowMapper implements RowMapper<LocationPlaceTreeRowDomainLocal>{
        @Override
        public LocationPlaceTreeRowDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
            LocationPlaceTreeRowDomainLocal locationPlaceTreeRow = new LocationPlaceTreeRowDomainLocal();
            
            locationPlaceTreeRow.setLocationPlaceRowID(rs.getInt("id"));
            locationPlaceTreeRow.setLocationPlaceSectorID(rs.getInt("location_place_sector_id"));
            locationPlaceTreeRow.setName(rs.getString("name"));
            locationPlaceTreeRow.setActive(rs.getInt("active"));
            locationPlaceTreeRow.setPlaceType(rs.getInt("place_type"));
            return locationPlaceTreeRow;
        }
    }
    
    /**
     * Maps a column record and keeps its row ID for linking.
     */
    private class LocationPlaceTreeColumnRowMapper implements RowMapper<LocationPlaceTreeColumnDomainLocal>{
        @Override
        public LocationPlaceTreeColumnDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
            LocationPlaceTreeColumnDomainLocal locationPlaceTreeColumn = new LocationPlaceTreeColumnDomainLocal();
            
            locationPlaceTreeColumn.setLocationPlaceColumnID(rs.getInt("id"));
            locationPlaceTreeColumn.setLocationPlaceRowID(rs.getInt("location_place_row_id"));
            locationPlaceTreeColumn.setName(rs.getString("name"));
            locationPlaceTreeColumn.setActive(rs.getInt("active"));
            locationPlaceTreeColumn.setPlaceType(rs.getInt("place_type"));
            return locationPlaceTreeColumn;
        }
    }
    
    /**
     * Maps a shelf record and keeps its column ID for linking.
     */
    private class LocationPlaceTreeShelfRowMapper implements RowMapper<LocationPlaceTreeShelfDomainLocal>{
        @Override
        public LocationPlaceTreeShelfDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
            LocationPlaceTreeShelfDomainLocal locationPlaceTreeShelf = new LocationPlaceTreeShelfDomainLocal();
            
            locationPlaceTreeShelf.setLocationPlaceShelfID(rs.getInt("id"));
            locationPlaceTreeShelf.setLocationPlaceColumnID(rs.getInt("location_place_column_id"));
            locationPlaceTreeShelf.setName(rs.getString("name"));
            locationPlaceTreeShelf.setActive(rs.getInt("active"));
            locationPlaceTreeShelf.setPlaceType(rs.getInt("place_type"));
            return locationPlaceTreeShelf;
        }
    }
    
    /**
     * Maps a socket row. A package object is attached only when the socket holds a package. The
     * product type list is left unset here and is filled only by getByFilterAdvWithProductType.
     */
    private class LocationPlaceTreeSocketRowMapper implements RowMapper<LocationPlaceTreeSocketDomainLocal>{
        @Override
        public LocationPlaceTreeSocketDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
            LocationPlaceTreeSocketDomainLocal locationPlaceTreeSocket = new LocationPlaceTreeSocketDomainLocal();
            
            locationPlaceTreeSocket.setLocationPlaceSocketID(rs.getInt("id"));
            locationPlaceTreeSocket.setLocationPlaceShelfID(rs.getInt("location_place_shelf_id"));
            locationPlaceTreeSocket.setName(rs.getString("name"));
            locationPlaceTreeSocket.setBarcode(rs.getString("barcode"));
            locationPlaceTreeSocket.setActive(rs.getInt("active"));
            locationPlaceTreeSocket.setPlaceType(rs.getInt("place_type"));
            locationPlaceTreeSocket.setUtilization(rs.getInt("utilization"));
            
            LocationPackageDictDomain locationPackage = new LocationPackageDictDomain();
            // getInt gives 0 for a NULL location_package_id, so the wasNull test below, not the
            // value 0, is what tells an empty socket apart from a filled one.
            locationPackage.setLocationPackageID(rs.getInt("location_package_id"));
            // socket without a package: leave the package unset
            if(rs.wasNull()){
                return locationPlaceTreeSocket;
            }
            // From here the package exists, so its barcode and product package fields are copied
            // and the package is attached. A NULL product_package_status from the LEFT JOIN would
            // still read as 0.
            locationPackage.setBarcode(rs.getString("location_package_barcode"));
            locationPackage.setProductPackageName(rs.getString("product_package_name"));
            locationPackage.setProductPackageStatus(rs.getInt("product_package_status"));
            locationPlaceTreeSocket.setLocationPackage(locationPackage);
            return locationPlaceTreeSocket;
        }
    }

    /**
     * Maps one stock line. The socket ID and location quantity ID are kept so that instances can
     * be matched to the line and the line to its socket. Name, code and barcode fall back to empty
     * strings when NULL, each via the wasNull check that follows its read.
     */
    private class LocationPlaceTreeProductTypeRowMapper
        implements RowMapper<LocationPlaceTreeProductTypeDomainLocal>{
        @Override
        public LocationPlaceTreeProductTypeDomainLocal mapRow(ResultSet rs, int rowNum)
            throws SQLException {
            LocationPlaceTreeProductTypeDomainLocal locationPlaceTreeProductType =
                new LocationPlaceTreeProductTypeDomainLocal();
            
          locationPlaceTreeProductType.setProductTypeID(rs.getInt("product_type_id"));
          locationPlaceTreeProductType.setLocationQuantityID(rs.getInt("location_quantity_id"));
          locationPlaceTreeProductType.
              setLocationPlaceSocketID(rs.getInt("location_place_socket_id"));

              locationPlaceTreeProductType.setName(rs.getString("product_type_name"));
              if (rs.wasNull()) {
                locationPlaceTreeProductType.setName("");
              }
              locationPlaceTreeProductType.setCode(rs.getString("product_type_code"));
              if (rs.wasNull()) {
                  locationPlaceTreeProductType.setCode("");
              }
              locationPlaceTreeProductType.setBarcode(rs.getString("product_type_barcode"));
              if (rs.wasNull()) {
                  locationPlaceTreeProductType.setBarcode("");
              }
              // The quantity is read as BigDecimal under the label "quantity", so fractional stock
              // is not rounded to an int.
              locationPlaceTreeProductType.setQuantity(rs.getBigDecimal("quantity"));
              // getInt maps a NULL instance flag to 0.
              locationPlaceTreeProductType.setInstanceStatus(rs.getInt("instance"));

          return locationPlaceTreeProductType;
        }
        
    }
    
    /**
     * Maps one product-instance quantity. The location quantity ID is what links the instance to
     * its stock line in getByFilterAdvWithProductType.
     */
    private class LocationPlaceTreeProductTypeInstanceRowMapper
        implements RowMapper<LocationPlaceTreeProductTypeInstanceDomainLocal>{
      
      @Override
      public LocationPlaceTreeProductTypeInstanceDomainLocal mapRow(ResultSet rs,  int rowNum)
          throws SQLException {
        LocationPlaceTreeProductTypeInstanceDomainLocal locationPlaceTreeProductTypeInstance =
            new LocationPlaceTreeProductTypeInstanceDomainLocal();
        
        locationPlaceTreeProductTypeInstance.setProductInstanceID(rs.getInt("product_instance_id"));
        locationPlaceTreeProductTypeInstance.setSerialNr(rs.getString("serial_nr"));
        locationPlaceTreeProductTypeInstance.setQuantity(rs.getBigDecimal("quantity"));
        locationPlaceTreeProductTypeInstance.setLocationQuantityID(rs.getInt("location_quantity_id"));
        return locationPlaceTreeProductTypeInstance;
      }
    }

    /**
     * Looks up a single area tree. The ID is checked first, so an unknown or null ID raises
     * NotFoundException instead of returning an empty list.
     */
    @Override
    public List<LocationPlaceTreeAreaDomain> getByID(Integer recordID) {
        if (verifyParameter(recordID) == false) {
            throw new NotFoundException("Nie znaleziono zasobu o location_place_area.ID: " + recordID);
        }
        List<Integer> list = new ArrayList<Integer>();
        list.add(recordID);
        String str = new String("");
        // An empty sort key skips ORDER BY, and limit 1 with offset 0 appends " LIMIT 1 OFFSET 0",
        // so at most one area comes back, with its full subtree.
        return getByID(list, str, str, (Integer) 1, (Integer)0);
    }

    /**
     * Loads the areas whose IDs are given, sorted and paged, and then fills each one's subtree
     * top-down through LoadLocationPlaceTree.
     */
    @Override
    public List<LocationPlaceTreeAreaDomain> 
        getByID(List<Integer> recordID, String orderByFieldKey,
            String orderByDirect, Integer limit, Integer offset) {
        // The ID list becomes the text inside IN (...). For example, IDs 3 and 5 produce "AND
        // location_place_area.id in(3,5)" if the utility joins them with commas.
        String selectID = dataBaseUtils.ListIntToStringDB(recordID);
        String query = queryTemplateLocationPlaceArea
            + "AND location_place_area.id in("+selectID+")";
        
        // A null or empty key means no ORDER BY, and the database order is kept. When a key is
        // given, orderByDirect must not be null, because equalsIgnoreCase is called on it.
        if(orderByFieldKey != null && !orderByFieldKey.equals("")){
            String obValue = this.orderByField.get(orderByFieldKey);
            if(obValue == null){
                throw new BadRequestException("Niepoprawny warunek sortowania. "
                + "Dopuszczone warunki: " + getOrderByFieldKey().toString());
            }

            String orderByD = "";
            // Any direction other than "desc" in any letter case falls back to ASC. For example,
            // key "locationDocID" with "Desc" appends " ORDER BY location_place_area.id DESC ".
            if(orderByDirect.equalsIgnoreCase("DESC")){
                orderByD = "DESC";
            }else{
                orderByD = "ASC";
            }
            
            query += " ORDER BY "+obValue+" "+orderByD+" ";
        }
        
        // Passing -1 disables paging; limit must not be null, since comparing it with -1 unboxes
        // it. For example, limit 10 and offset 20 append " LIMIT 10 OFFSET 20".
        if(limit != -1){
            query += " LIMIT " + limit + " OFFSET " + offset;
        }
        
        List<LocationPlaceTreeAreaDomain> locationPlaceTreeList = 
            jdbcTemplate.query(query, new LocationPlaceTreeAreaRowMapper()); 
        
        // Paging applies to the area query only. The subtree is then loaded for exactly the areas
        // that survived LIMIT and OFFSET.
        LoadLocationPlaceTree(locationPlaceTreeList);
        return locationPlaceTreeList;
    }
    
    /**
     * Bottom-up search: finds the sockets that match the filter and returns the areas containing
     * them. Each area holds only the branches that lead to those sockets, not its whole subtree.
     * Sorting and paging apply to the final area query only.
     */
    @Override
    public List<LocationPlaceTreeAreaDomain> 
        getByFilterAdv(
        List<FilterAdvPart> filterAdvPart, String orderByFieldKey,
        String orderByDirect, Integer limit, Integer offset) {
        
        String querySocket = queryTemplateLocationPlaceSocket;
        // An empty filter list leaves the marker in place, so every socket is selected. The list
        // must not be null, because size() is called on it.
        if (filterAdvPart.size() > 0) {
            String filterAdvStr = 
                filterAdvService.filterReturnSql("StandardFilterLocationPlaceSocket", filterAdvPart);
            querySocket = querySocket
                .replace("/*FilterAdv*/", " INNER JOIN (" + filterAdvStr
                + ") AS fadv ON location_place_socket.id = fadv.id ");
        }
        
        // Every later level is derived from this socket list. With no sockets, each following ID
        // list is empty, and the result depends on how ListIntToStringDB renders an empty list
        // inside IN ().
        List<LocationPlaceTreeSocketDomainLocal> locationPlaceTreeSocketList =
            jdbcTemplate.query(querySocket, new LocationPlaceTreeSocketRowMapper());
        
        // Duplicates are kept. For example, three sockets on shelves 7, 7 and 9 give [7, 7, 9],
        // and SQL IN still returns shelf 7 only once.
        List<Integer> locationPlaceTreeShelfListID = new ArrayList<Integer>();
        for(int i = 0; i < locationPlaceTreeSocketList.size(); i++){
            locationPlaceTreeShelfListID.add(locationPlaceTreeSocketList.get(i).getLocationPlaceShelfID());
        }
        
        // Each step up repeats the same pattern: gather the parent IDs from the level below, then
        // select that level by its own id. Shelves, columns, rows and sectors are therefore
        // limited to those on a path from a matched socket.
        String locationPlaceTreeShelfStringID = dataBaseUtils.ListIntToStringDB(locationPlaceTreeShelfListID);
        String queryShelf = queryTemplateLocationPlaceShelf + "AND id IN (" + locationPlaceTreeShelfStringID + ")";
        List<LocationPlaceTreeShelfDomainLocal> locationPlaceTreeShelfList =
            jdbcTemplate.query(queryShelf, new LocationPlaceTreeShelfRowMapper());
        
        List<Integer> locationPlaceTreeColumnListID = new ArrayList<Integer>();
        for(int i = 0; i < locationPlaceTreeShelfList.size(); i++){
            locationPlaceTreeColumnListID.add(locationPlaceTreeShelfList.get(i).getLocationPlaceColumnID());
        }
        
        String locationPlaceTreeColumnStringID = dataBaseUtils.ListIntToStringDB(locationPlaceTreeColumnListID);
        String queryColumn = queryTemplateLocationPlaceColumn + "AND id IN (" + locationPlaceTreeColumnStringID + ")";
        List<LocationPlaceTreeColumnDomainLocal> locationPlaceTreeColumnList =
            jdbcTemplate.query(queryColumn, new LocationPlaceTreeColumnRowMapper());
        
        List<Integer> locationPlaceTreeRowListID = new ArrayList<Integer>();
        for(int i = 0; i < locationPlaceTreeColumnList.size(); i++){
            locationPlaceTreeRowListID.add(locationPlaceTreeColumnList.get(i).getLocationPlaceRowID());
        }

        String locationPlaceTreeRowStringID = dataBaseUtils.ListIntToStringDB(locationPlaceTreeRowListID);
        String queryRow = queryTemplateLocationPlaceRow + "AND id IN (" + locationPlaceTreeRowStringID + ")";
        List<LocationPlaceTreeRowDomainLocal> locationPlaceTreeRowList =
            jdbcTemplate.query(queryRow, new LocationPlaceTreeRowRowMapper());
        
        List<Integer> locationPlaceTreeSectorListID = new ArrayList<Integer>();
        for(int i = 0; i < locationPlaceTreeRowList.size(); i++){
            locationPlaceTreeSectorListID.add(locationPlaceTreeRowList.get(i).getLocationPlaceSectorID());
        }
        
        String locationPlaceTreeSectorStringID = dataBaseUtils.ListIntToStringDB(locationPlaceTreeSectorListID);
        String querySector = queryTemplateLocationPlaceSector + "AND id IN (" + locationPlaceTreeSectorStringID + ")";
        List<LocationPlaceTreeSectorDomainLocal> locationPlaceTreeSectorList =
            jdbcTemplate.query(querySector, new LocationPlaceTreeSectorRowMapper());
        
        List<Integer> locationPlaceTreeAreaListID = new ArrayList<Integer>();
        for(int i = 0; i < locationPlaceTreeSectorList.size(); i++){
            locationPlaceTreeAreaListID.add(locationPlaceTreeSectorList.get(i).getLocationPlaceAreaID());
        }
        
        // Only this query is sorted and paged. The lower lists hold every matched branch, so
        // sectors whose area falls outside the page are built but end up attached to no returned
        // area.
        String locationPlaceTreeAreaStringID = dataBaseUtils.ListIntToStringDB(locationPlaceTreeAreaListID);
        String query = queryTemplateLocationPlaceArea
            + "AND location_place_area.id IN ("+locationPlaceTreeAreaStringID+")";
        
        if(orderByFieldKey != null && !orderByFieldKey.equals("")){
            String obValue = this.orderByField.get(orderByFieldKey);
            if(obValue == null){
                throw new BadRequestException("Niepoprawny warunek sortowania. "
                + "Dopuszczone warunki: " + getOrderByFieldKey().toString());
            }

            String orderByD = "";
            if(orderByDirect.equalsIgnoreCase("DESC")){
                orderByD = "DESC";
            }else{
                orderByD = "ASC";
            }
            
            query += " ORDER BY "+obValue+" "+orderByD+" ";
        }
        
        if(limit != -1){
            query += " LIMIT " + limit + " OFFSET " + offset;
        }
        
        List<LocationPlaceTreeAreaDomain> locationPlaceTreeList =
            jdbcTemplate.query(query, new LocationPlaceTreeAreaRowMapper());
        
        // Links sockets to shelves by comparing shelf IDs, with a nested loop over parents and
        // children. For example, 50 shelves and 400 sockets take 20,000 comparisons. equals is
        // used because the IDs are boxed Integers, and == would compare references and fail for
        // values outside the small cached range.
        for(int i = 0; i < locationPlaceTreeShelfList.size(); i++){
            List<LocationPlaceTreeSocketDomainLocal> locationPlaceTreeSocketList2=
                new ArrayList<LocationPlaceTreeSocketDomainLocal>();
            for(int j = 0; j < locationPlaceTreeSocketList.size(); j++){
                if(locationPlaceTreeShelfList.get(i).getLocationPlaceShelfID().equals(
                    locationPlaceTreeSocketList.get(j).getLocationPlaceShelfID())
                ){
                    locationPlaceTreeSocketList2.add(locationPlaceTreeSocketList.get(j));
                }
            }
            // Every shelf gets a list, possibly empty, so callers can iterate it without a null
            // check.
            locationPlaceTreeShelfList.get(i).setSocket(locationPlaceTreeSocketList2);
        }
        
        // The same matching, one level up: shelves go under their column. Lists hold references,
        // so sockets already attached to a shelf stay with it when the shelf is attached.
        for(int i = 0; i < locationPlaceTreeColumnList.size(); i++){
            List<LocationPlaceTreeShelfDomainLocal> locationPlaceTreeShelfList2=
                new ArrayList<LocationPlaceTreeShelfDomainLocal>();
            for(int j = 0; j < locationPlaceTreeShelfList.size(); j++){
                if(locationPlaceTreeColumnList.get(i).getLocationPlaceColumnID().equals(
                    locationPlaceTreeShelfList.get(j).getLocationPlaceColumnID())
                ){
                    locationPlaceTreeShelfList2.add(locationPlaceTreeShelfList.get(j));
                }
            }
            locationPlaceTreeColumnList.get(i).setShelf(locationPlaceTreeShelfList2);
        }
        
        // Columns are attached to their row by row ID.
        for(int i = 0; i < locationPlaceTreeRowList.size(); i++){
            List<LocationPlaceTreeColumnDomainLocal> locationPlaceTreeColumnList2=
                new ArrayList<LocationPlaceTreeColumnDomainLocal>();
            for(int j = 0; j < locationPlaceTreeColumnList.size(); j++){
                if(locationPlaceTreeRowList.get(i).getLocationPlaceRowID().equals(
                    locationPlaceTreeColumnList.get(j).getLocationPlaceRowID())
                ){
                    locationPlaceTreeColumnList2.add(locationPlaceTreeColumnList.get(j));
                }
            }
            locationPlaceTreeRowList.get(i).setColumn(locationPlaceTreeColumnList2);
        }
        
        // Rows are attached to their sector by sector ID.
        for(int i = 0; i < locationPlaceTreeSectorList.size(); i++){
            List<LocationPlaceTreeRowDomainLocal> locationPlaceTreeRowList2=
                new ArrayList<LocationPlaceTreeRowDomainLocal>();
            for(int j = 0; j < locationPlaceTreeRowList.size(); j++){
                if(locationPlaceTreeSectorList.get(i).getLocationPlaceSectorID().equals(
                    locationPlaceTreeRowList.get(j).getLocationPlaceSectorID())
                ){
                    locationPlaceTreeRowList2.add(locationPlaceTreeRowList.get(j));
                }
            }
            locationPlaceTreeSectorList.get(i).setRow(locationPlaceTreeRowList2);
        }
        
        // Sectors are attached to the returned areas. Only areas from the paged query receive
        // sectors, so this is where the page limits the tree.
        for(int i = 0; i < locationPlaceTreeList.size(); i++){
            List<LocationPlaceTreeSectorDomainLocal> locationPlaceTreeSectorList2=
                new ArrayList<LocationPlaceTreeSectorDomainLocal>();
            for(int j = 0; j < locationPlaceTreeSectorList.size(); j++){
                if(locationPlaceTreeList.get(i).getLocationPlaceAreaID().equals(
                    locationPlaceTreeSectorList.get(j).getLocationPlaceAreaID())
                ){
                    locationPlaceTreeSectorList2.add(locationPlaceTreeSectorList.get(j));
                }
            }
            locationPlaceTreeList.get(i).setSector(locationPlaceTreeSectorList2);
        }
        // The returned areas hold the whole linked tree; the intermediate lists are not returned
        // separately.
        return locationPlaceTreeList; 
  }

  /**
   * Works like getByFilterAdv, and additionally attaches each socket's positive stock lines, and
   * under each line its instance quantities. Sorting and paging again affect only the top-level
   * area query.
   */
  public List<LocationPlaceTreeAreaDomain>
      getByFilterAdvWithProductType(
          List<FilterAdvPart> filterAdvPart, String orderByFieldKey,
          String orderByDirect, Integer limit, Integer offset) {
    // The socket filter is built exactly as in getByFilterAdv; an empty filter list selects all
    // sockets.
    String querySocket = queryTemplateLocationPlaceSocket;
    if (filterAdvPart.size() > 0) {
      String filterAdvStr = filterAdvService.filterReturnSql(
          "StandardFilterLocationPlaceSocket", filterAdvPart);
      querySocket = querySocket.replace("/*FilterAdv*/", " INNER JOIN ("
          + filterAdvStr + ") AS fadv ON location_place_socket.id = fadv.id ");
    }
    
    List<LocationPlaceTreeSocketDomainLocal> locationPlaceTreeSocketList =
        jdbcTemplate.query(querySocket, new LocationPlaceTreeSocketRowMapper());
    
        // One pass collects both lists: socket IDs drive the stock-line query, and shelf IDs drive
        // the climb up the tree.
        List<Integer> locationPlaceTreeSocketID = new ArrayList<Integer>();
        List<Integer> locationPlaceTreeShelfListID = new ArrayList<Integer>();
        for(int i = 0; i < locationPlaceTreeSocketList.size(); i++){
            locationPlaceTreeShelfListID.add(locationPlaceTreeSocketList.get(i).getLocationPlaceShelfID());
            locationPlaceTreeSocketID.add(locationPlaceTreeSocketList.get(i).getLocationPlaceSocketID());
        }
        
    // Stock lines are limited to the matched sockets; the template already drops lines with zero
    // or negative quantity.
    String locationPlaceTreeSocketIDs = dataBaseUtils.ListIntToStringDB(locationPlaceTreeSocketID);
    String queryProductType = queryTemplateLocationPlaceProductType + " AND location_quantity.location_place_socket_id IN ("
    + locationPlaceTreeSocketIDs + ")";
    List<LocationPlaceTreeProductTypeDomainLocal> locationPlaceTreeProductTypeList =
      jdbcTemplate.query(queryProductType, new LocationPlaceTreeProductTypeRowMapper());
    
    // The IDs of the stock lines are collected so that only the instances belonging to those lines
    // are fetched in the next query.
    List<Integer> locationQuantityID = new ArrayList<Integer>();
    for (int i = 0; i < locationPlaceTreeProductTypeList.size(); i++) {
      locationQuantityID.add(locationPlaceTreeProductTypeList.get(i).getLocationQuantityID());
    }
    
    String locationQuantityIDs = dataBaseUtils.ListIntToStringDB(locationQuantityID);
    String queryInstances = querytemplateLocationPlaceInstance
        +" and location_quantity_instance.location_quantity_id IN ("
        + locationQuantityIDs + ")";
    List<LocationPlaceTreeProductTypeInstanceDomainLocal> instances =
        jdbcTemplate.query(queryInstances,
            new LocationPlaceTreeProductTypeInstanceRowMapper());

        
        // From here to the area query the climb matches getByFilterAdv: shelf, column, row and
        // sector IDs are gathered from the level below and then selected by id.
        String locationPlaceTreeShelfStringID = dataBaseUtils.ListIntToStringDB(locationPlaceTreeShelfListID);
        String queryShelf = queryTemplateLocationPlaceShelf + "AND id IN (" + locationPlaceTreeShelfStringID + ")";
        List<LocationPlaceTreeShelfDomainLocal> locationPlaceTreeShelfList =
            jdbcTemplate.query(queryShelf, new LocationPlaceTreeShelfRowMapper());
        
        List<Integer> locationPlaceTreeColumnListID = new ArrayList<Integer>();
        for(int i = 0; i < locationPlaceTreeShelfList.size(); i++){
            locationPlaceTreeColumnListID.add(locationPlaceTreeShelfList.get(i).getLocationPlaceColumnID());
        }
        
        String locationPlaceTreeColumnStringID = dataBaseUtils.ListIntToStringDB(locationPlaceTreeColumnListID);
        String queryColumn = queryTemplateLocationPlaceColumn + "AND id IN (" + locationPlaceTreeColumnStringID + ")";
        List<LocationPlaceTreeColumnDomainLocal> locationPlaceTreeColumnList =
            jdbcTemplate.query(queryColumn, new LocationPlaceTreeColumnRowMapper());
        
        List<Integer> locationPlaceTreeRowListID = new ArrayList<Integer>();
        for(int i = 0; i < locationPlaceTreeColumnList.size(); i++){
            locationPlaceTreeRowListID.add(locationPlaceTreeColumnList.get(i).getLocationPlaceRowID());
        }

        String locationPlaceTreeRowStringID = dataBaseUtils.ListIntToStringDB(locationPlaceTreeRowListID);
        String queryRow = queryTemplateLocationPlaceRow + "AND id IN (" + locationPlaceTreeRowStringID + ")";
        List<LocationPlaceTreeRowDomainLocal> locationPlaceTreeRowList =
            jdbcTemplate.query(queryRow, new LocationPlaceTreeRowRowMapper());
        
        List<Integer> locationPlaceTreeSectorListID = new ArrayList<Integer>();
        for(int i = 0; i < locationPlaceTreeRowList.size(); i++){
            locationPlaceTreeSectorListID.add(locationPlaceTreeRowList.get(i).getLocationPlaceSectorID());
        }
        
        String locationPlaceTreeSectorStringID = dataBaseUtils.ListIntToStringDB(locationPlaceTreeSectorListID);
        String querySector = queryTemplateLocationPlaceSector + "AND id IN (" + locationPlaceTreeSectorStringID + ")";
        List<LocationPlaceTreeSectorDomainLocal> locationPlaceTreeSectorList =
            jdbcTemplate.query(querySector, new LocationPlaceTreeSectorRowMapper());
        
        List<Integer> locationPlaceTreeAreaListID = new ArrayList<Integer>();
        for(int i = 0; i < locationPlaceTreeSectorList.size(); i++){
            locationPlaceTreeAreaListID.add(locationPlaceTreeSectorList.get(i).getLocationPlaceAreaID());
        }
        
        String locationPlaceTreeAreaStringID = dataBaseUtils.ListIntToStringDB(locationPlaceTreeAreaListID);
        String query = queryTemplateLocationPlaceArea
            + "AND location_place_area.id IN ("+locationPlaceTreeAreaStringID+")";
        
        // Sort key and direction behave as in the other read methods: unknown keys raise
        // BadRequestException, and any direction other than DESC becomes ASC.
        if(orderByFieldKey != null && !orderByFieldKey.equals("")){
            String obValue = this.orderByField.get(orderByFieldKey);
            if(obValue == null){
                throw new BadRequestException("Niepoprawny warunek sortowania. "
                + "Dopuszczone warunki: " + getOrderByFieldKey().toString());
            }

            String orderByD = "";
            if(orderByDirect.equalsIgnoreCase("DESC")){
                orderByD = "DESC";
            }else{
                orderByD = "ASC";
            }
            
            query += " ORDER BY "+obValue+" "+orderByD+" ";
        }
        
        // As elsewhere, -1 disables paging and a null limit fails on unboxing.
        if(limit != -1){
            query += " LIMIT " + limit + " OFFSET " + offset;
        }
        
        List<LocationPlaceTreeAreaDomain> locationPlaceTreeList =
            jdbcTemplate.query(query, new LocationPlaceTreeAreaRowMapper());
        
    // Attaches instances to stock lines by location quantity ID. A line without instances keeps
    // its instance field unset instead of receiving an empty list.
    for (int i = 0; i < locationPlaceTreeProductTypeList.size(); i++) {
      List<LocationPlaceTreeProductTypeInstanceDomainLocal> instances2 =
          new ArrayList<LocationPlaceTreeProductTypeInstanceDomainLocal>();
      for (int j = 0; j < instances.size(); j++) {
        if (locationPlaceTreeProductTypeList.get(i).getLocationQuantityID()
            .equals(instances.get(j).getLocationQuantityID())) {
          instances2.add(instances.get(j));
        }
      }
      if(!instances2.isEmpty()) {
        locationPlaceTreeProductTypeList.get(i).setInstance(instances2);
      }
    }
        
        // Attaches stock lines to sockets by socket ID. Sockets without stock keep productType
        // unset, unlike shelves and the levels above, which always get a list.
        for(int i = 0; i < locationPlaceTreeSocketList.size(); i++){
            List<LocationPlaceTreeProductTypeDomainLocal> locationPlaceTreeProductTypeList2=
                new ArrayList<LocationPlaceTreeProductTypeDomainLocal>();
            for(int j = 0; j < locationPlaceTreeProductTypeList.size(); j++){
                if(locationPlaceTreeSocketList.get(i).getLocationPlaceSocketID().equals(
                locationPlaceTreeProductTypeList.get(j).getLocationPlaceSocketID())
                ){
              locationPlaceTreeProductTypeList2
                  .add(locationPlaceTreeProductTypeList.get(j));
                }
            }
            // Skipping empty lists means a socket with no positive stock looks the same as one
            // loaded by the methods that never fetch stock.
            if(!locationPlaceTreeProductTypeList2.isEmpty()) {
              locationPlaceTreeSocketList.get(i).setProductType(locationPlaceTreeProductTypeList2);
            }
        }
        
        // From here the linking matches getByFilterAdv, so the sockets, now carrying their product
        // types, are placed under shelves, then columns, rows, sectors and areas.
        for(int i = 0; i < locationPlaceTreeShelfList.size(); i++){
            List<LocationPlaceTreeSocketDomainLocal> locationPlaceTreeSocketList2=
                new ArrayList<LocationPlaceTreeSocketDomainLocal>();
            for(int j = 0; j < locationPlaceTreeSocketList.size(); j++){
                if(locationPlaceTreeShelfList.get(i).getLocationPlaceShelfID().equals(
                    locationPlaceTreeSocketList.get(j).getLocationPlaceShelfID())
                ){
                    locationPlaceTreeSocketList2.add(locationPlaceTreeSocketList.get(j));
                }
            }
            locationPlaceTreeShelfList.get(i).setSocket(locationPlaceTreeSocketList2);
        }
        
        for(int i = 0; i < locationPlaceTreeColumnList.size(); i++){
            List<LocationPlaceTreeShelfDomainLocal> locationPlaceTreeShelfList2=
                new ArrayList<LocationPlaceTreeShelfDomainLocal>();
            for(int j = 0; j < locationPlaceTreeShelfList.size(); j++){
                if(locationPlaceTreeColumnList.get(i).getLocationPlaceColumnID().equals(
                    locationPlaceTreeShelfList.get(j).getLocationPlaceColumnID())
                ){
                    locationPlaceTreeShelfList2.add(locationPlaceTreeShelfList.get(j));
                }
            }
            locationPlaceTreeColumnList.get(i).setShelf(locationPlaceTreeShelfList2);
        }
        
        for(int i = 0; i < locationPlaceTreeRowList.size(); i++){
            List<LocationPlaceTreeColumnDomainLocal> locationPlaceTreeColumnList2=
                new ArrayList<LocationPlaceTreeColumnDomainLocal>();
            for(int j = 0; j < locationPlaceTreeColumnList.size(); j++){
                if(locationPlaceTreeRowList.get(i).getLocationPlaceRowID().equals(
                    locationPlaceTreeColumnList.get(j).getLocationPlaceRowID())
                ){
                    locationPlaceTreeColumnList2.add(locationPlaceTreeColumnList.get(j));
                }
            }
            locationPlaceTreeRowList.get(i).setColumn(locationPlaceTreeColumnList2);
        }
        
        for(int i = 0; i < locationPlaceTreeSectorList.size(); i++){
            List<LocationPlaceTreeRowDomainLocal> locationPlaceTreeRowList2=
                new ArrayList<LocationPlaceTreeRowDomainLocal>();
            for(int j = 0; j < locationPlaceTreeRowList.size(); j++){
                if(locationPlaceTreeSectorList.get(i).getLocationPlaceSectorID().equals(
                    locationPlaceTreeRowList.get(j).getLocationPlaceSectorID())
                ){
                    locationPlaceTreeRowList2.add(locationPlaceTreeRowList.get(j));
                }
            }
            locationPlaceTreeSectorList.get(i).setRow(locationPlaceTreeRowList2);
        }
        
        // Only the paged areas receive sectors, so branches outside the page are dropped from the
        // returned tree.
        for(int i = 0; i < locationPlaceTreeList.size(); i++){
            List<LocationPlaceTreeSectorDomainLocal> locationPlaceTreeSectorList2=
                new ArrayList<LocationPlaceTreeSectorDomainLocal>();
            for(int j = 0; j < locationPlaceTreeSectorList.size(); j++){
                if(locationPlaceTreeList.get(i).getLocationPlaceAreaID().equals(
                    locationPlaceTreeSectorList.get(j).getLocationPlaceAreaID())
                ){
                    locationPlaceTreeSectorList2.add(locationPlaceTreeSectorList.get(j));
                }
            }
            locationPlaceTreeList.get(i).setSector(locationPlaceTreeSectorList2);
        }
        return locationPlaceTreeList; 
  }
    /**
     * Fills the full subtree of the given areas top-down. Each query selects the children of every
     * parent at once through the parent-ID column, so one query runs per level no matter how many
     * areas there are. The list is changed in place: each area gets its sectors, and so on down to
     * sockets.
     */
    private void LoadLocationPlaceTree(List<LocationPlaceTreeAreaDomain> locationPlaceTreeList){
        List<Integer> locationPlaceTreeAreaListID = new ArrayList<Integer>();
        for(int i = 0; i < locationPlaceTreeList.size(); i++){
            locationPlaceTreeAreaListID.add(locationPlaceTreeList.get(i).getLocationPlaceAreaID());
        }
        
        String locationPlaceTreeAreaStringID = dataBaseUtils.ListIntToStringDB(locationPlaceTreeAreaListID);
        // Filters on location_place_area_id rather than id. This is the reverse of the bottom-up
        // methods, which select each parent by its own id.
        List<LocationPlaceTreeSectorDomainLocal> locationPlaceTreeSectorList =
            jdbcTemplate.query(queryTemplateLocationPlaceSector
            + "AND location_place_area_id IN (" + locationPlaceTreeAreaStringID + ")", new LocationPlaceTreeSectorRowMapper());
        
        List<Integer> locationPlaceTreeSectorListID = new ArrayList<Integer>();
        for(int i = 0; i < locationPlaceTreeSectorList.size(); i++){
            locationPlaceTreeSectorListID.add(locationPlaceTreeSectorList.get(i).getLocationPlaceSectorID());
        }
        
        String locationPlaceTreeSectorStringID = dataBaseUtils.ListIntToStringDB(locationPlaceTreeSectorListID);
        // Rows for all loaded sectors, selected through location_place_sector_id.
        List<LocationPlaceTreeRowDomainLocal> locationPlaceTreeRowList =
            jdbcTemplate.query(queryTemplateLocationPlaceRow
            + "AND location_place_sector_id IN (" + locationPlaceTreeSectorStringID + ")", new LocationPlaceTreeRowRowMapper());
        
        List<Integer> locationPlaceTreeRowListID = new ArrayList<Integer>();
        for(int i = 0; i < locationPlaceTreeRowList.size(); i++){
            locationPlaceTreeRowListID.add(locationPlaceTreeRowList.get(i).getLocationPlaceRowID());
        }
        
        String locationPlaceTreeRowStringID = dataBaseUtils.ListIntToStringDB(locationPlaceTreeRowListID);
        // Columns for all loaded rows, selected through location_place_row_id.
        List<LocationPlaceTreeColumnDomainLocal> locationPlaceTreeColumnList =
            jdbcTemplate.query(queryTemplateLocationPlaceColumn
            + "AND location_place_row_id IN (" + locationPlaceTreeRowStringID + ")", new LocationPlaceTreeColumnRowMapper());
        
        List<Integer> locationPlaceTreeColumnListID = new ArrayList<Integer>();
        for(int i = 0; i < locationPlaceTreeColumnList.size(); i++){
            locationPlaceTreeColumnListID.add(locationPlaceTreeColumnList.get(i).getLocationPlaceColumnID());
        }
        
        String locationPlaceTreeColumnStringID = dataBaseUtils.ListIntToStringDB(locationPlaceTreeColumnListID);
        // Shelves for all loaded columns, selected through location_place_column_id.
        List<LocationPlaceTreeShelfDomainLocal> locationPlaceTreeShelfList =
            jdbcTemplate.query(queryTemplateLocationPlaceShelf
            + "AND location_place_column_id IN (" + locationPlaceTreeColumnStringID + ")", new LocationPlaceTreeShelfRowMapper());
        
        List<Integer> locationPlaceTreeShelfListID = new ArrayList<Integer>();
        for(int i = 0; i < locationPlaceTreeShelfList.size(); i++){
            locationPlaceTreeShelfListID.add(locationPlaceTreeShelfList.get(i).getLocationPlaceShelfID());
        }
        
        String locationPlaceTreeShelfStringID = dataBaseUtils.ListIntToStringDB(locationPlaceTreeShelfListID);
        List<LocationPlaceTreeSocketDomainLocal> locationPlaceTreeSocketList =
            jdbcTemplate.query(queryTemplateLocationPlaceSocket
            + "AND location_place_shelf_id IN (" + locationPlaceTreeShelfStringID + ")", new LocationPlaceTreeSocketRowMapper());

        // The linking runs bottom-up, as in the filter methods. Every shelf, column, row, sector
        // and area gets a list, empty when it has no children.
        for(int i = 0; i < locationPlaceTreeShelfList.size(); i++){
            List<LocationPlaceTreeSocketDomainLocal> locationPlaceTreeSocketList2=
                new ArrayList<LocationPlaceTreeSocketDomainLocal>();
            for(int j = 0; j < locationPlaceTreeSocketList.size(); j++){
                if(locationPlaceTreeShelfList.get(i).getLocationPlaceShelfID().equals(
                locationPlaceTreeSocketList.get(j).getLocationPlaceShelfID())
                ){
                    locationPlaceTreeSocketList2.add(locationPlaceTreeSocketList.get(j));
                }
            }
            locationPlaceTreeShelfList.get(i).setSocket(locationPlaceTreeSocketList2);
        }
        
        for(int i = 0; i < locationPlaceTreeColumnList.size(); i++){
            List<LocationPlaceTreeShelfDomainLocal> locationPlaceTreeShelfList2=
                new ArrayList<LocationPlaceTreeShelfDomainLocal>();
            for(int j = 0; j < locationPlaceTreeShelfList.size(); j++){
                if(locationPlaceTreeColumnList.get(i).getLocationPlaceColumnID().equals(
                    locationPlaceTreeShelfList.get(j).getLocationPlaceColumnID())
                ){
                    locationPlaceTreeShelfList2.add(locationPlaceTreeShelfList.get(j));
                }
            }
            locationPlaceTreeColumnList.get(i).setShelf(locationPlaceTreeShelfList2);
        }
        
        for(int i = 0; i < locationPlaceTreeRowList.size(); i++){
            List<LocationPlaceTreeColumnDomainLocal> locationPlaceTreeColumnList2=
                new ArrayList<LocationPlaceTreeColumnDomainLocal>();
            for(int j = 0; j < locationPlaceTreeColumnList.size(); j++){
                if(locationPlaceTreeRowList.get(i).getLocationPlaceRowID().equals(
                    locationPlaceTreeColumnList.get(j).getLocationPlaceRowID())
                ){
                    locationPlaceTreeColumnList2.add(locationPlaceTreeColumnList.get(j));
                }
            }
            locationPlaceTreeRowList.get(i).setColumn(locationPlaceTreeColumnList2);
        }
        
        for(int i = 0; i < locationPlaceTreeSectorList.size(); i++){
            List<LocationPlaceTreeRowDomainLocal> locationPlaceTreeRowList2=
                new ArrayList<LocationPlaceTreeRowDomainLocal>();
            for(int j = 0; j < locationPlaceTreeRowList.size(); j++){
                if(locationPlaceTreeSectorList.get(i).getLocationPlaceSectorID().equals(
                    locationPlaceTreeRowList.get(j).getLocationPlaceSectorID())
                ){
                    locationPlaceTreeRowList2.add(locationPlaceTreeRowList.get(j));
                }
            }
            locationPlaceTreeSectorList.get(i).setRow(locationPlaceTreeRowList2);
        }
        
        // The areas passed in are the ones changed; the method returns nothing, and the caller
        // keeps using its own list.
        for(int i = 0; i < locationPlaceTreeList.size(); i++){
            List<LocationPlaceTreeSectorDomainLocal> locationPlaceTreeSectorList2=
                new ArrayList<LocationPlaceTreeSectorDomainLocal>();
            for(int j = 0; j < locationPlaceTreeSectorList.size(); j++){
                if(locationPlaceTreeList.get(i).getLocationPlaceAreaID().equals(
                    locationPlaceTreeSectorList.get(j).getLocationPlaceAreaID())
                ){
                    locationPlaceTreeSectorList2.add(locationPlaceTreeSectorList.get(j));
                }
            }
            locationPlaceTreeList.get(i).setSector(locationPlaceTreeSectorList2);
        }
    }

    /**
     * Returns the allowed sort keys as a new list, so changes to it do not touch the map. The same
     * list is printed in the BadRequestException message.
     */
    @Override
    public List<String> getOrderByFieldKey() {
        return new ArrayList<String>(orderByField.keySet());
    }

    @Override
    public List<ReturnDBSaveDomain> save(LocationPlaceTreeAreaDomain domain) {
        return null;
    }

    @Override
    public List<ReturnDBSaveDomain> save(List<LocationPlaceTreeAreaDomain> domain) {
        return null;
    }

    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<LocationPlaceTreeAreaDomain> domain) {
        return null;
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
        return null;
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
        return null;
    }

    /**
     * Returns true only if the ID is one of the existing area IDs, and false for null. It reads
     * all area IDs and scans them one by one, so the cost grows with the number of areas.
     */
    private Boolean verifyParameter(Integer ID){
        Boolean bool = false;
        if (ID == null) {
            return false;
        }
        // Aliasing id as intval lets getIntDomain map the column into IntDomain objects, whose
        // value is then read with getIntVal.
        String queryID = "select id as intval from location_place_area";
        List<IntDomain> IDList = new ArrayList<IntDomain>();
        IDList = dataBaseUtils.getIntDomain(queryID);
        if(IDList.isEmpty() == false){
            for (int i = 0; i < IDList.size(); i++) {
                // equals compares the boxed values. For example, ID 5 against a list holding 3, 5
                // and 8 stops at the second element and returns true.
                if(ID.equals(IDList.get(i).getIntVal())){
                    bool = true;
                    break;
                }
            }
        }
        return bool;
    }
    
}
