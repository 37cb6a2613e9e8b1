/*
 * Serves read-only lookups of the company_credibility table (id, name and status) through the
 * shared IObjectDataBase interface. Each read method starts from queryTemplate and appends its own
 * conditions. It then adds an ORDER BY built from the orderByField whitelist and an optional
 * LIMIT/OFFSET, and maps every row with CompanyCredibilityDictRowMapper. The save, verifyIntegrity
 * and deleteByID overrides all throw UnsupportedOperationException, so this class only reads the
 * table.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvService;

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
public class CompanyCredibilityDictDB implements IObjectDataBase<CompanyCredibilityDictDomain> {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    DataBaseUtils dataBaseUtils;

    @Autowired
    ACLDomain ACLDomain;

    @Autowired
    FilterAdvService filterAdvService;

    /**
     * Ending with WHERE TRUE lets every method add its conditions as plain AND clauses without
     * checking whether a WHERE already exists.
     */
    String queryTemplate = "select id, name, status from company_credibility where TRUE ";

    /**
     * Whitelist from public sort keys to column names; only values from this map ever reach the
     * ORDER BY clause, and any other key is rejected.
     */
    private HashMap<String, String> orderByField = new HashMap<String, String>();

    public CompanyCredibilityDictDB() {
        orderByField = new HashMap<String, String>();
        orderByField.put("companyCredibilityID","id");
        orderByField.put("name", "name");
        orderByField.put("status", "status");
    }

    private class CompanyCredibilityDictRowMapper implements RowMapper<CompanyCredibilityDictDomain> {

        /**
         * JDBC getInt returns 0 when id or status is SQL NULL, so the domain object gets 0 rather
         * than a null number.
         */
        public CompanyCredibilityDictDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {
            CompanyCredibilityDictDomain companyDict = new CompanyCredibilityDictDomain();
            companyDict.setCompanyCredibilityID(rs.getInt("id"));
            companyDict.setName(rs.getString("name"));
            companyDict.setStatus(rs.getInt("status"));
            return companyDict;
        }
    }

    @Override
    public List<CompanyCredibilityDictDomain> getByID(Integer recordID) {
        // The record id is bound as a query parameter; when no row has that id the result is an
        // empty list.
        String query = queryTemplate + " and company_credibility.id = ? ";
        List<CompanyCredibilityDictDomain> companyDict = jdbcTemplate.query(query, new Object[]{recordID}, new CompanyCredibilityDictRowMapper());
        return companyDict;
    }

    @Override
    public List<CompanyCredibilityDictDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        // Turns the id list into the text placed inside IN ( ... ), so the filter is only as valid
        // as the text DataBaseUtils produces.
        String selectID = dataBaseUtils.ListIntToStringDB(recordID);

        ACLDomain.SetLoadDefault("company");
        String query = queryTemplate + " AND company_credibility.id IN ( " +selectID + " ) ";

        // Sort example: key "name" with direction "desc" gives " ORDER BY name DESC ", and any
        // other direction, such as "up", gives ASC. orderByDirect must be non-null whenever a key
        // is given, because equalsIgnoreCase is called on it.
        if(orderByFieldKey!=null && !orderByFieldKey.isEmpty()){
            String obValue = orderByField.get(orderByFieldKey);
            // An unknown key fails at once with a BadRequestException whose message lists the
            // allowed keys from getOrderByFieldKey.
            if(obValue==null) throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            String orderByD = "";
            if(orderByDirect.equalsIgnoreCase("DESC")) orderByD = "DESC"; else orderByD = "ASC";
            query += " ORDER BY " + obValue + " " + orderByD + " ";
        }
        else{
            // Without a sort key the rows come back ordered by name ascending.
            query += " ORDER BY name";
        }
        // A limit of -1 turns paging off. A limit of 20 with an offset of 40 appends " LIMIT 20
        // OFFSET 40". limit must be non-null because it is unboxed for this comparison.
        if(limit!=-1) query += " LIMIT " + limit + " OFFSET " + offset;

        List<CompanyCredibilityDictDomain> companyDictList = jdbcTemplate.query(query, new CompanyCredibilityDictRowMapper());
        return companyDictList;
    }

    /**
     * Applies the same sort and paging rules as the list form of getByID, but over the whole table
     * with no id filter.
     */
    public List<CompanyCredibilityDictDomain> getAll(String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {

        String query = queryTemplate;

        if(orderByFieldKey!=null && !orderByFieldKey.isEmpty()){
            String obValue = orderByField.get(orderByFieldKey);
            if(obValue==null) throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            String orderByD = "";
            if(orderByDirect.equalsIgnoreCase("DESC")) orderByD = "DESC"; else orderByD = "ASC";
            query += " ORDER BY " + obValue + " " + orderByD + " ";
        }
        else{
            query += " ORDER BY name";
        }
        if(limit!=-1) query += " LIMIT " + limit + " OFFSET " + offset;

        List<CompanyCredibilityDictDomain> companyDictList = jdbcTemplate.query(query, new CompanyCredibilityDictRowMapper());
        return companyDictList;
    }

    /**
     * Builds the query from the template plus sorting and paging only, so for the same arguments
     * it returns the same rows as getAll.
     */
    @Override
    public List<CompanyCredibilityDictDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {

        String query = queryTemplate;


        if(orderByFieldKey!=null && !orderByFieldKey.isEmpty()){
            String obValue = orderByField.get(orderByFieldKey);
            if(obValue==null) throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            String orderByD = "";
            if(orderByDirect.equalsIgnoreCase("DESC")) orderByD = "DESC"; else orderByD = "ASC";
            query += " ORDER BY " + obValue + " " + orderByD + " ";
        }
        else{
            query += " ORDER BY name";
        }
        if(limit!=-1) query += " LIMIT " + limit + " OFFSET " + offset;

        List<CompanyCredibilityDictDomain> companyDictList = jdbcTemplate.query(query, new CompanyCredibilityDictRowMapper());
        return companyDictList;
    }

    @Override
    public List<String> getOrderByFieldKey() {
        // Returns a fresh copy of the whitelist keys in HashMap iteration order, which is not
        // fixed.
        return new ArrayList<>(orderByField.keySet());
    }

    /**
     * Both save overloads, verifyIntegrity and both deleteByID overloads throw
     * UnsupportedOperationException.
     */
    @Override
    public List<ReturnDBSaveDomain> save(CompanyCredibilityDictDomain domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> save(List<CompanyCredibilityDictDomain> domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<CompanyCredibilityDictDomain> domain) {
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
