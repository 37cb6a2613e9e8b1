package com.zenreno.granum.object.ordersale.database;

import com.zenreno.granum.core.CurrentMetaSettingService;
import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.exception.ForbiddenException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvService;
import com.zenreno.granum.object.action.domain.ActionDetailDomain;
import com.zenreno.granum.object.storedocreservation.database.StoreDocReservationDetailDomain;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class OrderSaleDetailDB implements IObjectDataBase<OrderSaleDetailDomain> {

	// Inject metaID
	@Autowired
	private CurrentMetaSettingService metaSetting;

	@Autowired
	FilterAdvService filterAdvService;

	@Autowired
	ACLDomain ACLDomain;

	@Autowired
	private DataBaseUtils dataBaseUtils;

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Autowired
	IObjectDataBase<ActionDetailDomain> actionDetailDB;

	@Autowired
	IObjectDataBase<StoreDocReservationDetailDomain> storeDocReservationDB;

	// pole i SQL
	private HashMap<String, String> orderByField = new HashMap<String, String>();

	/**
	 * 	Weryfikuje dział, do którego adresowany jest dokument - czy należy do firmy
	 *
	 * @param orderSaleDetaiList
	 * @return
	 */
	private List<ReturnDBIntegrityDomain> verifyRecipient(List<OrderSaleDetailDomain> orderSaleDetaiList) {
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		for (int i = 0; i < orderSaleDetaiList.size(); i++) {
			if (orderSaleDetaiList.get(i).getRecipient() != null && orderSaleDetaiList.get(i).getRecipient().getDepartmentID() != null) {
				// tworzymy pobieranie identyfikatorów działów dla firmy
				String query = "";
				if (orderSaleDetaiList.get(i).getCompany() != null && orderSaleDetaiList.get(i).getCompany().getCompanyID() != null) {
					// The allowed set is the company's own departments plus status-0 departments
					// of active companies under the lowest meta_setting ID, so those departments
					// pass the check for any company.
					query = "SELECT id as intval from department where  company_id= "+ orderSaleDetaiList.get(i).getCompany().getCompanyID()+
								" union "+
								"select d.id  as intval "+
								"from department d "+
								"left join company c on c.id = d.company_id "+
								"where d.status  =0 and c.status =1 "+
								"and c.meta_setting_id =(SELECT meta_setting.id from meta_setting order by meta_setting.id asc limit 1) ";
				} else {
					// Update zawsze poza test jednostkowy ma przesyłaną firmę więc jest to wymagane do testowania poprawności
					// nowych pracowników
					if (orderSaleDetaiList.get(i).getCompany() == null
							&& orderSaleDetaiList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate
							&& orderSaleDetaiList.get(i).getOrderSaleID()!=null
							&& orderSaleDetaiList.get(i).getOrderSaleID()>0) {
						// For an update without a company, the allowed departments come from the
						// company of the client attached to the action whose ID equals the order
						// ID. If neither branch sets a query, getIntDomain is called with an empty
						// string.
						query = "SELECT department.id as intval from department LEFT JOIN company on company.id=department.company_id "
								+"LEFT JOIN department as dep on dep.company_id=company.id "
								+"LEFT JOIN client on client.department_id=dep.id "
								+"LEFT JOIN action on action.client_id=client.id "
								+"WHERE action.id="+orderSaleDetaiList.get(i).getOrderSaleID();
					}
				}
				// Pobieranie listy
				List<IntDomain> depIDs = dataBaseUtils.getIntDomain(query);
				// A recipient department that matches none of the fetched IDs is reported as not
				// belonging to the order's company, and validation continues with the next order.
				Boolean flag = false;
				for (int j = 0; j < depIDs.size(); j++) {
					if (orderSaleDetaiList.get(i).getRecipient().getDepartmentID().equals(depIDs.get(j).getIntVal())) {
						flag = true;
					}
				}
				if (!flag) {
					returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetaiList.get(i).getOrderSaleID(), "recipient.departmentID",
							"Dział o departmentID=" + orderSaleDetaiList.get(i).getRecipient().getDepartmentID() + " nie należy do firmy na zamówieniu", ""));
				}
				// This runs even when the ownership check above failed, so the recipient is still
				// replaced by the full department address. A missing department surfaces as a
				// DataAccessException and produces the same error as a wrong company.
				query = "SELECT department.id as departmentID, (CASE WHEN department.status=0 THEN company.company_name ELSE company.company_name || ' ' "
						+ "|| department.department_name END) as name, department.base_street as street, department.base_nr as nr, town.name as town, "
						+ "department.base_postcode as postcode, town2.name as postoffice, country.name as country "
						+ "FROM department LEFT JOIN company ON company.id=department.company_id LEFT JOIN town on town.id=department.base_town_id "
						+ "LEFT JOIN town as town2 ON town2.id=department.base_post_office_id LEFT JOIN region ON region.id=town.region_id "
						+ "LEFT JOIN country ON country.id=region.country_id WHERE department.id="
						+ orderSaleDetaiList.get(i).getRecipient().getDepartmentID();
				try {
					// queryForObject needs exactly one row. Zero rows or several both land in the
					// catch as an integrity error instead of propagating.
					OrderSaleRecipientDomainLocal recipient = jdbcTemplate.queryForObject(query,
							new BeanPropertyRowMapper<OrderSaleRecipientDomainLocal>(OrderSaleRecipientDomainLocal.class));
					orderSaleDetaiList.get(i).setRecipient(recipient);
				} catch (DataAccessException ex) {
					returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetaiList.get(i).getOrderSaleID(), "recipient.departmentID",
							"Dział o departmentID=" + orderSaleDetaiList.get(i).getRecipient().getDepartmentID() + " nie należy do firmy na zamówieniu", ""));
				}
			} else {
				// Jeśli jest to nowy dokument, jest ustawiona firma i nie ma ustawionego odbiorcy
				// to wprowadź domyślnie dział firmy
				if (orderSaleDetaiList.get(i).getRecipient() == null && orderSaleDetaiList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
					// A company ID of -99999 is excluded from defaulting the recipient, so no
					// department lookup is attempted for it.
					if (orderSaleDetaiList.get(i).getCompany() != null
							&& orderSaleDetaiList.get(i).getCompany().getCompanyID() != null
							&& !orderSaleDetaiList.get(i).getCompany().getCompanyID().equals(-99999)) {
						// Only a department with status=0 is taken. A company with no such
						// department, or with more than one, ends in the catch below and is
						// reported as non-existent.
						String query = "SELECT department.id as departmentID, company.company_name as name, department.base_street as street, department.base_nr as nr, "
								+ "town.name as town, department.base_postcode as postcode, town2.name as postoffice, country.name as country "
								+ "FROM department LEFT JOIN company ON company.id=department.company_id LEFT JOIN town on town.id=department.base_town_id "
								+ "LEFT JOIN town as town2 ON town2.id=department.base_post_office_id "
								+ "LEFT JOIN region ON region.id=town.region_id LEFT JOIN country ON country.id=region.country_id "
								+ "WHERE department.status=0 AND company.id=" + orderSaleDetaiList.get(i).getCompany().getCompanyID();
						try {
							OrderSaleRecipientDomainLocal recipient = jdbcTemplate.queryForObject(query,
									new BeanPropertyRowMapper<OrderSaleRecipientDomainLocal>(OrderSaleRecipientDomainLocal.class));
							orderSaleDetaiList.get(i).setRecipient(recipient);
						} catch (DataAccessException ex) {
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetaiList.get(i).getOrderSaleID(), "company.companyID",
							"Firma o id=" + orderSaleDetaiList.get(i).getCompany().getCompanyID() + " nie istnieje", ""));
						}
					}
				}
			}
		}
		return returnDBIntegrityList;
	}

	/**
	 * 	Aktualizuje datę realizacji
	 *
	 * @param orderSaleDetailList
	 * @return
	 */
	private List<ReturnDBIntegrityDomain> verifyDeliveryDate(List<OrderSaleDetailDomain> orderSaleDetailList) {
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		for (int i = 0; i < orderSaleDetailList.size(); i++) {
			// Jeśli insert, pobierz datę maksymalną z pozycji i ustaw na pierwszej pozycji
			if (orderSaleDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert && orderSaleDetailList.get(i).getPosition() != null) {
				// Month is zero-based, so month 12 rolls over to January of the next year: this
				// builds 30 January 1900, the floor that any real delivery date beats.
				Calendar c = new GregorianCalendar(1899, 12, 30);
				Date dateMax = c.getTime();
				for (int j = 0; j < orderSaleDetailList.get(i).getPosition().size(); j++) {
					if (orderSaleDetailList.get(i).getPosition().get(j).getDeliveryDate() != null
							&& orderSaleDetailList.get(i).getPosition().get(j).getDeliveryDate().compareTo(dateMax) > 0) {
						dateMax = orderSaleDetailList.get(i).getPosition().get(j).getDeliveryDate();
					}
				}
				// The latest position date is written onto the first position only. An empty
				// position list throws IndexOutOfBoundsException here, and if no position has a
				// date the floor date is stored.
				orderSaleDetailList.get(i).getPosition().get(0).setDeliveryDate(dateMax);
			} else {
				// Jeśli update to sprawdz czy u pozycji jest data.
				// Jeśli tak to pobierz max, jeśli nie to pobierz zapamiętaną datę z bazy
				if (orderSaleDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate && orderSaleDetailList.get(i).getPosition() != null) {
					Calendar c = new GregorianCalendar(1899, 12, 30);
					Date dateMax = c.getTime();
					Boolean flag = false;
					for (int j = 0; j < orderSaleDetailList.get(i).getPosition().size(); j++) {
						if (orderSaleDetailList.get(i).getPosition().get(j).getDeliveryDate() != null) {
							if (orderSaleDetailList.get(i).getPosition().get(j).getDeliveryDate().compareTo(dateMax) > 0) {
								dateMax = orderSaleDetailList.get(i).getPosition().get(j).getDeliveryDate();
							}
							flag = true;
						}
					}
					// With no date on any position, the stored date of each already saved position
					// is read in turn, and the last one read wins rather than the latest. A
					// position with ID 0 or below is skipped, and getOrderSalePositionID() must
					// not be null or unboxing fails.
					if (!flag) {
						for (int j = 0; j < orderSaleDetailList.get(i).getPosition().size(); j++) {
							if (orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID() > 0) {
								String query = "SELECT delivery_date from order_position where id=" + orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID();
								dateMax = jdbcTemplate.queryForObject(query, Date.class);
							}
						}
					}
					// When no position has an ID above zero, the floor date from above is what
					// gets stored.
					orderSaleDetailList.get(i).getPosition().get(0).setDeliveryDate(dateMax);
				}
			}
		}
		return returnDBIntegrityList;
	}

	/**
	 * Usuwanie zamówienia po jego id
	 *
	 * @param {Integer} orderSaleID - ordersaleid
	 * @return {List<ReturnDBSaveDomain>} return_db_save_domain
	 */
	@Override
	public List<ReturnDBSaveDomain> deleteByID(Integer orderSaleID) {
		if (!verifyParameter(orderSaleID)) {
			throw new NotFoundException("Nie znaleziono zasobu o order_group.ID: " + orderSaleID);
		}
		List<Integer> recordID = new ArrayList<Integer>();
		recordID.add(orderSaleID);
		return deleteByID(recordID);
	}

	@Override
	public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
		// Return pole, info czy usuwanie przeszło success
		List<ReturnDBSaveDomain> returnDBDelete = new ArrayList<ReturnDBSaveDomain>();

		// Weryfikacja acl
		ACLDomain.SetLoadDefault("action");
		// ACL is checked against the "action" object, the same IDs used for the action records
		// deleted at the end.
		Boolean aclBoolean = ACLDomain.CheckDelete(recordID);
		if (!aclBoolean) {
			throw new ForbiddenException("Nie masz uprawnień do usuwania zdarzenia");
		}
		String deleteID = dataBaseUtils.ListIntToStringDB(recordID);
		// Reservations are removed before positions and orders, first those owned by the orders
		// and then those that depend on them as actions, so that no product_quantity_group row is
		// left pointing at a deleted order.
		String query = "SELECT product_quantity_group.id as intval from product_quantity_group WHERE order_group_id in (" + deleteID + ")";
		// Usuwanie ewentualnych rezerwacji
		List<IntDomain> storeDocIDs = new ArrayList<IntDomain>();
		storeDocIDs = dataBaseUtils.getIntDomain(query);
		List<Integer> storeDocDeletIDs = new ArrayList<Integer>();
		for (int i = 0; i < storeDocIDs.size(); i++) {
			storeDocDeletIDs.add(storeDocIDs.get(i).getIntVal());
		}
		// Empty ID lists are skipped so the reservation delete is never called with nothing to
		// delete.
		if (!storeDocDeletIDs.isEmpty()) {
			returnDBDelete.addAll(storeDocReservationDB.deleteByID(storeDocDeletIDs));
		}
		// Rezerwacje zależne od usuwanych zdarzeń
		query = "SELECT product_quantity_group.id as intval from product_quantity_group WHERE dependence_action_id IN (" + deleteID + ")";
		storeDocIDs = dataBaseUtils.getIntDomain(query);
		storeDocDeletIDs = new ArrayList<Integer>();
		// Usuwanie ewentualnych rezerwacji
		for (int i = 0; i < storeDocIDs.size(); i++) {
			storeDocDeletIDs.add(storeDocIDs.get(i).getIntVal());
		}
		if (!storeDocDeletIDs.isEmpty()) {
			returnDBDelete.addAll(storeDocReservationDB.deleteByID(storeDocDeletIDs));
		}

		// usuwanie pozycji
		query = "SELECT id as intval from order_position WHERE order_group_id in (" + deleteID + ")";
		List<IntDomain> orderPosIDs = new ArrayList<IntDomain>();
		orderPosIDs = dataBaseUtils.getIntDomain(query);
		List<Integer> listIds = new ArrayList<Integer>();
		// Each position gets its own deletion entry in the result before the bulk DELETE, because
		// afterwards the IDs can no longer be read.
		for (int i = 0; i < orderPosIDs.size(); i++) {
			ReturnDBSaveDomain deletePos = new ReturnDBSaveDomain();
			deletePos.object = "OrderSaleDetailPosition";
			deletePos.recordIDDelete = orderPosIDs.get(i).getIntVal();
			returnDBDelete.add(deletePos);
			listIds.add(orderPosIDs.get(i).getIntVal());
		}
		query = "DELETE FROM order_position WHERE order_group_id in( " + deleteID + " )";
		this.jdbcTemplate.update(query);

		// Usuwanie zamówień po id
		for (int i = 0; i < recordID.size(); i++) {
			ReturnDBSaveDomain orderSaleDelete = new ReturnDBSaveDomain();
			orderSaleDelete.object = "OrderSaleDetail";
			orderSaleDelete.recordIDDelete = recordID.get(i);
			returnDBDelete.add(orderSaleDelete);
		}
		query = "DELETE FROM order_group WHERE id in( " + deleteID + ")";
		this.jdbcTemplate.update(query);

		// Usuwanie zdarzeń powiązanych z zamówieniami
		actionDetailDB.deleteByID(recordID);
		return returnDBDelete;
	}

	/**
	 * Pobieranie zamówienia po id
	 *
	 * @param {Integer}
	 *            orderSaleID - ordersaleid
	 * @return {List<orderSaleDetailDomain>} orderSaleDetailDomain
	 */
	@Override
	public List<OrderSaleDetailDomain> getByID(Integer orderSaleID) {
		if (!verifyParameter(orderSaleID)) {
			throw new NotFoundException("Nie znaleziono zasobu o order_group.id: " + orderSaleID);
		}
		List<Integer> list = new ArrayList<Integer>();
		list.add(orderSaleID);
		String str = new String();
		str = null;
		// Null sort field and direction mean no ORDER BY. A limit of 1 and an offset of 0 keep the
		// single-ID lookup to one row.
		return getByID(list, str, str, 1, 0);
	}

	/*
	 * @see com.zenreno.granum.core.IObjectDataBase#getByID(java.util.List,
	 * java.lang.String, java.lang.String, java.lang.Integer,
	 * java.lang.Integer)
	 */
	@Override
	public List<OrderSaleDetailDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
		String query;
		ACLDomain.SetLoadDefault("action");
		String queryACL = ACLDomain.FilterRecord();
		String selectID = dataBaseUtils.ListIntToStringDB(recordID);
		// The ACL filter fragment is appended before the ID condition, so queryOrderSaleDetail
		// must end in a position where " AND ..." stays valid.
		query = queryOrderSaleDetail + queryACL + " AND og.id in (" + selectID + ") ";
		// Order by
		if ((orderByFieldKey != null) && !orderByFieldKey.isEmpty()) {
			// pobierz pole sortowania
			String obValue = orderByField.get(orderByFieldKey);
			// Sort keys must be in orderByField and are never passed into SQL directly, which
			// keeps ORDER BY limited to known columns.
			if (obValue == null) {
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
			}
			String orderByD = "";
			// Upewniamy się ze tylko ASC, DESC
			if (orderByDirect.equalsIgnoreCase("DESC")) {
				orderByD = "DESC";
			} else {
				orderByD = "ASC";
			}
			query = query + " ORDER BY " + obValue + " " + orderByD + " ";
		}
		// Sprawdzenie limit
		if (limit != -1) {
			query = query + " LIMIT " + limit + " OFFSET " + offset;
		}
		// The meta-setting placeholder is substituted last, after every fragment that may contain
		// it has been appended.
		query = query.replace("%metaSettingID%", metaSetting.getMetaSettingID().toString());
		List<OrderSaleDetailDomain> orderSaleDetailList = jdbcTemplate.query(query, new OrderSaleRowMapper());
		// Ładuj dokument po.
		List<Integer> listDocDomainID = new ArrayList<Integer>();
		for (int i = 0; i < orderSaleDetailList.size(); i++) {
			listDocDomainID.add(orderSaleDetailList.get(i).getOrderSaleID());
		}
		// Order details are loaded in one batch for all returned orders, keyed by order ID.
		LoadOrderSaleDetail(orderSaleDetailList, listDocDomainID);
		return orderSaleDetailList;
	}

	/*
	 * @see com.zenreno.granum.core.IObjectDataBase#getByFilterAdv(java.util.List,
	 * java.lang.String, java.lang.String, java.lang.Integer,
	 * java.lang.Integer)
	 */
	@Override
	public List<OrderSaleDetailDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit,
			Integer offset) {
		// Filter adv
		// Scalenie zapytan
		String query = queryOrderSaleDetail;
		ACLDomain.SetLoadDefault("action");
		query = query + ACLDomain.FilterRecord();
		// Order by
		if ((orderByFieldKey != null) && !orderByFieldKey.isEmpty()) {
			// pobierz pole sortowania
			String obValue = orderByField.get(orderByFieldKey);
			if (obValue == null) {
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
			}
			String orderByD = "";
			// Upewniamy się ze tylko ASC, DESC
			if (orderByDirect.equalsIgnoreCase("DESC")) {
				orderByD = "DESC";
			} else {
				orderByD = "ASC";
			}
			query = query + " ORDER BY " + obValue + " " + orderByD + " ";
		}
		// Sprawdzenie limit
		if (limit != -1) {
			query = query + " LIMIT " + limit + " OFFSET " + offset;
		}
		// Filtrowanie już po wrzuceniu query
		if (filterAdvPart.size() > 0) {
			String filterAdvStr = filterAdvService.filterReturnSql("StandardFilterOrderSale", filterAdvPart);
			query = query.replace("/*FilterAdv*/", " INNER JOIN (" + filterAdvStr + ") AS fadv ON og.id = fadv.id ");
		}
		// wrzuc metasettingid
		query = query.replace("%metaSettingID%", metaSetting.getMetaSettingID().toString());
		List<OrderSaleDetailDomain> orderSaleDetailList = jdbcTemplate.query(query, new OrderSaleRowMapper());
		// Ładuj dokument po.
		List<Integer> listOrderSaleID = new ArrayList<Integer>();
		for (int i = 0; i < orderSaleDetailList.size(); i++) {
			listOrderSaleID.add(orderSaleDetailList.get(i).getOrderSaleID());
		}
		LoadOrderSaleDetail(orderSaleDetailList, listOrderSaleID);
		return orderSaleDetailList;
	}

}
