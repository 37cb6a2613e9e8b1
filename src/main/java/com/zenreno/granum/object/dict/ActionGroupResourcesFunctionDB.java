/*
 * Lists worker functions from resource_worker_function as ActionGroupResourcesFunctionDictDomain
 * objects. getAll is the only working query: it takes the fixed SELECT, adds a whitelisted ORDER
 * BY and an optional LIMIT/OFFSET, and lets BeanPropertyRowMapper fill the beans.
 * getOrderByFieldKey supplies the allowed sort keys. Every other interface method throws
 * UnsupportedOperationException, and the query has no WHERE or ACL filter, so all rows are
 * returned.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class ActionGroupResourcesFunctionDB implements IObjectDataBase<ActionGroupResourcesFunctionDictDomain>  {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * The id column is aliased so that BeanPropertyRowMapper, which matches result columns to bean
     * properties by name, looks for a property called resourceWorkerFunctionID.
     */
    String queryStrTemplate = "SELECT id AS resourceWorkerFunctionID, name, status FROM resource_worker_function";
    
    /**
     * Sort keys map to the output names of the select list, including the alias, which ORDER BY
     * may reference.
     */
    private HashMap<String, String> orderByField = new HashMap<>();
    
    public ActionGroupResourcesFunctionDB() {
        
        orderByField = new HashMap<String, String>();
        orderByField.put("resourceWorkerFunctionID", "resourceWorkerFunctionID");
        orderByField.put("name", "name");
        orderByField.put("status", "status");
        
    }

    /**
     * Dictionary reads only: saving, integrity checks, deletes, id lookups and advanced filtering
     * are not supported here.
     */
    @Override
    public List<ReturnDBSaveDomain> save(ActionGroupResourcesFunctionDictDomain domain) {

        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> save(List<ActionGroupResourcesFunctionDictDomain> domain) {

        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }
    
    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<ActionGroupResourcesFunctionDictDomain> domain) {

        throw new UnsupportedOperationException("Metoda verifyIntegrity w tej klasie nie jest wspierana");
    }
    
    @Override
    public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {

        throw new UnsupportedOperationException("Metoda deleteByID w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {

        throw new UnsupportedOperationException("Metoda deleteByID w tej klasie nie jest wspierana");
    }
    
    @Override
    public List<ActionGroupResourcesFunctionDictDomain> getByID(Integer recordID) {

        throw new UnsupportedOperationException("Metoda getByID w tej klasie nie jest wspierana");
    }
    
    @Override
    public List<ActionGroupResourcesFunctionDictDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {

        throw new UnsupportedOperationException("Metoda getByID w tej klasie nie jest wspierana");
    }
    
    /**
     * Builds and runs one query; a null or empty sort key falls back to ordering by name.
     */
    public List<ActionGroupResourcesFunctionDictDomain> getAll(String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        String query = queryStrTemplate;
        
        if ((orderByFieldKey != null) && !orderByFieldKey.isEmpty()) {

            String obValue = orderByField.get(orderByFieldKey);
            // An unknown sort key is rejected before any SQL runs; the message lists the keys from
            // getOrderByFieldKey.
            if (obValue == null) {
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            }
            
            //domy??lnie ASC
            String orderByD = "";
            // Only "DESC", with case ignored, sorts descending; every other direction string gives
            // ASC.
            if(orderByDirect.equalsIgnoreCase("DESC")) {
                orderByD = "DESC";
            }else {
                orderByD = "ASC";
            }

            query += " ORDER BY " + obValue + " " + orderByD + " ";
        }else {
            //default
            query += " ORDER BY name";
        }

        // limit -1 returns all rows; otherwise, e.g. limit 10 and offset 0, it returns the first
        // ten in the chosen order.
        if (limit != -1) {
            query += " LIMIT " + limit + " OFFSET " + offset;
        }
        
        // A new mapper per call instantiates one bean per row and sets each property whose name
        // matches a column.
        List<ActionGroupResourcesFunctionDictDomain> actionGroupResourcesFunctionDictList =
                jdbcTemplate.query(query, new BeanPropertyRowMapper<ActionGroupResourcesFunctionDictDomain>(ActionGroupResourcesFunctionDictDomain.class));
        
        return actionGroupResourcesFunctionDictList;
    }
    
    @Override
    public List<ActionGroupResourcesFunctionDictDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart,
            String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {

        throw new UnsupportedOperationException("Metoda getByFilterAdv w tej klasie nie jest wspierana");
    }
    
    

    @Override
    public List<String> getOrderByFieldKey() {
        return new ArrayList<String>(orderByField.keySet());
    }
}
