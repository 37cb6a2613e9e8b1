package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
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
public class ProductStoreDictDB implements
        IObjectDataBase<ProductStoreDictDomain> {

    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private DataBaseUtils dataBaseUtils;

    @Autowired
    private CurrentWorkerService currentWorker;

    @Autowired
    private ACLDomain ACLDomain;

    String queryStr = "SELECT product_store.id ,product_store.name ,product_store.note ,product_store.active ,"
            + "town.name  as town_name,product_store.base_street ,product_store.base_nr from product_store "
            + "LEFT JOIN town on town.id=product_store.base_town_id WHERE TRUE "
            + " AND CASE WHEN (SELECT status from worker where id=/*workerID*/)=5 THEN "
            + " product_store.external=-1 ELSE true END ";

    /**
     * Maps the sort keys callers may pass to the column or alias used in ORDER BY; town_name is
     * the alias defined by queryStr's join.
     */
    private HashMap<String, String> orderByField = new HashMap<String, String>();

    /**
     * Replaces the initializer's map with this filled one, so only these four keys are accepted
     * for sorting.
     */
    public ProductStoreDictDB() {
        orderByField = new HashMap<String, String>();
        orderByField.put("productStoreID", "id");
        orderByField.put("productStoreName", "name");
        orderByField.put("productStoreActive", "active");
        orderByField.put("productStoreTownName", "town_name");
    }

    /**
     * Turns one row into a ProductStoreDictDomain, replacing SQL NULL in note, town name, street
     * and street number with an empty string so those four fields reach callers as text.
     */
    public class ProductStoreDictRowMapper implements
            RowMapper<ProductStoreDictDomain> {

        @Override
        public ProductStoreDictDomain mapRow(ResultSet rs, int rowNumber)
                throws SQLException {
            ProductStoreDictDomain productStoreDict = new ProductStoreDictDomain();

            productStoreDict.setProductStoreID(rs.getInt("id"));
            productStoreDict.setName(rs.getString("name"));

            productStoreDict.setNote(rs.getString("note"));
            // wasNull reports on the last column read, so each check must come straight after its
            // own getString call.
            if (rs.wasNull()) {
                productStoreDict.setNote("");
            }

            productStoreDict.setActive(rs.getInt("active"));

            // Because town is LEFT JOINed, a store without a matching town arrives with a NULL
            // town_name, which becomes "" here.
            productStoreDict.setTownName(rs.getString("town_name"));
            if (rs.wasNull()) {
                productStoreDict.setTownName("");
            }

            productStoreDict.setStreetName(rs.getString("base_street"));
            if (rs.wasNull()) {
                productStoreDict.setStreetName("");
            }

            productStoreDict.setStreetNr(rs.getString("base_nr"));
            if (rs.wasNull()) {
                productStoreDict.setStreetNr("");
            }

            return productStoreDict;
        }

    }

    /**
     * Writes are not supported: this and the following save, verifyIntegrity and deleteByID
     * overrides all throw UnsupportedOperationException.
     */
    @Override
    public List<ReturnDBSaveDomain> save(ProductStoreDictDomain domain) {
        throw new UnsupportedOperationException(
                "Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> save(List<ProductStoreDictDomain> domain) {
        throw new UnsupportedOperationException(
                "Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(
            List<ProductStoreDictDomain> domain) {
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
     * Returns the store with this ID as a list, empty when no row matches or when the
     * worker-status clause excludes it; the ID is bound as a parameter.
     */
    @Override
    public List<ProductStoreDictDomain> getByID(Integer recordID) {
        String query = queryStr + " and product_store.id = ? ";
        // Left unreplaced, the marker is only an SQL comment and "id=" has no right side, so the
        // query would fail; the worker ID goes into the SQL text itself.
        query = query.replace("/*workerID*/", currentWorker.getWorkerID()
                .toString());

        List<ProductStoreDictDomain> productStore = jdbcTemplate.query(query,
                new Object[]{recordID}, new ProductStoreDictRowMapper());

        return productStore;
    }

    @Override
    public List<ProductStoreDictDomain> getByID(List<Integer> recordID,
            String orderByFieldKey, String orderByDirect, Integer limit,
            Integer offset) {

        // DataBaseUtils renders the ID list as text that is spliced into the IN list, not bound as
        // parameters.
        String selectID = dataBaseUtils.ListIntToStringDB(recordID);

        String query = queryStr + " and product_store.id IN (" + selectID
                + ") ";
        query = query.replace("/*workerID*/", currentWorker.getWorkerID()
                .toString());

        // A null or empty key orders by name ascending. A key missing from orderByField throws
        // BadRequestException listing the allowed keys. The direction is DESC only when
        // orderByDirect equals "DESC" in any case, otherwise ASC. Example: productStoreTownName
        // with "desc" appends " ORDER BY town_name DESC ".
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

        // Example: limit 20, offset 40 appends " LIMIT 20 OFFSET 40", giving rows 41 to 60 of the
        // ordered result.
        if (limit != -1) {// -1 means no limit
            query = query + " LIMIT " + limit + " OFFSET " + offset;
        }

        List<ProductStoreDictDomain> productStoreDictList = jdbcTemplate.query(
                query, new ProductStoreDictRowMapper());

        return productStoreDictList;
    }

    /**
     * Filters are optional. productStoreExternal "true" or "false" in any case selects external=-1
     * or 0, and other non-null text adds nothing. active true selects active=-1, false selects
     * active=0, and null leaves both in.
     */
    public List<ProductStoreDictDomain> getProductStore(String productStoreExternal,
            Boolean active, String extraProductStoreName, String orderByFieldKey,
            String orderByDirect, Integer limit, Integer offset) {
        // query2 keeps the base query without the external and active filters, so the name branch
        // below ignores them but still carries the worker clause and the ACL text.
        String query2 = queryStr;
        String query = queryStr;
        List<Object> params = new ArrayList<Object>();
        query = query.replace("/*workerID*/", currentWorker.getWorkerID()
                .toString());
        query2 = query2.replace("/*workerID*/", currentWorker.getWorkerID()
                .toString());
        if (productStoreExternal != null) {
            if (productStoreExternal.equalsIgnoreCase("true")) {
                query = query + " AND product_store.external=-1 ";
            } else if (productStoreExternal.equalsIgnoreCase("false")) {
                query = query + " AND product_store.external=0 ";
            }
        }

        if (active != null) {
            if (active == true) {
                query = query + " AND product_store.active=-1 ";
            }
            if (active == false) {
                query = query + " AND product_store.active=0 ";
            }
        }

        //start ACL
        ACLDomain.SetLoadDefault("productstore");
        // The SQL text from FilterRecord, obtained after SetLoadDefault("productstore"), is
        // appended as-is and reused in the UNION branch, so both branches get the same ACL
        // condition.
        String SQLStr = ACLDomain.FilterRecord();

        query = query + SQLStr;

        // A non-empty name adds stores whose name matches it with PostgreSQL's case-insensitive
        // ilike. UNION also drops duplicate rows, and ORDER BY and LIMIT then apply to the
        // combined result. The name is the only bound value, so params is empty otherwise.
        // Example: active=false with "Main%" returns inactive stores plus any store matching
        // "Main%", active or not.
        if (extraProductStoreName != null && !extraProductStoreName.isEmpty()) {
            query = query + " UNION " + query2 + " AND product_store.name ilike ? "
                    + SQLStr;
            params.add(extraProductStoreName);
        }
        //end ACL 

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

        List<ProductStoreDictDomain> productStoreDictList = jdbcTemplate.query(
                query, params.toArray(), new ProductStoreDictRowMapper());

        return productStoreDictList;
    }

    @Override
    public List<ProductStoreDictDomain> getByFilterAdv(
            List<FilterAdvPart> filterAdvPart, String orderByFieldKey,
            String orderByDirect, Integer limit, Integer offset) {
        throw new UnsupportedOperationException(
                "Metoda getByFilterAdv w tej klasie nie jest wspierana");
    }

    /**
     * Returns a new list of accepted sort keys, also shown in the BadRequestException message; its
     * order follows HashMap iteration.
     */
    @Override
    public List<String> getOrderByFieldKey() {
        return new ArrayList<String>(orderByField.keySet());
    }
}
