/*
 * Reads complain_guaranty dictionary rows through JdbcTemplate and aliases id as
 * complainGuarantyID so the inner row mapper can fill a ComplainGuarantyDictDomain by that label.
 * queryStr has no WHERE, so each getByID variant adds its own where clause, while getAll appends
 * only ORDER BY and paging. All three read methods check the sort key against orderByField,
 * default to ordering by name and treat limit -1 as no paging. The filter, save, delete and
 * integrity methods all throw UnsupportedOperationException.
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
public class ComplainGuarantyDictDB implements IObjectDataBase<ComplainGuarantyDictDomain> {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    DataBaseUtils dataBaseUtils;

    /**
     * No WHERE clause here, so callers must start any condition with "where", not "and"; the id
     * alias must match the label the row mapper reads.
     */
    String queryStr = "select complain_guaranty.id as complainGuarantyID, complain_guaranty.name, complain_guaranty.status  from complain_guaranty ";

    /**
     * Values are table-qualified column names, so they remain unambiguous inside ORDER BY.
     */
    private HashMap<String, String> orderByField = new HashMap<>();

    public ComplainGuarantyDictDB() {
        orderByField = new HashMap<String, String>();
        orderByField.put("complainGuarantyID", "complain_guaranty.id");
        orderByField.put("name", "complain_guaranty.name");
        orderByField.put("status", "complain_guaranty.status");
    }

    /**
     * Reads id under its alias complainGuarantyID; getInt gives 0 for a NULL id or status.
     */
    private class ComplainGuarantyDictRowMapper implements RowMapper<ComplainGuarantyDictDomain> {

        @Override
        public ComplainGuarantyDictDomain mapRow(final ResultSet rs, final int rowNumber) throws SQLException {
            ComplainGuarantyDictDomain complainGuarantyDict = new ComplainGuarantyDictDomain();
            complainGuarantyDict.setComplainGuarantyID(rs.getInt("complainGuarantyID"));
            complainGuarantyDict.setName(rs.getString("name"));
            complainGuarantyDict.setStatus(rs.getInt("status"));
            return complainGuarantyDict;
        }
    }

    @Override
    public List<ComplainGuarantyDictDomain> getByID(List<Integer> currencyID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        // The IDs are turned into text and inlined into the IN list that follows "where".
        String selectID = dataBaseUtils.ListIntToStringDB(currencyID);
        String query = this.queryStr + " where complain_guaranty.id in (" + selectID + ")";
        String obValue;
        // Without a key, results are ordered by complain_guaranty.name.
        if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
            obValue = orderByField.get(orderByFieldKey);
            // A key outside orderByField raises BadRequestException, with the valid keys listed in
            // the message.
            if (obValue == null) {
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            }
            String orderByD = "";
            // Descending order is used only for a case-insensitive "DESC", and ascending
            // otherwise; orderByDirect must not be null when a key is passed.
            if (orderByDirect.equalsIgnoreCase("DESC")) {
                orderByD = "DESC";
            } else {
                orderByD = "ASC";
            }
            query += " ORDER BY " + obValue + " " + orderByD + " ";
        } else {
            query += " ORDER BY complain_guaranty.name";
        }
        // -1 returns all rows; limit 25 with offset 50 appends " LIMIT 25 OFFSET 50", which
        // returns rows 51 to 75.
        if (limit != -1) {
            query += " LIMIT " + limit + " OFFSET " + offset;
        }
        List<ComplainGuarantyDictDomain> complainGuarantyDictList = jdbcTemplate.query(query, new ComplainGuarantyDictRowMapper());
        return complainGuarantyDictList;
    }

    @Override
    public List<ComplainGuarantyDictDomain> getByID(Integer priorityID) {
        // The ID is bound as a parameter; an unmatched ID yields an empty list.
        String query = this.queryStr + " where complain_guaranty.id = ? ";
        List<ComplainGuarantyDictDomain> complainGuarantyDict = jdbcTemplate.query(query, new Object[]{priorityID}, new ComplainGuarantyDictRowMapper());
        return complainGuarantyDict;
    }


    public List<ComplainGuarantyDictDomain> getAll(String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        String query = this.queryStr;
        String obValue;
        if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
            obValue = orderByField.get(orderByFieldKey);
            // Same validation as above: an unknown key throws BadRequestException before any SQL
            // runs.
            if (obValue == null) {
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            }
            String orderByD = "";
            if (orderByDirect.equalsIgnoreCase("DESC")) {
                orderByD = "DESC";
            } else {
                orderByD = "ASC";
            }
            query += " ORDER BY " + obValue + " " + orderByD + " ";
        } else {
            query += " ORDER BY complain_guaranty.name";
        }
        // A limit of -1 leaves the query unpaged, so every row comes back.
        if (limit != -1) {
            query += " LIMIT " + limit + " OFFSET " + offset;
        }
        List<ComplainGuarantyDictDomain> complainGuarantyDict = jdbcTemplate.query(query, new ComplainGuarantyDictRowMapper());
        return complainGuarantyDict;
    }

    /**
     * Saving is not supported and throws UnsupportedOperationException.
     */
    @Override
    public List<ReturnDBSaveDomain> save(ComplainGuarantyDictDomain domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> save(List<ComplainGuarantyDictDomain> domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    /**
     * Deleting by one ID or by a list throws UnsupportedOperationException.
     */
    @Override
    public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
        throw new UnsupportedOperationException("Metoda deleteByID w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
        throw new UnsupportedOperationException("Metoda deleteByID w tej klasie nie jest wspierana");
    }

    /**
     * Filtered lookup is not available here; use getAll or getByID instead.
     */
    @Override
    public List<ComplainGuarantyDictDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        throw new UnsupportedOperationException("Metoda getByFilterAdv w tej klasie nie jest wspierana");
    }

    @Override
    public List<String> getOrderByFieldKey() {
        // Returns a new list of the sort keys, in HashMap order.
        return new ArrayList<>(this.orderByField.keySet());
    }

    /**
     * Integrity checks are not supported and always throw.
     */
    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<ComplainGuarantyDictDomain> complainGuarantyDict) {
        throw new UnsupportedOperationException("Metoda verifyIntegrity w tej klasie nie jest wspierana");
    }
}
