/*
 * Reads each company's commercial settings with one large joined query and maps every row to a
 * CompanySettingsDomainLocal: default VAT, currency, price type, payment method, credit and day
 * limits, default and PCB packages, and minimum order value. Both getByID and getByFilterAdv copy
 * queryTemplate, append the ACL record filter, an optional whitelisted ORDER BY and LIMIT/OFFSET,
 * then map rows with CompanySettingRowMapper. LoadCompanySetting then gives each mapped company
 * its buy and sales price type lists, built from queryPriceType and PriceTypeRowMapper. The ACL
 * bean must be set to "company" before its filter fragment is read.
 */
package com.zenreno.granum.object.company.database;

import com.zenreno.granum.core.CurrentMetaSettingService;
import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Dependencies are field-injected by Spring, so instances must come from the container; calling
 * the constructor directly leaves every injected field null.
 */
@Repository
public class CompanySettingDB implements IObjectDataBase<CompanySettingsDomainLocal> {

	/**
	 * Used by verifyParameter for the parameterized existence check on a company id.
	 */
	@Autowired
	private DataBaseUtils dataBaseUtils;

	/**
	 * Runs the main settings query and the price type query. It also runs the PCB fallback lookup
	 * from inside the row mapper, once per row that needs it.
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

	/**
	 * Builds the subquery that getByFilterAdv joins in place of the FilterAdv placeholder.
	 */
	@Autowired
	FilterAdvService filterAdvService;
	
    /**
     * The field has the same name as its type, and Java resolves a simple name to the variable
     * first. Calls such as ACLDomain.FilterRecord() therefore go to this injected instance.
     */
    @Autowired
    private ACLDomain ACLDomain;	

	@SuppressWarnings("unused")
	private class AddressDict {
		Integer countryID;
		String countryName;

		Integer regionID;
		String regionName;

		String townName;
	}

	
	/**
	 * Fills the sort whitelist. The field initializer of orderByField runs before this body even
	 * though it is declared further down, so the map already exists here.
	 */
	public CompanySettingDB() {
		orderByField.put("companyID", "company.id");// order_by_field
		orderByField.put("name", "company.company_name");// order_by_field
		orderByField.put("shortName", "company.short_name");// order_by_field

		orderByField.put("nip", "company.nip");// order_by_field
		orderByField.put("regon", "company.regon");// order_by_field

	}
	

	/**
	 * Maps API sort keys to SQL columns. Only these five keys are accepted, and their values are
	 * inserted verbatim into ORDER BY.
	 */
	private HashMap<String, String> orderByField = new HashMap<String, String>();
	
	@Override
	public List<ReturnDBSaveDomain> save(CompanySettingsDomainLocal domain) {
		return null;
	}

	@Override
	public List<ReturnDBSaveDomain> save(List<CompanySettingsDomainLocal> domain) {
		return null;
	}

	@Override
	public List<ReturnDBIntegrityDomain> verifyIntegrity(List<CompanySettingsDomainLocal> domain) {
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

	String queryTemplate = "SELECT company.id "
			+ ",company_name "
			+ ",short_name "
			+ ",nip "
			+ ",regon "
			+ ",company "

			+ ",client.phone "
			+ ",client.mobile_phone "
			+ ",client.email "
			+ ",client.fax "
			+ ",client.skype "
			+ ",client.http_address "
			
			+ ",company_group.id AS company_group_id "
			+ ",company_group.NAME AS company_group_name "
			+ ",company_group.status as company_group_status "
			
			+ ",company_function.id AS company_function_id "
			+ ",company_function.NAME AS company_function_name "
			+ ",company_function.STATUS AS company_function_status "
			
			+ ",source.id AS source_id "
			+ ",source.NAME AS source_name "
			+ ",source.status as source_status "
			
			+ ",segment.id AS segment_id "
			+ ",segment.NAME AS segment_name "
			+ ",segment.status as segment_status "
			
			+ ",worker.id AS worker_id "
			+ ",worker.LOGIN AS worker_login "
			+ ",worker.NAME AS worker_name "
			+ ",worker.status as worker_status"
			+ ",worker.last_name AS worker_last_name "
			
			+ ",company_credibility.id AS company_credibility_id "
			+ ",company_credibility.NAME AS company_credibility_name "
			+ ",company_credibility.status as company_credibility_status "

			+ ",department.base_town_id "
			+ ",town.NAME AS base_town_name "
			+ ",department.base_post_office_id "
			+ ",town_base.name as base_post_office_name "
			+ ",department.base_post_office_box "
			+ ",town.region_id AS base_region_id "
			+ ",region.NAME AS base_region_name "
			+ ",region.country_id AS base_country_id "
			+ ",country.NAME AS base_country_name "
			+ ",department.base_street "
			+ ",department.base_nr "
			+ ",department.base_postcode "
			
			+ ",department.post_town_id "
			+ ",town2.NAME AS post_town_name "
			+ ",department.post_post_office_id "
			+ ",town_post.name as post_post_office_name "
			+ ",department.post_post_office_box "
			+ ",region2.id AS post_region_id "
			+ ",region2.NAME AS post_region_name "
			+ ",country2.id as post_country_id "
			+ ",country2.NAME AS post_country_name "
			+ ",department.post_street "
			+ ",department.post_nr "
			+ ",department.post_postcode "
			
			+ ",client.note "
			+ "," + "company.default_vat_id AS vat_id "
			+ ",cast(vat.value_vat as numeric) as vat_value"
			+ ",vat.STATUS as vat_status "
			+ ",company.currency_id "
			+ ",currency.NAME AS currency_name "
			+ ",company.pay_period "
			+ ",company.price_type_id "
			+ ",price_type.NAME AS price_type_name "
			+ ",price_type.currency_id AS price_type_currency_id "
			+ ",currency2.NAME AS price_type_currency_name "
			+ ",company.pay_id "
			+ ",pay.NAME AS pay_name "
			+ ",pay.STATUS AS pay_status "
			+ ",cast(company.max_credit_value AS NUMERIC) AS max_credit_value "
			+ ",cast(company.warning_credit_value AS NUMERIC) AS warning_credit_value "
			+ ",company.max_day_limit "
			+ ",company.warning_day_limit "
			+ ",company.restriction_invoice "
			+ ",product_package_id "
			+ ",product_package.name "
			+ ",product_package.active "
			+ ",product_package.status "
			+ ",product_package_min_quantity "
			+ ",product_package_pcb_id "
			+ ",product_package_pcb.name AS pcb_name "
			+ ",product_package_pcb.active AS pcb_active "
			+ ",product_package_pcb.status AS pcb_status "
			+ ",product_package_only_full "
			+ ",min_value_order_sale "
			+ ",ordersale_recipient "
			+ ",department.department_name as departmentName "
			
			+ "FROM company " + " /*FilterAdv*/ "
			+ "LEFT JOIN department ON department.company_id = company.id "
			+ "LEFT JOIN client ON department.id = client.department_id "

			+ "LEFT JOIN company_group ON company_group.id = company.company_group_id "
			+ "LEFT JOIN company_function ON company_function.id = company.company_function_id "
			+ "LEFT JOIN source ON source.id = company.source_id "
			+ "LEFT JOIN segment ON segment.id = company.segment_id "
			+ "LEFT JOIN worker ON worker.id = company.worker_id "
			+ "LEFT JOIN company_credibility ON company_credibility.id = company.company_credibility_id "

			+ "LEFT JOIN town ON town.id = department.base_town_id "
			+ "LEFT JOIN region ON region.id = town.region_id "
			+ "LEFT JOIN country ON country.id = region.country_id "
			
			+ "LEFT JOIN town AS town2 ON town2.id = department.post_town_id "
			+ "LEFT JOIN town as town_base ON town_base.id=department.base_post_office_id "
			+ "LEFT JOIN town as town_post on town_post.id=department.post_post_office_id "
			
			+ "LEFT JOIN region AS region2 ON region2.id = town2.region_id "
			+ "LEFT JOIN country AS country2 ON country2.id = region2.country_id "

			+ "LEFT JOIN vat ON vat.id = company.default_vat_id "
			
			+ "LEFT JOIN currency ON currency.id = company.currency_id "
			+ "LEFT JOIN price_type ON price_type.id = company.price_type_id "
			+ "LEFT JOIN currency AS currency2 ON currency2.id = price_type.currency_id "
			+ "LEFT JOIN pay ON pay.id = company.pay_id "
			+ "LEFT JOIN product_package ON product_package.id = company.product_package_id "
			+ "LEFT JOIN product_package AS product_package_pcb ON product_package_pcb.id = company.product_package_pcb_id "
			
			+ "WHERE true AND "
			+ "((company.company = - 1 AND client.STATUS = 1 AND department.STATUS = 0) "
			+ "OR (company.company = 0 AND client.STATUS = 0 AND department.STATUS = 0)) ";

	/**
	 * UNION takes its column labels from the first SELECT. Company-specific rows therefore deliver
	 * price_type_company.company_id under the label all_company, which PriceTypeRowMapper reads as
	 * the company id. Shared rows carry -1 there and report price_type_company_id 0. Nothing here
	 * filters by company.
	 */
	String queryPriceType = "SELECT price_type.id "
			+ ",price_type.NAME "
			+ ",price_type.all_company "
			+ ",0 as price_type_company_id "
			+ ",currency.id AS currency_id "
			+ ",currency.NAME AS currency_name "
			+ ",price_type.status "
			+ "FROM price_type "
			+ "LEFT JOIN currency ON currency.id = price_type.currency_id "
			
			+ "WHERE all_company = - 1 "
			+ "UNION " 
			+ "SELECT price_type.id "
			+ ",price_type.NAME "
			+ ",price_type_company.company_id "
			+ ",price_type_company.id as price_type_company_id "
			+ ",currency.id AS currency_id "
			+ ",currency.NAME AS currency_name "
			+ ",price_type.status "
			+ "FROM price_type "
			+ "LEFT JOIN price_type_company ON price_type.id = price_type_company.price_type_id "
			+ "LEFT JOIN currency ON currency.id = price_type.currency_id "
			
			+ "WHERE all_company = 0 ";

	/**
	 * getInt returns 0 and getBigDecimal returns null for SQL NULL. wasNull reports only on the
	 * most recent getter, so each check must follow its own read directly.
	 */
	private class CompanySettingRowMapper implements RowMapper<CompanySettingsDomainLocal> {

		@Override
		public CompanySettingsDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
			CompanySettingsDomainLocal companySettings = new CompanySettingsDomainLocal();
			companySettings.setCompanyID(rs.getInt("id"));

			// With no default VAT id, defaultVat is never set and keeps whatever the domain object
			// starts with.
			if (rs.getObject("vat_id") != null) {
				VatDictDomain vat = new VatDictDomain();
				vat.setVatID(rs.getInt("vat_id"));
				vat.setVatRate(rs.getBigDecimal("vat_value"));
				vat.setVatStatus(rs.getInt("vat_status"));
				if (vat.getVatID() != null || vat.getVatRate() != null || vat.getVatStatus() != null) {
					companySettings.setDefaultVat(vat);
				}
			}

			// A NULL currency id becomes 1 and a NULL name a single space. A company with no
			// currency therefore reports id 1 with name " ".
			CurrencyDictDomain currency = new CurrencyDictDomain();
			currency.setCurrencyID(rs.getInt("currency_id"));
			if (rs.wasNull())
				currency.setCurrencyID(1);
			currency.setName(rs.getString("currency_name"));
			if (rs.wasNull())
				currency.setName(" ");
			companySettings.setDefaultCurrency(currency);
			// No wasNull check here, so a NULL pay_period arrives as 0.
			companySettings.setDefaultPaymentDeadline(rs.getInt("pay_period"));

			PriceTypeDictDomain priceType = new PriceTypeDictDomain();
			// A NULL price_type_id becomes 0 through getInt. Only the name gets an explicit
			// empty-string default.
			priceType.setPriceTypeID(rs.getInt("price_type_id"));
			priceType.setName(rs.getString("price_type_name"));
			if (rs.wasNull())
				priceType.setName("");

			// A NULL currency id becomes 0 here, but a NULL name is passed on as null.
			CurrencyDictDomain priceTypeCurrency = new CurrencyDictDomain();
			priceTypeCurrency.setCurrencyID(rs.getInt("price_type_currency_id"));
			priceTypeCurrency.setName(rs.getString("price_type_currency_name"));
			priceType.setCurrency(priceTypeCurrency);
			companySettings.setDefaultPriceType(priceType);

			// A missing payment method gives id 0 and status 0, with the name possibly null.
			PayDictDomain pay = new PayDictDomain();
			pay.setPayID(rs.getInt("pay_id"));
			pay.setName(rs.getString("pay_name"));
			pay.setStatus(rs.getInt("pay_status"));
			companySettings.setDefaultPay(pay);

			// Missing credit amounts become zero. The doubled semicolon on the next line is only
			// an empty statement.
			companySettings.setMaxCreditValue(rs.getBigDecimal("max_credit_value"));
			if (rs.wasNull())
				companySettings.setMaxCreditValue(new BigDecimal("0"));;
			companySettings.setWarningCreditValue(rs.getBigDecimal("warning_credit_value"));
			if (rs.wasNull())
				companySettings.setWarningCreditValue(new BigDecimal("0"));

			// Missing day limits and sales restriction all default to 0.
			companySettings.setMaxDayLimit(rs.getInt("max_day_limit"));
			if (rs.wasNull())
				companySettings.setMaxDayLimit(0);
			companySettings.setWarningDayLimit(rs.getInt("warning_day_limit"));
			if (rs.wasNull())
				companySettings.setWarningDayLimit(0);

			companySettings.setSalesRestriction(rs.getInt("restriction_invoice"));
			if (rs.wasNull())
				companySettings.setSalesRestriction(0);


			// Defaults to -1 rather than 0, so an unset minimum stays distinguishable from an
			// explicit zero.
			companySettings.setMinValueOrderSale(rs.getBigDecimal("min_value_order_sale"));
			if (rs.wasNull())
				companySettings.setMinValueOrderSale(new BigDecimal("-1"));

			// Defaults for a missing default package: id 0, name "", active 0, status -1.
			ProductPackageDictDomain defaultPackage = new ProductPackageDictDomain();
			defaultPackage.setProductPackageID(rs.getInt("product_package_id"));
			defaultPackage.setName(rs.getString("name"));
			if (rs.wasNull())
				defaultPackage.setName("");
			defaultPackage.setActive(rs.getInt("active"));
			if (rs.wasNull())
				defaultPackage.setActive(0);
			defaultPackage.setStatus(rs.getInt("status"));
			if (rs.wasNull())
				defaultPackage.setStatus(-1);
			companySettings.setDefaultPackage(defaultPackage);

			ProductPackageDictDomain packagePCB = new ProductPackageDictDomain();
			packagePCB.setProductPackageID(rs.getInt("product_package_pcb_id"));
			// This branch issues an extra query for each mapped row without a PCB package.
			// queryForObject throws unless the status-1 query returns exactly one row, and that
			// exception aborts the whole settings read.
			if (rs.wasNull()) {
				// no PCB package assigned: fall back to the package with status 1
				packagePCB.setProductPackageID(
						jdbcTemplate.queryForObject("select id from product_package where  product_package.status=1",
								Integer.class));
				packagePCB.setName("Brak");
				// This reads the default package's active flag, since no PCB package is
				// assigned.
				packagePCB.setActive(rs.getInt("active"));
				if (rs.wasNull())
					packagePCB.setActive(-1);
				packagePCB.setStatus(1);

			} else {
				// An assigned PCB package defaults a NULL name to "", active to -1 and status to
				// 0. These differ from the defaults used for the default package.
				packagePCB.setName(rs.getString("pcb_name"));
				if (rs.wasNull())
					packagePCB.setName("");
				packagePCB.setActive(rs.getInt("pcb_active"));
				if (rs.wasNull())
					packagePCB.setActive(-1);
				packagePCB.setStatus(rs.getInt("pcb_status"));
				if (rs.wasNull())
					packagePCB.setStatus(0);

			}

			companySettings.setPackagePCB(packagePCB);

			
			 // A missing minimum quantity and a missing only-full flag both become -1.
			 companySettings.setDefaultPackageMinQuantity(rs.getBigDecimal("product_package_min_quantity")); 
			 if(rs.wasNull()) 
				 companySettings.setDefaultPackageMinQuantity(new BigDecimal("-1"));
			 
			companySettings.setDefaultPackageOnlyFull(rs.getInt("product_package_only_full")); 
			if(rs.wasNull()) 
				 companySettings.setDefaultPackageOnlyFull(-1);
			 

			 
			// A missing recipient becomes 0.
			companySettings.setOrderSaleRecipient(rs.getInt("ordersale_recipient"));
			if(rs.wasNull())
				companySettings.setOrderSaleRecipient(0);
			
			return companySettings;
		}
	}

	/**
	 * For a company-specific price type with no price_type_company row, the left join leaves
	 * company_id NULL and getInt turns it into 0.
	 */
	private class PriceTypeRowMapper implements RowMapper<PriceTypeDictDomainLocal> {
		@Override
		public PriceTypeDictDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
			PriceTypeDictDomainLocal priceType = new PriceTypeDictDomainLocal();
			priceType.setPriceTypeID(rs.getInt("id"));
			priceType.setName(rs.getString("name"));
			if (rs.wasNull())
				priceType.setName("");

			priceType.setCompanyID(rs.getInt("all_company"));

			CurrencyDictDomain currency = new CurrencyDictDomain();
			currency.setCurrencyID(rs.getInt("currency_id"));
			currency.setName(rs.getString("currency_name"));
			if (rs.wasNull())
				currency.setName("");

			priceType.setCurrency(currency);
			priceType.setStatus(rs.getInt("status"));
			priceType.setPriceTypeCompanyID(rs.getInt("price_type_company_id"));
			return priceType;

		}
	}


	/**
	 * Checks that the id exists before loading, so a null or unknown id raises NotFoundException
	 * instead of returning an empty list. The empty sort key skips ORDER BY, and limit -1 skips
	 * LIMIT/OFFSET, so the result is every matching row.
	 */
	@Override
	public List<CompanySettingsDomainLocal> getByID(Integer companyID) {
		
		if (!verifyParameter(companyID)) {
			throw new NotFoundException("Nie znaleziono zasobu o product_type.id: " + companyID);
		}
		
		String string = "";
		Integer integer = -1;
		List<Integer> list =  new ArrayList<>();
		list.add(companyID);
		return getByID(list, string, string, integer, integer);
		
	}
	
	/**
	 * The ids are joined into a comma list, e.g. [3, 7] gives "3,7", and the list is placed into
	 * the IN clause.
	 */
	@Override
	public List<CompanySettingsDomainLocal> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect,
			Integer limit, Integer offset) {
		String query = queryTemplate;

		String companyIDs = "";
		for (int i = 0; i < recordID.size(); i++) {
			if (i > 0) {
				companyIDs = companyIDs + ",";
			}
			companyIDs = companyIDs + String.valueOf(recordID.get(i));
		}
		
        // SetLoadDefault must come before FilterRecord, because the fragment returned depends on
        // the object type just set.
        ACLDomain.SetLoadDefault("company");
        String ACLsql = ACLDomain.FilterRecord();		
        
		query = query + " " + ACLsql + " AND company.id IN (" + companyIDs + ") ";

		// ORDER BY
		if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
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

			query = query + " ORDER BY " + obValue + " " + orderByD + " ";

		}

		// LIMIT + OFFSET
		if (limit != -1) {
			query = query + " LIMIT " + limit + " OFFSET " + offset;
		}

		List<CompanySettingsDomainLocal> companySettingsList = jdbcTemplate.query(query,
				new CompanySettingRowMapper());

		// Price type lists can only be attached once the company ids are known from the mapped
		// rows.
		LoadCompanySetting(companySettingsList);

		return companySettingsList;
	}

	/**
	 * The result list is changed in place, and every entry gets fresh buy and sales lists.
	 */
	private void LoadCompanySetting(List<CompanySettingsDomainLocal> companySettingsList) {
		List<Integer> listID = new ArrayList<Integer>();

		for (int i = 0; i < companySettingsList.size(); i++) {
			listID.add(companySettingsList.get(i).getCompanyID());
		}
		dataBaseUtils.ListIntToStringDB(listID);

		
		for (int i = 0; i < companySettingsList.size(); i++) {
		    
			
			 String query = queryPriceType; 
			 
			// The same company-independent query runs once per company, so n companies cost n
			// identical queries. The filtering happens in Java below.
			List<PriceTypeDictDomainLocal> priceTypes = jdbcTemplate.query(query , new PriceTypeRowMapper());
			List<PriceTypeDictDomainLocal> priceTypes2 = new ArrayList<PriceTypeDictDomainLocal>();
			List<PriceTypeDictDomainLocal> priceTypes3 = new ArrayList<PriceTypeDictDomainLocal>();

			// status 0 = buy price types, status 2 = sales price types
			for (int j = 0; j < priceTypes.size(); j++) {
				// The -1 in this test matches the all_company value of shared price types.
				if (priceTypes.get(j).getCompanyID().equals(-1) || priceTypes.get(j).getCompanyID().equals(companySettingsList.get(i).getCompanyID())) {

					// Any status other than 0 or 2, such as 1, puts the price type in neither
					// list.
					if (priceTypes.get(j).getStatus().equals(0)) {
						priceTypes2.add(priceTypes.get(j));
					} else if (priceTypes.get(j).getStatus().equals(2)) {
						priceTypes3.add(priceTypes.get(j));
					}
				}
			}

			companySettingsList.get(i).setBuyPriceType(priceTypes2);
			companySettingsList.get(i).setSalesPriceType(priceTypes3);		
		}
		
	}

	/**
	 * Unlike getByID, there is no id restriction; the visible companies are those passing the ACL
	 * fragment and any filter join.
	 */
	@Override
	public List<CompanySettingsDomainLocal> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey,
			String orderByDirect, Integer limit, Integer offset) {
		
		String query = queryTemplate;
	    ACLDomain.SetLoadDefault("company");
		query = query + ACLDomain.FilterRecord();				
		// ORDER BY
		if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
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

			query = query + " ORDER BY " + obValue + " " + orderByD + " ";

		}

		// LIMIT + OFFSET
		if (limit != -1) {
			// ORDER BY and LIMIT can be appended before the placeholder is replaced, because the
			// marker sits in the FROM clause and not at the end.
			query = query + " LIMIT " + limit + " OFFSET " + offset;
		}
		
		// With an empty filter list the marker stays an SQL comment, and every company passing the
		// ACL fragment is returned.
		if (filterAdvPart.size() > 0) {
			String filterAdvStr = filterAdvService.filterReturnSql("StandardFilterCompany", filterAdvPart);
			// The inner join keeps only companies whose id appears in the filter subquery's id
			// column.
			query = query.replace("/*FilterAdv*/", " INNER JOIN ("+filterAdvStr+") AS fadv ON company.id = fadv.id ");

		}
		
		List<CompanySettingsDomainLocal> companyDetailList = jdbcTemplate.query(query, new CompanySettingRowMapper());

		LoadCompanySetting(companyDetailList);
		
		return companyDetailList;
	}
	
	@Override
	public List<String> getOrderByFieldKey() {
		return null;
	}

	/**
	 * Returns false for a null id or an id with no company row. For id 5, the query returns intval
	 * 5, the loop finds the match and the method returns true.
	 */
	private Boolean verifyParameter(Integer companyID) {
		Boolean bool = false;
		
		if (companyID != null) {
			String querycompanyID = "select id as intval from company where id=?";
			List<IntDomain> companyIDList = new ArrayList<>();
			companyIDList = dataBaseUtils.getIntDomain(querycompanyID, new Object[]{companyID});
			if (!companyIDList.isEmpty()) {

				for (int i = 0; i < companyIDList.size(); i++) {
					
					if (companyID.equals(companyIDList.get(i).getIntVal())) {
						bool = true;
						break;
					}
				}
			}
		}
		return bool;
	}
}
