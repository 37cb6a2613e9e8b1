/*
 * Reads product instances for a read-only repository. Each row joins an instance with its product
 * type, the type's deliverer and producer companies, and the client chain reached through the
 * instance's history row with the highest id. Each row also gets a summed store quantity and the
 * earliest planned date of a matching workflow action. getByID(Integer) first checks that the id
 * exists and then delegates to the list overload. That overload and getByFilterAdv both extend the
 * shared queryTemplate with an optional ORDER BY, checked against orderByField, and an optional
 * LIMIT/OFFSET, then map rows with InstanceBaseRowMapper. Every write, integrity and delete method
 * throws UnsupportedOperationException.
 */
package com.zenreno.granum.object.instance.database;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvService;

import java.math.BigDecimal;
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
public class InstanceBaseDB implements IObjectDataBase<InstanceBaseDomain>
{

    
    
    
    /**
     * Whitelist of public sort keys mapped to column names or aliases from queryTemplate's select
     * list. Only a value from this map ever reaches ORDER BY. A key that is not present makes the
     * query methods throw BadRequestException, whose message lists the allowed keys through
     * getOrderByFieldKey.
     */
    private HashMap<String,String> orderByField = new HashMap<String, String>();
    
    /**
     * Rebuilds the sort map. Each value must stay equal to a column or alias the query exposes;
     * for example, the key serialNr sorts by the alias serial_nr, which is product_instance.code.
     */
    public InstanceBaseDB(){
    orderByField = new HashMap<String, String>();
    orderByField.put("productInstanceID", "id");
    orderByField.put("serialNr", "serial_nr");
    orderByField.put("productTypeID", "product_type_id");
    orderByField.put("productTypeCode", "product_type_code");
    orderByField.put("dateProduce", "date_produce");
    orderByField.put("dateGuarantee", "date_guarantee");
    orderByField.put("localizationShortName", "localization_short_name");
    orderByField.put("manufacturerShortName", "manufacturer_short_name");
    }
    
 
    private String queryTemplate = "SELECT product_instance.id "
            + ",product_instance.code AS serial_nr "
            + ",product_instance.product_type_id "
            + ",product_type.barcode AS product_type_code "
            + ",product_type.instance AS STATUS "
            + ",(SELECT CASE WHEN sum(pis.quantity) IS NOT NULL THEN sum(pis.quantity) ELSE 1 END "
            + "FROM product_instance_store AS pis "
            + "WHERE pis.product_instance_id = product_instance.id) AS quantity "
            + ",product_instance.note "
            + ",product_instance.date_produce "
            + ",product_instance.date_guarantee "
            + ",company1.short_name AS localization_short_name "
            + ",producer.short_name AS manufacturer_short_name "
            + ",(SELECT wa.date_exec_plan AS wadr "
            + "FROM action AS a "
            + ",workflow_action AS wa "
            + ",product_instance_group AS pig "
            + ",product_instance_history AS pih "
            + "WHERE pih.product_instance_group_id = pig.id "
            + "AND pig.action_id = a.id "
            + "AND a.action_type_id = ( "
            + "SELECT id "
            + "FROM action_type "
            + "WHERE STATUS = 48) "
            + "AND a.id = wa.action_id "
            + "AND pih.product_instance_id = product_instance.id "
            + "AND wa.action_status_id NOT IN ( "
            + "SELECT id "
            + "FROM action_status "
            + "WHERE STATUS IN ( 1,3 ) "
            + ")"
            + "ORDER BY wa.date_exec_plan ASC "
            + "LIMIT 1) AS date_remember "
            + "FROM product_instance  /*FilterAdv*/ "
            + "LEFT JOIN product_type ON product_type.id = product_instance.product_type_id "
            + ",product_instance_group "
            + ",action "
            + ",client "
            + ",department "
            + ",company as company1 "
            + ",company "
            + ",company AS producer "
            + "WHERE TRUE "
            + "AND product_instance_group.action_id = action.id "
            + "AND client.id = action.client_id "
            + "AND client.department_id = department.id "
            + "AND department.company_id = company.id "
            + "AND product_instance_group.id = ( "
            + "SELECT product_instance_group_id "
            + "FROM product_instance_history "
            + "WHERE product_instance_history.product_instance_id = product_instance.id "
            + "ORDER BY id DESC "
            + "LIMIT 1) "
            + "AND product_type.deliverer_id = company1.id "
            + "AND product_type.company_id = producer.id "
            + "AND company.id = department.company_id "
            + "AND client.department_id = department.id "
            + "AND action.client_id = client.id "
            + "AND product_instance_group.action_id = action.id ";

    
    /**
     * Runs the finished SQL strings; the queries bind no parameters.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;
    
    /**
     * Used to list existing instance ids and to render an id list for an IN clause.
     */
    @Autowired
    private DataBaseUtils dataBaseUtils;
    
    /**
     * Builds the SQL subquery for advanced filter parts in getByFilterAdv.
     */
    @Autowired
    FilterAdvService filterAdvService;
    
    
    /**
     * Maps one joined row by column alias. Nullable text columns become "" and a NULL quantity
     * becomes 0. ids and status come from getInt, which yields 0 for SQL NULL, while NULL
     * timestamps stay null.
     */
    private class InstanceBaseRowMapper implements RowMapper<InstanceBaseDomain>
    {

        @Override
        public InstanceBaseDomain mapRow(ResultSet rs, int rowNum) throws SQLException {
            InstanceBaseDomain instanceBase = new InstanceBaseDomain();
            instanceBase.setProductInstanceID(rs.getInt("id"));
            instanceBase.setSerialNr(rs.getString("serial_nr"));
            instanceBase.setProductTypeID(rs.getInt("product_type_id"));
            instanceBase.setProductTypeCode(rs.getString("product_type_code"));
            // Reads the STATUS alias; JDBC matches column labels case-insensitively.
            instanceBase.setStatus(rs.getInt("status"));
            instanceBase.setQuantity(rs.getBigDecimal("quantity"));
            // wasNull reports only on the column read just before it, so each check must directly
            // follow its getter; moving a read between them would test the wrong column.
            if(rs.wasNull()==true){
            instanceBase.setQuantity(new BigDecimal(0));
            }
            instanceBase.setNote(rs.getString("note"));
            if(rs.wasNull()==true){
            instanceBase.setNote("");
            }
            instanceBase.setDateProduce(rs.getTimestamp("date_produce"));
            instanceBase.setDateGuarantee(rs.getTimestamp("date_guarantee"));
            instanceBase.setLocalizationShortName(rs.getString("localization_short_name"));
            if(rs.wasNull()==true){
            instanceBase.setLocalizationShortName("");
            }
            instanceBase.setManufacturerShortName(rs.getString("manufacturer_short_name"));
            if(rs.wasNull()==true){
            instanceBase.setManufacturerShortName("");
            }
            // Earliest planned execution date from the date_remember subquery; null when no
            // qualifying action is linked.
            instanceBase.setToDoDatePlanStart(rs.getTimestamp("date_remember"));
            
            
            return instanceBase;
        }

    }

    /**
     * Opis: metoda domyslna dla implementacji IObjectDataBase 
     * zwracajaca for-each po ID instancji w bazie
     */
    @Override
    public List<InstanceBaseDomain> getByID(Integer recordID) {   
    	// A null id or an id absent from product_instance raises NotFoundException. An existing id
    	// can still give an empty list if the template's join conditions exclude that instance.
    	if(!verifyParameter(recordID)){throw new NotFoundException("Nie znaleziono zasobu o productInstance.ID: "+ recordID);  } // dla id nie znalezionego
    	List<Integer> list=new ArrayList<Integer>();
    	list.add(recordID);
    	String str=new String("");
        // An empty sort key skips ORDER BY, and limit 1 with offset 0 caps the result at one
        // element.
        return this.getByID(list,str,str,1,0);
    }

    
    /**
     * Opis: Funkcja sprawdza czy podane ID instancji istnieje w bazie
     */
    private Boolean verifyParameter(Integer companyID){
        // Loads every product_instance id through dataBaseUtils and scans them in order, stopping
        // at the first equal value. A null argument returns false without querying.
        Boolean bool = false;
        if(companyID != null){
        String queryCompanyID = "select id as intval from product_instance";
        List<IntDomain> companyIDList = new ArrayList<IntDomain>();
        companyIDList = dataBaseUtils.getIntDomain(queryCompanyID);
        if(!companyIDList.isEmpty()){
        for(int i =0;i<companyIDList.size();i++){
            if(companyID.equals(companyIDList.get(i).getIntVal())){
                bool=true;
                break;
        }
        }
        }
        return bool;
        }
        else
        {
            return false;
        }
    }

    /**
     * Opis: metoda domyslna dla implementacji IObjectDataBase 
     * zwracajaca for-each po wielu instancjach w bazie
     */
    @Override
    public List<InstanceBaseDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        // The id list is rendered by dataBaseUtils into the IN clause appended after the
        // template's conditions. Clauses must follow the order WHERE additions, then ORDER BY,
        // then LIMIT/OFFSET for the SQL to be valid.
        String selectID = dataBaseUtils.ListIntToStringDB(recordID);
        String query = queryTemplate +" and product_instance.id IN ( "+ selectID +" ) ";
        if(orderByFieldKey != null && !orderByFieldKey.isEmpty()){
            String obValue = this.orderByField.get(orderByFieldKey);
            if(obValue == null){
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + this.getOrderByFieldKey().toString());
            }
            String orderByD = "";
            // Only "DESC" in any letter case sorts descending; any other text, such as "asc" or
            // "down", gives ASC.
            if(orderByDirect.equalsIgnoreCase("DESC")){
                orderByD="DESC";
            }else {
                orderByD="ASC";
            }
            query = query + " ORDER BY " + obValue + " "+ orderByD + " ";
        }
        // -1 means no paging. Any other value appends LIMIT and OFFSET, so limit 20 with offset 40
        // returns result rows 41 to 60.
        if(limit != -1){
            query = query + " LIMIT " + limit + " OFFSET " + offset; 
        }
        List<InstanceBaseDomain> instanceBaseList = jdbcTemplate.query(query, new InstanceBaseRowMapper());
        return instanceBaseList;
    }
    


    
    @Override
    public List<InstanceBaseDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset){
    	// Sorting and paging follow the same rules as the id-list overload. The filter join is
    	// added afterwards, which still works because it replaces a marker inside the template
    	// rather than appending to the end.
    	String query = queryTemplate;
        if(orderByFieldKey != null && !orderByFieldKey.isEmpty()){
            String obValue = this.orderByField.get(orderByFieldKey);
            if(obValue == null){
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + this.getOrderByFieldKey().toString());
            }
            String orderByD = "";
            if(orderByDirect.equalsIgnoreCase("DESC")){
                orderByD="DESC";
            }else {
                orderByD="ASC";
            }
            query = query + " ORDER BY " + obValue + " "+ orderByD + " ";
        }
        if(limit != -1){
            query = query + " LIMIT " + limit + " OFFSET " + offset; 
        }
        // With an empty part list the marker stays an SQL comment, so every instance the template
        // admits is returned, subject to paging.
        if (filterAdvPart.size()>0){
            // The filter SQL must expose an id column, which the inner join matches against
            // product_instance.id under the alias fadv; only instances it returns survive.
            String filterAdvStr = filterAdvService.filterReturnSql("StandardFilterProductInstance", filterAdvPart);
            query=query.replace("/*FilterAdv*/", " INNER JOIN (" + filterAdvStr + ") AS fadv ON product_instance.id = fadv.id ");
        }
        List<InstanceBaseDomain> instanceBaseList = jdbcTemplate.query(query, new InstanceBaseRowMapper());
        return instanceBaseList; 
    }
    
    
    @Override
    public List<String> getOrderByFieldKey() {
        // Keys come from a HashMap, so their order in the list and in error messages is not fixed.
        List<String> stringList = new ArrayList<String>(orderByField.keySet());
        return stringList;
    }

    /**
     * Instances are only read here; this method and the four after it throw
     * UnsupportedOperationException.
     */
    @Override
    public List<ReturnDBSaveDomain> save(InstanceBaseDomain domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> save(List<InstanceBaseDomain> domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<InstanceBaseDomain> domain) {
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
