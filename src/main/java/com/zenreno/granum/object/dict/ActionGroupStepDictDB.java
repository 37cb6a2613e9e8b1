/*
 * Lists workflow steps from action_group_step as ActionGroupStepDictDomain beans. getAll builds
 * the fixed SELECT, adds an ORDER BY from the whitelisted keys (name if no key is given) and
 * optional LIMIT/OFFSET, and maps rows by column name. getOrderByFieldKey exposes the allowed keys
 * for error messages. Every other method of the interface throws UnsupportedOperationException.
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
public class ActionGroupStepDictDB implements IObjectDataBase<ActionGroupStepDictDomain>  {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * The id is aliased for BeanPropertyRowMapper's name matching; color and orderBy are passed
     * through as stored.
     */
    String queryStrTemplate = "SELECT id AS actionGroupStepID, name, status, color, orderBy FROM action_group_step";
    
    /**
     * Five sort keys map to the select-list names; the orderBy key sorts by the stored orderBy
     * column, while the default sort uses name.
     */
    private HashMap<String, String> orderByField = new HashMap<>();
    
    public ActionGroupStepDictDB() {
        
        orderByField = new HashMap<String, String>();
        orderByField.put("actionGroupStepID", "actionGroupStepID");
        orderByField.put("name", "name");
        orderByField.put("status", "status");
        orderByField.put("color", "color");
        orderByField.put("orderBy", "orderBy");
        
    }

    /**
     * Only reads are supported; saves, integrity checks, deletes, id lookups and advanced
     * filtering throw.
     */
    @Override
    public List<ReturnDBSaveDomain> save(ActionGroupStepDictDomain domain) {

        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> save(List<ActionGroupStepDictDomain> domain) {

        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }
    
    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<ActionGroupStepDictDomain> domain) {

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
    public List<ActionGroupStepDictDomain> getByID(Integer recordID) {

        throw new UnsupportedOperationException("Metoda getByID w tej klasie nie jest wspierana");
    }
    
    @Override
    public List<ActionGroupStepDictDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {

        throw new UnsupportedOperationException("Metoda getByID w tej klasie nie jest wspierana");
    }
    
    /**
     * Returns every step row, since no WHERE is added, in the requested or default order.
     */
    public List<ActionGroupStepDictDomain> getAll(String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        String query = queryStrTemplate;
        
        if ((orderByFieldKey != null) && !orderByFieldKey.isEmpty()) {

            String obValue = orderByField.get(orderByFieldKey);
            // A key absent from the whitelist stops the call with BadRequestException listing the
            // permitted keys.
            if (obValue == null) {
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            }
            
            //domy??lnie ASC
            String orderByD = "";
            // DESC in any letter case sorts descending; any other string gives ASC.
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

        // -1 means no paging; limit 3 and offset 3 would return the fourth to sixth rows.
        if (limit != -1) {
            query += " LIMIT " + limit + " OFFSET " + offset;
        }
        
        // Each row becomes a new bean, with properties set from the same-named columns.
        List<ActionGroupStepDictDomain> actionGroupStepDictList =
                jdbcTemplate.query(query, new BeanPropertyRowMapper<ActionGroupStepDictDomain>(ActionGroupStepDictDomain.class));
        
        return actionGroupStepDictList;
    }
    
    @Override
    public List<ActionGroupStepDictDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart,
            String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {

        throw new UnsupportedOperationException("Metoda getByFilterAdv w tej klasie nie jest wspierana");
    }
    
    

    @Override
    public List<String> getOrderByFieldKey() {
        return new ArrayList<String>(orderByField.keySet());
    }
}
