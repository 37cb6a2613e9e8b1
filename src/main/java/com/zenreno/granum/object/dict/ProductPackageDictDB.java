/*
 * Reads product packages from the database, by one ID, by a list of IDs, or through
 * getByFilterAdv, and supports no writes. Each query is the queryTemplate string with conditions,
 * an ORDER BY and optional LIMIT/OFFSET appended, then run by JdbcTemplate.
 * ProductPackageDictRowMapper maps the id, name, active and status columns of each row to a
 * ProductPackageDictDomain. Sort keys are checked against the orderByField map set up in the
 * constructor. Every save, delete and integrity method throws UnsupportedOperationException.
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
public class ProductPackageDictDB implements IObjectDataBase<ProductPackageDictDomain> {

    /**
     * Injected by Spring once the object is built, so it is usable only from the query methods.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;   
    
    @Autowired
    DataBaseUtils dataBaseUtils;
    
      // Asocjacja kluczy sortowania z nazwami kolumn w bazie danych
    private HashMap<String,String> orderByField  = new HashMap<>();
    /**
     * The map holds one sort key, "priceTypeID", so a request with any other non-empty key throws
     * BadRequestException. The mapped value is inserted verbatim into ORDER BY.
     */
    public ProductPackageDictDB() {
        
        orderByField = new HashMap<>();
        orderByField.put("priceTypeID", "price_type_id");
        
    }
    
    
    /**
     * "WHERE TRUE" lets methods append "and ..." or "AND ..." conditions without checking whether
     * a WHERE clause is already present.
     */
    String queryTemplate = "SELECT id,name,active,status from product_package WHERE TRUE ";

    
    private class ProductPackageDictRowMapper implements RowMapper<ProductPackageDictDomain> {

        /**
         * Reads columns by their plain names from queryTemplate. Any of them that is SQL NULL
         * becomes 0 or null through JDBC getInt and getString.
         */
        public ProductPackageDictDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {
            ProductPackageDictDomain productPackageDict = new ProductPackageDictDomain();
            productPackageDict.setProductPackageID(rs.getInt("id"));
            productPackageDict.setName(rs.getString("name"));
            productPackageDict.setActive(rs.getInt("active"));
            productPackageDict.setStatus(rs.getInt("status"));
           
            return productPackageDict;
        }
    }

    
    /**
     * Binds the ID as a parameter; an unknown ID gives an empty list.
     */
    public List<ProductPackageDictDomain> getByID(Integer recordID) {
        String query = queryTemplate + " and product_package.id = ? ";
        List<ProductPackageDictDomain> productPackageDict = jdbcTemplate.query(query, new Object[]{recordID}, new ProductPackageDictRowMapper());
        return productPackageDict;
    }

    /**
     * The ID list is converted to text by DataBaseUtils and inserted directly into IN ( ). The
     * sort and then the paging are appended, in the order SQL requires.
     */
    public List<ProductPackageDictDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        String selectID = dataBaseUtils.ListIntToStringDB(recordID);
        String query = queryTemplate + " AND product_package.id IN ( " + selectID + " ) ";
       
        if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
            String obValue = this.orderByField.get(orderByFieldKey);
            // Wyjątek dla niepoprawnego warunku sortowania
            if (obValue == null) { throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: "+this.getOrderByFieldKey().toString()); }
            
            String orderByD = "";
            // orderByDirect must not be null when a sort key is given. "DESC" in any casing gives
            // DESC, and every other value gives ASC.
            if (orderByDirect.equalsIgnoreCase("DESC")) {
                orderByD = "DESC";
            } else {
                orderByD = "ASC";
            }
            query = query + " ORDER BY " + obValue + " " + orderByD + " ";
        } else {
            // Without a sort key the rows are ordered by package name ascending, and orderByDirect
            // is ignored.
            query = query + " ORDER BY product_package.name";
        }

        // Only a limit of -1 turns paging off; for example limit 5 and offset 5 return the sixth
        // to tenth sorted rows.
        if (limit != -1) {
                query = query + " LIMIT " + limit + " OFFSET " + offset;
        }

        List<ProductPackageDictDomain> productPackageDict = jdbcTemplate.query(query, new ProductPackageDictRowMapper());
        return productPackageDict;
    }

    /**
     * Uses the template with no ID condition, then applies the same sort-key check, direction rule
     * and paging as the ID-list query.
     */
    @Override
    public List<ProductPackageDictDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        String query = queryTemplate;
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
        } else {
            query = query + " ORDER BY product_package.name";
        }

        if (limit != -1) {
                query = query + " LIMIT " + limit + " OFFSET " + offset;
        }

        List<ProductPackageDictDomain> productPackageDict = jdbcTemplate.query(query, new ProductPackageDictRowMapper());
        return productPackageDict;
    }

    /**
     * Returns a fresh list of the map keys; with one entry it is always ["priceTypeID"].
     */
    public List<String> getOrderByFieldKey() {
        return new ArrayList<>(orderByField.keySet());
    }

    /**
     * Writes are not offered for this dictionary, and each method from here on throws at once.
     */
    public List<ReturnDBSaveDomain> save(ProductPackageDictDomain domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> save(List<ProductPackageDictDomain> domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<ProductPackageDictDomain> domain) {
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
