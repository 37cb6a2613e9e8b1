/*
 * Reads price types from the database for display, each joined with its currency, and supports no
 * writes. Queries are built by appending conditions, an ORDER BY and optional paging to the shared
 * queryTemplate string, then run through JdbcTemplate. PriceTypeDictRowMapper turns each row into
 * a PriceTypeDictDomain holding a nested CurrencyDictDomain. The orderByField map filled in the
 * constructor is the only source of accepted sort keys and of the column text placed into ORDER
 * BY. Every save, delete and integrity method throws UnsupportedOperationException.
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
public class PriceTypeDictDB implements IObjectDataBase<PriceTypeDictDomain> {

    /**
     * Injected by Spring after the constructor has run, so only the query methods may use it,
     * never the constructor.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;   
    
    @Autowired
    DataBaseUtils dataBaseUtils;
    
      // Asocjacja kluczy sortowania z nazwami kolumn w bazie danych
    private HashMap<String,String> orderByField  = new HashMap<>();
    /**
     * Each map key is a sort key a caller may pass; its value is put verbatim into ORDER BY. A key
     * not listed here is rejected with BadRequestException, so adding a sortable column means
     * adding an entry here.
     */
    public PriceTypeDictDB() {
        
        orderByField = new HashMap<>();
        orderByField.put("priceTypeID", "price_type.id");
        orderByField.put("name", "price_type.name");        
        orderByField.put("currencyID", "price_type.currency_id");        
        orderByField.put("currencyName", "currency.name");        
    }
    
    
    /**
     * The trailing "where true" lets every method append "and ..." conditions without checking
     * whether a WHERE clause already exists. The aliases price_name, currency_id and currency_name
     * are the labels the row mapper reads, so renaming one means changing both places.
     */
    String queryTemplate = "SELECT price_type.id, price_type.name as price_name, price_type.currency_id as currency_id, "
            + "currency.name as currency_name "
            + "from price_type LEFT JOIN currency on currency.id=price_type.currency_id "
            + " where true ";

    
    /**
     * Builds one PriceTypeDictDomain per row and a fresh CurrencyDictDomain for it, reading
     * columns by the aliases in queryTemplate.
     */
    private class PriceTypeDictRowMapper implements RowMapper<PriceTypeDictDomain> {

        public PriceTypeDictDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {
            PriceTypeDictDomain priceTypeDict = new PriceTypeDictDomain();
            priceTypeDict.setPriceTypeID(rs.getInt("id"));
            priceTypeDict.setName(rs.getString("price_name"));
            CurrencyDictDomain currency = new CurrencyDictDomain();
            // Because of the LEFT JOIN, a price type with no matching currency still comes back;
            // JDBC getInt returns 0 and getString returns null for SQL NULL, so such a row gets
            // currency ID 0 and a null currency name.
            currency.setCurrencyID(rs.getInt("currency_id"));
            currency.setName(rs.getString("currency_name"));
            priceTypeDict.setCurrency(currency);
           
            return priceTypeDict;
        }
    }

    
    /**
     * Binds the ID as a placeholder parameter and returns a list, so an unknown ID yields an empty
     * list instead of an exception.
     */
    public List<PriceTypeDictDomain> getByID(Integer recordID) {
        String query = queryTemplate + " and price_type.id = ? ";
        List<PriceTypeDictDomain> priceTypeDict = jdbcTemplate.query(query, new Object[]{recordID}, new PriceTypeDictRowMapper());
        return priceTypeDict;
    }

    /**
     * The ID list is turned into text by DataBaseUtils and placed directly inside IN ( ), not
     * bound as parameters. The sort key, the direction and paging are then appended in that order,
     * because SQL requires ORDER BY before LIMIT and OFFSET.
     */
    public List<PriceTypeDictDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        String selectID = dataBaseUtils.ListIntToStringDB(recordID);
        String query = queryTemplate + " AND price_type.id IN ( " + selectID + " ) ";
       
        if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
            String obValue = this.orderByField.get(orderByFieldKey);
            // Wyjątek dla niepoprawnego warunku sortowania
            if (obValue == null) { throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: "+this.getOrderByFieldKey().toString()); }
            
            String orderByD = "";
            // orderByDirect must be non-null whenever a sort key is given. Any casing of "desc"
            // gives DESC, and every other value gives ASC; for example "Desc" becomes DESC, while
            // "down" or "" becomes ASC.
            if (orderByDirect.equalsIgnoreCase("DESC")) {
                orderByD = "DESC";
            } else {
                orderByD = "ASC";
            }
            query = query + " ORDER BY " + obValue + " " + orderByD + " ";
        } else {
            // With no sort key the result is sorted by name ascending, and orderByDirect is not
            // read at all.
            query = query + " ORDER BY price_type.name";
        }

        // A limit of -1 means no paging. Any other value appends both LIMIT and OFFSET; for
        // example limit 20 and offset 40 return rows 41 to 60 of the sorted result.
        if (limit != -1) {
                query = query + " LIMIT " + limit + " OFFSET " + offset;
        }

        List<PriceTypeDictDomain> priceTypeDictList = jdbcTemplate.query(query, new PriceTypeDictRowMapper());
        return priceTypeDictList;
    }

    /**
     * Starts from the plain template without any ID condition, then applies the same sort-key
     * check, direction rule and paging as the list variant of getByID.
     */
    @Override
    public List<PriceTypeDictDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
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
            query = query + " ORDER BY price_type.name";
        }

        if (limit != -1) {
                query = query + " LIMIT " + limit + " OFFSET " + offset;
        }

        List<PriceTypeDictDomain> priceTypeDictList = jdbcTemplate.query(query, new PriceTypeDictRowMapper());
        return priceTypeDictList;
    }

    /**
     * Returns a new list, so callers cannot change the map through it. The order of keys follows
     * HashMap iteration and is not fixed.
     */
    public List<String> getOrderByFieldKey() {
        return new ArrayList<>(orderByField.keySet());
    }

    /**
     * The dictionary is read-only here, and each mutating or integrity method below throws
     * immediately.
     */
    public List<ReturnDBSaveDomain> save(PriceTypeDictDomain domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
        }

    public List<ReturnDBSaveDomain> save(List<PriceTypeDictDomain> domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
        
    }

    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<PriceTypeDictDomain> domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
        
    }

    public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
        
    }

    public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
        
    }
}
