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
public class CompanyDictDB implements IObjectDataBase<CompanyDictDomain> {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    DataBaseUtils dataBaseUtils;

    @Autowired
    ACLDomain ACLDomain;

    @Autowired
    FilterAdvService filterAdvService;

    String queryTemplate = "select DISTINCT \tcompany.id ," +
            "company.company_name ," +
            "company.company ," +
            "company.short_name ," +
            "company.nip ," +
            "company.regon " +
            "FROM company /*FilterAdv*/ " +
            "JOIN department ON company.id=department.company_id " +
            "JOIN client ON client.department_id=department.id " +
            "WHERE department.status=0 and client.status=1 " +
            "AND TRUE ";


    /**
     * Maps public sort keys to unqualified columns of the select list; only these values reach
     * ORDER BY.
     */
    private HashMap<String, String> orderByField = new HashMap<String, String>();

    public CompanyDictDB() {
        orderByField = new HashMap<String, String>();
        orderByField.put("companyID","id");
        orderByField.put("companyName", "company_name");
        orderByField.put("companyShortName", "short_name");
        orderByField.put("nip", "nip");
        orderByField.put("regon", "regon");
    }

    private class CompanyDictRowMapper implements RowMapper<CompanyDictDomain> {

        /**
         * name is read from company_name and isCompany from the company column; getInt yields 0
         * for SQL NULL.
         */
        public CompanyDictDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {
            CompanyDictDomain companyDict = new CompanyDictDomain();
            companyDict.setCompanyID(rs.getInt("id"));
            companyDict.setName(rs.getString("company_name"));
            companyDict.setShortName(rs.getString("short_name"));
            companyDict.setNip(rs.getString("nip"));
            companyDict.setRegon(rs.getString("regon"));
            companyDict.setIsCompany(rs.getInt("company"));
            return companyDict;
        }
    }

    @Override
    public List<CompanyDictDomain> getByID(Integer recordID) {
        // The id is bound as a parameter. The row is returned only if the company also passes the
        // template's department and client status joins; otherwise the list is empty.
        String query = queryTemplate + " and company.id = ? ";
        List<CompanyDictDomain> companyDict = jdbcTemplate.query(query, new Object[]{recordID}, new CompanyDictRowMapper());
        return companyDict;
    }

    @Override
    public List<CompanyDictDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        String selectID = dataBaseUtils.ListIntToStringDB(recordID);

        ACLDomain.SetLoadDefault("company");
        // The ACL fragment goes before the id filter, and the id text built by DataBaseUtils is
        // placed inside IN ( ... ).
        String query = queryTemplate + ACLDomain.FilterRecord() + " AND company.id IN ( " +selectID + " ) ";

        // Sort example: key "companyName" with direction "DESC" gives " ORDER BY company_name DESC
        // ", and any other direction gives ASC. orderByDirect must be non-null whenever a key is
        // given.
        if(orderByFieldKey!=null && !orderByFieldKey.isEmpty()){
            String obValue = orderByField.get(orderByFieldKey);
            if(obValue==null) throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            String orderByD = "";
            if(orderByDirect.equalsIgnoreCase("DESC")) orderByD = "DESC"; else orderByD = "ASC";
            query += " ORDER BY " + obValue + " " + orderByD + " ";
        }
        else{
            // Without a sort key, companies are ordered by company name ascending.
            query += " ORDER BY company.company_name";
        }
        // A limit of -1 skips paging. A limit of 10 with an offset of 0 appends " LIMIT 10 OFFSET
        // 0". limit must be non-null because it is unboxed here.
        if(limit!=-1) query += " LIMIT " + limit + " OFFSET " + offset;

        List<CompanyDictDomain> companyDictList = jdbcTemplate.query(query, new CompanyDictRowMapper());
        return companyDictList;
    }

    /**
     * Works like the list form of getByID but without an id filter: it returns ACL-restricted
     * companies, sorted and paged.
     */
    public List<CompanyDictDomain> getAll(String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {

        ACLDomain.SetLoadDefault("company");
        String query = queryTemplate + ACLDomain.FilterRecord();

        if(orderByFieldKey!=null && !orderByFieldKey.isEmpty()){
            String obValue = orderByField.get(orderByFieldKey);
            if(obValue==null) throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            String orderByD = "";
            if(orderByDirect.equalsIgnoreCase("DESC")) orderByD = "DESC"; else orderByD = "ASC";
            query += " ORDER BY " + obValue + " " + orderByD + " ";
        }
        else{
            query += " ORDER BY company.company_name";
        }
        if(limit!=-1) query += " LIMIT " + limit + " OFFSET " + offset;

        List<CompanyDictDomain> companyDictList = jdbcTemplate.query(query, new CompanyDictRowMapper());
        return companyDictList;
    }

    @Override
    public List<CompanyDictDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {

        ACLDomain.SetLoadDefault("company");
        String query = queryTemplate + ACLDomain.FilterRecord();

        if(orderByFieldKey!=null && !orderByFieldKey.isEmpty()){
            String obValue = orderByField.get(orderByFieldKey);
            if(obValue==null) throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            String orderByD = "";
            if(orderByDirect.equalsIgnoreCase("DESC")) orderByD = "DESC"; else orderByD = "ASC";
            query += " ORDER BY " + obValue + " " + orderByD + " ";
        }
        else{
            query += " ORDER BY company.company_name";
        }
        if(limit!=-1) query += " LIMIT " + limit + " OFFSET " + offset;

        // The marker is replaced after ORDER BY and LIMIT were appended, which still works because
        // the marker lies in the FROM clause. filterAdvPart must be non-null, and an empty list
        // leaves the query unfiltered. The filter SQL has to return an id column, since the join
        // matches fadv.id to company.id.
        if(filterAdvPart.size()>0){
            String filterAdvStr = filterAdvService.filterReturnSql("StandardFilterCompany", filterAdvPart);
            query = query.replace("/*FilterAdv*/"," INNER JOIN (" + filterAdvStr + ") AS fadv ON company.id = fadv.id " );
        }

        List<CompanyDictDomain> companyDictList = jdbcTemplate.query(query, new CompanyDictRowMapper());
        return companyDictList;
    }

    /**
     * Returns the advanced-filter result and, when shortName is given, also the companies whose
     * short_name equals it exactly, combined with UNION. When berberisOwner is true, the first
     * branch is limited to companies whose meta_setting_ID is the lowest meta_setting id.
     */
    public List<CompanyDictDomain> getByFilterAdvWithExtraShortName(List<FilterAdvPart> filterAdvPart,
                                                                    String orderByFieldKey,
                                                                    String orderByDirect,
                                                                    Integer limit,
                                                                    Integer offset,
                                                                    String shortName,
                                                                    Boolean berberisOwner) {

        ACLDomain.SetLoadDefault("company");
        String query = queryTemplate + ACLDomain.FilterRecord();
        List<Object> queryParams = new ArrayList<>();

        // A null or false berberisOwner adds no condition; only true restricts the first branch.
        if (berberisOwner != null && berberisOwner == true){
            query += "AND company.meta_setting_ID IN (SELECT meta_setting.id from meta_setting order by meta_setting.id asc limit 1) ";
        }

        // The replace runs before the UNION branch is appended, so the join lands only in the
        // first branch. Because String.replace changes every occurrence, moving this step later
        // would also filter the short_name branch.
        if(filterAdvPart.size()>0) {
            String filterAdvStr = filterAdvService.filterReturnSql("StandardFilterCompany", filterAdvPart);
            query = query.replace("/*FilterAdv*/", " INNER JOIN (" + filterAdvStr + ") AS fadv ON company.id = fadv.id ");
        }

        if(shortName!=null ) {
            // The second branch repeats the template with the ACL fragment but has neither the
            // berberisOwner condition nor the advanced filter. UNION drops rows found by both
            // branches, so such a company is listed once. shortName is bound through queryParams.
            query += " UNION " + queryTemplate + " AND company.short_name=? " + ACLDomain.FilterRecord();
            queryParams.add(shortName);
        }

        // ORDER BY and LIMIT are appended after the UNION, so they sort and page the combined
        // result.
        if(orderByFieldKey!=null && !orderByFieldKey.isEmpty()){
            String obValue = orderByField.get(orderByFieldKey);
            if(obValue==null) throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            String orderByD = "";
            if(orderByDirect.equalsIgnoreCase("DESC")) orderByD = "DESC"; else orderByD = "ASC";
            query += " ORDER BY " + obValue + " " + orderByD + " ";
        }
        else{
            // The default sort uses the bare column name, which refers to the company_name column
            // of the combined result when a UNION is present.
            query += " ORDER BY company_name";
        }
        if(limit!=-1) query += " LIMIT " + limit + " OFFSET " + offset;

        // When shortName is null, queryParams is empty and the query runs with no parameters.
        List<CompanyDictDomain> companyDictList = jdbcTemplate.query(query, queryParams.toArray(), new CompanyDictRowMapper());
        return companyDictList;
    }

    @Override
    public List<String> getOrderByFieldKey() {
        // Returns a copy of the whitelist keys in unspecified HashMap order.
        return new ArrayList<>(orderByField.keySet());
    }

    /**
     * save, verifyIntegrity and deleteByID all throw UnsupportedOperationException.
     */
    @Override
    public List<ReturnDBSaveDomain> save(CompanyDictDomain domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> save(List<CompanyDictDomain> domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<CompanyDictDomain> domain) {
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
