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
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.NextValIDDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.exception.BadRequestIntegrityException;
import com.zenreno.granum.core.exception.ForbiddenException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.object.attribute.domain.AttributeBasicDomain;
import com.zenreno.granum.object.company.OutputExitCodeCompany;
import com.zenreno.granum.object.dict.CompanyCredibilityDictDomain;
import com.zenreno.granum.object.dict.CompanyFunctionDictDomain;
import com.zenreno.granum.object.dict.CompanyGroupDictDomain;
import com.zenreno.granum.object.dict.CompanySegmentDictDomain;
import com.zenreno.granum.object.dict.CompanySourceDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDomain;
import java.util.ArrayList;
import java.util.List;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

/**
 * This repository holds the SQL for company details, discounts, departments, price types and
 * employees, and maps settings rows into CompanySettingsDomainLocal.
 * Database access for company details, including their row mappers and lookups by ID.
 * Writes CompanyDetailDomain records: a company with its main department, main contact, extra
 * departments with their contacts, employees, price types and attributes. Each new row's ID is
 * obtained from dataBaseUtils before its insert.
 * Repository that checks company detail records before they are written and fills in missing
 * values in the records it is given.
 * This repository checks company detail records against the town, region and country tables
 * through JdbcTemplate. Its check fills in missing IDs on the records it is given and reports the
 * rest as integrity problems.
 * Repository for company detail records. The method here verifies post addresses before they are
 * stored, turning town and post office names into IDs from the town, region and country tables
 * through the injected JdbcTemplate.
 * Integrity checks over a batch of company details. Each method walks the whole list and collects
 * every problem as a ReturnDBIntegrityDomain instead of throwing. Resolved IDs and defaults are
 * written back into the domain objects in place.
 * Verifies company detail records before they are written. It resolves dictionary names to ids,
 * fills defaults on insert and prunes price type lists, modifying the passed records in place.
 * Spring repository bean that checks company detail records and fills them in place.
 * verifyDepartment writes resolved IDs and defaults into the same domain objects it is given.
 */
// Database access for company details. The verify methods resolve the identifiers of the
// function, source, credibility, group and segment dictionary references by name or status.
@Repository
public class CompanyDetailDB implements IObjectDataBase<CompanyDetailDomain> {

    /*
     * The pieces this class was merged from wrote some of its declarations in other forms, which
     * cannot stand twice in one class; they are kept here as written:
    public class CompanyDetailDB implements IObjectDataBase<CompanyDetailDomain>
    @Autowired private DataBaseUtils dataBaseUtils;
    @Autowired private JdbcTemplate jdbcTemplate;
    @Autowired private CurrentWorkerService currentWorker;
    @Autowired private CurrentMetaSettingService currentMetaSetting;
    @Autowired private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    @Autowired private AttributeBasicDB attributeBasic;
    @Autowired private ACLDomain ACLDomain;
    private  ACLDomain ACLDomain;
    private HashMap<String, String> orderByField = new HashMap<>();
    private class DiscountRowMapper implements RowMapper<DiscountDomainLocal> {
    String queryEmployee = "SELECT "
    + "client.id ,client.NAME ,client.last_name ,client.position ,client.prefix ,client.phone ,client.mobile_phone ,client.email ,client.fax ,client.skype ,client.note ,client.department_id ,client.active ,company.id as company_id "
    + "FROM client " + "LEFT JOIN department ON department.id=client.department_id "
    + "LEFT JOIN company on company.id=department.company_id " + " ";
     */

    /**
     * Repository for company detail rows. All queries run through the injected JdbcTemplate, and
     * each row mapper below reads columns by name, so a column alias renamed in SQL must also be
     * renamed here.
     */
    @Autowired
    private DataBaseUtils dataBaseUtils;

    /** The jdbc template. */
    /**
     * Spring injects this field. Every lookup in this class runs through it.
     * Injected by Spring and used only for the name-to-ID lookups in the town, region, country and
     * attribute_type tables.
     */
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

    /**
     * This field has the same name as its type. In an expression the variable name wins over the
     * type name, so calls like ACLDomain.SetLoadDefault go to this injected instance, not to a
     * static method.
     * The field has the same name as its type. In expressions such as ACLDomain.CheckUpdate(...),
     * Java resolves the name to this injected field, not to the type.
     */
    @Autowired
    private ACLDomain ACLDomain;

    /**
     * One key into the address dictionaries. Any field may be null; the country list fills only
     * countryName.
     */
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
    /**
     * Maps client-facing sort keys to SQL ORDER BY expressions. Only values taken from this map
     * are put into the query, so a key that is not listed here cannot be used for sorting.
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
     * Ends without a WHERE clause, so each caller appends its own WHERE. The LEFT JOINs keep
     * clients that have no department or company, and company.id is aliased to company_id for the
     * row mapper.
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

    /**
     * Maps one joined company row, with its dictionaries, both addresses and settings, into a
     * CompanyDetailDomain. Every wasNull() check refers to the column read just before it, so a
     * check must stay directly after its own get call.
     */
    private class CompanyDetailRowMapper implements RowMapper<CompanyDetailDomain> {

        @Override
        public CompanyDetailDomain mapRow(ResultSet rs, int rowNum) throws SQLException {
            CompanyDetailDomain companyDetail = new CompanyDetailDomain();
            // getInt returns 0 for SQL NULL. Dictionary IDs read this way, such as function,
            // source, worker or currency, show 0 when the joined row is absent.
            companyDetail.setCompanyID(rs.getInt("id"));
            companyDetail.setName(rs.getString("company_name"));
            companyDetail.setShortName(rs.getString("short_name"));
            companyDetail.setNip(rs.getString("nip"));
            if (rs.wasNull()) {
                companyDetail.setNip("");
            }
            companyDetail.setRegon(rs.getString("regon"));
            if (rs.wasNull()) {
                companyDetail.setRegon("");
            }
            companyDetail.setIsCompany(rs.getInt("company"));
            companyDetail.setPhone(rs.getString("phone"));
            if (rs.wasNull()) {
                companyDetail.setPhone("");
            }
            
            companyDetail.setMobilePhone(rs.getString("mobile_phone"));
            if (rs.wasNull()) {
                companyDetail.setMobilePhone("");
            }
            
            companyDetail.setEmail(rs.getString("email"));
            if (rs.wasNull()) {
                companyDetail.setEmail("");
            }
            
            companyDetail.setFax(rs.getString("fax"));
            if (rs.wasNull()) {
                companyDetail.setFax("");
            }
            
            companyDetail.setSkype(rs.getString("skype"));
            if (rs.wasNull()) {
                companyDetail.setSkype("");
            }
            companyDetail.setHttp(rs.getString("http_address"));
            if (rs.wasNull()) {
                companyDetail.setHttp("");
            }
            // Group and segment are filled only when the company flag is -1. For any other value
            // they are never set here and stay at whatever CompanyDetailDomain defaults to.
            if(companyDetail.getIsCompany().equals(-1)){
                CompanyGroupDictDomain companyGroup = new CompanyGroupDictDomain();
                companyGroup.setCompanyGroupID(rs.getInt("company_group_id"));
                companyGroup.setName(rs.getString("company_group_name"));
                companyGroup.setStatus(rs.getInt("company_group_status"));
                companyDetail.setGroup(companyGroup);
            }
            CompanyFunctionDictDomain companyFunction = new CompanyFunctionDictDomain();
            companyFunction.setCompanyFunctionID(rs.getInt("company_function_id"));
            companyFunction.setName(rs.getString("company_function_name"));
            companyFunction.setStatus(rs.getInt("company_function_status"));
            companyDetail.setFunction(companyFunction);
            CompanySourceDictDomain companySource = new CompanySourceDictDomain();
            companySource.setCompanySourceID(rs.getInt("source_id"));
            companySource.setName(rs.getString("source_name"));
            companySource.setStatus(rs.getInt("source_status"));
            companyDetail.setSource(companySource);
            
            if(companyDetail.getIsCompany().equals(-1)){
                CompanySegmentDictDomain companySegment = new CompanySegmentDictDomain();
                companySegment.setCompanySegmentID(rs.getInt("segment_id"));
                companySegment.setName(rs.getString("segment_name"));
                companySegment.setStatus(rs.getInt("segment_status"));
                companyDetail.setSegment(companySegment);
            }
            WorkerDictDomain worker = new WorkerDictDomain();
            worker.setWorkerID(rs.getInt("worker_id"));
            worker.setLogin(rs.getString("worker_login"));
            worker.setFirstName(rs.getString("worker_name"));
            worker.setLastName(rs.getString("worker_last_name"));
            companyDetail.setKeeper(worker);
            
            CompanyCredibilityDictDomain companyCredibility = new CompanyCredibilityDictDomain();
            companyCredibility.setCompanyCredibilityID(rs.getInt("company_credibility_id"));
            companyCredibility.setName(rs.getString("company_credibility_name"));
            companyCredibility.setStatus(rs.getInt("company_credibility_status"));
            companyDetail.setCredibility(companyCredibility);
            
            CompanyAddressBasicDomainLocal baseAddress = new CompanyAddressBasicDomainLocal();
            baseAddress.setStreetName(rs.getString("base_street"));
            if (rs.wasNull()) {
                baseAddress.setStreetName("");
            }
            baseAddress.setStreetNr(rs.getString("base_nr"));
            if (rs.wasNull()) {
                baseAddress.setStreetNr("");
            }
            baseAddress.setPostcode(rs.getString("base_postcode"));
            if (rs.wasNull()) {
                baseAddress.setPostcode("");
            }
            baseAddress.setPostOfficeName(rs.getString("base_post_office_name"));
             if (rs.wasNull()) {
                baseAddress.setPostOfficeName("");
            }
            baseAddress.setPostBoxNr(rs.getString("base_post_office_box"));
            if (rs.wasNull()) {
                baseAddress.setPostBoxNr("");
            }
            baseAddress.setPostOfficeID(rs.getInt("base_post_office_id"));
            baseAddress.setTownID(rs.getInt("base_town_id"));
            baseAddress.setTownName(rs.getString("base_town_name"));
            baseAddress.setRegionID(rs.getInt("base_region_id"));
            baseAddress.setRegionName(rs.getString("base_region_name"));
            baseAddress.setCountryID(rs.getInt("base_country_id"));
            baseAddress.setCountryName(rs.getString("base_country_name"));
            companyDetail.setBaseAddress(baseAddress);  
            
            CompanyAddressBasicDomainLocal postAddress = new CompanyAddressBasicDomainLocal();
            postAddress.setStreetName(rs.getString("post_street"));
            if (rs.wasNull()) {
                postAddress.setStreetName("");
            }
            postAddress.setStreetNr(rs.getString("post_nr"));
            if (rs.wasNull()) {
                postAddress.setStreetNr("");
            }
            postAddress.setPostcode(rs.getString("post_postcode"));
            if (rs.wasNull()) {
                postAddress.setPostcode("");
            }
            postAddress.setPostOfficeName(rs.getString("post_post_office_name"));
             if (rs.wasNull()) {
                postAddress.setPostOfficeName("");
            }
            postAddress.setPostBoxNr(rs.getString("post_post_office_box"));
            if (rs.wasNull()) {
                postAddress.setPostBoxNr("");
            }
            postAddress.setPostOfficeID(rs.getInt("post_post_office_id"));
            postAddress.setTownID(rs.getInt("post_town_id"));
            postAddress.setTownName(rs.getString("post_town_name"));
            postAddress.setRegionID(rs.getInt("post_region_id"));
            postAddress.setRegionName(rs.getString("post_region_name"));
            postAddress.setCountryID(rs.getInt("post_country_id"));
            postAddress.setCountryName(rs.getString("post_country_name"));
            companyDetail.setPostAddress(postAddress);
            
            companyDetail.setNote(rs.getString("note"));
            if (rs.wasNull()) {
                companyDetail.setNote("");
            }
        
            
            CompanySettingsDomainLocal companySettings = new CompanySettingsDomainLocal();
            
            // The default VAT is attached only when vat_id is not SQL NULL; otherwise the settings
            // keep no default VAT. getObject is used because getInt would turn NULL into 0.
            if(rs.getObject("vat_id")!=null){
                VatDictDomain vat = new VatDictDomain();
                vat.setVatID(rs.getInt("vat_id"));
                vat.setVatRate(rs.getBigDecimal("vat_value"));
                vat.setVatStatus(rs.getInt("vat_status"));
                
                if( vat.getVatID() != null || vat.getVatRate() != null || vat.getVatStatus() != null ){
                  companySettings.setDefaultVat(vat);  
                }
            }

            CurrencyDictDomain currency = new CurrencyDictDomain();
            currency.setCurrencyID(rs.getInt("currency_id"));
            currency.setName(rs.getString("currency_name"));
            companySettings.setDefaultCurrency(currency);
            companySettings.setDefaultPaymentDeadline(rs.getInt("pay_period"));
            
            PriceTypeDictDomain priceType = new  PriceTypeDictDomain();
            priceType.setPriceTypeID(rs.getInt("price_type_id"));
            priceType.setName(rs.getString("price_type_name"));
            CurrencyDictDomain priceTypeCurrency = new CurrencyDictDomain();
            priceTypeCurrency.setCurrencyID(rs.getInt("price_type_currency_id"));
            priceTypeCurrency.setName(rs.getString("price_type_currency_name"));
            priceType.setCurrency(priceTypeCurrency);
            companySettings.setDefaultPriceType(priceType);
            
            PayDictDomain pay = new PayDictDomain();
            pay.setPayID(rs.getInt("pay_id"));
            pay.setName(rs.getString("pay_name"));
            pay.setStatus(rs.getInt("pay_status"));
            companySettings.setDefaultPay(pay);
            
            // When the credit and day limits are NULL they become 0, so callers never receive null
            // for these four values.
            companySettings.setMaxCreditValue(rs.getBigDecimal("max_credit_value"));
            if (rs.wasNull()) {
                companySettings.setMaxCreditValue( new BigDecimal(0) );
            }
            
            companySettings.setWarningCreditValue(rs.getBigDecimal("warning_credit_value"));
            if (rs.wasNull()) {
                companySettings.setWarningCreditValue( new BigDecimal(0) );
            }
            
             companySettings.setMaxDayLimit(rs.getInt("max_day_limit"));
            if (rs.wasNull()) {
                companySettings.setMaxDayLimit( 0 );
            }
             companySettings.setWarningDayLimit(rs.getInt("warning_day_limit"));
            if (rs.wasNull()) {
                companySettings.setWarningDayLimit( 0 );
            }
            companySettings.setSalesRestriction(rs.getInt("restriction_invoice"));
            if (rs.wasNull()) {
                companySettings.setSalesRestriction( 0 );
            }
            
            // A NULL minimum order value becomes -1, not 0. This keeps "no minimum set" distinct
            // from a minimum of 0.
            companySettings.setMinValueOrderSale( rs.getBigDecimal("min_value_order_sale"));
            if (rs.wasNull()) {
                companySettings.setMinValueOrderSale( new BigDecimal(-1));
            }
            
            ProductPackageDictDomain defaultPackage = new ProductPackageDictDomain();
            defaultPackage.setProductPackageID( rs.getInt("product_package_id"));
            // Name, active and status are read from unprefixed columns. The PCB package below
            // reads the same three columns.
            defaultPackage.setName(rs.getString("name"));
            if (rs.wasNull()) {
                defaultPackage.setName("");
            }  
            defaultPackage.setActive(rs.getInt("active"));
            if (rs.wasNull()) {
                defaultPackage.setActive( 0);
            }             
            defaultPackage.setStatus(rs.getInt("status"));
            if (rs.wasNull()) {
                // A missing status gives the default package -1. The PCB package uses 1 or 0 in
                // the same case, so the defaults are not interchangeable.
                defaultPackage.setStatus( -1 );
            } 
            companySettings.setDefaultPackage(defaultPackage);
            
            ProductPackageDictDomain packagePCB = new ProductPackageDictDomain();
            packagePCB.setProductPackageID( rs.getInt("product_package_pcb_id"));
            // When the row has no PCB package, a fallback ID is fetched with one extra query per
            // such row. queryForObject throws if product_package does not hold exactly one row
            // with status=1: zero rows or two or more both fail the whole mapping.
            if (rs.wasNull()) {
                packagePCB.setProductPackageID(jdbcTemplate.queryForObject("select id from product_package where "
                       + " product_package.status=1", Integer.class) );
                // Fixed placeholder name for the fallback package; status is forced to 1 below
                // whatever the row holds.
                packagePCB.setName("Brak");  
                packagePCB.setActive(rs.getInt("active"));
                if (rs.wasNull()) {
                    packagePCB.setActive( -1);
                } 
                packagePCB.setStatus( 1);

            }
            else{
                packagePCB.setName(rs.getString("name"));
                if (rs.wasNull()) {
                    packagePCB.setName("");
                }  
                packagePCB.setActive(rs.getInt("active"));
                if (rs.wasNull()) {
                    packagePCB.setActive( -1);
                }             
                // A NULL status gives 0 here, while the fallback branch above always uses 1.
                packagePCB.setStatus(rs.getInt("status"));
                if (rs.wasNull()) {
                    packagePCB.setStatus( 0 );
                } 
            
            }
            companySettings.setPackagePCB(packagePCB);
            // Minimum quantity and the only-full flag use -1 for NULL, which marks them as unset.
            // A NULL order-sale recipient becomes 0.
            companySettings.setDefaultPackageMinQuantity(rs.getBigDecimal("product_package_min_quantity"));
            if (rs.wasNull()) {
            companySettings.setDefaultPackageMinQuantity(new BigDecimal(-1) );
            }
            companySettings.setDefaultPackageOnlyFull(rs.getInt("product_package_only_full"));
            if (rs.wasNull()) {
            companySettings.setDefaultPackageOnlyFull(-1);
            }
            companySettings.setOrderSaleRecipient(rs.getInt("ordersale_recipient"));
            if (rs.wasNull()) {
            companySettings.setOrderSaleRecipient(0);
            }
                     
            companyDetail.setSettings(companySettings);
            
            return companyDetail;
        }
    }
    
    /**
     * Maps a discount rule row. Date columns stay null when SQL NULL, and integer columns become
     * 0.
     * Maps a discount rule row and expects the columns selected by queryDiscounts.
     */
    private class DiscountRowMapper implements RowMapper<DiscountDomainLocal>{

        @Override
        public DiscountDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
            DiscountDomainLocal discount = new DiscountDomainLocal();
            discount.setDiscountRuleID(rs.getInt("id"));
            discount.setName(rs.getString("name"));
            discount.setPriceDiscount(rs.getBigDecimal("price_discount"));
            discount.setPriceDiscountValue(rs.getBigDecimal("price_discount_value"));
            discount.setEnable(rs.getInt("enable"));
            discount.setAllCompany(rs.getInt("all_company"));
            discount.setDateFrom(rs.getDate("date_from"));
            discount.setDateTo(rs.getDate("date_to"));
            // getInt yields 0 for a SQL NULL company_id.
            discount.setCompanyID(rs.getInt("company_id"));
            
            return discount;
        }
    }
    
    /**
     * Maps a department row with base and post addresses. Phone, mobile phone, email and fax keep
     * null when NULL. Skype, note and the address text fields are replaced with empty strings.
     */
    private class DepartmentsRowMapper implements RowMapper<CompanyDepartmentDomainLocal>{

        @Override
        public CompanyDepartmentDomainLocal  mapRow(ResultSet rs, int rowNum) throws SQLException {
            CompanyDepartmentDomainLocal department = new CompanyDepartmentDomainLocal();
            
            department.setDepartmentID(rs.getInt("id"));
            department.setName(rs.getString("department_name"));
            department.setPhone(rs.getString("phone"));
            department.setMobilePhone(rs.getString("mobile_phone"));
            department.setEmail(rs.getString("email"));
            department.setFax(rs.getString("fax"));
            department.setSkype(rs.getString("skype"));
            if (rs.wasNull()) {
                department.setSkype("");
            }
            department.setNote(rs.getString("note"));
            if (rs.wasNull()) {
                department.setNote("");
            }
            department.setActive(rs.getInt("active"));
            
            CompanyAddressBasicDomainLocal baseAddress = new CompanyAddressBasicDomainLocal();
            
            baseAddress.setTownID(rs.getInt("base_town_id"));
            baseAddress.setTownName(rs.getString("base_town_name"));
            baseAddress.setPostOfficeID(rs.getInt("base_post_office_id"));
            baseAddress.setPostOfficeName(rs.getString("base_post_office_name"));
            if(rs.wasNull()){baseAddress.setPostOfficeName("");}
            baseAddress.setPostBoxNr(rs.getString("base_post_office_box"));
            if(rs.wasNull()){baseAddress.setPostBoxNr("");}
            baseAddress.setRegionID(rs.getInt("base_region_id"));
            baseAddress.setRegionName(rs.getString("base_region_name"));
            if(rs.wasNull()){baseAddress.setRegionName("");}
            baseAddress.setCountryID(rs.getInt("base_country_id"));
            baseAddress.setCountryName(rs.getString("base_country_name"));
            if(rs.wasNull()){baseAddress.setCountryName("");}
            baseAddress.setStreetName(rs.getString("base_street"));
            if(rs.wasNull()){baseAddress.setStreetName("");}
            baseAddress.setStreetNr(rs.getString("base_nr"));
            if(rs.wasNull()){baseAddress.setStreetNr("");}
            baseAddress.setPostcode(rs.getString("base_postcode"));
            if(rs.wasNull()){baseAddress.setPostcode("");}
            
            department.setBaseAddress(baseAddress);
            
            CompanyAddressBasicDomainLocal postAddress = new CompanyAddressBasicDomainLocal();
            
            postAddress.setTownID(rs.getInt("post_town_id"));
            postAddress.setTownName(rs.getString("post_town_name"));
            postAddress.setPostOfficeID(rs.getInt("post_post_office_id"));
            postAddress.setPostOfficeName(rs.getString("post_post_office_name"));
            if(rs.wasNull()){postAddress.setPostOfficeName("");}
            postAddress.setPostBoxNr(rs.getString("post_post_office_box"));
            if(rs.wasNull()){postAddress.setPostBoxNr("");}
            postAddress.setRegionID(rs.getInt("post_region_id"));
            postAddress.setRegionName(rs.getString("post_region_name"));
            if(rs.wasNull()){postAddress.setRegionName("");}
            postAddress.setCountryID(rs.getInt("post_country_id"));
            postAddress.setCountryName(rs.getString("post_country_name"));
            if(rs.wasNull()){postAddress.setCountryName("");}
            postAddress.setStreetName(rs.getString("post_street"));
            if(rs.wasNull()){postAddress.setStreetName("");}
            postAddress.setStreetNr(rs.getString("post_nr"));
            if(rs.wasNull()){postAddress.setStreetNr("");}
            postAddress.setPostcode(rs.getString("post_postcode"));
            if(rs.wasNull()){postAddress.setPostcode("");}
            
            department.setPostAddress(postAddress);
            
            department.setCompanyID(rs.getInt("company_id"));
            
            return department;
        }
       
    }
    
    /**
     * Maps a price type row with its currency. A NULL name or currency name becomes an empty
     * string.
     */
    private class PriceTypeRowMapper implements RowMapper<PriceTypeDictDomainLocal>{

        @Override
        public PriceTypeDictDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
            PriceTypeDictDomainLocal priceType = new PriceTypeDictDomainLocal();
            priceType.setPriceTypeID(rs.getInt("id"));
            priceType.setName(rs.getString("name"));
            if(rs.wasNull()){
                priceType.setName("");
            }
            // The company ID is taken from the all_company column, so it holds that column's
            // value.
            priceType.setCompanyID(rs.getInt("all_company"));
            CurrencyDictDomain currency = new CurrencyDictDomain();
            currency.setCurrencyID(rs.getInt("currency_id"));
            currency.setName(rs.getString("currency_name"));
            if(rs.wasNull()){
                currency.setName("");
            }
            priceType.setCurrency(currency);
            priceType.setStatus(rs.getInt("status"));
            priceType.setPriceTypeCompanyID(rs.getInt("price_type_company_id"));
            return priceType;
        } 
    }
    
    /**
     * Maps a company employee row. Phone, email and fax can stay null, and the other text fields
     * fall back to empty strings.
     */
    private class EmployeeRowMapper implements RowMapper<CompanyEmployeeDomainLocal>{

        @Override
        public CompanyEmployeeDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
            CompanyEmployeeDomainLocal employee = new CompanyEmployeeDomainLocal();
            employee.setClientID(rs.getInt("id"));
            employee.setFirstName(rs.getString("name"));
            if(rs.wasNull()){
                employee.setFirstName("");
            }
            employee.setLastName(rs.getString("last_name"));
            if(rs.wasNull()){
                employee.setLastName("");
            } 
            employee.setPosition(rs.getString("position"));
            if(rs.wasNull()){
                employee.setPosition("");
            } 
            employee.setPrefix(rs.getString("prefix"));
            if(rs.wasNull()){
                employee.setPrefix("");
            } 
            employee.setPhone(rs.getString("phone"));
            employee.setMobilePhone(rs.getString("mobile_phone"));
            if(rs.wasNull()){
                employee.setMobilePhone("");
            }
            employee.setEmail(rs.getString("email"));
            employee.setFax(rs.getString("fax"));
            employee.setSkype(rs.getString("skype"));
            if(rs.wasNull()){
                employee.setSkype("");
            }
            employee.setNote(rs.getString("note"));
            if(rs.wasNull()){
                employee.setNote("");
            }
            employee.setDepartmentID(rs.getInt("department_id"));
            employee.setCompanyID(rs.getInt("company_id"));
            employee.setActive(rs.getInt("active"));
            
            return employee;
        }
        
        
    }
    /**
     * Single-ID lookup. The empty sort key skips ORDER BY, and limit -1 skips LIMIT and OFFSET, so
     * the one ID is queried without paging.
     */
    @Override
    public List<CompanyDetailDomain> getByID(Integer recordID) {
        String string = "";
        Integer integer = -1;
        List<Integer> list = new ArrayList<>();
        list.add(recordID);
       
       return getByID(list, string, string, integer, integer);
    }
    
    @Override
    public List<CompanyDetailDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        String query = queryTemplate;
        String selectID = dataBaseUtils.ListIntToStringDB(recordID);
        
        // The ACL defaults are set for "company" before FilterRecord is called, so the filter it
        // returns is built for the company table.
        ACLDomain.SetLoadDefault("company");
        // The ID condition starts with "and". It therefore relies on queryTemplate plus the ACL
        // filter having already opened a WHERE clause.
        query = query + ACLDomain.FilterRecord() + " and company.id IN ( " + selectID + " ) ";
        
        if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
            
            String obValue = orderByField.get(orderByFieldKey);
            
            // An unknown sort key is rejected with a BadRequestException that lists the accepted
            // keys, rather than being passed into SQL.
            if (obValue == null) {
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            }
            String orderByD = "";
            // The direction is reduced to one of two fixed keywords, so the caller's text never
            // reaches the query. For example, "desc" gives DESC, while "down" or "" gives ASC.
            if (orderByDirect.equalsIgnoreCase("DESC")) {
                orderByD = "DESC";
            } else {
                orderByD = "ASC";
            }
            query = query + " ORDER BY " + obValue + " " + orderByD + " ";
        }
        // -1 means no paging. With limit 20 and offset 40, rows 41 to 60 of the ordered result are
        // returned.
        if(limit != -1){
            query = query + " LIMIT " + limit + " OFFSET " + offset;
        }
        
        List<CompanyDetailDomain> companyDetailList = jdbcTemplate.query(query, new CompanyDetailRowMapper());
      
        // LoadCompanyDetail runs on the already-mapped list after the main query. It works on the
        // returned objects, not on SQL.
        LoadCompanyDetail(companyDetailList, null, null);
        
        return companyDetailList;
    }

	@Override
	public List<CompanyDetailDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey,
			String orderByDirect, Integer limit, Integer offset) {
		String query = queryTemplate;
		// The default ACL object must be set before FilterRecord builds its condition. The
		// condition is appended straight after the template, so ORDER BY and LIMIT must follow it.
		ACLDomain.SetLoadDefault("company");
		query += ACLDomain.FilterRecord();
		
		if ((orderByFieldKey != null)&&(!orderByFieldKey.isEmpty())) {
			// Only keys present in orderByField are accepted, and the mapped column expression,
			// not the key, goes into ORDER BY.
			String obValue = orderByField.get(orderByFieldKey);
			if (obValue == null) {
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
			}
			
			String orderByD = "";
			// When a sort key is given, orderByDirect must not be null. Any value other than DESC,
			// in any case, sorts ascending.
			if (orderByDirect.equalsIgnoreCase("DESC")) {
				orderByD = "DESC";
			} else {
				orderByD = "ASC";
			}
			query += " ORDER BY " + obValue + " " + orderByD + " ";
		}
		// A limit of -1 skips paging. The limit must not be null, because unboxing it for this
		// comparison throws. The offset is appended as given, so it is needed whenever the limit
		// is not -1.
		if (limit != -1) {
			query += " LIMIT " + limit + " OFFSET " + offset;
		}

		if (filterAdvPart.size() > 0) {
			String filterAdvStr = filterAdvService.filterReturnSql("StandardFilterCompany", filterAdvPart);
			query = query.replace("/*FilterAdv*/", " INNER JOIN (" + filterAdvStr + ") AS fadv ON company.id = fadv.id ");
		}

		List<CompanyDetailDomain> companyDetailList = this.jdbcTemplate.query(query, new CompanyDetailRowMapper());
		
		// Null active filters load employees and departments whatever their active flag.
		this.LoadCompanyDetail(companyDetailList, null, null);

		return companyDetailList;
	}
	
	/**
	 * Loads one company with no sorting and no paging. Empty strings skip ORDER BY and -1 skips
	 * LIMIT.
	 */
	public List<CompanyDetailDomain> getByIDWithActiveFilter(Integer recordID, Integer employeeActive, Integer departmentActive) {
		String string = "";
		Integer integer = -1;
		
		List<Integer> list = new ArrayList<Integer>();
		list.add(recordID);
		return this.getByIDWithActiveFilter(list, string, string, integer, integer, employeeActive, departmentActive);
	}
	
	public List<CompanyDetailDomain> getByIDWithActiveFilter(List<Integer> recordID, String orderByFieldKey,
			String orderByDirect, Integer limit, Integer offset, Integer employeeActive, Integer departmentActive) {
		String query = queryTemplate;
		
		String selectID = dataBaseUtils.ListIntToStringDB(recordID);
		ACLDomain.SetLoadDefault("company");
		// The requested ids are added as an IN list on top of the ACL condition, so ids the ACL
		// hides are not returned.
		query += ACLDomain.FilterRecord()
		+ " and company.id IN ( " + selectID + " ) ";
		
		if ((orderByFieldKey != null) && (!orderByFieldKey.isEmpty())) {
			String obValue = orderByField.get(orderByFieldKey);
			if (obValue == null) {
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: "
						+ getOrderByFieldKey().toString());
			}

			String orderByD = "";
			if (orderByDirect.equalsIgnoreCase("DESC")) {
				orderByD = "DESC";
			} else {
				orderByD = "ASC";
			}
			query += " ORDER BY " + obValue + " " + orderByD + " ";
		}
		if (limit != -1) {
			query += " LIMIT " + limit + " OFFSET " + offset;
		}

		List<CompanyDetailDomain> companyDetailList = this.jdbcTemplate.query(query, new CompanyDetailRowMapper());

		this.LoadCompanyDetail(companyDetailList, employeeActive, departmentActive);

		return companyDetailList;
	}
	
	public List<CompanyDetailDomain> getByFilterAdvWithBerberisOwnerAndActiveFilter(List<FilterAdvPart> filterAdvPart,
			String orderByFieldKey, String orderByDirect, Integer limit, Integer offset, Boolean berberisOwner, Integer employeeActive, Integer departmentActive) {
		String query = queryTemplate;
		ACLDomain.SetLoadDefault("company");
		query += ACLDomain.FilterRecord();
		
		// Keeps only companies tied to the meta_setting row with the lowest id. Null or false
		// leaves this condition out.
		if(berberisOwner != null && berberisOwner == true) {
			query += " AND company.meta_setting_ID IN (SELECT meta_setting.id from meta_setting order by meta_setting.id asc limit 1) ";
		}
		
		
		if ((orderByFieldKey != null)&&(!orderByFieldKey.isEmpty())) {
			String obValue = orderByField.get(orderByFieldKey);
			if (obValue == null) {
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
			}
			
			String orderByD = "";
			if (orderByDirect.equalsIgnoreCase("DESC")) {
				orderByD = "DESC";
			} else {
				orderByD = "ASC";
			}
			query += " ORDER BY " + obValue + " " + orderByD + " ";
		}
		if (limit != -1) {
			query += " LIMIT " + limit + " OFFSET " + offset;
		}

		if (filterAdvPart.size() > 0) {
			String filterAdvStr = filterAdvService.filterReturnSql("StandardFilterCompany", filterAdvPart);
			query = query.replace("/*FilterAdv*/", " INNER JOIN (" + filterAdvStr + ") AS fadv ON company.id = fadv.id ");
		}
		
		List<CompanyDetailDomain> companyDetailList = jdbcTemplate.query(query, new CompanyDetailRowMapper());
		
		this.LoadCompanyDetail(companyDetailList, employeeActive, departmentActive);
		
		return companyDetailList;
	}

	/**
	 * Loads children in batches, one query per kind for all listed companies, then matches them to
	 * parents in memory by id. Each match is a nested loop, so the cost grows with parents times
	 * children.
	 */
	private void LoadCompanyDetail(List<CompanyDetailDomain> companyDetailList, Integer employeeActive, Integer departmentActive) {
		List<Integer> listCompanyID = new ArrayList<Integer>();
		
		for (int i = 0; i < companyDetailList.size(); i++) {// zbieramy ID występujących firm
			listCompanyID.add(companyDetailList.get(i).getCompanyID());
		}

		String stringCompanyID = dataBaseUtils.ListIntToStringDB(listCompanyID);// zestawienie
																				// ID
																				// w
																				// string

		String query = queryDiscounts + " AND company.id IN (" + stringCompanyID + ")";
		List<DiscountDomainLocal> discounts = jdbcTemplate.query(query, new DiscountRowMapper());

		query = (queryDepartments) + (" and department.company_id IN (" + stringCompanyID + ")");
		// Only -1 or 0 adds an active condition. Null or any other value loads rows regardless of
		// active.
		if(departmentActive != null && (departmentActive.equals(-1)||departmentActive.equals(0))) {
			query += " AND client.active = " + departmentActive;
		}
		
		List<CompanyDepartmentDomainLocal> departments = jdbcTemplate.query(query, new DepartmentsRowMapper());

		List<Integer> listDepartmentID = new ArrayList<Integer>();

		for (int i = 0; i < departments.size(); i++) {// zbieramy ID występujących działów
			listDepartmentID.add(departments.get(i).getDepartmentID());
		}

		String stringDepartmentID = dataBaseUtils.ListIntToStringDB(listDepartmentID);// zestawienie
																						// ID
																						// w
																						// string

		List<AttributeBasicDomain> departmentsAttributes = attributeBasic.getByDepartmentID(listDepartmentID);

		// Department employees need client status 0 and department status 1, which is the reverse
		// of the department status used for direct company employees below.
		query = (queryEmployee) + ("WHERE client.status=0 and department.status=1 and department.id IN ("
				+ stringDepartmentID + ")");
		if(employeeActive != null && (employeeActive.equals(-1)||employeeActive.equals(0))) {
			query += " AND client.active = " + employeeActive;
		}
		
		List<CompanyEmployeeDomainLocal> departmentsEmployees = jdbcTemplate.query(query, new EmployeeRowMapper());

		List<Integer> listClientID = new ArrayList<Integer>();

		for (int i = 0; i < departmentsEmployees.size(); i++) {// zbieramy ID występujących pracowników działów
			listClientID.add(departmentsEmployees.get(i).getClientID());
		}

		List<AttributeBasicDomain> departmentsEmployeesAttributes = attributeBasic.getByClientID(listClientID);

		// dodawanie atrybutów do pracowników działów
		for (int i = 0; i < departmentsEmployees.size(); i++) {
			List<AttributeBasicDomain> departmentsEmployeesAttributes2 = new ArrayList<>();

			for (int j = 0; j < departmentsEmployeesAttributes.size(); j++) {
				if (departmentsEmployeesAttributes.get(j).getMasterObjectID()
						.equals(departmentsEmployees.get(i).getClientID())) {
					departmentsEmployeesAttributes2.add(departmentsEmployeesAttributes.get(j));
				}
			}

			departmentsEmployees.get(i).setAttribute(departmentsEmployeesAttributes2);
		}

		// dodawanie atrybutów i pracowników do działów
		for (int i = 0; i < departments.size(); i++) {
			List<AttributeBasicDomain> departmentsAttributes2 = new ArrayList<>();

			for (int j = 0; j < departmentsAttributes.size(); j++) {
				if (departmentsAttributes.get(j).getMasterObjectID().equals(departments.get(i).getDepartmentID())) {
					departmentsAttributes2.add(departmentsAttributes.get(j));
				}
			}

			departments.get(i).setAttribute(departmentsAttributes2);

			List<CompanyEmployeeDomainLocal> departmentsEmployees2 = new ArrayList<>();

			for (int j = 0; j < departmentsEmployees.size(); j++) {
				if (departmentsEmployees.get(j).getDepartmentID().equals(departments.get(i).getDepartmentID())) {
					departmentsEmployees2.add(departmentsEmployees.get(j));
				}
			}

			departments.get(i).setEmployee(departmentsEmployees2);
		}

		// Direct company employees come from departments with status 0. Client status 0 is
		// required when company.company is -1, otherwise status 1.
		query = queryEmployee
				+ "WHERE (CASE WHEN company.company=-1 THEN client.status=0 ELSE client.status=1 END) "
				+ "and department.status=0 and company.id IN (" + stringCompanyID + ")";
		if(employeeActive != null && (employeeActive.equals(-1)||employeeActive.equals(0))) {
			query += " AND client.active = " + employeeActive;
		}
		List<CompanyEmployeeDomainLocal> companyEmployees = jdbcTemplate.query(query, new EmployeeRowMapper());

		// pozyskujemy listę ID pracowników dla atrybutów
		List<Integer> listClientID2 = new ArrayList<Integer>();

		for (int i = 0; i < companyEmployees.size(); i++) {// zbieramy ID występujących
														// pracowników
			listClientID2.add(companyEmployees.get(i).getClientID());
		}

		List<AttributeBasicDomain> companyEmployeesAttributes = attributeBasic.getByClientID(listClientID2);

		// dodawanie atrybutów do pracowników firmy
		for (int i = 0; i < companyEmployees.size(); i++) {
			List<AttributeBasicDomain> companyEmployeesAttributes2 = new ArrayList<>();

			for (int j = 0; j < companyEmployeesAttributes.size(); j++) {
				if (companyEmployeesAttributes.get(j).getMasterObjectID()
						.equals(companyEmployees.get(i).getClientID())) {
					companyEmployeesAttributes2.add(companyEmployeesAttributes.get(j));
				}
			}

			companyEmployees.get(i).setAttribute(companyEmployeesAttributes2);
		}

		// Company attributes are matched on masterObjectID, the same key used for department and
		// client attributes.
		List<AttributeBasicDomain> companyAttributes = attributeBasic.getByCompanyID(listCompanyID);
		
		query = queryPriceType;
		List<PriceTypeDictDomainLocal> priceTypes = jdbcTemplate.query(query, new PriceTypeRowMapper());

		for (int i = 0; i < companyDetailList.size(); i++) {// rozdzielanie rabatów, działów, atrybutów, pracowników i typów cen do firm

			List<DiscountDomainLocal> discounts2 = new ArrayList<>();

			for (int j = 0; j < discounts.size(); j++) {
				if ((discounts.get(j).getCompanyID() != null)&&(discounts.get(j).getCompanyID().equals(companyDetailList.get(i).getCompanyID()))) {
					discounts2.add(discounts.get(j));
				}
				// Rules with all_company -1 go to every company. A rule that also matches this
				// company's id by company_id is added a second time.
				if (discounts.get(j).getAllCompany().equals(-1)) {
					discounts2.add(discounts.get(j));
				}
			}
			companyDetailList.get(i).setDiscount(discounts2);

			// Departments are attached only when isCompany is -1. For any other value the
			// department list is left as the row mapper set it.
			if (companyDetailList.get(i).getIsCompany().equals(-1)) {// dopisywanie
																		// działów
																		// do
																		// danych
																		// firm
																		// -
																		// jednostek
																		// organizacyjnych

				List<CompanyDepartmentDomainLocal> departments2 = new ArrayList<>();

				for (int j = 0; j < departments.size(); j++) {
					if (departments.get(j).getCompanyID().equals(companyDetailList.get(i).getCompanyID())) {
						departments2.add(departments.get(j));
					}
				}

				companyDetailList.get(i).setDepartment(departments2);
			}

			List<AttributeBasicDomain> companyAttributes2 = new ArrayList<>();

			for (int j = 0; j < companyAttributes.size(); j++) {
				if (companyAttributes.get(j).getMasterObjectID().equals(companyDetailList.get(i).getCompanyID())) {
					companyAttributes2.add(companyAttributes.get(j));
				}
			}

			companyDetailList.get(i).setAttribute(companyAttributes2);

			if (companyDetailList.get(i).getIsCompany().equals(-1)) {// dopisywanie
																		// pracowników
																		// bezpośrednio
																		// do
																		// firmy

				List<CompanyEmployeeDomainLocal> companyEmployees2 = new ArrayList<>();

				for (int j = 0; j < companyEmployees.size(); j++) {
					if (companyEmployees.get(j).getCompanyID().equals(companyDetailList.get(i).getCompanyID())) {
						companyEmployees2.add(companyEmployees.get(j));
					}
				}

				companyDetailList.get(i).setEmployee(companyEmployees2);
			}
			
			// PRICE TYPE: status 0 - typy cen zakupu, status 2 - typy cen sprzedaży
			
			List<PriceTypeDictDomainLocal> priceTypes2 = new ArrayList<>();
			List<PriceTypeDictDomainLocal> priceTypes3 = new ArrayList<>();

			for (int j = 0; j < priceTypes.size(); j++) {
				// Price types with company_id -1 are shared by all companies. Statuses other than
				// 0 and 2 are dropped.
				if(priceTypes.get(j).getCompanyID().equals(-1)||priceTypes.get(j).getCompanyID().equals(companyDetailList.get(i).getCompanyID())) {
					if(priceTypes.get(j).getStatus().equals(0)) {
						priceTypes2.add(priceTypes.get(j));
					}else if(priceTypes.get(j).getStatus().equals(2)){
						priceTypes3.add(priceTypes.get(j));
					}
				}
			}
			// Each company must already have non-null settings, because the price type lists are
			// set on that object.
			companyDetailList.get(i).getSettings().setBuyPriceType(priceTypes2);
			companyDetailList.get(i).getSettings().setSalesPriceType(priceTypes3);
		}

	}

	@Override
	public List<String> getOrderByFieldKey() {

		List<String> list = new ArrayList<String>(orderByField.keySet());
		return list;
	}
	
	@Override
	public List<ReturnDBSaveDomain> save(CompanyDetailDomain detail) {
		List<CompanyDetailDomain> detailList = new ArrayList<CompanyDetailDomain>();
		detailList.add(detail);
		return this.save(detailList);
	}
	
	@Override
	public List<ReturnDBSaveDomain> save(List<CompanyDetailDomain> domain) {
		// Delegates to the overload with false as the second argument.
		return this.save(domain, false);
	}
	
	/**
	 * Saves each record as an insert or an update. Returns entries for written and deleted rows:
	 * recordIDBeforeSave and recordIDAfterSave map temporary IDs to real ones, and recordIDDelete
	 * names removed rows. Within a record, parent rows are written before their children, so
	 * children use the parent's real ID. In the update branch a null child list means "untouched",
	 * while a non-null list is the full set.
	 */
	public List<ReturnDBSaveDomain> save(List<CompanyDetailDomain> companyDetailList, Boolean addDictAddress){
		List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<>();		
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
		
		// The first pass only classifies records still in rsUnknown. A positive companyID means an
		// existing company to update; a negative one is a temporary ID to insert. A zero ID stays
		// rsUnknown and the write loop below skips it. Records that arrive with any other state
		// are not touched here. oldRecID keeps the incoming ID so results can be mapped back to
		// it.
		for(int i=0; i<companyDetailList.size(); i++){
			if(companyDetailList.get(i).getCompanyID() > 0 && companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUnknown){
				companyDetailList.get(i).setRecordState(DomainBase.RecordState.rsUpdate);
				companyDetailList.get(i).setOldRecID(companyDetailList.get(i).getCompanyID());
				
				// Each update target must already exist. Otherwise the whole call fails with
				// NotFoundException before anything is written.
				if(!verifyParameter(companyDetailList.get(i).getCompanyID())){
					throw new NotFoundException("Nie znaleziono zasobu o company.id: " + companyDetailList.get(i).getCompanyID());
				}
			}
			
			if(companyDetailList.get(i).getCompanyID() < 0 && companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUnknown){
				companyDetailList.get(i).setRecordState(DomainBase.RecordState.rsInsert);
				companyDetailList.get(i).setOldRecID(companyDetailList.get(i).getCompanyID());
			}
		}
		
		// Runs before verifyIntegrity, so the check sees whatever addAddressDict changes in the
		// list. The flag is unboxed, so a null Boolean throws NullPointerException.
		if(addDictAddress){
			addAddressDict(companyDetailList);				
		}
				
		// Integrity problems of all records are collected and thrown together before the first
		// write. One bad record therefore stops the whole list.
		returnDBIntegrityList.addAll(verifyIntegrity(companyDetailList));
		if(!returnDBIntegrityList.isEmpty()){
			throw new BadRequestIntegrityException(returnDBIntegrityList);
		}
		
		for(int i=0; i<companyDetailList.size(); i++){
			//insert
			if(companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert){
				ReturnDBSaveDomain returnDBSave = new ReturnDBSaveDomain();
				returnDBSave.object = "CompanyDetail";
				
				// Permission is checked per record inside the write loop. If a later record is
				// refused, the statements for earlier records in the list have already been
				// issued.
				ACLDomain.SetLoadDefault("company");
				Boolean aclBoolean = ACLDomain.CheckInsert_Company();
				if(aclBoolean == false){
					throw new ForbiddenException("Nie masz uprawnień do tworzenia kontrahenta");
				}
				
				// The negative temporary ID goes back to the caller as recordIDBeforeSave, paired
				// with the real ID below, so the caller can replace its temporary keys.
				returnDBSave.recordIDBeforeSave = companyDetailList.get(i).getOldRecID();
				
				//pobieranie Wartosci Id
				NextValIDDomain nextValID =  dataBaseUtils.getNextValID("company");	
				// The real ID is written back into the domain object before any insert. The price
				// types, main department, contact, action group and attributes below all read it
				// through getCompanyID().
				companyDetailList.get(i).setCompanyID(nextValID.getNextVal());
				
				//zwracanie wartosci Id po insercie
				returnDBSave.recordIDAfterSave = companyDetailList.get(i).getCompanyID();
				
				//company
				String insertQuery = "INSERT INTO company(id,company_name,short_name,nip,regon,company,company_credibility_id,company_group_id,price_type_id,company_function_id,pay_id,pay_period,currency_id,worker_id,max_credit_value,warning_credit_value,source_id,segment_id,warning_day_limit,max_day_limit,restriction_invoice";
				
				// default_vat_id is added to the column list, the value list and the parameters
				// under the same null test, so all three stay aligned. With no default VAT the
				// column is left out of the insert.
				if(companyDetailList.get(i).getSettings().getDefaultVat() != null){
					insertQuery += ",default_vat_id";
				}
				insertQuery += ")VALUES(:id,:company_name,:short_name,:nip,:regon,:company,:company_credibility_id,:company_group_id,:price_type_id,:company_function_id,:pay_id,:pay_period,:currency_id,:worker_id,:max_credit_value,:warning_credit_value,:source_id,:segment_id,:warning_day_limit,:max_day_limit,:restriction_invoice";
				if(companyDetailList.get(i).getSettings().getDefaultVat() != null){
					insertQuery += ",:default_vat_id";
				}
				insertQuery += ")";
				
				MapSqlParameterSource params = new MapSqlParameterSource();
				params.addValue("id", companyDetailList.get(i).getCompanyID());
				
				// isCompany must be -1 or 0 here. -1 takes the name as given; 0 builds it from the
				// person's names. For any other value no company_name parameter is added, and
				// NamedParameterJdbcTemplate rejects the insert because the :company_name
				// placeholder has no value. A null isCompany throws NullPointerException.
				if(companyDetailList.get(i).getIsCompany().equals(-1)){
					params.addValue("company_name", companyDetailList.get(i).getName());
				}
				else if(companyDetailList.get(i).getIsCompany().equals(0)){
					// The last name comes first, separated by one space: last name "Lee" and first
					// name "Ann" give "Lee Ann". A null part is concatenated as the text "null".
					params.addValue("company_name", companyDetailList.get(i).getLastName()+" "+companyDetailList.get(i).getFirstName());
				}
				
				params.addValue("short_name", companyDetailList.get(i).getShortName());
				params.addValue("nip", companyDetailList.get(i).getNip());
				params.addValue("regon", companyDetailList.get(i).getRegon());
				params.addValue("company", companyDetailList.get(i).getIsCompany());
				// Unlike the update branch, the insert reads these nested objects without null
				// checks. Credibility, group, function, keeper, source, segment, settings, and the
				// settings' default price type, pay and currency must all be present, or a
				// NullPointerException is thrown.
				params.addValue("company_credibility_id", companyDetailList.get(i).getCredibility().getCompanyCredibilityID());
				params.addValue("company_group_id", companyDetailList.get(i).getGroup().getCompanyGroupID());
				params.addValue("price_type_id", companyDetailList.get(i).getSettings().getDefaultPriceType().getPriceTypeID());
				params.addValue("company_function_id", companyDetailList.get(i).getFunction().getCompanyFunctionID());
				params.addValue("pay_id", companyDetailList.get(i).getSettings().getDefaultPay().getPayID());
				params.addValue("pay_period", companyDetailList.get(i).getSettings().getDefaultPaymentDeadline());
				params.addValue("currency_id", companyDetailList.get(i).getSettings().getDefaultCurrency().getCurrencyID());
				params.addValue("worker_id", companyDetailList.get(i).getKeeper().getWorkerID());
				params.addValue("max_credit_value", companyDetailList.get(i).getSettings().getMaxCreditValue());
				params.addValue("warning_credit_value", companyDetailList.get(i).getSettings().getWarningCreditValue());
				params.addValue("source_id", companyDetailList.get(i).getSource().getCompanySourceID());
				params.addValue("segment_id", companyDetailList.get(i).getSegment().getCompanySegmentID());
				params.addValue("warning_day_limit", companyDetailList.get(i).getSettings().getWarningDayLimit());
				params.addValue("max_day_limit", companyDetailList.get(i).getSettings().getMaxDayLimit());	
				params.addValue("restriction_invoice", companyDetailList.get(i).getSettings().getSalesRestriction());	
				
				if(companyDetailList.get(i).getSettings().getDefaultVat() != null){
					params.addValue("default_vat_id", companyDetailList.get(i).getSettings().getDefaultVat().getVatID());
				}
				
				namedParameterJdbcTemplate.update(insertQuery, params);
				// The CompanyDetail entry is added right after the company row, so it comes before
				// its children's entries in the result.
				returnDBSaveList.add(returnDBSave);
				
				//Insert buy price type
				if(companyDetailList.get(i).getSettings().getBuyPriceType() != null){
					// Buy and sales price types share the table price_type_company. The update
					// branch tells them apart by price_type.status: 0 for buy and 2 for sales.
					for(int j=0; j<companyDetailList.get(i).getSettings().getBuyPriceType().size(); j++){
						ReturnDBSaveDomain returnDBSavePriceType = new ReturnDBSaveDomain();
						returnDBSavePriceType.object = "buyPriceType";
						
						returnDBSavePriceType.recordIDBeforeSave = companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID();
						
						//pobieranie Wartosci Id
						nextValID = dataBaseUtils.getNextValIDSeq("price_type_company");
						companyDetailList.get(i).getSettings().getBuyPriceType().get(j).setPriceTypeCompanyID(nextValID.getNextVal());
						
						//zwracanie wartosci Id po insercie
						returnDBSavePriceType.recordIDAfterSave = companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID();
						
						// The same params object is reused for every statement of this record.
						// NamedParameterJdbcTemplate binds only the placeholders a statement
						// names, so leftover entries are ignored. Each placeholder used here is
						// set again just below.
						String insertPriceTypeQuery = "INSERT INTO price_type_company(id,company_id,price_type_id)VALUES(:id,:company_id,:price_type_id)";
						
						params.addValues(null);
						params.addValue("id", companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID());
						params.addValue("company_id", companyDetailList.get(i).getCompanyID());
						params.addValue("price_type_id", companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeID());
						
						namedParameterJdbcTemplate.update(insertPriceTypeQuery, params);
						returnDBSaveList.add(returnDBSavePriceType);							
					}
				}
				
				//Insert sales price type
				if(companyDetailList.get(i).getSettings().getSalesPriceType() != null){
					for(int j=0; j<companyDetailList.get(i).getSettings().getSalesPriceType().size(); j++){
						ReturnDBSaveDomain returnDBSavePriceType = new ReturnDBSaveDomain();
						returnDBSavePriceType.object = "buyPriceType";
						
						returnDBSavePriceType.recordIDBeforeSave = companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID();
						
						//pobieranie Wartosci Id
						nextValID = dataBaseUtils.getNextValIDSeq("price_type_company");
						companyDetailList.get(i).getSettings().getSalesPriceType().get(j).setPriceTypeCompanyID(nextValID.getNextVal());
						
						//zwracanie wartosci Id po insercie
						returnDBSavePriceType.recordIDAfterSave = companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID();
						
						String insertPriceTypeQuery = "INSERT INTO price_type_company(id,company_id,price_type_id)VALUES(:id,:company_id,:price_type_id)";
						
						params.addValues(null);
						params.addValue("id", companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID());
						params.addValue("company_id", companyDetailList.get(i).getCompanyID());
						params.addValue("price_type_id", companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeID());
						
						namedParameterJdbcTemplate.update(insertPriceTypeQuery, params);
						returnDBSaveList.add(returnDBSavePriceType);							
					}
				}	
				
				//Department(Contact)
				ReturnDBSaveDomain returnDBSaveDep = new ReturnDBSaveDomain();
				returnDBSaveDep.object = "CompanyDetailDepartment";
				
				returnDBSaveDep.recordIDBeforeSave = companyDetailList.get(i).getOldRecID();
				
				//pobieranie Wartosci Id
				nextValID = dataBaseUtils.getNextValID("department");	
				
				returnDBSaveDep.recordIDAfterSave = nextValID.getNextVal();
				// The main department of a new company gets the next department ID. It is kept in
				// mainDepartmentID because the company-level employees inserted further down are
				// attached to it.
				Integer mainDepartmentID = returnDBSaveDep.recordIDAfterSave;
				
				
				//Insert Department and Address
				String insertDepQuery = "INSERT INTO department(id,status, base_street, base_town_id,base_postcode,base_nr,base_post_office_id,base_post_office_box,base_region_id,post_street,post_town_id,post_postcode,post_nr,post_post_office_id,post_post_office_box,company_id)VALUES(:id,:status,:base_street,:base_town_id,:base_postcode,:base_nr,:base_post_office_id,:base_post_office_box,:base_region_id,:post_street,:post_town_id,:post_postcode,:post_nr,:post_post_office_id,:post_post_office_box,:company_id)";
				
				params.addValues(null);
				params.addValue("id", returnDBSaveDep.recordIDAfterSave);
				// Status 0 marks the company's main department. The update branch changes its
				// address through department.status=0, while extra departments are inserted with
				// status 1.
				params.addValue("status", 0);
				params.addValue("base_street", companyDetailList.get(i).getBaseAddress().getStreetName());
				params.addValue("base_town_id", companyDetailList.get(i).getBaseAddress().getTownID());
				params.addValue("base_postcode", companyDetailList.get(i).getBaseAddress().getPostcode());
				params.addValue("base_nr", companyDetailList.get(i).getBaseAddress().getStreetNr());
				params.addValue("base_post_office_id", companyDetailList.get(i).getBaseAddress().getPostOfficeID());
				params.addValue("base_post_office_box", companyDetailList.get(i).getBaseAddress().getPostBoxNr());
				params.addValue("base_region_id", companyDetailList.get(i).getBaseAddress().getRegionID());
				params.addValue("post_street", companyDetailList.get(i).getPostAddress().getStreetName());
				params.addValue("post_town_id", companyDetailList.get(i).getPostAddress().getTownID());
				params.addValue("post_postcode", companyDetailList.get(i).getPostAddress().getPostcode());
				params.addValue("post_nr", companyDetailList.get(i).getPostAddress().getStreetNr());
				params.addValue("post_post_office_id", companyDetailList.get(i).getPostAddress().getPostOfficeID());
				params.addValue("post_post_office_box", companyDetailList.get(i).getPostAddress().getPostBoxNr());
				params.addValue("company_id", companyDetailList.get(i).getCompanyID());
				
				namedParameterJdbcTemplate.update(insertDepQuery, params);
				
				//Client
				ReturnDBSaveDomain returnDBSaveClient = new ReturnDBSaveDomain();
				returnDBSaveClient.object = "CompanyDetailClient";

				returnDBSaveClient.recordIDBeforeSave = companyDetailList.get(i).getOldRecID();

				//pobieranie Wartosci Id
				nextValID = dataBaseUtils.getNextValID("client");					
				returnDBSaveClient.recordIDAfterSave = nextValID.getNextVal();
				
				//Insert Client
				String insertClientQuery = "INSERT INTO client(id/*name_lastname*/,phone,mobile_phone,fax,email,department_id,status,note,active,http_address,skype,worker_id) VALUES(:id/*:name:last_name*/,:phone,:mobile_phone,:fax,:email,:department_id,:status,:note,-1,:http_address,:skype,:worker_id)";
				
				params.addValues(null);
				params.addValue("id", returnDBSaveClient.recordIDAfterSave);
				
				if(companyDetailList.get(i).getIsCompany().equals(0) && companyDetailList.get(i).getFirstName() != null && companyDetailList.get(i).getLastName() != null){
					// The SQL comments in the query act as markers. They are replaced by the name
					// columns and placeholders only for a person with both names set. Otherwise
					// they stay comments, the database ignores them, and no :name or :last_name
					// value is needed. Both replace targets must match the marker text exactly.
					insertClientQuery = insertClientQuery.replace("/*name_lastname*/", ",name,last_name");
					insertClientQuery = insertClientQuery.replace("/*:name:last_name*/", ",:name,:last_name");				
					
					params.addValue("name", companyDetailList.get(i).getFirstName());
					params.addValue("last_name", companyDetailList.get(i).getLastName());
				}
				
				params.addValue("phone", companyDetailList.get(i).getPhone());
				params.addValue("mobile_phone", companyDetailList.get(i).getMobilePhone());
				params.addValue("fax", companyDetailList.get(i).getFax());
				params.addValue("email", companyDetailList.get(i).getEmail());
				params.addValue("department_id", returnDBSaveDep.recordIDAfterSave);
				
				// The main contact gets status 1 for a company and status 0 for a person. The
				// update branch picks the contact to change by the same values.
				if(companyDetailList.get(i).getIsCompany().equals(-1)){
					params.addValue("status", 1);
				}
				else{
					params.addValue("status", 0);
				}
				
				params.addValue("note", companyDetailList.get(i).getNote());
				params.addValue("http_address", companyDetailList.get(i).getHttp());
				params.addValue("skype", companyDetailList.get(i).getSkype());
				params.addValue("worker_id", companyDetailList.get(i).getKeeper().getWorkerID());

				namedParameterJdbcTemplate.update(insertClientQuery, params);
				
				//Action group
				String insertActionGroupQuery = 		"INSERT INTO action_group( id, name, company_id, date_open, status "+
										  				",priority_id "+
										  				",action_group_status_id"+
														",worker_id, principal_id "+
														",action_group_type_id"+
														",date_plan_close"+
														",info_open_manager ,info_close_before, info_change_manager, info_close "+
														",predicted_cost_product, predicted_cost_service, predicted_hours "+
														",predicted_income_product, predicted_income_service"+
														",date_plan_begin "+
														",implementation_level, milestone, acl_inherit, doc_counter_id "+
														",action_group_no"+
														",predicted_cost_worker, plan_profit"+
														",plan_date_sell "+
														",probability_sell"+
														",action_group_step_id, plan_margin) VALUES( "+
														
								":action_group_id, 'Nieznana',:company_id, cast('1899-12-30' as date), 5 ,(SELECT id from priority where status=1 order by id limit 1) ,(SELECT id from action_group_status where status=1 order by id limit 1) ,:worker_id, :worker_id ,(SELECT id from action_group_type where status=1 order by id limit 1) ,cast('1900-12-30 23:59:00' as timestamp without time zone) ,0,0,0,0 ,0,0,0 ,0,0 ,cast('1899-12-30 00:00:00' as timestamp without time zone) ,0,0,-1"+
								",(SELECT id FROM doc_counter WHERE doc_type = 36 AND meta_setting_id = "+currentMetaSetting.getMetaSettingID()+")"+
								",(select get_no from get_no((SELECT id FROM doc_counter WHERE doc_type = 36 AND meta_setting_id = "+currentMetaSetting.getMetaSettingID()+"), cast('1899-12-30' as date)))"+
				",0,0, cast('1899-12-30' as date)"+
				",0"+
				",(SELECT id from action_group_step where status=1 order by id limit 1),0)";
				
				params.addValues(null);
				// The action group ID is taken straight from its sequence. It stays in params for
				// the two inserts that follow.
				params.addValue("action_group_id", dataBaseUtils.getNextValID("action_group").getNextVal());
				params.addValue("company_id", companyDetailList.get(i).getCompanyID());
				// worker_id and principal_id both take the logged-in worker, not the company's
				// keeper.
				params.addValue("worker_id", currentWorker.getWorkerID());
				
				namedParameterJdbcTemplate.update(insertActionGroupQuery, params);
				
				//Action group client
				String insertActionGroupClientQuery = "INSERT INTO action_group_client(id, action_group_id, client_id)VALUES(:id, :action_group_id, :client_id)";
				
				// params still holds action_group_id and worker_id from the action group insert.
				// This statement reuses action_group_id and sets only id and client_id, so it has
				// to follow that insert while those entries are still in the map.
				params.addValue("id", dataBaseUtils.getNextValID("action_group_client").getNextVal());
				params.addValue("client_id", returnDBSaveClient.recordIDAfterSave);
				
				namedParameterJdbcTemplate.update(insertActionGroupClientQuery, params);
				
				//Action group resource worker
				String insertActionGroupResourceWorkerQuery = "INSERT INTO action_group_resource_worker(id, action_group_id, worker_id, percent)VALUES(:id,:action_group_id, :worker_id, 0)";
				
				// Again reuses the action_group_id and the logged-in worker's worker_id already
				// held in params.
				params.addValue("id", dataBaseUtils.getNextValID("action_group_resource_worker").getNextVal());
				
				namedParameterJdbcTemplate.update(insertActionGroupResourceWorkerQuery, params);
				
				//Company attribute
				for(int j=0; j<companyDetailList.get(i).getAttribute().size(); j++){
					// The attribute list must be non-null on insert. The master object is set to
					// the new company ID before saving, so the attribute is stored under the real
					// ID, not the temporary one.
					companyDetailList.get(i).getAttribute().get(j).setMasterObjectID(companyDetailList.get(i).getCompanyID());
					
					// An AttributeBasicDomainLocal is saved only when flagged as default, and its
					// save results are not added to the returned list. Any other attribute is
					// always saved and reported. getIsDefault() is unboxed, so null throws
					// NullPointerException.
					if(companyDetailList.get(i).getAttribute().get(j) instanceof AttributeBasicDomainLocal){
						Boolean isDefault = ((AttributeBasicDomainLocal)companyDetailList.get(i).getAttribute().get(j)).getIsDefault();
						if(isDefault){
							attributeBasic.saveAttributeCompany(companyDetailList.get(i).getAttribute().get(j));
						}
					}
					else{
						List<ReturnDBSaveDomain> returnDBAttribute = attributeBasic.saveAttributeCompany(companyDetailList.get(i).getAttribute().get(j));
						returnDBSaveList.addAll(returnDBAttribute);
					}
				}
				
				//Department
				for(int j=0; j<companyDetailList.get(i).getDepartment().size(); j++){
					// On insert, the department and employee lists must be non-null, because their
					// size() is read without a check. Each department's temporary ID is kept in
					// oldRecID and replaced by a new ID, so its contact, attributes and employees
					// use the real one.
					ReturnDBSaveDomain returnDBSaveDeps = new ReturnDBSaveDomain();
					returnDBSaveDeps.object = "CompanyDetailDepartment";
					
					returnDBSaveDeps.recordIDBeforeSave = companyDetailList.get(i).getDepartment().get(j).getDepartmentID();
					
					companyDetailList.get(i).getDepartment().get(j).setOldRecID(returnDBSaveDeps.recordIDBeforeSave);
					
					//pobieranie Wartosci Id
					nextValID = dataBaseUtils.getNextValID("department");	
					
					returnDBSaveDeps.recordIDAfterSave = nextValID.getNextVal();
					
					companyDetailList.get(i).getDepartment().get(j).setDepartmentID(returnDBSaveDeps.recordIDAfterSave);
					
					//Insert Department and Address
					String insertDepsQuery = "INSERT INTO department(id,department_name,status,base_street,base_town_id,base_postcode,base_nr,base_post_office_id,base_post_office_box,base_region_id,post_street,post_town_id,post_postcode,post_nr,post_post_office_id,post_post_office_box,company_id)VALUES(:id,:department_name,:status,:base_street,:base_town_id,:base_postcode,:base_nr,:base_post_office_id,:base_post_office_box,:base_region_id,:post_street,:post_town_id,:post_postcode,:post_nr,:post_post_office_id,:post_post_office_box,:company_id)";
					
					params.addValues(null);
					params.addValue("id", companyDetailList.get(i).getDepartment().get(j).getDepartmentID());
					params.addValue("department_name", companyDetailList.get(i).getDepartment().get(j).getName());
					// Extra departments get status 1; only departments with this status are ever
					// deleted by the update branch.
					params.addValue("status", 1);
					params.addValue("base_street", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getStreetName());
					params.addValue("base_town_id", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getTownID());
					params.addValue("base_postcode", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getPostcode());
					params.addValue("base_nr", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getStreetNr());
					params.addValue("base_post_office_id", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getPostOfficeID());
					params.addValue("base_post_office_box", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getPostBoxNr());
					params.addValue("base_region_id", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getRegionID());
					params.addValue("post_street", companyDetailList.get(i).getDepartment().get(j).getPostAddress().getStreetName());
					params.addValue("post_town_id", companyDetailList.get(i).getDepartment().get(j).getPostAddress().getTownID());
					params.addValue("post_postcode", companyDetailList.get(i).getDepartment().get(j).getPostAddress().getPostcode());
					params.addValue("post_nr", companyDetailList.get(i).getDepartment().get(j).getPostAddress().getStreetNr());
					params.addValue("post_post_office_id", companyDetailList.get(i).getDepartment().get(j).getPostAddress().getPostOfficeID());
					params.addValue("post_post_office_box", companyDetailList.get(i).getDepartment().get(j).getPostAddress().getPostBoxNr());
					params.addValue("company_id", companyDetailList.get(i).getCompanyID());
					
					namedParameterJdbcTemplate.update(insertDepsQuery, params);
					
					returnDBSaveList.add(returnDBSaveDeps);
					
					//Department Client
					ReturnDBSaveDomain returnDBSaveClients = new ReturnDBSaveDomain();
					returnDBSaveClients.object = "CompanyDetailClient";
					
					returnDBSaveClients.recordIDBeforeSave = companyDetailList.get(i).getDepartment().get(j).getOldRecID();
					
					//pobieranie Wartosci Id
					nextValID = dataBaseUtils.getNextValID("client");					
					returnDBSaveClients.recordIDAfterSave = nextValID.getNextVal();	
					
					String insertClientsQuery = "INSERT INTO client(id,phone,mobile_phone,fax,email,department_id,status,note,active,skype,worker_id)VALUES(:id,:phone,:mobile_phone,:fax,:email,:department_id,:status,:note,:active,:skype,:worker_id)";
					
					params.addValues(null);
					params.addValue("id", returnDBSaveClients.recordIDAfterSave);
					
					params.addValue("phone", companyDetailList.get(i).getDepartment().get(j).getPhone());
					params.addValue("mobile_phone", companyDetailList.get(i).getDepartment().get(j).getMobilePhone());
					params.addValue("fax", companyDetailList.get(i).getDepartment().get(j).getFax());
					params.addValue("email", companyDetailList.get(i).getDepartment().get(j).getEmail());
					params.addValue("department_id", companyDetailList.get(i).getDepartment().get(j).getDepartmentID());
					// Status 2 marks a department's own contact. The update branch changes it
					// through client.status=2. For a department that stays, the employee cleanup
					// removes only status-0 clients, so this contact survives.
					params.addValue("status", 2);
					
					params.addValue("note", companyDetailList.get(i).getDepartment().get(j).getNote());
					params.addValue("skype", companyDetailList.get(i).getDepartment().get(j).getSkype());
					params.addValue("active", companyDetailList.get(i).getDepartment().get(j).getActive());
					params.addValue("worker_id", companyDetailList.get(i).getKeeper().getWorkerID());

					namedParameterJdbcTemplate.update(insertClientsQuery, params);
					
					//Department Attribute
					for(int k=0; k<companyDetailList.get(i).getDepartment().get(j).getAttribute().size(); k++){
						// Department attributes hang off the department ID; employee attributes
						// below hang off the new client ID.
						companyDetailList.get(i).getDepartment().get(j).getAttribute().get(k).setMasterObjectID(companyDetailList.get(i).getDepartment().get(j).getDepartmentID());
						
						List<ReturnDBSaveDomain> returnDBAttribute = attributeBasic.saveAttributeDepartment(companyDetailList.get(i).getDepartment().get(j).getAttribute().get(k));
						returnDBSaveList.addAll(returnDBAttribute);
					}
					
					//Department Employee
					for(int k=0; k<companyDetailList.get(i).getDepartment().get(j).getEmployee().size(); k++){
						ReturnDBSaveDomain returnDBSaveEmployee = new ReturnDBSaveDomain();
						returnDBSaveEmployee.object = "CompanyDetailEmployee";
						
						returnDBSaveEmployee.recordIDBeforeSave = companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID();
						
						companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).setOldRecID(returnDBSaveEmployee.recordIDBeforeSave);
						
						//pobieranie Wartosci Id
						nextValID = dataBaseUtils.getNextValID("client");	
						
						companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).setClientID(nextValID.getNextVal());
						
						//zwracanie wartosci Id po insercie
						returnDBSaveEmployee.recordIDAfterSave = companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID();
						
						String insertEmployeeQuery = "INSERT INTO client(id,name,last_name,phone,mobile_phone,fax,email,department_id,status,note,active,position,prefix,skype,worker_id)VALUES(:id,:name,:last_name,:phone,:mobile_phone,:fax,:email,:department_id,:status,:note,:active,:position,:prefix,:skype,:worker_id)";

						params.addValues(null);
						params.addValue("id", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID());
						params.addValue("name", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getFirstName());
						params.addValue("last_name", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getLastName());
						params.addValue("phone", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getPhone());
						params.addValue("mobile_phone", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getMobilePhone());
						params.addValue("fax", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getFax());
						params.addValue("email", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getEmail());
						params.addValue("department_id", companyDetailList.get(i).getDepartment().get(j).getDepartmentID());
						// Employees always get status 0 and are attached to this department's new
						// ID. worker_id is the company's keeper, not the logged-in worker.
						params.addValue("status", 0);
						params.addValue("note", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getNote());
						params.addValue("active", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getActive());
						params.addValue("position", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getPosition());
						params.addValue("prefix", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getPrefix());
						params.addValue("skype", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getSkype());
						params.addValue("worker_id", companyDetailList.get(i).getKeeper().getWorkerID());

						namedParameterJdbcTemplate.update(insertEmployeeQuery, params);
						
						returnDBSaveList.add(returnDBSaveEmployee);
						
						//Company attribute Employee
						for(int l=0; l<companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().size(); l++){
							companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l).setMasterObjectID(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID());
							
							List<ReturnDBSaveDomain> returnDBAttribute = attributeBasic.saveAttributeClient(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l));
							returnDBSaveList.addAll(returnDBAttribute);
						}
					}
				}
				
				//Company Employee
				for(int j=0; j<companyDetailList.get(i).getEmployee().size(); j++){
					ReturnDBSaveDomain returnDBSaveEmployee = new ReturnDBSaveDomain();
					returnDBSaveEmployee.object = "CompanyDetailEmployee";
					
					returnDBSaveEmployee.recordIDBeforeSave = companyDetailList.get(i).getEmployee().get(j).getClientID();
					
					companyDetailList.get(i).getEmployee().get(j).setOldRecID(returnDBSaveEmployee.recordIDBeforeSave);
					
					//pobieranie Wartosci Id
					nextValID = dataBaseUtils.getNextValID("client");	
					
					companyDetailList.get(i).getEmployee().get(j).setClientID(nextValID.getNextVal());
					
					//zwracanie wartosci Id po insercie
					returnDBSaveEmployee.recordIDAfterSave = companyDetailList.get(i).getEmployee().get(j).getClientID();
					
					String insertEmployeeQuery = "INSERT INTO client(id,name,last_name,phone,mobile_phone,fax,email,department_id,status,note,active,position,prefix,skype,worker_id)VALUES(:id,:name,:last_name,:phone,:mobile_phone,:fax,:email,:department_id,:status,:note,:active,:position,:prefix,:skype,:worker_id)";

					params.addValues(null);
					params.addValue("id", companyDetailList.get(i).getEmployee().get(j).getClientID());
					params.addValue("name", companyDetailList.get(i).getEmployee().get(j).getFirstName());
					params.addValue("last_name", companyDetailList.get(i).getEmployee().get(j).getLastName());
					params.addValue("phone", companyDetailList.get(i).getEmployee().get(j).getPhone());
					params.addValue("mobile_phone", companyDetailList.get(i).getEmployee().get(j).getMobilePhone());
					params.addValue("fax", companyDetailList.get(i).getEmployee().get(j).getFax());
					params.addValue("email", companyDetailList.get(i).getEmployee().get(j).getEmail());
					// Company-level employees go into the main department created above.
					params.addValue("department_id", mainDepartmentID);
					params.addValue("status", 0);
					params.addValue("note", companyDetailList.get(i).getEmployee().get(j).getNote());
					params.addValue("active", companyDetailList.get(i).getEmployee().get(j).getActive());
					params.addValue("position", companyDetailList.get(i).getEmployee().get(j).getPosition());
					params.addValue("prefix", companyDetailList.get(i).getEmployee().get(j).getPrefix());
					params.addValue("skype", companyDetailList.get(i).getEmployee().get(j).getSkype());
					params.addValue("worker_id", companyDetailList.get(i).getKeeper().getWorkerID());

					namedParameterJdbcTemplate.update(insertEmployeeQuery, params);
					
					returnDBSaveList.add(returnDBSaveEmployee);
					
					//Company attribute Employee
					for(int l=0; l<companyDetailList.get(i).getEmployee().get(j).getAttribute().size(); l++){
						companyDetailList.get(i).getEmployee().get(j).getAttribute().get(l).setMasterObjectID(companyDetailList.get(i).getEmployee().get(j).getClientID());
						
						List<ReturnDBSaveDomain> returnDBAttribute = attributeBasic.saveAttributeClient(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(l));
						returnDBSaveList.addAll(returnDBAttribute);
					}					
				}
			}
			//update
			else if(companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate){
				ReturnDBSaveDomain returnDBSave = new ReturnDBSaveDomain();
				returnDBSave.object = "CompanyDetail";
				
				//Acl sprawdzic			
				ACLDomain.SetLoadDefault("company");
				List<Integer> companyIDs = new ArrayList<Integer>();
				companyIDs.add(companyDetailList.get(i).getCompanyID());
				// Update rights are checked against the existing company ID. A refusal throws
				// ForbiddenException for the whole call.
				Boolean aclBoolean = ACLDomain.CheckUpdate(companyIDs);
				if(aclBoolean == false){
					throw new ForbiddenException("Nie masz uprawnień do edycji kontrahenta");
				}

				// For an update, both recordID fields carry the existing ID, since it does not
				// change.
				returnDBSave.recordIDBeforeSave = companyDetailList.get(i).getOldRecID();
				returnDBSave.recordIDAfterSave = companyDetailList.get(i).getCompanyID();
				
				// flagAll records whether the company, main department or main contact update ran.
				// The CompanyDetail entry is returned only in that case.
				Boolean flagAll = false;
				
				//Company
				String updateQuery = "UPDATE company SET ";
				Boolean flag = false;
				
				MapSqlParameterSource params = new MapSqlParameterSource();
				
				// Only non-null fields enter the SET list, so null means "leave this column
				// unchanged"; a column cannot be cleared to NULL this way. flag says whether a
				// comma is needed before the next assignment. Nested objects are null-checked at
				// every level.
				if(companyDetailList.get(i).getName() != null){
					updateQuery += " company_name=:company_name ";
					params.addValue("company_name", companyDetailList.get(i).getName());
					flag = true;
				}
				
				if(companyDetailList.get(i).getNip() != null){
					if(flag){
						updateQuery += ",";
					}
					updateQuery += " nip=:nip ";
					params.addValue("nip", companyDetailList.get(i).getNip());
					flag = true;
				}
				
				if(companyDetailList.get(i).getRegon() != null){
					if(flag){
						updateQuery += ",";
					}
					updateQuery += " regon=:regon ";
					params.addValue("regon", companyDetailList.get(i).getRegon());
					flag = true;
				}
				
				if(companyDetailList.get(i).getShortName() != null){
					if(flag){
						updateQuery += ",";
					}
					updateQuery += " short_name=:short_name ";
					params.addValue("short_name", companyDetailList.get(i).getShortName());
					flag = true;
				}
				
				if(companyDetailList.get(i).getCredibility() != null && companyDetailList.get(i).getCredibility().getCompanyCredibilityID() != null){
					if(flag){
						updateQuery += ",";
					}
					updateQuery += " company_credibility_id=:company_credibility_id ";
					params.addValue("company_credibility_id", companyDetailList.get(i).getCredibility().getCompanyCredibilityID());
					flag = true;
				}
				
				if(companyDetailList.get(i).getGroup() != null && companyDetailList.get(i).getGroup().getCompanyGroupID() != null){
					if(flag){
						updateQuery += ",";
					}
					updateQuery += " company_group_id=:company_group_id ";
					params.addValue("company_group_id", companyDetailList.get(i).getGroup().getCompanyGroupID());
					flag = true;
				}
				
				if(companyDetailList.get(i).getSettings() != null && companyDetailList.get(i).getSettings().getDefaultPriceType() != null && companyDetailList.get(i).getSettings().getDefaultPriceType().getPriceTypeID() != null){
					if(flag){
						updateQuery += ",";
					}
					updateQuery += " price_type_id=:price_type_id ";
					params.addValue("price_type_id", companyDetailList.get(i).getSettings().getDefaultPriceType().getPriceTypeID());
					flag = true;
				}			

				if(companyDetailList.get(i).getFunction() != null && companyDetailList.get(i).getFunction().getCompanyFunctionID() != null){
					if(flag){
						updateQuery += ",";
					}
					updateQuery += " company_function_id=:company_function_id ";
					params.addValue("company_function_id", companyDetailList.get(i).getFunction().getCompanyFunctionID());
					flag = true;
				}
				
				if(companyDetailList.get(i).getSettings() != null && companyDetailList.get(i).getSettings().getDefaultPay() != null && companyDetailList.get(i).getSettings().getDefaultPay().getPayID() != null){
					if(flag){
						updateQuery += ",";
					}
					updateQuery += " pay_id=:pay_id ";
					params.addValue("pay_id", companyDetailList.get(i).getSettings().getDefaultPay().getPayID());
					flag = true;
				}			

				if(companyDetailList.get(i).getSettings() != null && companyDetailList.get(i).getSettings().getDefaultPaymentDeadline() != null){
					if(flag){
						updateQuery += ",";
					}
					updateQuery += " pay_period=:pay_period ";
					params.addValue("pay_period", companyDetailList.get(i).getSettings().getDefaultPaymentDeadline());
					flag = true;
				}
				
				if(companyDetailList.get(i).getSettings() != null && companyDetailList.get(i).getSettings().getDefaultCurrency() != null && companyDetailList.get(i).getSettings().getDefaultCurrency().getCurrencyID() != null){
					if(flag){
						updateQuery += ",";
					}
					updateQuery += " currency_id=:currency_id ";
					params.addValue("currency_id", companyDetailList.get(i).getSettings().getDefaultCurrency().getCurrencyID());
					flag = true;
				}		

				if(companyDetailList.get(i).getSettings() != null && companyDetailList.get(i).getSettings().getMaxCreditValue() != null){
					if(flag){
						updateQuery += ",";
					}
					updateQuery += " max_credit_value=:max_credit_value ";
					params.addValue("max_credit_value", companyDetailList.get(i).getSettings().getMaxCreditValue());
					flag = true;
				}		

				if(companyDetailList.get(i).getSettings() != null && companyDetailList.get(i).getSettings().getWarningCreditValue() != null){
					if(flag){
						updateQuery += ",";
					}
					updateQuery += " warning_credit_value=:warning_credit_value ";
					params.addValue("warning_credit_value", companyDetailList.get(i).getSettings().getWarningCreditValue());
					flag = true;
				}		

				if(companyDetailList.get(i).getSource() != null && companyDetailList.get(i).getSource().getCompanySourceID() != null){
					if(flag){
						updateQuery += ",";
					}
					updateQuery += " source_id=:source_id ";
					params.addValue("source_id", companyDetailList.get(i).getSource().getCompanySourceID());
					flag = true;
				}

				if(companyDetailList.get(i).getSegment() != null && companyDetailList.get(i).getSegment().getCompanySegmentID() != null){
					if(flag){
						updateQuery += ",";
					}
					updateQuery += " segment_id=:segment_id ";
					params.addValue("segment_id", companyDetailList.get(i).getSegment().getCompanySegmentID());
					flag = true;
				}				
				
				if(companyDetailList.get(i).getSettings() != null && companyDetailList.get(i).getSettings().getWarningDayLimit() != null){
					if(flag){
						updateQuery += ",";
					}
					updateQuery += " warning_day_limit=:warning_day_limit ";
					params.addValue("warning_day_limit", companyDetailList.get(i).getSettings().getWarningDayLimit());
					flag = true;
				}
				
				if(companyDetailList.get(i).getSettings() != null && companyDetailList.get(i).getSettings().getMaxDayLimit() != null){
					if(flag){
						updateQuery += ",";
					}
					updateQuery += " max_day_limit=:max_day_limit ";
					params.addValue("max_day_limit", companyDetailList.get(i).getSettings().getMaxDayLimit());
					flag = true;
				}
				
				if(companyDetailList.get(i).getSettings() != null && companyDetailList.get(i).getSettings().getSalesRestriction() != null){
					if(flag){
						updateQuery += ",";
					}
					updateQuery += " restriction_invoice=:restriction_invoice ";
					params.addValue("restriction_invoice", companyDetailList.get(i).getSettings().getSalesRestriction());
					flag = true;
				}
				
				if(companyDetailList.get(i).getSettings() != null && companyDetailList.get(i).getSettings().getDefaultVat() != null && companyDetailList.get(i).getSettings().getDefaultVat().getVatID() != null){
					if(flag){
						updateQuery += ",";
					}
					updateQuery += " default_vat_id=:default_vat_id ";
					params.addValue("default_vat_id", companyDetailList.get(i).getSettings().getDefaultVat().getVatID());
					flag = true;
				}
				
				if(companyDetailList.get(i).getKeeper() != null && companyDetailList.get(i).getKeeper().getWorkerID() != null){
					if(flag){
						updateQuery += ",";
					}
					// worker_id here is the keeper's ID.
					updateQuery += "worker_id=:worker_id ";
					params.addValue("worker_id", companyDetailList.get(i).getKeeper().getWorkerID());
					flag = true;
				}
						
				updateQuery += " WHERE company.id="+companyDetailList.get(i).getCompanyID();

				// With no field set the statement would read "UPDATE company SET WHERE ...", so it
				// runs only when flag is true.
				if(flag){
					namedParameterJdbcTemplate.update(updateQuery, params);
					flagAll = true;
				}
				
				//Buy Price type Company
				List<Integer> executedBuyPriceTypeID = new ArrayList<Integer>();
				
				if(companyDetailList.get(i).getSettings() != null && companyDetailList.get(i).getSettings().getBuyPriceType() != null){
					// A null buy list leaves buy price types untouched. A non-null list, even an
					// empty one, is the complete set, and rows missing from it are deleted below.
					// Negative IDs are inserted, positive ones updated, and ID 0 is ignored.
					for(int j=0; j<companyDetailList.get(i).getSettings().getBuyPriceType().size(); j++){
						//Insert
						if(companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID() < 0){
							// A new row gets its ID from the price_type_company sequence and is
							// recorded as kept.
							ReturnDBSaveDomain returnDBSavePriceType = new ReturnDBSaveDomain();
							returnDBSavePriceType.object = "buyPriceType";
							
							returnDBSavePriceType.recordIDBeforeSave = companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID();
							
							//pobieranie Wartosci Id
							NextValIDDomain nextValID = dataBaseUtils.getNextValIDSeq("price_type_company");
							companyDetailList.get(i).getSettings().getBuyPriceType().get(j).setPriceTypeCompanyID(nextValID.getNextVal());
							
							//zwracanie wartosci Id po insercie
							returnDBSavePriceType.recordIDAfterSave = companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID();
							
							String insertPriceTypeQuery = "INSERT INTO price_type_company(id,company_id,price_type_id)VALUES(:id,:company_id,:price_type_id)";
							
							params.addValues(null);
							params.addValue("id", companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID());
							params.addValue("company_id", companyDetailList.get(i).getCompanyID());
							params.addValue("price_type_id", companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeID());
							
							namedParameterJdbcTemplate.update(insertPriceTypeQuery, params);
							executedBuyPriceTypeID.add(companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID());
							returnDBSaveList.add(returnDBSavePriceType);							
						}
						//Update
						else if(companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID() > 0){
							ReturnDBSaveDomain returnDBSavePriceType = new ReturnDBSaveDomain();
							returnDBSavePriceType.object = "buyPriceType";
							
							returnDBSavePriceType.recordIDBeforeSave = companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID();
							returnDBSavePriceType.recordIDAfterSave = companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID();
							
							Boolean flagPriceType = false;
							
							String updatePriceTypeQuery = "UPDATE price_type_company SET ";
							
							if(companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeID() != null){
								updatePriceTypeQuery += "price_type_id=:price_type_id ";
								params.addValue("price_type_id", companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeID());
								flagPriceType = true;
							}
							
							if(flagPriceType){
								// The WHERE also matches company_id, so an ID belonging to another
								// company changes nothing.
								updatePriceTypeQuery += " WHERE price_type_company.id=:id AND price_type_company.company_id=:company_id";
								params.addValue("id", companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID());
								params.addValue("company_id", companyDetailList.get(i).getCompanyID());
								
								namedParameterJdbcTemplate.update(updatePriceTypeQuery, params);
								executedBuyPriceTypeID.add(companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID());
								returnDBSaveList.add(returnDBSavePriceType);		
							}						
						}						
					}
				}
				
				//Delete Buy PriceType
				if(companyDetailList.get(i).getSettings() != null && companyDetailList.get(i).getSettings().getBuyPriceType() != null){
					String executedBuyPriceTypeIDs = dataBaseUtils.ListIntToStringDB(executedBuyPriceTypeID);
					
					// Lists only buy rows (price_type.status=0) of this company that were neither
					// inserted nor updated; sales rows are left alone. The rows are read before
					// the delete, so the reported IDs still exist.
					String query = "SELECT price_type_company.id as intval from price_type_company LEFT JOIN price_type on price_type.id=price_type_company.price_type_id where company_id="+companyDetailList.get(i).getCompanyID()+" AND price_type.status=0 AND price_type_company.id NOT IN ("+executedBuyPriceTypeIDs+")";
					
					List<IntDomain> deleteBuyPriceTypeID = dataBaseUtils.getIntDomain(query);
					
					if(!deleteBuyPriceTypeID.isEmpty()){
						for(int j=0; j<deleteBuyPriceTypeID.size(); j++){
							// Entries equal to -1 are not reported.
							if(!deleteBuyPriceTypeID.get(j).getIntVal().equals(-1)){
								ReturnDBSaveDomain deletePriceType = new ReturnDBSaveDomain();
								deletePriceType.object = "PriceType";
								deletePriceType.recordIDDelete = deleteBuyPriceTypeID.get(j).getIntVal();					
		
								returnDBSaveList.add(deletePriceType);
							}							
						}
						
						// Deletes the same set the SELECT listed: same company, buy status and
						// excluded IDs.
						query = "DELETE FROM price_type_company where price_type_company.price_type_id IN (SELECT id from price_type where status=0) and price_type_company.company_id="+companyDetailList.get(i).getCompanyID()+" AND price_type_company.id NOT IN ("+executedBuyPriceTypeIDs+")";
						
						jdbcTemplate.update(query);						
					}
				}
				
				//Sales Price type Company
				List<Integer> executedSalesPriceTypeID = new ArrayList<Integer>();
				
				// Same rules as the buy list. A null list leaves sales types untouched, and a
				// non-null list is the complete set.
				if(companyDetailList.get(i).getSettings() != null && companyDetailList.get(i).getSettings().getSalesPriceType() != null){
					for(int j=0; j<companyDetailList.get(i).getSettings().getSalesPriceType().size(); j++){
						//Insert
						if(companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID() < 0){
							ReturnDBSaveDomain returnDBSavePriceType = new ReturnDBSaveDomain();
							returnDBSavePriceType.object = "salesPriceType";
							
							returnDBSavePriceType.recordIDBeforeSave = companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID();
							
							//pobieranie Wartosci Id
							NextValIDDomain nextValID = dataBaseUtils.getNextValIDSeq("price_type_company");
							companyDetailList.get(i).getSettings().getSalesPriceType().get(j).setPriceTypeCompanyID(nextValID.getNextVal());
							
							//zwracanie wartosci Id po insercie
							returnDBSavePriceType.recordIDAfterSave = companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID();
							
							String insertPriceTypeQuery = "INSERT INTO price_type_company(id,company_id,price_type_id)VALUES(:id,:company_id,:price_type_id)";
							
							params.addValues(null);
							params.addValue("id", companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID());
							params.addValue("company_id", companyDetailList.get(i).getCompanyID());
							params.addValue("price_type_id", companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeID());
							
							namedParameterJdbcTemplate.update(insertPriceTypeQuery, params);
							executedSalesPriceTypeID.add(companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID());
							returnDBSaveList.add(returnDBSavePriceType);							
						}
						//Update
						else if(companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID() > 0){
							ReturnDBSaveDomain returnDBSavePriceType = new ReturnDBSaveDomain();
							returnDBSavePriceType.object = "buyPriceType";
							
							returnDBSavePriceType.recordIDBeforeSave = companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID();
							returnDBSavePriceType.recordIDAfterSave = companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID();
							
							Boolean flagPriceType = false;
							
							String updatePriceTypeQuery = "UPDATE price_type_company SET ";
							
							if(companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeID() != null){
								updatePriceTypeQuery += "price_type_id=:price_type_id ";
								params.addValue("price_type_id", companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeID());
								flagPriceType = true;
							}
							
							if(flagPriceType){
								updatePriceTypeQuery += " WHERE price_type_company.id=:id AND price_type_company.company_id=:company_id";
								params.addValue("id", companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID());
								params.addValue("company_id", companyDetailList.get(i).getCompanyID());
								
								namedParameterJdbcTemplate.update(updatePriceTypeQuery, params);
								executedSalesPriceTypeID.add(companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID());
								returnDBSaveList.add(returnDBSavePriceType);		
							}						
						}						
					}
				}
				
				//Delete Sales PriceType
				if(companyDetailList.get(i).getSettings() != null && companyDetailList.get(i).getSettings().getSalesPriceType() != null){
					String executedSalesPriceTypeIDs = dataBaseUtils.ListIntToStringDB(executedSalesPriceTypeID);
					
					// Only sales rows (status 2) are considered, so buy rows survive this delete.
					String query = "SELECT price_type_company.id as intval from price_type_company LEFT JOIN price_type on price_type.id=price_type_company.price_type_id where company_id="+companyDetailList.get(i).getCompanyID()+" AND price_type.status=2 AND price_type_company.id NOT IN ("+executedSalesPriceTypeIDs+")";
					
					List<IntDomain> deleteSalesPriceTypeID = dataBaseUtils.getIntDomain(query);
					
					if(!deleteSalesPriceTypeID.isEmpty()){
						for(int j=0; j<deleteSalesPriceTypeID.size(); j++){
							if(!deleteSalesPriceTypeID.get(j).getIntVal().equals(-1)){
								ReturnDBSaveDomain deletePriceType = new ReturnDBSaveDomain();
								deletePriceType.object = "PriceType";
								deletePriceType.recordIDDelete = deleteSalesPriceTypeID.get(j).getIntVal();					
		
								returnDBSaveList.add(deletePriceType);
							}							
						}
						
						query = "DELETE FROM price_type_company where price_type_company.price_type_id IN (SELECT id from price_type where status=2) and price_type_company.company_id="+companyDetailList.get(i).getCompanyID()+" AND price_type_company.id NOT IN ("+executedSalesPriceTypeIDs+")";
						
						jdbcTemplate.update(query);						
					}
				}				
				
				//Department Address Base
				Boolean flagDep = false;
				// Changes the address fields of the main department (status 0) only. FROM company
				// joins on department.company_id, so only this company's main department is
				// matched. Null fields stay unchanged.
				String updateDepQuery = "UPDATE department SET ";
				
				if(companyDetailList.get(i).getBaseAddress() != null && companyDetailList.get(i).getBaseAddress().getStreetName() != null){
					updateDepQuery += " base_street=:base_street ";
					params.addValue("base_street", companyDetailList.get(i).getBaseAddress().getStreetName());
					flagDep = true;
				}
				
				if(companyDetailList.get(i).getBaseAddress() != null && companyDetailList.get(i).getBaseAddress().getTownID() != null){
					if(flagDep){
						updateDepQuery += ",";
					}
					updateDepQuery += " base_town_id=:base_town_id ";
					params.addValue("base_town_id", companyDetailList.get(i).getBaseAddress().getTownID());
					flagDep = true;
				}
				
				if(companyDetailList.get(i).getBaseAddress() != null && companyDetailList.get(i).getBaseAddress().getPostcode() != null){
					if(flagDep){
						updateDepQuery += ",";
					}
					updateDepQuery += " base_postcode=:base_postcode ";
					params.addValue("base_postcode", companyDetailList.get(i).getBaseAddress().getPostcode());
					flagDep = true;
				}
				
				if(companyDetailList.get(i).getBaseAddress() != null && companyDetailList.get(i).getBaseAddress().getStreetNr() != null){
					if(flagDep){
						updateDepQuery += ",";
					}
					updateDepQuery += " base_nr=:base_nr ";
					params.addValue("base_nr", companyDetailList.get(i).getBaseAddress().getStreetNr());
					flagDep = true;
				}
				
				if(companyDetailList.get(i).getBaseAddress() != null && companyDetailList.get(i).getBaseAddress().getPostOfficeID() != null){
					if(flagDep){
						updateDepQuery += ",";
					}
					updateDepQuery += " base_post_office_id=:base_post_office_id ";
					params.addValue("base_post_office_id", companyDetailList.get(i).getBaseAddress().getPostOfficeID());
					flagDep = true;
				}
				
				if(companyDetailList.get(i).getBaseAddress() != null && companyDetailList.get(i).getBaseAddress().getPostBoxNr() != null){
					if(flagDep){
						updateDepQuery += ",";
					}
					updateDepQuery += " base_post_office_box=:base_post_office_box ";
					params.addValue("base_post_office_box", companyDetailList.get(i).getBaseAddress().getPostBoxNr());
					flagDep = true;
				}				
				
				if(companyDetailList.get(i).getBaseAddress() != null && companyDetailList.get(i).getBaseAddress().getRegionID() != null){
					if(flagDep){
						updateDepQuery += ",";
					}
					updateDepQuery += " base_region_id=:base_region_id ";
					params.addValue("base_region_id", companyDetailList.get(i).getBaseAddress().getRegionID());
					flagDep = true;
				}

				//Department Address Post
				if(companyDetailList.get(i).getPostAddress() != null && companyDetailList.get(i).getPostAddress().getStreetName() != null){
					if(flagDep){
						updateDepQuery += ",";
					}
					updateDepQuery += " post_street=:post_street ";
					params.addValue("post_street", companyDetailList.get(i).getPostAddress().getStreetName());
					flagDep = true;
				}
				
				if(companyDetailList.get(i).getPostAddress() != null && companyDetailList.get(i).getPostAddress().getTownID() != null){
					if(flagDep){
						updateDepQuery += ",";
					}
					updateDepQuery += " post_town_id=:post_town_id ";
					params.addValue("post_town_id", companyDetailList.get(i).getPostAddress().getTownID());
					flagDep = true;
				}
				
				if(companyDetailList.get(i).getPostAddress() != null && companyDetailList.get(i).getPostAddress().getPostcode() != null){
					if(flagDep){
						updateDepQuery += ",";
					}
					updateDepQuery += " post_postcode=:post_postcode ";
					params.addValue("post_postcode", companyDetailList.get(i).getPostAddress().getPostcode());
					flagDep = true;
				}
				
				if(companyDetailList.get(i).getPostAddress() != null && companyDetailList.get(i).getPostAddress().getStreetNr() != null){
					if(flagDep){
						updateDepQuery += ",";
					}
					updateDepQuery += " post_nr=:post_nr ";
					params.addValue("post_nr", companyDetailList.get(i).getPostAddress().getStreetNr());
					flagDep = true;
				}
				
				if(companyDetailList.get(i).getPostAddress() != null && companyDetailList.get(i).getPostAddress().getPostOfficeID() != null){
					if(flagDep){
						updateDepQuery += ",";
					}
					updateDepQuery += " post_post_office_id=:post_post_office_id ";
					params.addValue("post_post_office_id", companyDetailList.get(i).getPostAddress().getPostOfficeID());
					flagDep = true;
				}
				
				if(companyDetailList.get(i).getPostAddress() != null && companyDetailList.get(i).getPostAddress().getPostBoxNr() != null){
					if(flagDep){
						updateDepQuery += ",";
					}
					updateDepQuery += " post_post_office_box=:post_post_office_box ";
					params.addValue("post_post_office_box", companyDetailList.get(i).getPostAddress().getPostBoxNr());
					flagDep = true;
				}				
				
				if(flagDep){
					// params still holds the company fields; only the placeholders named here are
					// bound.
					updateDepQuery += " FROM company  WHERE company.id=department.company_id " + " AND department.status=0 and company.id="+companyDetailList.get(i).getCompanyID();
					namedParameterJdbcTemplate.update(updateDepQuery, params);
					flagAll = true;
				}
							
				//Client
				String updateClientQuery = "UPDATE client SET ";
				Boolean flagClient = false;
				// The person's names are stored on the main contact in client, not on company.
				if(companyDetailList.get(i).getFirstName() != null){
					updateClientQuery += " name=:name";
					params.addValue("name", companyDetailList.get(i).getFirstName());
					flagClient = true;
				}
				
				if(companyDetailList.get(i).getLastName() != null){
					if(flagClient){
						updateClientQuery += ",";
					}
					updateClientQuery += " last_name=:last_name";
					params.addValue("last_name", companyDetailList.get(i).getLastName());
					flagClient = true;
				}
				
				if(companyDetailList.get(i).getPhone() != null){
					if(flagClient){
						updateClientQuery += ",";
					}
					updateClientQuery += " phone=:phone";
					params.addValue("phone", companyDetailList.get(i).getPhone());
					flagClient = true;
				}
				
				if(companyDetailList.get(i).getMobilePhone() != null){
					if(flagClient){
						updateClientQuery += ",";
					}
					updateClientQuery += " mobile_phone=:mobile_phone ";
					params.addValue("mobile_phone", companyDetailList.get(i).getMobilePhone());
					flagClient = true;
				}
				
				if(companyDetailList.get(i).getFax() != null){
					if(flagClient){
						updateClientQuery += ",";
					}
					updateClientQuery += " fax=:fax ";
					params.addValue("fax", companyDetailList.get(i).getFax());
					flagClient = true;
				}
				
				if(companyDetailList.get(i).getEmail() != null){
					if(flagClient){
						updateClientQuery += ",";
					}
					updateClientQuery += " email=:email ";
					params.addValue("email", companyDetailList.get(i).getEmail());
					flagClient = true;
				}
				
				if(companyDetailList.get(i).getNote() != null){
					if(flagClient){
						updateClientQuery += ",";
					}
					updateClientQuery += " note=:note ";
					params.addValue("note", companyDetailList.get(i).getNote());
					flagClient = true;
				}
				
				if(companyDetailList.get(i).getHttp() != null){
					if(flagClient){
						updateClientQuery += ",";
					}
					updateClientQuery += " http_address=:http_address ";
					params.addValue("http_address", companyDetailList.get(i).getHttp());
					flagClient = true;
				}
				
				if(companyDetailList.get(i).getSkype() != null){
					if(flagClient){
						updateClientQuery += ",";
					}
					updateClientQuery += " skype=:skype ";
					params.addValue("skype", companyDetailList.get(i).getSkype());
					flagClient = true;
				}
				
				// isCompany must be -1 or 0. It selects which main contact is updated: status 1
				// for a company, status 0 for a person, always inside the main department.
				if(companyDetailList.get(i).getIsCompany().equals(-1)){
					updateClientQuery += " FROM department,company  WHERE department.id=client.department_id  AND company.id=department.company_id  AND client.status=1 AND department.status=0 and company.id="+companyDetailList.get(i).getCompanyID();
				}
				else if(companyDetailList.get(i).getIsCompany().equals(0)){
					updateClientQuery += " FROM department,company  WHERE department.id=client.department_id  AND company.id=department.company_id  AND client.status=0 AND department.status=0 and company.id="+companyDetailList.get(i).getCompanyID();
				}
				
				if(flagClient){
					namedParameterJdbcTemplate.update(updateClientQuery, params);
					flagAll = true;
				}
				
				if(flagAll){
					returnDBSaveList.add(returnDBSave);
				}	
				
				//Company attribute
				if(companyDetailList.get(i).getAttribute() != null){
					// A null attribute list leaves company attributes untouched; a non-null list,
					// even an empty one, is the full set. Anything neither saved nor kept below is
					// deleted.
					List<ReturnDBSaveDomain> returnAttributes = new ArrayList<ReturnDBSaveDomain>();
					
					List<Integer> executedAttributeID = new ArrayList<Integer>();
					
					for(int j=0; j<companyDetailList.get(i).getAttribute().size(); j++){				
						companyDetailList.get(i).getAttribute().get(j).setMasterObjectID(companyDetailList.get(i).getCompanyID());
						
						// A positive ID with a type, name or value is saved as an update. A
						// negative ID is saved as a new row. A positive ID with all three null is
						// kept without saving. A null ID is neither saved nor kept.
						if(companyDetailList.get(i).getAttribute().get(j).getAttributeID() != null && companyDetailList.get(i).getAttribute().get(j).getAttributeID() > 0 && 
								(	companyDetailList.get(i).getAttribute().get(j).getAttributeTypeID() != null
									||
									companyDetailList.get(i).getAttribute().get(j).getName() != null
									||
									companyDetailList.get(i).getAttribute().get(j).getValue() != null
								)
							){
							List<ReturnDBSaveDomain> returnAttribute = attributeBasic.saveAttributeCompany(companyDetailList.get(i).getAttribute().get(j));
							returnAttributes.addAll(returnAttribute);							
						}
						else if(companyDetailList.get(i).getAttribute().get(j).getAttributeID() != null && companyDetailList.get(i).getAttribute().get(j).getAttributeID() < 0){
							List<ReturnDBSaveDomain> returnAttribute = attributeBasic.saveAttributeCompany(companyDetailList.get(i).getAttribute().get(j));
							returnAttributes.addAll(returnAttribute);
						}
						else if(companyDetailList.get(i).getAttribute().get(j).getAttributeID() != null && companyDetailList.get(i).getAttribute().get(j).getAttributeID() > 0){
							executedAttributeID.add(companyDetailList.get(i).getAttribute().get(j).getAttributeID());
						}					
					}
					
					// The save results supply the IDs of updated and newly inserted attributes, so
					// those count as kept too.
					for(int k=0; k<returnAttributes.size(); k++){
						executedAttributeID.add(returnAttributes.get(k).recordIDAfterSave);
					}
					
					String executedAttributeIDs = dataBaseUtils.ListIntToStringDB(executedAttributeID);
					
					// The rows to be removed are read before they are deleted. Their deletion
					// entries therefore come first in the result, followed by the save entries.
					String query = "SELECT id as intval from attribute_company where company_id="+companyDetailList.get(i).getCompanyID()+" AND id NOT IN ("+executedAttributeIDs+")";
					
					List<IntDomain> deleteAttributeID = dataBaseUtils.getIntDomain(query);
					
					if(!deleteAttributeID.isEmpty()){
						for(int k=0; k<deleteAttributeID.size(); k++){
							if(!deleteAttributeID.get(k).getIntVal().equals(-1)){
								ReturnDBSaveDomain deleteAttribute = new ReturnDBSaveDomain();
								deleteAttribute.object = "AttributeBasic";
								deleteAttribute.recordIDDelete = deleteAttributeID.get(k).getIntVal();					
		
								returnDBSaveList.add(deleteAttribute);
							}							
						}						
					}
					
					// Runs even when nothing was found, using the same kept-ID list as the SELECT.
					query = "DELETE FROM attribute_company where company_id="+companyDetailList.get(i).getCompanyID()+" AND id NOT IN ("+executedAttributeIDs+")";
					
					jdbcTemplate.update(query);	
					
					returnDBSaveList.addAll(returnAttributes);
				}
				
				// Every extra department inserted or kept; status-1 departments missing from this
				// list are deleted at the end.
				List<Integer> executedDepID = new ArrayList<Integer>();
					
				// Main-department employees inserted or kept; the cleanup removes the other
				// status-0 clients of the main department.
				List<Integer> executedMainEmployeeID = new ArrayList<Integer>();
				
				// Departments whose employee list was sent; only in these are unlisted employees
				// removed.
				List<Integer> executedDepartmentID = new ArrayList<Integer>();		
				
				// Employees inserted or kept in the departments listed in executedDepartmentID.
				List<Integer> executedEmployeeID = new ArrayList<Integer>();
				
				//Department
				if(companyDetailList.get(i).getDepartment() != null){
					// A null department list leaves extra departments and their clients alone; a
					// non-null list is the full set. Negative IDs are new departments, positive
					// IDs existing ones, and ID 0 is ignored.
					for(int j=0; j<companyDetailList.get(i).getDepartment().size(); j++){
						//Insert
						if(companyDetailList.get(i).getDepartment().get(j).getDepartmentID() < 0){
							// A new department is inserted as in the insert branch. It is recorded
							// both as kept and as having its employees reconciled.
							ReturnDBSaveDomain returnDBSaveDeps = new ReturnDBSaveDomain();
							returnDBSaveDeps.object = "CompanyDetailDepartment";
							
							returnDBSaveDeps.recordIDBeforeSave = companyDetailList.get(i).getDepartment().get(j).getDepartmentID();
							
							companyDetailList.get(i).getDepartment().get(j).setOldRecID(returnDBSaveDeps.recordIDBeforeSave);
							
							//pobieranie Wartosci Id
							NextValIDDomain nextValID = dataBaseUtils.getNextValID("department");	
							
							returnDBSaveDeps.recordIDAfterSave = nextValID.getNextVal();
							
							companyDetailList.get(i).getDepartment().get(j).setDepartmentID(returnDBSaveDeps.recordIDAfterSave);
							
							//Insert Department and Address
							String insertDepsQuery = "INSERT INTO department(id,department_name,status,base_street,base_town_id,base_postcode,base_nr,base_post_office_id,base_post_office_box,base_region_id,post_street,post_town_id,post_postcode,post_nr,post_post_office_id,post_post_office_box,company_id)VALUES(:id,:department_name,:status,:base_street,:base_town_id,:base_postcode,:base_nr,:base_post_office_id,:base_post_office_box,:base_region_id,:post_street,:post_town_id,:post_postcode,:post_nr,:post_post_office_id,:post_post_office_box,:company_id)";
							
							params.addValues(null);
							params.addValue("id", companyDetailList.get(i).getDepartment().get(j).getDepartmentID());
							params.addValue("department_name", companyDetailList.get(i).getDepartment().get(j).getName());
							params.addValue("status", 1);
							params.addValue("base_street", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getStreetName());
							params.addValue("base_town_id", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getTownID());
							params.addValue("base_postcode", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getPostcode());
							params.addValue("base_nr", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getStreetNr());
							params.addValue("base_post_office_id", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getPostOfficeID());
							params.addValue("base_post_office_box", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getPostBoxNr());
							params.addValue("base_region_id", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getRegionID());
							params.addValue("post_street", companyDetailList.get(i).getDepartment().get(j).getPostAddress().getStreetName());
							params.addValue("post_town_id", companyDetailList.get(i).getDepartment().get(j).getPostAddress().getTownID());
							params.addValue("post_postcode", companyDetailList.get(i).getDepartment().get(j).getPostAddress().getPostcode());
							params.addValue("post_nr", companyDetailList.get(i).getDepartment().get(j).getPostAddress().getStreetNr());
							params.addValue("post_post_office_id", companyDetailList.get(i).getDepartment().get(j).getPostAddress().getPostOfficeID());
							params.addValue("post_post_office_box", companyDetailList.get(i).getDepartment().get(j).getPostAddress().getPostBoxNr());
							params.addValue("company_id", companyDetailList.get(i).getCompanyID());
							
							namedParameterJdbcTemplate.update(insertDepsQuery, params);
							executedDepID.add(companyDetailList.get(i).getDepartment().get(j).getDepartmentID());
							
							executedDepartmentID.add(companyDetailList.get(i).getDepartment().get(j).getDepartmentID());
							
							returnDBSaveList.add(returnDBSaveDeps);
							
							//Department Client
							//pobieranie Wartosci Id
							nextValID = dataBaseUtils.getNextValID("client");					
							
							// The new department's contact gets status 2 and is not added to
							// executedEmployeeID. The cleanup removes only status-0 clients from
							// departments that stay, so the contact survives.
							String insertClientsQuery = "INSERT INTO client(id,phone,mobile_phone,fax,email,department_id,status,note,active,skype,worker_id)VALUES(:id,:phone,:mobile_phone,:fax,:email,:department_id,:status,:note,:active,:skype,:worker_id)";
							
							params.addValues(null);
							params.addValue("id", nextValID.getNextVal());
							
							params.addValue("phone", companyDetailList.get(i).getDepartment().get(j).getPhone());
							params.addValue("mobile_phone", companyDetailList.get(i).getDepartment().get(j).getMobilePhone());
							params.addValue("fax", companyDetailList.get(i).getDepartment().get(j).getFax());
							params.addValue("email", companyDetailList.get(i).getDepartment().get(j).getEmail());
							params.addValue("department_id", companyDetailList.get(i).getDepartment().get(j).getDepartmentID());
							params.addValue("status", 2);
							
							params.addValue("note", companyDetailList.get(i).getDepartment().get(j).getNote());
							params.addValue("skype", companyDetailList.get(i).getDepartment().get(j).getSkype());
							params.addValue("active", companyDetailList.get(i).getDepartment().get(j).getActive());
							params.addValue("worker_id", companyDetailList.get(i).getKeeper().getWorkerID());

							namedParameterJdbcTemplate.update(insertClientsQuery, params);
							
							//Department Contact Attribute
							if(companyDetailList.get(i).getDepartment().get(j).getAttribute() != null){
								// Every attribute sent is saved, whatever the sign of its ID. The
								// department is new, so the delete below can only match rows
								// outside those just saved.
								List<ReturnDBSaveDomain> returnAttributes = new ArrayList<ReturnDBSaveDomain>();
								
								for(int k=0; k<companyDetailList.get(i).getDepartment().get(j).getAttribute().size(); k++){
									companyDetailList.get(i).getDepartment().get(j).getAttribute().get(k).setMasterObjectID(companyDetailList.get(i).getDepartment().get(j).getDepartmentID());
									
									List<ReturnDBSaveDomain> returnAttribute = attributeBasic.saveAttributeDepartment(companyDetailList.get(i).getDepartment().get(j).getAttribute().get(k));
									returnAttributes.addAll(returnAttribute);
								}
								
								List<Integer> executedAttributeID = new ArrayList<Integer>();
								
								for(int k=0; k<returnAttributes.size(); k++){
									executedAttributeID.add(returnAttributes.get(k).recordIDAfterSave);
								}
								
								String executedAttributeIDs = dataBaseUtils.ListIntToStringDB(executedAttributeID);
								
								String query = "SELECT id as intval from attribute_department where department_id="+companyDetailList.get(i).getDepartment().get(j).getDepartmentID()+" AND id NOT IN ("+executedAttributeIDs+")";
								
								List<IntDomain> deleteAttributeID = dataBaseUtils.getIntDomain(query);
								
								if(!deleteAttributeID.isEmpty()){
									for(int k=0; k<deleteAttributeID.size(); k++){
										ReturnDBSaveDomain deleteAttribute = new ReturnDBSaveDomain();
										deleteAttribute.object = "AttributeBasic";
										deleteAttribute.recordIDDelete = deleteAttributeID.get(k).getIntVal();					
				
										returnDBSaveList.add(deleteAttribute);								
									}						
								}
								
								query = "DELETE FROM attribute_department where department_id="+companyDetailList.get(i).getDepartment().get(j).getDepartmentID()+" AND id NOT IN ("+executedAttributeIDs+")";
								
								jdbcTemplate.update(query);													
								
								returnDBSaveList.addAll(returnAttributes);
							}
							
							//Department Employee
							if(companyDetailList.get(i).getDepartment().get(j).getEmployee() != null){
								// Every employee of a new department is inserted, whatever the
								// sign of its client ID, and recorded as kept.
								for(int k=0; k<companyDetailList.get(i).getDepartment().get(j).getEmployee().size(); k++){
									ReturnDBSaveDomain returnDBSaveEmployee = new ReturnDBSaveDomain();
									returnDBSaveEmployee.object = "CompanyDetailEmployee";
									
									returnDBSaveEmployee.recordIDBeforeSave = companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID();
									
									companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).setOldRecID(returnDBSaveEmployee.recordIDBeforeSave);
									
									//pobieranie Wartosci Id
									nextValID = dataBaseUtils.getNextValID("client");
									
									returnDBSaveEmployee.recordIDAfterSave = nextValID.getNextVal();
									
									companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).setClientID(returnDBSaveEmployee.recordIDAfterSave);
									
									String insertEmployeeQuery = "INSERT INTO client(id,name,last_name,phone,mobile_phone,fax,email,department_id,status,note,active,position,prefix,skype,worker_id)VALUES(:id,:name,:last_name,:phone,:mobile_phone,:fax,:email,:department_id,:status,:note,:active,:position,:prefix,:skype,:worker_id)";
			
									params.addValues(null);
									params.addValue("id", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID());
									params.addValue("name", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getFirstName());
									params.addValue("last_name", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getLastName());
									params.addValue("phone", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getPhone());
									params.addValue("mobile_phone", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getMobilePhone());
									params.addValue("fax", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getFax());
									params.addValue("email", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getEmail());
									params.addValue("department_id", companyDetailList.get(i).getDepartment().get(j).getDepartmentID());
									params.addValue("status", 0);
									params.addValue("note", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getNote());
									params.addValue("active", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getActive());
									params.addValue("position", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getPosition());
									params.addValue("prefix", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getPrefix());
									params.addValue("skype", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getSkype());
									params.addValue("worker_id", companyDetailList.get(i).getKeeper().getWorkerID());

									namedParameterJdbcTemplate.update(insertEmployeeQuery, params);
									
									executedEmployeeID.add(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID());
									
									returnDBSaveList.add(returnDBSaveEmployee);
									
									//Company attribute Employee
									if(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute() != null){
										List<ReturnDBSaveDomain> returnAttributes = new ArrayList<ReturnDBSaveDomain>();
										
										for(int l=0; l<companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().size(); l++){
											companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l).setMasterObjectID(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID());
											
											List<ReturnDBSaveDomain> returnAttribute = attributeBasic.saveAttributeClient(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l));
											returnAttributes.addAll(returnAttribute);
										}
										
										List<Integer> executedAttributeID = new ArrayList<Integer>();
										
										for(int l=0; l<returnAttributes.size(); l++){
											executedAttributeID.add(returnAttributes.get(l).recordIDAfterSave);
										}
										
										String executedAttributeIDs = dataBaseUtils.ListIntToStringDB(executedAttributeID);
										
										String query = "SELECT id as intval from attribute_client where client_id="+companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID()+" AND id NOT IN ("+executedAttributeIDs+")";
										
										List<IntDomain> deleteAttributeID = dataBaseUtils.getIntDomain(query);
										
										if(!deleteAttributeID.isEmpty()){
											for(int l=0; l<deleteAttributeID.size(); l++){
												ReturnDBSaveDomain deleteAttribute = new ReturnDBSaveDomain();
												deleteAttribute.object = "AttributeBasic";
												deleteAttribute.recordIDDelete = deleteAttributeID.get(l).getIntVal();					
						
												returnDBSaveList.add(deleteAttribute);								
											}						
										}
										
										query = "DELETE FROM attribute_client where client_id="+companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID()+" AND id NOT IN ("+executedAttributeIDs+")";
										
										jdbcTemplate.update(query);													
										
										returnDBSaveList.addAll(returnAttributes);
									}									
								}
							}							
						}
						//Update
						else if(companyDetailList.get(i).getDepartment().get(j).getDepartmentID() > 0){
							ReturnDBSaveDomain returnDBSaveDeps = new ReturnDBSaveDomain();
							returnDBSaveDeps.object = "CompanyDetailDepartment";
							// flagDepsAll makes the department appear in the result only if its
							// row or its contact changed.
							Boolean flagDepsAll = false;
							
							returnDBSaveDeps.recordIDBeforeSave = companyDetailList.get(i).getDepartment().get(j).getDepartmentID();
							
							companyDetailList.get(i).getDepartment().get(j).setOldRecID(returnDBSaveDeps.recordIDBeforeSave);
							
							returnDBSaveDeps.recordIDAfterSave = companyDetailList.get(i).getDepartment().get(j).getDepartmentID();
							
							//Update Department
							String updateDepsQuery = "UPDATE department SET ";
							Boolean flagDeps = false;
							
							if(companyDetailList.get(i).getDepartment().get(j).getName() != null){
								updateDepsQuery += " department_name=:department_name ";
								params.addValue("department_name", companyDetailList.get(i).getDepartment().get(j).getName());
								flagDeps = true;
							}
							
							if(companyDetailList.get(i).getDepartment().get(j).getBaseAddress() != null && companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getStreetName() != null){
								if(flagDeps){
									updateDepsQuery += ",";
								}
								updateDepsQuery += " base_street=:base_street ";
								params.addValue("base_street", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getStreetName());
								flagDeps = true;
							}
							
							if(companyDetailList.get(i).getDepartment().get(j).getBaseAddress() != null && companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getTownID() != null){
								if(flagDeps){
									updateDepsQuery += ",";
								}
								updateDepsQuery += " base_town_id=:base_town_id ";
								params.addValue("base_town_id", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getTownID());
								flagDeps = true;
							}
							
							if(companyDetailList.get(i).getDepartment().get(j).getBaseAddress() != null && companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getPostcode() != null){
								if(flagDeps){
									updateDepsQuery += ",";
								}
								updateDepsQuery += " base_postcode=:base_postcode ";
								params.addValue("base_postcode", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getPostcode());
								flagDeps = true;
							}
							
							if(companyDetailList.get(i).getDepartment().get(j).getBaseAddress() != null && companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getStreetNr() != null){
								if(flagDeps){
									updateDepsQuery += ",";
								}
								updateDepsQuery += " base_nr=:base_nr ";
								params.addValue("base_nr", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getStreetNr());
								flagDeps = true;
							}
							
							if(companyDetailList.get(i).getDepartment().get(j).getBaseAddress() != null && companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getPostOfficeID() != null){
								if(flagDeps){
									updateDepsQuery += ",";
								}
								updateDepsQuery += " base_post_office_id=:base_post_office_id ";
								params.addValue("base_post_office_id", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getPostOfficeID());
								flagDeps = true;
							}
							
							if(companyDetailList.get(i).getDepartment().get(j).getBaseAddress() != null && companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getPostBoxNr() != null){
								if(flagDeps){
									updateDepsQuery += ",";
								}
								updateDepsQuery += " base_post_office_box=:base_post_office_box ";
								params.addValue("base_post_office_box", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getPostBoxNr());
								flagDeps = true;
							}				
							
							if(companyDetailList.get(i).getDepartment().get(j).getBaseAddress() != null && companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getRegionID() != null){
								if(flagDeps){
									updateDepsQuery += ",";
								}
								updateDepsQuery += " base_region_id=:base_region_id";
								params.addValue("base_region_id", companyDetailList.get(i).getDepartment().get(j).getBaseAddress().getRegionID());
								flagDeps = true;
							}
			
							//Department Address Post
							if(companyDetailList.get(i).getDepartment().get(j).getPostAddress() != null && companyDetailList.get(i).getDepartment().get(j).getPostAddress().getStreetName() != null){
								if(flagDeps){
									updateDepsQuery += ",";
								}
								updateDepsQuery += " post_street=:post_street";
								params.addValue("post_street", companyDetailList.get(i).getDepartment().get(j).getPostAddress().getStreetName());
								flagDeps = true;
							}
							
							if(companyDetailList.get(i).getDepartment().get(j).getPostAddress() != null && companyDetailList.get(i).getDepartment().get(j).getPostAddress().getTownID() != null){
								if(flagDeps){
									updateDepsQuery += ",";
								}
								updateDepsQuery += " post_town_id=:post_town_id";
								params.addValue("post_town_id", companyDetailList.get(i).getDepartment().get(j).getPostAddress().getTownID());
								flagDeps = true;
							}
							
							if(companyDetailList.get(i).getDepartment().get(j).getPostAddress() != null && companyDetailList.get(i).getDepartment().get(j).getPostAddress().getPostcode() != null){
								if(flagDeps){
									updateDepsQuery += ",";
								}
								updateDepsQuery += " post_postcode=:post_postcode";
								params.addValue("post_postcode", companyDetailList.get(i).getDepartment().get(j).getPostAddress().getPostcode());
								flagDeps = true;
							}
							
							if(companyDetailList.get(i).getDepartment().get(j).getPostAddress() != null && companyDetailList.get(i).getDepartment().get(j).getPostAddress().getStreetNr() != null){
								if(flagDeps){
									updateDepsQuery += ",";
								}
								updateDepsQuery += " post_nr=:post_nr";
								params.addValue("post_nr", companyDetailList.get(i).getDepartment().get(j).getPostAddress().getStreetNr());
								flagDeps = true;
							}
							
							if(companyDetailList.get(i).getDepartment().get(j).getPostAddress() != null && companyDetailList.get(i).getDepartment().get(j).getPostAddress().getPostOfficeID() != null){
								if(flagDeps){
									updateDepsQuery += ",";
								}
								updateDepsQuery += " post_post_office_id=:post_post_office_id";
								params.addValue("post_post_office_id", companyDetailList.get(i).getDepartment().get(j).getPostAddress().getPostOfficeID());
								flagDeps = true;
							}
							
							if(companyDetailList.get(i).getDepartment().get(j).getPostAddress() != null && companyDetailList.get(i).getDepartment().get(j).getPostAddress().getPostBoxNr() != null){
								if(flagDeps){
									updateDepsQuery += ",";
								}
								updateDepsQuery += " post_post_office_box=:post_post_office_box";
								params.addValue("post_post_office_box", companyDetailList.get(i).getDepartment().get(j).getPostAddress().getPostBoxNr());
								flagDeps = true;
							}	
			
							if(flagDeps){
								// Matching company_id as well keeps a department ID of another
								// company from being changed.
								updateDepsQuery += " WHERE id=:id AND company_id=:company_id ";
								params.addValue("id", companyDetailList.get(i).getDepartment().get(j).getDepartmentID());
								params.addValue("company_id", companyDetailList.get(i).getCompanyID());
								
								namedParameterJdbcTemplate.update(updateDepsQuery, params);
								flagDepsAll = true;
							}
							// Recorded as kept even when no field changed, so the department is
							// not deleted.
							executedDepID.add(companyDetailList.get(i).getDepartment().get(j).getDepartmentID());
							
							//Department Contact Update
							String updateClientsQuery = "UPDATE client SET ";
							Boolean flagClients = false;
							if(companyDetailList.get(i).getDepartment().get(j).getPhone() != null){
								updateClientsQuery += " phone=:phone ";
								params.addValue("phone", companyDetailList.get(i).getDepartment().get(j).getPhone());
								flagClients = true;
							}
							
							if(companyDetailList.get(i).getDepartment().get(j).getMobilePhone() != null){
								if(flagClients){
									updateClientsQuery += ",";
								}
								updateClientsQuery += " mobile_phone=:mobile_phone ";
								params.addValue("mobile_phone", companyDetailList.get(i).getDepartment().get(j).getMobilePhone());
								flagClients = true;
							}
							
							if(companyDetailList.get(i).getDepartment().get(j).getFax() != null){
								if(flagClients){
									updateClientsQuery += ",";
								}
								updateClientsQuery += " fax=:fax ";
								params.addValue("fax", companyDetailList.get(i).getDepartment().get(j).getFax());
								flagClients = true;
							}
							
							if(companyDetailList.get(i).getDepartment().get(j).getEmail() != null){
								if(flagClients){
									updateClientsQuery += ",";
								}
								updateClientsQuery += " email=:email ";
								params.addValue("email", companyDetailList.get(i).getDepartment().get(j).getEmail());
								flagClients = true;
							}
							
							if(companyDetailList.get(i).getDepartment().get(j).getNote() != null){
								if(flagClients){
									updateClientsQuery += ",";
								}
								updateClientsQuery += " note=:note ";
								params.addValue("note", companyDetailList.get(i).getDepartment().get(j).getNote());
								flagClients = true;
							}
							
							if(companyDetailList.get(i).getDepartment().get(j).getSkype() != null){
								if(flagClients){
									updateClientsQuery += ",";
								}
								updateClientsQuery += " skype=:skype ";
								params.addValue("skype", companyDetailList.get(i).getDepartment().get(j).getSkype());
								flagClients = true;
							}
							
							if(companyDetailList.get(i).getDepartment().get(j).getActive() != null){
								if(flagClients){
									updateClientsQuery += ",";
								}
								updateClientsQuery += " active=:active ";
								params.addValue("active", companyDetailList.get(i).getDepartment().get(j).getActive());
								flagClients = true;
							}
							
							if(flagClients){
								// Changes only the department's own contact (status 2), and only
								// if the department belongs to this company.
								updateClientsQuery += " FROM department WHERE department.id=client.department_id and client.status="+2+" and department.id=:department_id and department.company_id=:company_id";
								params.addValue("department_id", companyDetailList.get(i).getDepartment().get(j).getDepartmentID());
								params.addValue("company_id", companyDetailList.get(i).getCompanyID());
								
								namedParameterJdbcTemplate.update(updateClientsQuery, params);
								flagDepsAll = true;
							}
							
							if(flagDepsAll){
								returnDBSaveList.add(returnDBSaveDeps);
							}
			
							//Department Contact Attribute
							if(companyDetailList.get(i).getDepartment().get(j).getAttribute() != null){
								List<ReturnDBSaveDomain> returnAttributes = new ArrayList<ReturnDBSaveDomain>();
								
								List<Integer> executedAttributeID = new ArrayList<Integer>();
								
								for(int k=0; k<companyDetailList.get(i).getDepartment().get(j).getAttribute().size(); k++){
									companyDetailList.get(i).getDepartment().get(j).getAttribute().get(k).setMasterObjectID(companyDetailList.get(i).getDepartment().get(j).getDepartmentID());
									
									// Same three-way rule as the company attributes: update,
									// insert, or keep unchanged.
									if(companyDetailList.get(i).getDepartment().get(j).getAttribute().get(k).getAttributeID() != null && companyDetailList.get(i).getDepartment().get(j).getAttribute().get(k).getAttributeID() > 0 && 
											(	companyDetailList.get(i).getDepartment().get(j).getAttribute().get(k).getAttributeTypeID() != null
												||
												companyDetailList.get(i).getDepartment().get(j).getAttribute().get(k).getName() != null
												||
												companyDetailList.get(i).getDepartment().get(j).getAttribute().get(k).getValue() != null
											)
										){
										List<ReturnDBSaveDomain> returnAttribute = attributeBasic.saveAttributeDepartment(companyDetailList.get(i).getDepartment().get(j).getAttribute().get(k));
										returnAttributes.addAll(returnAttribute);							
									}
									else if(companyDetailList.get(i).getDepartment().get(j).getAttribute().get(k).getAttributeID() != null && companyDetailList.get(i).getDepartment().get(j).getAttribute().get(k).getAttributeID() < 0){
										List<ReturnDBSaveDomain> returnAttribute = attributeBasic.saveAttributeDepartment(companyDetailList.get(i).getDepartment().get(j).getAttribute().get(k));
										returnAttributes.addAll(returnAttribute);
									}
									else if(companyDetailList.get(i).getDepartment().get(j).getAttribute().get(k).getAttributeID() != null && companyDetailList.get(i).getDepartment().get(j).getAttribute().get(k).getAttributeID() > 0){
										executedAttributeID.add(companyDetailList.get(i).getDepartment().get(j).getAttribute().get(k).getAttributeID());
									}					
								}
								
								for(int l=0; l<returnAttributes.size(); l++){
									executedAttributeID.add(returnAttributes.get(l).recordIDAfterSave);
								}
								
								String executedAttributeIDs = dataBaseUtils.ListIntToStringDB(executedAttributeID);
								
								String query = "SELECT id as intval from attribute_department where department_id="+companyDetailList.get(i).getDepartment().get(j).getDepartmentID()+" AND id NOT IN ("+executedAttributeIDs+")";
								
								List<IntDomain> deleteAttributeID = dataBaseUtils.getIntDomain(query);
								
								if(!deleteAttributeID.isEmpty()){
									for(int k=0; k<deleteAttributeID.size(); k++){
										ReturnDBSaveDomain deleteAttribute = new ReturnDBSaveDomain();
										deleteAttribute.object = "AttributeBasic";
										deleteAttribute.recordIDDelete = deleteAttributeID.get(k).getIntVal();					
				
										returnDBSaveList.add(deleteAttribute);								
									}						
								}
								
								query = "DELETE FROM attribute_department where department_id="+companyDetailList.get(i).getDepartment().get(j).getDepartmentID()+" AND id NOT IN ("+executedAttributeIDs+")";
								
								jdbcTemplate.update(query);													
								
								returnDBSaveList.addAll(returnAttributes);
							}
							
							// The department joins the reconciled set only when its employee list
							// was sent. With a null list, its employees are left alone.
							if(companyDetailList.get(i).getDepartment().get(j).getEmployee() != null){
								executedDepartmentID.add(companyDetailList.get(i).getDepartment().get(j).getDepartmentID());
							}
							
							//Department Employee Update
							if(companyDetailList.get(i).getDepartment().get(j).getEmployee() != null){
								for(int k=0; k<companyDetailList.get(i).getDepartment().get(j).getEmployee().size(); k++){
									// Negative client IDs are new employees and positive ones are
									// existing. ID 0 is neither inserted, updated nor recorded as
									// kept.
									if(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID() < 0){
										ReturnDBSaveDomain returnDBSaveEmployee = new ReturnDBSaveDomain();
										returnDBSaveEmployee.object = "CompanyDetailEmployee";
										
										returnDBSaveEmployee.recordIDBeforeSave = companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID();
										
										companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).setOldRecID(returnDBSaveEmployee.recordIDBeforeSave);
										
										//pobieranie Wartosci Id
										NextValIDDomain nextValID = dataBaseUtils.getNextValID("client");
										
										returnDBSaveEmployee.recordIDAfterSave = nextValID.getNextVal();
										
										companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).setClientID(returnDBSaveEmployee.recordIDAfterSave);
														
										String insertEmployeeQuery = "INSERT INTO client(id,name,last_name,phone,mobile_phone,fax,email,department_id,status,note,active,position,prefix,skype,worker_id)VALUES(:id,:name,:last_name,:phone,:mobile_phone,:fax,:email,:department_id,:status,:note,:active,:position,:prefix,:skype,:worker_id)";
				
										params.addValues(null);
										params.addValue("id", returnDBSaveEmployee.recordIDAfterSave);
										params.addValue("name", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getFirstName());
										params.addValue("last_name", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getLastName());
										params.addValue("phone", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getPhone());
										params.addValue("mobile_phone", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getMobilePhone());
										params.addValue("fax", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getFax());
										params.addValue("email", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getEmail());
										params.addValue("department_id", companyDetailList.get(i).getDepartment().get(j).getDepartmentID());
										params.addValue("status", 0);
										params.addValue("note", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getNote());
										params.addValue("active", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getActive());
										params.addValue("position", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getPosition());
										params.addValue("prefix", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getPrefix());
										params.addValue("skype", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getSkype());
										params.addValue("worker_id", companyDetailList.get(i).getKeeper().getWorkerID());
			
										namedParameterJdbcTemplate.update(insertEmployeeQuery, params);
										
										executedEmployeeID.add(returnDBSaveEmployee.recordIDAfterSave);
										
										returnDBSaveList.add(returnDBSaveEmployee);
										
										//Company attribute Employee
										for(int l=0; l<companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().size(); l++){
											// For a new employee, the attribute list must be
											// non-null.
											companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l).setMasterObjectID(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID());
											
											List<ReturnDBSaveDomain> returnDBAttribute = attributeBasic.saveAttributeClient(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l));
											returnDBSaveList.addAll(returnDBAttribute);
										}									
									}
									else if(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID() > 0){
										ReturnDBSaveDomain returnDBSaveEmployee = new ReturnDBSaveDomain();
										returnDBSaveEmployee.object = "CompanyDetailEmployee";
										
										returnDBSaveEmployee.recordIDBeforeSave = companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID();
										returnDBSaveEmployee.recordIDAfterSave = companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID();
										
										String updateEmployeeQuery = "UPDATE client SET ";
										Boolean flagEmployee = false;
										if(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getFirstName() != null){
											updateEmployeeQuery += " name=:name ";
											params.addValue("name", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getFirstName());
											flagEmployee = true;
										}
										
										if(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getLastName() != null){
											if(flagEmployee){
												updateEmployeeQuery += ",";
											}
											updateEmployeeQuery += " last_name=:last_name ";
											params.addValue("last_name", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getLastName());
											flagEmployee = true;
										}
										
										if(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getPhone() != null){
											if(flagEmployee){
												updateEmployeeQuery += ",";
											}
											updateEmployeeQuery += " phone=:phone ";
											params.addValue("phone", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getPhone());
											flagEmployee = true;
										}
										
										if(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getMobilePhone() != null){
											if(flagEmployee){
												updateEmployeeQuery += ",";
											}
											updateEmployeeQuery += " mobile_phone=:mobile_phone ";
											params.addValue("mobile_phone", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getMobilePhone());
											flagEmployee = true;
										}
										
										if(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getFax() != null){
											if(flagEmployee){
												updateEmployeeQuery += ",";
											}
											updateEmployeeQuery += " fax=:fax ";
											params.addValue("fax", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getFax());
											flagEmployee = true;
										}
										
										if(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getEmail() != null){
											if(flagEmployee){
												updateEmployeeQuery += ",";
											}
											updateEmployeeQuery += " email=:email ";
											params.addValue("email", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getEmail());
											flagEmployee = true;
										}
										
										if(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getNote() != null){
											if(flagEmployee){
												updateEmployeeQuery += ",";
											}
											updateEmployeeQuery += " note=:note ";
											params.addValue("note", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getNote());
											flagEmployee = true;
										}
										
										if(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getPosition() != null){
											if(flagEmployee){
												updateEmployeeQuery += ",";
											}
											updateEmployeeQuery += " position=:position ";
											params.addValue("position", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getPosition());
											flagEmployee = true;
										}
										
										if(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getPrefix() != null){
											if(flagEmployee){
												updateEmployeeQuery += ",";
											}
											updateEmployeeQuery += " prefix=:prefix ";
											params.addValue("prefix", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getPrefix());
											flagEmployee = true;
										}
										
										if(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getSkype() != null){
											if(flagEmployee){
												updateEmployeeQuery += ",";
											}
											updateEmployeeQuery += " skype=:skype ";
											params.addValue("skype", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getSkype());
											flagEmployee = true;
										}
										
										if(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getActive() != null){
											if(flagEmployee){
												updateEmployeeQuery += ",";
											}
											updateEmployeeQuery += " active=:active ";
											params.addValue("active", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getActive());
											flagEmployee = true;
										}
										
										// The WHERE is appended before the flag test, but the
										// statement only runs when some field was set. The
										// subquery limits the match to clients of this company's
										// departments.
										updateEmployeeQuery += " WHERE client.id=:client_id AND client.department_id IN (SELECT id FROM department WHERE company_id=:company_id)";
										params.addValue("client_id", companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID());
										params.addValue("company_id", companyDetailList.get(i).getCompanyID());
										
										if(flagEmployee){
											namedParameterJdbcTemplate.update(updateEmployeeQuery, params);
											returnDBSaveList.add(returnDBSaveEmployee);
										}
										
										// Recorded as kept even when no field changed, so it
										// survives the cleanup.
										executedEmployeeID.add(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID());
										
										if(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute() != null){
											List<ReturnDBSaveDomain> returnAttributes = new ArrayList<ReturnDBSaveDomain>();
											
											List<Integer> executedAttributeID = new ArrayList<Integer>();
											
											for(int l=0; l<companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().size(); l++){
												companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l).setMasterObjectID(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID());
												
												if(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l).getAttributeID() != null && companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l).getAttributeID() > 0 && 
														(	companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l).getAttributeTypeID() != null
															||
															companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l).getName() != null
															||
															companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l).getValue() != null
														)
													){
													List<ReturnDBSaveDomain> returnAttribute = attributeBasic.saveAttributeClient(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l));
													returnAttributes.addAll(returnAttribute);							
												}
												else if(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l).getAttributeID() != null && companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l).getAttributeID() < 0){
													List<ReturnDBSaveDomain> returnAttribute = attributeBasic.saveAttributeClient(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l));
													returnAttributes.addAll(returnAttribute);
												}
												else if(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l).getAttributeID() != null && companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l).getAttributeID() > 0){
													executedAttributeID.add(companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getAttribute().get(l).getAttributeID());
												}					
											}
											
											for(int l=0; l<returnAttributes.size(); l++){
												executedAttributeID.add(returnAttributes.get(l).recordIDAfterSave);
											}
											
											String executedAttributeIDs = dataBaseUtils.ListIntToStringDB(executedAttributeID);
											
											String query = "SELECT id as intval from attribute_client where client_id="+companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID()+" AND id NOT IN ("+executedAttributeIDs+")";
											
											List<IntDomain> deleteAttributeID = dataBaseUtils.getIntDomain(query);
											
											if(!deleteAttributeID.isEmpty()){
												for(int l=0; l<deleteAttributeID.size(); l++){
													ReturnDBSaveDomain deleteAttribute = new ReturnDBSaveDomain();
													deleteAttribute.object = "AttributeBasic";
													deleteAttribute.recordIDDelete = deleteAttributeID.get(l).getIntVal();					
							
													returnDBSaveList.add(deleteAttribute);								
												}						
												
												query = "DELETE FROM attribute_client where client_id="+companyDetailList.get(i).getDepartment().get(j).getEmployee().get(k).getClientID()+" AND id NOT IN ("+executedAttributeIDs+")";
												
												jdbcTemplate.update(query);	
											}													
											
											returnDBSaveList.addAll(returnAttributes);
										}
									}
								}
							}							
						}
					}
				}
				
				//Company Employee
				Boolean flagMainEmployee = false;
				// A non-null company-level employee list, even an empty one, means main-department
				// employees not listed are removed in the cleanup. A null list leaves them alone.
				if(companyDetailList.get(i).getEmployee() != null){
					flagMainEmployee = true;
				}
				
				if(companyDetailList.get(i).getEmployee() != null){
					for(int j=0; j<companyDetailList.get(i).getEmployee().size(); j++){
						if(companyDetailList.get(i).getEmployee().get(j).getClientID() < 0){
							ReturnDBSaveDomain returnDBSaveEmployee = new ReturnDBSaveDomain();
							returnDBSaveEmployee.object = "CompanyDetailEmployee";
							
							returnDBSaveEmployee.recordIDBeforeSave = companyDetailList.get(i).getEmployee().get(j).getClientID();
							
							companyDetailList.get(i).getEmployee().get(j).setOldRecID(returnDBSaveEmployee.recordIDBeforeSave);
							
							//pobieranie Wartosci Id
							NextValIDDomain nextValID = dataBaseUtils.getNextValID("client");	
							
							companyDetailList.get(i).getEmployee().get(j).setClientID(nextValID.getNextVal());
							
							//zwracanie wartosci Id po insercie
							returnDBSaveEmployee.recordIDAfterSave = companyDetailList.get(i).getEmployee().get(j).getClientID();
							
							//Insert Employee
							String insertEmployeeQuery = "INSERT INTO client(id,name,last_name,phone,mobile_phone,fax,email,department_id,status,note,active,position,prefix,skype,worker_id)VALUES(:id,:name,:last_name,:phone,:mobile_phone,:fax,:email,(SELECT id from department where company_id="+companyDetailList.get(i).getCompanyID()+" AND department.status=0 LIMIT 1),:status,:note,:active,:position,:prefix,:skype,:worker_id)";
			
							// department_id is filled by a subquery taking the company's first
							// status-0 department, not by a parameter. With no such department it
							// is NULL.
							params.addValues(null);
							params.addValue("id", companyDetailList.get(i).getEmployee().get(j).getClientID());
							params.addValue("name", companyDetailList.get(i).getEmployee().get(j).getFirstName());
							params.addValue("last_name", companyDetailList.get(i).getEmployee().get(j).getLastName());
							params.addValue("phone", companyDetailList.get(i).getEmployee().get(j).getPhone());
							params.addValue("mobile_phone", companyDetailList.get(i).getEmployee().get(j).getMobilePhone());
							params.addValue("fax", companyDetailList.get(i).getEmployee().get(j).getFax());
							params.addValue("email", companyDetailList.get(i).getEmployee().get(j).getEmail());
							params.addValue("status", 0);
							params.addValue("note", companyDetailList.get(i).getEmployee().get(j).getNote());
							params.addValue("active", companyDetailList.get(i).getEmployee().get(j).getActive());
							params.addValue("position", companyDetailList.get(i).getEmployee().get(j).getPosition());
							params.addValue("prefix", companyDetailList.get(i).getEmployee().get(j).getPrefix());
							params.addValue("skype", companyDetailList.get(i).getEmployee().get(j).getSkype());
							params.addValue("worker_id", companyDetailList.get(i).getKeeper().getWorkerID());

							namedParameterJdbcTemplate.update(insertEmployeeQuery, params);
							
							executedMainEmployeeID.add(companyDetailList.get(i).getEmployee().get(j).getClientID());
							
							returnDBSaveList.add(returnDBSaveEmployee);
							
							//Company attribute Employee
							for(int l=0; l<companyDetailList.get(i).getEmployee().get(j).getAttribute().size(); l++){
								companyDetailList.get(i).getEmployee().get(j).getAttribute().get(l).setMasterObjectID(companyDetailList.get(i).getEmployee().get(j).getClientID());
								
								List<ReturnDBSaveDomain> returnDBAttribute = attributeBasic.saveAttributeClient(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(l));
								returnDBSaveList.addAll(returnDBAttribute);
							}							
						}
						else if(companyDetailList.get(i).getEmployee().get(j).getClientID() > 0){
							ReturnDBSaveDomain returnDBSaveEmployee = new ReturnDBSaveDomain();
							returnDBSaveEmployee.object = "CompanyDetailEmployee";
							
							returnDBSaveEmployee.recordIDBeforeSave = companyDetailList.get(i).getEmployee().get(j).getClientID();
							returnDBSaveEmployee.recordIDAfterSave = companyDetailList.get(i).getEmployee().get(j).getClientID();
							
							//Update Employee
							String updateEmployeeQuery = "UPDATE client SET ";
							Boolean flagEmployee = false;
							if(companyDetailList.get(i).getEmployee().get(j).getFirstName() != null){
								updateEmployeeQuery += " name=:name ";
								params.addValue("name", companyDetailList.get(i).getEmployee().get(j).getFirstName());
								flagEmployee = true;
							}
							
							if(companyDetailList.get(i).getEmployee().get(j).getLastName() != null){
								if(flagEmployee){
									updateEmployeeQuery += ",";
								}
								updateEmployeeQuery += " last_name=:last_name ";
								params.addValue("last_name", companyDetailList.get(i).getEmployee().get(j).getLastName());
								flagEmployee = true;
							}
							
							if(companyDetailList.get(i).getEmployee().get(j).getPhone() != null){
								if(flagEmployee){
									updateEmployeeQuery += ",";
								}
								updateEmployeeQuery += " phone=:phone ";
								params.addValue("phone", companyDetailList.get(i).getEmployee().get(j).getPhone());
								flagEmployee = true;
							}
							
							if(companyDetailList.get(i).getEmployee().get(j).getMobilePhone() != null){
								if(flagEmployee){
									updateEmployeeQuery += ",";
								}
								updateEmployeeQuery += " mobile_phone=:mobile_phone ";
								params.addValue("mobile_phone", companyDetailList.get(i).getEmployee().get(j).getMobilePhone());
								flagEmployee = true;
							}
							
							if(companyDetailList.get(i).getEmployee().get(j).getFax() != null){
								if(flagEmployee){
									updateEmployeeQuery += ",";
								}
								updateEmployeeQuery += " fax=:fax ";
								params.addValue("fax", companyDetailList.get(i).getEmployee().get(j).getFax());
								flagEmployee = true;
							}
							
							if(companyDetailList.get(i).getEmployee().get(j).getEmail() != null){
								if(flagEmployee){
									updateEmployeeQuery += ",";
								}
								updateEmployeeQuery += " email=:email ";
								params.addValue("email", companyDetailList.get(i).getEmployee().get(j).getEmail());
								flagEmployee = true;
							}
							
							if(companyDetailList.get(i).getEmployee().get(j).getNote() != null){
								if(flagEmployee){
									updateEmployeeQuery += ",";
								}
								updateEmployeeQuery += " note=:note ";
								params.addValue("note", companyDetailList.get(i).getEmployee().get(j).getNote());
								flagEmployee = true;
							}
							
							if(companyDetailList.get(i).getEmployee().get(j).getPosition() != null){
								if(flagEmployee){
									updateEmployeeQuery += ",";
								}
								updateEmployeeQuery += " position=:position ";
								params.addValue("position", companyDetailList.get(i).getEmployee().get(j).getPosition());
								flagEmployee = true;
							}
							
							if(companyDetailList.get(i).getEmployee().get(j).getPrefix() != null){
								if(flagEmployee){
									updateEmployeeQuery += ",";
								}
								updateEmployeeQuery += " prefix=:prefix ";
								params.addValue("prefix", companyDetailList.get(i).getEmployee().get(j).getPrefix());
								flagEmployee = true;
							}
							
							if(companyDetailList.get(i).getEmployee().get(j).getSkype() != null){
								if(flagEmployee){
									updateEmployeeQuery += ",";
								}
								updateEmployeeQuery += " skype=:skype ";
								params.addValue("skype", companyDetailList.get(i).getEmployee().get(j).getSkype());
								flagEmployee = true;
							}
							
							if(companyDetailList.get(i).getEmployee().get(j).getActive() != null){
								if(flagEmployee){
									updateEmployeeQuery += ",";
								}
								updateEmployeeQuery += " active=:active ";
								params.addValue("active", companyDetailList.get(i).getEmployee().get(j).getActive());
								flagEmployee = true;
							}
							
							updateEmployeeQuery += " WHERE client.id=:client_id AND client.department_id IN (SELECT id FROM department WHERE company_id=:company_id)";
							params.addValue("client_id", companyDetailList.get(i).getEmployee().get(j).getClientID());
							params.addValue("company_id", companyDetailList.get(i).getCompanyID());
							
							if(flagEmployee){
								namedParameterJdbcTemplate.update(updateEmployeeQuery, params);
								returnDBSaveList.add(returnDBSaveEmployee);
							}
							
							// Kept even when nothing changed.
							executedMainEmployeeID.add(companyDetailList.get(i).getEmployee().get(j).getClientID());
							
							//Company attribute Employee
							if(companyDetailList.get(i).getEmployee().get(j).getAttribute() != null){
								List<ReturnDBSaveDomain> returnAttributes = new ArrayList<ReturnDBSaveDomain>();
								
								List<Integer> executedAttributeID = new ArrayList<Integer>();
								
								for(int l=0; l<companyDetailList.get(i).getEmployee().get(j).getAttribute().size(); l++){
									companyDetailList.get(i).getEmployee().get(j).getAttribute().get(l).setMasterObjectID(companyDetailList.get(i).getEmployee().get(j).getClientID());
									
									if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(l).getAttributeID() != null && companyDetailList.get(i).getEmployee().get(j).getAttribute().get(l).getAttributeID() > 0 && 
											(	companyDetailList.get(i).getEmployee().get(j).getAttribute().get(l).getAttributeTypeID() != null
												||
												companyDetailList.get(i).getEmployee().get(j).getAttribute().get(l).getName() != null
												||
												companyDetailList.get(i).getEmployee().get(j).getAttribute().get(l).getValue() != null
											)
										){
										List<ReturnDBSaveDomain> returnAttribute = attributeBasic.saveAttributeClient(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(l));
										returnAttributes.addAll(returnAttribute);							
									}
									else if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(l).getAttributeID() != null && companyDetailList.get(i).getEmployee().get(j).getAttribute().get(l).getAttributeID() < 0){
										List<ReturnDBSaveDomain> returnAttribute = attributeBasic.saveAttributeClient(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(l));
										returnAttributes.addAll(returnAttribute);
									}
									else if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(l).getAttributeID() != null && companyDetailList.get(i).getEmployee().get(j).getAttribute().get(l).getAttributeID() > 0){
										executedAttributeID.add(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(l).getAttributeID());
									}					
								}
								
								for(int l=0; l<returnAttributes.size(); l++){
									executedAttributeID.add(returnAttributes.get(l).recordIDAfterSave);
								}
								
								String executedAttributeIDs = dataBaseUtils.ListIntToStringDB(executedAttributeID);
								
								String query = "SELECT id as intval from attribute_client where client_id="+companyDetailList.get(i).getEmployee().get(j).getClientID()+" AND id NOT IN ("+executedAttributeIDs+")";
								
								List<IntDomain> deleteAttributeID = dataBaseUtils.getIntDomain(query);
								
								if(!deleteAttributeID.isEmpty()){
									for(int l=0; l<deleteAttributeID.size(); l++){
										ReturnDBSaveDomain deleteAttribute = new ReturnDBSaveDomain();
										deleteAttribute.object = "AttributeBasic";
										deleteAttribute.recordIDDelete = deleteAttributeID.get(l).getIntVal();					
				
										returnDBSaveList.add(deleteAttribute);		
									}	
									query = "DELETE FROM attribute_client where client_id="+companyDetailList.get(i).getEmployee().get(j).getClientID()+" AND id NOT IN ("+executedAttributeIDs+")";													
									jdbcTemplate.update(query);
								}
																		
								returnDBSaveList.addAll(returnAttributes);
							}
						}
					}
				}
				
				// Builds the list of clients to remove by appending clause groups to this SELECT.
				// The first group added opens with " AND (" and leaves one bracket open. Every
				// later group is a complete " OR (...)" term. The single ")" appended after all
				// groups closes the open bracket. Keep that shape when adding a clause, or the
				// brackets stop matching. Filtering on company.id limits the result to clients of
				// this company's departments.
				String query = "SELECT client.id as intval from client LEFT JOIN department on department.id=client.department_id LEFT JOIN company on company.id=department.company_id WHERE company.id="+companyDetailList.get(i).getCompanyID();
				
				// flagEdited becomes true once a group has opened the outer bracket. Every group
				// after that must start with OR instead of AND.
				Boolean flagEdited = false;
				
				if(!executedDepartmentID.isEmpty()){
					String departmentIDs = dataBaseUtils.ListIntToStringDB(executedDepartmentID);
					String clientIDs = dataBaseUtils.ListIntToStringDB(executedEmployeeID);
					
					// This group covers departments whose employee list was sent. Status-0 clients
					// (employees) there that were neither inserted nor kept are removed.
					// Department contacts have status 2, so this group never picks them. The
					// missing closing bracket is deliberate; the final ")" closes it.
					query += " AND (department.status=1 and department.id IN ("+departmentIDs+") and client.status=0 and client.id NOT IN ("+clientIDs+") ";
					flagEdited = true;
				}
				
				if(!executedDepID.isEmpty()){
					String depIDs = dataBaseUtils.ListIntToStringDB(executedDepID);
					
					if(flagEdited){
						// The outer bracket is already open, so this is a complete OR term. It
						// selects every client of a status-1 department that was neither inserted
						// nor kept, contacts included, because that department is itself deleted
						// further below.
						query += " OR (department.status=1 and department.id NOT IN ("+depIDs+"))";
					}
					else{
						// No earlier group exists, so this one opens the outer bracket with "AND
						// ((" and closes only the inner one.
						query += " AND ((department.status=1 and department.id NOT IN ("+depIDs+"))";
					}					

					flagEdited = true;
				}
				if(companyDetailList.get(i).getDepartment() != null && companyDetailList.get(i).getDepartment().isEmpty()){
					// An empty, non-null department list means every extra department is dropped,
					// so all of their clients go too. This cannot combine with the two groups
					// above: with no departments sent, both of their ID lists stay empty.
					query += " AND (department.status=1 ";
					flagEdited = true;
				}
				
				if(flagMainEmployee){
					// Runs only when the company-level employee list was sent, even if empty.
					// Status-0 clients of the main department that were neither inserted nor kept
					// are removed. A null list leaves them alone.
					String mainClientIDs = dataBaseUtils.ListIntToStringDB(executedMainEmployeeID);
					
					if(flagEdited){
						query += " OR (department.status=0 and client.status=0 and client.id NOT IN ("+mainClientIDs+"))";
					}
					else{
						// Same opening form as above, used when this is the first group.
						query += " AND ((department.status=0 and client.status=0 and client.id NOT IN ("+mainClientIDs+"))";
					}					

					flagEdited = true;
				}
				
				// Closes the bracket left open by the first group. Example for company 5:
				// department 10 is sent with kept employees 100 and 101, departments 10 and 11 are
				// kept, and main employee 200 is kept. The query then ends: WHERE company.id=5 AND
				// (department.status=1 and department.id IN (10) and client.status=0 and client.id
				// NOT IN (100,101) OR (department.status=1 and department.id NOT IN (10,11)) OR
				// (department.status=0 and client.status=0 and client.id NOT IN (200))). AND binds
				// tighter than OR, so the first group's conditions form one alternative.
				query += ")";
				
				List<IntDomain> deleteEmployeeID = new ArrayList<IntDomain>();
				// With no group added, the unbalanced ")" is never executed and no client is
				// deleted.
				if(flagEdited){
					deleteEmployeeID = dataBaseUtils.getIntDomain(query);
				}
				
				List<Integer> deleteClientID = new ArrayList<Integer>();
				
				if(!deleteEmployeeID.isEmpty()){				
					for(int k=0; k<deleteEmployeeID.size(); k++){
						// Entries equal to -1 are neither reported nor collected for the delete.
						if(!deleteEmployeeID.get(k).getIntVal().equals(-1)){
							ReturnDBSaveDomain deleteEmployee = new ReturnDBSaveDomain();
							deleteEmployee.object = "CompanyDetailEmployee";
							deleteEmployee.recordIDDelete = deleteEmployeeID.get(k).getIntVal();
	
							returnDBSaveList.add(deleteEmployee);
							
							deleteClientID.add(deleteEmployeeID.get(k).getIntVal());
						}					
					}
					
					// Only IDs that passed the -1 filter are deleted.
					String deleteClientIDs = dataBaseUtils.ListIntToStringDB(deleteClientID);
					
					// Attributes of the removed clients are reported and deleted before the
					// clients themselves. This way no attribute_client row is left pointing at a
					// deleted client.
					query = "SELECT id as intval from attribute_client WHERE client_id IN ("+deleteClientIDs+")";
					
					List<IntDomain> deleteEmployeeAttributeID = dataBaseUtils.getIntDomain(query);
					
					if(!deleteEmployeeAttributeID.isEmpty()){
						for(int k=0; k<deleteEmployeeAttributeID.size(); k++){
							if(!deleteEmployeeAttributeID.get(k).getIntVal().equals(-1)){
								ReturnDBSaveDomain deleteAttribute = new ReturnDBSaveDomain();
								deleteAttribute.object = "AttributeBasic";
								deleteAttribute.recordIDDelete = deleteEmployeeAttributeID.get(k).getIntVal();
		
								returnDBSaveList.add(deleteAttribute);
							}						
						}
						
						query = "DELETE from attribute_client WHERE client_id IN ("+deleteClientIDs+")";
						
						jdbcTemplate.update(query);						
					}
					
					// Runs whether or not those clients had any attributes.
					query = "DELETE from client where client.id IN ("+deleteClientIDs+")";
					
					jdbcTemplate.update(query);						
				}
				
				List<IntDomain> deleteDepID = new ArrayList<IntDomain>();
				
				// Only status-1 departments are ever removed here; the main department (status 0)
				// always stays. A null department list skips this step, and an empty list removes
				// every extra department. If the list was non-empty but no entry had a non-zero
				// ID, nothing is removed.
				if(!executedDepID.isEmpty()){
					String executedDepIDs = dataBaseUtils.ListIntToStringDB(executedDepID);
					
					// Selects status-1 departments of this company that are not in the kept list.
					query = "SELECT id as intval from department where company_id="+companyDetailList.get(i).getCompanyID()+ " AND status=1 AND id NOT IN ("+executedDepIDs+")";
					
					deleteDepID = dataBaseUtils.getIntDomain(query);
				}
				else if(companyDetailList.get(i).getDepartment() != null && companyDetailList.get(i).getDepartment().isEmpty()){
					query = "SELECT id as intval from department where company_id="+companyDetailList.get(i).getCompanyID()+ " AND status=1";
					
					deleteDepID = dataBaseUtils.getIntDomain(query);
				}
				
				List<Integer> deleteDepsID = new ArrayList<Integer>();
				
				if(!deleteDepID.isEmpty()){
					for(int j=0; j<deleteDepID.size(); j++){
						if(!deleteDepID.get(j).getIntVal().equals(-1)){
							ReturnDBSaveDomain deleteDep = new ReturnDBSaveDomain();
							deleteDep.object = "CompanyDetailDepartment";
							deleteDep.recordIDDelete = deleteDepID.get(j).getIntVal();
	
							returnDBSaveList.add(deleteDep);
							
							deleteDepsID.add(deleteDepID.get(j).getIntVal());
						}					
					}
					
					String deleteDepIDs = dataBaseUtils.ListIntToStringDB(deleteDepsID);
					
					// Department attributes are reported and removed before the departments they
					// belong to.
					query = "SELECT id as intval from attribute_department WHERE department_id IN ("+deleteDepIDs+")";
					
					List<IntDomain> deleteDepAttributeID = dataBaseUtils.getIntDomain(query);
					
					if(!deleteDepAttributeID.isEmpty()){
						for(int j=0; j<deleteDepAttributeID.size(); j++){
							if(!deleteDepAttributeID.get(j).getIntVal().equals(-1)){
								ReturnDBSaveDomain deleteAttribute = new ReturnDBSaveDomain();
								deleteAttribute.object = "AttributeBasic";
								deleteAttribute.recordIDDelete = deleteDepAttributeID.get(j).getIntVal();
		
								returnDBSaveList.add(deleteAttribute);
							}						
						}
						
						query = "DELETE from attribute_department WHERE department_id IN ("+deleteDepIDs+")";
						
						jdbcTemplate.update(query);						
					}
					
					// The clients of these departments were already deleted by the cleanup above,
					// which selects every client of a dropped status-1 department. Their
					// attributes were deleted just now, so the departments go last.
					query = "DELETE from department where id IN ("+deleteDepIDs+")";
					
					jdbcTemplate.update(query);						
				}								
			}
		}
		// Empty when the input list is empty or no record needed writing.
		return returnDBSaveList;
	}

    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<CompanyDetailDomain> companyDetailList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        // podział według stanu rekordu: dodanie -> rsInsert lub aktualizacja -> rsUpdate
        for (int i = 0; i < companyDetailList.size(); i++) {
            if (companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
                if (companyDetailList.get(i).getIsCompany() == null) {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "isCompany", OutputExitCodeCompany.error5000()));            // sprawdzamy czy nie jest nullem
                } else if (companyDetailList.get(i).getIsCompany().equals(-1)) { // PRAWDA gdy jest firma, 0 gdy osoba
                    if (companyDetailList.get(i).getName() == null) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "name", OutputExitCodeCompany.error5001()));
                    }
                } else if (companyDetailList.get(i).getIsCompany().equals(0)) {
                    if (companyDetailList.get(i).getFirstName() == null) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "firstName", OutputExitCodeCompany.error5002()));
                    }
                    if (companyDetailList.get(i).getLastName() == null) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "lastName", OutputExitCodeCompany.error5003()));
                    }
                }
                if (companyDetailList.get(i).getShortName() != null) {
                    try {
                        // ilike makes the short name check case-insensitive, so "ABC" clashes with
                        // an existing "abc". When no row matches, queryForObject throws and the
                        // catch below lets the record pass.
                        if (jdbcTemplate.queryForObject("SELECT id from company where short_name ilike ?", Integer.class, companyDetailList.get(i).getShortName()) != null) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "shortName", OutputExitCodeCompany.error5118(companyDetailList.get(i).getShortName())));
                        }
                    } catch (DataAccessException e) {
                    }
                } else {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "shortName", OutputExitCodeCompany.error5119()));
                }
                if (companyDetailList.get(i).getNip() != null) {
                    // The uniqueness setting is read again for every inserted record that has a
                    // NIP; a null NIP is never checked.
                    String queryNipUnique = "SELECT nip_unique from meta_setting where id=" + currentMetaSetting.getMetaSettingID();
                    Integer nipUnique = jdbcTemplate.queryForObject(queryNipUnique, Integer.class);
                    if (nipUnique.equals(-1)) {                 // jak nip ma być unikalny
                        String queryNip = "SELECT id from company where nip ilike ?";         // TO SPRAWDZAM CZY
                        try {
                            // If this query finds no row it throws, and the catch skips adding the
                            // error; reaching the next line means the NIP is taken.
                            jdbcTemplate.queryForObject(queryNip, Integer.class, companyDetailList.get(i).getNip());                        // jest taki w bazie
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "nip", OutputExitCodeCompany.error5120(companyDetailList.get(i).getNip())));
                        } catch (DataAccessException e) {

                        }
                    }
                } else if (companyDetailList.get(i).getNip() == null) {
                    // Inserted records carry empty strings instead of null in NIP, REGON and the
                    // contact fields.
                    companyDetailList.get(i).setNip("");
                }
                if (companyDetailList.get(i).getRegon() == null) {
                    companyDetailList.get(i).setRegon("");
                }
                if (companyDetailList.get(i).getPhone() == null) {
                    companyDetailList.get(i).setPhone("");
                }
                if (companyDetailList.get(i).getMobilePhone() == null) {
                    companyDetailList.get(i).setMobilePhone("");
                }
                if (companyDetailList.get(i).getEmail() == null) {
                    companyDetailList.get(i).setEmail("");
                }
                if (companyDetailList.get(i).getFax() == null) {
                    companyDetailList.get(i).setFax("");
                }
                if (companyDetailList.get(i).getSkype() == null) {
                    companyDetailList.get(i).setSkype("");
                }
                if (companyDetailList.get(i).getHttp() == null) {
                    companyDetailList.get(i).setHttp("");
                }
            } else if (companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
                if (companyDetailList.get(i).getShortName() != null) {
                    try {
                        // On update a short name already in use is an error only when it belongs
                        // to a different company id; a match on the company's own id passes.
                        if (!jdbcTemplate.queryForObject("SELECT id from company where short_name ilike ?", Integer.class, companyDetailList.get(i).getShortName()).equals(companyDetailList.get(i).getCompanyID())) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "shortName", OutputExitCodeCompany.error5118(companyDetailList.get(i).getShortName())));
                        }
                    } catch (DataAccessException e) {
                    }
                }
                if (companyDetailList.get(i).getIsCompany() == null) {
                    // When the update omits the company flag, the stored value is loaded so the
                    // record still carries one.
                    companyDetailList.get(i).setIsCompany(jdbcTemplate.queryForObject("SELECT company from company where id=" + companyDetailList.get(i).getCompanyID(), Integer.class));
                }
                // Any keeper sent with an update is dropped and replaced by one holding only the
                // worker id stored for that company.
                if (companyDetailList.get(i).getKeeper() != null) {
                    companyDetailList.get(i).setKeeper(null);
                }
                WorkerDictDomain keeper = new WorkerDictDomain();
                keeper.setWorkerID(jdbcTemplate.queryForObject("SELECT worker_id from company where id=" + companyDetailList.get(i).getCompanyID(), Integer.class));
                companyDetailList.get(i).setKeeper(keeper);
            }
        }

        // The detailed checks run over the whole list, after the blanks, company flag and keeper
        // above have been filled in.
        returnDBIntegrityList.addAll(verifyBaseAddress(companyDetailList));
        returnDBIntegrityList.addAll(verifyPostAddress(companyDetailList));
        returnDBIntegrityList.addAll(verifyFunction(companyDetailList));
        returnDBIntegrityList.addAll(verifySource(companyDetailList));
        returnDBIntegrityList.addAll(verifyCredibility(companyDetailList));
        returnDBIntegrityList.addAll(verifyGroup(companyDetailList));
        returnDBIntegrityList.addAll(verifySegment(companyDetailList));
        returnDBIntegrityList.addAll(verifyKeeper(companyDetailList));
        returnDBIntegrityList.addAll(verifyDiscount(companyDetailList));
        returnDBIntegrityList.addAll(verifyAttribute(companyDetailList));
        returnDBIntegrityList.addAll(verifySettings(companyDetailList));
        returnDBIntegrityList.addAll(verifyDepartment(companyDetailList));
        returnDBIntegrityList.addAll(verifyEmployee(companyDetailList));
        return returnDBIntegrityList;
    }

    // Checks the base address of each company detail record for missing or unresolvable town, post office,
    // region and country data, fills in missing IDs from the database, and returns the integrity problems found.
    public List<ReturnDBIntegrityDomain> verifyBaseAddress(List<CompanyDetailDomain> companyDetailList) {

        // One entry is added per problem found, so a single company can contribute several
        // entries. An empty result means every examined record passed.
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();

        // Records are changed in place: resolved IDs and empty-string defaults are written back
        // into the caller's objects. A null list throws on size(); an empty list returns an empty
        // result.
        for (int i = 0; i < companyDetailList.size(); i++) {

            // Only records in rsInsert or rsUpdate state are examined. Records in any other state
            // are skipped, are not changed, and add nothing to the result.
            if (companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {

                if (companyDetailList.get(i).getBaseAddress() != null) {

                    //Town
                    if (companyDetailList.get(i).getBaseAddress().getTownID() == null) {

                        // On insert, every record must give either a townID or a townName. Without
                        // either there is nothing to resolve, so the record gets error 5004 and no
                        // query runs.
                        if (companyDetailList.get(i).getBaseAddress().getTownName() == null) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.townID/baseAddress.townName", OutputExitCodeCompany.error5004()));
                        } else {
                            // A region ID takes precedence over a region name, and a country ID
                            // over a country name. A name is only consulted when its ID is null.
                            // Each of the four ID/name combinations has its own query and its own
                            // error code (5062 to 5065).
                            if (companyDetailList.get(i).getBaseAddress().getRegionID() != null) {
                                if (companyDetailList.get(i).getBaseAddress().getCountryID() != null) {
                                    try {
                                        // queryForObject throws when the query returns no row or
                                        // more than one row, and both cases are
                                        // DataAccessException subclasses. So a name that is
                                        // unknown and a name that is ambiguous end the same way:
                                        // they are caught below and reported. The WHERE clause
                                        // filters on region and country columns, so a town row
                                        // with no region or country never matches, even though the
                                        // joins are LEFT JOINs.
                                        companyDetailList.get(i).getBaseAddress().setTownID(jdbcTemplate.queryForObject("SELECT town.id from town"
                                                + " LEFT JOIN region on region.id=town.region_id"
                                                + " LEFT JOIN country on country.id=region.country_id"
                                                + " WHERE town.name ilike ? AND region.id=" + companyDetailList.get(i).getBaseAddress().getRegionID() + " AND country.id=" + companyDetailList.get(i).getBaseAddress().getCountryID(), Integer.class, companyDetailList.get(i).getBaseAddress().getTownName()));
                                    } catch (DataAccessException e) {
                                        // When a lookup fails, townID stays null and checking
                                        // continues with the post office for the same record. The
                                        // entry echoes the exact name and ID values that were
                                        // tried, so the caller can see which combination did not
                                        // resolve.
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.townName/baseAddress.regionID/baseAddress.countryID", OutputExitCodeCompany.error5062(companyDetailList.get(i).getBaseAddress().getTownName(), companyDetailList.get(i).getBaseAddress().getRegionID(), companyDetailList.get(i).getBaseAddress().getCountryID())));
                                    }
                                } else {
                                    // With a region ID but no country ID, the country is matched
                                    // by name instead, using a case-insensitive ilike. If neither
                                    // country ID nor country name is present, no query runs and
                                    // error 5005 is added.
                                    if (companyDetailList.get(i).getBaseAddress().getCountryName() != null) {
                                        try {
                                            companyDetailList.get(i).getBaseAddress().setTownID(jdbcTemplate.queryForObject("SELECT town.id from town"
                                                    + " LEFT JOIN region on region.id=town.region_id"
                                                    + " LEFT JOIN country on country.id=region.country_id"
                                                    + " WHERE town.name ilike ? AND region.id=" + companyDetailList.get(i).getBaseAddress().getRegionID() + " AND country.name ilike ?", Integer.class, companyDetailList.get(i).getBaseAddress().getTownName(), companyDetailList.get(i).getBaseAddress().getCountryName()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.townName/baseAddress.regionID/baseAddress.countryName", OutputExitCodeCompany.error5063(companyDetailList.get(i).getBaseAddress().getTownName(), companyDetailList.get(i).getBaseAddress().getRegionID(), companyDetailList.get(i).getBaseAddress().getCountryName())));
                                        }
                                    } else {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.countryID/baseAddress.countryName", OutputExitCodeCompany.error5005()));
                                    }
                                }
                            } else {
                                // Without a region ID, the region is matched case-insensitively by
                                // name. If the region name is also null, the record gets error
                                // 5006 further down.
                                if (companyDetailList.get(i).getBaseAddress().getRegionName() != null) {
                                    if (companyDetailList.get(i).getBaseAddress().getCountryID() != null) {
                                        try {
                                            companyDetailList.get(i).getBaseAddress().setTownID(jdbcTemplate.queryForObject("SELECT town.id from town"
                                                    + " LEFT JOIN region on region.id=town.region_id"
                                                    + " LEFT JOIN country on country.id=region.country_id"
                                                    + " WHERE town.name ilike ? AND region.name ilike ? AND country.id=" + companyDetailList.get(i).getBaseAddress().getCountryID(), Integer.class, companyDetailList.get(i).getBaseAddress().getTownName(), companyDetailList.get(i).getBaseAddress().getRegionName()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.townName/baseAddress.regionName/baseAddress.countryID", OutputExitCodeCompany.error5064(companyDetailList.get(i).getBaseAddress().getTownName(), companyDetailList.get(i).getBaseAddress().getRegionName(), companyDetailList.get(i).getBaseAddress().getCountryID())));
                                        }
                                    } else {
                                        if (companyDetailList.get(i).getBaseAddress().getCountryName() != null) {
                                            try {
                                                companyDetailList.get(i).getBaseAddress().setTownID(jdbcTemplate.queryForObject("SELECT town.id from town"
                                                        + " LEFT JOIN region on region.id=town.region_id"
                                                        + " LEFT JOIN country on country.id=region.country_id"
                                                        + " WHERE town.name ilike ? AND region.name ilike ? AND country.name ilike ?", Integer.class, companyDetailList.get(i).getBaseAddress().getTownName(), companyDetailList.get(i).getBaseAddress().getRegionName(), companyDetailList.get(i).getBaseAddress().getCountryName()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.townName/baseAddress.regionName/baseAddress.countryName", OutputExitCodeCompany.error5065(companyDetailList.get(i).getBaseAddress().getTownName(), companyDetailList.get(i).getBaseAddress().getRegionName(), companyDetailList.get(i).getBaseAddress().getCountryName())));
                                            }
                                        } else {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.countryID/baseAddress.countryName", OutputExitCodeCompany.error5005()));
                                        }
                                    }
                                } else {
                                    // Town and post office are checked independently against the
                                    // same region and country fields. A record that has both names
                                    // but no region ID or region name gets this error here, and
                                    // again at the post office check below, giving two 5006
                                    // entries for one company.
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.regionID/baseAddress.regionName", OutputExitCodeCompany.error5006()));
                                }
                            }
                        }
                    }

                    //Post Office
                    if (companyDetailList.get(i).getBaseAddress().getPostOfficeID() == null) {

                        // This mirrors the town block. It requires a postOfficeID or
                        // postOfficeName, uses the same region and country precedence, and uses
                        // its own error codes (5066 to 5069). A resolved value is written into
                        // postOfficeID.
                        if (companyDetailList.get(i).getBaseAddress().getPostOfficeName() == null) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.postOfficeID/baseAddress.postOfficeName", OutputExitCodeCompany.error5007()));
                        } else {
                            if (companyDetailList.get(i).getBaseAddress().getRegionID() != null) {
                                if (companyDetailList.get(i).getBaseAddress().getCountryID() != null) {
                                    try {
                                        companyDetailList.get(i).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject("SELECT town.id from town"
                                                + " LEFT JOIN region on region.id=town.region_id"
                                                + " LEFT JOIN country on country.id=region.country_id"
                                                + " WHERE town.name ilike ? AND region.id=" + companyDetailList.get(i).getBaseAddress().getRegionID() + " AND country.id=" + companyDetailList.get(i).getBaseAddress().getCountryID(), Integer.class, companyDetailList.get(i).getBaseAddress().getPostOfficeName()));
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.postOfficeName/baseAddress.regionID/baseAddress.countryID", OutputExitCodeCompany.error5066(companyDetailList.get(i).getBaseAddress().getPostOfficeName(), companyDetailList.get(i).getBaseAddress().getRegionID(), companyDetailList.get(i).getBaseAddress().getCountryID())));
                                    }
                                } else {
                                    if (companyDetailList.get(i).getBaseAddress().getCountryName() != null) {
                                        try {
                                            companyDetailList.get(i).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject("SELECT town.id from town"
                                                    + " LEFT JOIN region on region.id=town.region_id"
                                                    + " LEFT JOIN country on country.id=region.country_id"
                                                    + " WHERE town.name ilike ? AND region.id=" + companyDetailList.get(i).getBaseAddress().getRegionID() + " AND country.name ilike ?", Integer.class, companyDetailList.get(i).getBaseAddress().getPostOfficeName(), companyDetailList.get(i).getBaseAddress().getCountryName()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.postOfficeName/baseAddress.regionID/baseAddress.countryName", OutputExitCodeCompany.error5067(companyDetailList.get(i).getBaseAddress().getPostOfficeName(), companyDetailList.get(i).getBaseAddress().getRegionID(), companyDetailList.get(i).getBaseAddress().getCountryName())));
                                        }
                                    } else {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.countryID/baseAddress.countryName", OutputExitCodeCompany.error5005()));
                                    }
                                }
                            } else {
                                if (companyDetailList.get(i).getBaseAddress().getRegionName() != null) {
                                    if (companyDetailList.get(i).getBaseAddress().getCountryID() != null) {
                                        try {
                                            companyDetailList.get(i).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject("SELECT town.id from town"
                                                    + " LEFT JOIN region on region.id=town.region_id"
                                                    + " LEFT JOIN country on country.id=region.country_id"
                                                    + " WHERE town.name ilike ? AND region.name ilike ? AND country.id=" + companyDetailList.get(i).getBaseAddress().getCountryID(), Integer.class, companyDetailList.get(i).getBaseAddress().getPostOfficeName(), companyDetailList.get(i).getBaseAddress().getRegionName()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.postOfficeName/baseAddress.regionName/baseAddress.countryID", OutputExitCodeCompany.error5068(companyDetailList.get(i).getBaseAddress().getPostOfficeName(), companyDetailList.get(i).getBaseAddress().getRegionName(), companyDetailList.get(i).getBaseAddress().getCountryID())));
                                        }
                                    } else {
                                        if (companyDetailList.get(i).getBaseAddress().getCountryName() != null) {
                                            try {
                                                companyDetailList.get(i).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject("SELECT town.id from town"
                                                        + " LEFT JOIN region on region.id=town.region_id"
                                                        + " LEFT JOIN country on country.id=region.country_id"
                                                        + " WHERE town.name ilike ? AND region.name ilike ? AND country.name ilike ?", Integer.class, companyDetailList.get(i).getBaseAddress().getPostOfficeName(), companyDetailList.get(i).getBaseAddress().getRegionName(), companyDetailList.get(i).getBaseAddress().getCountryName()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.postOfficeName/baseAddress.regionName/baseAddress.countryName", OutputExitCodeCompany.error5069(companyDetailList.get(i).getBaseAddress().getPostOfficeName(), companyDetailList.get(i).getBaseAddress().getRegionName(), companyDetailList.get(i).getBaseAddress().getCountryName())));
                                            }
                                        } else {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.countryID/baseAddress.countryName", OutputExitCodeCompany.error5005()));
                                        }
                                    }
                                } else {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.regionID/baseAddress.regionName", OutputExitCodeCompany.error5006()));
                                }
                            }
                        }
                    }

                    //Street Name
                    if (companyDetailList.get(i).getBaseAddress().getStreetName() == null) {
                        // The insert path replaces a null street name with an empty string. A
                        // non-null value, including one that is already empty, is kept as is. The
                        // same rule applies to street number, postcode and post box number below,
                        // and none of these four fields produces an error.
                        companyDetailList.get(i).getBaseAddress().setStreetName("");
                    }

                    //Street No
                    if (companyDetailList.get(i).getBaseAddress().getStreetNr() == null) {
                        companyDetailList.get(i).getBaseAddress().setStreetNr("");
                    }

                    //Post code
                    if (companyDetailList.get(i).getBaseAddress().getPostcode() == null) {
                        companyDetailList.get(i).getBaseAddress().setPostcode("");
                    }

                    //Post Box No
                    if (companyDetailList.get(i).getBaseAddress().getPostBoxNr() == null) {
                        companyDetailList.get(i).getBaseAddress().setPostBoxNr("");
                    }

                } else {
                    // An insert with no base address at all gets a single error 5008. The town and
                    // post office checks are not run for that record.
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress", OutputExitCodeCompany.error5008()));
                }

            } else if (companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {

                // On update, a null base address is not reported, unlike on insert, so the address
                // is left as it is.
                if (companyDetailList.get(i).getBaseAddress() != null) {

                    //Town
                    if (companyDetailList.get(i).getBaseAddress().getTownID() == null && companyDetailList.get(i).getBaseAddress().getTownName() != null) {

                        // On update, a lookup only happens when townID is null and townName is
                        // given. A null ID with a null name is accepted without an entry, because
                        // the record may keep its stored town. Only failed lookups and missing
                        // region data are reported in this branch.
                        if (companyDetailList.get(i).getBaseAddress().getRegionID() != null) {
                            if (companyDetailList.get(i).getBaseAddress().getCountryID() != null) {
                                try {
                                    // These are the same four lookups and the same error codes as
                                    // on insert, so an unresolvable name reports identically in
                                    // both states.
                                    companyDetailList.get(i).getBaseAddress().setTownID(jdbcTemplate.queryForObject("SELECT town.id from town"
                                            + " LEFT JOIN region on region.id=town.region_id"
                                            + " LEFT JOIN country on country.id=region.country_id"
                                            + " WHERE town.name ilike ? AND region.id=" + companyDetailList.get(i).getBaseAddress().getRegionID() + " AND country.id=" + companyDetailList.get(i).getBaseAddress().getCountryID(), Integer.class, companyDetailList.get(i).getBaseAddress().getTownName()));
                                } catch (DataAccessException e) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.townName/baseAddress.regionID/baseAddress.countryID", OutputExitCodeCompany.error5062(companyDetailList.get(i).getBaseAddress().getTownName(), companyDetailList.get(i).getBaseAddress().getRegionID(), companyDetailList.get(i).getBaseAddress().getCountryID())));
                                }
                            } else {
                                if (companyDetailList.get(i).getBaseAddress().getCountryName() != null) {
                                    try {
                                        companyDetailList.get(i).getBaseAddress().setTownID(jdbcTemplate.queryForObject("SELECT town.id from town"
                                                + " LEFT JOIN region on region.id=town.region_id"
                                                + " LEFT JOIN country on country.id=region.country_id"
                                                + " WHERE town.name ilike ? AND region.id=" + companyDetailList.get(i).getBaseAddress().getRegionID() + " AND country.name ilike ?", Integer.class, companyDetailList.get(i).getBaseAddress().getTownName(), companyDetailList.get(i).getBaseAddress().getCountryName()));
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.townName/baseAddress.regionID/baseAddress.countryName", OutputExitCodeCompany.error5063(companyDetailList.get(i).getBaseAddress().getTownName(), companyDetailList.get(i).getBaseAddress().getRegionID(), companyDetailList.get(i).getBaseAddress().getCountryName())));
                                    }
                                }
                            }
                        } else {
                            if (companyDetailList.get(i).getBaseAddress().getRegionName() != null) {
                                if (companyDetailList.get(i).getBaseAddress().getCountryID() != null) {
                                    try {
                                        companyDetailList.get(i).getBaseAddress().setTownID(jdbcTemplate.queryForObject("SELECT town.id from town"
                                                + " LEFT JOIN region on region.id=town.region_id"
                                                + " LEFT JOIN country on country.id=region.country_id"
                                                + " WHERE town.name ilike ? AND region.name ilike ? AND country.id=" + companyDetailList.get(i).getBaseAddress().getCountryID(), Integer.class, companyDetailList.get(i).getBaseAddress().getTownName(), companyDetailList.get(i).getBaseAddress().getRegionName()));
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.townName/baseAddress.regionName/baseAddress.countryID", OutputExitCodeCompany.error5064(companyDetailList.get(i).getBaseAddress().getTownName(), companyDetailList.get(i).getBaseAddress().getRegionName(), companyDetailList.get(i).getBaseAddress().getCountryID())));
                                    }
                                } else {
                                    if (companyDetailList.get(i).getBaseAddress().getCountryName() != null) {
                                        try {
                                            companyDetailList.get(i).getBaseAddress().setTownID(jdbcTemplate.queryForObject("SELECT town.id from town"
                                                    + " LEFT JOIN region on region.id=town.region_id"
                                                    + " LEFT JOIN country on country.id=region.country_id"
                                                    + " WHERE town.name ilike ? AND region.name ilike ? AND country.name ilike ?", Integer.class, companyDetailList.get(i).getBaseAddress().getTownName(), companyDetailList.get(i).getBaseAddress().getRegionName(), companyDetailList.get(i).getBaseAddress().getCountryName()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.townName/baseAddress.regionName/baseAddress.countryName", OutputExitCodeCompany.error5065(companyDetailList.get(i).getBaseAddress().getTownName(), companyDetailList.get(i).getBaseAddress().getRegionName(), companyDetailList.get(i).getBaseAddress().getCountryName())));
                                        }
                                    }
                                }
                            }
                        }
                    }

                    //Post Office
                    if (companyDetailList.get(i).getBaseAddress().getPostOfficeID() == null && companyDetailList.get(i).getBaseAddress().getPostOfficeName() != null) {

                        // Post office on update follows the town rule. A lookup only runs when
                        // postOfficeID is null and postOfficeName is given, and a failed lookup
                        // leaves postOfficeID null.
                        if (companyDetailList.get(i).getBaseAddress().getRegionID() != null) {
                            if (companyDetailList.get(i).getBaseAddress().getCountryID() != null) {
                                try {
                                    companyDetailList.get(i).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject("SELECT town.id from town"
                                            + " LEFT JOIN region on region.id=town.region_id"
                                            + " LEFT JOIN country on country.id=region.country_id"
                                            + " WHERE town.name ilike ? AND region.id=" + companyDetailList.get(i).getBaseAddress().getRegionID() + " AND country.id=" + companyDetailList.get(i).getBaseAddress().getCountryID(), Integer.class, companyDetailList.get(i).getBaseAddress().getPostOfficeName()));
                                } catch (DataAccessException e) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.postOfficeName/baseAddress.regionID/baseAddress.countryID", OutputExitCodeCompany.error5066(companyDetailList.get(i).getBaseAddress().getPostOfficeName(), companyDetailList.get(i).getBaseAddress().getRegionID(), companyDetailList.get(i).getBaseAddress().getCountryID())));
                                }
                            } else {
                                if (companyDetailList.get(i).getBaseAddress().getCountryName() != null) {
                                    try {
                                        companyDetailList.get(i).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject("SELECT town.id from town"
                                                + " LEFT JOIN region on region.id=town.region_id"
                                                + " LEFT JOIN country on country.id=region.country_id"
                                                + " WHERE town.name ilike ? AND region.id=" + companyDetailList.get(i).getBaseAddress().getRegionID() + " AND country.name ilike ?", Integer.class, companyDetailList.get(i).getBaseAddress().getPostOfficeName(), companyDetailList.get(i).getBaseAddress().getCountryName()));
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.postOfficeName/baseAddress.regionID/baseAddress.countryName", OutputExitCodeCompany.error5067(companyDetailList.get(i).getBaseAddress().getPostOfficeName(), companyDetailList.get(i).getBaseAddress().getRegionID(), companyDetailList.get(i).getBaseAddress().getCountryName())));
                                    }
                                }
                            }
                        } else {
                            if (companyDetailList.get(i).getBaseAddress().getRegionName() != null) {
                                if (companyDetailList.get(i).getBaseAddress().getCountryID() != null) {
                                    try {
                                        companyDetailList.get(i).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject("SELECT town.id from town"
                                                + " LEFT JOIN region on region.id=town.region_id"
                                                + " LEFT JOIN country on country.id=region.country_id"
                                                + " WHERE town.name ilike ? AND region.name ilike ? AND country.id=" + companyDetailList.get(i).getBaseAddress().getCountryID(), Integer.class, companyDetailList.get(i).getBaseAddress().getPostOfficeName(), companyDetailList.get(i).getBaseAddress().getRegionName()));
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.postOfficeName/baseAddress.regionName/baseAddress.countryID", OutputExitCodeCompany.error5068(companyDetailList.get(i).getBaseAddress().getPostOfficeName(), companyDetailList.get(i).getBaseAddress().getRegionName(), companyDetailList.get(i).getBaseAddress().getCountryID())));
                                    }
                                } else {
                                    if (companyDetailList.get(i).getBaseAddress().getCountryName() != null) {
                                        try {
                                            companyDetailList.get(i).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject("SELECT town.id from town"
                                                    + " LEFT JOIN region on region.id=town.region_id"
                                                    + " LEFT JOIN country on country.id=region.country_id"
                                                    + " WHERE town.name ilike ? AND region.name ilike ? AND country.name ilike ?", Integer.class, companyDetailList.get(i).getBaseAddress().getPostOfficeName(), companyDetailList.get(i).getBaseAddress().getRegionName(), companyDetailList.get(i).getBaseAddress().getCountryName()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.postOfficeName/baseAddress.regionName/baseAddress.countryName", OutputExitCodeCompany.error5069(companyDetailList.get(i).getBaseAddress().getPostOfficeName(), companyDetailList.get(i).getBaseAddress().getRegionName(), companyDetailList.get(i).getBaseAddress().getCountryName())));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The list holds only the problems found. Records that resolved have their IDs filled in
        // on the input objects rather than listed here.
        return returnDBIntegrityList;

    }

    /**
     * Check post address.
     *
     * @param companyDetailList List of company details
     *
     * @return return list of Integrity messages
     */
    public List<ReturnDBIntegrityDomain> verifyPostAddress(List<CompanyDetailDomain> companyDetailList) {
        // Collects every problem found across all records. An empty list means every insert and
        // update record passed. Processing never stops at the first error, so one record can
        // produce several entries, for example one for the town and one for the post office.
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();

        // The list and each element must be non-null, or size() and getRecordState() throw
        // NullPointerException. Records whose state is neither insert nor update are passed over
        // without any check and add nothing.
        for (int i = 0; i < companyDetailList.size(); i++) {
            // The insert path is strict: a missing town or post office, or an unresolvable region
            // or country, each adds an error entry. The update path below fills in IDs where it
            // can and stays silent when data is missing.
            if (companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
                // insert
                if (companyDetailList.get(i).getPostAddress() != null) {
                    // A supplied townID is kept as is and not checked against the town table. Only
                    // a missing ID triggers the name lookup.
                    if (companyDetailList.get(i).getPostAddress().getTownID() == null) {
                        // Neither a town ID nor a town name: error 5009 is recorded and no query
                        // is run.
                        if (companyDetailList.get(i).getPostAddress().getTownName() == null) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i)
                                    .getCompanyID(), "postAddress.townID/postAddress.townName", OutputExitCodeCompany
                                    .error5009()));
                        } else {
                            // Region ID is tried before region name, and country ID before country
                            // name. When both an ID and a name are present, the name is ignored.
                            // Together this gives four query variants: region id + country id,
                            // region id + country name, region name + country id, and region name
                            // + country name. The town and post office lookups follow the same
                            // order.
                            if (companyDetailList.get(i).getPostAddress().getRegionID() != null) {
                                if (companyDetailList.get(i).getPostAddress().getCountryID() != null) {
                                    // queryForObject demands exactly one row. No matching town
                                    // throws EmptyResultDataAccessException and several matching
                                    // towns throw IncorrectResultSizeDataAccessException. Both are
                                    // DataAccessException subclasses, so either case lands in the
                                    // catch below and townID stays null. ilike is PostgreSQL's
                                    // case-insensitive LIKE, so a town name "berlin" matches a
                                    // stored "Berlin", and a % or _ inside the supplied name acts
                                    // as a wildcard. The WHERE clause tests region and country
                                    // columns, which are null on LEFT JOIN rows lacking a region
                                    // or country, so towns without a region or a country never
                                    // match. For example, townName "berlin", regionID 3 and
                                    // countryID 1 resolve only to a town named Berlin in region 3
                                    // of country 1.
                                    try {
                                        companyDetailList
                                                .get(i)
                                                .getPostAddress()
                                                .setTownID(
                                                        jdbcTemplate
                                                                .queryForObject(
                                                                        "SELECT town.id from "
                                                                                + "town LEFT JOIN region on region.id=town.region_id "
                                                                                + "LEFT JOIN country on country.id=region.country_id "
                                                                                + "WHERE town.name ilike ?"
                                                                                + " AND region.id=?"
                                                                                + " AND country.id=?", Integer.class,
                                                                        companyDetailList.get(i)
                                                                                .getPostAddress()
                                                                                .getTownName(),
                                                                        companyDetailList.get(i)
                                                                                .getPostAddress().getRegionID(),
                                                                        companyDetailList.get(i)
                                                                                .getPostAddress()
                                                                                .getCountryID()));

                                    }
                                    catch (DataAccessException e) {
                                        // Error 5070 carries the three values used in the query so
                                        // the message can show them. The same entry is produced
                                        // whether no town or several towns matched.
                                        returnDBIntegrityList
                                                .add(new ReturnDBIntegrityDomain(companyDetailList.get(i)
                                                        .getCompanyID(), "postAddress.townName/postAddress.regionID/"
                                                        + "postAddress.countryID", OutputExitCodeCompany.error5070(
                                                        companyDetailList.get(i).getPostAddress().getTownName(),
                                                        companyDetailList.get(i).getPostAddress().getRegionID(),
                                                        companyDetailList.get(i).getPostAddress().getCountryID())));
                                    }
                                } else {
                                    // The country ID is missing, so the country is matched by
                                    // name, case-insensitively like the town.
                                    if (companyDetailList.get(i).getPostAddress().getCountryName() != null) {
                                        try {
                                            companyDetailList
                                                    .get(i)
                                                    .getPostAddress()
                                                    .setTownID(
                                                            jdbcTemplate
                                                                    .queryForObject(
                                                                            "SELECT town.id from "
                                                                                    + "town LEFT JOIN region on region.id=town.region_id "
                                                                                    + "LEFT JOIN country on country.id=region.country_id "
                                                                                    + "WHERE town.name ilike ?"
                                                                                    + " AND region.id=?"
                                                                                    + " AND country.name ilike ?",
                                                                            Integer.class,
                                                                            companyDetailList.get(i)
                                                                                    .getPostAddress()
                                                                                    .getTownName(),
                                                                            companyDetailList.get(i)
                                                                                    .getPostAddress()
                                                                                    .getRegionID(),
                                                                            companyDetailList.get(i)
                                                                                    .getPostAddress()
                                                                                    .getCountryName()));

                                        }
                                        catch (DataAccessException e) {
                                            returnDBIntegrityList.add(
                                                    new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(),
                                                            "postAddress.townName/postAddress.regionID/"
                                                                    + "postAddress.countryName", OutputExitCodeCompany
                                                                    .error5071(companyDetailList.get(i).getPostAddress()
                                                                            .getTownName(), companyDetailList.get(i)
                                                                            .getPostAddress().getRegionID(),
                                                                            companyDetailList.get(i).getPostAddress()
                                                                                    .getCountryName())));
                                        }
                                    } else {
                                        // A region is known but there is neither a country ID nor
                                        // a country name. Error 5010 is recorded and townID stays
                                        // null.
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i)
                                                .getCompanyID(), "postAddress.countryID/postAddress.countryName",
                                                OutputExitCodeCompany.error5010()));
                                    }
                                }
                            } else {
                                // No region ID, so the region is matched by name with ilike. Both
                                // a region ID and a region name must be missing to reach error
                                // 5011.
                                if (companyDetailList.get(i).getPostAddress().getRegionName() != null) {
                                    if (companyDetailList.get(i).getPostAddress().getCountryID() != null) {
                                        try {
                                            companyDetailList
                                                    .get(i)
                                                    .getPostAddress()
                                                    .setTownID(
                                                            jdbcTemplate
                                                                    .queryForObject(
                                                                            "SELECT town.id from "
                                                                                    + "town LEFT JOIN region on region.id=town.region_id "
                                                                                    + "LEFT JOIN country on country.id=region.country_id "
                                                                                    + "WHERE town.name ilike ?"
                                                                                    + " AND region.name ilike ?"
                                                                                    + " AND country.id=?", Integer.class,
                                                                            companyDetailList.get(i)
                                                                                    .getPostAddress()
                                                                                    .getTownName(),
                                                                            companyDetailList.get(i)
                                                                                    .getPostAddress()
                                                                                    .getRegionName(),
                                                                            companyDetailList.get(i)
                                                                                    .getPostAddress()
                                                                                    .getCountryID()));

                                        }
                                        catch (DataAccessException e) {
                                            // Error 5072 names the town name, region name and
                                            // country ID that found no single match.
                                            returnDBIntegrityList
                                                    .add(new ReturnDBIntegrityDomain(companyDetailList.get(i)
                                                            .getCompanyID(),
                                                            "postAddress.townName/postAddress.regionName/"
                                                                    + "postAddress.countryID",
                                                            OutputExitCodeCompany.error5072(
                                                                    companyDetailList.get(i).getPostAddress()
                                                                            .getTownName(),
                                                                    companyDetailList.get(i).getPostAddress()
                                                                            .getRegionName(), companyDetailList.get(i)
                                                                            .getPostAddress().getCountryID())));
                                        }
                                    } else {
                                        // This is the only town query on the insert path with
                                        // LIMIT 1. When several towns share the name, region name
                                        // and country name, the first row returned is used and no
                                        // error is recorded. There is no ORDER BY, so which of
                                        // them is picked depends on the database. The other three
                                        // insert variants report such ambiguity as an error
                                        // instead.
                                        if (companyDetailList.get(i).getPostAddress().getCountryName() != null) {
                                            try {
                                                companyDetailList
                                                        .get(i)
                                                        .getPostAddress()
                                                        .setTownID(
                                                                jdbcTemplate
                                                                        .queryForObject(
                                                                                "SELECT town.id from "
                                                                                        + "town LEFT JOIN region on region.id=town.region_id "
                                                                                        + "LEFT JOIN country on country.id=region.country_id "
                                                                                        + "WHERE town.name ilike ?"
                                                                                        + " AND region.name ilike ?"
                                                                                        + " AND country.name ilike ?"
                                                                                        + " LIMIT 1", Integer.class,
                                                                                companyDetailList.get(i)
                                                                                        .getPostAddress()
                                                                                        .getTownName(),
                                                                                companyDetailList.get(i)
                                                                                        .getPostAddress()
                                                                                        .getRegionName(),
                                                                                companyDetailList.get(i)
                                                                                        .getPostAddress()
                                                                                        .getCountryName()));

                                            }
                                            catch (DataAccessException e) {
                                                // Error 5073 covers only the no-match case here,
                                                // since LIMIT 1 keeps several matches from throwing.
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList
                                                        .get(i).getCompanyID(),
                                                        "postAddress.townName/postAddress.regionName/"
                                                                + "postAddress.countryName",
                                                        OutputExitCodeCompany.error5073(companyDetailList.get(i)
                                                                .getPostAddress().getTownName(), companyDetailList
                                                                .get(i).getPostAddress().getRegionName(),
                                                                companyDetailList.get(i).getPostAddress()
                                                                        .getCountryName())));
                                            }
                                        } else {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(
                                                    i).getCompanyID(), "postAddress.countryID/postAddress.countryName",
                                                    OutputExitCodeCompany.error5010()));
                                        }
                                    }
                                } else {
                                    // Neither a region ID nor a region name: error 5011 is
                                    // recorded without looking at the country. A record missing
                                    // both region and country therefore gets only 5011 for the
                                    // town, not 5010 as well.
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i)
                                            .getCompanyID(), "postAddress.regionID/postAddress.regionName",
                                            OutputExitCodeCompany.error5011()));
                                }
                            }
                        }
                    }

                    // the post office is looked up by its name among the towns
                    if (companyDetailList.get(i).getPostAddress().getPostOfficeID() == null) {
                        // This block runs whether or not the town lookup above succeeded, so post
                        // office errors add to any town errors for the same record. Neither a post
                        // office ID nor a name gives error 5012.
                        if (companyDetailList.get(i).getPostAddress().getPostOfficeName() == null) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i)
                                    .getCompanyID(), "postAddress.postOfficeID/postAddress.postOfficeName",
                                    OutputExitCodeCompany.error5012()));
                        } else {
                            // The post office name is searched in town.name with the same region
                            // and country rules as the town. The resulting town ID is stored as
                            // postOfficeID, so a post office must exist as a row in the town
                            // table.
                            if (companyDetailList.get(i).getPostAddress().getRegionID() != null) {
                                if (companyDetailList.get(i).getPostAddress().getCountryID() != null) {
                                    try {
                                        companyDetailList
                                                .get(i)
                                                .getPostAddress()
                                                .setPostOfficeID(
                                                        jdbcTemplate
                                                                .queryForObject(
                                                                        "SELECT town.id from "
                                                                                + "town LEFT JOIN region on region.id=town.region_id "
                                                                                + "LEFT JOIN country on country.id=region.country_id "
                                                                                + "WHERE town.name ilike ?"
                                                                                + " AND region.id=?"
                                                                                + " AND country.id=?", Integer.class,
                                                                        companyDetailList.get(i)
                                                                                .getPostAddress()
                                                                                .getPostOfficeName(),
                                                                        companyDetailList.get(i)
                                                                                .getPostAddress().getRegionID(),
                                                                        companyDetailList.get(i)
                                                                                .getPostAddress()
                                                                                .getCountryID()));

                                    }
                                    catch (DataAccessException e) {
                                        // Error 5074 is recorded both when no town and when
                                        // several towns match the post office name in that region
                                        // and country. postOfficeID stays null.
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i)
                                                .getCompanyID(),
                                                "postAddress.postOfficeName/postAddress.regionID/"
                                                        + "postAddress.countryID",
                                                OutputExitCodeCompany.error5074(companyDetailList.get(i)
                                                        .getPostAddress().getPostOfficeName(), companyDetailList.get(i)
                                                        .getPostAddress().getRegionID(), companyDetailList.get(i)
                                                        .getPostAddress().getCountryID())));
                                    }
                                } else {
                                    // The country ID is missing, so the post office query falls
                                    // back to the country name.
                                    if (companyDetailList.get(i).getPostAddress().getCountryName() != null) {
                                        try {
                                            companyDetailList
                                                    .get(i)
                                                    .getPostAddress()
                                                    .setPostOfficeID(
                                                            jdbcTemplate
                                                                    .queryForObject(
                                                                            "SELECT town.id from "
                                                                                    + "town LEFT JOIN region on region.id=town.region_id "
                                                                                    + "LEFT JOIN country on country.id=region.country_id "
                                                                                    + "WHERE town.name ilike ?"
                                                                                    + " AND region.id=?"
                                                                                    + " AND country.name ilike ?",
                                                                            Integer.class,
                                                                            companyDetailList.get(i)
                                                                                    .getPostAddress()
                                                                                    .getPostOfficeName(),
                                                                            companyDetailList.get(i)
                                                                                    .getPostAddress()
                                                                                    .getRegionID(),
                                                                            companyDetailList.get(i)
                                                                                    .getPostAddress()
                                                                                    .getCountryName()));

                                        }
                                        catch (DataAccessException e) {
                                            // Error 5075 names the post office name, region ID and
                                            // country name that found no single match.
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList
                                                    .get(i).getCompanyID(),
                                                    "postAddress.postOfficeName/postAddress.regionID/"
                                                            + "postAddress.countryName", OutputExitCodeCompany
                                                            .error5075(companyDetailList.get(i).getPostAddress()
                                                                    .getPostOfficeName(), companyDetailList.get(i)
                                                                    .getPostAddress().getRegionID(), companyDetailList
                                                                    .get(i).getPostAddress().getCountryName())));
                                        }
                                    } else {
                                        // Error 5010 is shared with the town check, so a record
                                        // lacking country data can carry it twice, once from each
                                        // lookup.
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i)
                                                .getCompanyID(), "postAddress.countryID/postAddress.countryName",
                                                OutputExitCodeCompany.error5010()));
                                    }
                                }
                            } else {
                                // No region ID, so the region is matched by name. The same
                                // precedence applies as for the town.
                                if (companyDetailList.get(i).getPostAddress().getRegionName() != null) {
                                    if (companyDetailList.get(i).getPostAddress().getCountryID() != null) {
                                        try {
                                            companyDetailList
                                                    .get(i)
                                                    .getPostAddress()
                                                    .setPostOfficeID(
                                                            jdbcTemplate
                                                                    .queryForObject(
                                                                            "SELECT town.id from "
                                                                                    + "town LEFT JOIN region on region.id=town.region_id "
                                                                                    + "LEFT JOIN country on country.id=region.country_id "
                                                                                    + "WHERE town.name ilike ?"
                                                                                    + " AND region.name ilike ?"
                                                                                    + " AND country.id=?", Integer.class,
                                                                            companyDetailList.get(i)
                                                                                    .getPostAddress()
                                                                                    .getPostOfficeName(),
                                                                            companyDetailList.get(i)
                                                                                    .getPostAddress()
                                                                                    .getRegionName(),
                                                                            companyDetailList.get(i)
                                                                                    .getPostAddress()
                                                                                    .getCountryID()));

                                        }
                                        catch (DataAccessException e) {
                                            // Error 5076 names the post office name, region name
                                            // and country ID that found no single match.
                                            returnDBIntegrityList
                                                    .add(new ReturnDBIntegrityDomain(companyDetailList.get(i)
                                                            .getCompanyID(),
                                                            "postAddress.postOfficeName/postAddress.regionName/"
                                                                    + "postAddress.countryID",
                                                            OutputExitCodeCompany.error5076(
                                                                    companyDetailList.get(i).getPostAddress()
                                                                            .getPostOfficeName(),
                                                                    companyDetailList.get(i).getPostAddress()
                                                                            .getRegionName(), companyDetailList.get(i)
                                                                            .getPostAddress().getCountryID())));
                                        }
                                    } else {
                                        // As with the town, only this all-names variant has LIMIT
                                        // 1. Ambiguous post office names take the first row
                                        // without error, and with no ORDER BY the choice depends
                                        // on the database.
                                        if (companyDetailList.get(i).getPostAddress().getCountryName() != null) {
                                            try {
                                                companyDetailList
                                                        .get(i)
                                                        .getPostAddress()
                                                        .setPostOfficeID(
                                                                jdbcTemplate
                                                                        .queryForObject(
                                                                                "SELECT town.id from "
                                                                                        + "town LEFT JOIN region on region.id=town.region_id "
                                                                                        + "LEFT JOIN country on country.id=region.country_id "
                                                                                        + "WHERE town.name ilike ?"
                                                                                        + " AND region.name ilike ?"
                                                                                        + " AND country.name ilike ?"
                                                                                        + " LIMIT 1", Integer.class,
                                                                                companyDetailList.get(i)
                                                                                        .getPostAddress()
                                                                                        .getPostOfficeName(),
                                                                                companyDetailList.get(i)
                                                                                        .getPostAddress()
                                                                                        .getRegionName(),
                                                                                companyDetailList.get(i)
                                                                                        .getPostAddress()
                                                                                        .getCountryName()));

                                            }
                                            catch (DataAccessException e) {
                                                // Reached only when no row matches, because LIMIT 1
                                                // prevents the several-rows exception.
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList
                                                        .get(i).getCompanyID(),
                                                        "postAddress.postOfficeName/postAddress.regionName/"
                                                                + "postAddress.countryName",
                                                        OutputExitCodeCompany.error5077(companyDetailList.get(i)
                                                                .getPostAddress().getPostOfficeName(), companyDetailList
                                                                .get(i).getPostAddress().getRegionName(),
                                                                companyDetailList.get(i).getPostAddress()
                                                                        .getCountryName())));
                                            }
                                        } else {
                                            // The region is known by name, but there is neither a
                                            // country ID nor a name. Error 5010 is recorded and
                                            // postOfficeID stays null.
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(
                                                    i).getCompanyID(), "postAddress.countryID/postAddress.countryName",
                                                    OutputExitCodeCompany.error5010()));
                                        }
                                    }
                                } else {
                                    // Error 5011 is shared with the town check, so a record with
                                    // no region data gets it twice.
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i)
                                            .getCompanyID(), "postAddress.regionID/postAddress.regionName",
                                            OutputExitCodeCompany.error5011()));
                                }
                            }
                        }
                    }

                    // On insert, null street fields are replaced with empty strings, so after this
                    // method these four post address fields are never null. This is done even when
                    // errors were recorded above.
                    if (companyDetailList.get(i).getPostAddress().getStreetName() == null) {
                        companyDetailList.get(i).getPostAddress().setStreetName("");
                    }
                    if (companyDetailList.get(i).getPostAddress().getStreetNr() == null) {
                        companyDetailList.get(i).getPostAddress().setStreetNr("");
                    }
                    if (companyDetailList.get(i).getPostAddress().getPostcode() == null) {
                        companyDetailList.get(i).getPostAddress().setPostcode("");
                    }
                    if (companyDetailList.get(i).getPostAddress().getPostBoxNr() == null) {
                        companyDetailList.get(i).getPostAddress().setPostBoxNr("");
                    }
                } else {
                    // With no post address, the base address is used as the post address when
                    // present. It goes through no town or post office lookup and gets no
                    // empty-string defaults. If the base address is also null, the post address
                    // stays null and no error is added.
                    if (companyDetailList.get(i).getBaseAddress() != null) {
                        companyDetailList.get(i).setPostAddress(companyDetailList.get(i).getBaseAddress());
                    }
                }
            }
            else
            {
                // update
                if(companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate)
                {
                    // On update, a null post address is left as is and produces no error.
                    if (companyDetailList.get(i).getPostAddress() != null)
                    {
                        // On update, a lookup happens only when the ID is missing and a name is
                        // present. A record with neither a town ID nor a town name is accepted
                        // without the 5009 error the insert path raises.
                        if (companyDetailList.get(i).getPostAddress().getTownID() == null && companyDetailList.get(i).getPostAddress().getTownName() != null)
                        {
                            if (companyDetailList.get(i).getPostAddress().getRegionID() != null)
                            {
                                // Same precedence as on insert: region ID before region name,
                                // country ID before country name.
                                if (companyDetailList.get(i).getPostAddress().getCountryID() != null)
                                {
                                    try {
                                        companyDetailList
                                                .get(i)
                                                .getPostAddress()
                                                .setTownID(
                                                        jdbcTemplate
                                                                .queryForObject(
                                                                        "SELECT town.id from "
                                                                                + "town LEFT JOIN region on region.id=town.region_id "
                                                                                + "LEFT JOIN country on country.id=region.country_id "
                                                                                + "WHERE town.name ilike ?"
                                                                                + " AND region.id=?"
                                                                                + " AND country.id=?", Integer.class,
                                                                        companyDetailList.get(i)
                                                                        .getPostAddress()
                                                                        .getTownName(),
                                                                        companyDetailList.get(i)
                                                                        .getPostAddress().getRegionID(),
                                                                        companyDetailList.get(i)
                                                                        .getPostAddress()
                                                                        .getCountryID()));

                                    }
                                    catch (DataAccessException e) {
                                        // Error 5070 is the same entry the insert path produces
                                        // for this query.
                                        returnDBIntegrityList
                                                .add(new ReturnDBIntegrityDomain(companyDetailList.get(i)
                                                        .getCompanyID(), "postAddress.townName/postAddress.regionID/"
                                                        + "postAddress.countryID", OutputExitCodeCompany.error5070(
                                                        companyDetailList.get(i).getPostAddress().getTownName(),
                                                        companyDetailList.get(i).getPostAddress().getRegionID(),
                                                        companyDetailList.get(i).getPostAddress().getCountryID())));
                                    }
                                }
                                else
                                {
                                    // If there is neither a country ID nor a country name, nothing
                                    // is recorded here and townID stays null. The update path has
                                    // no 5010 entry.
                                    if (companyDetailList.get(i).getPostAddress().getCountryName() != null)
                                    {
                                        try {
                                            companyDetailList
                                                    .get(i)
                                                    .getPostAddress()
                                                    .setTownID(
                                                            jdbcTemplate
                                                                    .queryForObject(
                                                                            "SELECT town.id from "
                                                                                    + "town LEFT JOIN region on region.id=town.region_id "
                                                                                    + "LEFT JOIN country on country.id=region.country_id "
                                                                                    + "WHERE town.name ilike ?"
                                                                                    + " AND region.id=?"
                                                                                    + " AND country.name ilike ?",
                                                                            Integer.class,
                                                                            companyDetailList.get(i)
                                                                            .getPostAddress()
                                                                            .getTownName(),
                                                                            companyDetailList.get(i)
                                                                            .getPostAddress()
                                                                            .getRegionID(),
                                                                            companyDetailList.get(i)
                                                                            .getPostAddress()
                                                                            .getCountryName()));

                                        }
                                        catch (DataAccessException e) {
                                            returnDBIntegrityList.add(
                                                    new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(),
                                                            "postAddress.townName/postAddress.regionID/"
                                                                    + "postAddress.countryName", OutputExitCodeCompany
                                                            .error5071(companyDetailList.get(i).getPostAddress()
                                                                    .getTownName(), companyDetailList.get(i)
                                                                    .getPostAddress().getRegionID(),
                                                                    companyDetailList.get(i).getPostAddress()
                                                                            .getCountryName())));
                                        }
                                    }
                                }
                            } else
                            {
                                // If there is neither a region ID nor a region name, nothing is
                                // recorded and townID stays null. The update path has no 5011
                                // entry.
                                if (companyDetailList.get(i).getPostAddress().getRegionName() != null)
                                {
                                    if (companyDetailList.get(i).getPostAddress().getCountryID() != null)
                                    {
                                        try {
                                            companyDetailList
                                                    .get(i)
                                                    .getPostAddress()
                                                    .setTownID(
                                                            jdbcTemplate
                                                                    .queryForObject(
                                                                            "SELECT town.id from "
                                                                                    + "town LEFT JOIN region on region.id=town.region_id "
                                                                                    + "LEFT JOIN country on country.id=region.country_id "
                                                                                    + "WHERE town.name ilike ?"
                                                                                    + " AND region.name ilike ?"
                                                                                    + " AND country.id=?", Integer.class,
                                                                            companyDetailList.get(i)
                                                                            .getPostAddress()
                                                                            .getTownName(),
                                                                            companyDetailList.get(i)
                                                                            .getPostAddress()
                                                                            .getRegionName(),
                                                                            companyDetailList.get(i)
                                                                            .getPostAddress()
                                                                            .getCountryID()));

                                        }
                                        catch (DataAccessException e) {
                                            // Error 5072 is recorded both for no match and for
                                            // several matches.
                                            returnDBIntegrityList
                                                    .add(new ReturnDBIntegrityDomain(companyDetailList.get(i)
                                                            .getCompanyID(),
                                                            "postAddress.townName/postAddress.regionName/"
                                                                    + "postAddress.countryID",
                                                            OutputExitCodeCompany.error5072(
                                                                    companyDetailList.get(i).getPostAddress()
                                                                            .getTownName(),
                                                                    companyDetailList.get(i).getPostAddress()
                                                                            .getRegionName(), companyDetailList.get(i)
                                                                            .getPostAddress().getCountryID())));
                                        }
                                    } else
                                    {
                                        // Unlike the insert path, the update name/name/name town
                                        // query below has no LIMIT 1. Several matching towns make
                                        // queryForObject throw, which records error 5073 rather
                                        // than taking the first row.
                                        if (companyDetailList.get(i).getPostAddress().getCountryName() != null)
                                        {
                                            try {
                                                companyDetailList
                                                        .get(i)
                                                        .getPostAddress()
                                                        .setTownID(
                                                                jdbcTemplate
                                                                        .queryForObject(
                                                                                "SELECT town.id from "
                                                                                        + "town LEFT JOIN region on region.id=town.region_id "
                                                                                        + "LEFT JOIN country on country.id=region.country_id "
                                                                                        + "WHERE town.name ilike ?"
                                                                                        + " AND region.name ilike ?"
                                                                                        + " AND country.name ilike ?",
                                                                                Integer.class,
                                                                                companyDetailList.get(i)
                                                                                .getPostAddress()
                                                                                .getTownName(),
                                                                                companyDetailList.get(i)
                                                                                .getPostAddress()
                                                                                .getRegionName(),
                                                                                companyDetailList.get(i)
                                                                                .getPostAddress()
                                                                                .getCountryName()));

                                            }
                                            catch (DataAccessException e) {
                                                // With no LIMIT 1 above, this entry covers both the
                                                // no-match and the several-matches case.
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList
                                                        .get(i).getCompanyID(),
                                                        "postAddress.townName/postAddress.regionName/"
                                                                + "postAddress.countryName",
                                                        OutputExitCodeCompany.error5073(companyDetailList.get(i)
                                                                .getPostAddress().getTownName(), companyDetailList
                                                                .get(i).getPostAddress().getRegionName(),
                                                                companyDetailList.get(i).getPostAddress()
                                                                        .getCountryName())));
                                            }
                                        }

                                    }
                                }
                            }
                        }
                        // This runs regardless of the town outcome, with the same silent skip when
                        // the post office name is absent or the region or country cannot be
                        // identified.
                        if (companyDetailList.get(i).getPostAddress().getPostOfficeID() == null && companyDetailList.get(i).getPostAddress().getPostOfficeName() != null)
                        {
                            if (companyDetailList.get(i).getPostAddress().getRegionID() != null)
                            {
                                // Same query shape as the insert path: the post office name is
                                // matched in town.name and the ID is stored as postOfficeID.
                                if (companyDetailList.get(i).getPostAddress().getCountryID() != null)
                                {
                                    try {
                                        companyDetailList
                                                .get(i)
                                                .getPostAddress()
                                                .setPostOfficeID(
                                                        jdbcTemplate
                                                                .queryForObject(
                                                                        "SELECT town.id from "
                                                                                + "town LEFT JOIN region on region.id=town.region_id "
                                                                                + "LEFT JOIN country on country.id=region.country_id "
                                                                                + "WHERE town.name ilike ?"
                                                                                + " AND region.id=?"
                                                                                + " AND country.id=?", Integer.class,
                                                                        companyDetailList.get(i)
                                                                        .getPostAddress()
                                                                        .getPostOfficeName(),
                                                                        companyDetailList.get(i)
                                                                        .getPostAddress().getRegionID(),
                                                                        companyDetailList.get(i)
                                                                        .getPostAddress()
                                                                        .getCountryID()));

                                    }
                                    catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i)
                                                .getCompanyID(),
                                                "postAddress.postOfficeName/postAddress.regionID/"
                                                        + "postAddress.countryID",
                                                OutputExitCodeCompany.error5074(companyDetailList.get(i)
                                                        .getPostAddress().getPostOfficeName(), companyDetailList.get(i)
                                                        .getPostAddress().getRegionID(), companyDetailList.get(i)
                                                        .getPostAddress().getCountryID())));
                                    }
                                } else
                                {
                                    // A missing country name as well leaves postOfficeID null
                                    // without any entry.
                                    if (companyDetailList.get(i).getPostAddress().getCountryName() != null)
                                    {
                                        try {
                                            companyDetailList
                                                    .get(i)
                                                    .getPostAddress()
                                                    .setPostOfficeID(
                                                            jdbcTemplate
                                                                    .queryForObject(
                                                                            "SELECT town.id from "
                                                                                    + "town LEFT JOIN region on region.id=town.region_id "
                                                                                    + "LEFT JOIN country on country.id=region.country_id "
                                                                                    + "WHERE town.name ilike ?"
                                                                                    + " AND region.id=?"
                                                                                    + " AND country.name ilike ?",
                                                                            Integer.class,
                                                                            companyDetailList.get(i)
                                                                            .getPostAddress()
                                                                            .getPostOfficeName(),
                                                                            companyDetailList.get(i)
                                                                            .getPostAddress()
                                                                            .getRegionID(),
                                                                            companyDetailList.get(i)
                                                                            .getPostAddress()
                                                                            .getCountryName()));

                                        }
                                        catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList
                                                    .get(i).getCompanyID(),
                                                    "postAddress.postOfficeName/postAddress.regionID/"
                                                            + "postAddress.countryName", OutputExitCodeCompany
                                                    .error5075(companyDetailList.get(i).getPostAddress()
                                                            .getPostOfficeName(), companyDetailList.get(i)
                                                            .getPostAddress().getRegionID(), companyDetailList
                                                            .get(i).getPostAddress().getCountryName())));
                                        }
                                    }

                                }
                            } else
                            {
                                // Without a region name as well, nothing is recorded and
                                // postOfficeID stays null.
                                if (companyDetailList.get(i).getPostAddress().getRegionName() != null)
                                {
                                    if (companyDetailList.get(i).getPostAddress().getCountryID() != null)
                                    {
                                        try {
                                            companyDetailList
                                                    .get(i)
                                                    .getPostAddress()
                                                    .setPostOfficeID(
                                                            jdbcTemplate
                                                                    .queryForObject(
                                                                            "SELECT town.id from "
                                                                                    + "town LEFT JOIN region on region.id=town.region_id "
                                                                                    + "LEFT JOIN country on country.id=region.country_id "
                                                                                    + "WHERE town.name ilike ?"
                                                                                    + " AND region.name ilike ?"
                                                                                    + " AND country.id=?", Integer.class,
                                                                            companyDetailList.get(i)
                                                                            .getPostAddress()
                                                                            .getPostOfficeName(),
                                                                            companyDetailList.get(i)
                                                                            .getPostAddress()
                                                                            .getRegionName(),
                                                                            companyDetailList.get(i)
                                                                            .getPostAddress()
                                                                            .getCountryID()));

                                        }
                                        catch (DataAccessException e) {
                                            returnDBIntegrityList
                                                    .add(new ReturnDBIntegrityDomain(companyDetailList.get(i)
                                                            .getCompanyID(),
                                                            "postAddress.postOfficeName/postAddress.regionName/"
                                                                    + "postAddress.countryID",
                                                            OutputExitCodeCompany.error5076(
                                                                    companyDetailList.get(i).getPostAddress()
                                                                            .getPostOfficeName(),
                                                                    companyDetailList.get(i).getPostAddress()
                                                                            .getRegionName(), companyDetailList.get(i)
                                                                            .getPostAddress().getCountryID())));
                                        }
                                    } else
                                    {
                                        // Like the insert path, the all-names post office query
                                        // below keeps LIMIT 1, so ambiguous names take the first
                                        // row without error.
                                        if (companyDetailList.get(i).getPostAddress().getCountryName() != null)
                                        {
                                            try {
                                                companyDetailList
                                                        .get(i)
                                                        .getPostAddress()
                                                        .setPostOfficeID(
                                                                jdbcTemplate
                                                                        .queryForObject(
                                                                                "SELECT town.id from "
                                                                                        + "town LEFT JOIN region on region.id=town.region_id "
                                                                                        + "LEFT JOIN country on country.id=region.country_id "
                                                                                        + "WHERE town.name ilike ?"
                                                                                        + " AND region.name ilike ?"
                                                                                        + " AND country.name ilike ?"
                                                                                        + " LIMIT 1", Integer.class,
                                                                                companyDetailList.get(i)
                                                                                .getPostAddress()
                                                                                .getPostOfficeName(),
                                                                                companyDetailList.get(i)
                                                                                .getPostAddress()
                                                                                .getRegionName(),
                                                                                companyDetailList.get(i)
                                                                                .getPostAddress()
                                                                                .getCountryName()));

                                            }
                                            catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList
                                                        .get(i).getCompanyID(),
                                                        "postAddress.postOfficeName/postAddress.regionName/"
                                                                + "postAddress.countryName",
                                                        OutputExitCodeCompany.error5077(companyDetailList.get(i)
                                                                .getPostAddress().getPostOfficeName(), companyDetailList
                                                                .get(i).getPostAddress().getRegionName(),
                                                                companyDetailList.get(i).getPostAddress()
                                                                        .getCountryName())));
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The records in the input list have been changed in place: resolved town and post office
        // IDs, empty-string street defaults, and base addresses used as post addresses on insert.
        // The returned list is never null and may be empty.
        return returnDBIntegrityList;
    }
	
	/**
	 * Resolves each company's function reference to a company_function id and writes it back into
	 * the passed domain objects. It returns one integrity entry per record that could not be
	 * resolved. Empty input gives an empty list, and records neither inserted nor updated are left
	 * untouched.
	 */
	public List<ReturnDBIntegrityDomain> verifyFunction(List<CompanyDetailDomain> companyDetailDomainList) {
		List<ReturnDBIntegrityDomain> returnList = new ArrayList<ReturnDBIntegrityDomain>();

		for (int i = 0; i < companyDetailDomainList.size(); i++) {
			// Only insert records get a default function. Update records are resolved only when
			// they carry a function.
			if (companyDetailDomainList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
				if (companyDetailDomainList.get(i).getFunction() != null) {
					// An id already on the function is kept as is, and no query is run.
					if (companyDetailDomainList.get(i).getFunction().getCompanyFunctionID() == null) {
						// Name takes priority over status. With id, name and status all null, the
						// id stays null and no error is reported.
						if (companyDetailDomainList.get(i).getFunction().getName() != null) {
							try {
								// ilike matches case-insensitively, and any % or _ in the name
								// acts as a wildcard. queryForObject needs exactly one row: both
								// no match and several matches throw a DataAccessException
								// subclass, so an ambiguous name is reported the same way as an
								// unknown one.
								companyDetailDomainList.get(i).getFunction()
										.setCompanyFunctionID(jdbcTemplate.queryForObject("SELECT id from company_function where name ilike ?", Integer.class, companyDetailDomainList.get(i).getFunction().getName()));
							} catch (DataAccessException e) {
								// The entry is keyed by company id and the field path, so callers
								// can tell a failed name lookup from a failed status lookup.
								returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "function.name", OutputExitCodeCompany.error5078(companyDetailDomainList.get(i).getFunction().getName())));
								continue;
							}
						} else if (companyDetailDomainList.get(i).getFunction().getStatus() != null) {
							try {
								// This lookup must also match exactly one row. If several rows
								// share the status, it fails like a missing one.
								companyDetailDomainList.get(i).getFunction()
										.setCompanyFunctionID(jdbcTemplate.queryForObject("SELECT id from company_function where status=" + companyDetailDomainList.get(i).getFunction().getStatus(), Integer.class));
							} catch (DataAccessException e) {
								returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "function.status", OutputExitCodeCompany.error5079(companyDetailDomainList.get(i).getFunction().getStatus())));
								continue;
							}
						}
					}
				} else {
					// An insert with no function at all gets the function whose status is 1.
					CompanyFunctionDictDomain function = new CompanyFunctionDictDomain();
					
					try {
						function.setCompanyFunctionID(jdbcTemplate.queryForObject(
								"SELECT id from company_function where status=1", Integer.class));
								
						// The function is attached only after the query succeeds. On failure the
						// record keeps a null function and an error is reported under the plain
						// "function" path.
						companyDetailDomainList.get(i).setFunction(function);
					} catch (DataAccessException e) {
						returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "function", OutputExitCodeCompany.error5080()));
						continue;
					}					
				}
			} else if (companyDetailDomainList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
				// On update a null function stays null; no default is looked up.
				if (companyDetailDomainList.get(i).getFunction() != null) {
					// This follows the same order as insert: an existing id wins, then name, then
					// status.
					if (companyDetailDomainList.get(i).getFunction().getCompanyFunctionID() == null &&
							companyDetailDomainList.get(i).getFunction().getName() != null) {
						try {
							companyDetailDomainList.get(i).getFunction()
									.setCompanyFunctionID(jdbcTemplate.queryForObject("SELECT id from company_function where name ilike ?", Integer.class, companyDetailDomainList.get(i).getFunction().getName()));
						} catch (DataAccessException e) {
							returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "function.name", OutputExitCodeCompany.error5078(companyDetailDomainList.get(i).getFunction().getName())));
							continue;
						}
					} else if (companyDetailDomainList.get(i).getFunction().getCompanyFunctionID() == null &&
							companyDetailDomainList.get(i).getFunction().getStatus() != null) {
						try {
							companyDetailDomainList.get(i).getFunction()
									.setCompanyFunctionID(jdbcTemplate.queryForObject("SELECT id from company_function where status=" + companyDetailDomainList.get(i).getFunction().getStatus(), Integer.class));
						} catch (DataAccessException e) {
							returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "function.status", OutputExitCodeCompany.error5079(companyDetailDomainList.get(i).getFunction().getStatus())));
							continue;
						}
					}
				}
			}
		}
		
		return returnList;
	}

	/**
	 * Same rules as verifyFunction, applied to the source reference and the source table. Name
	 * failures use error5081, status failures error5082, and a failed default on insert error5083.
	 */
	public List<ReturnDBIntegrityDomain> verifySource(List<CompanyDetailDomain> companyDetailDomainList) {
		List<ReturnDBIntegrityDomain> returnList = new ArrayList<ReturnDBIntegrityDomain>();

		for (int i = 0; i < companyDetailDomainList.size(); i++) {
			if (companyDetailDomainList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
				if (companyDetailDomainList.get(i).getSource() != null) {
					// An existing source id skips the lookup. Otherwise name is tried before
					// status.
					if (companyDetailDomainList.get(i).getSource().getCompanySourceID() == null) {
						if (companyDetailDomainList.get(i).getSource().getName() != null) {
							try {
								companyDetailDomainList.get(i).getSource()
										.setCompanySourceID(jdbcTemplate.queryForObject("SELECT id from source where name ilike ?", Integer.class, companyDetailDomainList.get(i).getSource().getName()));
							} catch (DataAccessException e) {
								returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "source.name", OutputExitCodeCompany.error5081(companyDetailDomainList.get(i).getSource().getName())));
								continue;
							}
						} else if (companyDetailDomainList.get(i).getSource().getStatus() != null) {
							try {
								companyDetailDomainList.get(i).getSource()
										.setCompanySourceID(jdbcTemplate.queryForObject("SELECT id from source where status=" + companyDetailDomainList.get(i).getSource().getStatus(), Integer.class));
							} catch (DataAccessException e) {
								returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "source.status", OutputExitCodeCompany.error5082(companyDetailDomainList.get(i).getSource().getStatus())));
								continue;
							}
						}
					}
				} else {
					// An insert with no source gets the source whose status is 1. It is attached
					// only if that single-row query succeeds.
					CompanySourceDictDomain source = new CompanySourceDictDomain();
					
					try {
						source.setCompanySourceID(jdbcTemplate.queryForObject(
								"SELECT id from source where status=1", Integer.class));
						companyDetailDomainList.get(i).setSource(source);
					} catch (DataAccessException e) {
						returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "source", OutputExitCodeCompany.error5083()));
						continue;
					}					
				}
			} else if (companyDetailDomainList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
				// On update a missing source is left null and gets no default.
				if (companyDetailDomainList.get(i).getSource() != null) {
					if (companyDetailDomainList.get(i).getSource().getCompanySourceID() == null &&
							companyDetailDomainList.get(i).getSource().getName() != null) {
						try {
							companyDetailDomainList.get(i).getSource()
									.setCompanySourceID(jdbcTemplate.queryForObject("SELECT id from source where name ilike ?", Integer.class, companyDetailDomainList.get(i).getSource().getName()));
						} catch (DataAccessException e) {
							returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "source.name", OutputExitCodeCompany.error5081(companyDetailDomainList.get(i).getSource().getName())));
							continue;
						}
					} else if (companyDetailDomainList.get(i).getSource().getCompanySourceID() == null &&
							companyDetailDomainList.get(i).getSource().getStatus() != null) {
						try {
							companyDetailDomainList.get(i).getSource()
									.setCompanySourceID(jdbcTemplate.queryForObject("SELECT id from source where status=" + companyDetailDomainList.get(i).getSource().getStatus(), Integer.class));
						} catch (DataAccessException e) {
							returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "source.status", OutputExitCodeCompany.error5082(companyDetailDomainList.get(i).getSource().getStatus())));
							continue;
						}
					}
				}
			}
		}
		
		return returnList;
	}
	
	/**
	 * Same rules as verifyFunction, applied to the credibility reference and company_credibility.
	 * Name failures use error5084, status failures error5085, and a failed default on insert
	 * error5086.
	 */
	public List<ReturnDBIntegrityDomain> verifyCredibility(List<CompanyDetailDomain> companyDetailDomainList) {
		List<ReturnDBIntegrityDomain> returnList = new ArrayList<ReturnDBIntegrityDomain>();

		for (int i = 0; i < companyDetailDomainList.size(); i++) {
			if (companyDetailDomainList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
				if (companyDetailDomainList.get(i).getCredibility() != null) {
					// An existing credibility id skips the lookup. Otherwise name is tried before
					// status.
					if (companyDetailDomainList.get(i).getCredibility().getCompanyCredibilityID() == null) {
						if (companyDetailDomainList.get(i).getCredibility().getName() != null) {
							try {
								companyDetailDomainList.get(i).getCredibility()
										.setCompanyCredibilityID(jdbcTemplate.queryForObject("SELECT id from company_credibility where name ilike ?", Integer.class, companyDetailDomainList.get(i).getCredibility().getName()));
							} catch (DataAccessException e) {
								returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "credibility.name", OutputExitCodeCompany.error5084(companyDetailDomainList.get(i).getCredibility().getName())));
								continue;
							}
						} else if (companyDetailDomainList.get(i).getCredibility().getStatus() != null) {
							try {
								companyDetailDomainList.get(i).getCredibility()
										.setCompanyCredibilityID(jdbcTemplate.queryForObject("SELECT id from company_credibility where status=" + companyDetailDomainList.get(i).getCredibility().getStatus(), Integer.class));
							} catch (DataAccessException e) {
								returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "credibility.status", OutputExitCodeCompany.error5085(companyDetailDomainList.get(i).getCredibility().getStatus())));
								continue;
							}
						}
					}
				} else {
					// An insert with no credibility gets the one whose status is 1. It stays null
					// if that query fails.
					CompanyCredibilityDictDomain credibility = new CompanyCredibilityDictDomain();
					
					try {
						credibility.setCompanyCredibilityID(jdbcTemplate.queryForObject(
								"SELECT id from company_credibility where status=1", Integer.class));
								
						companyDetailDomainList.get(i).setCredibility(credibility);
					} catch (DataAccessException e) {
						returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "credibility", OutputExitCodeCompany.error5086()));
						continue;
					}					
				}
			} else if (companyDetailDomainList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
				// On update a missing credibility is left null and gets no default.
				if (companyDetailDomainList.get(i).getCredibility() != null) {
					if (companyDetailDomainList.get(i).getCredibility().getCompanyCredibilityID() == null &&
							companyDetailDomainList.get(i).getCredibility().getName() != null) {
						try {
							companyDetailDomainList.get(i).getCredibility()
									.setCompanyCredibilityID(jdbcTemplate.queryForObject("SELECT id from company_credibility where name ilike ?", Integer.class, companyDetailDomainList.get(i).getCredibility().getName()));
						} catch (DataAccessException e) {
							returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "credibility.name", OutputExitCodeCompany.error5084(companyDetailDomainList.get(i).getCredibility().getName())));
							continue;
						}
					} else if (companyDetailDomainList.get(i).getCredibility().getCompanyCredibilityID() == null &&
							companyDetailDomainList.get(i).getCredibility().getStatus() != null) {
						try {
							companyDetailDomainList.get(i).getCredibility()
									.setCompanyCredibilityID(jdbcTemplate.queryForObject("SELECT id from company_credibility where status=" + companyDetailDomainList.get(i).getCredibility().getStatus(), Integer.class));
						} catch (DataAccessException e) {
							returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "credibility.status", OutputExitCodeCompany.error5085(companyDetailDomainList.get(i).getCredibility().getStatus())));
							continue;
						}
					}
				}
			}
		}
		
		return returnList;
	}
	
	/**
	 * Same rules as verifyFunction, applied to the group reference and company_group. Name
	 * failures use error5087, status failures error5088, and a failed default on insert error5089.
	 */
	public List<ReturnDBIntegrityDomain> verifyGroup(List<CompanyDetailDomain> companyDetailDomainList) {
		List<ReturnDBIntegrityDomain> returnList = new ArrayList<ReturnDBIntegrityDomain>();

		for (int i = 0; i < companyDetailDomainList.size(); i++) {
			if (companyDetailDomainList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
				if (companyDetailDomainList.get(i).getGroup() != null) {
					// An existing group id skips the lookup. Otherwise name is tried before
					// status.
					if (companyDetailDomainList.get(i).getGroup().getCompanyGroupID() == null) {
						if (companyDetailDomainList.get(i).getGroup().getName() != null) {
							try {
								companyDetailDomainList.get(i).getGroup()
										.setCompanyGroupID(jdbcTemplate.queryForObject("SELECT id from company_group where name ilike ?", Integer.class, companyDetailDomainList.get(i).getGroup().getName()));
							} catch (DataAccessException e) {
								returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "group.name", OutputExitCodeCompany.error5087(companyDetailDomainList.get(i).getGroup().getName())));
								continue;
							}
						} else if (companyDetailDomainList.get(i).getGroup().getStatus() != null) {
							try {
								companyDetailDomainList.get(i).getGroup()
										.setCompanyGroupID(jdbcTemplate.queryForObject("SELECT id from company_group where status=" + companyDetailDomainList.get(i).getGroup().getStatus(), Integer.class));
							} catch (DataAccessException e) {
								returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "group.status", OutputExitCodeCompany.error5088(companyDetailDomainList.get(i).getGroup().getStatus())));
								continue;
							}
						}
					}
				} else {
					// An insert with no group gets the group whose status is 1. It is attached
					// only if that query succeeds.
					CompanyGroupDictDomain group = new CompanyGroupDictDomain();
					
					try {
						group.setCompanyGroupID(jdbcTemplate.queryForObject(
								"SELECT id from company_group where status=1", Integer.class));

						companyDetailDomainList.get(i).setGroup(group);
					} catch (DataAccessException e) {
						returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "group", OutputExitCodeCompany.error5089()));
						continue;
					}					
				}
			} else if (companyDetailDomainList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
				// On update a missing group is left null and gets no default.
				if (companyDetailDomainList.get(i).getGroup() != null) {
					if (companyDetailDomainList.get(i).getGroup().getCompanyGroupID() == null &&
							companyDetailDomainList.get(i).getGroup().getName() != null) {
						try {
							companyDetailDomainList.get(i).getGroup()
									.setCompanyGroupID(jdbcTemplate.queryForObject("SELECT id from company_group where name ilike ?", Integer.class, companyDetailDomainList.get(i).getGroup().getName()));
						} catch (DataAccessException e) {
							returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "group.name", OutputExitCodeCompany.error5087(companyDetailDomainList.get(i).getGroup().getName())));
							continue;
						}
					} else if (companyDetailDomainList.get(i).getGroup().getCompanyGroupID() == null &&
							companyDetailDomainList.get(i).getGroup().getStatus() != null) {
						try {
							companyDetailDomainList.get(i).getGroup()
									.setCompanyGroupID(jdbcTemplate.queryForObject("SELECT id from company_group where status=" + companyDetailDomainList.get(i).getGroup().getStatus(), Integer.class));
						} catch (DataAccessException e) {
							returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "group.status", OutputExitCodeCompany.error5088(companyDetailDomainList.get(i).getGroup().getStatus())));
							continue;
						}
					}
				}
			}
		}
		
		return returnList;
	}
	
	/**
	 * Same rules as verifyFunction, applied to the segment reference and the segment table. Name
	 * failures use error5090, status failures error5091, and a failed default on insert error5092.
	 */
	public List<ReturnDBIntegrityDomain> verifySegment(List<CompanyDetailDomain> companyDetailDomainList) {
		List<ReturnDBIntegrityDomain> returnList = new ArrayList<ReturnDBIntegrityDomain>();

		for (int i = 0; i < companyDetailDomainList.size(); i++) {
			if (companyDetailDomainList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
				if (companyDetailDomainList.get(i).getSegment() != null) {
					// An existing segment id skips the lookup. Otherwise name is tried before
					// status.
					if (companyDetailDomainList.get(i).getSegment().getCompanySegmentID() == null) {
						if (companyDetailDomainList.get(i).getSegment().getName() != null) {
							try {
								companyDetailDomainList.get(i).getSegment()
										.setCompanySegmentID(jdbcTemplate.queryForObject("SELECT id from segment where name ilike ?", Integer.class, companyDetailDomainList.get(i).getSegment().getName()));
							} catch (DataAccessException e) {
								returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "segment.name", OutputExitCodeCompany.error5090(companyDetailDomainList.get(i).getSegment().getName())));
								continue;
							}
						} else if (companyDetailDomainList.get(i).getSegment().getStatus() != null) {
							try {
								companyDetailDomainList.get(i).getSegment()
										.setCompanySegmentID(jdbcTemplate.queryForObject("SELECT id from segment where status=" + companyDetailDomainList.get(i).getSegment().getStatus(), Integer.class));
							} catch (DataAccessException e) {
								returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "segment.status", OutputExitCodeCompany.error5091(companyDetailDomainList.get(i).getSegment().getStatus())));
								continue;
							}
						}
					}
				} else {
					// An insert with no segment gets the segment whose status is 1. It stays null
					// if that query fails.
					CompanySegmentDictDomain group = new CompanySegmentDictDomain();
					
					try {
						group.setCompanySegmentID(jdbcTemplate.queryForObject(
								"SELECT id from segment where status=1", Integer.class));

						companyDetailDomainList.get(i).setSegment(group);
					} catch (DataAccessException e) {
						returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "segment", OutputExitCodeCompany.error5092()));
						continue;
					}					
				}
			} else if (companyDetailDomainList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
				// On update a missing segment is left null and gets no default.
				if (companyDetailDomainList.get(i).getSegment() != null) {
					if (companyDetailDomainList.get(i).getSegment().getCompanySegmentID() == null &&
							companyDetailDomainList.get(i).getSegment().getName() != null) {
						try {
							companyDetailDomainList.get(i).getSegment()
									.setCompanySegmentID(jdbcTemplate.queryForObject("SELECT id from segment where name ilike ?", Integer.class, companyDetailDomainList.get(i).getSegment().getName()));
						} catch (DataAccessException e) {
							returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "segment.name", OutputExitCodeCompany.error5090(companyDetailDomainList.get(i).getSegment().getName())));
							continue;
						}
					} else if (companyDetailDomainList.get(i).getSegment().getCompanySegmentID() == null &&
							companyDetailDomainList.get(i).getSegment().getStatus() != null) {
						try {
							companyDetailDomainList.get(i).getSegment()
									.setCompanySegmentID(jdbcTemplate.queryForObject("SELECT id from segment where status=" + companyDetailDomainList.get(i).getSegment().getStatus(), Integer.class));
						} catch (DataAccessException e) {
							returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "segment.status", OutputExitCodeCompany.error5091(companyDetailDomainList.get(i).getSegment().getStatus())));
							continue;
						}
					}
				}
			}
		}
		
		return returnList;
	}
    
    /**
     * On insert, every record ends up with a usable keeper or an error. A missing keeper defaults
     * to the current worker, and a keeper with neither ID nor login is rejected with 5124. On
     * update, a missing keeper or a missing login is left as is.
     */
    public List<ReturnDBIntegrityDomain> verifyKeeper(List<CompanyDetailDomain> companyDetailList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        for (int i = 0; i < companyDetailList.size(); i++) {
            if (companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
                if (companyDetailList.get(i).getKeeper() == null) {
                    companyDetailList.get(i).setKeeper(currentWorker.getWorker());
                } else if (companyDetailList.get(i).getKeeper().getWorkerID() == null) {
                    if (companyDetailList.get(i).getKeeper().getLogin() != null) {
                        // ilike matches case-insensitively, and % or _ in the login act as
                        // wildcards. queryForObject throws a DataAccessException when no row or
                        // more than one row matches, so an unknown or ambiguous login becomes
                        // error 5123.
                        String query = "SELECT id from worker where login ilike ?";
                        try {
                            companyDetailList.get(i).getKeeper().setWorkerID(jdbcTemplate.queryForObject(query, Integer.class, companyDetailList.get(i).getKeeper().getLogin()));
                        } catch (DataAccessException e) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "keeper.login", OutputExitCodeCompany.error5123(companyDetailList.get(i).getKeeper().getLogin())));
                        }
                    } else {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "keeper", OutputExitCodeCompany.error5124()));
                    }
                }
            } else if (companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
                // se o ID for nulo vai tentar colocar o ID a partir do login (deve ser enviado sempre caracteres exatos e iguais ao login no banco). 
                if (companyDetailList.get(i).getKeeper() != null && companyDetailList.get(i).getKeeper().getWorkerID() == null) {
                    if (companyDetailList.get(i).getKeeper().getLogin() != null) {
                        // Same lookup as on insert, but here a keeper with neither ID nor login
                        // passes without error.
                        String query = "SELECT id from worker where login ilike ?";
                        try {
                            companyDetailList.get(i).getKeeper().setWorkerID(jdbcTemplate.queryForObject(query, Integer.class, companyDetailList.get(i).getKeeper().getLogin()));
                        } catch (DataAccessException e) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "keeper.login", OutputExitCodeCompany.error5123(companyDetailList.get(i).getKeeper().getLogin())));
                        }
                    } 
                }
            }
        }
        return returnDBIntegrityList;
    }

    /**
     * Records with a null discount list are skipped. Every discount must name a rule, and that
     * rule must exist.
     */
    public List<ReturnDBIntegrityDomain> verifyDiscount(List<CompanyDetailDomain> companyDetailList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        for (int i = 0; i < companyDetailList.size(); i++) {
            if (companyDetailList.get(i).getDiscount() != null) {
                for (int j = 0; j < companyDetailList.get(i).getDiscount().size(); j++) {
                    if (companyDetailList.get(i).getDiscount().get(j).getDiscountRuleID() == null) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "discount.discountRuleID", OutputExitCodeCompany.error5013()));
                    } else {
                        String query = "SELECT id from discount_rule where id=" + companyDetailList.get(i).getDiscount().get(j).getDiscountRuleID();
                        try {
                            // Only the exception matters; the returned ID is discarded. A rule
                            // with no matching row throws, so it is reported as 5122.
                            jdbcTemplate.queryForObject(query, Integer.class);
                        } catch (DataAccessException e) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "discount.discountRuleID", OutputExitCodeCompany.error5122(companyDetailList.get(i).getDiscount().get(j).getDiscountRuleID())));
                        }
                    }
                }
            }
        }

        return returnDBIntegrityList;

    }

    /**
     * The sign of the attribute ID drives the rules. On insert, the ID must be zero or negative,
     * meaning new. On update, positive means an existing attribute and negative a new one. Errors
     * carry the attribute ID when there is one, otherwise the company ID.
     */
    public List<ReturnDBIntegrityDomain> verifyAttribute(List<CompanyDetailDomain> companyDetailList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        for (int i = 0; i < companyDetailList.size(); i++) {
            if ((companyDetailList.get(i).getAttribute() == null) || companyDetailList.get(i).getAttribute().isEmpty()) {
                //Esse bloco coloca atributos basicos default.
                if (companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
                    // The aliases let BeanPropertyRowMapper fill attributeTypeID and value by
                    // property name. The template is read once for each inserted company that has
                    // no attributes.
                    String queryDefaults = "SELECT attribute_Type_id as attributeTypeID,value from attribute_company_template";
                    List<AttributeBasicDomainLocal> attribute = jdbcTemplate.query(queryDefaults, new BeanPropertyRowMapper<>(AttributeBasicDomainLocal.class));
                    for (int j = 0; j < attribute.size(); j++) {
                        // -1 marks each default as a new attribute, which fits the non-positive ID
                        // that inserts require.
                        attribute.get(j).setAttributeID(-1);
                        attribute.get(j).setIsDefault(true);
                    }
                    companyDetailList.get(i).setAttribute(attribute);
                }

            } else {
                for (int j = 0; j < companyDetailList.get(i).getAttribute().size(); j++) {
                    if (companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
                        // On insert, a positive ID would point at an existing attribute and gives
                        // 5014. A null ID gives 5015, and zero passes.
                        if (companyDetailList.get(i).getAttribute().get(j).getAttributeID() != null) {
                            if (companyDetailList.get(i).getAttribute().get(j).getAttributeID() > 0) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getAttribute().get(j).getAttributeID(), "attribute.attributeID", OutputExitCodeCompany.error5014()));
                            }
                        } else {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "attribute.attributeID", OutputExitCodeCompany.error5015()));
                        }
                        // The type may be given by ID or resolved from the name. With neither, the
                        // error is 5016.
                        if (companyDetailList.get(i).getAttribute().get(j).getAttributeTypeID() == null) {
                            if ((companyDetailList.get(i).getAttribute().get(j).getName() != null)) {
                                try {
                                    companyDetailList.get(i).getAttribute().get(j).setAttributeTypeID(jdbcTemplate.queryForObject("SELECT id from attribute_type where name ilike ?",
                                            Integer.class, companyDetailList.get(i).getAttribute().get(j).getName()));
                                } catch (DataAccessException e) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "attribute.name", OutputExitCodeCompany.error5093(companyDetailList.get(i).getAttribute().get(j).getName())));
                                }
                            } else if (companyDetailList.get(i).getAttribute().get(j).getAttributeID() != null) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getAttribute().get(j).getAttributeID(), "attribute.attributeTypeID/attribute.name", OutputExitCodeCompany.error5016()));
                            } else {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "attribute.attributeTypeID/attribute.name", OutputExitCodeCompany.error5016()));
                            }
                        }
                        if (companyDetailList.get(i).getAttribute().get(j).getValue() == null) {
                            if (companyDetailList.get(i).getAttribute().get(j).getAttributeID() != null) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getAttribute().get(j).getAttributeID(), "attribute.value", OutputExitCodeCompany.error5017()));
                            } else {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "attribute.value", OutputExitCodeCompany.error5017()));
                            }
                        }
                    } else if (companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
                        // An ID of exactly 0 on update gets no checks at all.
                        if (companyDetailList.get(i).getAttribute().get(j).getAttributeID() != null) {
                            // update de um atributo predefinido e que deve existir (attributeID>0)
                            if (companyDetailList.get(i).getAttribute().get(j).getAttributeID() > 0) {
                                // Se o Type for nulo vai tentar colocar o ID a partir do nome (deve ser enviado sempre caracteres exatos e iguais).
                                if (companyDetailList.get(i).getAttribute().get(j).getAttributeTypeID() == null
                                        && companyDetailList.get(i).getAttribute().get(j).getName() != null) {
                                    // For an existing attribute, type and value are optional. The
                                    // name is only used to fill a missing type.
                                    try {
                                        companyDetailList.get(i).getAttribute().get(j).setAttributeTypeID(jdbcTemplate.queryForObject("SELECT id from attribute_type where name ilike ?",
                                                Integer.class, companyDetailList.get(i).getAttribute().get(j).getName()));
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "attribute.name", OutputExitCodeCompany.error5093(companyDetailList.get(i).getAttribute().get(j).getName())));
                                    }
                                }
                                //rsUpdate de um atributo NOvo
                            } else if (companyDetailList.get(i).getAttribute().get(j).getAttributeID() < 0) {
                                // A new attribute on update must carry a type, given by ID or
                                // name, and a value, just as on insert.
                                if (companyDetailList.get(i).getAttribute().get(j).getAttributeTypeID() == null) {
                                    if (companyDetailList.get(i).getAttribute().get(j).getName() != null) {
                                        try {
                                            companyDetailList.get(i).getAttribute().get(j).setAttributeTypeID(jdbcTemplate.queryForObject("SELECT id from attribute_type where name ilike ?",
                                                    Integer.class, companyDetailList.get(i).getAttribute().get(j).getName()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "attribute.name", OutputExitCodeCompany.error5093(companyDetailList.get(i).getAttribute().get(j).getName())));
                                        }
                                    } else {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getAttribute().get(j).getAttributeID(), "attribute.attributeTypeID/attribute.name", OutputExitCodeCompany.error5016()));
                                    }
                                }

                                if (companyDetailList.get(i).getAttribute().get(j).getValue() == null) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getAttribute().get(j).getAttributeID(), "attribute.value", OutputExitCodeCompany.error5017()));
                                }
                            }

                        } else {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "attribute.attributeID", OutputExitCodeCompany.error5015()));
                        }

                    }

                }

            }

        }
        return returnDBIntegrityList;


    }

    /**
     * Checks and fills in the company settings of inserted and updated records,
     * and collects the integrity results.
     */
    public List<ReturnDBIntegrityDomain> verifySettings(List<CompanyDetailDomain> companyDetailList)
    {
        // Problems are collected rather than thrown. Each entry carries a company or price type
        // company id, a field path and an exit code, and processing moves on to the next field. An
        // empty list means no problem was found.
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();

        // Read once before the loop, so every record in the batch is handled under the same worker
        // status. A missing worker row makes queryForObject throw, and that exception propagates
        // out of this method.
        Integer workerStatus = jdbcTemplate.queryForObject("SELECT status from worker where id=" + currentWorker.getWorkerID(), Integer.class);

        // Records that are neither inserts nor updates are left unchanged.
        for(int i = 0; i < companyDetailList.size(); i++)
        {
            if (companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert)
            {
                // After this check an insert always has a settings object, so the branches below
                // call getSettings() without a null check.
                if (companyDetailList.get(i).getSettings() == null)
                {
                    companyDetailList.get(i).setSettings(new CompanySettingsDomainLocal());
                    // The buy and sales lists are set to null so the price type loops below skip
                    // them for a record that came without settings.
                    companyDetailList.get(i).getSettings().setBuyPriceType(null);
                    companyDetailList.get(i).getSettings().setSalesPriceType(null);
                }

                // With worker status 5, any settings sent with the record are discarded and every
                // setting is rebuilt from database defaults.
                if (workerStatus.equals(5))
                {
                    // Replaces whatever settings the record carries, including the empty object
                    // created just above.
                    companyDetailList.get(i).setSettings(new CompanySettingsDomainLocal());

                    // Each default is fetched in its own try block, so one failed lookup is
                    // reported and the remaining defaults are still filled.
                    try
                    {
                        // Reads pay_period from the current meta_setting row; a missing row is
                        // reported as 5018.
                        companyDetailList.get(i).getSettings().setDefaultPaymentDeadline(jdbcTemplate.queryForObject("SELECT pay_period from meta_setting where id=" + currentMetaSetting.getMetaSettingID(), Integer.class));
                    }
                    catch(DataAccessException e)
                    {
                        // The error is keyed by the record's company id, the value used by most
                        // errors in this method.
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.defaultPaymentDeadline", OutputExitCodeCompany.error5018()));
                    }

                    try
                    {
                        CurrencyDictDomain currency = new CurrencyDictDomain();
                        // queryForObject needs exactly one row. No currency with status 1, or more
                        // than one, both raise a DataAccessException, give error 5019 and leave
                        // the default currency unset.
                        currency.setCurrencyID(jdbcTemplate.queryForObject("SELECT id from currency where status=1", Integer.class));
                        companyDetailList.get(i).getSettings().setDefaultCurrency(currency);
                    }
                    catch(DataAccessException e)
                    {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.defaultCurrency", OutputExitCodeCompany.error5019()));
                    }

                    try
                    {
                        PriceTypeDictDomain priceType = new PriceTypeDictDomain();
                        // Picks the price type with show = -1, or the one with the lowest id when
                        // none is flagged. With ids 3, 7 and 9 and none flagged the result is 3;
                        // if 7 is flagged it is 7. If more than one row has show = -1, the scalar
                        // subquery fails and is reported as 5020.
                        priceType.setPriceTypeID(jdbcTemplate.queryForObject("SELECT CASE WHEN (select id from price_type WHERE show=-1 ) IS NULL THEN (SELECT id from price_type order by id asc limit 1) ELSE (select id from price_type WHERE show=-1 ) END", Integer.class));
                        companyDetailList.get(i).getSettings().setDefaultPriceType(priceType);
                    }
                    catch(DataAccessException e)
                    {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.defaultPriceType", OutputExitCodeCompany.error5020()));
                    }

                    try
                    {
                        PayDictDomain pay = new PayDictDomain();
                        // The default payment comes from pay_id of the current meta_setting row.
                        pay.setPayID(jdbcTemplate.queryForObject("SELECT pay_id from meta_setting where id=" + currentMetaSetting.getMetaSettingID(), Integer.class));
                        companyDetailList.get(i).getSettings().setDefaultPay(pay);
                    }
                    catch(DataAccessException e)
                    {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.defaultPay", OutputExitCodeCompany.error5021()));
                    }

                    try
                    {
                        // Only price types that are both all_company = -1 and active = -1 become
                        // the starting buy and sales lists. The column aliases match the
                        // PriceTypeDictDomainLocal property names so BeanPropertyRowMapper can
                        // fill them.
                        List<PriceTypeDictDomainLocal> priceTypeAll = jdbcTemplate.query("SELECT id as priceTypeID, name, currency_id as currencyID FROM price_type where price_type.all_company=-1 and price_type.active=-1", new BeanPropertyRowMapper(PriceTypeDictDomainLocal.class));

                        // The mapper sets only currencyID, so each row gets a CurrencyDictDomain
                        // carrying just that id.
                        for(int j = 0; j < priceTypeAll.size(); j++)
                        {
                            CurrencyDictDomain currency = new CurrencyDictDomain();
                            currency.setCurrencyID(priceTypeAll.get(j).getCurrencyID());
                            priceTypeAll.get(j).setCurrency(currency);
                        }

                        // Both fields receive the same list object, so a change made through one
                        // is seen through the other.
                        companyDetailList.get(i).getSettings().setBuyPriceType(priceTypeAll);
                        companyDetailList.get(i).getSettings().setSalesPriceType(priceTypeAll);
                    }
                    catch(DataAccessException e)
                    {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.buyPriceType/settings.salesPriceType", OutputExitCodeCompany.error5022()));

                    }

                    // Status 5 inserts always get sales restriction 0; the null check further down
                    // leaves it unchanged.
                    companyDetailList.get(i).getSettings().setSalesRestriction(0);
                }
                else
                {
                    // Only a missing deadline is filled; a supplied value, including 0, is kept.
                    if (companyDetailList.get(i).getSettings().getDefaultPaymentDeadline() == null)
                    {
                        try
                        {
                            companyDetailList.get(i).getSettings().setDefaultPaymentDeadline(jdbcTemplate.queryForObject("SELECT pay_period from meta_setting where id=" + currentMetaSetting.getMetaSettingID(), Integer.class));
                        }
                        catch(DataAccessException e)
                        {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.defaultPaymentDeadline", OutputExitCodeCompany.error5018()));
                        }
                    }

                    // Currency rule for inserts: an object with an id is kept as is. An object
                    // with only a name has its id looked up by that name. An object with neither,
                    // or no object at all, gets the status 1 currency.
                    if (companyDetailList.get(i).getSettings().getDefaultCurrency() != null)
                    {
                        if (companyDetailList.get(i).getSettings().getDefaultCurrency().getCurrencyID() == null)
                        {
                            if (companyDetailList.get(i).getSettings().getDefaultCurrency().getName() != null)
                            {
                                try
                                {
                                    // ilike compares case-insensitively and treats % and _ in the
                                    // name as wildcards. A name matching no rows or several rows
                                    // fails queryForObject and is reported as 5094 with the name.
                                    // The id is set on the object the record already carries, so
                                    // its name stays as sent.
                                    companyDetailList.get(i).getSettings().getDefaultCurrency().setCurrencyID(jdbcTemplate.queryForObject("SELECT id from currency where name ilike ?", Integer.class, companyDetailList.get(i).getSettings().getDefaultCurrency().getName()));
                                }
                                catch(DataAccessException e)
                                {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.defaultCurrency.name", OutputExitCodeCompany.error5094(companyDetailList.get(i).getSettings().getDefaultCurrency().getName())));
                                }
                            }
                            else
                            {
                                try
                                {
                                    CurrencyDictDomain currency = new CurrencyDictDomain();
                                    currency.setCurrencyID(jdbcTemplate.queryForObject("SELECT id from currency where status=1", Integer.class));
                                    companyDetailList.get(i).getSettings().setDefaultCurrency(currency);
                                }
                                catch(DataAccessException e)
                                {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.defaultCurrency", OutputExitCodeCompany.error5019()));
                                }
                            }
                        }
                    }
                    else
                    {
                        try
                        {
                            CurrencyDictDomain currency = new CurrencyDictDomain();
                            currency.setCurrencyID(jdbcTemplate.queryForObject("SELECT id from currency where status=1", Integer.class));
                            companyDetailList.get(i).getSettings().setDefaultCurrency(currency);
                        }
                        catch(DataAccessException e)
                        {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.defaultCurrency", OutputExitCodeCompany.error5019()));
                        }
                    }

                    // The same rule as for the currency, looked up in price_type: 5095 for a name
                    // that does not resolve, 5020 when the default cannot be determined.
                    if (companyDetailList.get(i).getSettings().getDefaultPriceType() != null)
                    {
                        if (companyDetailList.get(i).getSettings().getDefaultPriceType().getPriceTypeID() == null)
                        {
                            if (companyDetailList.get(i).getSettings().getDefaultPriceType().getName() != null)
                            {
                                try
                                {
                                    companyDetailList.get(i).getSettings().getDefaultPriceType().setPriceTypeID(jdbcTemplate.queryForObject("SELECT id from price_type where name ilike ?", Integer.class, companyDetailList.get(i).getSettings().getDefaultPriceType().getName()));
                                }
                                catch (DataAccessException e)
                                {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.defaultPriceType.name", OutputExitCodeCompany.error5095(companyDetailList.get(i).getSettings().getDefaultPriceType().getName())));
                                }
                            }
                            else
                            {
                                try
                                {
                                    PriceTypeDictDomain priceType = new PriceTypeDictDomain();
                                    priceType.setPriceTypeID(jdbcTemplate.queryForObject("SELECT CASE WHEN (select id from price_type WHERE show=-1 ) IS NULL THEN (SELECT id from price_type order by id asc limit 1) ELSE (select id from price_type WHERE show=-1 ) END", Integer.class));
                                    companyDetailList.get(i).getSettings().setDefaultPriceType(priceType);
                                }
                                catch (DataAccessException e)
                                {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.defaultPriceType", OutputExitCodeCompany.error5020()));
                                }
                            }
                        }
                    }
                    else
                    {
                        try
                        {
                            PriceTypeDictDomain priceType = new PriceTypeDictDomain();
                            priceType.setPriceTypeID(jdbcTemplate.queryForObject("SELECT CASE WHEN (select id from price_type WHERE show=-1 ) IS NULL THEN (SELECT id from price_type order by id asc limit 1) ELSE (select id from price_type WHERE show=-1 ) END", Integer.class));
                            companyDetailList.get(i).getSettings().setDefaultPriceType(priceType);
                        }
                        catch (DataAccessException e)
                        {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.defaultPriceType", OutputExitCodeCompany.error5020()));
                        }
                    }

                    // The same rule for the payment: the name is looked up in pay and the default
                    // is pay_id of the current meta_setting row. Errors are 5096 and 5021.
                    if (companyDetailList.get(i).getSettings().getDefaultPay() != null)
                    {
                        if (companyDetailList.get(i).getSettings().getDefaultPay().getPayID() == null)
                        {
                            if (companyDetailList.get(i).getSettings().getDefaultPay().getName() != null)
                            {
                                try
                                {
                                    companyDetailList.get(i).getSettings().getDefaultPay().setPayID(jdbcTemplate.queryForObject("SELECT id from pay where name ilike ?", Integer.class, companyDetailList.get(i).getSettings().getDefaultPay().getName()));
                                }
                                catch (DataAccessException e)
                                {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.defaultPay.name", OutputExitCodeCompany.error5096(companyDetailList.get(i).getSettings().getDefaultPay().getName())));
                                }
                            }
                            else
                            {
                                try
                                {
                                    PayDictDomain pay = new PayDictDomain();
                                    pay.setPayID(jdbcTemplate.queryForObject("SELECT pay_id from meta_setting where id=" + currentMetaSetting.getMetaSettingID(), Integer.class));
                                    companyDetailList.get(i).getSettings().setDefaultPay(pay);
                                }
                                catch (DataAccessException e)
                                {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.defaultPay", OutputExitCodeCompany.error5021()));
                                }
                            }
                        }
                    }
                    else
                    {
                        try
                        {
                            PayDictDomain pay = new PayDictDomain();
                            pay.setPayID(jdbcTemplate.queryForObject("SELECT pay_id from meta_setting where id=" + currentMetaSetting.getMetaSettingID(), Integer.class));
                            companyDetailList.get(i).getSettings().setDefaultPay(pay);
                        }
                        catch(DataAccessException e)
                        {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.defaultPay", OutputExitCodeCompany.error5021()));
                        }
                    }

                    List<PriceTypeDictDomainLocal> priceTypeAll = null;

                    // On insert, each buy entry's priceTypeCompanyID must be zero or negative: a
                    // positive one is reported as 5023 and a null one as 5024. Either error still
                    // lets the entry go through name resolution and the all_company check.
                    if (companyDetailList.get(i).getSettings().getBuyPriceType() != null && !companyDetailList.get(i).getSettings().getBuyPriceType().isEmpty())
                    {
                        for(int j = 0; j < companyDetailList.get(i).getSettings().getBuyPriceType().size(); j++)
                        {
                            if (companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID() != null)
                            {
                                if (companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID() > 0)
                                {
                                    // This error is keyed by the entry's priceTypeCompanyID rather
                                    // than the company id.
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID(), "settings.buyPriceType.priceTypeCompanyID", OutputExitCodeCompany.error5023()));
                                }
                            }
                            else
                            {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.buyPriceType.priceTypeCompanyID", OutputExitCodeCompany.error5024()));
                            }

                            // An entry without an id is resolved by name; one with neither id nor
                            // name is reported as 5025.
                            if (companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeID() == null)
                            {
                                if (companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getName() != null)
                                {
                                    try
                                    {
                                        companyDetailList.get(i).getSettings().getBuyPriceType().get(j).setPriceTypeID(jdbcTemplate.queryForObject("SELECT id from price_type where name ilike ?", Integer.class, companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getName()));
                                    }
                                    catch (DataAccessException e)
                                    {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.buyPriceType.name", OutputExitCodeCompany.error5097(companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getName())));
                                    }

                                }
                                else
                                {
                                    // The error is keyed by priceTypeCompanyID when the entry has
                                    // one, otherwise by the company id.
                                    if (companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID() != null)
                                    {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID(), "settings.buyPriceType.priceTypeID/settings.butPriceType.name", OutputExitCodeCompany.error5025()));
                                    }
                                    else
                                    {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.buyPriceType.priceTypeID/settings.butPriceType.name", OutputExitCodeCompany.error5025()));
                                    }
                                }
                            }

                            // Also runs for an id just resolved from the name, so a name that
                            // resolves to an all_company price type is dropped too.
                            if ( companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeID() != null)
                            {
                                try
                                {
                                    if (jdbcTemplate.queryForObject("SELECT price_type.all_company FROM price_type where id=" + companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeID(), Integer.class).equals(-1) )
                                    {
                                        // An entry whose price type has all_company = -1 is
                                        // dropped from the company's own list. The j-- cancels the
                                        // loop's increment so the element that shifts into index j
                                        // is still checked. For example, with [A, B, C] and A
                                        // removed at j = 0, j becomes -1, then 0, and B is
                                        // examined next.
                                        companyDetailList.get(i).getSettings().getBuyPriceType().remove(j);
                                        j--;
                                    }
                                }
                                catch(DataAccessException e)
                                {
                                    // The error is built from get(j) before remove(j) runs. In the
                                    // other order it would report the next entry's id, or throw
                                    // IndexOutOfBounds at the end of the list. A failed lookup,
                                    // including a price type id with no row, both reports 5121 and
                                    // removes the entry.
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.buyPriceType.priceTypeID", OutputExitCodeCompany.error5121(companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeID())));
                                    companyDetailList.get(i).getSettings().getBuyPriceType().remove(j);
                                    j--;
                                }
                            }
                        }
                    }

                    // Same rules as the buy list, with codes 5026, 5027, 5098 and 5028. Here the
                    // error for an entry with neither id nor name is always keyed by the company
                    // id.
                    if (companyDetailList.get(i).getSettings().getSalesPriceType() != null && !companyDetailList.get(i).getSettings().getSalesPriceType().isEmpty())
                    {
                        for(int j = 0; j < companyDetailList.get(i).getSettings().getSalesPriceType().size(); j++)
                        {
                            if (companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID() != null)
                            {
                                if (companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID() > 0)
                                {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID(), "settings.salesPriceType.priceTypeCompanyID", OutputExitCodeCompany.error5026()));
                                }
                            }
                            else
                            {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.salesPriceType.priceTypeCompanyID", OutputExitCodeCompany.error5027()));
                            }


                            if (companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeID() == null)
                            {
                                if (companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getName() != null)
                                {
                                    try
                                    {
                                        companyDetailList.get(i).getSettings().getSalesPriceType().get(j).setPriceTypeID(jdbcTemplate.queryForObject("SELECT id from price_type where name ilike ?", Integer.class, companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getName()));
                                    }
                                    catch (DataAccessException e)
                                    {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.salesPriceType.name", OutputExitCodeCompany.error5098(companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getName())));
                                    }

                                }
                                else
                                {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.salesPriceType.priceTypeID/settings.salesPriceType.name", OutputExitCodeCompany.error5028()));
                                }
                            }

                            if (companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeID() != null)
                            {
                                try
                                {
                                    if (jdbcTemplate.queryForObject("SELECT price_type.all_company FROM price_type where id=" + companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeID(), Integer.class).equals(-1) )
                                    {
                                        companyDetailList.get(i).getSettings().getSalesPriceType().remove(j);
                                        j--;
                                    }
                                }
                                catch(DataAccessException e)
                                {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.salesPriceType.priceTypeID", OutputExitCodeCompany.error5121(companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeID())));
                                    companyDetailList.get(i).getSettings().getSalesPriceType().remove(j);
                                    j--;
                                }

                            }
                        }
                    }
                }

                // An insert without a sales restriction gets 0.
                if (companyDetailList.get(i).getSettings().getSalesRestriction()  == null)
                {
                    companyDetailList.get(i).getSettings().setSalesRestriction(0);
                }
            }
            else if (companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate)
            {
                // With worker status 5, the settings of an update are discarded entirely.
                if (workerStatus.equals(5))
                {
                    companyDetailList.get(i).setSettings(null);
                }
                else
                {
                    // For other workers an update only resolves names to ids. No defaults are
                    // filled in, and a record without settings is left as it is.
                    if (companyDetailList.get(i).getSettings() != null)
                    {
                        // An object that already has an id, or has neither id nor name, is kept
                        // unchanged here, unlike on insert.
                        if (companyDetailList.get(i).getSettings().getDefaultCurrency() != null)
                        {
                            if (companyDetailList.get(i).getSettings().getDefaultCurrency().getCurrencyID() == null)
                            {
                                if (companyDetailList.get(i).getSettings().getDefaultCurrency().getName() != null)
                                {
                                    try
                                    {
                                        companyDetailList.get(i).getSettings().getDefaultCurrency().setCurrencyID(jdbcTemplate.queryForObject("SELECT id from currency where name ilike ?", Integer.class, companyDetailList.get(i).getSettings().getDefaultCurrency().getName()));
                                    }
                                    catch(DataAccessException e)
                                    {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.defaultCurrency.name", OutputExitCodeCompany.error5094(companyDetailList.get(i).getSettings().getDefaultCurrency().getName())));
                                    }
                                }
                            }
                        }

                        if (companyDetailList.get(i).getSettings().getDefaultPriceType() != null)
                        {
                            if (companyDetailList.get(i).getSettings().getDefaultPriceType().getPriceTypeID() == null)
                            {
                                if (companyDetailList.get(i).getSettings().getDefaultPriceType().getName() != null)
                                {
                                    try
                                    {
                                        companyDetailList.get(i).getSettings().getDefaultPriceType().setPriceTypeID(jdbcTemplate.queryForObject("SELECT id from price_type where name ilike ?", Integer.class, companyDetailList.get(i).getSettings().getDefaultPriceType().getName()));
                                    }
                                    catch(DataAccessException e)
                                    {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.defaultPriceType.name", OutputExitCodeCompany.error5095(companyDetailList.get(i).getSettings().getDefaultPriceType().getName())));
                                    }
                                }
                            }
                        }

                        if (companyDetailList.get(i).getSettings().getDefaultPay() != null)
                        {
                            if (companyDetailList.get(i).getSettings().getDefaultPay().getPayID() == null)
                            {
                                if (companyDetailList.get(i).getSettings().getDefaultPay().getName() != null)
                                {
                                    try
                                    {
                                        companyDetailList.get(i).getSettings().getDefaultPay().setPayID(jdbcTemplate.queryForObject("SELECT id from pay where name ilike ?", Integer.class, companyDetailList.get(i).getSettings().getDefaultPay().getName()));
                                    }
                                    catch(DataAccessException e)
                                    {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.defaultPay.name", OutputExitCodeCompany.error5096(companyDetailList.get(i).getSettings().getDefaultPay().getName())));
                                    }
                                }
                            }
                        }

                        // On update, the sign of priceTypeCompanyID selects the path. Positive:
                        // name resolution and the all_company check, with no error when both id
                        // and name are missing. Negative: the same steps, plus 5025 when both are
                        // missing. Zero or null: the entry is left untouched and nothing is
                        // reported.
                        if (companyDetailList.get(i).getSettings().getBuyPriceType() != null && !companyDetailList.get(i).getSettings().getBuyPriceType().isEmpty())
                        {
                            for(int j = 0; j < companyDetailList.get(i).getSettings().getBuyPriceType().size(); j++)
                            {
                                if (companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID() != null)
                                {
                                    if (companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID() > 0)
                                    {
                                        if (companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeID() == null)
                                        {
                                            if (companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getName() != null)
                                            {
                                                try
                                                {
                                                    companyDetailList.get(i).getSettings().getBuyPriceType().get(j).setPriceTypeID(jdbcTemplate.queryForObject("SELECT id from price_type where name ilike ?", Integer.class, companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getName()));
                                                }
                                                catch (DataAccessException e)
                                                {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.buyPriceType.name", OutputExitCodeCompany.error5097(companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getName())));
                                                }

                                            }
                                        }

                                        if (companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeID() != null)
                                        {
                                            try
                                            {
                                                // Removal and the j-- step work as on insert, so the
                                                // element shifted into index j is not skipped.
                                                if (jdbcTemplate.queryForObject("SELECT price_type.all_company FROM price_type where id=" + companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeID(), Integer.class).equals(-1))
                                                {
                                                    companyDetailList.get(i).getSettings().getBuyPriceType().remove(j);
                                                    j--;
                                                }
                                            }
                                            catch(DataAccessException e)
                                            {
                                                // Built before remove(j) for the same reason as on
                                                // insert: afterwards get(j) refers to another entry.
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.buyPriceType.priceTypeID", OutputExitCodeCompany.error5121(companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeID())));
                                                companyDetailList.get(i).getSettings().getBuyPriceType().remove(j);
                                                j--;
                                            }
                                        }
                                    }
                                    else //negativne
                                    {
                                        // Entries with priceTypeCompanyID exactly 0 fail this test
                                        // and pass through unchanged.
                                        if (companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID() < 0)
                                        {
                                            if (companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeID() == null)
                                            {
                                                if (companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getName() != null)
                                                {
                                                    try
                                                    {
                                                        companyDetailList.get(i).getSettings().getBuyPriceType().get(j).setPriceTypeID(jdbcTemplate.queryForObject("SELECT id from price_type where name ilike ?", Integer.class, companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getName()));
                                                    }
                                                    catch (DataAccessException e)
                                                    {
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.buyPriceType.name", OutputExitCodeCompany.error5097(companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getName())));
                                                    }

                                                }
                                                else
                                                {
                                                    // Keyed by priceTypeCompanyID, whereas the matching
                                                    // sales error below uses the company id.
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID(), "settings.buyPriceType.priceTypeID/settings.butPriceType.name", OutputExitCodeCompany.error5025()));
                                                }
                                            }

                                            if (companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeID() != null)
                                            {
                                                try
                                                {
                                                    if (jdbcTemplate.queryForObject("SELECT price_type.all_company FROM price_type where id=" + companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeID(), Integer.class).equals(-1))
                                                    {
                                                        companyDetailList.get(i).getSettings().getBuyPriceType().remove(j);
                                                        j--;
                                                    }
                                                }
                                                catch(DataAccessException e)
                                                {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.buyPriceType.priceTypeID", OutputExitCodeCompany.error5121(companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeID())));
                                                    companyDetailList.get(i).getSettings().getBuyPriceType().remove(j);
                                                    j--;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // The same sign rules as the buy list on update, with codes 5098, 5028 and
                        // 5121.
                        if (companyDetailList.get(i).getSettings().getSalesPriceType() != null && !companyDetailList.get(i).getSettings().getSalesPriceType().isEmpty())
                        {
                            for(int j = 0; j < companyDetailList.get(i).getSettings().getSalesPriceType().size(); j++)
                            {
                                if (companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID() != null)
                                {
                                    if (companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID() > 0)
                                    {
                                        if (companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeID() == null)
                                        {
                                            if (companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getName() != null)
                                            {
                                                try
                                                {
                                                    companyDetailList.get(i).getSettings().getSalesPriceType().get(j).setPriceTypeID(jdbcTemplate.queryForObject("SELECT id from price_type where name ilike ?", Integer.class, companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getName()));
                                                }
                                                catch(DataAccessException e)
                                                {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.salesPriceType.name", OutputExitCodeCompany.error5098(companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getName())));
                                                }

                                            }
                                        }

                                        if (companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeID() != null)
                                        {
                                            try
                                            {
                                                // A price type flagged all_company = -1 is removed,
                                                // and j-- keeps the next element from being skipped.
                                                if (jdbcTemplate.queryForObject("SELECT price_type.all_company FROM price_type where id=" + companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeID(), Integer.class).equals(-1) )
                                                {
                                                    companyDetailList.get(i).getSettings().getSalesPriceType().remove(j);
                                                    j--;
                                                }
                                            }
                                            catch(DataAccessException e)
                                            {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.salesPriceType.priceTypeID", OutputExitCodeCompany.error5121(companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeID())));
                                                companyDetailList.get(i).getSettings().getSalesPriceType().remove(j);
                                                j--;
                                            }
                                        }
                                    }
                                    else //negativne
                                    {
                                        // Entries with priceTypeCompanyID exactly 0 fail this test
                                        // and pass through unchanged.
                                        if (companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID() < 0)
                                        {
                                            if (companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeID() == null)
                                            {
                                                if (companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getName() != null)
                                                {
                                                    try
                                                    {
                                                        companyDetailList.get(i).getSettings().getSalesPriceType().get(j).setPriceTypeID(jdbcTemplate.queryForObject("SELECT id from price_type where name ilike ?", Integer.class, companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getName()));
                                                    }
                                                    catch(DataAccessException e)
                                                    {
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.salesPriceType.name", OutputExitCodeCompany.error5098(companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getName())));
                                                    }

                                                }
                                                else
                                                {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.salesPriceType.priceTypeID/settings.salesPriceType.name", OutputExitCodeCompany.error5028()));
                                                }
                                            }

                                            if (companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeID() != null)
                                            {
                                                try
                                                {
                                                    if (jdbcTemplate.queryForObject("SELECT price_type.all_company FROM price_type where id=" + companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeID(), Integer.class).equals(-1))
                                                    {
                                                        companyDetailList.get(i).getSettings().getSalesPriceType().remove(j);
                                                        j--;
                                                    }
                                                }
                                                catch(DataAccessException e)
                                                {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.salesPriceType.priceTypeID", OutputExitCodeCompany.error5121(companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeID())));
                                                    companyDetailList.get(i).getSettings().getSalesPriceType().remove(j);
                                                    j--;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return(returnDBIntegrityList);
    }

    /**
     * Checks the departments of the given companies with their addresses, attributes and employees,
     * looks up missing IDs by name, fills empty fields with defaults and returns the problems found.
     */
    public List<ReturnDBIntegrityDomain> verifyDepartment(List<CompanyDetailDomain> companyDetailList) {
        // Every problem is collected rather than stopping at the first, so one call reports all
        // faulty fields of all companies, and an empty list means nothing was found. Each entry
        // carries the most specific ID known for the faulty item and falls back outward. For
        // example, a department with departmentID 7 in company 3 is reported under 7, while one
        // with a null departmentID is reported under 3.
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();

        // A null companyDetailList throws, and an empty one returns an empty result. A problem
        // found in one company does not stop the checks on the next.
        for (int listID = 0; listID < companyDetailList.size(); listID++) {
            // Only rsInsert and rsUpdate records are checked. A record in any other state falls
            // through the inner condition and gets neither checks nor defaults.
            if (companyDetailList.get(listID).getRecordState() != DomainBase.RecordState.rsInsert) {
                // An update without departments keeps its department list as sent. Unlike in the
                // insert path, a null list is not replaced by an empty one.
                if (companyDetailList.get(listID).getRecordState() == DomainBase.RecordState.rsUpdate
                        && companyDetailList.get(listID).getDepartment() != null && !companyDetailList.get(listID).getDepartment().isEmpty()) {
                    // Each entry must be a CompanyDepartmentDomainLocal, otherwise the casts below
                    // throw a ClassCastException.
                    for (int detailID = 0; detailID < companyDetailList.get(listID).getDepartment().size(); detailID++) {
                        // In an update, a departmentID of 0 or more marks an existing department
                        // and a negative one marks a department added by this update. The insert
                        // path below treats 0 the other way, as new. The comparison unboxes the
                        // ID, so a null departmentID throws a NullPointerException here instead of
                        // being reported.
                        if (companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID() >= 0) {
                            // department that already exists
                            if (companyDetailList.get(listID).getDepartment().get(detailID).getActive() != null
                                    && !companyDetailList.get(listID).getDepartment().get(detailID).getActive().equals(0)
                                    && !companyDetailList.get(listID).getDepartment().get(detailID).getActive().equals(-1)) {
                                // Existing departments may only carry an active value of 0 or -1,
                                // and a null active is allowed and not defaulted. Since this
                                // branch only runs for a departmentID of 0 or more, the entry
                                // always carries the departmentID.
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                        == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                        "department.departmentID",
                                        OutputExitCodeCompany.error5131()));
                            }
                            // For an existing department only names sent without an ID are
                            // resolved, and an address that already carries a townID is left as it
                            // is. A missing region or country leaves townID null without adding an
                            // error, whereas new departments below report each missing part.
                            if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress() != null) {
                                // Region and country may each be given by ID or by name, and when
                                // both are present the ID is used and the name ignored. Four query
                                // variants cover the four combinations, each with its own error
                                // code. In order of both IDs, regionID with country name, region
                                // name with countryID and both names, the base town uses error5099
                                // to error5102, the base post office error5103 to error5106, the
                                // postal town error5107 to error5110, and the postal post office
                                // error5111 to error5114.
                                if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownID() == null
                                        && companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName() != null) {
                                    // When regionID and regionName are both null, nothing is
                                    // looked up and no error is added.
                                    if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionID() == null) {
                                        if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionName() != null) {
                                            // When countryID and countryName are both null, the
                                            // lookup is skipped without an error.
                                            if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryID() == null) {
                                                if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryName() != null) {
                                                    // queryForObject expects exactly one row. No match
                                                    // and several matches both throw a
                                                    // DataAccessException subclass, so an ambiguous name
                                                    // is reported the same way as an unknown one, and
                                                    // any other failure of the query also becomes this
                                                    // entry instead of being thrown. ilike is the
                                                    // PostgreSQL case-insensitive LIKE, so "paris"
                                                    // matches "Paris" and a % or _ in a name acts as a
                                                    // wildcard. The WHERE conditions on region and
                                                    // country drop towns whose region or country row is
                                                    // missing, so only fully linked towns can match.
                                                    try {
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().setTownID(jdbcTemplate.queryForObject(
                                                                "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                                + " WHERE town.name ilike ? AND region.name ilike ? AND country.name ilike ?",
                                                                Integer.class,
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionName(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryName()));
                                                    } catch (DataAccessException e) {
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                                == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                                "department.baseAddress.townName/department.baseAddress.regionName/department.baseAddress.countryName",
                                                                OutputExitCodeCompany.error5102(companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName(),
                                                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionName(),
                                                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryName())));
                                                    }
                                                }
                                            } else {
                                                // countryID is given and the region is given by
                                                // name, so the country is matched by ID.
                                                try {
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().setTownID(jdbcTemplate.queryForObject(
                                                            "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                            + " WHERE town.name ilike ? AND region.name ilike ? AND country.id=?",
                                                            Integer.class,
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionName(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryID()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                            "department.baseAddress.townName/department.baseAddress.regionName/department.baseAddress.countryID",
                                                            OutputExitCodeCompany.error5101(companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName(),
                                                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionName(),
                                                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryID())));
                                                }
                                            }
                                        }
                                    } else if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryID() == null) {
                                        // regionID is set, but with neither countryID nor
                                        // countryName the town stays unresolved and no error is
                                        // added.
                                        if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryName() != null) {
                                            // regionID is given and the country is given by name.
                                            try {
                                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().setTownID(jdbcTemplate.queryForObject(
                                                        "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                        + " WHERE town.name ilike ? AND region.id=? AND country.name ilike ?",
                                                        Integer.class,
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName(),
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionID(),
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryName()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                        "department.baseAddress.townName/department.baseAddress.regionID/department.baseAddress.countryName",
                                                        OutputExitCodeCompany.error5100(companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionID(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryName())));
                                            }
                                        }
                                    } else {
                                        // Both regionID and countryID are given, so only the town
                                        // name is matched as text.
                                        try {
                                            companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().setTownID(jdbcTemplate.queryForObject(
                                                    "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                    + " WHERE town.name ilike ? AND region.id=? AND country.id=?",
                                                    Integer.class,
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName(),
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionID(),
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryID()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                    == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                    "department.baseAddress.townName/department.baseAddress.regionID/department.baseAddress.countryID",
                                                    OutputExitCodeCompany.error5099(companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionID(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryID())));
                                        }
                                    }
                                }
                                // The post office is resolved independently of the town lookup
                                // above and with the same region and country inputs from the
                                // address. A townID found above does not narrow this query.
                                if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getPostOfficeID() == null
                                        && companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getPostOfficeName() != null) {
                                    if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionID() == null) {
                                        if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionName() != null) {
                                            if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryID() == null) {
                                                if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryName() != null) {
                                                    // This is the same lookup as for the town, with
                                                    // postOfficeName in place of townName, and the
                                                    // result goes to postOfficeID.
                                                    try {
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                                "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                                + " WHERE town.name ilike ? AND region.name ilike ? AND country.name ilike ?",
                                                                Integer.class,
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getPostOfficeName(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionName(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryName()));
                                                    } catch (DataAccessException e) {
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                                == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                                "department.baseAddress.postOfficeName/department.baseAddress.regionName/department.baseAddress.countryName",
                                                                OutputExitCodeCompany.error5106(companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName(),
                                                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionName(),
                                                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryName())));
                                                    }
                                                }
                                            } else {
                                                // countryID is given and the region is given by
                                                // name.
                                                try {
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                            "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                            + " WHERE town.name ilike ? AND region.name ilike ? AND country.id=?",
                                                            Integer.class,
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getPostOfficeName(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionName(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryID()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                            "department.baseAddress.postOfficeName/department.baseAddress.regionName/department.baseAddress.countryID",
                                                            OutputExitCodeCompany.error5105(companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName(),
                                                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionName(),
                                                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryID())));
                                                }
                                            }
                                        }
                                    } else if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryID() == null) {
                                        if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryName() != null) {
                                            // regionID is given and the country is given by name.
                                            try {
                                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                        "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                        + " WHERE town.name ilike ? AND region.id=? AND country.name ilike ?",
                                                        Integer.class,
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getPostOfficeName(),
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionID(),
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryName()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                        "department.baseAddress.postOfficeName/department.baseAddress.regionID/department.baseAddress.countryName",
                                                        OutputExitCodeCompany.error5104(companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionID(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryName())));
                                            }
                                        }
                                    } else {
                                        // Both IDs are given, so only postOfficeName is matched as
                                        // text.
                                        try {
                                            companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                    "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                    + " WHERE town.name ilike ? AND region.id=? AND country.id=?",
                                                    Integer.class,
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getPostOfficeName(),
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionID(),
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryID()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                    == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                    "department.baseAddress.postOfficeName/department.baseAddress.regionID/department.baseAddress.countryID",
                                                    OutputExitCodeCompany.error5103(companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionID(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryID())));
                                        }
                                    }
                                }
                            }
                            // A postal address sent for an existing department gets the same name
                            // resolution as the base address, with its own error codes. A null
                            // postal address is left null here, without the fallback to the base
                            // address that new departments get.
                            if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress() != null) {
                                if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getTownID() == null
                                        && companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getTownName() != null) {
                                    if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionID() == null) {
                                        if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionName() != null) {
                                            if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryID() == null) {
                                                if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryName() != null) {
                                                    // Both region and country are given by name, so all
                                                    // three names must match one row together.
                                                    try {
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().setTownID(jdbcTemplate.queryForObject(
                                                                "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                                + " WHERE town.name ilike ? AND region.name ilike ? AND country.name ilike ?",
                                                                Integer.class,
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getTownName(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionName(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryName()));
                                                    } catch (DataAccessException e) {
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                                == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                                "department.postAddress.townName/department.postAddress.regionName/department.postAddress.countryName",
                                                                OutputExitCodeCompany.error5110(companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getTownName(),
                                                                        companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionName(),
                                                                        companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryName())));
                                                    }
                                                }
                                            } else {
                                                // countryID is given and the region is given by
                                                // name.
                                                try {
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().setTownID(jdbcTemplate.queryForObject(
                                                            "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                            + " WHERE town.name ilike ? AND region.name ilike ? AND country.id=?",
                                                            Integer.class,
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getTownName(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionName(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryID()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                            "department.postAddress.townName/department.postAddress.regionName/department.postAddress.countryID",
                                                            OutputExitCodeCompany.error5109(companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getTownName(),
                                                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionName(),
                                                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryID())));
                                                }
                                            }
                                        }
                                    } else if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryID() == null) {
                                        if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryName() != null) {
                                            // regionID is given and the country is given by name.
                                            try {
                                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().setTownID(jdbcTemplate.queryForObject(
                                                        "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                        + " WHERE town.name ilike ? AND region.id=? AND country.name ilike ?",
                                                        Integer.class,
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getTownName(),
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionID(),
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryName()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                        "department.postAddress.townName/department.postAddress.regionID/department.postAddress.countryName",
                                                        OutputExitCodeCompany.error5108(companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getTownName(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionID(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryName())));
                                            }
                                        }
                                    } else {
                                        // Both IDs are given, so only the town name is matched as
                                        // text.
                                        try {
                                            companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().setTownID(jdbcTemplate.queryForObject(
                                                    "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                    + " WHERE town.name ilike ? AND region.id=? AND country.id=?",
                                                    Integer.class,
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getTownName(),
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionID(),
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryID()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                    == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                    "department.postAddress.townName/department.postAddress.regionID/department.postAddress.countryID",
                                                    OutputExitCodeCompany.error5107(companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getTownName(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionID(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryID())));
                                        }
                                    }
                                }
                                // The postal post office is resolved like the base one, using the
                                // postal address's own region and country inputs.
                                if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getPostOfficeID() == null
                                        && companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getPostOfficeName() != null) {
                                    if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionID() == null) {
                                        if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionName() != null) {
                                            if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryID() == null) {
                                                if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryName() != null) {
                                                    // All three inputs are names here.
                                                    try {
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                                "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                                + " WHERE town.name ilike ? AND region.name ilike ? AND country.name ilike ?",
                                                                Integer.class,
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getPostOfficeName(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionName(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryName()));
                                                    } catch (DataAccessException e) {
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                                == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                                "department.postAddress.postOfficeName/department.postAddress.regionName/department.postAddress.countryName",
                                                                OutputExitCodeCompany.error5114(companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getPostOfficeName(),
                                                                        companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionName(),
                                                                        companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryName())));
                                                    }
                                                }
                                            } else {
                                                // countryID is given and the region is given by
                                                // name.
                                                try {
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                            "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                            + " WHERE town.name ilike ? AND region.name ilike ? AND country.id=?",
                                                            Integer.class,
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getPostOfficeName(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionName(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryID()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                            "department.postAddress.postOfficeName/department.postAddress.regionName/department.postAddress.countryID",
                                                            OutputExitCodeCompany.error5113(companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getPostOfficeName(),
                                                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionName(),
                                                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryID())));
                                                }
                                            }
                                        }
                                    } else if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryID() == null) {
                                        if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryName() != null) {
                                            // regionID is given and the country is given by name.
                                            try {
                                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                        "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                        + " WHERE town.name ilike ? AND region.id=? AND country.name ilike ?",
                                                        Integer.class,
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getPostOfficeName(),
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionID(),
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryName()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                        "department.postAddress.postOfficeName/department.postAddress.regionID/department.postAddress.countryName",
                                                        OutputExitCodeCompany.error5112(companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getPostOfficeName(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionID(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryName())));
                                            }
                                        }
                                    } else {
                                        // Both IDs are given.
                                        try {
                                            companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                    "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                    + " WHERE town.name ilike ? AND region.id=? AND country.id=?",
                                                    Integer.class,
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getPostOfficeName(),
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionID(),
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryID()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                    == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                    "department.postAddress.postOfficeName/department.postAddress.regionID/department.postAddress.countryID",
                                                    OutputExitCodeCompany.error5111(companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getPostOfficeName(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionID(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryID())));
                                        }
                                    }
                                }
                            }
                        } else {
                            // department added by the update
                            if (companyDetailList.get(listID).getDepartment().get(detailID).getName() == null) {
                                // A missing name is reported under companyID with error5030. The
                                // insert path uses error5031 for this case and keeps error5030 for
                                // a null departmentID.
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getCompanyID(),
                                        "department.departmentID",
                                        OutputExitCodeCompany.error5030()));
                            }

                            // A missing active value defaults to -1, and any value other than 0 or
                            // -1 is reported with error5131 and left as sent. This has to run
                            // before the employee loops, because they copy the department's active
                            // value to employees that have none. An employee of a new department
                            // sent without active therefore ends up with -1.
                            if (companyDetailList.get(listID).getDepartment().get(detailID).getActive() != null) {
                                if (!companyDetailList.get(listID).getDepartment().get(detailID).getActive().equals(0)
                                        && !companyDetailList.get(listID).getDepartment().get(detailID).getActive().equals(-1)) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                            == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                            "department.departmentID",
                                            OutputExitCodeCompany.error5131()));
                                }
                            } else {
                                companyDetailList.get(listID).getDepartment().get(detailID).setActive(new Integer(-1));
                            }

                            // After these steps phone, mobilePhone, email, fax, skype and note of
                            // a new department are never null, because missing values become empty
                            // strings.
                            if (companyDetailList.get(listID).getDepartment().get(detailID).getPhone() == null) {
                                companyDetailList.get(listID).getDepartment().get(detailID).setPhone("");
                            }
                            if (companyDetailList.get(listID).getDepartment().get(detailID).getMobilePhone() == null) {
                                companyDetailList.get(listID).getDepartment().get(detailID).setMobilePhone("");
                            }
                            if (companyDetailList.get(listID).getDepartment().get(detailID).getEmail() == null) {
                                companyDetailList.get(listID).getDepartment().get(detailID).setEmail("");
                            }
                            if (companyDetailList.get(listID).getDepartment().get(detailID).getFax() == null) {
                                companyDetailList.get(listID).getDepartment().get(detailID).setFax("");
                            }
                            if (companyDetailList.get(listID).getDepartment().get(detailID).getSkype() == null) {
                                companyDetailList.get(listID).getDepartment().get(detailID).setSkype("");
                            }
                            if (companyDetailList.get(listID).getDepartment().get(detailID).getNote() == null) {
                                companyDetailList.get(listID).getDepartment().get(detailID).setNote("");
                            }
                            // A null baseAddress is allowed and skips all base address checks.
                            // Otherwise a missing townID must be replaced by a townName plus a
                            // region and a country, each given by ID or by name, and every missing
                            // part is its own error.
                            if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress() != null) {
                                if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownID() == null) {
                                    // With both townID and townName null, the else branch reports
                                    // error5032.
                                    if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName() != null) {
                                        // A region is required, either as regionID or as
                                        // regionName for the lookup.
                                        if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionID() == null) {
                                            // With no region at all the entry is error5034, and
                                            // the country is not checked further.
                                            if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionName() == null) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                        "department.baseAddress.regionID/department.baseAddress.regionName",
                                                        OutputExitCodeCompany.error5034()));
                                            } else if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryID() == null) {
                                                // The region is given by name but the country is
                                                // missing entirely, which gives error5033.
                                                if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryName() == null) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                            "department.baseAddress.countryID/department.baseAddress.countryName",
                                                            OutputExitCodeCompany.error5033()));
                                                } else {
                                                    // Both region and country are given by name.
                                                    try {
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().setTownID(jdbcTemplate.queryForObject(
                                                                "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                                + " WHERE town.name ilike ? AND region.name ilike ? AND country.name ilike ?",
                                                                Integer.class,
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionName(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryName()));
                                                    } catch (DataAccessException e) {
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                                == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                                "department.baseAddress.townName/department.baseAddress.regionName/department.baseAddress.countryName",
                                                                OutputExitCodeCompany.error5102(companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName(),
                                                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionName(),
                                                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryName())));
                                                    }
                                                }
                                            } else {
                                                // The region is given by name and the country by ID.
                                                try {
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().setTownID(jdbcTemplate.queryForObject(
                                                            "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                            + " WHERE town.name ilike ? AND region.name ilike ? AND country.id=?",
                                                            Integer.class,
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionName(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryID()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                            "department.baseAddress.townName/department.baseAddress.regionName/department.baseAddress.countryID",
                                                            OutputExitCodeCompany.error5101(companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName(),
                                                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionName(),
                                                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryID())));
                                                }
                                            }
                                        } else if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryID() == null) {
                                            // regionID is given but the country is missing
                                            // entirely, which gives error5033.
                                            if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryName() == null) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                        "department.baseAddress.countryID/department.baseAddress.countryName",
                                                        OutputExitCodeCompany.error5033()));
                                            } else {
                                                // regionID is given and the country is given by
                                                // name.
                                                try {
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().setTownID(jdbcTemplate.queryForObject(
                                                            "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                            + " WHERE town.name ilike ? AND region.id=? AND country.name ilike ?",
                                                            Integer.class,
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionID(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryName()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                            "department.baseAddress.townName/department.baseAddress.regionID/department.baseAddress.countryName",
                                                            OutputExitCodeCompany.error5100(companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName(),
                                                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionID(),
                                                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryName())));
                                                }
                                            }
                                        } else {
                                            // Both IDs are given.
                                            try {
                                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().setTownID(jdbcTemplate.queryForObject(
                                                        "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                        + " WHERE town.name ilike ? AND region.id=? AND country.id=?",
                                                        Integer.class,
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName(),
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionID(),
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryID()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                        "department.baseAddress.townName/department.baseAddress.regionID/department.baseAddress.countryID",
                                                        OutputExitCodeCompany.error5099(companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionID(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryID())));
                                            }
                                        }
                                    } else {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                "department.baseAddress.townID/department.baseAddress.townName",
                                                OutputExitCodeCompany.error5032()));
                                    }
                                }
                                // A post office is required in the same way as a town. The codes
                                // are error5035 when neither ID nor name is given, error5037 when
                                // the region is missing and error5036 when the country is missing.
                                if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getPostOfficeID() == null) {
                                    if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getPostOfficeName() != null) {
                                        if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionID() == null) {
                                            if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionName() == null) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                        "department.baseAddress.regionID/department.baseAddress.regionName",
                                                        OutputExitCodeCompany.error5037()));
                                            } else if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryID() == null) {
                                                if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryName() == null) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                            "department.baseAddress.countryID/department.baseAddress.countryName",
                                                            OutputExitCodeCompany.error5036()));
                                                } else {
                                                    // Both region and country are given by name.
                                                    try {
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                                "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                                + " WHERE town.name ilike ? AND region.name ilike ? AND country.name ilike ?",
                                                                Integer.class,
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getPostOfficeName(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionName(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryName()));
                                                    } catch (DataAccessException e) {
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                                == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                                "department.baseAddress.postOfficeName/department.baseAddress.regionName/department.baseAddress.countryName",
                                                                OutputExitCodeCompany.error5106(companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName(),
                                                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionName(),
                                                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryName())));
                                                    }
                                                }
                                            } else {
                                                // The region is given by name and the country by ID.
                                                try {
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                            "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                            + " WHERE town.name ilike ? AND region.name ilike ? AND country.id=?",
                                                            Integer.class,
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getPostOfficeName(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionName(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryID()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                            "department.baseAddress.postOfficeName/department.baseAddress.regionName/department.baseAddress.countryID",
                                                            OutputExitCodeCompany.error5105(companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName(),
                                                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionName(),
                                                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryID())));
                                                }
                                            }
                                        } else if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryID() == null) {
                                            if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryName() == null) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                        "department.baseAddress.countryID/department.baseAddress.countryName",
                                                        OutputExitCodeCompany.error5036()));
                                            } else {
                                                // regionID is given and the country is given by
                                                // name.
                                                try {
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                            "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                            + " WHERE town.name ilike ? AND region.id=? AND country.name ilike ?",
                                                            Integer.class,
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getPostOfficeName(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionID(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryName()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                            "department.baseAddress.postOfficeName/department.baseAddress.regionID/department.baseAddress.countryName",
                                                            OutputExitCodeCompany.error5104(companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName(),
                                                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionID(),
                                                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryName())));
                                                }
                                            }
                                        } else {
                                            // Both IDs are given.
                                            try {
                                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                        "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                        + " WHERE town.name ilike ? AND region.id=? AND country.id=?",
                                                        Integer.class,
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getPostOfficeName(),
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionID(),
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryID()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                        "department.baseAddress.postOfficeName/department.baseAddress.regionID/department.baseAddress.countryID",
                                                        OutputExitCodeCompany.error5103(companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionID(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryID())));
                                            }
                                        }
                                    } else {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                "department.baseAddress.postOfficeID/department.baseAddress.postOfficeName",
                                                OutputExitCodeCompany.error5035()));
                                    }
                                }
                                if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getStreetName() == null) {
                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().setStreetName("");
                                }
                                if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getStreetNr() == null) {
                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().setStreetName("");
                                }
                                if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getPostcode() == null) {
                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().setPostcode("");
                                }
                            }

                            // Without a postal address the department falls back to its base
                            // address. That address has already been resolved and filled above, so
                            // this step must stay after the base address block. If both are null,
                            // the postal address stays null. The postal checks in the else branch
                            // therefore only run for a separately sent address.
                            if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress() == null) {
                                companyDetailList.get(listID).getDepartment().get(detailID).setPostAddress(
                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress());
                            } else {
                                // A separately sent postal address must name its town just like
                                // the base address. The codes are error5038 when there is no town,
                                // error5040 when there is no region and error5039 when there is no
                                // country.
                                if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getTownID() == null) {
                                    if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getTownName() != null) {
                                        if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionID() == null) {
                                            if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionName() == null) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                        "department.postAddress.regionID/department.postAddress.regionName",
                                                        OutputExitCodeCompany.error5040()));
                                            } else if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryID() == null) {
                                                if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryName() == null) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                            "department.postAddress.countryID/department.postAddress.countryName",
                                                            OutputExitCodeCompany.error5039()));
                                                } else {
                                                    // Both region and country are given by name.
                                                    try {
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().setTownID(jdbcTemplate.queryForObject(
                                                                "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                                + " WHERE town.name ilike ? AND region.name ilike ? AND country.name ilike ?",
                                                                Integer.class,
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getTownName(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionName(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryName()));
                                                    } catch (DataAccessException e) {
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                                == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                                "department.postAddress.townName/department.postAddress.regionName/department.postAddress.countryName",
                                                                OutputExitCodeCompany.error5110(companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getTownName(),
                                                                        companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionName(),
                                                                        companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryName())));
                                                    }
                                                }
                                            } else {
                                                // The region is given by name and the country by ID.
                                                try {
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().setTownID(jdbcTemplate.queryForObject(
                                                            "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                            + " WHERE town.name ilike ? AND region.name ilike ? AND country.id=?",
                                                            Integer.class,
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getTownName(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionName(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryID()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                            "department.postAddress.townName/department.postAddress.regionName/department.postAddress.countryID",
                                                            OutputExitCodeCompany.error5109(companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getTownName(),
                                                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionName(),
                                                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryID())));
                                                }
                                            }
                                        } else if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryID() == null) {
                                            if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryName() == null) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                        "department.postAddress.countryID/department.postAddress.countryName",
                                                        OutputExitCodeCompany.error5039()));
                                            } else {
                                                // regionID is given and the country is given by
                                                // name.
                                                try {
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().setTownID(jdbcTemplate.queryForObject(
                                                            "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                            + " WHERE town.name ilike ? AND region.id=? AND country.name ilike ?",
                                                            Integer.class,
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getTownName(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionID(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryName()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                            "department.postAddress.townName/department.postAddress.regionID/department.postAddress.countryName",
                                                            OutputExitCodeCompany.error5108(companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getTownName(),
                                                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionID(),
                                                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryName())));
                                                }
                                            }
                                        } else {
                                            // Both IDs are given.
                                            try {
                                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().setTownID(jdbcTemplate.queryForObject(
                                                        "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                        + " WHERE town.name ilike ? AND region.id=? AND country.id=?",
                                                        Integer.class,
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getTownName(),
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionID(),
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryID()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                        "department.postAddress.townName/department.postAddress.regionID/department.postAddress.countryID",
                                                        OutputExitCodeCompany.error5107(companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getTownName(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionID(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryID())));
                                            }
                                        }
                                    } else {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                "department.postAddress.townID/department.postAddress.townName",
                                                OutputExitCodeCompany.error5038()));
                                    }
                                }
                                // For the postal post office the codes are error5041 when neither
                                // ID nor name is given, error5043 when there is no region and
                                // error5042 when there is no country.
                                if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getPostOfficeID() == null) {
                                    if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getPostOfficeName() != null) {
                                        if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionID() == null) {
                                            if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionName() == null) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                        "department.postAddress.regionID/department.postAddress.regionName",
                                                        OutputExitCodeCompany.error5043()));
                                            } else if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryID() == null) {
                                                if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryName() == null) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                            "department.postAddress.countryID/department.postAddress.countryName",
                                                            OutputExitCodeCompany.error5042()));
                                                } else {
                                                    // Both region and country are given by name.
                                                    try {
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                                "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                                + " WHERE town.name ilike ? AND region.name ilike ? AND country.name ilike ?",
                                                                Integer.class,
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getPostOfficeName(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionName(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryName()));
                                                    } catch (DataAccessException e) {
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                                == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                                "department.postAddress.postOfficeName/department.postAddress.regionName/department.postAddress.countryName",
                                                                OutputExitCodeCompany.error5114(companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getPostOfficeName(),
                                                                        companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionName(),
                                                                        companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryName())));
                                                    }
                                                }
                                            } else {
                                                // The region is given by name and the country by ID.
                                                try {
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                            "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                            + " WHERE town.name ilike ? AND region.name ilike ? AND country.id=?",
                                                            Integer.class,
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getPostOfficeName(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionName(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryID()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                            "department.postAddress.postOfficeName/department.postAddress.regionName/department.postAddress.countryID",
                                                            OutputExitCodeCompany.error5113(companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getPostOfficeName(),
                                                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionName(),
                                                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryID())));
                                                }
                                            }
                                        } else if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryID() == null) {
                                            if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryName() == null) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                        "department.postAddress.countryID/department.postAddress.countryName",
                                                        OutputExitCodeCompany.error5042()));
                                            } else {
                                                // regionID is given and the country is given by
                                                // name.
                                                try {
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                            "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                            + " WHERE town.name ilike ? AND region.id=? AND country.name ilike ?",
                                                            Integer.class,
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getPostOfficeName(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionID(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryName()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                            "department.postAddress.postOfficeName/department.postAddress.regionID/department.postAddress.countryName",
                                                            OutputExitCodeCompany.error5112(companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getPostOfficeName(),
                                                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionID(),
                                                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryName())));
                                                }
                                            }
                                        } else {
                                            // Both IDs are given.
                                            try {
                                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                        "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                        + " WHERE town.name ilike ? AND region.id=? AND country.id=?",
                                                        Integer.class,
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getPostOfficeName(),
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionID(),
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryID()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                        "department.postAddress.postOfficeName/department.postAddress.regionID/department.postAddress.countryID",
                                                        OutputExitCodeCompany.error5111(companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getPostOfficeName(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionID(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryID())));
                                            }
                                        }
                                    } else {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                "department.postAddress.postOfficeID/department.postAddress.postOfficeName",
                                                OutputExitCodeCompany.error5041()));
                                    }
                                }
                                if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getStreetName() == null) {
                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().setStreetName("");
                                }
                                if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getStreetNr() == null) {
                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().setStreetName("");
                                }
                                if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getPostcode() == null) {
                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().setPostcode("");
                                }
                            }

                            // Attributes of a new department must all be new. A null attributeID
                            // gives error5045 and a positive one gives error5044, so only IDs of 0
                            // or below pass. A type is required, either as attributeTypeID or as a
                            // name to look up, and a value is required.
                            if (companyDetailList.get(listID).getDepartment().get(detailID).getAttribute() != null
                                    && !companyDetailList.get(listID).getDepartment().get(detailID).getAttribute().isEmpty()) {
                                for (int newID = 0; newID < companyDetailList.get(listID).getDepartment().get(detailID).getAttribute().size(); newID++) {
                                    if (((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID() == null) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                "department.attribute.attributeID",
                                                OutputExitCodeCompany.error5045()));
                                    } else if (((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID() > 0) {
                                        // A positive attributeID is reported under its own value.
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID(),
                                                "department.attribute.attributeID",
                                                OutputExitCodeCompany.error5044()));
                                    }
                                    if (((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeTypeID() == null) {
                                        if (((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getName() == null) {
                                            // Attribute entries use the most specific ID
                                            // available: attributeID, then departmentID, then
                                            // companyID. For example, attributeID -2 is reported
                                            // under -2, and a null attributeID in department 5 is
                                            // reported under 5.
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID() == null
                                                    ? companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID() == null
                                                    ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                    : ((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID(),
                                                    "department.attribute.attributeTypeID/department.attribute.name",
                                                    OutputExitCodeCompany.error5046()));
                                        } else {
                                            // The type name is matched case-insensitively and must
                                            // hit exactly one attribute_type row. No match,
                                            // several matches or a failing query all give
                                            // error5115 with the name.
                                            try {
                                                ((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).setAttributeTypeID(jdbcTemplate.queryForObject(
                                                        "SELECT id from attribute_type where name ilike ?",
                                                        Integer.class,
                                                        ((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getName()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID() == null
                                                        ? companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID() == null
                                                        ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                        : ((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID(),
                                                        "department.attribute.name",
                                                        OutputExitCodeCompany.error5115(((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getName())));
                                            }
                                        }
                                    }
                                    // The value is checked on its own, so an attribute can add up
                                    // to three entries: one for its ID, one for its type and one
                                    // for its value.
                                    if (((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getValue() == null) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID() == null
                                                ? companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID() == null
                                                ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                : ((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID(),
                                                "department.attribute.value",
                                                OutputExitCodeCompany.error5047()));
                                    }
                                }
                            } else {
                                // A null or empty attribute list becomes a new empty list, so a
                                // new department never leaves here with a null attribute list.
                                List<AttributeBasicDomain> attribute = new ArrayList();
                                companyDetailList.get(listID).getDepartment().get(detailID).setAttribute(attribute);
                            }

                            // Employees of a new department must be new as well. A null clientID
                            // gives error5049 and a positive one gives error5048.
                            if (companyDetailList.get(listID).getDepartment().get(detailID).getEmployee() != null
                                    && !companyDetailList.get(listID).getDepartment().get(detailID).getEmployee().isEmpty()) {
                                for (int employeeListID = 0;
                                        employeeListID < companyDetailList.get(listID).getDepartment().get(detailID).getEmployee().size(); employeeListID++) {
                                    if (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                "department.employee.clientID",
                                                OutputExitCodeCompany.error5049()));
                                    } else if (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() > 0) {
                                        // clientID is positive in this branch, so the entry always
                                        // carries the clientID.
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                ? companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID() == null
                                                ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                : ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID(),
                                                "department.employee.clientID",
                                                OutputExitCodeCompany.error5048()));
                                    }
                                    // At least one of firstName and lastName is required, and
                                    // either one alone is enough.
                                    if (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getFirstName() == null
                                            && ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getLastName() == null) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                ? companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID() == null
                                                ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                : ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID(),
                                                "department.employee.firstName/department.employee.lastName",
                                                OutputExitCodeCompany.error5050()));
                                    }
                                    // Null optional employee text fields become empty strings.
                                    if (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getPosition() == null) {
                                        ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setPosition("");
                                    }
                                    if (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getPrefix() == null) {
                                        ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setPrefix("");
                                    }
                                    if (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getPhone() == null) {
                                        ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setPhone("");
                                    }
                                    if (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getMobilePhone() == null) {
                                        ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setMobilePhone("");
                                    }
                                    if (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getEmail() == null) {
                                        ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setEmail("");
                                    }
                                    if (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getFax() == null) {
                                        ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setFax("");
                                    }
                                    if (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getSkype() == null) {
                                        ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setSkype("");
                                    }
                                    // Employee attributes follow the department attribute rules
                                    // with their own codes. These are error5052 for a null ID,
                                    // error5051 for a positive ID, error5053 for no type,
                                    // error5116 for an unknown type name and error5054 for no
                                    // value.
                                    if (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute() != null
                                            && !((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().isEmpty()) {
                                        for (int newID = 0; newID < ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().size(); newID++) {
                                            if ((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() == null) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                                                        ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                        ? companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID() == null
                                                        ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                        : ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID(),
                                                        "department.employee.attribute.attributeID",
                                                        OutputExitCodeCompany.error5052()));
                                            } else if ((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() > 0) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID(),
                                                        "department.employee.attribute.attributeID",
                                                        OutputExitCodeCompany.error5051()));
                                            }
                                            if ((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeTypeID() == null) {
                                                if ((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getName() == null) {
                                                    // Entries use attributeID, then clientID, then
                                                    // departmentID, then companyID, whichever is first
                                                    // non-null.
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() == null
                                                            ? ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                            ? companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID() == null
                                                            ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                            : ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID()
                                                            : (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID(),
                                                            "department.employee.attribute.attributeTypeID/department.employee.attribute.name",
                                                            OutputExitCodeCompany.error5053()));
                                                } else {
                                                    // The type name is matched case-insensitively
                                                    // against attribute_type, and no match, several
                                                    // matches or a query failure give error5116.
                                                    try {
                                                        (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).setAttributeTypeID(jdbcTemplate.queryForObject(
                                                                "SELECT id from attribute_type where name ilike ?",
                                                                Integer.class,
                                                                (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getName()));
                                                    } catch (DataAccessException e) {
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() == null
                                                                ? ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                                ? companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID() == null
                                                                ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                                : ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID()
                                                                : (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID(),
                                                                "department.employee.attribute.name",
                                                                OutputExitCodeCompany.error5116((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getName())));
                                                    }
                                                }
                                            }
                                            if ((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getValue() == null) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() == null
                                                        ? ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                        ? companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID() == null
                                                        ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                        : ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID()
                                                        : (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID(),
                                                        "department.employee.attribute.valuee",
                                                        OutputExitCodeCompany.error5054()));
                                            }
                                        }
                                    } else {
                                        // An employee without attributes gets a new empty list.
                                        List<AttributeBasicDomain> attribute = new ArrayList();
                                        ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setAttribute(attribute);
                                    }
                                }
                            } else {
                                // A null or empty employee list becomes a new empty list.
                                List<CompanyEmployeeDomainLocal> employee = new ArrayList();
                                companyDetailList.get(listID).getDepartment().get(detailID).setEmployee(employee);
                            }
                        }

                        // attributes and employees of every department in the update
                        if (companyDetailList.get(listID).getDepartment().get(detailID).getAttribute() != null
                                && !companyDetailList.get(listID).getDepartment().get(detailID).getAttribute().isEmpty()) {
                            // This loop sees every department in the update, including those just
                            // checked as new. A department attribute with a null attributeID is
                            // skipped and one with 0 gets no checks. A positive ID is an existing
                            // attribute, whose type is only resolved from its name when
                            // attributeTypeID is missing. A negative ID is a new attribute that
                            // needs a type and a value. Attributes that already got a type ID in
                            // the new-department branch above skip the lookup, because
                            // attributeTypeID is no longer null.
                            for (int newID = 0; newID < companyDetailList.get(listID).getDepartment().get(detailID).getAttribute().size(); newID++) {
                                if (((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID() != null) {
                                    if (((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID() <= 0) {
                                        if (((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID() < 0) {
                                            if (((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeTypeID() == null) {
                                                if (((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getName() == null) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID() == null
                                                            ? companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID() == null
                                                            ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                            : ((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID(),
                                                            "department.attribute.attributeTypeID/department.attribute.name",
                                                            OutputExitCodeCompany.error5046()));
                                                } else {
                                                    // A new department attribute without a type ID is
                                                    // resolved from its name, and a failed lookup gives
                                                    // error5115.
                                                    try {
                                                        ((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).setAttributeTypeID(jdbcTemplate.queryForObject(
                                                                "SELECT id from attribute_type where name ilike ?",
                                                                Integer.class,
                                                                ((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getName()));
                                                    } catch (DataAccessException e) {
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID() == null
                                                                ? companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID() == null
                                                                ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                                : ((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID(),
                                                                "department.attribute.name",
                                                                OutputExitCodeCompany.error5115(((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getName())));
                                                    }
                                                }
                                            }
                                            // Only new attributes, those with a negative ID, must
                                            // carry a value.
                                            if (((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getValue() == null) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID() == null
                                                        ? companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID() == null
                                                        ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                        : ((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID(),
                                                        "department.attribute.value",
                                                        OutputExitCodeCompany.error5047()));
                                            }
                                        }
                                    } else if (((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeTypeID() == null
                                            && ((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getName() != null) {
                                        // For an existing attribute, a missing type is only filled
                                        // in when a name is sent. Without a name nothing is
                                        // reported.
                                        try {
                                            ((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).setAttributeTypeID(jdbcTemplate.queryForObject(
                                                    "SELECT id from attribute_type where name ilike ?",
                                                    Integer.class,
                                                    ((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getName()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID() == null
                                                    ? companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID() == null
                                                    ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                    : ((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID(),
                                                    "department.attribute.name",
                                                    OutputExitCodeCompany.error5115(((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getName())));
                                        }
                                    }
                                }
                            }
                        }

                        // Employees are sorted by clientID: 0 or more is an existing employee and
                        // a negative value is one added by this update.
                        if (companyDetailList.get(listID).getDepartment().get(detailID).getEmployee() != null
                                && !companyDetailList.get(listID).getDepartment().get(detailID).getEmployee().isEmpty()) {
                            for (int employeeListID = 0;
                                    employeeListID < companyDetailList.get(listID).getDepartment().get(detailID).getEmployee().size(); employeeListID++) {
                                // An employee with a null clientID is skipped entirely, including
                                // the active check at the end. For a department added by this
                                // update, such an employee was already reported with error5049
                                // above. For an existing department nothing is reported.
                                if (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() != null) {
                                    if (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() >= 0) {
                                        // employee that already exists: only its new attributes are checked
                                        if (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() > 0
                                                && ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute() != null
                                                && !((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().isEmpty()) {
                                            // This is reached only for a clientID above 0 with a
                                            // non-empty attribute list, so an employee with
                                            // clientID 0 is treated as existing but its attributes
                                            // are not checked. Attribute IDs follow the same rule
                                            // as department attributes: null is skipped, 0 gets
                                            // nothing, a positive ID gets a type lookup by name,
                                            // and a negative ID gets the full checks.
                                            for (int newID = 0; newID < ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().size(); newID++) {
                                                if ((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() != null) {
                                                    if ((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() <= 0) {
                                                        if ((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() < 0) {
                                                            if ((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeTypeID() == null) {
                                                                if ((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getName() == null) {
                                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() == null
                                                                            ? ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                                            ? companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID() == null
                                                                            ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                                            : ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID()
                                                                            : (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID(),
                                                                            "department.employee.attribute.attributeTypeID/department.employee.attribute.name",
                                                                            OutputExitCodeCompany.error5053()));
                                                                } else {
                                                                    // A new attribute of an existing employee is
                                                                    // resolved from its type name, and a failed lookup
                                                                    // gives error5116.
                                                                    try {
                                                                        (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).setAttributeTypeID(jdbcTemplate.queryForObject(
                                                                                "SELECT id from attribute_type where name ilike ?",
                                                                                Integer.class,
                                                                                (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getName()));
                                                                    } catch (DataAccessException e) {
                                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() == null
                                                                                ? ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                                                ? companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID() == null
                                                                                ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                                                : ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID()
                                                                                : (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID(),
                                                                                "department.employee.attribute.name",
                                                                                OutputExitCodeCompany.error5116((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getName())));
                                                                    }
                                                                }
                                                            }
                                                            // A new attribute of an existing employee must carry
                                                            // a value.
                                                            if ((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getValue() == null) {
                                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() == null
                                                                        ? ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                                        ? companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID() == null
                                                                        ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                                        : ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID()
                                                                        : (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID(),
                                                                        "department.employee.attribute.valuee",
                                                                        OutputExitCodeCompany.error5054()));
                                                            }
                                                        }
                                                    } else if ((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeTypeID() == null
                                                            && (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getName() != null) {
                                                        // For an existing employee attribute with a missing
                                                        // type ID, the type is resolved from its name, and a
                                                        // failed lookup gives error5116.
                                                        try {
                                                            (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).setAttributeTypeID(jdbcTemplate.queryForObject(
                                                                    "SELECT id from attribute_type where name ilike ?",
                                                                    Integer.class,
                                                                    (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getName()));
                                                        } catch (DataAccessException e) {
                                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() == null
                                                                    ? ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                                    ? companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID() == null
                                                                    ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                                    : ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID()
                                                                    : (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID(),
                                                                    "department.employee.attribute.name",
                                                                    OutputExitCodeCompany.error5116((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getName())));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // employee added by the update
                                        if (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getFirstName() == null
                                                && ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getLastName() == null) {
                                            // A new employee needs a first or a last name.
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                    ? companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID() == null
                                                    ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                    : ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID(),
                                                    "department.employee.firstName/department.employee.lastName",
                                                    OutputExitCodeCompany.error5050()));
                                        }
                                        // Null optional text fields of a new employee become empty
                                        // strings.
                                        if (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getPosition() == null) {
                                            ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setPosition("");
                                        }
                                        if (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getPrefix() == null) {
                                            ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setPrefix("");
                                        }
                                        if (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getPhone() == null) {
                                            ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setPhone("");
                                        }
                                        if (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getMobilePhone() == null) {
                                            ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setMobilePhone("");
                                        }
                                        if (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getEmail() == null) {
                                            ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setEmail("");
                                        }
                                        if (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getFax() == null) {
                                            ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setFax("");
                                        }
                                        if (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getSkype() == null) {
                                            ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setSkype("");
                                        }
                                        // Attributes of a new employee must all be new, with the
                                        // same checks and codes as for employees of new
                                        // departments.
                                        if (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute() != null
                                                && !((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().isEmpty()) {
                                            for (int newID = 0; newID < ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().size(); newID++) {
                                                if ((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() == null) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                                                            ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                            ? companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID() == null
                                                            ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                            : ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID(),
                                                            "department.employee.attribute.attributeID",
                                                            OutputExitCodeCompany.error5052()));
                                                } else if ((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() > 0) {
                                                    // A positive attributeID is reported under its own
                                                    // value.
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID(),
                                                            "department.employee.attribute.attributeID",
                                                            OutputExitCodeCompany.error5051()));
                                                }
                                                if ((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeTypeID() == null) {
                                                    if ((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getName() == null) {
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() == null
                                                                ? ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                                ? companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID() == null
                                                                ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                                : ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID()
                                                                : (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID(),
                                                                "department.employee.attribute.attributeTypeID/department.employee.attribute.name",
                                                                OutputExitCodeCompany.error5053()));
                                                    } else {
                                                        // The type name is matched case-insensitively
                                                        // against attribute_type.
                                                        try {
                                                            (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).setAttributeTypeID(jdbcTemplate.queryForObject(
                                                                    "SELECT id from attribute_type where name ilike ?",
                                                                    Integer.class,
                                                                    (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getName()));
                                                        } catch (DataAccessException e) {
                                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() == null
                                                                    ? ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                                    ? companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID() == null
                                                                    ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                                    : ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID()
                                                                    : (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID(),
                                                                    "department.employee.attribute.name",
                                                                    OutputExitCodeCompany.error5116((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getName())));
                                                        }
                                                    }
                                                }
                                                if ((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getValue() == null) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() == null
                                                            ? ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                            ? companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID() == null
                                                            ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                            : ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID()
                                                            : (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID(),
                                                            "department.employee.attribute.valuee",
                                                            OutputExitCodeCompany.error5054()));
                                                }
                                            }
                                        } else {
                                            // A new employee without attributes gets a new empty
                                            // list.
                                            List<AttributeBasicDomain> attribute = new ArrayList();
                                            ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setAttribute(attribute);
                                        }
                                    }
                                    // This runs for every employee with a non-null clientID, new
                                    // or existing. A null active inherits the department's active
                                    // value, which for an existing department may itself be null
                                    // because existing departments are not defaulted. A value
                                    // other than 0 or -1 gives error5132. clientID is non-null
                                    // here, so the entry always carries the clientID.
                                    if (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getActive() != null) {
                                        if (!((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getActive().equals(0)
                                                && !((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getActive().equals(-1)) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                    ? companyDetailList.get(listID).getCompanyID() : ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID(),
                                                    "employee.active",
                                                    OutputExitCodeCompany.error5132()));
                                        }
                                    } else {
                                        ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setActive(companyDetailList.get(listID).getDepartment().get(detailID).getActive());
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // In an insert every department, attribute and employee must be new. A null or
                // empty department list is replaced by an empty one at the end.
                if (companyDetailList.get(listID).getDepartment() != null && !companyDetailList.get(listID).getDepartment().isEmpty()) {
                    for (int detailID = 0; detailID < companyDetailList.get(listID).getDepartment().size(); detailID++) {
                        // In an insert every department must be new. Only IDs of 0 or below pass,
                        // a null ID gives error5030 under companyID, and a positive ID gives
                        // error5029 under its own value. For example, -1 and 0 pass, while 4 is
                        // reported under 4.
                        if (companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID() == null) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getCompanyID(),
                                    "department.departmentID",
                                    OutputExitCodeCompany.error5030()));
                        } else if (companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID() > 0) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                    "department.departmentID",
                                    OutputExitCodeCompany.error5029()));
                        }

                        // A missing name gives error5031, reported under the departmentID when
                        // there is one and under companyID otherwise.
                        if (companyDetailList.get(listID).getDepartment().get(detailID).getName() == null) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                    == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                    "department.departmentID",
                                    OutputExitCodeCompany.error5031()));
                        }

                        // Active defaults to -1 and must otherwise be 0 or -1. This runs before
                        // the employee loop, which copies this value to employees without one.
                        if (companyDetailList.get(listID).getDepartment().get(detailID).getActive() != null) {
                            if (!companyDetailList.get(listID).getDepartment().get(detailID).getActive().equals(0)
                                    && !companyDetailList.get(listID).getDepartment().get(detailID).getActive().equals(-1)) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                        == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                        "department.departmentID",
                                        OutputExitCodeCompany.error5131()));
                            }
                        } else {
                            companyDetailList.get(listID).getDepartment().get(detailID).setActive(new Integer(-1));
                        }

                        // After these steps the contact fields and note of an inserted department
                        // are never null.
                        if (companyDetailList.get(listID).getDepartment().get(detailID).getPhone() == null) {
                            companyDetailList.get(listID).getDepartment().get(detailID).setPhone("");
                        }
                        if (companyDetailList.get(listID).getDepartment().get(detailID).getMobilePhone() == null) {
                            companyDetailList.get(listID).getDepartment().get(detailID).setMobilePhone("");
                        }
                        if (companyDetailList.get(listID).getDepartment().get(detailID).getEmail() == null) {
                            companyDetailList.get(listID).getDepartment().get(detailID).setEmail("");
                        }
                        if (companyDetailList.get(listID).getDepartment().get(detailID).getFax() == null) {
                            companyDetailList.get(listID).getDepartment().get(detailID).setFax("");
                        }
                        if (companyDetailList.get(listID).getDepartment().get(detailID).getSkype() == null) {
                            companyDetailList.get(listID).getDepartment().get(detailID).setSkype("");
                        }
                        if (companyDetailList.get(listID).getDepartment().get(detailID).getNote() == null) {
                            companyDetailList.get(listID).getDepartment().get(detailID).setNote("");
                        }

                        // The base address follows the same rules and codes as for departments
                        // added by an update, and a null baseAddress skips them.
                        if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress() != null) {
                            if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownID() == null) {
                                // With both townID and townName null, the else branch reports
                                // error5032.
                                if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName() != null) {
                                    if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionID() == null) {
                                        // With no region at all the entry is error5034, and the
                                        // country is not checked.
                                        if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionName() == null) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                    == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                    "department.baseAddress.regionID/department.baseAddress.regionName",
                                                    OutputExitCodeCompany.error5034()));
                                        } else if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryID() == null) {
                                            if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryName() == null) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                        "department.baseAddress.countryID/department.baseAddress.countryName",
                                                        OutputExitCodeCompany.error5033()));
                                            } else {
                                                // Both region and country are given by name.
                                                try {
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().setTownID(jdbcTemplate.queryForObject(
                                                            "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                            + " WHERE town.name ilike ? AND region.name ilike ? AND country.name ilike ?",
                                                            Integer.class,
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionName(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryName()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                            "department.baseAddress.townName/department.baseAddress.regionName/department.baseAddress.countryName",
                                                            OutputExitCodeCompany.error5102(companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName(),
                                                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionName(),
                                                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryName())));
                                                }
                                            }
                                        } else {
                                            // The region is given by name and the country by ID.
                                            try {
                                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().setTownID(jdbcTemplate.queryForObject(
                                                        "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                        + " WHERE town.name ilike ? AND region.name ilike ? AND country.id=?",
                                                        Integer.class,
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName(),
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionName(),
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryID()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                        "department.baseAddress.townName/department.baseAddress.regionName/department.baseAddress.countryID",
                                                        OutputExitCodeCompany.error5101(companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionName(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryID())));
                                            }
                                        }
                                    } else if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryID() == null) {
                                        if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryName() == null) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                    == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                    "department.baseAddress.countryID/department.baseAddress.countryName",
                                                    OutputExitCodeCompany.error5033()));
                                        } else {
                                            // regionID is given and the country is given by name.
                                            try {
                                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().setTownID(jdbcTemplate.queryForObject(
                                                        "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                        + " WHERE town.name ilike ? AND region.id=? AND country.name ilike ?",
                                                        Integer.class,
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName(),
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionID(),
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryName()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                        "department.baseAddress.townName/department.baseAddress.regionID/department.baseAddress.countryName",
                                                        OutputExitCodeCompany.error5100(companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionID(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryName())));
                                            }
                                        }
                                    } else {
                                        // Both IDs are given.
                                        try {
                                            companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().setTownID(jdbcTemplate.queryForObject(
                                                    "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                    + " WHERE town.name ilike ? AND region.id=? AND country.id=?",
                                                    Integer.class,
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName(),
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionID(),
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryID()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                    == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                    "department.baseAddress.townName/department.baseAddress.regionID/department.baseAddress.countryID",
                                                    OutputExitCodeCompany.error5099(companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionID(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryID())));
                                        }
                                    }
                                } else {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                            == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                            "department.baseAddress.townID/department.baseAddress.townName",
                                            OutputExitCodeCompany.error5032()));
                                }
                            }
                            // The base post office is required, with codes error5035, error5037
                            // and error5036.
                            if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getPostOfficeID() == null) {
                                if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getPostOfficeName() != null) {
                                    if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionID() == null) {
                                        if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionName() == null) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                    == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                    "department.baseAddress.regionID/department.baseAddress.regionName",
                                                    OutputExitCodeCompany.error5037()));
                                        } else if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryID() == null) {
                                            if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryName() == null) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                        "department.baseAddress.countryID/department.baseAddress.countryName",
                                                        OutputExitCodeCompany.error5036()));
                                            } else {
                                                // Both region and country are given by name.
                                                try {
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                            "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                            + " WHERE town.name ilike ? AND region.name ilike ? AND country.name ilike ?",
                                                            Integer.class,
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getPostOfficeName(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionName(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryName()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                            "department.baseAddress.postOfficeName/department.baseAddress.regionName/department.baseAddress.countryName",
                                                            OutputExitCodeCompany.error5106(companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName(),
                                                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionName(),
                                                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryName())));
                                                }
                                            }
                                        } else {
                                            // The region is given by name and the country by ID.
                                            try {
                                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                        "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                        + " WHERE town.name ilike ? AND region.name ilike ? AND country.id=?",
                                                        Integer.class,
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getPostOfficeName(),
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionName(),
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryID()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                        "department.baseAddress.postOfficeName/department.baseAddress.regionName/department.baseAddress.countryID",
                                                        OutputExitCodeCompany.error5105(companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionName(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryID())));
                                            }
                                        }
                                    } else if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryID() == null) {
                                        if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryName() == null) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                    == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                    "department.baseAddress.countryID/department.baseAddress.countryName",
                                                    OutputExitCodeCompany.error5036()));
                                        } else {
                                            // regionID is given and the country is given by name.
                                            try {
                                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                        "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                        + " WHERE town.name ilike ? AND region.id=? AND country.name ilike ?",
                                                        Integer.class,
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getPostOfficeName(),
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionID(),
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryName()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                        "department.baseAddress.postOfficeName/department.baseAddress.regionID/department.baseAddress.countryName",
                                                        OutputExitCodeCompany.error5104(companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionID(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryName())));
                                            }
                                        }
                                    } else {
                                        // Both IDs are given.
                                        try {
                                            companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                    "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                    + " WHERE town.name ilike ? AND region.id=? AND country.id=?",
                                                    Integer.class,
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getPostOfficeName(),
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionID(),
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryID()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                    == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                    "department.baseAddress.postOfficeName/department.baseAddress.regionID/department.baseAddress.countryID",
                                                    OutputExitCodeCompany.error5103(companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getTownName(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getRegionID(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getCountryID())));
                                        }
                                    }
                                } else {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                            == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                            "department.baseAddress.postOfficeID/department.baseAddress.postOfficeName",
                                            OutputExitCodeCompany.error5035()));
                                }
                            }
                            if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getStreetName() == null) {
                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().setStreetName("");
                            }
                            if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getStreetNr() == null) {
                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().setStreetName("");
                            }
                            if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getPostcode() == null) {
                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().setPostcode("");
                            }
                            // The insert path also turns a null postBoxNr into an empty string.
                            if (companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().getPostBoxNr() == null) {
                                companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress().setPostBoxNr("");
                            }
                        }
                        // Without a postal address the department takes its already checked base
                        // address, so this must stay after the base address block.
                        if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress() == null) {
                            companyDetailList.get(listID).getDepartment().get(detailID).setPostAddress(
                                    companyDetailList.get(listID).getDepartment().get(detailID).getBaseAddress());
                        } else {
                            // A separately sent postal address needs a town, with codes error5038,
                            // error5040 and error5039.
                            if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getTownID() == null) {
                                if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getTownName() != null) {
                                    if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionID() == null) {
                                        if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionName() == null) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                    == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                    "department.postAddress.regionID/department.postAddress.regionName",
                                                    OutputExitCodeCompany.error5040()));
                                        } else if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryID() == null) {
                                            if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryName() == null) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                        "department.postAddress.countryID/department.postAddress.countryName",
                                                        OutputExitCodeCompany.error5039()));
                                            } else {
                                                // Both region and country are given by name.
                                                try {
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().setTownID(jdbcTemplate.queryForObject(
                                                            "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                            + " WHERE town.name ilike ? AND region.name ilike ? AND country.name ilike ?",
                                                            Integer.class,
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getTownName(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionName(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryName()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                            "department.postAddress.townName/department.postAddress.regionName/department.postAddress.countryName",
                                                            OutputExitCodeCompany.error5110(companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getTownName(),
                                                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionName(),
                                                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryName())));
                                                }
                                            }
                                        } else {
                                            // The region is given by name and the country by ID.
                                            try {
                                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().setTownID(jdbcTemplate.queryForObject(
                                                        "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                        + " WHERE town.name ilike ? AND region.name ilike ? AND country.id=?",
                                                        Integer.class,
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getTownName(),
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionName(),
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryID()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                        "department.postAddress.townName/department.postAddress.regionName/department.postAddress.countryID",
                                                        OutputExitCodeCompany.error5109(companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getTownName(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionName(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryID())));
                                            }
                                        }
                                    } else if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryID() == null) {
                                        if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryName() == null) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                    == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                    "department.postAddress.countryID/department.postAddress.countryName",
                                                    OutputExitCodeCompany.error5039()));
                                        } else {
                                            // regionID is given and the country is given by name.
                                            try {
                                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().setTownID(jdbcTemplate.queryForObject(
                                                        "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                        + " WHERE town.name ilike ? AND region.id=? AND country.name ilike ?",
                                                        Integer.class,
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getTownName(),
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionID(),
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryName()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                        "department.postAddress.townName/department.postAddress.regionID/department.postAddress.countryName",
                                                        OutputExitCodeCompany.error5108(companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getTownName(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionID(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryName())));
                                            }
                                        }
                                    } else {
                                        // Both IDs are given.
                                        try {
                                            companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().setTownID(jdbcTemplate.queryForObject(
                                                    "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                    + " WHERE town.name ilike ? AND region.id=? AND country.id=?",
                                                    Integer.class,
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getTownName(),
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionID(),
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryID()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                    == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                    "department.postAddress.townName/department.postAddress.regionID/department.postAddress.countryID",
                                                    OutputExitCodeCompany.error5107(companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getTownName(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionID(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryID())));
                                        }
                                    }
                                } else {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                            == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                            "department.postAddress.townID/department.postAddress.townName",
                                            OutputExitCodeCompany.error5038()));
                                }
                            }
                            // The postal post office uses codes error5041, error5043 and
                            // error5042.
                            if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getPostOfficeID() == null) {
                                if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getPostOfficeName() != null) {
                                    if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionID() == null) {
                                        if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionName() == null) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                    == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                    "department.postAddress.regionID/department.postAddress.regionName",
                                                    OutputExitCodeCompany.error5043()));
                                        } else if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryID() == null) {
                                            if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryName() == null) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                        "department.postAddress.countryID/department.postAddress.countryName",
                                                        OutputExitCodeCompany.error5042()));
                                            } else {
                                                // Both region and country are given by name.
                                                try {
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                            "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                            + " WHERE town.name ilike ? AND region.name ilike ? AND country.name ilike ?",
                                                            Integer.class,
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getPostOfficeName(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionName(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryName()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                            "department.postAddress.postOfficeName/department.postAddress.regionName/department.postAddress.countryName",
                                                            OutputExitCodeCompany.error5114(companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getPostOfficeName(),
                                                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionName(),
                                                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryName())));
                                                }
                                            }
                                        } else {
                                            // The region is given by name and the country by ID.
                                            try {
                                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                        "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                        + " WHERE town.name ilike ? AND region.name ilike ? AND country.id=?",
                                                        Integer.class,
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getPostOfficeName(),
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionName(),
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryID()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                        "department.postAddress.postOfficeName/department.postAddress.regionName/department.postAddress.countryID",
                                                        OutputExitCodeCompany.error5113(companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getPostOfficeName(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionName(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryID())));
                                            }
                                        }
                                    } else if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryID() == null) {
                                        if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryName() == null) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                    == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                    "department.postAddress.countryID/department.postAddress.countryName",
                                                    OutputExitCodeCompany.error5042()));
                                        } else {
                                            // regionID is given and the country is given by name.
                                            try {
                                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                        "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                        + " WHERE town.name ilike ? AND region.id=? AND country.name ilike ?",
                                                        Integer.class,
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getPostOfficeName(),
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionID(),
                                                        companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryName()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                        "department.postAddress.postOfficeName/department.postAddress.regionID/department.postAddress.countryName",
                                                        OutputExitCodeCompany.error5112(companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getPostOfficeName(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionID(),
                                                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryName())));
                                            }
                                        }
                                    } else {
                                        // Both IDs are given.
                                        try {
                                            companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                    "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                    + " WHERE town.name ilike ? AND region.id=? AND country.id=?",
                                                    Integer.class,
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getPostOfficeName(),
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionID(),
                                                    companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryID()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                    == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                                    "department.postAddress.postOfficeName/department.postAddress.regionID/department.postAddress.countryID",
                                                    OutputExitCodeCompany.error5111(companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getPostOfficeName(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getRegionID(),
                                                            companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getCountryID())));
                                        }
                                    }
                                } else {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                            == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                            "department.postAddress.postOfficeID/department.postAddress.postOfficeName",
                                            OutputExitCodeCompany.error5041()));
                                }
                            }
                            if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getStreetName() == null) {
                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().setStreetName("");
                            }
                            if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getStreetNr() == null) {
                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().setStreetName("");
                            }
                            if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getPostcode() == null) {
                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().setPostcode("");
                            }
                            // As for the base address, a null postBoxNr becomes an empty string.
                            if (companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().getPostBoxNr() == null) {
                                companyDetailList.get(listID).getDepartment().get(detailID).getPostAddress().setPostBoxNr("");
                            }
                        }

                        // Attributes of an inserted department must be new. A null ID gives
                        // error5045, a positive ID gives error5044, and a type and a value are
                        // required.
                        if (companyDetailList.get(listID).getDepartment().get(detailID).getAttribute() != null
                                && !companyDetailList.get(listID).getDepartment().get(detailID).getAttribute().isEmpty()) {
                            for (int newID = 0; newID < companyDetailList.get(listID).getDepartment().get(detailID).getAttribute().size(); newID++) {
                                if (((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID() == null) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                            == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                            "department.attribute.attributeID",
                                            OutputExitCodeCompany.error5045()));
                                } else if (((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID() > 0) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID(),
                                            "department.attribute.attributeID",
                                            OutputExitCodeCompany.error5044()));
                                }
                                if (((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeTypeID() == null) {
                                    if (((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getName() == null) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID() == null
                                                ? companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID() == null
                                                ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                : ((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID(),
                                                "department.attribute.attributeTypeID/department.attribute.name",
                                                OutputExitCodeCompany.error5046()));
                                    } else {
                                        // The type name must match exactly one attribute_type row,
                                        // otherwise the entry is error5115.
                                        try {
                                            ((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).setAttributeTypeID(jdbcTemplate.queryForObject(
                                                    "SELECT id from attribute_type where name ilike ?",
                                                    Integer.class,
                                                    ((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getName()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID() == null
                                                    ? companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID() == null
                                                    ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                    : ((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID(),
                                                    "department.attribute.name",
                                                    OutputExitCodeCompany.error5115(((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getName())));
                                        }
                                    }
                                }
                                if (((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getValue() == null) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID() == null
                                            ? companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID() == null
                                            ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                            : ((companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID(),
                                            "department.attribute.value",
                                            OutputExitCodeCompany.error5047()));
                                }
                            }
                        } else {
                            // A department without attributes gets a new empty list.
                            List<AttributeBasicDomain> attribute = new ArrayList();
                            companyDetailList.get(listID).getDepartment().get(detailID).setAttribute(attribute);
                        }

                        // Employees of an inserted department must be new. A null clientID gives
                        // error5049 and a positive one gives error5048.
                        if (companyDetailList.get(listID).getDepartment().get(detailID).getEmployee() != null
                                && !companyDetailList.get(listID).getDepartment().get(detailID).getEmployee().isEmpty()) {
                            for (int employeeListID = 0; employeeListID < companyDetailList.get(listID).getDepartment().get(detailID).getEmployee().size(); employeeListID++) {
                                if (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                            == null ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID(),
                                            "department.employee.clientID",
                                            OutputExitCodeCompany.error5049()));
                                } else if (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() > 0) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                            ? companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID() == null
                                            ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                            : ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID(),
                                            "department.employee.clientID",
                                            OutputExitCodeCompany.error5048()));
                                }
                                // Either a first or a last name is required.
                                if (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getFirstName() == null
                                        && ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getLastName() == null) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                            ? companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID() == null
                                            ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                            : ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID(),
                                            "department.employee.firstName/department.employee.lastName",
                                            OutputExitCodeCompany.error5050()));
                                }
                                // Unlike in the update path, active is checked here for every
                                // employee, including those with a null clientID, whose entry then
                                // carries companyID. For example, clientID null with active 2 in
                                // company 3 is reported under 3. A null active inherits the
                                // department's value, which was defaulted above.
                                if (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getActive() != null) {
                                    if (!((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getActive().equals(0)
                                            && !((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getActive().equals(-1)) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                ? companyDetailList.get(listID).getCompanyID() : ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID(),
                                                "employee.active",
                                                OutputExitCodeCompany.error5132()));
                                    }
                                } else {
                                    ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setActive(companyDetailList.get(listID).getDepartment().get(detailID).getActive());
                                }
                                // Null optional employee text fields become empty strings.
                                if (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getPosition() == null) {
                                    ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setPosition("");
                                }
                                if (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getPrefix() == null) {
                                    ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setPrefix("");
                                }
                                if (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getPhone() == null) {
                                    ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setPhone("");
                                }
                                if (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getMobilePhone() == null) {
                                    ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setMobilePhone("");
                                }
                                if (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getEmail() == null) {
                                    ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setEmail("");
                                }
                                if (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getFax() == null) {
                                    ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setFax("");
                                }
                                if (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getSkype() == null) {
                                    ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setSkype("");
                                }
                                // Employee attributes use the same checks and codes as in the
                                // update path: error5052, error5051, error5053, error5116 and
                                // error5054.
                                if (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute() != null
                                        && !((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().isEmpty()) {
                                    for (int newID = 0; newID < ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().size(); newID++) {
                                        if ((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() == null) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                                                    ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                    ? companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID() == null
                                                    ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                    : ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID(),
                                                    "department.employee.attribute.attributeID",
                                                    OutputExitCodeCompany.error5052()));
                                        } else if ((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() > 0) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID(),
                                                    "department.employee.attribute.attributeID",
                                                    OutputExitCodeCompany.error5051()));
                                        }
                                        if ((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeTypeID() == null) {
                                            if ((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getName() == null) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() == null
                                                        ? ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                        ? companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID() == null
                                                        ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                        : ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID()
                                                        : (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID(),
                                                        "department.employee.attribute.attributeTypeID/department.employee.attribute.name",
                                                        OutputExitCodeCompany.error5053()));
                                            } else {
                                                // The type name is matched case-insensitively, and a
                                                // failed lookup gives error5116.
                                                try {
                                                    (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).setAttributeTypeID(jdbcTemplate.queryForObject(
                                                            "SELECT id from attribute_type where name ilike ?",
                                                            Integer.class,
                                                            (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getName()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() == null
                                                            ? ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                            ? companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID() == null
                                                            ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                            : ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID()
                                                            : (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID(),
                                                            "department.employee.attribute.name",
                                                            OutputExitCodeCompany.error5116((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getName())));
                                                }
                                            }
                                        }
                                        if ((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getValue() == null) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain((((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() == null
                                                    ? ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                    ? companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID() == null
                                                    ? companyDetailList.get(listID).getCompanyID() : companyDetailList.get(listID).getDepartment().get(detailID).getDepartmentID()
                                                    : ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID()
                                                    : (((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID(),
                                                    "department.employee.attribute.valuee",
                                                    OutputExitCodeCompany.error5054()));
                                        }
                                    }
                                } else {
                                    // An employee without attributes gets a new empty list.
                                    List<AttributeBasicDomain> attribute = new ArrayList();
                                    ((companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setAttribute(attribute);
                                }
                            }
                        } else {
                            // A department without employees gets a new empty list.
                            List<CompanyEmployeeDomainLocal> employee = new ArrayList();
                            companyDetailList.get(listID).getDepartment().get(detailID).setEmployee(employee);
                        }
                    }
                } else {
                    // An inserted company without departments gets an empty list, so the company's
                    // department list is never null after this method.
                    List<CompanyDepartmentDomainLocal> department = new ArrayList();
                    companyDetailList.get(listID).setDepartment(department);
                }
            }
        }
        // Resolved IDs and defaults are written into the passed objects whether or not errors were
        // found. A non-empty result can therefore come with partly filled objects.
        return (returnDBIntegrityList);
    }
	
	/**
	 * Checks the employee part of each company record before it is written and returns every
	 * problem found rather than stopping at the first. It also changes the input in place: it
	 * fills null text fields with "", defaults active to -1, swaps null attribute lists for empty
	 * ones and looks up attributeTypeID from the attribute name. Records in any state other than
	 * rsInsert or rsUpdate pass through unchecked.
	 */
	public List<ReturnDBIntegrityDomain> verifyEmployee(List<CompanyDetailDomain> companyDetailList){
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		for(int i = 0; i<companyDetailList.size(); i++){
			// On insert, every employee and attribute has to be new. A positive id is rejected,
			// and a null id is reported against the company because there is no employee id to
			// report it under.
			if(companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert){
				/* EMPLOYEE */
				if(companyDetailList.get(i).getEmployee() != null && !companyDetailList.get(i).getEmployee().isEmpty()){
					for(int j = 0; j<companyDetailList.get(i).getEmployee().size(); j++){
						// Client ID
						if(companyDetailList.get(i).getEmployee().get(j).getClientID() != null){
							// Only positive ids are rejected, so negative ids and 0 both pass this
							// check.
							if(companyDetailList.get(i).getEmployee().get(j).getClientID() > 0){
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getClientID(), "employee.clientID", OutputExitCodeCompany.error5055()));
							}
						}
						else{
							// With no clientID there is no employee key, so the error is keyed to
							// the companyID.
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "employee.clientID", OutputExitCodeCompany.error5056()));
						}
						//First Name
						if(companyDetailList.get(i).getEmployee().get(j).getFirstName() == null && companyDetailList.get(i).getEmployee().get(j).getLastName() == null){
							// One of firstName or lastName is enough. The error is raised only
							// when both are null.
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getClientID() != null ? companyDetailList.get(i).getEmployee().get(j).getClientID() : companyDetailList.get(i).getCompanyID(), "employee.firstName/employee.lastName", OutputExitCodeCompany.error5057()));
						}
						//Active
						if(companyDetailList.get(i).getEmployee().get(j).getActive() == null){
							// A missing active flag becomes -1. Only 0 and -1 are accepted, and
							// any other value is an error5132.
							companyDetailList.get(i).getEmployee().get(j).setActive(new Integer(-1));
						}
						else{
							if(!companyDetailList.get(i).getEmployee().get(j).getActive().equals(0) && !companyDetailList.get(i).getEmployee().get(j).getActive().equals(-1)){
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getClientID() != null ? companyDetailList.get(i).getEmployee().get(j).getClientID() : companyDetailList.get(i).getCompanyID(), "employee.active", OutputExitCodeCompany.error5132()));
							}
						}
						//Position
						if(companyDetailList.get(i).getEmployee().get(j).getPosition() == null){
							// Null text fields are stored as "" so later steps get a non-null
							// string. The fields that follow are handled the same way.
							companyDetailList.get(i).getEmployee().get(j).setPosition("");
						}
						//Prefix
						if(companyDetailList.get(i).getEmployee().get(j).getPrefix() == null){
							companyDetailList.get(i).getEmployee().get(j).setPrefix("");
						}
						//Phone
						if(companyDetailList.get(i).getEmployee().get(j).getPhone() == null){
							companyDetailList.get(i).getEmployee().get(j).setPhone("");
						}
						//MobilePhone
						if(companyDetailList.get(i).getEmployee().get(j).getMobilePhone() == null){
							companyDetailList.get(i).getEmployee().get(j).setMobilePhone("");
						}
						//Email
						if(companyDetailList.get(i).getEmployee().get(j).getEmail() == null){
							companyDetailList.get(i).getEmployee().get(j).setEmail("");
						}
						//Fax
						if(companyDetailList.get(i).getEmployee().get(j).getFax() == null){
							companyDetailList.get(i).getEmployee().get(j).setFax("");
						}
						//Skype
						if(companyDetailList.get(i).getEmployee().get(j).getSkype() == null){
							companyDetailList.get(i).getEmployee().get(j).setSkype("");
						}
						/*Attribute*/
						if(companyDetailList.get(i).getEmployee().get(j).getAttribute() != null && !companyDetailList.get(i).getEmployee().get(j).getAttribute().isEmpty()){
							for(int k = 0; k<companyDetailList.get(i).getEmployee().get(j).getAttribute().size(); k++){
								//AttributeID
								if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() != null){
									// A positive attributeID marks an existing attribute, which
									// cannot belong to an employee that is being inserted.
									if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() > 0){
										returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID(), "employee.attribute.attributeID", OutputExitCodeCompany.error5058()));
									}
								}
								else{
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getClientID() != null ? companyDetailList.get(i).getEmployee().get(j).getClientID() : companyDetailList.get(i).getCompanyID(), "employee.attribute.attributeID", OutputExitCodeCompany.error5059()));
								}
								// AttributeTypeID
								if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeTypeID() == null){
									if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getName() != null){
										try{
											// queryForObject throws a DataAccessException when no
											// row matches and also when several rows match, so an
											// unknown name and an ambiguous name both end up as
											// error5117. ilike compares without regard to case,
											// and a % or _ in the name acts as a wildcard.
											companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).setAttributeTypeID(jdbcTemplate.queryForObject("SELECT id from attribute_type where name ilike ?", Integer.class, companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getName()));	
										}
										catch (DataAccessException e){
											// The error is keyed to the most specific id present:
											// the attributeID, then the clientID, then the
											// companyID.
											returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() != null ? companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() : (companyDetailList.get(i).getEmployee().get(j).getClientID() != null ? companyDetailList.get(i).getEmployee().get(j).getClientID(): companyDetailList.get(i).getCompanyID()), "employee.attribute.name", OutputExitCodeCompany.error5117(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getName())));
										}
									}
									else{
										returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() != null ? companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() : (companyDetailList.get(i).getEmployee().get(j).getClientID() != null ? companyDetailList.get(i).getEmployee().get(j).getClientID(): companyDetailList.get(i).getCompanyID()), "employee.attribute.attributeTypeID/employee.attribute.name", OutputExitCodeCompany.error5060()));
									}
								}
								// Value
								if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getValue() == null){
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() != null ? companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() : (companyDetailList.get(i).getEmployee().get(j).getClientID() != null ? companyDetailList.get(i).getEmployee().get(j).getClientID(): companyDetailList.get(i).getCompanyID()), "employee.attribute.value", OutputExitCodeCompany.error5061()));
								}
							}
						}
						else{
							// A null or empty attribute list is replaced with a fresh empty list,
							// so later steps always find a list.
							List<AttributeBasicDomain> attribute = new ArrayList<AttributeBasicDomain>();
							companyDetailList.get(i).getEmployee().get(j).setAttribute(attribute);
						}
					}
				}
				else{
					// On insert, a company with no employees gets an empty list. The update branch
					// leaves a null list as it is.
					List<CompanyEmployeeDomainLocal> employee = new ArrayList<CompanyEmployeeDomainLocal>();
					companyDetailList.get(i).setEmployee(employee);
				}
			}
			else if(companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate){
				/* EMPLOYEE */
				if(companyDetailList.get(i).getEmployee() != null && !companyDetailList.get(i).getEmployee().isEmpty()){
					for(int j = 0; j<companyDetailList.get(i).getEmployee().size(); j++){
						if(companyDetailList.get(i).getEmployee().get(j).getClientID() != null){
							// A new employee gets the same checks as the insert branch, except for
							// the clientID check, since a negative id is what marks it as new.
							if(companyDetailList.get(i).getEmployee().get(j).getClientID() < 0){		// New Employee
								// First Name
								if(companyDetailList.get(i).getEmployee().get(j).getFirstName() == null && companyDetailList.get(i).getEmployee().get(j).getLastName() == null){
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getClientID() != null ? companyDetailList.get(i).getEmployee().get(j).getClientID() : companyDetailList.get(i).getCompanyID(), "employee.firstName/employee.lastName", OutputExitCodeCompany.error5057()));
								}
								//Active
								if(companyDetailList.get(i).getEmployee().get(j).getActive() == null){
									companyDetailList.get(i).getEmployee().get(j).setActive(new Integer(-1));
								}
								else{
									if(!companyDetailList.get(i).getEmployee().get(j).getActive().equals(0) && !companyDetailList.get(i).getEmployee().get(j).getActive().equals(-1)){
										returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getClientID() != null ? companyDetailList.get(i).getEmployee().get(j).getClientID() : companyDetailList.get(i).getCompanyID(), "employee.active", OutputExitCodeCompany.error5132()));
									}
								}
								//Position
								if(companyDetailList.get(i).getEmployee().get(j).getPosition() == null){
									companyDetailList.get(i).getEmployee().get(j).setPosition("");
								}
								//Prefix
								if(companyDetailList.get(i).getEmployee().get(j).getPrefix() == null){
									companyDetailList.get(i).getEmployee().get(j).setPrefix("");
								}
								//Phone
								if(companyDetailList.get(i).getEmployee().get(j).getPhone() == null){
									companyDetailList.get(i).getEmployee().get(j).setPhone("");
								}
								//MobilePhone
								if(companyDetailList.get(i).getEmployee().get(j).getMobilePhone() == null){
									companyDetailList.get(i).getEmployee().get(j).setMobilePhone("");
								}
								//Email
								if(companyDetailList.get(i).getEmployee().get(j).getEmail() == null){
									companyDetailList.get(i).getEmployee().get(j).setEmail("");
								}
								//Fax
								if(companyDetailList.get(i).getEmployee().get(j).getFax() == null){
									companyDetailList.get(i).getEmployee().get(j).setFax("");
								}
								//Skype
								if(companyDetailList.get(i).getEmployee().get(j).getSkype() == null){
									companyDetailList.get(i).getEmployee().get(j).setSkype("");
								}
								/*Attribute*/
								if(companyDetailList.get(i).getEmployee().get(j).getAttribute() != null && !companyDetailList.get(i).getEmployee().get(j).getAttribute().isEmpty()){
									for(int k = 0; k<companyDetailList.get(i).getEmployee().get(j).getAttribute().size(); k++){
										//AttributeID
										if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() != null){
											// A new employee can only carry new attributes, so a
											// positive attributeID is rejected here as well.
											if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() > 0){
												returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID(), "employee.attribute.attributeID", OutputExitCodeCompany.error5058()));
											}
										}
										else{
											returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getClientID() != null ? companyDetailList.get(i).getEmployee().get(j).getClientID() : companyDetailList.get(i).getCompanyID(), "employee.attribute.attributeID", OutputExitCodeCompany.error5059()));
										}
										// AttributeTypeID
										if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeTypeID() == null){
											if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getName() != null){
												try{
													companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).setAttributeTypeID(jdbcTemplate.queryForObject("SELECT id from attribute_type where name ilike ?", Integer.class, companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getName()));
												}
												catch (DataAccessException e){
													returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() != null ? companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() : (companyDetailList.get(i).getEmployee().get(j).getClientID() != null ? companyDetailList.get(i).getEmployee().get(j).getClientID(): companyDetailList.get(i).getCompanyID()), "employee.attribute.name", OutputExitCodeCompany.error5117(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getName())));
												}
											}
											else{
												returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() != null ? companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() : (companyDetailList.get(i).getEmployee().get(j).getClientID() != null ? companyDetailList.get(i).getEmployee().get(j).getClientID(): companyDetailList.get(i).getCompanyID()), "employee.attribute.attributeTypeID/employee.attribute.name", OutputExitCodeCompany.error5060()));
											}
										}
										// Value
										if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getValue() == null){
											returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() != null ? companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() : (companyDetailList.get(i).getEmployee().get(j).getClientID() != null ? companyDetailList.get(i).getEmployee().get(j).getClientID(): companyDetailList.get(i).getCompanyID()), "employee.attribute.value", OutputExitCodeCompany.error5061()));
										}
									}
								}
								else{
									List<AttributeBasicDomain> attribute = new ArrayList<AttributeBasicDomain>();
									companyDetailList.get(i).getEmployee().get(j).setAttribute(attribute);
								}
							}
							else if(companyDetailList.get(i).getEmployee().get(j).getClientID() > 0){		// Existing Employee
								// Active
								if(companyDetailList.get(i).getEmployee().get(j).getActive() != null && !companyDetailList.get(i).getEmployee().get(j).getActive().equals(0) && !companyDetailList.get(i).getEmployee().get(j).getActive().equals(-1)){
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getClientID() != null ? companyDetailList.get(i).getEmployee().get(j).getClientID() : companyDetailList.get(i).getCompanyID(), "employee.active", OutputExitCodeCompany.error5132()));
								}
								/* Attribute */
								if(companyDetailList.get(i).getEmployee().get(j).getAttribute() != null && !companyDetailList.get(i).getEmployee().get(j).getAttribute().isEmpty()){
									for(int k = 0; k<companyDetailList.get(i).getEmployee().get(j).getAttribute().size(); k++){
										// On an existing employee, an attribute with a null or
										// zero attributeID is skipped with no error.
										if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() != null){
											if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() > 0){
												// Existing Attribute
												if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeTypeID() == null && companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getName() != null){
													try{
														companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).setAttributeTypeID(jdbcTemplate.queryForObject("SELECT id from attribute_type where name ilike ?", Integer.class, companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getName()));
													}
													catch (DataAccessException e){
														returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() != null ? companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() : (companyDetailList.get(i).getEmployee().get(j).getClientID() != null ? companyDetailList.get(i).getEmployee().get(j).getClientID(): companyDetailList.get(i).getCompanyID()), "employee.attribute.name", OutputExitCodeCompany.error5117(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getName())));
													}
												}	
											}
											else if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() < 0){
												if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeTypeID() == null){
													if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getName() != null){
														try{
															companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).setAttributeTypeID(jdbcTemplate.queryForObject("SELECT id from attribute_type where name ilike ?", Integer.class, companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getName()));
														}
														catch (DataAccessException e){
															returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() != null ? companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() : (companyDetailList.get(i).getEmployee().get(j).getClientID() != null ? companyDetailList.get(i).getEmployee().get(j).getClientID(): companyDetailList.get(i).getCompanyID()), "employee.attribute.name", OutputExitCodeCompany.error5117(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getName())));
														}
													}
													else{
														returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() != null ? companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() : (companyDetailList.get(i).getEmployee().get(j).getClientID() != null ? companyDetailList.get(i).getEmployee().get(j).getClientID(): companyDetailList.get(i).getCompanyID()), "employee.attribute.attributeTypeID/employee.attribute.name", OutputExitCodeCompany.error5060()));
													}
												}
												// The value is required only for new attributes.
												// Existing attributes are not checked for it.
												if(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getValue() == null){
													returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() != null ? companyDetailList.get(i).getEmployee().get(j).getAttribute().get(k).getAttributeID() : (companyDetailList.get(i).getEmployee().get(j).getClientID() != null ? companyDetailList.get(i).getEmployee().get(j).getClientID(): companyDetailList.get(i).getCompanyID()), "employee.attribute.value", OutputExitCodeCompany.error5061()));
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// An empty list means every record passed. The caller has to inspect it, because nothing
		// here throws for a bad record.
		return returnDBIntegrityList;
		
	}

    @Override
    public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
        // A null or unknown id throws NotFoundException before the ACL check.
        if (!this.verifyParameter(recordID)) throw new NotFoundException("Nie znalezeiono zasobu o company.id=" + recordID);

        List<Integer> recordIDs = new ArrayList<Integer>();
        recordIDs.add(recordID);
        return deleteByID(recordIDs);
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {

        List<ReturnDBSaveDomain> returnDBDelete = new ArrayList<ReturnDBSaveDomain>();

        // The ACL is checked for the whole list before anything is touched. A refusal throws
        // ForbiddenException and nothing is deleted.
        ACLDomain.SetLoadDefault("company");
        Boolean aclBoolean = ACLDomain.CheckDelete(recordID);
        if (!aclBoolean) {
            throw new ForbiddenException("Nie masz uprawnień do usuwania kontrahenta");
        }

        String deleteID = dataBaseUtils.ListIntToStringDB(recordID);

        String query;

        // Clients are reached only through the departments of these companies. When there are no
        // departments, the client and department steps are skipped entirely.
        query = "SELECT department.id as intval from department where department.company_id IN (" + deleteID + ")";
        List<IntDomain> depIDs = dataBaseUtils.getIntDomain(query);
        if (!depIDs.isEmpty()) {
            List<Integer> depDeleteIDs = new ArrayList<Integer>();
            for (int i = 0; i < depIDs.size(); i++) {
                depDeleteIDs.add(depIDs.get(i).getIntVal());
            }
            String deleteDepID = dataBaseUtils.ListIntToStringDB(depDeleteIDs);

            query = "SELECT client.id as intval from client where client.department_id IN (" + deleteDepID + ")";
            List<IntDomain> clientIDs = dataBaseUtils.getIntDomain(query);
            if (!clientIDs.isEmpty()) {
                List<Integer> clientDeleteIDs = new ArrayList<Integer>();
                for (int i = 0; i < clientIDs.size(); i++) {
                    clientDeleteIDs.add(clientIDs.get(i).getIntVal());
                }

                String deleteClientID = dataBaseUtils.ListIntToStringDB(clientDeleteIDs);

                query = "SELECT attribute_client.id as intval from attribute_client where attribute_client.client_id IN (" + deleteClientID + ")";
                List<IntDomain> attributeClientIDs = dataBaseUtils.getIntDomain(query);
                if (!attributeClientIDs.isEmpty()) {
                    for (int i = 0; i < attributeClientIDs.size(); i++) {
                        // Attribute ids equal to -1 are left out of the returned list. The DELETE
                        // below still removes every attribute_client row for these clients
                        // whatever its id.
                        if (!attributeClientIDs.get(i).getIntVal().equals(-1)) {
                            ReturnDBSaveDomain deleteAttributeClient = new ReturnDBSaveDomain();
                            deleteAttributeClient.recordIDDelete = attributeClientIDs.get(i).getIntVal();
                            deleteAttributeClient.object = "AttributeBasic";
                            returnDBDelete.add(deleteAttributeClient);
                        }
                    }
                }
                // Client attributes must go before the clients they belong to.
                query = "DELETE FROM attribute_client where attribute_client.client_id IN (" + deleteClientID + ")";
                jdbcTemplate.update(query);
                // Client ids are reported without the -1 filter used for attributes.
                for (int i = 0; i < clientIDs.size(); i++) {
                    ReturnDBSaveDomain deleteClient = new ReturnDBSaveDomain();
                    deleteClient.recordIDDelete = clientIDs.get(i).getIntVal();
                    deleteClient.object = "CompanyDetailEmployee";
                    returnDBDelete.add(deleteClient);
                }
                query = "DELETE FROM client where client.id IN (" + deleteClientID + ")";
                jdbcTemplate.update(query);
            }

            query = "SELECT attribute_department.id as intval from attribute_department where attribute_department.department_id IN (" + deleteDepID + ")";
            List<IntDomain> attributeDepIDs = dataBaseUtils.getIntDomain(query);
            if (!attributeDepIDs.isEmpty()) {
                for (int i = 0; i < attributeDepIDs.size(); i++) {
                    if (!attributeDepIDs.get(i).getIntVal().equals(-1)) {
                        ReturnDBSaveDomain deleteAttributeDep = new ReturnDBSaveDomain();
                        deleteAttributeDep.recordIDDelete = attributeDepIDs.get(i).getIntVal();
                        deleteAttributeDep.object = "AttributeBasic";
                        returnDBDelete.add(deleteAttributeDep);
                    }
                }
            }
            // Department attributes are removed before their departments. This runs after the
            // clients of those departments are already gone.
            query = "DELETE FROM attribute_department where attribute_department.department_id IN (" + deleteDepID + ")";
            jdbcTemplate.update(query);

            for (int i = 0; i < depIDs.size(); i++) {
                ReturnDBSaveDomain deleteDep = new ReturnDBSaveDomain();
                deleteDep.recordIDDelete = depIDs.get(i).getIntVal();
                deleteDep.object = "CompanyDetailDepartment";
                returnDBDelete.add(deleteDep);
            }
            query = "DELETE FROM department where department.id IN (" + deleteDepID + ")";
            jdbcTemplate.update(query);
        }

        query = "SELECT price_type_company.id as intval from price_type_company where price_type_company.company_id IN (" + deleteID + ")";
        List<IntDomain> priceTypeIDs = dataBaseUtils.getIntDomain(query);
        if (!priceTypeIDs.isEmpty()) {
            for (int i = 0; i < priceTypeIDs.size(); i++) {
                if (!priceTypeIDs.get(i).getIntVal().equals(-1)) {
                    ReturnDBSaveDomain deletePriceType = new ReturnDBSaveDomain();
                    deletePriceType.recordIDDelete = priceTypeIDs.get(i).getIntVal();
                    deletePriceType.object = "PriceType";
                    returnDBDelete.add(deletePriceType);
                }
            }
        }
        // Price type links are removed by company id before the company row itself.
        query = "DELETE FROM price_type_company where price_type_company.company_id IN (" + deleteID + ")";
        jdbcTemplate.update(query);

        query = "SELECT attribute_company.id as intval from attribute_company where attribute_company.company_id IN (" + deleteID + ")";
        List<IntDomain> attributeIDs = dataBaseUtils.getIntDomain(query);
        if (!attributeIDs.isEmpty()) {
            for (int i = 0; i < attributeIDs.size(); i++) {
                if (!attributeIDs.get(i).getIntVal().equals(-1)) {
                    ReturnDBSaveDomain deleteAttribute = new ReturnDBSaveDomain();
                    deleteAttribute.recordIDDelete = attributeIDs.get(i).getIntVal();
                    deleteAttribute.object = "AttributeBasic";
                    returnDBDelete.add(deleteAttribute);
                }
            }
        }
        query = "DELETE FROM attribute_company where attribute_company.company_id IN (" + deleteID + ")";
        jdbcTemplate.update(query);

        // Company entries are reported for every requested id, whether or not a matching row
        // existed.
        for (int i = 0; i < recordID.size(); i++) {
            ReturnDBSaveDomain deleteCompany = new ReturnDBSaveDomain();
            deleteCompany.recordIDDelete = recordID.get(i);
            deleteCompany.object = "CompanyDetail";
            returnDBDelete.add(deleteCompany);
        }

        // Rows in action_group_resource_worker and action_group_client are removed before their
        // action_group rows, and action groups before the company, so nothing is left pointing at
        // a deleted parent. None of these rows are added to the returned list.
        query = "DELETE from action_group_resource_worker where action_group_id IN (SELECT id from action_group where company_id IN (" + deleteID +  "))";
        jdbcTemplate.update(query);
        query = "DELETE from action_group_client where action_group_id IN (SELECT id from action_group where company_id IN (" + deleteID +  "))";
        jdbcTemplate.update(query);

        query = "DELETE FROM action_group where company_id In (" + deleteID + ")";
        jdbcTemplate.update(query);

        query = "DELETE FROM company where company.id IN (" + deleteID + ")";
        jdbcTemplate.update(query);

        return returnDBDelete;
    }

    /**
     * Returns false for a null id. Otherwise it returns true only if the company table holds a row
     * with exactly this id.
     */
    private Boolean verifyParameter(Integer companyID) {
        Boolean bool = false;
        if (companyID != null) {
            String queryOrderSaleID = "select id as intval from company where id=?";
            List<IntDomain> companyIDList = new ArrayList<IntDomain>();
            companyIDList = dataBaseUtils.getIntDomain(queryOrderSaleID, new Object[]{companyID});
            if (!companyIDList.isEmpty()) {
                for (int i = 0; i < companyIDList.size(); i++) {
                    if (companyID.equals(companyIDList.get(i).getIntVal())) {
                        bool = true;
                        break;
                    }
                }
            }
            return bool;
        } else {
            return false;
        }
    }

    /**
     * Collects distinct country, region and town entries from the base and post addresses of every
     * company, then saves them. Companies without one of the addresses are skipped for that
     * address.
     */
    private void addAddressDict(List<CompanyDetailDomain> companyDetailList) {
        List<AddressDict> addressDictTownList = new ArrayList<AddressDict>();
        List<AddressDict> addressDictCountryList = new ArrayList<AddressDict>();
        List<AddressDict> addressDictRegionList = new ArrayList<AddressDict>();

        for (int i = 0; i < companyDetailList.size(); i++) {
            if (companyDetailList.get(i).getBaseAddress() != null) {
                // The country list is deduplicated by name only. The other key fields are passed
                // as null and so compare as 0 or "".
                if (!existsAddressDict(addressDictCountryList, null, companyDetailList.get(i).getBaseAddress().getCountryName(), null, null, null)) {
                    AddressDict addressDict = new AddressDict();
                    addressDict.countryName = companyDetailList.get(i).getBaseAddress().getCountryName();
                    addressDictCountryList.add(addressDict);
                }
            }
            if (companyDetailList.get(i).getPostAddress() != null) {
                if (!existsAddressDict(addressDictCountryList, null, companyDetailList.get(i).getPostAddress().getCountryName(), null, null, null)) {
                    AddressDict addressDict = new AddressDict();
                    addressDict.countryName = companyDetailList.get(i).getPostAddress().getCountryName();
                    addressDictCountryList.add(addressDict);
                }
            }
        }
        for (int i = 0; i < companyDetailList.size(); i++) {
            if (companyDetailList.get(i).getBaseAddress() != null) {
                if (!existsAddressDict(addressDictRegionList, companyDetailList.get(i).getBaseAddress().getCountryID(), companyDetailList.get(i).getBaseAddress().getCountryName(),
                        companyDetailList.get(i).getBaseAddress().getRegionID(), companyDetailList.get(i).getBaseAddress().getRegionName(), null)) {

                    AddressDict addressDict = new AddressDict();
                    addressDict.countryID = companyDetailList.get(i).getBaseAddress().getCountryID();
                    addressDict.countryName = companyDetailList.get(i).getBaseAddress().getCountryName();
                    addressDict.regionID = companyDetailList.get(i).getBaseAddress().getRegionID();
                    addressDict.regionName = companyDetailList.get(i).getBaseAddress().getRegionName();
                    addressDictRegionList.add(addressDict);
                }
            }
            if (companyDetailList.get(i).getPostAddress() != null) {
                if (!existsAddressDict(addressDictRegionList, companyDetailList.get(i).getPostAddress().getCountryID(), companyDetailList.get(i).getPostAddress().getCountryName(),
                        companyDetailList.get(i).getPostAddress().getRegionID(), companyDetailList.get(i).getPostAddress().getRegionName(), null)) {

                    AddressDict addressDict = new AddressDict();
                    addressDict.countryID = companyDetailList.get(i).getPostAddress().getCountryID();
                    addressDict.countryName = companyDetailList.get(i).getPostAddress().getCountryName();
                    addressDict.regionID = companyDetailList.get(i).getPostAddress().getRegionID();
                    addressDict.regionName = companyDetailList.get(i).getPostAddress().getRegionName();
                    addressDictRegionList.add(addressDict);
                }
            }
        }

        // Town entries carry the full country, region and town key, so the same town name in two
        // regions yields two entries.
        for (int i = 0; i < companyDetailList.size(); i++) {
            if (companyDetailList.get(i).getBaseAddress() != null) {
                if (!existsAddressDict(addressDictTownList, companyDetailList.get(i).getBaseAddress().getCountryID(), companyDetailList.get(i).getBaseAddress().getCountryName(),
                        companyDetailList.get(i).getBaseAddress().getRegionID(), companyDetailList.get(i).getBaseAddress().getRegionName(), companyDetailList.get(i).getBaseAddress().getTownName())) {

                    AddressDict addressDict = new AddressDict();
                    addressDict.countryID = companyDetailList.get(i).getBaseAddress().getCountryID();
                    addressDict.countryName = companyDetailList.get(i).getBaseAddress().getCountryName();
                    addressDict.regionID = companyDetailList.get(i).getBaseAddress().getRegionID();
                    addressDict.regionName = companyDetailList.get(i).getBaseAddress().getRegionName();
                    addressDict.townName = companyDetailList.get(i).getBaseAddress().getTownName();
                    addressDictTownList.add(addressDict);
                }
                // The post office name is stored as a second town entry under the same country and
                // region as the town name.
                if (!existsAddressDict(addressDictTownList, companyDetailList.get(i).getBaseAddress().getCountryID(), companyDetailList.get(i).getBaseAddress().getCountryName(),
                        companyDetailList.get(i).getBaseAddress().getRegionID(), companyDetailList.get(i).getBaseAddress().getRegionName(), companyDetailList.get(i).getBaseAddress().getPostOfficeName())) {

                    AddressDict addressDict = new AddressDict();
                    addressDict.countryID = companyDetailList.get(i).getBaseAddress().getCountryID();
                    addressDict.countryName = companyDetailList.get(i).getBaseAddress().getCountryName();
                    addressDict.regionID = companyDetailList.get(i).getBaseAddress().getRegionID();
                    addressDict.regionName = companyDetailList.get(i).getBaseAddress().getRegionName();
                    addressDict.townName = companyDetailList.get(i).getBaseAddress().getPostOfficeName();
                    addressDictTownList.add(addressDict);
                }
            }
            if (companyDetailList.get(i).getPostAddress() != null) {
                if (!existsAddressDict(addressDictTownList, companyDetailList.get(i).getPostAddress().getCountryID(), companyDetailList.get(i).getPostAddress().getCountryName(),
                        companyDetailList.get(i).getPostAddress().getRegionID(), companyDetailList.get(i).getPostAddress().getRegionName(), companyDetailList.get(i).getPostAddress().getTownName())) {

                    AddressDict addressDict = new AddressDict();
                    addressDict.countryID = companyDetailList.get(i).getPostAddress().getCountryID();
                    addressDict.countryName = companyDetailList.get(i).getPostAddress().getCountryName();
                    addressDict.regionID = companyDetailList.get(i).getPostAddress().getRegionID();
                    addressDict.regionName = companyDetailList.get(i).getPostAddress().getRegionName();
                    addressDict.townName = companyDetailList.get(i).getPostAddress().getTownName();
                    addressDictTownList.add(addressDict);
                }
                if (!existsAddressDict(addressDictTownList, companyDetailList.get(i).getPostAddress().getCountryID(), companyDetailList.get(i).getPostAddress().getCountryName(),
                        companyDetailList.get(i).getPostAddress().getRegionID(), companyDetailList.get(i).getPostAddress().getRegionName(), companyDetailList.get(i).getPostAddress().getPostOfficeName())) {

                    AddressDict addressDict = new AddressDict();
                    addressDict.countryID = companyDetailList.get(i).getPostAddress().getCountryID();
                    addressDict.countryName = companyDetailList.get(i).getPostAddress().getCountryName();
                    addressDict.regionID = companyDetailList.get(i).getPostAddress().getRegionID();
                    addressDict.regionName = companyDetailList.get(i).getPostAddress().getRegionName();
                    addressDict.townName = companyDetailList.get(i).getPostAddress().getPostOfficeName();
                    addressDictTownList.add(addressDict);
                }
            }
        }


        // Countries are saved first, then regions, then towns. The region insert by country name
        // joins the country table, and the town inserts by name join region and country. So a
        // country or region added earlier in this same call can already be matched by the later
        // inserts.
        saveAddressCountryDicIfNotExists(addressDictCountryList);
        saveAddressRegionDicIfNotExists(addressDictRegionList);
        saveAddressTownDicIfNotExists(addressDictTownList);
    }

    private void saveAddressCountryDicIfNotExists(List<AddressDict> addressDictCountryList) {
        for (int i = 0; i < addressDictCountryList.size(); i++) {
            if (addressDictCountryList.get(i).countryName != null) {
                MapSqlParameterSource params = new MapSqlParameterSource();
                params.addValue("country_name", addressDictCountryList.get(i).countryName);
                // The insert happens only when no country with this name exists, ignoring case.
                // nextval draws the new id from the country_id_key sequence.
                namedParameterJdbcTemplate.update("INSERT INTO country (id, name) SELECT nextval('country_id_key'), :country_name  WHERE    NOT EXISTS (SELECT id FROM country WHERE name ilike :country_name)", params);
            }
        }
    }

    private void saveAddressRegionDicIfNotExists(List<AddressDict> addressDictCountryList) {
        for (int i = 0; i < addressDictCountryList.size(); i++) {
            if (addressDictCountryList.get(i).countryID != null && addressDictCountryList.get(i).regionName != null) {
                MapSqlParameterSource params = new MapSqlParameterSource();
                params.addValue("country_id", addressDictCountryList.get(i).countryID);
                params.addValue("region_name", addressDictCountryList.get(i).regionName);
                namedParameterJdbcTemplate.update("INSERT INTO region (id, name, country_id) SELECT nextval('region_id_key'), :region_name, :country_id  WHERE    NOT EXISTS (SELECT id FROM region WHERE name ilike :region_name AND country_id=:country_id)", params);
            }
            // Runs only when countryID is null, so it never overlaps with the branch above. An
            // entry with neither a country id nor a country name, or with no region name, is
            // skipped.
            if (addressDictCountryList.get(i).countryID == null && addressDictCountryList.get(i).countryName != null && addressDictCountryList.get(i).regionName != null) {
                MapSqlParameterSource params = new MapSqlParameterSource();
                params.addValue("country_name", addressDictCountryList.get(i).countryName);
                params.addValue("region_name", addressDictCountryList.get(i).regionName );
                // Inserts nothing when no country name matches. If several countries match the
                // name, one region is inserted per matching country.
                namedParameterJdbcTemplate.update("INSERT INTO region (id, name, country_id) SELECT nextval('region_id_key'), :region_name, country.id  FROM country WHERE    country.name ilike :country_name AND  NOT EXISTS (SELECT region.id FROM region, country WHERE region.country_id=country.id AND region.name ilike :region_name AND country.name ilike :country_name )", params);
            }
        }
    }

    private void saveAddressTownDicIfNotExists(List<AddressDict> addressDictTownList) {
        for (int i = 0; i < addressDictTownList.size(); i++) {
            if (addressDictTownList.get(i).regionID != null) {
                MapSqlParameterSource params = new MapSqlParameterSource();
                params.addValue("town_name", addressDictTownList.get(i).townName);
                params.addValue("region_id", addressDictTownList.get(i).regionID);
                // Selecting from region by id means no town is inserted when that region id does
                // not exist.
                namedParameterJdbcTemplate.update("INSERT INTO town (id, name, region_id) SELECT nextval('town_id_key'), :town_name, id FROM region WHERE id=:region_id AND    NOT EXISTS (SELECT id FROM town WHERE region_id=:region_id AND name ilike :town_name)", params);
            }
            // The three branches are mutually exclusive. An entry with no region id and no region
            // name inserts nothing.
            if (addressDictTownList.get(i).regionID == null && addressDictTownList.get(i).regionName != null && addressDictTownList.get(i).countryID != null) {
                MapSqlParameterSource params = new MapSqlParameterSource();
                params.addValue("town_name", addressDictTownList.get(i).townName);
                params.addValue("region_name", addressDictTownList.get(i).regionName);
                params.addValue("country_id", addressDictTownList.get(i).countryID);
                // Inserts one town per region that matches the name within the country, so
                // duplicate region names under one country yield duplicate towns.
                namedParameterJdbcTemplate.update("INSERT INTO town (id, name, region_id) SELECT nextval('town_id_key'), :town_name, region.id FROM region WHERE name ilike :region_name AND  country_id=:country_id  AND    NOT EXISTS (SELECT town.id FROM town, region WHERE region.country_id=:country_id AND region.id=town.region_id AND region.name ilike :region_name AND town.name ilike :town_name)", params);
            }
            if (addressDictTownList.get(i).regionID == null && addressDictTownList.get(i).regionName != null && addressDictTownList.get(i).countryID == null && addressDictTownList.get(i).countryName != null ) {
                MapSqlParameterSource params = new MapSqlParameterSource();
                params.addValue("town_name", addressDictTownList.get(i).townName);
                params.addValue("region_name", addressDictTownList.get(i).regionName);
                params.addValue("country_name", addressDictTownList.get(i).countryName);
                // Same as above, but the country is resolved by name, case-insensitively.
                namedParameterJdbcTemplate.update("INSERT INTO town (id, name, region_id) SELECT nextval('town_id_key'), :town_name, region.id FROM region, country  WHERE region.name ilike :region_name AND  country.id=region.country_id AND  country.name ilike :country_name AND    NOT EXISTS (SELECT town.id FROM town, region, country WHERE country.id=region.country_id AND country.name ilike :country_name AND  region.id=town.region_id AND region.name ilike :region_name AND town.name ilike :town_name)", params);
            }
        }
    }

    /**
     * Returns true only if some entry matches on all five fields at once. An empty list always
     * gives false.
     */
    private Boolean existsAddressDict(List<AddressDict> addressDictList, Integer countryID, String countryName, Integer regionID, String regionName, String townName) {
        Boolean r = false;
        for (int i = 0; i < addressDictList.size(); i++) {
            Integer adCountryID = 0;
            String adCountryName = "";
            Integer adRegionID = 0;
            String adRegionName = "";
            String adTownName = "";

            // Normalising the arguments inside the loop affects only the first pass; later passes
            // see values that are already non-null.
            if (countryID == null) countryID = 0;
            if (countryName == null) countryName = "";
            if (regionID == null) regionID = 0;
            if (regionName == null) regionName = "";
            if (townName == null) townName = "";

            if (addressDictList.get(i).countryID != null) adCountryID = addressDictList.get(i).countryID;
            if (addressDictList.get(i).countryName != null) adCountryName = addressDictList.get(i).countryName;
            if (addressDictList.get(i).regionID != null) adRegionID = addressDictList.get(i).regionID;
            if (addressDictList.get(i).regionName != null) adRegionName = addressDictList.get(i).regionName;
            if (addressDictList.get(i).townName != null) adTownName = addressDictList.get(i).townName;

            // Null and 0 or "" compare equal on both sides, so (countryID null, countryName "A")
            // matches a stored entry with countryID 0 and countryName "A". Names are compared
            // case-sensitively here, while the SQL inserts match with ilike, ignoring case. Two
            // spellings that differ only in case therefore both reach the database, but only one
            // row is inserted.
            if (
                    adCountryID.equals(countryID)
                            && adCountryName.equals(countryName)
                            && adRegionID.equals(regionID)
                            && adRegionName.equals(regionName)
                            && adTownName.equals(townName)
                    ) {
                r = true;
                break;
            }
        }

        return r;
    }

}
