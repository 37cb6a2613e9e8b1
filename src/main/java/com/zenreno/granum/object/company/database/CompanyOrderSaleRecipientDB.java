/*
 * Read-only repository that loads companies, either by a list of IDs or by an advanced filter, and
 * gives each one a list of addresses it can receive sales orders at. Both loaders build one SQL
 * string: the shared company query, then the ACL record filter, an optional whitelisted ORDER BY,
 * and an optional LIMIT/OFFSET. The rows are mapped to bare domain objects holding only the
 * company ID. LoadCompanyOrderSaleRecipient then runs several address queries and reads the
 * current worker's status. Every company gets a type-0 entry, and the worker's status decides
 * which type-1 entries are appended. The save, integrity and delete operations all throw
 * UnsupportedOperationException.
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

@Repository
public class CompanyOrderSaleRecipientDB implements IObjectDataBase<CompanyOrderSaleRecipientDomain> {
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

	/**
	 * Whitelist that maps the public sort keys to SQL columns; only values from this map ever
	 * reach the ORDER BY clause, so callers cannot sort by arbitrary SQL.
	 */
	private HashMap<String, String> orderByField = new HashMap();

	/**
	 * Fills the sort whitelist once per bean instance; a new sortable key needs an entry here, and
	 * getOrderByFieldKey reports it in error messages automatically.
	 */
	public CompanyOrderSaleRecipientDB() {

		this.orderByField.put("companyID", "company.id");
		this.orderByField.put("name", "company.company_name");
		this.orderByField.put("shortName", "company.short_name");
		this.orderByField.put("nip", "company.nip");
		this.orderByField.put("regon", "company.regon");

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
			+ ",company.default_vat_id AS vat_id "
			+ ",cast(vat.value_vat as numeric) as vat_value,vat.STATUS as vat_status "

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
			+ ",product_package_only_full "
			+ ",min_value_order_sale "

			+ ",ordersale_recipient "
			+ ",department.department_name as departmentName "
			+ "FROM company "
			+ " /*FilterAdv*/ "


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

			+ "WHERE true AND ((company.company = - 1 AND client.STATUS = 1 AND department.STATUS = 0) OR (company.company = 0 AND client.STATUS = 0 AND department.STATUS = 0)) ";


	/**
	 * Address query without a WHERE clause; step 4 of LoadCompanyOrderSaleRecipient appends its
	 * own WHERE with a department-status and company-ID condition.
	 */
	String queryOrderSaleRecipient="SELECT company.id ,department.id as department_id ,department.department_name as departmentName "
			+ ",town.NAME AS town_name "
			+ ",town_post.name as post_office_name "
			+ ",region.NAME AS region_name "
			+ ",country.NAME AS country_name "
			+ ",department.base_street as streetName "
			+ ",department.base_nr as streetNr "
			+ ",department.base_postcode  as postcode,department.status  as status,ordersale_recipient "
			+ "FROM company "
			+ " /*FilterAdv*/ "
			+ "LEFT JOIN department ON department.company_id = company.id "
			+ "LEFT JOIN town ON town.id = department.base_town_id "
			+ "LEFT JOIN region ON region.id = town.region_id "
			+ "LEFT JOIN country ON country.id = region.country_id "
			+ "LEFT JOIN town as town_post on town_post.id=department.post_post_office_id    ";


	/**
	 * Maps a row of the company query to a domain object holding only the company ID; the other
	 * selected columns are read here by nothing, and the recipient list is filled afterwards.
	 */
	private class CompanyOrderSaleRecipientRowMapper implements RowMapper<CompanyOrderSaleRecipientDomain>
	{

		@Override
		public CompanyOrderSaleRecipientDomain mapRow(ResultSet rs, int rowNum) throws SQLException
		{
			CompanyOrderSaleRecipientDomain companyOrderSaleRecipient = new CompanyOrderSaleRecipientDomain();
			companyOrderSaleRecipient.setCompanyID(rs.getInt("id"));

			return companyOrderSaleRecipient;
		}
	}
	/**
	 * Maps one address row. Each nullable text column is read and then checked with wasNull, so
	 * SQL NULL becomes an empty string. A missing department name becomes "Centrala" instead.
	 */
	private class CompanyOrderSaleRecipientAddressRowMapper implements RowMapper<CompanyOrderSaleRecipientAddressDomain>
	{

		@Override
		public CompanyOrderSaleRecipientAddressDomain mapRow(ResultSet rs, int rowNum) throws SQLException
		{
			CompanyOrderSaleRecipientAddressDomain companyOrderSaleRecipientAddress = new CompanyOrderSaleRecipientAddressDomain();
			companyOrderSaleRecipientAddress.setCompanyID(rs.getInt("id"));
			companyOrderSaleRecipientAddress.setDepartmentStatus(rs.getInt("status"));
			companyOrderSaleRecipientAddress.setOrdersale_recipient(rs.getInt("ordersale_recipient"));
			companyOrderSaleRecipientAddress.setDepartmentID(rs.getInt("department_id"));
			companyOrderSaleRecipientAddress.setDepartmentName(rs.getString("departmentName"));
			// wasNull refers to the column read just before it, so each check must directly follow
			// its own getString call.
			if(rs.wasNull()){
				companyOrderSaleRecipientAddress.setDepartmentName("Centrala");

			}
			companyOrderSaleRecipientAddress.setTownName(rs.getString("town_name"));
			if(rs.wasNull()){
				companyOrderSaleRecipientAddress.setTownName("");
			}
			companyOrderSaleRecipientAddress.setPostOfficeName(rs.getString("post_office_name"));
			if(rs.wasNull()){
				companyOrderSaleRecipientAddress.setPostOfficeName("");
			}
			companyOrderSaleRecipientAddress.setRegionName(rs.getString("region_name"));
			if(rs.wasNull()){
				companyOrderSaleRecipientAddress.setRegionName("");
			}
			companyOrderSaleRecipientAddress.setCountryName(rs.getString("country_name"));
			if(rs.wasNull()){
				companyOrderSaleRecipientAddress.setCountryName("");
			}
			companyOrderSaleRecipientAddress.setStreetName(rs.getString("streetName"));
			if(rs.wasNull()){
				companyOrderSaleRecipientAddress.setStreetName("");
			}
			companyOrderSaleRecipientAddress.setStreetNr(rs.getString("streetNr"));
			if(rs.wasNull()){
				companyOrderSaleRecipientAddress.setStreetNr("");
			}
			companyOrderSaleRecipientAddress.setPostcode(rs.getString("postcode"));
			if(rs.wasNull()){
				companyOrderSaleRecipientAddress.setPostcode("");
			}
			// The type is first set from the department status column;
			// LoadCompanyOrderSaleRecipient copies fields into new objects and sets type 0 or 1 on
			// those, so this value does not reach the final recipient lists.
			companyOrderSaleRecipientAddress.setTypeRecipientAddress(rs.getInt("status"));


			return companyOrderSaleRecipientAddress;
		}
	}


	/**
	 * Single-ID lookup. It checks first that the company exists, then delegates to the list
	 * version with no sorting and no paging. For example, getByID(7) calls getByID([7], "", "",
	 * -1, -1).
	 */
	@Override
	public List<CompanyOrderSaleRecipientDomain> getByID(Integer recordID) {
		// Throws NotFoundException for a null ID as well as for an unknown one, because
		// verifyParameter returns false for both.
		if(!verifyParameter(recordID)) {
			throw new NotFoundException("Nie znaleziono zasobu o company.ID: " + recordID);
		}else {

			// The empty sort key makes the list version skip ORDER BY, so the empty direction
			// string is never examined.
			String  string = "";
			 // -1 is the sentinel the list version checks before adding LIMIT/OFFSET.
			 Integer  integer = -1; //-1 oznacza brak limitu
			List<Integer> list= new ArrayList<Integer>();
			list.add(recordID);
			return getByID(list,string,string,integer,integer);
		}

	}

	/**
	 * Builds the SQL by appending the ACL filter and an IN list of the given IDs to the template,
	 * then optional ORDER BY and LIMIT/OFFSET. It runs the query and fills in the recipients
	 * before returning.
	 */
	@Override
	public List<CompanyOrderSaleRecipientDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
		String query = queryTemplate;
		String selectID = dataBaseUtils.ListIntToStringDB(recordID);

		// SetLoadDefault is called before FilterRecord, the same order used everywhere else in
		// this class before an ACL fragment is built.
		ACLDomain.SetLoadDefault("company");
		query = query + ACLDomain.FilterRecord() + " and company.id IN ( " + selectID + " ) ";

		if ((orderByFieldKey != null) && !orderByFieldKey.isEmpty())
		{
			// Looks up the caller's key in the whitelist; an unknown key such as "city" gets a
			// BadRequestException that lists the allowed keys.
			String obValue = this.orderByField.get(orderByFieldKey);
			if (obValue == null)
			{
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + this.getOrderByFieldKey().toString());
			}
			String orderByD = "";
			// Any direction other than "DESC", compared case-insensitively, sorts ascending. For
			// example, "desc" gives DESC, while "up" or "" gives ASC.
			if (orderByDirect.equalsIgnoreCase("DESC"))
			{
				orderByD = "DESC";
			}
			else
			{
				orderByD = "ASC";
			}

			query = query + " ORDER BY " + obValue + " " + orderByD + " ";
		}
		// A limit of -1 means no paging; any other value adds both LIMIT and OFFSET, so offset
		// must then be set as well.
		if (limit != -1)
		{
			query = query + " LIMIT " + limit + " OFFSET " + offset;
		}
		List<CompanyOrderSaleRecipientDomain> companySettingList = jdbcTemplate.query(query, new CompanyOrderSaleRecipientRowMapper());
		// Mutates the mapped objects in place, adding their recipient lists, before the list is
		// returned.
		LoadCompanyOrderSaleRecipient(companySettingList);


		return companySettingList;
	}

	@Override
	public List<CompanyOrderSaleRecipientDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
		String query = queryTemplate;

		ACLDomain.SetLoadDefault("company");
		query = query + ACLDomain.FilterRecord();

		if ((orderByFieldKey != null) && !orderByFieldKey.isEmpty())
		{
			String obValue = this.orderByField.get(orderByFieldKey);
			if (obValue == null)
			{
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + this.getOrderByFieldKey().toString());
			}
			String orderByD = "";
			if (orderByDirect.equalsIgnoreCase("DESC"))
			{
				orderByD = "DESC";
			}
			else
			{
				orderByD = "ASC";
			}

			query = query + " ORDER BY " + obValue + " " + orderByD + " ";
		}
		if (limit != -1)
		{
			query = query + " LIMIT " + limit + " OFFSET " + offset;
		}
		// With an empty filter list the marker stays in the SQL as a plain block comment, so the
		// database ignores it.
		if (filterAdvPart.size()>0){
			String filterAdvStr = filterAdvService.filterReturnSql("StandardFilterCompany", filterAdvPart);
			// The replacement happens after ORDER BY and LIMIT have been appended; this is fine
			// because the marker sits in the FROM clause, before those clauses.
			query = query.replace("/*FilterAdv*/" , " INNER JOIN (" + filterAdvStr + ") AS fadv ON company.id = fadv.id ");
		}
		List<CompanyOrderSaleRecipientDomain> companyOrderSaleRecipientList = jdbcTemplate.query(query, new CompanyOrderSaleRecipientRowMapper());
		LoadCompanyOrderSaleRecipient(companyOrderSaleRecipientList);
		return companyOrderSaleRecipientList;
	}
	/*Uzupełnia listę odbiorców zamówienia dla każdej firmy na podstawie kilku osobnych zapytań:
	1. adres wskazany w kartotece (recipientOwner), typ adresu 0
	2. adresy firm dla pracownika o statusie 5 (recipientDepartmentStatus5, recipientDepartmentStatus5_department), typ adresu 1
	3. adresy dla pracownika o statusie 0 (recipientDepartmentStatus0, recipientCompany), typ adresu 1
	 */
	private void LoadCompanyOrderSaleRecipient(List<CompanyOrderSaleRecipientDomain> companyOrderSaleRecipientList){

		// Collects the IDs of the companies that were already loaded, so the address queries can
		// be restricted to them with an IN list.
		List<Integer> listStringIDs = new ArrayList<Integer>();
		//1. adres wskazany w kartotece, typ adresu 0;
		//jest pobierany adres dla warunku: department.status=0 w bieżącym meta_setting
		for (int i=0;i<companyOrderSaleRecipientList.size();i++) {
			listStringIDs.add(companyOrderSaleRecipientList.get(i).getCompanyID()); //zebranie id firm
		}
		String stringIDs = dataBaseUtils.ListIntToStringDB(listStringIDs);
		// Owner-address query: department status 0 within the current meta setting, with no
		// restriction by the collected company IDs.
		String queryOwner= "SELECT company.id "
				+ ",department.id as department_id "
				+ ",department.department_name as departmentName "
				+ ",town.NAME AS town_name "
				+ ",town_post.name as post_office_name "
				+ ",region.NAME AS region_name "
				+ ",country.NAME AS country_name "
				+ ",department.base_street as streetName "
				+ ",department.base_nr as streetNr "
				+ ",department.base_postcode  as postcode,department.status  as status,ordersale_recipient "
				+ "FROM company "
				+ " /*FilterAdv*/ "
				+ "LEFT JOIN department ON department.company_id = company.id "
				+ "LEFT JOIN town ON town.id = department.base_town_id "
				+ "LEFT JOIN region ON region.id = town.region_id "
				+ "LEFT JOIN country ON country.id = region.country_id "
				+ "LEFT JOIN town as town_post on town_post.id=department.post_post_office_id  "
				+ "where  department.status = 0 and company.meta_setting_id = "+currentMetaSetting.getMetaSettingID();
		// Its rows become the type-0 entry added to each company in the final loop.
		List<CompanyOrderSaleRecipientAddressDomain> recipientOwner =  jdbcTemplate.query(queryOwner, new CompanyOrderSaleRecipientAddressRowMapper());
		
		//2. adresy używane dla pracownika o statusie 5
		ACLDomain.SetLoadDefault("company");
		// Address query for all departments of the listed companies; used only when the worker
		// status is 5.
		String queryDepartmentStatus5  = "SELECT company.id "
				+ ",department.id as department_id "
				+ ",department.department_name as departmentName "
				+ " "
				+ ",town.NAME AS town_name "
				+ "  "
				+ ",town_post.name as post_office_name "
				+ ",region.NAME AS region_name "
				+ " "
				+ ",country.NAME AS country_name "
				+ " "
				+ ",department.base_street as streetName "
				+ " "
				+ ",department.base_nr as streetNr "
				+ ",department.base_postcode  as postcode "
				+ " "
				+ ",department.status  as status "
				+ " "
				+ ",ordersale_recipient "
				+ " "
				+ "\t\t\t\tFROM company "
				+ " "
				+ "LEFT JOIN department ON department.company_id = company.id "
				+ "  "
				+ "LEFT JOIN town ON town.id = department.base_town_id "
				+ " "
				+ "LEFT JOIN region ON region.id = town.region_id "
				+ " "
				+ "LEFT JOIN country ON country.id = region.country_id "
				+ " \t\t\t LEFT JOIN town as town_post on town_post.id=department.post_post_office_id  "
				+ " ";
				// The company-ID condition comes first and the ACL fragment is appended after it,
				// inside the same WHERE.
				String query_aclStatus5 = queryDepartmentStatus5 + " WHERE company.id IN ( " + stringIDs + " ) " + ACLDomain.FilterRecord();
				// The final loop keeps only the rows of this result whose ordersale_recipient is 0
				// or 2.
				List<CompanyOrderSaleRecipientAddressDomain> recipientDepartmentStatus5 = jdbcTemplate.query(query_aclStatus5, new CompanyOrderSaleRecipientAddressRowMapper());

		//3. adresy dla operatora o ID:currentWorker.getWorkerID
		String queryDepartmentStatus0  = "SELECT company.id "
				+ ",department.id as department_id "
				+ ",department.department_name as departmentName "
				+ ",town.NAME AS town_name "
				+ ",town_post.name as post_office_name "
				+ ",region.NAME AS region_name "
				+ ",country.NAME AS country_name "
				+ ",department.base_street as streetName "
				+ ",department.base_nr as streetNr "
				+ ",department.base_postcode  as postcode,department.status  as status,ordersale_recipient "
				+ "FROM worker "
				+ " /*FilterAdv*/ "
				+ "LEFT JOIN client as c on c.worker_id =  worker.id "
				+ "LEFT JOIN department on c.department_id =  department.id "
				+ "LEFT JOIN company ON department.company_id = company.id "
				+ "LEFT JOIN town ON town.id = department.base_town_id "
				+ "LEFT JOIN region ON region.id = town.region_id "
				+ "LEFT JOIN country ON country.id = region.country_id "
				+ "LEFT JOIN town as town_post on town_post.id=department.post_post_office_id "
				+ "WHERE worker.status =0 AND  department.status !=0  AND worker.id  = " + currentWorker.getWorkerID();
				// Narrows step 3, the departments reached through clients assigned to the current
				// worker, to the listed companies and the ACL filter.
				String query_aclStatus0 = queryDepartmentStatus0 + " AND company.id IN ( " + stringIDs + " ) " + ACLDomain.FilterRecord()  ;
				// Used only when the worker status is 0, and there only rows with
				// ordersale_recipient 3 are kept.
				List<CompanyOrderSaleRecipientAddressDomain> recipientDepartmentStatus0 = jdbcTemplate.query(query_aclStatus0, new CompanyOrderSaleRecipientAddressRowMapper());
		//status pracownika decyduje, które adresy są dodawane
		String status_Operator = "Select worker.status from worker where worker.id = "+currentWorker.getWorkerID().intValue();
		// Reads the current worker's status once; queryForObject expects exactly one row, and the
		// value selects which of the branches below runs.
		Integer status_Worker = jdbcTemplate.queryForObject(status_Operator,  Integer.class);

		//4. placówki firm z department.status != 0
		String queryCompany= queryOrderSaleRecipient  + " WHERE  department.status != 0 AND company.id IN ( " + stringIDs + " ) ";
		// Non-zero-status departments of the listed companies, with no ACL filter; used only for
		// status-0 workers, keeping ordersale_recipient 0 or 2.
		List<CompanyOrderSaleRecipientAddressDomain> recipientCompany = jdbcTemplate.query(queryCompany, new CompanyOrderSaleRecipientAddressRowMapper());

		//5. adresy placówek powiązanych z bieżącym pracownikiem (related_worker_id)
		String queryDepartmentStatus5_department  = "SELECT com.id "
				+ ",d.id as department_id "
				+ ",d.department_name as departmentName "
				+ " "
				+ ",town.NAME AS town_name "
				+ "  "
				+ ",town_post.name as post_office_name "
				+ ",region.NAME AS region_name "
				+ " "
				+ ",country.NAME AS country_name "
				+ " "
				+ ",d.base_street as streetName "
				+ " "
				+ ",d.base_nr as streetNr "
				+ ",d.base_postcode  as postcode "
				+ " "
				+ ",d.status  as status "
				+ " "
				+ ",ordersale_recipient "
				+ " "
				+ "\t\t\t\tFROM company   com"
				+ " "
				+ "LEFT JOIN department  as d ON d.company_id = com.id "
				+ "  "
				+ "LEFT JOIN town ON town.id = d.base_town_id "
				+ " "
				+ "LEFT JOIN region ON region.id = town.region_id "
				+ " "
				+ "LEFT JOIN country ON country.id = region.country_id "
				+ " \t\t\t LEFT JOIN town as town_post on town_post.id=d.post_post_office_id "
				+" LEFT JOIN client as c on c.department_id =  d.id "
				+"LEFT JOIN worker as w on w.id = c.related_worker_id ";
				// Limits the rows to departments whose client's related_worker_id is the current
				// worker.
				String query_aclStatus5_department =queryDepartmentStatus5_department+" WHERE com.id IN ( " + stringIDs + " ) "+ " AND w.id = "+currentWorker.getWorkerID();
				// Used only for status-5 workers, keeping rows with ordersale_recipient 3.
				List<CompanyOrderSaleRecipientAddressDomain> recipientDepartmentStatus5_department = jdbcTemplate.query(query_aclStatus5_department, new CompanyOrderSaleRecipientAddressRowMapper());

				/*Składanie listy odbiorców dla każdej firmy:
				 * 1. zawsze dodawany jest adres wskazany w kartotece (typ adresu 0)
				 * 2. dla pracownika o statusie 5 dodawane są adresy z recipientDepartmentStatus5_department
				 *    (ordersale_recipient == 3) oraz z recipientDepartmentStatus5 (ordersale_recipient 0 lub 2)
				 * 3. dla pracownika o statusie 0 dodawane są adresy z recipientDepartmentStatus0
				 *    (ordersale_recipient == 3) oraz z recipientCompany (ordersale_recipient 0 lub 2)
				 */


				for (int i=0;i<companyOrderSaleRecipientList.size();i++) {

					// Builds the type-0 entry for this company from the owner query result; it
					// goes in before any type-1 entries, so it is first in the list whenever the
					// list started empty or null.
					CompanyOrderSaleRecipientAddressDomain  recipient_01 = new CompanyOrderSaleRecipientAddressDomain();
					recipient_01.setCountryName(recipientOwner.get(0).getCountryName());
					recipient_01.setDepartmentID(recipientOwner.get(0).getDepartmentID());
					recipient_01.setDepartmentName(recipientOwner.get(0).getDepartmentName());
					recipient_01.setPostcode(recipientOwner.get(0).getPostcode());
					recipient_01.setPostOfficeName(recipientOwner.get(0).getPostOfficeName());
					recipient_01.setRegionName(recipientOwner.get(0).getRegionName());
					recipient_01.setStreetName(recipientOwner.get(0).getStreetName());
					recipient_01.setStreetNr(recipientOwner.get(0).getStreetNr());
					recipient_01.setTownName(recipientOwner.get(0).getTownName());
					recipient_01.setTypeRecipientAddress(0);
					// Appends to an existing recipient list, or, when the list is null, creates
					// one holding just this entry; after this step the company's list is non-null.
					if(companyOrderSaleRecipientList.get(i).getRecipient()!=null) {
						companyOrderSaleRecipientList.get(i).getRecipient().add(recipient_01);
					}
					if(companyOrderSaleRecipientList.get(i).getRecipient() == null ) {
						//nowa lista tylko z tym adresem

						List<CompanyOrderSaleRecipientAddressDomain> recipient2 = new ArrayList<CompanyOrderSaleRecipientAddressDomain>();
						recipient2.add(recipient_01);
						companyOrderSaleRecipientList.get(i).setRecipient(recipient2);
					}

					// Status 5 adds worker-related departments (ordersale_recipient 3) and then
					// ACL-filtered departments (0 or 2). Any status other than 0 or 5 leaves only
					// the type-0 entry.
					if(status_Worker==5) {
						// Scans the rows from last to first, so matching entries are appended in
						// reverse order of the query result.
						for(int j = recipientDepartmentStatus5_department.size()-1;j>=0;j--) {
							// Matches rows to the company by ID with equals, which compares
							// Integer values rather than references.
							if(companyOrderSaleRecipientList.get(i).getCompanyID().equals(recipientDepartmentStatus5_department.get(j).getCompanyID())) {
								CompanyOrderSaleRecipientAddressDomain  recipient1 = new CompanyOrderSaleRecipientAddressDomain();
								// Fields are copied only for rows that qualify; a row that does
								// not qualify leaves recipient1 empty, and it is then not added
								// either.
								if(recipientDepartmentStatus5_department.get(j).getOrdersale_recipient()==3) {
									recipient1.setCountryName(recipientDepartmentStatus5_department.get(j).getCountryName());
									recipient1.setDepartmentID(recipientDepartmentStatus5_department.get(j).getDepartmentID());
									recipient1.setDepartmentName(recipientDepartmentStatus5_department.get(j).getDepartmentName());
									recipient1.setPostcode(recipientDepartmentStatus5_department.get(j).getPostcode());
									recipient1.setPostOfficeName(recipientDepartmentStatus5_department.get(j).getPostOfficeName());
									recipient1.setRegionName(recipientDepartmentStatus5_department.get(j).getRegionName());
									recipient1.setStreetName(recipientDepartmentStatus5_department.get(j).getStreetName());
									recipient1.setStreetNr(recipientDepartmentStatus5_department.get(j).getStreetNr());
									recipient1.setTownName(recipientDepartmentStatus5_department.get(j).getTownName());
									recipient1.setTypeRecipientAddress(1);
								}

								// Adds the copy only when it qualifies. For example, rows with
								// ordersale_recipient 3 and 1 for this company add one type-1
								// entry.
								if(companyOrderSaleRecipientList.get(i).getRecipient()!=null) {
									if(recipientDepartmentStatus5_department.get(j).getOrdersale_recipient()==3) {
										companyOrderSaleRecipientList.get(i).getRecipient().add(recipient1);

									}
								}
								else {
									List<CompanyOrderSaleRecipientAddressDomain> recipient2 = new ArrayList<CompanyOrderSaleRecipientAddressDomain>();
									if(recipientDepartmentStatus5_department.get(j).getOrdersale_recipient()==3) {
										recipient2.add(recipient1);
										companyOrderSaleRecipientList.get(i).setRecipient(recipient2);

									}


								}
							}
						}

						// Second status-5 pass over the ACL-filtered department rows, again from
						// last to first.
						for(int j = recipientDepartmentStatus5.size()-1;j>=0;j--) {
							if(companyOrderSaleRecipientList.get(i).getCompanyID().equals(recipientDepartmentStatus5.get(j).getCompanyID())) {
								CompanyOrderSaleRecipientAddressDomain  recipient1 = new CompanyOrderSaleRecipientAddressDomain();
								// Only ordersale_recipient values 0 and 2 qualify here; a row with
								// 3 is skipped in this pass.
								if(recipientDepartmentStatus5.get(j).getOrdersale_recipient()==0 ||recipientDepartmentStatus5.get(j).getOrdersale_recipient()==2) {
									recipient1.setCountryName(recipientDepartmentStatus5.get(j).getCountryName());
									recipient1.setDepartmentID(recipientDepartmentStatus5.get(j).getDepartmentID());
									recipient1.setDepartmentName(recipientDepartmentStatus5.get(j).getDepartmentName());
									recipient1.setPostcode(recipientDepartmentStatus5.get(j).getPostcode());
									recipient1.setPostOfficeName(recipientDepartmentStatus5.get(j).getPostOfficeName());
									recipient1.setRegionName(recipientDepartmentStatus5.get(j).getRegionName());
									recipient1.setStreetName(recipientDepartmentStatus5.get(j).getStreetName());
									recipient1.setStreetNr(recipientDepartmentStatus5.get(j).getStreetNr());
									recipient1.setTownName(recipientDepartmentStatus5.get(j).getTownName());
									recipient1.setTypeRecipientAddress(1);
								}

								if(companyOrderSaleRecipientList.get(i).getRecipient()!=null) {
									if(recipientDepartmentStatus5.get(j).getOrdersale_recipient()==0 || recipientDepartmentStatus5.get(j).getOrdersale_recipient()==2) {
										companyOrderSaleRecipientList.get(i).getRecipient().add(recipient1);

									}
								}
								else {
									List<CompanyOrderSaleRecipientAddressDomain> recipient2 = new ArrayList<CompanyOrderSaleRecipientAddressDomain>();
									if(recipientDepartmentStatus5.get(j).getOrdersale_recipient()==0 || recipientDepartmentStatus5.get(j).getOrdersale_recipient()==2) {
										recipient2.add(recipient1);
										companyOrderSaleRecipientList.get(i).setRecipient(recipient2);

									}


								}
							}
						}
					}

					// Status 0 adds the worker's client departments (ordersale_recipient 3) and
					// then the company's non-zero-status departments (0 or 2), mirroring the
					// status-5 branch.
					if(status_Worker==0) {
						// Reverse scan over departments linked to the worker's clients; the
						// company ID must match as well.
						for(int j = recipientDepartmentStatus0.size()-1;j>=0;j--) {
							if(companyOrderSaleRecipientList.get(i).getCompanyID().equals(recipientDepartmentStatus0.get(j).getCompanyID())) {
								CompanyOrderSaleRecipientAddressDomain  recipient1 = new CompanyOrderSaleRecipientAddressDomain();
							
								// Only ordersale_recipient 3 qualifies in this pass.
								if(recipientDepartmentStatus0.get(j).getOrdersale_recipient()==3) {
									recipient1.setCountryName(recipientDepartmentStatus0.get(j).getCountryName());
									recipient1.setDepartmentID(recipientDepartmentStatus0.get(j).getDepartmentID());
									recipient1.setDepartmentName(recipientDepartmentStatus0.get(j).getDepartmentName());
									recipient1.setPostcode(recipientDepartmentStatus0.get(j).getPostcode());
									recipient1.setPostOfficeName(recipientDepartmentStatus0.get(j).getPostOfficeName());
									recipient1.setRegionName(recipientDepartmentStatus0.get(j).getRegionName());
									recipient1.setStreetName(recipientDepartmentStatus0.get(j).getStreetName());
									recipient1.setStreetNr(recipientDepartmentStatus0.get(j).getStreetNr());
									recipient1.setTownName(recipientDepartmentStatus0.get(j).getTownName());
									recipient1.setTypeRecipientAddress(1);
								}

								if(companyOrderSaleRecipientList.get(i).getRecipient()!=null) {
									if(recipientDepartmentStatus0.get(j).getOrdersale_recipient()==3) {
										companyOrderSaleRecipientList.get(i).getRecipient().add(recipient1);

									}
								}
								else {
									List<CompanyOrderSaleRecipientAddressDomain> recipient2 = new ArrayList<CompanyOrderSaleRecipientAddressDomain>();
									if(recipientDepartmentStatus0.get(j).getOrdersale_recipient()==3) {
										recipient2.add(recipient1);
										companyOrderSaleRecipientList.get(i).setRecipient(recipient2);

									}


								}
							}
						}


						// Reverse scan over the company's departments with non-zero status.
						for(int j = recipientCompany.size()-1;j>=0;j--) {
							if(companyOrderSaleRecipientList.get(i).getCompanyID().equals(recipientCompany.get(j).getCompanyID())) {
								CompanyOrderSaleRecipientAddressDomain  recipient1 = new CompanyOrderSaleRecipientAddressDomain();
							
								// Example: rows with ordersale_recipient 2 and 1 for company 7 add
								// only the row with 2, as a type-1 entry.
								if(recipientCompany.get(j).getOrdersale_recipient()==0 || recipientCompany.get(j).getOrdersale_recipient()==2) {
									recipient1.setCountryName(recipientCompany.get(j).getCountryName());
									recipient1.setDepartmentID(recipientCompany.get(j).getDepartmentID());
									recipient1.setDepartmentName(recipientCompany.get(j).getDepartmentName());
									recipient1.setPostcode(recipientCompany.get(j).getPostcode());
									recipient1.setPostOfficeName(recipientCompany.get(j).getPostOfficeName());
									recipient1.setRegionName(recipientCompany.get(j).getRegionName());
									recipient1.setStreetName(recipientCompany.get(j).getStreetName());
									recipient1.setStreetNr(recipientCompany.get(j).getStreetNr());
									recipient1.setTownName(recipientCompany.get(j).getTownName());
									recipient1.setTypeRecipientAddress(1);
								}
								if(companyOrderSaleRecipientList.get(i).getRecipient()!=null) {
									if(recipientCompany.get(j).getOrdersale_recipient()==0 || recipientCompany.get(j).getOrdersale_recipient()==2) {
										companyOrderSaleRecipientList.get(i).getRecipient().add(recipient1);

									}
								}
								else {
									List<CompanyOrderSaleRecipientAddressDomain> recipient2 = new ArrayList<CompanyOrderSaleRecipientAddressDomain>();
									if(recipientCompany.get(j).getOrdersale_recipient()==0 || recipientCompany.get(j).getOrdersale_recipient()==2) {
										recipient2.add(recipient1);
										companyOrderSaleRecipientList.get(i).setRecipient(recipient2);

									}


								}
							}
						}
					}

				}




	}
	/*Zwraca true, gdy firma o podanym id istnieje w bazie danych,
	 * w przeciwnym razie false.
	 */
	private  Boolean verifyParameter(Integer companyID) {

		// Starts as false, so a null ID or an empty result returns false.
		Boolean bool = false;
		if(companyID!=null) {
			// Uses a bound parameter, unlike the other queries in this class, which are built by
			// string concatenation.
			String queryOrderSaleID = "select id as intval from company where id=?";

			List<IntDomain> companyIDList = new ArrayList<IntDomain>();
			// The query aliases id as intval so that dataBaseUtils can map it into IntDomain
			// objects.
			companyIDList = dataBaseUtils.getIntDomain(queryOrderSaleID, new Object[] { companyID });
			if(!companyIDList.isEmpty()) {
				for(int i=0;i<companyIDList.size();i++) {
					// Compares the returned value with the requested ID and stops at the first
					// match.
					if(companyID.equals(companyIDList.get(i).getIntVal())) {
						// jeżeli jest firma z takim id zwróć true, wychodzimy z pętli
						bool = true;
						break;
					}
				}
			}
		}

		return bool ;

	}

	/**
	 * Returns a new list of the whitelist keys in HashMap iteration order, which is unspecified;
	 * it is also used in BadRequestException messages.
	 */
	@Override
	public List<String> getOrderByFieldKey() {
		return new ArrayList<String>(this.orderByField.keySet());
	}

	/**
	 * This repository is read-only: this method and the other save, verifyIntegrity and delete
	 * methods below throw UnsupportedOperationException.
	 */
	@Override
	public List<ReturnDBSaveDomain> save(CompanyOrderSaleRecipientDomain domain){
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}


	@Override
	public List<ReturnDBSaveDomain> save(List<CompanyOrderSaleRecipientDomain> domain){
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	/**
	 * The message names save even though this is verifyIntegrity; callers get the same exception
	 * type.
	 */
	@Override
	public List<ReturnDBIntegrityDomain> verifyIntegrity(List<CompanyOrderSaleRecipientDomain> domain) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	/**
	 * Deleting by a single ID is rejected like the other write operations.
	 */
	@Override
	public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	/**
	 * Deleting by a list of IDs is rejected as well.
	 */
	@Override
	public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

}
