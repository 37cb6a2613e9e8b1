/*
 * Reads product units (id, name, status) from product_unit as a read-only dictionary, and the
 * save, integrity, delete and advanced-filter overrides throw UnsupportedOperationException.
 * getByID for one ID binds it as a parameter. getByID for a list and getAll build on queryStr with
 * an optional ID list, an ORDER BY chosen through orderByField and optional LIMIT/OFFSET. Every
 * row is mapped by ProductUnitRowMapper.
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
public class ProductUnitDictDB implements
        IObjectDataBase<ProductUnitDictDomain> {

    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    DataBaseUtils dataBaseUtils;

    /**
     * Base query; WHERE TRUE lets each method append conditions starting with AND.
     */
    String queryStr = "SELECT id, name, status from product_unit WHERE TRUE ";
    private HashMap<String, String> orderByField = new HashMap<String, String>();

    /**
     * Here name and status are accepted under their bare column names, while the ID sort key is
     * productUnitID; this replaces the initializer's map.
     */
    public ProductUnitDictDB() {
        orderByField = new HashMap<String, String>();
        orderByField.put("productUnitID", "id");
        orderByField.put("name", "name");
        orderByField.put("status", "status");
    }

    /**
     * Private row mapper copying id, name and status unchanged; getInt yields 0 for NULL numbers,
     * and a NULL name stays null.
     */
    private class ProductUnitRowMapper implements
            RowMapper<ProductUnitDictDomain> {

        @Override
        public ProductUnitDictDomain mapRow(ResultSet rs, int rowNumber)
                throws SQLException {
            ProductUnitDictDomain productUnitDict = new ProductUnitDictDomain();

            productUnitDict.setProductUnitID(rs.getInt("id"));
            productUnitDict.setName(rs.getString("name"));
            productUnitDict.setStatus(rs.getInt("status"));

            return productUnitDict;
        }

    }

    /**
     * Writes are not supported: this and the following save, verifyIntegrity and deleteByID
     * overrides throw UnsupportedOperationException.
     */
    @Override
    public List<ReturnDBSaveDomain> save(ProductUnitDictDomain domain) {
        throw new UnsupportedOperationException(
                "Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> save(List<ProductUnitDictDomain> domain) {
        throw new UnsupportedOperationException(
                "Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(
            List<ProductUnitDictDomain> domain) {
        throw new UnsupportedOperationException(
                "Metoda save w tej klasie nie jest wspierana");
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
     * Returns the unit with this ID as a list, empty when no row matches.
     */
    @Override
    public List<ProductUnitDictDomain> getByID(Integer recordID) {
        String query = queryStr + " and id = ? ";

        List<ProductUnitDictDomain> productUnitDict = jdbcTemplate.query(query,
                new Object[]{recordID}, new ProductUnitRowMapper());

        return productUnitDict;
    }

    @Override
    public List<ProductUnitDictDomain> getByID(List<Integer> recordID,
            String orderByFieldKey, String orderByDirect, Integer limit,
            Integer offset) {

        // DataBaseUtils renders the IDs as text spliced into the IN list, not bound as parameters.
        String selectID = dataBaseUtils.ListIntToStringDB(recordID);

        String query = queryStr + " AND id in (" + selectID + ") ";

        // A null or empty key orders by name. A key missing from orderByField throws
        // BadRequestException listing the allowed keys. The direction is DESC only for "DESC" in
        // any case, otherwise ASC. Example: "status" with "DESC" appends " ORDER BY status DESC ".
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

        // Example: limit 5, offset 15 appends " LIMIT 5 OFFSET 15", giving rows 16 to 20.
        if (limit != -1) {// -1 means no limit
            query = query + " LIMIT " + limit + " OFFSET " + offset;
        }

        List<ProductUnitDictDomain> productUnitDictList = jdbcTemplate.query(
                query, new ProductUnitRowMapper());

        return productUnitDictList;
    }

    /**
     * Applies the same ordering and paging rules as the list getByID, over all rows of
     * product_unit.
     */
    public List<ProductUnitDictDomain> getAll(String orderByFieldKey,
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

        // As elsewhere, -1 returns every row; any other limit is paired with the given offset.
        if (limit != -1) {// -1 means no limit
            query = query + " LIMIT " + limit + " OFFSET " + offset;
        }

        List<ProductUnitDictDomain> productUnitDictList = jdbcTemplate.query(
                query, new ProductUnitRowMapper());

        return productUnitDictList;
    }

    /**
     * Advanced filtering is not supported and always throws.
     */
    @Override
    public List<ProductUnitDictDomain> getByFilterAdv(
            List<FilterAdvPart> filterAdvPart, String orderByFieldKey,
            String orderByDirect, Integer limit, Integer offset) {
        throw new UnsupportedOperationException(
                "Metoda save w tej klasie nie jest wspierana");
    }

    /**
     * Returns a new list of the accepted sort keys, in HashMap iteration order.
     */
    @Override
    public List<String> getOrderByFieldKey() {
        return new ArrayList<String>(orderByField.keySet());
    }
}
