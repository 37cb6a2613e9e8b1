/*
 * Reads the company_function table (id, name and status) through IObjectDataBase. Queries start
 * from queryTemplate and add an id condition where needed. They then add a whitelisted ORDER BY
 * and an optional LIMIT/OFFSET, and rows are mapped by CompanyFunctionDictRowMapper. None of the
 * queries adds an ACL fragment. The save, verifyIntegrity and deleteByID overrides throw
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
public class CompanyFunctionDictDB implements IObjectDataBase<CompanyFunctionDictDomain> {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    DataBaseUtils dataBaseUtils;

    /**
     * Sort whitelist: companyFunctionID, name and status map to columns, and any other key is
     * rejected with a BadRequestException.
     */
    private HashMap<String, String> orderByField = new HashMap<String, String>();

    public CompanyFunctionDictDB() {
        orderByField = new HashMap<String, String>();
        orderByField.put("companyFunctionID","id");
        orderByField.put("name", "name");
        orderByField.put("status", "status");
    }

    /**
     * This field initializer runs before the constructor body even though it is written after the
     * constructor. WHERE TRUE lets conditions be appended with AND.
     */
    String queryTemplate = "SELECT id, name, status from company_function WHere TRUE ";

    private class CompanyFunctionDictRowMapper implements RowMapper<CompanyFunctionDictDomain> {

        /**
         * getInt returns 0 for a NULL id or status.
         */
        public CompanyFunctionDictDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {
            CompanyFunctionDictDomain companyFunctionDict = new CompanyFunctionDictDomain();
            companyFunctionDict.setCompanyFunctionID(rs.getInt("id"));
            companyFunctionDict.setName(rs.getString("name"));
            companyFunctionDict.setStatus(rs.getInt("status"));
            return companyFunctionDict;
        }
    }

    @Override
    public List<CompanyFunctionDictDomain> getByID(Integer recordID) {
        // The id is bound as a parameter, and no match yields an empty list.
        String query = queryTemplate + " and company_function.id = ? ";
        List<CompanyFunctionDictDomain> companyFunctionDict = jdbcTemplate.query(query, new Object[]{recordID}, new CompanyFunctionDictRowMapper());
        return companyFunctionDict;
    }

    @Override
    public List<CompanyFunctionDictDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        // The id list is rendered by DataBaseUtils into the text placed inside IN ( ... ).
        String selectID = dataBaseUtils.ListIntToStringDB(recordID);

        String query = queryTemplate + " AND company_function.id IN ( " +selectID + " ) ";

        // Sort example: key "status" with direction "desc" gives " ORDER BY status DESC ", and
        // anything other than DESC gives ASC. orderByDirect must be non-null whenever a key is
        // given.
        if(orderByFieldKey!=null && !orderByFieldKey.isEmpty()){
            String obValue = orderByField.get(orderByFieldKey);
            if(obValue==null) throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            String orderByD = "";
            if(orderByDirect.equalsIgnoreCase("DESC")) orderByD = "DESC"; else orderByD = "ASC";
            query += " ORDER BY " + obValue + " " + orderByD + " ";
        }
        else{
            // Without a sort key, rows are ordered by name ascending.
            query += " ORDER BY company_function.name";
        }
        // A limit of -1 returns all rows. Otherwise limit and offset are appended as LIMIT/OFFSET,
        // and limit must be non-null because it is unboxed for the check.
        if(limit!=-1) query += " LIMIT " + limit + " OFFSET " + offset;

        List<CompanyFunctionDictDomain> companyFunctionDictList = jdbcTemplate.query(query, new CompanyFunctionDictRowMapper());
        return companyFunctionDictList;
    }

    @Override
    public List<CompanyFunctionDictDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {

        // Only sorting and paging are added to the template, so every row of the table is a
        // candidate.
        String query = queryTemplate ;

        if(orderByFieldKey!=null && !orderByFieldKey.isEmpty()){
            String obValue = orderByField.get(orderByFieldKey);
            if(obValue==null) throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            String orderByD = "";
            if(orderByDirect.equalsIgnoreCase("DESC")) orderByD = "DESC"; else orderByD = "ASC";
            query += " ORDER BY " + obValue + " " + orderByD + " ";
        }
        else{
            query += " ORDER BY company_function.name";
        }
        if(limit!=-1) query += " LIMIT " + limit + " OFFSET " + offset;

        List<CompanyFunctionDictDomain> companyFunctionDictList = jdbcTemplate.query(query, new CompanyFunctionDictRowMapper());
        return companyFunctionDictList;
    }

    @Override
    public List<String> getOrderByFieldKey() {
        // Returns a fresh list of the whitelist keys in unspecified order.
        return new ArrayList<>(orderByField.keySet());
    }

    /**
     * Every save, verifyIntegrity and deleteByID override here throws
     * UnsupportedOperationException.
     */
    @Override
    public List<ReturnDBSaveDomain> save(CompanyFunctionDictDomain domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> save(List<CompanyFunctionDictDomain> domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<CompanyFunctionDictDomain> domain) {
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
