/*
 * Serves the complain_type table read-only, returning each row as a ComplainTypeDictDomain. Every
 * query starts from queryStr, then appends a WHERE clause if needed, an ORDER BY taken from the
 * orderByField whitelist, and an optional LIMIT/OFFSET. The results go through
 * ComplainTypeDictRowMapper. getOrderByFieldKey supplies the allowed sort keys, which the sort
 * error message also lists. The write, delete, advanced-filter and integrity methods throw
 * UnsupportedOperationException.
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
public class ComplainTypeDictDB implements IObjectDataBase<ComplainTypeDictDomain> {
    
    @Autowired
    private JdbcTemplate jdbcTemplate;
    
    @Autowired
    DataBaseUtils dataBaseUtils;
    
    /**
     * Base SELECT that every query extends. The id is aliased to complainTypeID because the row
     * mapper reads it by that label, and the trailing space keeps the appended WHERE or ORDER BY
     * separate.
     */
    String queryStr = "select complain_type.id as complainTypeID, complain_type.name "
            + " from complain_type ";
    
    /**
     * Maps public sort keys to SQL columns; only the mapped values reach ORDER BY, so a caller's
     * key is never spliced in. The constructor replaces the map built by this initializer.
     */
    private HashMap<String, String> orderByField = new HashMap<>();
    
    public ComplainTypeDictDB() {
        orderByField = new HashMap<>();
        orderByField.put("complainTypeID", "complain_type.id");
        orderByField.put("name", "complain_type.name");
    }
    
    /**
     * Reads columns by label; for a NULL id, ResultSet.getInt returns 0.
     */
    private class ComplainTypeDictRowMapper implements RowMapper<ComplainTypeDictDomain> {
        
        @Override
        public ComplainTypeDictDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {
            
            ComplainTypeDictDomain complainTypeDict = new ComplainTypeDictDomain();
            
            complainTypeDict.setComplainTypeID(rs.getInt("complainTypeID"));
            complainTypeDict.setName(rs.getString("name"));
            
            return complainTypeDict;
        }
    }
    
    /**
     * The ids list (named currencyID here) holds complain_type ids; the string that
     * ListIntToStringDB produces is placed straight inside IN (...).
     */
    @Override
    public List<ComplainTypeDictDomain> getByID(List<Integer> currencyID, String orderByFieldKey,
            String orderByDirect, Integer limit, Integer offset) {
        String selectID = dataBaseUtils.ListIntToStringDB(currencyID);
        
        String query = queryStr + " where complain_type.id in (" + selectID + ")";
        
        // A null or empty key falls back to ordering by name, and an unknown key throws
        // BadRequestException. For example, "name" becomes complain_type.name, while "id" fails
        // because the keys are complainTypeID and name.
        if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
            String obValue = orderByField.get(orderByFieldKey);
            if (obValue == null) {
                throw new BadRequestException(
                        "Niepoprawny warunek sortowania. Dopuszczone warunki: "
                                + this.getOrderByFieldKey().toString());
            }
            
            String orderByD = "";
            // orderByDirect must not be null once a key is given. "desc" in any case gives DESC
            // and any other value gives ASC, so "up" gives ASC.
            if (orderByDirect.equalsIgnoreCase("DESC"))
                orderByD = "DESC";
            else
                orderByD = "ASC";
            
            query += " ORDER BY " + obValue + " " + orderByD + " ";
        } else {
            query += " ORDER BY complain_type.name";
        }
        
        // A limit of -1 turns paging off. limit must not be null, since unboxing it throws; limit
        // 20 with offset 40 appends " LIMIT 20 OFFSET 40".
        if (limit != -1) {
            query += " LIMIT " + limit + " OFFSET " + offset;
        }
        
        List<ComplainTypeDictDomain> complainTypeDictList = jdbcTemplate.query(query,
                new ComplainTypeDictRowMapper());
        
        return complainTypeDictList;
    }
    
    /**
     * The id is bound as a parameter; the list is empty when no row matches.
     */
    @Override
    public List<ComplainTypeDictDomain> getByID(Integer priorityID) {
        
        String query = queryStr + " where complain_type.id = ? ";
        
        List<ComplainTypeDictDomain> complainTypeDict = jdbcTemplate.query(query, new Object[] {
                priorityID }, new ComplainTypeDictRowMapper());
        
        return complainTypeDict;
    }
    
    /**
     * Same sort and paging rules as the list getByID, applied to the whole table.
     */
    public List<ComplainTypeDictDomain> getAll(String orderByFieldKey, String orderByDirect,
            Integer limit, Integer offset) {
        
        String query = queryStr;
        
        if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
            String obValue = orderByField.get(orderByFieldKey);
            if (obValue == null) {
                throw new BadRequestException(
                        "Niepoprawny warunek sortowania. Dopuszczone warunki: "
                                + this.getOrderByFieldKey().toString());
            }
            
            String orderByD = "";
            if (orderByDirect.equalsIgnoreCase("DESC"))
                orderByD = "DESC";
            else
                orderByD = "ASC";
            
            query += " ORDER BY " + obValue + " " + orderByD + " ";
        } else {
            query += " ORDER BY complain_type.name";
        }
        
        if (limit != -1) {
            query += " LIMIT " + limit + " OFFSET " + offset;
        }
        
        List<ComplainTypeDictDomain> complainTypeDict = jdbcTemplate.query(query,
                new ComplainTypeDictRowMapper());
        
        return complainTypeDict;
    }
    
    /**
     * The dictionary is read-only, so both save overloads and both deleteByID overloads refuse.
     */
    @Override
    public List<ReturnDBSaveDomain> save(ComplainTypeDictDomain domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }
    
    @Override
    public List<ReturnDBSaveDomain> save(List<ComplainTypeDictDomain> domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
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
    public List<ComplainTypeDictDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart,
            String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        throw new UnsupportedOperationException(
                "Metoda getByFilterAdv w tej klasie nie jest wspierana");
    }
    
    /**
     * Returns a fresh copy of the keys, in HashMap order (not fixed).
     */
    @Override
    public List<String> getOrderByFieldKey() {
        return new ArrayList<String>(orderByField.keySet());
    }
    
    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(
            List<ComplainTypeDictDomain> complainTypeDict) {
        throw new UnsupportedOperationException(
                "Metoda verifyIntegrity w tej klasie nie jest wspierana");
    }
}
