/*
 * Reads product type kinds (id, name, status) from product_type_kind as a read-only dictionary,
 * and the save, integrity, delete and advanced-filter overrides throw
 * UnsupportedOperationException. getByID for one ID binds it as a parameter. getByID for a list
 * and getAll start from queryStr, optionally add an ID list, then add an ORDER BY chosen through
 * orderByField and optional LIMIT/OFFSET. Every row is mapped by ProductTypeKindDictRowMapper.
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
public class ProductTypeKindDictDB implements
        IObjectDataBase<ProductTypeKindDictDomain> {

    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private DataBaseUtils dataBaseUtils;

    /**
     * Base query; WHERE TRUE lets each method append its conditions with a leading AND.
     */
    String queryStr = "SELECT id,name,status from product_type_kind WHERE TRUE ";

    /**
     * Accepted sort keys mapped to column names; the constructor replaces this initial map with a
     * filled one.
     */
    private HashMap<String, String> orderByField = new HashMap<String, String>();

    public ProductTypeKindDictDB() {
        orderByField = new HashMap<String, String>();
        orderByField.put("productTypeKindID", "id");
        orderByField.put("productTypeKindName", "name");
        orderByField.put("productTypeKindStatus", "status");
    }

    /**
     * Copies id, name and status straight from the row; getInt yields 0 for a NULL id or status,
     * and name is passed on even when null.
     */
    public class ProductTypeKindDictRowMapper implements
            RowMapper<ProductTypeKindDictDomain> {

        @Override
        public ProductTypeKindDictDomain mapRow(ResultSet rs, int rowNumber)
                throws SQLException {
            ProductTypeKindDictDomain productTypeKindDict = new ProductTypeKindDictDomain();

            productTypeKindDict.setProductTypeKindID(rs.getInt("id"));
            productTypeKindDict.setName(rs.getString("name"));
            productTypeKindDict.setStatus(rs.getInt("status"));

            return productTypeKindDict;
        }

    }

    /**
     * Writes are not supported: this and the following save, verifyIntegrity and deleteByID
     * overrides throw UnsupportedOperationException.
     */
    @Override
    public List<ReturnDBSaveDomain> save(ProductTypeKindDictDomain domain) {
        throw new UnsupportedOperationException(
                "Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> save(List<ProductTypeKindDictDomain> domain) {
        throw new UnsupportedOperationException(
                "Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(
            List<ProductTypeKindDictDomain> domain) {
        throw new UnsupportedOperationException(
                "Metoda verifyIntegrity w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
        throw new UnsupportedOperationException(
                "Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
        throw new UnsupportedOperationException(
                "Metoda save w tej klasie nie jest wspierana");
    }

    /**
     * Returns the kind with this ID as a list, empty if no row matches.
     */
    @Override
    public List<ProductTypeKindDictDomain> getByID(Integer recordID) {
        String query = queryStr + " and id = ? ";

        List<ProductTypeKindDictDomain> productTypeKindDict = jdbcTemplate
                .query(query, new Object[]{recordID},
                        new ProductTypeKindDictRowMapper());

        return productTypeKindDict;
    }

    @Override
    public List<ProductTypeKindDictDomain> getByID(List<Integer> recordID,
            String orderByFieldKey, String orderByDirect, Integer limit,
            Integer offset) {

        // DataBaseUtils renders the ID list as text placed in the IN list rather than bound as
        // parameters.
        String selectID = dataBaseUtils.ListIntToStringDB(recordID);

        String query = queryStr + "  and id in (" + selectID
                + ")";

        // A null or empty key orders by name. An unknown key throws BadRequestException naming the
        // allowed keys. The direction is DESC only for "DESC" in any case, otherwise ASC. Example:
        // productTypeKindStatus with "asc" appends " ORDER BY status ASC ".
        if (orderByFieldKey == null || orderByFieldKey.isEmpty()) {
            query = query + " ORDER BY name";
        } else {
            String obValue = orderByField.get(orderByFieldKey);
            if (obValue == null) {
                throw new BadRequestException(
                        "Niepoprawny warunek sortowania. Dopuszczone warunki: "
                        + getOrderByFieldKey().toString());
            } else {
                String orderByD = "";
                if (orderByDirect.equalsIgnoreCase("DESC")) {
                    orderByD = "DESC";
                } else {
                    orderByD = "ASC";
                }
                query = query + " ORDER BY " + obValue + " " + orderByD + " ";
            }
        }

        // Example: limit 10, offset 0 appends " LIMIT 10 OFFSET 0", returning the first ten
        // ordered rows.
        if (limit != -1) {// -1 means no limit
            query = query + " LIMIT " + limit + " OFFSET " + offset;
        }

        List<ProductTypeKindDictDomain> productTypeKindDictList = jdbcTemplate
                .query(query, new ProductTypeKindDictRowMapper());

        return productTypeKindDictList;
    }

    /**
     * Applies the same ordering and paging rules as the list getByID, but over every row of
     * product_type_kind with no ID or status filter.
     */
    public List<ProductTypeKindDictDomain> getAll(String orderByFieldKey,
            String orderByDirect, Integer limit, Integer offset) {
        String query = queryStr;

        if (orderByFieldKey == null || orderByFieldKey.isEmpty()) {
            query = query + " ORDER BY name";
        } else {
            String obValue = orderByField.get(orderByFieldKey);
            if (obValue == null) {
                throw new BadRequestException(
                        "Niepoprawny warunek sortowania. Dopuszczone warunki: "
                        + getOrderByFieldKey().toString());
            } else {
                String orderByD = "";
                if (orderByDirect.equalsIgnoreCase("DESC")) {
                    orderByD = "DESC";
                } else {
                    orderByD = "ASC";
                }
                query = query + " ORDER BY " + obValue + " " + orderByD + " ";
            }
        }

        if (limit != -1) {// -1 means no limit
            query = query + " LIMIT " + limit + " OFFSET " + offset;
        }

        List<ProductTypeKindDictDomain> productTypeKindDictList = jdbcTemplate
                .query(query, new ProductTypeKindDictRowMapper());

        return productTypeKindDictList;
    }

    /**
     * Advanced filtering is not supported here and always throws.
     */
    @Override
    public List<ProductTypeKindDictDomain> getByFilterAdv(
            List<FilterAdvPart> filterAdvPart, String orderByFieldKey,
            String orderByDirect, Integer limit, Integer offset) {
        throw new UnsupportedOperationException(
                "Metoda getByFilterAdv w tej klasie nie jest wspierana");
    }

    /**
     * Returns a new copy of the accepted sort keys, in HashMap iteration order.
     */
    @Override
    public List<String> getOrderByFieldKey() {
        return new ArrayList<String>(orderByField.keySet());
    }
}
