package com.zenreno.granum.object.company.database;
import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvService;
import com.zenreno.granum.object.attribute.database.AttributeBasicDB;
import com.zenreno.granum.object.attribute.domain.AttributeBasicDomain;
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
public class CompanyDetailDB implements IObjectDataBase<CompanyDetailDomain> {
	@Autowired
	private DataBaseUtils dataBaseUtils;
	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Autowired
	private AttributeBasicDB attributeBasic;

	@Autowired
	FilterAdvService filterAdvService;
	
	@Autowired
	private ACLDomain ACLDomain;

	/**
	 * Ends without a WHERE clause, so each caller appends its own WHERE. The LEFT JOINs keep
	 * clients that have no department or company, and company.id is aliased to company_id for the
	 * row mapper.
	 */
	String queryEmployee = "SELECT "
			+ "client.id ,client.NAME ,client.last_name ,client.position ,client.prefix ,client.phone ,client.mobile_phone ,client.email ,client.fax ,client.skype ,client.note ,client.department_id ,client.active ,company.id as company_id "
			+ "FROM client " + "LEFT JOIN department ON department.id=client.department_id "
			+ "LEFT JOIN company on company.id=department.company_id " + " ";

	private HashMap<String, String> orderByField = new HashMap<String, String>();
	
	/**
	 * Maps a discount rule row and expects the columns selected by queryDiscounts.
	 */
	private class DiscountRowMapper implements RowMapper<DiscountDomainLocal> {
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
}
