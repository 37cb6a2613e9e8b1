/*
 * Loads price types with their currency, then fills each one with its price rows (with VAT) and
 * the discount rules that currently apply to those rows, all through JdbcTemplate using SQL
 * assembled from string templates. Each public read method builds the price type query, narrows it
 * to the current worker's company price type when the worker lookup returns one, adds optional
 * sorting and paging, maps the rows and hands the list to LoadPriceProductDict. That method runs
 * the price query and the discount query and nests the results into the price type objects in
 * place. The save, delete and integrity methods return null.
 */
package com.zenreno.granum.object.producttype.database;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.object.dict.CurrencyDictDomain;
import com.zenreno.granum.object.dict.VatDictDomain;

import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Spring repository bean; its only mutable state is orderByField, which is filled once in the
 * constructor and only read afterwards.
 */
@Repository
public class PriceTypeDetailDB implements IObjectDataBase<PriceTypeDetailDomain> {

    /**
     * Supplies the join text that LoadPriceProductDict puts in place of the acl_pt placeholder in
     * queryPrice.
     */
    @Autowired
    private ACLDomain ACLDomain;

    @Autowired
    private DataBaseUtils dataBaseUtils;

    /**
     * Gives the worker ID used in the company price type lookup that every read method runs before
     * its main query.
     */
    @Autowired
    private CurrentWorkerService currentWorker;


    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Maps a queryTemplate row to a price type with a nested currency; because currency is LEFT
     * JOINed, a type without a currency gets currency ID 0 (getInt turns SQL NULL into 0) and a
     * null name.
     */
    private class PriceTypeDetailRowMapper implements RowMapper<PriceTypeDetailDomain> {
        @Override
        public PriceTypeDetailDomain mapRow(ResultSet rs, int rowNum) throws SQLException {
            PriceTypeDetailDomain priceTypeDetail = new PriceTypeDetailDomain();
            priceTypeDetail.setPriceTypeID(rs.getInt("id"));
            priceTypeDetail.setName(rs.getString("name"));

            CurrencyDictDomain currency = new CurrencyDictDomain();
            currency.setCurrencyID(rs.getInt("currency_id"));
            currency.setName(rs.getString("currency_name"));

            priceTypeDetail.setCurrency(currency);
            return priceTypeDetail;
        }
    }

    /**
     * Maps a queryPrice row to one price entry with its VAT; the discount list is not set here but
     * attached later by LoadPriceProductDict.
     */
    private class PriceProductDicRowMapper implements RowMapper<PriceProductDicDomainLocal> {
        @Override
        public PriceProductDicDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
            PriceProductDicDomainLocal priceProductDic = new PriceProductDicDomainLocal();
            priceProductDic.setPriceProductID(rs.getInt("id"));
            priceProductDic.setPriceTypeID(rs.getInt("price_type_id"));
            priceProductDic.setProductTypeID(rs.getInt("product_type_id"));
            priceProductDic.setNetPriceBase(rs.getBigDecimal("net_price"));
            // Gross price is rounded to two decimals half-up, for example 12.345 becomes 12.35,
            // while the net price keeps the scale the database returns.
            priceProductDic.setGrossPriceBase(rs.getBigDecimal("gross_price").setScale(2, RoundingMode.HALF_UP));

            // These VAT columns come from the price row's own VAT when it has one, otherwise from
            // its product type's VAT, through the COALESCE in queryPrice.
            VatDictDomain vat = new VatDictDomain();
            vat.setVatID(rs.getInt("vat_id"));
            vat.setVatRate(rs.getBigDecimal("vat_rate"));
            vat.setVatStatus(rs.getInt("vat_status"));
            priceProductDic.setVat(vat);

            return priceProductDic;
        }
    }

    /**
     * Maps one queryDis row; a rule joined to several price or client groups produces several rows
     * and therefore several objects with the same discount rule ID.
     */
    private class PriceDiscountDictRowMapper implements RowMapper<PriceDiscountDictDomainLocal> {
        @Override
        public PriceDiscountDictDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
            PriceDiscountDictDomainLocal priceDiscountDict = new PriceDiscountDictDomainLocal();
            priceDiscountDict.setDiscountRuleID(rs.getInt("id"));
            priceDiscountDict.setName(rs.getString("name"));
            // For discount type 0 only price_discount is filled and for type 1 only
            // price_discount_value; the other stays null.
            priceDiscountDict.setPriceDiscount(rs.getBigDecimal("price_discount"));
            priceDiscountDict.setPriceDiscountValue(rs.getBigDecimal("price_discount_value"));
            priceDiscountDict.setCompanyID(rs.getInt("company_id"));
            // A rule marked for all companies (all_company = -1) ends up with a null company ID,
            // even when the client join found a company.
            Integer flag = rs.getInt("all_company");
            if (flag.equals(-1)) {
                priceDiscountDict.setCompanyID(null);
            }
            // Reads as 0 when the rule has no price group row, since getInt maps SQL NULL to 0.
            priceDiscountDict.setPriceProductID(rs.getInt("price_product_id"));
            // The value -1 here makes LoadPriceProductDict attach this rule to every loaded price
            // row.
            priceDiscountDict.setAllProducts(rs.getInt("all_type_price"));
            return priceDiscountDict;
        }
    }

    /**
     * Maps the sort keys callers may pass to the SQL column they sort by; any other key is
     * rejected with BadRequestException, so only these column names reach ORDER BY.
     */
    private HashMap<String, String> orderByField = new HashMap<>();

    public PriceTypeDetailDB() {
        orderByField.put("priceTypeID", "id");
        orderByField.put("priceTypeName", "name");
    }

    /**
     * Ends in WHERE TRUE so every filter can be appended as "AND ..." without checking whether a
     * condition is already present.
     */
    String queryTemplate = "SELECT price_type.id, price_type.name, currency.id as currency_id, currency.name as currency_name " +
            "FROM price_type " +
            "LEFT JOIN  currency ON currency.id=price_type.currency_id " +
            "WHERE TRUE ";

    /**
     * The acl_pt comment is a placeholder that LoadPriceProductDict replaces with a join; the
     * prices and VAT rate are cast to numeric so they can be read as BigDecimal.
     */
    String queryPrice = "SELECT price_product.id, price_product.price_type_id, price_product.product_type_id, " +
            "cast(price_product.net_price as numeric) as net_price, cast(price_product.gross_price as numeric) as gross_price, " +
            "vat.id as vat_id, cast(vat.value_vat as numeric) as vat_rate, vat.status as vat_status " +
            "FROM price_product /*acl_pt*/ " +
            "LEFT JOIN vat ON vat.id=(COALESCE(price_product.price_vat_id, (SELECT vat_id from product_type where product_type.id=price_product.product_type_id))) " +
            "WHERE TRUE ";

    /**
     * Selects every enabled rule (enable = -1) whose date range contains the current time; it has
     * no price type or product filter, so matching to price rows happens in Java. Rules not for
     * all companies keep only root client group rows, and rows with a company but no price product
     * must pass the department and client status checks.
     */
    String queryDis = "SELECT discount_rule.id, discount_rule.NAME," +
            "discount_rule.discount_type," +
            "(CASE WHEN discount_rule.discount_type = 0 THEN " +
            "cast(discount_rule.value as numeric) END ) AS price_discount," +
            "(CASE WHEN discount_rule.discount_type = 1 THEN " +
            "cast(discount_rule.value as numeric) END) AS price_discount_value," +
            "discount_rule.all_company,price_product.id AS price_product_id," +
            "company.id AS company_id ," +
            "discount_rule.all_type_price " +
            "FROM discount_rule " +
            "LEFT JOIN discount_price_group ON discount_price_group.discount_rule_id = discount_rule.id " +
            "LEFT JOIN price_product ON price_product.id = discount_price_group.price_product_id " +
            "LEFT JOIN discount_client_group ON discount_client_group.discount_rule_id = discount_rule.id " +
            "LEFT JOIN client ON client.id = discount_client_group.client_id " +
            "LEFT JOIN department ON department.id = client.department_id " +
            "LEFT JOIN company ON company.id = department.company_id " +
            "WHERE discount_rule.enable=-1 " +
            "AND LOCALTIMESTAMP BETWEEN discount_rule.date_from AND discount_rule.date_to " +
            "AND CASE WHEN all_company=0 THEN discount_client_group.is_root = -1 else true END " +
            "AND CASE WHEN company_id IS NULL THEN TRUE ELSE " +
            "CASE " +
            "WHEN price_product_id IS NULL THEN " +
            "CASE department.status " +
            "WHEN 0 THEN " +
            "((client.status=1 and company.company=-1) OR (client.status=0 and company.company=0)) " +
            "WHEN 1 THEN " +
            "((client.status=2 and company.company=-1) or (client.status=0 and company.company=0)) " +
            "ELSE TRUE " +
            "END " +
            "ELSE TRUE " +
            "END " +
            "END ";

    String queryCom = "";

    @Override
    public List<ReturnDBSaveDomain> save(PriceTypeDetailDomain domain) {
        return null;
    }

    @Override
    public List<ReturnDBSaveDomain> save(List<PriceTypeDetailDomain> domain) {
        return null;
    }

    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<PriceTypeDetailDomain> domain) {
        return null;
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
        return null;
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
        return null;
    }

    /**
     * Fetches one price type with no sorting and no paging: the empty sort key skips ORDER BY and
     * -1 skips LIMIT.
     */
    @Override
    public List<PriceTypeDetailDomain> getByID(Integer recordID) {
        String emptyText = "";
        Integer minusOne = -1;
        List<Integer> idList = new ArrayList<>();
        idList.add(recordID);
        return getByID(idList, emptyText, emptyText, minusOne, minusOne);
    }


    /**
     * Single-ID form that also passes the price filtering and per-type price paging options
     * through to LoadPriceProductDict.
     */
    public List<PriceTypeDetailDomain> getByIDWithParam(Integer recordID, Boolean fEmptyPrice, Integer priceLimit, Integer priceOffset) {
        String emptyText = "";
        Integer minusOne = -1;
        List<Integer> idList = new ArrayList<>();
        idList.add(recordID);
        return getByIDWithParam(idList, emptyText, emptyText, minusOne, minusOne, fEmptyPrice, priceLimit, priceOffset);
    }

    /**
     * Fetches the price types whose IDs are in recordID, restricted further to the worker's
     * company price type when there is one, then loads all their prices, including non-positive
     * ones, without per-type paging.
     */
    @Override
    public List<PriceTypeDetailDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        String query = queryTemplate;
        // Turns the ID list into the text placed inside IN (...).
        String selectID = this.dataBaseUtils.ListIntToStringDB(recordID);
        query = query + "AND price_type.id IN (" + selectID + ")";
        Boolean flag=false;
        // Finds the price type assigned to the current worker's company when the worker has status
        // 5. When one is found, the result is narrowed to that type, and this also sets flag.
        // DISTINCT gives one row for a worker linked to several clients; links that disagree on
        // the price type make the lookup fail instead of dropping the restriction.
        String sqltmp = "SELECT DISTINCT (CASE WHEN worker.status=5 THEN company.price_type_id END) FROM company " +
                "LEFT JOIN department ON department.company_id=company.id " +
                "LEFT JOIN client ON client.department_id=department.id " +
                "LEFT JOIN worker ON worker.id=client.related_worker_id " +
                "WHERE worker.id=" + this.currentWorker.getWorkerID();
        // No row from the lookup leaves the query unrestricted, a null value (worker status not 5)
        // also leaves it unrestricted, and a value adds the equality condition; for example
        // requesting IDs 3 and 7 when the company's price type is 7 returns only type 7.
        try {
            Integer priceTypeID = jdbcTemplate.queryForObject(sqltmp, Integer.class);
            if (priceTypeID != null) {
                query = query + " AND price_type.id=" + priceTypeID;
                flag=true;
            }
        } catch (EmptyResultDataAccessException e) {
        }
        // The sort key is checked against orderByField before any ORDER BY is added; the thrown
        // message lists the accepted keys.
        if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
            String obValue = this.orderByField.get(orderByFieldKey);
            if (obValue == null) {
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            }
            String orderByD = "";
            // Only DESC, in any letter case, sorts descending; every other value sorts ascending.
            if (orderByDirect.equalsIgnoreCase("DESC")) {
                orderByD = "DESC";
            } else {
                orderByD = "ASC";
            }
            query = query + " ORDER BY " + obValue + " " + orderByD + " ";
        }
        // -1 means no paging; offset is only used together with a limit, and the clauses are
        // appended in the order SQL requires: conditions, ORDER BY, LIMIT, OFFSET.
        if (limit != -1) {
            query = query + " LIMIT " + limit + " OFFSET " + offset;
        }

        List<PriceTypeDetailDomain> priceTypeDetaiList = this.jdbcTemplate.query(query, new PriceTypeDetailRowMapper());
        LoadPriceProductDict(priceTypeDetaiList, flag,true, -1, 0);
        return priceTypeDetaiList;
    }

    /**
     * Same steps as the list form of getByID, but fEmptyPrice, priceLimit and priceOffset control
     * which price rows are loaded and how many per price type.
     */
    public List<PriceTypeDetailDomain> getByIDWithParam(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset, Boolean fEmptyPrice, Integer priceLimit, Integer priceOffset) {
        String query = queryTemplate;
        String selectID = this.dataBaseUtils.ListIntToStringDB(recordID);
        query = query + "AND price_type.id IN (" + selectID + ")";
        Boolean flag=false;
        String sqltmp = "SELECT DISTINCT (CASE WHEN worker.status=5 THEN company.price_type_id END) FROM company " +
                "LEFT JOIN department ON department.company_id=company.id " +
                "LEFT JOIN client ON client.department_id=department.id " +
                "LEFT JOIN worker ON worker.id=client.related_worker_id " +
                "WHERE worker.id=" + this.currentWorker.getWorkerID();
        try {
            Integer priceTypeID = jdbcTemplate.queryForObject(sqltmp, Integer.class);
            if (priceTypeID != null) {
                query = query + " AND price_type.id=" + priceTypeID;
                flag=true;
            }
        } catch (EmptyResultDataAccessException e) {
        }
        if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
            String obValue = this.orderByField.get(orderByFieldKey);
            if (obValue == null) {
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            }
            String orderByD = "";
            if (orderByDirect.equalsIgnoreCase("DESC")) {
                orderByD = "DESC";
            } else {
                orderByD = "ASC";
            }
            query = query + " ORDER BY " + obValue + " " + orderByD + " ";
        }
        if (limit != -1) {
            query = query + " LIMIT " + limit + " OFFSET " + offset;
        }

        List<PriceTypeDetailDomain> priceTypeDetaiList = this.jdbcTemplate.query(query, new PriceTypeDetailRowMapper());
        LoadPriceProductDict(priceTypeDetaiList, flag,fEmptyPrice, priceLimit, priceOffset);
        return priceTypeDetaiList;
    }

    /**
     * Runs queryTemplate with no ID condition, so it returns every price type, or only the
     * worker's company price type when the lookup finds one, with optional sorting and paging and
     * all prices loaded.
     */
    @Override
    public List<PriceTypeDetailDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        String query = queryTemplate;
        Boolean flag=false;
        String sqltmp = "SELECT DISTINCT (CASE WHEN worker.status=5 THEN company.price_type_id END) FROM company " +
                "LEFT JOIN department ON department.company_id=company.id " +
                "LEFT JOIN client ON client.department_id=department.id " +
                "LEFT JOIN worker ON worker.id=client.related_worker_id " +
                "WHERE worker.id=" + this.currentWorker.getWorkerID();
        try {
            Integer priceTypeID = jdbcTemplate.queryForObject(sqltmp, Integer.class);
            if (priceTypeID != null) {
                query = query + " AND price_type.id=" + priceTypeID;
                flag=true;
            }
        } catch (EmptyResultDataAccessException e) {
        }
        if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
            String obValue = this.orderByField.get(orderByFieldKey);
            if (obValue == null) {
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            }
            String orderByD = "";
            if (orderByDirect.equalsIgnoreCase("DESC")) {
                orderByD = "DESC";
            } else {
                orderByD = "ASC";
            }
            query = query + " ORDER BY " + obValue + " " + orderByD + " ";
        }
        if (limit != -1) {
            query = query + " LIMIT " + limit + " OFFSET " + offset;
        }

        List<PriceTypeDetailDomain> priceTypeDetaiList = this.jdbcTemplate.query(query, new PriceTypeDetailRowMapper());
        LoadPriceProductDict(priceTypeDetaiList,flag, true, -1, 0);
        return priceTypeDetaiList;
    }

    /**
     * Same as getByFilterAdv but with the caller's price filtering and per-type price paging
     * options.
     */
    public List<PriceTypeDetailDomain> getByFilterAdvWithParam(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset, Boolean fEmptyPrice, Integer priceLimit, Integer priceOffset) {
        String query = queryTemplate;
        Boolean flag=false;
        String sqltmp = "SELECT DISTINCT (CASE WHEN worker.status=5 THEN company.price_type_id END) FROM company " +
                "LEFT JOIN department ON department.company_id=company.id " +
                "LEFT JOIN client ON client.department_id=department.id " +
                "LEFT JOIN worker ON worker.id=client.related_worker_id " +
                "WHERE worker.id=" + this.currentWorker.getWorkerID();
        try {
            Integer priceTypeID = jdbcTemplate.queryForObject(sqltmp, Integer.class);
            if (priceTypeID != null) {
                query = query + " AND price_type.id=" + priceTypeID;
                flag=true;
            }
        } catch (EmptyResultDataAccessException e) {
        }
        if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
            String obValue = this.orderByField.get(orderByFieldKey);
            if (obValue == null) {
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            }
            String orderByD = "";
            if (orderByDirect.equalsIgnoreCase("DESC")) {
                orderByD = "DESC";
            } else {
                orderByD = "ASC";
            }
            query = query + " ORDER BY " + obValue + " " + orderByD + " ";
        }
        if (limit != -1) {
            query = query + " LIMIT " + limit + " OFFSET " + offset;
        }

        List<PriceTypeDetailDomain> priceTypeDetaiList = this.jdbcTemplate.query(query, new PriceTypeDetailRowMapper());
        LoadPriceProductDict(priceTypeDetaiList,flag, fEmptyPrice, priceLimit, priceOffset);
        return priceTypeDetaiList;
    }


    /**
     * Finds price types whose name matches priceTypeName case-insensitively through ILIKE, so the
     * caller may pass % or _ wildcards; no sorting or paging is applied to the price types.
     */
    public List<PriceTypeDetailDomain> getSpecified(String priceTypeName, Boolean fEmptyPrice, Integer priceLimit, Integer priceOffset) {
        String query = queryTemplate + " AND price_type.name ilike ?";
        Boolean flag=false;
        String sqltmp = "SELECT DISTINCT (CASE WHEN worker.status=5 THEN company.price_type_id END) FROM company " +
                "LEFT JOIN department ON department.company_id=company.id " +
                "LEFT JOIN client ON client.department_id=department.id " +
                "LEFT JOIN worker ON worker.id=client.related_worker_id " +
                "WHERE worker.id=" + this.currentWorker.getWorkerID();
        try {
            Integer priceTypeID = jdbcTemplate.queryForObject(sqltmp, Integer.class);
            if (priceTypeID != null) {
                query = query + " AND price_type.id=" + priceTypeID;
                flag=true;
            }
        } catch (EmptyResultDataAccessException e) {
        }
        // The name is sent as a bind parameter rather than appended to the SQL text.
        List<PriceTypeDetailDomain> priceTypeDetaiList = this.jdbcTemplate.query(query, new PriceTypeDetailRowMapper(), priceTypeName);
        LoadPriceProductDict(priceTypeDetaiList,flag, fEmptyPrice, priceLimit, priceOffset);
        return priceTypeDetaiList;
    }

    /**
     * Returns a new list of the accepted sort keys; HashMap key order is not defined, so the
     * listed order may vary.
     */
    @Override
    public List<String> getOrderByFieldKey() {
        return new ArrayList<>(orderByField.keySet());
    }

    /**
     * Fills the price list of every given price type in place: it loads price rows for those type
     * IDs, loads all active discount rows, attaches discounts to price rows and then price rows to
     * types. Every price type gets a list, empty if it has no price rows.
     */
    private void LoadPriceProductDict(List<PriceTypeDetailDomain> priceTypeDetailList, Boolean flag, Boolean fEmptyPrice, Integer priceLimit, Integer priceOffset) {
        String query = "";
        String basicQuery = queryPrice;
        // Puts the ACL join text, aliased acl_pt and matched on product type, where the
        // placeholder comment sits in the FROM clause.
        basicQuery = basicQuery.replace("/*acl_pt*/", this.ACLDomain.CustomFilterRecord_ProductStorePT() + " as acl_pt ON acl_pt.product_type_id=price_product.product_type_id ");
        // With fEmptyPrice false, price rows whose net price is zero, negative or null are left
        // out.
        if (!fEmptyPrice) {
            basicQuery = basicQuery + " AND price_product.net_price>0 ";
        }
        List<Integer> listID = new ArrayList<>();
        for (int i = 0; i < priceTypeDetailList.size(); i++) {
            listID.add(priceTypeDetailList.get(i).getPriceTypeID());
        }
        // With priceLimit 10, offset 20 and types 3 and 5, this builds "(... = 3 ORDER BY
        // price_product.id ASC LIMIT 10 OFFSET 20) UNION (... = 5 ...)", so each type gets its own
        // page of up to 10 rows; the combined result has no outer ORDER BY. With no price types
        // this branch is skipped.
        if(priceLimit!=-1 && listID.size()>0) {
            // one limited sub-query per price type, joined with UNION
            for(int i=0;i<listID.size();i++) {
                String subQuery = basicQuery + " AND price_product.price_type_id = " + listID.get(i);
                if(priceLimit!=-1) {
                    subQuery = subQuery + " ORDER BY price_product.id ASC LIMIT " + priceLimit + " OFFSET " + priceOffset;
                }
                query = query + "(" + subQuery+")";
                if(i+1<listID.size()) {
                    query = query + " UNION ";
                }
            }
        } else {
            // Without per-type paging, one query loads every price row of all listed types,
            // ordered by price row ID.
            String selectID = this.dataBaseUtils.ListIntToStringDB(listID);
            query = basicQuery + " AND price_product.price_type_id IN (" + selectID + ")";
            query = query + " ORDER BY price_product.id ASC ";
        }
        List<PriceProductDicDomainLocal> priceProductDictList = this.jdbcTemplate.query(query, new PriceProductDicRowMapper());
        listID.clear();
        for (int i = 0; i < priceProductDictList.size(); i++) {
            listID.add(priceProductDictList.get(i).getPriceProductID());
        }
        query = queryDis;
        // One query loads every currently active discount row, however many price rows were
        // loaded.
        List<PriceDiscountDictDomainLocal> priceDiscountDictList = this.jdbcTemplate.query(query, new PriceDiscountDictRowMapper());
        // For each price row, a discount is attached when its price_product_id equals the row's ID
        // or when it is marked for all products; the check runs over every discount row for every
        // price row.
        for (int i = 0; i < priceProductDictList.size(); i++) {
            List<PriceDiscountDictDomainLocal> priceDiscountDictList2 = new ArrayList<>();
            for (int j = 0; j < priceDiscountDictList.size(); j++) {
                if (priceProductDictList.get(i).getPriceProductID().equals(priceDiscountDictList.get(j).getPriceProductID())) {
                    priceDiscountDictList2.add(priceDiscountDictList.get(j));
                }
                if (priceDiscountDictList.get(j).getAllProducts().equals(-1)) {
                    priceDiscountDictList2.add(priceDiscountDictList.get(j));
                }
            }
            priceProductDictList.get(i).setDiscount(priceDiscountDictList2);
        }
        // Groups price rows under their price type by comparing type IDs, keeping the order in
        // which the price rows were returned.
        for (int i = 0; i < priceTypeDetailList.size(); i++) {
            List<PriceProductDicDomainLocal> priceProductDictList2 = new ArrayList<>();
            for (int j = 0; j < priceProductDictList.size(); j++) {
                if (priceTypeDetailList.get(i).getPriceTypeID().equals(priceProductDictList.get(j).getPriceTypeID())) {
                    priceProductDictList2.add(priceProductDictList.get(j));
                }
            }
            priceTypeDetailList.get(i).setPrice(priceProductDictList2);
        }

    }

}
