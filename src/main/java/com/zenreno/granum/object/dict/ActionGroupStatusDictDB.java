/*
 * Lists action group statuses from action_group_status as ActionGroupStatusDictDomain beans. Only
 * getAll and getOrderByFieldKey work: getAll starts from a fixed SELECT with no WHERE, adds a sort
 * checked against the orderByField whitelist (name by default) and an optional LIMIT/OFFSET, then
 * maps rows by column name with BeanPropertyRowMapper. All other interface methods throw
 * UnsupportedOperationException.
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
public class ActionGroupStatusDictDB implements IObjectDataBase<ActionGroupStatusDictDomain> {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Aliasing id as actionGroupStatusID gives BeanPropertyRowMapper that column name to match
     * against the bean's properties.
     */
    String queryStrTemplate = "SELECT id AS actionGroupStatusID, name, status FROM action_group_status";
    
    /**
     * Whitelist of sort keys, each mapped to an output column of the SELECT above; the alias is
     * used, not the raw id column.
     */
    private HashMap<String, String> orderByField = new HashMap<>();
    
    public ActionGroupStatusDictDB() {
        
        orderByField = new HashMap<String, String>();
        orderByField.put("actionGroupStatusID", "actionGroupStatusID");
        orderByField.put("name", "name");
        orderByField.put("status", "status");
        
    }

    /**
     * Writes, integrity checks, deletes, id lookups and advanced filtering are not offered for
     * this dictionary.
     */
    @Override
    public List<ReturnDBSaveDomain> save(ActionGroupStatusDictDomain domain) {

        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> save(List<ActionGroupStatusDictDomain> domain) {

        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }
    
    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<ActionGroupStatusDictDomain> domain) {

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
    public List<ActionGroupStatusDictDomain> getByID(Integer recordID) {

        throw new UnsupportedOperationException("Metoda getByID w tej klasie nie jest wspierana");
    }
    
    @Override
    public List<ActionGroupStatusDictDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {

        throw new UnsupportedOperationException("Metoda getByID w tej klasie nie jest wspierana");
    }
    
    @Override
    public List<ActionGroupStatusDictDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart,
            String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {

        throw new UnsupportedOperationException("Metoda getByFilterAdv w tej klasie nie jest wspierana");
    }
    
    /**
     * The query has no filter, so every status row is returned, subject only to paging.
     */
    public List<ActionGroupStatusDictDomain> getAll(String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        String query = queryStrTemplate;
        
        if ((orderByFieldKey != null) && !orderByFieldKey.isEmpty()) {

            String obValue = orderByField.get(orderByFieldKey);
            // Rejects a sort key outside the whitelist with BadRequestException before querying.
            if (obValue == null) {
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            }
            
            //domy??lnie ASC
            String orderByD = "";
            // orderByDirect is consulted only when a sort key is present; anything other than
            // DESC, case ignored, becomes ASC.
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

        // With limit 5 and offset 10, rows 11–15 of the sorted list come back; -1 disables paging.
        if (limit != -1) {
            query += " LIMIT " + limit + " OFFSET " + offset;
        }
        
        // BeanPropertyRowMapper fills each new bean from the columns whose names match its
        // properties.
        List<ActionGroupStatusDictDomain> actionGroupStatusDictList =
                jdbcTemplate.query(query, new BeanPropertyRowMapper<ActionGroupStatusDictDomain>(ActionGroupStatusDictDomain.class));
        
        return actionGroupStatusDictList;
    }
    
    @Override
    public List<String> getOrderByFieldKey() {
        return new ArrayList<String>(orderByField.keySet());
    }
}
