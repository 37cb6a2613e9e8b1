package com.zenreno.granum.object.company.database;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.object.dict.CompanyCredibilityDictDomain;
import com.zenreno.granum.object.dict.CompanyFunctionDictDomain;
import com.zenreno.granum.object.dict.CompanyGroupDictDomain;
import com.zenreno.granum.object.dict.CompanySegmentDictDomain;
import com.zenreno.granum.object.dict.CompanySourceDictDomain;
import com.zenreno.granum.object.dict.CurrencyDictDomain;
import com.zenreno.granum.object.dict.PayDictDomain;
import com.zenreno.granum.object.dict.PriceTypeDictDomain;
import com.zenreno.granum.object.dict.ProductPackageDictDomain;
import com.zenreno.granum.object.dict.VatDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDomain;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Database access for company details, including their row mappers and lookups by ID.
 */
@Repository
public class CompanyDetailDB implements IObjectDataBase<CompanyDetailDomain> {

    /**
     * Repository for company detail rows. All queries run through the injected JdbcTemplate, and
     * each row mapper below reads columns by name, so a column alias renamed in SQL must also be
     * renamed here.
     */
    @Autowired
    private DataBaseUtils dataBaseUtils;
    
    @Autowired
    private JdbcTemplate jdbcTemplate;
    
    /**
     * This field has the same name as its type. In an expression the variable name wins over the
     * type name, so calls like ACLDomain.SetLoadDefault go to this injected instance, not to a
     * static method.
     */
    @Autowired
    private  ACLDomain ACLDomain; 

    /**
     * Maps client-facing sort keys to SQL ORDER BY expressions. Only values taken from this map
     * are put into the query, so a key that is not listed here cannot be used for sorting.
     */
    private HashMap<String, String> orderByField = new HashMap<>();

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
                packagePCB.setProductPackageID((Integer) jdbcTemplate.queryForObject("select id from product_package where "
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
   
}
