/*
 * Reads store documents as StoreDocBasicDomain rows, each carrying a computed signed net value,
 * from one SQL template. Each public query splices into that template an ID list or an
 * advanced-filter join, an ACL fragment, an optional whitelisted ORDER BY and an optional
 * LIMIT/OFFSET. getByID(Integer) first checks that the id exists, then delegates to the list form
 * for a single row without sorting. Rows are turned into domain objects by the inner
 * StoreDocBasicRowMapper, and every save, integrity and delete method throws
 * UnsupportedOperationException.
 */
package com.zenreno.granum.object.storedoc.database;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvService;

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
 * @public @class StoreDocBasicDB - klasa komunikująca się z bazą danych w
 *         celach uzyskania obiektów {@link StoreDocBasicDomain}
 * @see StoreDocBasicDomain
 */
@Repository
public class StoreDocBasicDB implements IObjectDataBase<StoreDocBasicDomain> {

	/**
	 * Whitelist from public sort keys to SQL expressions; only values taken from this map are
	 * concatenated into ORDER BY, and its key set is listed in the bad-sort error message.
	 */
	private HashMap<String, String> orderByField = new HashMap<>();

	public StoreDocBasicDB() {
		orderByField = new HashMap<>();
		orderByField.put("storeDocID", "store_document.id");
		orderByField.put("companyShortName", "company.short_name");
		orderByField.put("storeDocType", "store_document_type.NAME");
		orderByField.put("documentBaseNr", "store_document.order_nr");
		orderByField.put("dateIn", "store_document.date_draw_up");
		orderByField.put("dateOperation", "store_document.date_op");
		orderByField.put("nr", "store_document.document_nr");
		// net_value is the template's aggregate alias, not a table column. For each
		// product_quantity row it takes a mean cost picked by meta_setting.cost_method (0 uses
		// mean_avco, 1 uses mean_fifo, anything else mean_lifo), multiplies it by delivery and by
		// a sign of -1 for statuses 1,3,5,6,8 and +1 otherwise, and rounds the result with
		// roundpl2 to the group's calculation_precision; the sum is then rounded to 2. For
		// example, mean 2.50, delivery 4 and status 3 give -10.00.
		orderByField.put("netValue", "net_value");

	}

	/**
	 * @private @String queryTemplate - szablon podstawowy zapytania generującego
	 *         poprawne pola domeny
	 */
	private String queryTemplate = "SELECT "
			+ "store_document.id "
			+ ",company.short_name "
			+ ",store_document_type.NAME "
			+ ",store_document.order_nr "
			+ ",store_document.date_draw_up "
			+ ",COALESCE(store_document.date_op,store_document.date_create) as date_op "
			+ ",store_document.document_nr "
			+ ",roundpl2(sum(roundpl2(CAST((CASE WHEN ms.cost_method = 0 THEN pq.mean_avco WHEN ms.cost_method = 1 THEN pq.mean_fifo ELSE pq.mean_lifo END) * pq.delivery * znak.znak AS NUMERIC), pqg.calculation_precision)), 2) AS net_value "
			+ "FROM store_document "
			+ " /*FilterAdv*/ "
			+ "LEFT JOIN store_document_type ON store_document_type.id = store_document.status "
			+ "LEFT JOIN action ON action.id = store_document.action_id "
			+ "LEFT JOIN client ON action.client_id = client.id "
			+ "LEFT JOIN department ON department.id = client.department_id "
			+ "LEFT JOIN company ON company.id = department.company_id "
			+ "LEFT JOIN product_quantity_group AS pqg ON pqg.id = store_document.id "
			+ "LEFT JOIN product_quantity AS pq ON pqg.id = pq.product_quantity_group_id "
			+ "LEFT JOIN meta_setting AS ms ON ms.id = store_document.meta_setting_id "
			+ "LEFT JOIN ( SELECT id AS store_document_id ,CASE WHEN STATUS IN (1,3,5,6,8) THEN - 1 ELSE 1 END AS znak FROM store_document ) AS znak ON znak.store_document_id = store_document.id "
			+ "WHERE TRUE " + "/*WHERE*/ "
			+ "GROUP BY store_document.id "
			+ ",company.short_name "
			+ ",store_document_type.NAME "
			+ ",store_document.order_nr "
			+ ",store_document.date_draw_up "
			+ ",store_document.date_op "
			+ ",store_document.document_nr "
			+ ",store_document.date_create ";

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Autowired
	private DataBaseUtils dataBaseUtils;

	/**
	 * The field shares its name with its type, so calls written as ACLDomain.X resolve to this
	 * injected instance under Java's obscuring rule, not to static members.
	 */
	@Autowired
	ACLDomain ACLDomain;

	@Autowired
	FilterAdvService filterAdvService;

	/**
	 * @private @class StoreDocBasicRowMapper implements
	 *          RowMapper<StoreDocBasicDomain> - klasa odzwierciedla
	 *          date przetwarzane przez odpowiednie kolumny
	 * @see RowMapper
	 */
	private class StoreDocBasicRowMapper
			implements RowMapper<StoreDocBasicDomain> {
		@Override
		public StoreDocBasicDomain mapRow(ResultSet rs, int rowNum)
				throws SQLException {
			StoreDocBasicDomain storeDocBasic = new StoreDocBasicDomain();
			storeDocBasic.setStoreDocID(rs.getInt("id"));
			storeDocBasic.setCompanyShortName(rs.getString("short_name"));
			// The template selects store_document_type.NAME; JDBC column-label lookup is
			// case-insensitive, so "name" finds it.
			storeDocBasic.setStoreDocType(rs.getString("name"));
			storeDocBasic.setDocumentBaseNr(rs.getString("order_nr"));
			// wasNull reports on the most recently read column, so this check must stay directly
			// after the order_nr read. A null base number becomes "", while the other null text
			// columns stay null.
			if (rs.wasNull()) {
				storeDocBasic.setDocumentBaseNr("");
			}
			storeDocBasic.setDateIn(rs.getDate("date_draw_up"));
			// date_op is COALESCE(date_op, date_create), so it is null only when both are null; it
			// is read with its time part, unlike dateIn.
			storeDocBasic.setDateOperation(rs.getTimestamp("date_op"));
			storeDocBasic.setNr(rs.getString("document_nr"));
			// A document with no product_quantity rows sums only NULLs, so netValue is null here.
			storeDocBasic.setNetValue(rs.getBigDecimal("net_value"));
			return storeDocBasic;
		}
	}

	/**
	 * @public @method getByID(Integer recordID) - uzyskanie pojedynczego
	 *         obiektu po ID
	 * @see {@link StoreDocBasicDomain}
	 * @param recordID
	 *            - identyfikator obiektu
	 */
	@Override
	public List<StoreDocBasicDomain> getByID(Integer recordID) {
		// Existence is checked before the ACL-filtered query, so an id that exists but is hidden
		// by ACL returns an empty list rather than NotFound. A null id also throws NotFound.
		if (verifyParameter(recordID) == false) {
			throw new NotFoundException(
					"Nie znaleziono zasobu o store_document.ID: " + recordID);
		}
		List<Integer> companyRecordIDList = new ArrayList<>();
		companyRecordIDList.add(recordID);

		return getByID(companyRecordIDList, null, null, 1, 0);
	}

	/**
	 * @private @method verifyParameter(Integer companyID) - sprawdza, czy
	 *          istnieje rekord store_document o podanym identyfikatorze
	 * @param companyID
	 *            - identyfikator rekordu store_document
	 * @return true, jeśli rekord istnieje
	 */
	private Boolean verifyParameter(Integer companyID) {
		// Loads every store_document id and scans them in order, returning true at the first equal
		// value.
		Boolean bool = false;
		if (companyID != null) {
			String queryCompanyID = "select id as intval from store_document";
			List<IntDomain> companyIDList = new ArrayList<>();
			companyIDList = dataBaseUtils.getIntDomain(queryCompanyID);
			if (companyIDList.isEmpty() != true) {
				for (int i = 0; i < companyIDList.size(); i++) {
					if (companyID.equals(companyIDList.get(i).getIntVal())) {
						bool = true;
						return bool;
					}
				}
			}
			return bool;
		} else
			return false;
	}

	/**
	 * @public @method getByID(List<Integer> recordID) - uzyskanie listy
	 *         obiektów po ID
	 * @see {@link StoreDocBasicDomain}
	 * @param recordID
	 *            - identyfikator obiektów w bazie danych
	 * @param orderByFieldKey
	 *            - warunek sortowania
	 * @param orderByDirect
	 *            - kierunek sortowania
	 * @param limit
	 *            - limit ilości wierszy
	 * @param offset
	 *            - wartość przesunięcia zbioru wyników
	 */
	@Override
	public List<StoreDocBasicDomain> getByID(List<Integer> recordID,
			String orderByFieldKey, String orderByDirect, Integer limit,
			Integer offset) {

		// Zamiana listy identyfikatorów na postać używaną w zapytaniu
		String selectID = dataBaseUtils.ListIntToStringDB(recordID);

		/*
		 * Obsługa ACL
		 */
		ACLDomain.SetLoadDefault("action");
		// SetLoadDefault("action") is called on the same injected instance before FilterRecord,
		// and the SQL fragment returned is appended to the WHERE clause.
		String SQLStr = ACLDomain.FilterRecord();

		String query = queryTemplate;

		// The template's "WHERE TRUE" comes before the placeholder, so the ID condition can start
		// with AND and the ACL fragment follows it.
		query = query.replace("/*WHERE*/",
				" AND store_document.id IN ( " + selectID + " ) " + SQLStr);

		// Sorting applies only to a non-empty key; an unknown key throws BadRequest. orderByDirect
		// must then be non-null: "desc" in any case gives DESC, and any other value, e.g. "up",
		// gives ASC.
		if (orderByFieldKey != null
				&& !orderByFieldKey.isEmpty()) {
			String obValue = orderByField.get(orderByFieldKey);

			if (obValue == null)
				throw new BadRequestException(
						"Niepoprawny warunek sortowania. Dopuszczone warunki: "
								+ getOrderByFieldKey().toString());

			String orderByD = "";
			if (orderByDirect.equalsIgnoreCase("DESC")) {
				orderByD = "DESC";
			} else {
				orderByD = "ASC";
			}
			query += " ORDER BY " + obValue + " " + orderByD + " ";
		}
		// A limit of -1 turns paging off; limit 20 with offset 40 appends LIMIT 20 OFFSET 40,
		// returning rows 41 to 60 of the sorted result.
		if (limit != -1) {
			query += " LIMIT " + limit + " OFFSET " + offset;
		}

		List<StoreDocBasicDomain> companyBasicList = jdbcTemplate.query(query,
				new StoreDocBasicRowMapper());
		return companyBasicList;
	}

	/**
	 * Metoda getByFilterAdv(List<FilterAdvPart> filterAdvPart, String
	 * orderByFieldKey, String orderByDirect, Integer limit, Integer offset)
	 * 
	 * @param filterAdvPart
	 *            - części filtra zaawansowanego
	 * @param orderByFieldKey
	 *            - warunek sortowania
	 * @param orderByDirect
	 *            - kierunek sortowania
	 * @param limit
	 *            - limit ilości wierszy
	 * @param offset
	 *            - wartość przesunięcia zbioru wyników
	 * @return Lista obiektów domenowych spełniających warunki zadane w
	 *         filtrze(Wraz z warunkami sortowania i limit/offset)
	 */
	@Override
	public List<StoreDocBasicDomain> getByFilterAdv(
			List<FilterAdvPart> filterAdvPart, String orderByFieldKey,
			String orderByDirect, Integer limit, Integer offset) {

		/*
		 * Obsługa ACL
		 */
		ACLDomain.SetLoadDefault("action");
		String SQLStr = ACLDomain.FilterRecord();

		String query = queryTemplate;

		// Unlike the ID query, only the ACL fragment goes after WHERE TRUE, so every document the
		// ACL allows is a candidate.
		query = query.replace("/*WHERE*/", SQLStr);

		if (orderByFieldKey != null
				&& !orderByFieldKey.isEmpty()) {
			String obValue = orderByField.get(orderByFieldKey);

			if (obValue == null)
				throw new BadRequestException(
						"Niepoprawny warunek sortowania. Dopuszczone warunki: "
								+ getOrderByFieldKey().toString());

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

		// Obsługa Filtra zaawansowanego
		if (filterAdvPart.size() > 0) {
			String filterAdvStr = filterAdvService.filterReturnSql(
					"StandardFilterStoreDocument", filterAdvPart);
			query = query.replace(
					"/*FilterAdv*/",
					" INNER JOIN (" + filterAdvStr
							+ ") AS fadv ON store_document.id = fadv.id ");
		}

		List<StoreDocBasicDomain> companyBasicList = jdbcTemplate.query(query,
				new StoreDocBasicRowMapper());

		return companyBasicList;

	}

	/**
	 * Returns a new list on each call; its order follows HashMap iteration and is unspecified.
	 */
	@Override
	public List<String> getOrderByFieldKey() {
		return new ArrayList<String>(orderByField.keySet());
	}

	/**
	 * The repository is read-only: both save overloads, verifyIntegrity and both deleteByID
	 * overloads throw, all with the same save message.
	 */
	@Override
	public List<ReturnDBSaveDomain> save(StoreDocBasicDomain domain) {
		throw new UnsupportedOperationException(
				"Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBSaveDomain> save(List<StoreDocBasicDomain> domain) {
		throw new UnsupportedOperationException(
				"Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBIntegrityDomain> verifyIntegrity(
			List<StoreDocBasicDomain> domain) {
		throw new UnsupportedOperationException(
				"Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
		throw new UnsupportedOperationException(
				"Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
		throw new UnsupportedOperationException(
				"Metoda save w tej klasie nie jest wspierana");
	}

}
