package com.zenreno.granum.object.company.database;

import com.zenreno.granum.core.CurrentMetaSettingService;
import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.filteradv.FilterAdvService;
import com.zenreno.granum.object.attribute.database.AttributeBasicDB;
import com.zenreno.granum.object.dict.CurrencyDictDomain;
import com.zenreno.granum.object.dict.PayDictDomain;
import com.zenreno.granum.object.dict.PriceTypeDictDomain;
import com.zenreno.granum.object.dict.ProductPackageDictDomain;
import com.zenreno.granum.object.dict.VatDictDomain;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * This repository holds the SQL for company details, discounts, departments, price types and
 * employees, and maps settings rows into CompanySettingsDomainLocal.
 */
@Repository
public class CompanyDetailDB implements IObjectDataBase<CompanyDetailDomain> {

    @Autowired
    private DataBaseUtils dataBaseUtils;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private CurrentWorkerService currentWorker;

    @Autowired
    private CurrentMetaSettingService currentMetaSetting;

    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    @Autowired
    private AttributeBasicDB attributeBasic;

    @Autowired
    FilterAdvService filterAdvService;

    @Autowired
    private ACLDomain ACLDomain;

    private class AddressDict {
        Integer countryID;
        String countryName;

        Integer regionID;
        String regionName;

        String townName;
    }

    /**
     * These map sort keys to SQL columns. Only the five keys registered in the constructor are
     * known. Column names are qualified with company. because several joined tables also have id
     * and name columns.
     */
    private HashMap<String, String> orderByField = new HashMap<String, String>();

    public CompanyDetailDB() {
        orderByField.put("companyID", "company.id");
        orderByField.put("name", "company.company_name");
        orderByField.put("shortName", "company.short_name");
        orderByField.put("nip", "company.nip");
        orderByField.put("regon", "company.regon");
    }


    /**
     * The WHERE conditions on client.STATUS and department.STATUS discard rows whose LEFT JOINed
     * department or client is missing, so a company without both is never returned. Company flag
     * -1 needs client status 1, and flag 0 needs client status 0. Both need department status 0.
     */
    String queryTemplate = "SELECT " +
            "company.id " +
            ",company_name " +
            ",short_name " +
            ",nip " +
            ",regon " +
            ",company " +
            ",client.phone " +
            ",client.mobile_phone " +
            ",client.email " +
            ",client.fax " +
            ",client.skype " +
            ",client.http_address " +
            ",company_group.id AS company_group_id " +
            ",company_group.NAME AS company_group_name " +
            ",company_group.status as company_group_status " +
            ",company_function.id AS company_function_id " +
            ",company_function.NAME AS company_function_name " +
            ",company_function.STATUS AS company_function_status " +
            ",source.id AS source_id " +
            ",source.NAME AS source_name " +
            ",source.status as source_status " +
            ",segment.id AS segment_id " +
            ",segment.NAME AS segment_name " +
            ",segment.status as segment_status " +
            ",worker.id AS worker_id " +
            ",worker.LOGIN AS worker_login " +
            ",worker.NAME AS worker_name " +
            ",worker.last_name AS worker_last_name " +
            ",company_credibility.id AS company_credibility_id " +
            ",company_credibility.NAME AS company_credibility_name " +
            ",company_credibility.status as company_credibility_status " +
            ",department.base_town_id " +
            ",town.NAME AS base_town_name " +
            ",department.base_post_office_id " +
            ",town_base.name as base_post_office_name " +
            ",department.base_post_office_box " +
            ",town.region_id AS base_region_id " +
            ",region.NAME AS base_region_name " +
            ",region.country_id AS base_country_id " +
            ",country.NAME AS base_country_name " +
            ",department.base_street " +
            ",department.base_nr " +
            ",department.base_postcode " +
            ",department.post_town_id " +
            ",town2.NAME AS post_town_name " +
            ",department.post_post_office_id " +
            ",town_post.name as post_post_office_name " +
            ",department.post_post_office_box " +
            ",region2.id AS post_region_id " +
            ",region2.NAME AS post_region_name " +
            ",country2.id as post_country_id " +
            ",country2.NAME AS post_country_name " +
            ",department.post_street " +
            ",department.post_nr " +
            ",department.post_postcode " +
            ",client.note " +
            ",company.default_vat_id AS vat_id " +
            ",cast(vat.value_vat as numeric) as vat_value" +
            ",vat.STATUS as vat_status " +
            ",company.currency_id " +
            ",currency.NAME AS currency_name " +
            ",company.pay_period " +
            ",company.price_type_id " +
            ",price_type.NAME AS price_type_name " +
            ",price_type.currency_id AS price_type_currency_id " +
            ",currency2.NAME AS price_type_currency_name " +
            ",company.pay_id " +
            ",pay.NAME AS pay_name " +
            ",pay.STATUS AS pay_status " +
            ",cast(company.max_credit_value AS NUMERIC) AS max_credit_value " +
            ",cast(company.warning_credit_value AS NUMERIC) AS warning_credit_value " +
            ",company.max_day_limit " +
            ",company.warning_day_limit " +
            ",company.restriction_invoice " +
            ",product_package_id " +
            ",product_package.name " +
            ",product_package.active " +
            ",product_package.status " +
            ",product_package_min_quantity " +
            ",product_package_pcb_id " +
            ",product_package_only_full " +
            ",min_value_order_sale " +
            ",ordersale_recipient " +
            ",department.department_name as departmentName " +
            "FROM company  " +
            "/*FilterAdv*/ " +
            "LEFT JOIN department ON department.company_id = company.id " +
            "LEFT JOIN client ON department.id = client.department_id " +
            "LEFT JOIN company_group ON company_group.id = company.company_group_id " +
            "LEFT JOIN company_function ON company_function.id = company.company_function_id " +
            "LEFT JOIN source ON source.id = company.source_id " +
            "LEFT JOIN segment ON segment.id = company.segment_id " +
            "LEFT JOIN worker ON worker.id = company.worker_id " +
            "LEFT JOIN company_credibility ON company_credibility.id = company.company_credibility_id " +
            "LEFT JOIN town ON town.id = department.base_town_id " +
            "LEFT JOIN region ON region.id = town.region_id " +
            "LEFT JOIN country ON country.id = region.country_id " +
            "LEFT JOIN town AS town2 ON town2.id = department.post_town_id " +
            "LEFT JOIN town as town_base ON town_base.id=department.base_post_office_id " +
            "LEFT JOIN town as town_post on town_post.id=department.post_post_office_id " +
            "LEFT JOIN region AS region2 ON region2.id = town2.region_id " +
            "LEFT JOIN country AS country2 ON country2.id = region2.country_id " +
            "LEFT JOIN vat ON vat.id = company.default_vat_id " +
            "LEFT JOIN currency ON currency.id = company.currency_id " +
            "LEFT JOIN price_type ON price_type.id = company.price_type_id " +
            "LEFT JOIN currency AS currency2 ON currency2.id = price_type.currency_id " +
            "LEFT JOIN pay ON pay.id = company.pay_id " +
            "LEFT JOIN product_package ON product_package.id = company.product_package_id " +
            "WHERE true " +
            "AND ((company.company = - 1 AND client.STATUS = 1 AND department.STATUS = 0) " +
            "OR (company.company = 0 AND client.STATUS = 0 AND department.STATUS = 0)) ";


    /**
     * The WHERE clause already limits rows to rules whose date range contains LOCALTIMESTAMP, so
     * enable is -1 on every returned row. Discount type 0 fills price_discount and type 1 fills
     * price_discount_value. Any other type leaves both null.
     */
    String queryDiscounts =
            "SELECT discount_rule.id, discount_rule.NAME " +
                    ",(CASE WHEN discount_rule.discount_type = 0 THEN cast(discount_rule.value as numeric) END ) AS price_discount " +
                    ",(CASE WHEN discount_rule.discount_type = 1 THEN cast(discount_rule.value as numeric) END) AS price_discount_value " +
                    ",(CASE WHEN LOCALTIMESTAMP BETWEEN date_from and date_to THEN -1 else 0 END) as enable " +
                    ",discount_rule.all_company " +
                    ",date_from " +
                    ",date_to " +
                    ",company.id AS company_id " +
                    "FROM discount_rule " +
                    "LEFT JOIN discount_client_group ON discount_client_group.discount_rule_id = discount_rule.id " +
                    "LEFT JOIN client ON client.id = discount_client_group.client_id " +
                    "LEFT JOIN department ON department.id = client.department_id " +
                    "LEFT JOIN company ON company.id = department.company_id " +
                    "WHERE LOCALTIMESTAMP BETWEEN discount_rule.date_from AND discount_rule.date_to " +
                    "AND CASE WHEN all_company=0 THEN discount_client_group.is_root = -1 else true END " +
                    "AND CASE WHEN company_id IS NULL THEN TRUE ELSE " +
                    "CASE WHEN company.id IS NULL THEN " +
                    "CASE department.status WHEN 0 THEN ((client.status=1 and company.company=-1) OR (client.status=0 and company.company=0)) " +
                    "WHEN 1 THEN ((client.status=2 and company.company=-1) or (client.status=0 and company.company=0)) ELSE TRUE END ELSE TRUE END END ";
    /**
     * Filtering on client.STATUS = 2 drops departments that have no client row, despite the LEFT
     * JOIN.
     */
    String queryDepartments = "SELECT department.id " +
            ",department.department_name " +
            ",client.phone " +
            ",client.mobile_phone " +
            ",client.email " +
            ",client.fax " +
            ",client.skype " +
            ",client.note " +
            ",client.active " +
            ",department.base_town_id " +
            ",town.NAME AS base_town_name " +
            ",department.base_post_office_id " +
            ",town_base.name as base_post_office_name " +
            ",department.base_post_office_box " +
            ",town.region_id AS base_region_id " +
            ",region.NAME AS base_region_name " +
            ",country.id AS base_country_id " +
            ",country.NAME AS base_country_name " +
            ",department.base_street " +
            ",department.base_nr " +
            ",department.base_postcode " +
            ",department.post_town_id " +
            ",town2.NAME AS post_town_name " +
            ",department.post_post_office_id " +
            ",town_post.name as post_post_office_name " +
            ",department.post_post_office_box " +
            ",region2.id AS post_region_id " +
            ",region2.NAME AS post_region_name " +
            ",country2.id AS post_country_id " +
            ",country2.NAME AS post_country_name " +
            ",department.post_street " +
            ",department.post_nr " +
            ",department.post_postcode " +
            ",department.company_id " +
            ",department.department_name as departmentName " +
            "FROM department " +
            "LEFT JOIN client ON department.id = client.department_id " +
            "LEFT JOIN town ON town.id = department.base_town_id " +
            "LEFT JOIN region ON region.id = town.region_id " +
            "LEFT JOIN country ON country.id = region.country_id " +
            "LEFT JOIN town AS town2 ON town2.id = department.post_town_id " +
            "LEFT JOIN region AS region2 ON region2.id = town2.region_id " +
            "LEFT JOIN country AS country2 ON country2.id = region2.country_id " +
            "LEFT JOIN town as town_base ON town_base.id=department.base_post_office_id " +
            "LEFT JOIN town as town_post on town_post.id=department.post_post_office_id " +
            "WHERE client.STATUS = 2 ";




    /**
     * UNION takes its column names from the first SELECT. In rows from the second branch, the
     * column labelled all_company therefore holds price_type_company.company_id. Rows with
     * all_company = -1 always get price_type_company_id 0. UNION also drops exact duplicate rows.
     */
    String queryPriceType =
            "SELECT price_type.id " +
                    ",price_type.NAME " +
                    ",price_type.all_company " +
                    ",0 as price_type_company_id " +
                    ",currency.id AS currency_id " +
                    ",currency.NAME AS currency_name " +
                    ",price_type.status " +
                    "FROM price_type " +
                    "LEFT JOIN currency ON currency.id = price_type.currency_id " +
                    "WHERE all_company = - 1 " +
                    "UNION " +
                    "SELECT price_type.id " +
                    ",price_type.NAME " +
                    ",price_type_company.company_id " +
                    ",price_type_company.id as price_type_company_id " +
                    ",currency.id AS currency_id " +
                    ",currency.NAME AS currency_name " +
                    ",price_type.status " +
                    "FROM price_type " +
                    "LEFT JOIN price_type_company ON price_type.id = price_type_company.price_type_id " +
                    "LEFT JOIN currency ON currency.id = price_type.currency_id " +
                    "WHERE all_company = 0 ";

    /**
     * This query has no WHERE clause and, as written, returns every client. It ends with a space,
     * so text appended to it stays separated.
     */
    String queryEmployee = "SELECT client.id " +
            ",client.NAME " +
            ",client.last_name " +
            ",client.position " +
            ",client.prefix " +
            ",client.phone " +
            ",client.mobile_phone " +
            ",client.email " +
            ",client.fax " +
            ",client.skype " +
            ",client.note " +
            ",client.department_id " +
            ",client.active " +
            ",company.id as company_id " +
            "FROM client " +
            "LEFT JOIN department ON department.id=client.department_id " +
            "LEFT JOIN company on company.id=department.company_id " + " ";


    /**
     * This is an inner (non-static) class so it can use jdbcTemplate for the PCB fallback lookup.
     * It reads columns by the labels queryTemplate produces.
     */
    private class CompanySettingRowMapper implements RowMapper<CompanySettingsDomainLocal> {
        @Override
        public CompanySettingsDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
            CompanySettingsDomainLocal companySettings = new CompanySettingsDomainLocal();

            //vat
             if (rs.getObject("vat_id") != null) {

                 VatDictDomain vat = new VatDictDomain();
                 vat.setVatID(rs.getInt("vat_id"));
                 vat.setVatRate(rs.getBigDecimal("vat_value"));
                 vat.setVatStatus(rs.getInt("vat_status"));

                 if (vat.getVatID() != null || vat.getVatRate() != null || vat.getVatStatus() != null) {

                     companySettings.setDefaultVat(vat);
                 }
             }

            //currency
            //domyślna waluta to 1
            CurrencyDictDomain currency = new CurrencyDictDomain();
            // getInt returns 0 for SQL NULL, so wasNull() is the only way to tell a missing
            // currency from ID 0.
            currency.setCurrencyID(rs.getInt("currency_id"));
            if (rs.wasNull()) {currency.setCurrencyID(1);}

            currency.setName(rs.getString("currency_name"));
            // A missing currency name becomes a single space, while a missing price type name
            // becomes an empty string.
            if (rs.wasNull()) {currency.setName(" ");}
            companySettings.setDefaultCurrency(currency);

            //Pay Period
            companySettings.setDefaultPaymentDeadline(rs.getInt("pay_period"));

            //Price Type (+waluta price type)
            PriceTypeDictDomain priceType = new PriceTypeDictDomain();
            // There is no null check, so a company without a price type gets ID 0 here.
            priceType.setPriceTypeID(rs.getInt("price_type_id"));

            priceType.setName(rs.getString("price_type_name"));
            if (rs.wasNull()) {priceType.setName("");}

            CurrencyDictDomain priceTypeCurrency = new CurrencyDictDomain();
            // A missing price type currency becomes ID 0 with a null name, with no fallback to
            // currency 1.
            priceTypeCurrency.setCurrencyID(rs.getInt("price_type_currency_id"));
            priceTypeCurrency.setName(rs.getString("price_type_currency_name"));

            priceType.setCurrency(priceTypeCurrency);
            companySettings.setDefaultPriceType(priceType);

            //payment
            PayDictDomain pay = new PayDictDomain();
            // A company without a payment method gets ID 0, status 0 and a null name.
            pay.setPayID(rs.getInt("pay_id"));
            pay.setName(rs.getString("pay_name"));
            pay.setStatus(rs.getInt("pay_status"));
            companySettings.setDefaultPay(pay);

            //restrictions
            companySettings.setMaxCreditValue(rs.getBigDecimal("max_credit_value"));
            // Each wasNull() must directly follow its getter, because it reports only the most
            // recent read.
            if (rs.wasNull()) { companySettings.setMaxCreditValue(new BigDecimal("0")); }

            companySettings.setWarningCreditValue(rs.getBigDecimal("warning_credit_value"));
            if (rs.wasNull()) { companySettings.setWarningCreditValue(new BigDecimal("0")); }

            companySettings.setMaxDayLimit(rs.getInt("max_day_limit"));
            if (rs.wasNull()) { companySettings.setMaxDayLimit(0); }

            companySettings.setWarningDayLimit(rs.getInt("warning_day_limit"));
            if (rs.wasNull()) { companySettings.setWarningDayLimit(0); }

            companySettings.setSalesRestriction(rs.getInt("restriction_invoice"));
            if (rs.wasNull()) { companySettings.setSalesRestriction(0); }

            companySettings.setMinValueOrderSale(rs.getBigDecimal("min_value_order_sale"));
            // A missing minimum order value becomes -1, not 0 as the credit limits do, so the two
            // cases stay distinguishable.
            if (rs.wasNull()) { companySettings.setMinValueOrderSale(new BigDecimal("-1")); }

            //package
            ProductPackageDictDomain defaultPackage = new ProductPackageDictDomain();
            defaultPackage.setProductPackageID(rs.getInt("product_package_id"));

            // The labels "name", "active" and "status" resolve to product_package because every
            // other name, active or status column in queryTemplate has an alias. Selecting another
            // unaliased column with one of these names would make the lookup ambiguous.
            defaultPackage.setName(rs.getString("name"));
            if (rs.wasNull()) { defaultPackage.setName(""); }

            defaultPackage.setActive(rs.getInt("active"));
            if (rs.wasNull()) { defaultPackage.setActive(0); }

            defaultPackage.setStatus(rs.getInt("status"));
            // When no default package is joined, its status becomes -1, whereas a PCB package with
            // a null status gets 0 at line 410.
            if (rs.wasNull()) { defaultPackage.setStatus(-1); }

            companySettings.setDefaultPackage(defaultPackage);

            ProductPackageDictDomain packagePCB = new ProductPackageDictDomain();
            packagePCB.setProductPackageID(rs.getInt("product_package_pcb_id"));

            // wasNull() here refers to product_package_pcb_id, so nothing may be read between line
            // 391 and this check.
            if (rs.wasNull()) {
                //fall back to the package with status 1
                packagePCB.setProductPackageID(jdbcTemplate.queryForObject("select id from product_package where " +
                        " product_package.status=1", Integer.class));
                packagePCB.setName("Brak");
                // The PCB entry still takes the active flag from the joined default package row.
                packagePCB.setActive(rs.getInt("active"));
                if (rs.wasNull()) { defaultPackage.setActive(-1); }
                packagePCB.setStatus(1);
            } else {

                packagePCB.setName(rs.getString("name"));
                if (rs.wasNull()) { packagePCB.setName(""); }

                packagePCB.setActive(rs.getInt("active"));
                if (rs.wasNull()) { defaultPackage.setActive(-1); }

                packagePCB.setStatus(rs.getInt("status"));
                if (rs.wasNull()) { packagePCB.setStatus(0); }

            }
            companySettings.setPackagePCB(packagePCB);

            companySettings.setDefaultPackageMinQuantity(rs.getBigDecimal("product_package_min_quantity"));
            // A missing minimum quantity or only-full flag becomes -1.
            if (rs.wasNull()) { companySettings.setDefaultPackageMinQuantity(new BigDecimal("-1")); }

            companySettings.setDefaultPackageOnlyFull(rs.getInt("product_package_only_full"));
            if (rs.wasNull()) { companySettings.setDefaultPackageOnlyFull(-1); }

            //other
            companySettings.setOrderSaleRecipient(rs.getInt("ordersale_recipient"));
            if (rs.wasNull()) { companySettings.setOrderSaleRecipient(0); }

            return companySettings;

        }
    }

}
