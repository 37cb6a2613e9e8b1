/*
 * Reads the action group type dictionary from the action_group_type table through Spring's
 * JdbcTemplate, as a read-only repository: the save, delete, ID lookup, integrity and
 * advanced-filter methods of IObjectDataBase throw UnsupportedOperationException. getAll builds a
 * SELECT from queryStrTemplate, adds a checked ORDER BY and optional paging, and runs it.
 * getDefault returns only the rows whose status is 1. Both fill ActionGroupTypeDictDomain beans by
 * matching column aliases to bean property names.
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
public class ActionGroupTypeDictDB implements IObjectDataBase<ActionGroupTypeDictDomain> {

    @Autowired
    private JdbcTemplate jdbcTemplate;
    
    /**
     * Column aliases must match ActionGroupTypeDictDomain property names, because
     * BeanPropertyRowMapper fills beans by name, which is why id is aliased to actionGroupTypeID.
     * The trailing space lets callers append WHERE or ORDER BY directly.
     */
    String queryStrTemplate = "SELECT id AS actionGroupTypeID, name, status FROM action_group_type ";
    
    /**
     * Maps the sort keys callers may pass to the column they sort on; here each key maps to
     * itself. Unknown keys are rejected, so only these names ever reach the ORDER BY clause.
     */
    private HashMap<String, String> orderByField = new HashMap<>();
    
    public ActionGroupTypeDictDB() {
        orderByField = new HashMap<>();
        orderByField.put("actionGroupTypeID", "actionGroupTypeID");
        orderByField.put("name", "name");
        orderByField.put("status", "status");
    }

    @Override
    public List<ReturnDBSaveDomain> save(ActionGroupTypeDictDomain domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> save(List<ActionGroupTypeDictDomain> domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<ActionGroupTypeDictDomain> domain) {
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
    public List<ActionGroupTypeDictDomain> getByID(Integer recordID) {
        throw new UnsupportedOperationException("Metoda getByID w tej klasie nie jest wspierana");
    }

    @Override
    public List<ActionGroupTypeDictDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, 
            Integer offset) {
        throw new UnsupportedOperationException("Metoda getByID w tej klasie nie jest wspierana");
    }
    
    /**
     * orderByDirect must be non-null whenever a sort key is given; any value other than DESC, in
     * any case, sorts ascending. With no key the list is sorted by name.
     */
    public List<ActionGroupTypeDictDomain> getAll(String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        //Budowa stringa zapytań
        String query;
        query = queryStrTemplate;
        
        if ((orderByFieldKey != null) && !orderByFieldKey.isEmpty()) {
            String obValue = orderByField.get(orderByFieldKey);
            if (obValue == null) {
                // The message lists the accepted keys in HashMap iteration order, so their order
                // is not fixed.
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            }
            String orderByD = "";
            if (orderByDirect.equalsIgnoreCase("DESC")) {
                orderByD = "DESC";
            } else {
                orderByD = "ASC";
            }
            query = query + " ORDER BY " + obValue + " " + orderByD + " ";
        } else {
            query = query + " ORDER BY name";
        }

        // A limit of -1 turns paging off; limit must not be null, since the comparison unboxes it.
        // For limit 20 and offset 40 the query ends with LIMIT 20 OFFSET 40.
        if (limit != -1) {
            query = query + " LIMIT " + limit + " OFFSET " + offset;
        }
        
        List<ActionGroupTypeDictDomain> actionGroupTypeDictList = jdbcTemplate.query(query, new BeanPropertyRowMapper<>(ActionGroupTypeDictDomain.class));
        return actionGroupTypeDictList;
    }

    public List<ActionGroupTypeDictDomain> getDefault() {
        //Budowa stringa zapytań
        String query;
        // No ORDER BY is added here, so the status 1 rows come back in whatever order the database
        // returns them.
        query = queryStrTemplate + " WHERE status = 1";
        
        List<ActionGroupTypeDictDomain> actionGroupTypeDictList = jdbcTemplate.query(query, new BeanPropertyRowMapper<>(ActionGroupTypeDictDomain.class));
        return actionGroupTypeDictList;
    }
    
    @Override
    public List<ActionGroupTypeDictDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit,
            Integer offset) {
        throw new UnsupportedOperationException("Metoda getByFilterAdv w tej klasie nie jest wspierana");
    }

    @Override
    public List<String> getOrderByFieldKey() {
        // Returns a new list on each call, so callers may change it without touching the map.
        return new ArrayList<> (orderByField.keySet());
    }
}
