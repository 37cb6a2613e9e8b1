/*
 * Reads the priority dictionary from the database: by one ID, by a list of IDs, by status, or all
 * rows, with optional sorting and paging. Each query starts from queryStr, which has no WHERE
 * clause, so each method adds its own " where ..." before ordering and paging.
 * PriorityDictRowMapper maps each row to a PriorityDictDomain. The orderByField map set up in the
 * constructor decides which sort keys are accepted and what column text goes into ORDER BY. Save,
 * delete, filter and integrity methods all throw UnsupportedOperationException.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;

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
public class PriorityDictDB implements IObjectDataBase<PriorityDictDomain> { 
    /**
     * Spring fills this field after construction, so it is usable in the query methods but not in
     * the constructor.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;   
    @Autowired
    DataBaseUtils dataBaseUtils;
    
    // Opis modelu bazy danych oraz parametry dotyczące zapytań 
    String queryStr = "select priority.id as priorityID, priority.name, priority.status  from priority ";
     
    // Asocjacja kluczy sortowania z nazwami kolumn w bazie danych
    private HashMap<String,String> orderByField  = new HashMap<>();
    
    /**
     * The map keys are the only sort keys callers may use; each value is put verbatim into ORDER
     * BY. Any other key makes the query methods throw BadRequestException.
     */
    public PriorityDictDB(){
        
        orderByField  = new HashMap<>();
        orderByField.put("priorityID", "priority.id");        
        orderByField.put("name", "priority.name");   
        orderByField.put("status", "priority.status");           
    }
    
    // Mapowanie rekordów z tabeli priority do obiektu PriorityDictDomain
    private class PriorityDictRowMapper implements RowMapper<PriorityDictDomain> {
        public PriorityDictDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {
            PriorityDictDomain priorityDict = new PriorityDictDomain();
            // Reads the "priorityID" label given by the alias in queryStr, not the raw column name
            // id, so the alias and this call must change together.
            priorityDict.setPriorityID(rs.getInt("priorityID"));
            priorityDict.setName(rs.getString("name"));
            priorityDict.setStatus(rs.getInt("status"));
            return priorityDict;
        }
    }
    
    /**
     * The IDs, passed as currencyID, are converted to text by DataBaseUtils and inserted straight
     * into IN ( ), not bound as parameters. Ordering and then paging are appended, in the order
     * SQL requires.
     */
    public List<PriorityDictDomain> getByID(List<Integer> currencyID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        String selectID = dataBaseUtils.ListIntToStringDB(currencyID);
        String query = queryStr + " where priority.id in (" + selectID + ")";
       
        if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
            String obValue = this.orderByField.get(orderByFieldKey);
            // Wyjątek dla niepoprawnego warunku sortowania
            if (obValue == null) { throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: "+this.getOrderByFieldKey().toString()); }
            
            String orderByD = "";
            // orderByDirect must not be null when a sort key is given. Any casing of "desc"
            // selects DESC, and every other value selects ASC.
            if (orderByDirect.equalsIgnoreCase("DESC")) {
                orderByD = "DESC";
            } else {
                orderByD = "ASC";
            }
            query = query + " ORDER BY " + obValue + " " + orderByD + " ";
        } else
            query = query + " ORDER BY priority.name";

        // Paging is skipped only when limit is exactly -1; otherwise, for example, limit 10 and
        // offset 0 return the first ten sorted rows.
        if (limit != -1)
            query = query + " LIMIT " + limit + " OFFSET " + offset;

        List<PriorityDictDomain> priorityDictList = jdbcTemplate.query(query, new PriorityDictRowMapper());
        return priorityDictList;
    }
    
    /**
     * The ID is bound as a parameter, and the result is a list, so a missing ID gives an empty
     * list.
     */
    public List<PriorityDictDomain> getByID(Integer priorityID) {
        
        
        String query = queryStr + " where priority.id = ? ";
        
        List<PriorityDictDomain> priorityDict = jdbcTemplate.query(query, new Object[]{priorityID}, new PriorityDictRowMapper());
        
        return priorityDict;
    }
    
    /**
     * Returns every priority with the same sort-key check, direction rule, default name ordering
     * and -1 paging rule as the ID-list query, but with no WHERE clause.
     */
    public List<PriorityDictDomain> getAll(String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) { 
        
        String query = queryStr;
        if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
            String obValue = this.orderByField.get(orderByFieldKey);

            // Wyjątek dla niepoprawnego warunku sortowania
            if (obValue == null) { throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: "+this.getOrderByFieldKey().toString()); }

            String orderByD = "";
            if (orderByDirect.equalsIgnoreCase("DESC")) {
                orderByD = "DESC";
            } else {
                orderByD = "ASC";
            }
            query = query + " ORDER BY " + obValue + " " + orderByD + " ";
        } else
            query = query + " ORDER BY priority.name";

        if (limit != -1)
            query = query + " LIMIT " + limit + " OFFSET " + offset;

        List<PriorityDictDomain> priorityDict = jdbcTemplate.query(query, new PriorityDictRowMapper());
        return priorityDict;
    }
    
    public List<ReturnDBSaveDomain> save(PriorityDictDomain domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }


    public List<ReturnDBSaveDomain> save(List<PriorityDictDomain> domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }
   
    public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
        throw new UnsupportedOperationException("Metoda deleteByID w tej klasie nie jest wspierana");
    }

    public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
        throw new UnsupportedOperationException("Metoda deleteByID w tej klasie nie jest wspierana");
    }

    /**
     * Filtering is not offered by this class; use getAll or getByStatus instead.
     */
    public List<PriorityDictDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        throw new UnsupportedOperationException("Metoda getByFilterAdv w tej klasie nie jest wspierana");
    }

    /**
     * Builds a new list from the map keys; their order follows HashMap iteration and is not fixed.
     */
    public List<String> getOrderByFieldKey() {
        return new ArrayList<>(orderByField.keySet());
    }

    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<PriorityDictDomain> priorityDict) {
        throw new UnsupportedOperationException("Metoda verifyIntegrity w tej klasie nie jest wspierana");
    } 
    
    /**
     * Binds status as a parameter and returns the matching rows in database order, since no ORDER
     * BY or paging is added.
     */
    public List<PriorityDictDomain> getByStatus(Integer status) { 
        
        String query = queryStr + " where priority.status = ? ";
        
        List<PriorityDictDomain> priorityDict = jdbcTemplate.query(query, new Object[]{status}, new PriorityDictRowMapper());
        
        return priorityDict;
    }
    
}
