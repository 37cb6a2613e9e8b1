/*
 * Stores and reads worker GPS tracking points in the maps_tracking table through Spring JDBC. A
 * batch save classifies each record by the sign of its id and gives new records sequence ids. It
 * then runs integrity checks that resolve the worker and fill defaults, and writes inserts and
 * partial updates only when no check has failed. Reads share one SELECT joined to worker, extended
 * with an id list or optional filters, then a whitelisted ORDER BY and an optional LIMIT/OFFSET.
 * The orderByField list filled in the constructor supplies the sortable keys for both sorting
 * validation and getOrderByFieldKey.
 */
package com.zenreno.granum.object.maps.database;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.NextValIDDomain;
import com.zenreno.granum.core.domain.OutputExitInfoDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.exception.BadRequestIntegrityException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.object.maps.OutputExitCodeMaps;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class MapsTrackingDB implements IObjectDataBase<MapsTrackingDomain> {

	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private CurrentWorkerService currentWorker;
	@Autowired
	DataBaseUtils dataBaseUtils;

	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	@Autowired
	private ACLDomain ACLDomain;

	/**
	 * Column aliases equal the MapsTrackingDomain property names, so BeanPropertyRowMapper fills
	 * results directly and ORDER BY can use the same aliases. The trailing WHERE TRUE lets every
	 * filter be appended as an AND clause.
	 */
	String querySQL = "SELECT maps_tracking.id AS mapsTrackingID, maps_tracking.worker_id AS workerID, "
			+ "worker.login AS workerLogin, maps_tracking.date_tracking AS dateTracking, maps_tracking.latitude, "
			+ "maps_tracking.longitude, maps_tracking.device_name AS deviceName FROM maps_tracking "
			+ "INNER JOIN worker ON worker.id = maps_tracking.worker_id WHERE TRUE ";

	/**
	 * Sortable keys; each one is a SELECT alias, so a key that passes the membership check in
	 * getOrderByQueryPart can be placed into ORDER BY as text.
	 */
	private ArrayList<String> orderByField = new ArrayList<String>();

	/**
	 * Filled once per instance; the order here is the order shown in the invalid-sort error
	 * message.
	 */
	public MapsTrackingDB() {
		orderByField.add("mapsTrackingID");
		orderByField.add("workerID");
		orderByField.add("workerLogin");
		orderByField.add("dateTracking");
		orderByField.add("latitude");
		orderByField.add("longitude");
		orderByField.add("deviceName");
	}

	@Override
	public List<ReturnDBSaveDomain> save(MapsTrackingDomain domain) {
		return null;
	}

	/**
	 * Runs three passes over the same list: mark each record's state and id, verify integrity for
	 * the whole batch, then write. The result has one entry per inserted or updated record,
	 * pairing the id sent by the client (recordIDBeforeSave) with the stored id. Only records
	 * whose state is still rsUnknown are classified; a record with id 0 matches no branch and is
	 * neither checked nor written.
	 */
	@Override
	public List<ReturnDBSaveDomain> save(List<MapsTrackingDomain> listTrackingDomain) {

		List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<ReturnDBSaveDomain>();
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();

		// ----obsluga update & insert & delete
		// sprawdzanie ktory rekord zostal przekazany jako update, insert, remove
		for (int i = 0; i < listTrackingDomain.size(); i++) {

			// A positive id with unknown state is an existing row to update; if no row has that
			// id, the whole call ends with NotFoundException before any insert or update runs.
			if (listTrackingDomain.get(i).getMapsTrackingID() > 0
					&& listTrackingDomain.get(i).getRecordState() == DomainBase.RecordState.rsUnknown) {
				// rekord do update
				listTrackingDomain.get(i).setRecordState(DomainBase.RecordState.rsUpdate);

				// weryfikacja
				if (!this.verifyParameter(listTrackingDomain.get(i).getMapsTrackingID())) {
					throw new NotFoundException(
							"Nie znaleziono zasobu o id: " + listTrackingDomain.get(i).getMapsTrackingID());
				}
				// --

				// nadanie starego id
				listTrackingDomain.get(i).setOldRecID(listTrackingDomain.get(i).getMapsTrackingID());
				// ---
			}

			// A negative id is the client's temporary id: it is kept in oldRecID and replaced with
			// the next maps_tracking sequence value, so for example -3 becomes 118 and the result
			// maps -3 to 118.
			if (listTrackingDomain.get(i).getMapsTrackingID() < 0
					&& listTrackingDomain.get(i).getRecordState() == DomainBase.RecordState.rsUnknown) {
				// rekord do insert
				listTrackingDomain.get(i).setRecordState(DomainBase.RecordState.rsInsert);
				// nadanie nowego id
				listTrackingDomain.get(i).setOldRecID(listTrackingDomain.get(i).getMapsTrackingID());
				NextValIDDomain nextValID = dataBaseUtils.getNextValIDSeq("maps_tracking");
				listTrackingDomain.get(i).setMapsTrackingID(nextValID.getNextVal());
				// ---
			}

			if (listTrackingDomain.get(i).getMapsTrackingID() > 0
					&& listTrackingDomain.get(i).getRecordState() == DomainBase.RecordState.rsUnknown) {
				// rekord do delete
				listTrackingDomain.get(i).setRecordState(DomainBase.RecordState.rsDelete);

				// deleteByID returns a one-entry list carrying recordIDDelete, which is added to
				// the same result list as the saves.
				returnDBSaveList.addAll(this.deleteByID(listTrackingDomain.get(i).getMapsTrackingID()));
			}

		} // for
		// ---

		// weryfikacja integralnosci danych
		returnDBIntegrityList.addAll(this.verifyIntegrity(listTrackingDomain));
		// Errors from every record are collected before throwing, so the client sees all integrity
		// problems at once and no insert or update has run yet.
		if (!returnDBIntegrityList.isEmpty()) {
			throw new BadRequestIntegrityException(returnDBIntegrityList);
		}

		for (int i = 0; i < listTrackingDomain.size(); i++) {

			ReturnDBSaveDomain returnDBSave = new ReturnDBSaveDomain();
			returnDBSave.object = "MapTracking";
			returnDBSave.recordIDBeforeSave = listTrackingDomain.get(i).getOldRecID();
			// ---
			if (listTrackingDomain.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
				// insert maps_tracking
				String insertQuery = "INSERT INTO maps_tracking (id ,worker_id, latitude, longitude,"
						+ "date_tracking, device_name)  VALUES(?,?,?,?,?,? ) ";

				// Values follow the column list order; device_name is never null here because
				// verifyInsert replaced a null with an empty string.
				Object[] params = { listTrackingDomain.get(i).getMapsTrackingID(),
						listTrackingDomain.get(i).getWorkerID(), listTrackingDomain.get(i).getLatitude(),
						listTrackingDomain.get(i).getLongitude(), listTrackingDomain.get(i).getDateTracking(),
						listTrackingDomain.get(i).getDeviceName() };
				jdbcTemplate.update(insertQuery, params);
				returnDBSave.recordIDAfterSave = listTrackingDomain.get(i).getMapsTrackingID();

				returnDBSaveList.add(returnDBSave);
			} // insert

			// Builds SET only from non-null fields, so a null field keeps its stored value, and
			// flag records whether a comma must precede the next assignment. For example, with
			// workerID 5 and latitude set, the rest null, on id 7 the statement sets worker_id,
			// latitude and device_name (bound to an empty string) WHERE id = 7.
			if (listTrackingDomain.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
				returnDBSave.recordIDBeforeSave = listTrackingDomain.get(i).getOldRecID();
				returnDBSave.recordIDAfterSave = listTrackingDomain.get(i).getMapsTrackingID();
				String updateQuery = "UPDATE maps_tracking SET ";
				boolean flag = false;
				MapSqlParameterSource params = new MapSqlParameterSource();

				if (listTrackingDomain.get(i).getWorkerID() != null) {
					updateQuery = updateQuery + " worker_id =:worker_id";
					params.addValue("worker_id", listTrackingDomain.get(i).getWorkerID());
					flag = true;
				}

				if (listTrackingDomain.get(i).getLatitude() != null) {
					if (flag) {
						updateQuery = updateQuery + ",";
					}
					updateQuery = updateQuery + " latitude =:latitude ";
					params.addValue("latitude", listTrackingDomain.get(i).getLatitude());
					flag = true;
				}

				if (listTrackingDomain.get(i).getLongitude() != null) {
					if (flag) {
						updateQuery = updateQuery + ",";
					}
					updateQuery = updateQuery + " longitude =:longitude ";
					params.addValue("longitude", listTrackingDomain.get(i).getLongitude());
					flag = true;
				}

				if (listTrackingDomain.get(i).getDateTracking() != null) {
					if (flag) {
						updateQuery = updateQuery + ",";
					}
					updateQuery = updateQuery + " date_tracking =:date_tracking ";
					params.addValue("date_tracking", listTrackingDomain.get(i).getDateTracking());
					flag = true;
				}

				// parametr opcjonalny, przy braku wartości zapisuj pusty ciąg

				if (listTrackingDomain.get(i).getDeviceName() != null) {
					if (flag) {
						updateQuery = updateQuery + ",";
					}
					updateQuery = updateQuery + " device_name =:device_name ";
					params.addValue("device_name", listTrackingDomain.get(i).getDeviceName());
					flag = true;
				}

				// One of these two device_name branches always runs, so flag is true before the
				// WHERE clause is added and the update always executes.
				if (listTrackingDomain.get(i).getDeviceName() == null) {
					if (flag) {
						updateQuery = updateQuery + ",";
					}

					updateQuery = updateQuery + " device_name =:device_name ";
					params.addValue("device_name", "");
					flag = true;
				}
				// end parametr

				updateQuery = updateQuery + " WHERE id = " + listTrackingDomain.get(i).getMapsTrackingID();

				if (flag) {
					namedParameterJdbcTemplate.update(updateQuery, params);
				}

				returnDBSaveList.add(returnDBSave);

			} // update
		} // for

		return returnDBSaveList;
	}

	/**
	 * Returns true only when the id is non-null and a maps_tracking row with that id exists; null
	 * and an empty result both give false. The loop re-checks each returned value against the id,
	 * stopping at the first match.
	 */
	private Boolean verifyParameter(Integer mapsTrackingID) {

		Boolean bool = false;

		if (mapsTrackingID != null) {
			String mapsTrackingIDs = "SELECT id  as intval  FROM maps_tracking WHERE id=?";

			List<IntDomain> mapsTrackingIDList = new ArrayList<IntDomain>();

			mapsTrackingIDList = dataBaseUtils.getIntDomain(mapsTrackingIDs, new Object[] { mapsTrackingID });

			if (!mapsTrackingIDList.isEmpty()) {
				for (int i = 0; i < mapsTrackingIDList.size(); i++) {
					if (mapsTrackingID.equals(mapsTrackingIDList.get(i).getIntVal())) {
						bool = true;
						break;
					}
				}
				return bool;
			}

		} else {
			return false;
		}

		return bool;

	}

	/**
	 * Runs insert checks before update checks and concatenates their errors; an empty list means
	 * the batch may be written. Both checks also change records, filling workerID and, for
	 * inserts, deviceName, so save must call this before building its SQL.
	 */
	@Override
	public List<ReturnDBIntegrityDomain> verifyIntegrity(List<MapsTrackingDomain> listTrackingDomain) {

		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();

		returnDBIntegrityList.addAll(verifyInsert(listTrackingDomain));

		returnDBIntegrityList.addAll(verifyUpdate(listTrackingDomain));

		return returnDBIntegrityList;

	}

	/**
	 * For records marked rsUpdate, resolves and validates the worker. With neither workerID nor
	 * login, workerID stays null, so the UPDATE leaves worker_id alone. A login equal to the
	 * current worker's login (compared case-sensitively here) takes the current worker's id
	 * without a query. Any other login is looked up case-insensitively and must have status 1. A
	 * given workerID other than the current worker's must also have status 1. Failures add error
	 * 5013 under the record's id; queryForObject throws when no worker row matches, ending the
	 * save with that exception instead.
	 */
	private List<ReturnDBIntegrityDomain> verifyUpdate(List<MapsTrackingDomain> listTrackingDomain) {

		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();

		for (int i = 0; i < listTrackingDomain.size(); i++) {

			if (listTrackingDomain.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {

				if (listTrackingDomain.get(i).getWorkerID() == null) {
					if (listTrackingDomain.get(i).getWorkerLogin() != null) {
						if (listTrackingDomain.get(i).getWorkerLogin().equals(currentWorker.getLogin())) {
							listTrackingDomain.get(i).setWorkerID(currentWorker.getWorkerID());
						} else {
							String sql = "select status from worker where login ilike  ?";
							Integer status = jdbcTemplate.queryForObject(sql,
									new Object[] { listTrackingDomain.get(i).getWorkerLogin() }, Integer.class);
							if (status.equals(1)) {
								String idQuery = "select id from worker where login ilike  ?";
								Integer workerID = jdbcTemplate.queryForObject(idQuery,
										new Object[] { listTrackingDomain.get(i).getWorkerLogin() }, Integer.class);
								listTrackingDomain.get(i).setWorkerID(workerID);
							} else {
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
										listTrackingDomain.get(i).getMapsTrackingID(), "WorkerLogin ",
										OutputExitCodeMaps.error5013()));
							}
						}
					}
				} else {
					if (listTrackingDomain.get(i).getWorkerID().equals(currentWorker.getWorkerID())) {
						listTrackingDomain.get(i).setWorkerID(currentWorker.getWorkerID());
					} else {
						String sql = "select status from worker where id =  ?";
						Integer status = jdbcTemplate.queryForObject(sql,
								new Object[] { listTrackingDomain.get(i).getWorkerID() }, Integer.class);
						if (status != 1) {
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
									listTrackingDomain.get(i).getMapsTrackingID(), "WorkerId ",
									OutputExitCodeMaps.error5013()));
						}

					}
				} // worker

			}
		}

		return returnDBIntegrityList;
	}

	/**
	 * For records marked rsInsert, resolves the worker, then checks required fields. With neither
	 * workerID nor login, the point is assigned to the current worker. A login must match an
	 * active worker (status 1) ignoring case; if that lookup throws, the current worker's own
	 * login is still accepted and anything else gets error 5013. A given workerID is accepted when
	 * active, or when it is the current worker's own id even if inactive. Missing latitude,
	 * longitude and dateTracking give errors 5010, 5011 and 5009.
	 */
	private List<ReturnDBIntegrityDomain> verifyInsert(List<MapsTrackingDomain> listTrackingDomain) {

		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();

		for (int i = 0; i < listTrackingDomain.size(); i++) {

			if (listTrackingDomain.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {

				if (listTrackingDomain.get(i).getWorkerID() == null) {

					if (listTrackingDomain.get(i).getWorkerLogin() == null) {
						listTrackingDomain.get(i).setWorkerID(currentWorker.getWorkerID());
					} else {

						String sql = "select id from worker where login ilike ? and status = 1";
						// queryForObject throws both when no active worker matches and when the
						// case-insensitive match finds several rows; the catch treats both cases
						// the same way.
						try {
							Integer id = jdbcTemplate.queryForObject(sql,
									new Object[] { listTrackingDomain.get(i).getWorkerLogin() }, Integer.class);
							listTrackingDomain.get(i).setWorkerID(id);
						} catch (Exception e) {
							if (currentWorker.getLogin().equalsIgnoreCase(listTrackingDomain.get(i).getWorkerLogin())) {
								listTrackingDomain.get(i).setWorkerID(currentWorker.getWorkerID());
							} else {
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
										listTrackingDomain.get(i).getMapsTrackingID(), "WorkerLogin ",
										OutputExitCodeMaps.error5013()));
							}
						}
					}

				} else {
					String sql = "select status from worker where id  = ?";
					Integer status = jdbcTemplate.queryForObject(sql,
							new Object[] { listTrackingDomain.get(i).getWorkerID() }, Integer.class);
					if (status == 1) {
						listTrackingDomain.get(i).setWorkerID(listTrackingDomain.get(i).getWorkerID());
					} else {
						if (listTrackingDomain.get(i).getWorkerID().equals(currentWorker.getWorkerID())) {
							listTrackingDomain.get(i).setWorkerID(listTrackingDomain.get(i).getWorkerID());
						} else {
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
									listTrackingDomain.get(i).getMapsTrackingID(), "WorkerLogin ",
									OutputExitCodeMaps.error5013()));
						}
					}
				}

				// latitude
				if (listTrackingDomain.get(i).getLatitude() == null) {
					// By now save has replaced a negative id with its sequence value, so the error
					// names the new id rather than the one the client sent.
					if (listTrackingDomain.get(i).getMapsTrackingID() != null) {
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
								listTrackingDomain.get(i).getMapsTrackingID(), "latitude",
								OutputExitCodeMaps.error5010()));
					} else {
						returnDBIntegrityList.add(
								new ReturnDBIntegrityDomain(null, "latitude", OutputExitCodeMaps.error5010()));
					}
				}
				// ---

				// longitude
				if (listTrackingDomain.get(i).getLongitude() == null) {
					if (listTrackingDomain.get(i).getMapsTrackingID() != null) {
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
								listTrackingDomain.get(i).getMapsTrackingID(), "longitude",
								OutputExitCodeMaps.error5011()));
					} else {
						returnDBIntegrityList.add(
								new ReturnDBIntegrityDomain(null, "longitude", OutputExitCodeMaps.error5011()));
					}
				}
				// ---

				// dateTracking
				if (listTrackingDomain.get(i).getDateTracking() == null) {
					if (listTrackingDomain.get(i).getMapsTrackingID() != null) {
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
								listTrackingDomain.get(i).getMapsTrackingID(), "dateTracking",
								OutputExitCodeMaps.error5009()));
					} else {
						returnDBIntegrityList.add(
								new ReturnDBIntegrityDomain(null, "dateTracking", OutputExitCodeMaps.error5009()));
					}
				}
				// ---

				// deviceName
				if (listTrackingDomain.get(i).getDeviceName() == null) {
					listTrackingDomain.get(i).setDeviceName("");
				}

			} // insert

		} // for

		return returnDBIntegrityList;
	}

	/**
	 * Reads the row's id first; queryForObject throws when no row has recordID, so a missing id
	 * ends with that exception before the DELETE. The result holds one entry whose recordIDDelete
	 * is the removed id; recordIDBeforeSave and recordIDAfterSave are not set.
	 */
	@Override
	public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
		if (recordID == null) {
			OutputExitCodeMaps.error5006();
		}
		String query = "SELECT id FROM maps_tracking WHERE id=" + recordID;

		Integer actionID = jdbcTemplate.queryForObject(query, Integer.class);

		// do zwrotu
		List<ReturnDBSaveDomain> returnDBDelete = new ArrayList<ReturnDBSaveDomain>();
		ReturnDBSaveDomain attachDelete = new ReturnDBSaveDomain();
		attachDelete.object = "MapsTracking";
		attachDelete.recordIDDelete = actionID;
		// ----

		// usuniecie rekordu
		String queryAttach = "DELETE FROM maps_tracking " + "WHERE id =? ";
		jdbcTemplate.update(queryAttach, new Object[] { actionID });
		// ----

		returnDBDelete.add(attachDelete);

		return returnDBDelete;
	}

	@Override
	public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
		return null;
	}

	/**
	 * Delegates to the list version with one id, an empty sort key (so rows come ordered by
	 * workerLogin) and limit -1 (no LIMIT clause).
	 */
	@Override
	public List<MapsTrackingDomain> getByID(Integer recordID) {

		List<MapsTrackingDomain> trackingPoints = new ArrayList<MapsTrackingDomain>();

		String string = "";
		List<Integer> list = new ArrayList<Integer>();
		list.add(recordID);
		trackingPoints.addAll(this.getByID(list, string, string, -1, 0));
		return trackingPoints;

	}

	/**
	 * Restricts the base SELECT to the given ids, rendered for the IN list by
	 * dataBaseUtils.ListIntToStringDB, then appends ordering and paging; ids with no row are
	 * simply absent from the result.
	 */
	@Override
	public List<MapsTrackingDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect,
			Integer limit, Integer offset) {

		List<MapsTrackingDomain> trackingPoints;

		String selectID = dataBaseUtils.ListIntToStringDB(recordID);
		String query = querySQL + " AND maps_tracking.id IN ( " + selectID + " ) ";
		query = query + getOrderByQueryPart(orderByFieldKey, orderByDirect);
		query = query + getLimitQueryPart(limit, offset);
		trackingPoints = jdbcTemplate.query(query, new BeanPropertyRowMapper<MapsTrackingDomain>(MapsTrackingDomain.class));
		return trackingPoints;
	}

	@Override
	public List<MapsTrackingDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey,
			String orderByDirect, Integer limit, Integer offset) {
		return null;
	}

	/**
	 * Checks only the two date bounds: each non-empty one must parse as yyyy-MM-dd HH:mm:ss or,
	 * failing that, as yyyy-MM-dd. Failures are gathered as error 5005 carrying the bad text and
	 * thrown together in one BadRequestException. The parsed Date is discarded, since only parse
	 * success matters, and workerID and deviceName pass through unchecked.
	 */
	private void verifyCustomFiltersParams(String workerID, String dateTrackingFrom, String dateTrackingTo,
			String deviceName) {

		List<OutputExitInfoDomain> outputExitInfoList = new ArrayList<OutputExitInfoDomain>();

		if (dateTrackingFrom != null && !dateTrackingFrom.isEmpty()) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = null;
			try {
				date = formatter.parse(dateTrackingFrom);
			} catch (ParseException e) {
				formatter = new SimpleDateFormat("yyyy-MM-dd");
				try {
					date = formatter.parse(dateTrackingFrom);
				} catch (ParseException ex) {
					outputExitInfoList.add(OutputExitCodeMaps.error5005(dateTrackingFrom));
				}
			}
		}

		if (dateTrackingTo != null && !dateTrackingTo.isEmpty()) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = null;
			try {
				date = formatter.parse(dateTrackingTo);
			} catch (ParseException e) {
				formatter = new SimpleDateFormat("yyyy-MM-dd");
				try {
					date = formatter.parse(dateTrackingTo);
				} catch (ParseException ex) {
					outputExitInfoList.add(OutputExitCodeMaps.error5005(dateTrackingTo));
				}
			}
		}

		if (!outputExitInfoList.isEmpty()) {
			throw new BadRequestException(outputExitInfoList);
		}

	}

	/**
	 * Validates the dates, then adds one named-parameter condition per non-empty filter, so null
	 * and empty both mean no restriction. Sorting and paging follow the same rules as getByID.
	 */
	public List<MapsTrackingDomain> getByCustomFilters(String orderByFieldKey, String orderByDirect, Integer limit,
			Integer offset, String workerID, String dateTrackingFrom, String dateTrackingTo, String deviceName) {

		// weryfikacja pol filtrow
		verifyCustomFiltersParams(workerID, dateTrackingFrom, dateTrackingTo, deviceName);

		String query = querySQL;
		MapSqlParameterSource params = new MapSqlParameterSource();

		if (workerID != null && !workerID.isEmpty()) {
			// lista id pracownikow rozdzielona przecinkami
			List<Integer> workerIDs = new ArrayList<Integer>();
			// Accepts a comma-separated list: "3, 7" becomes [3, 7], which
			// NamedParameterJdbcTemplate expands into IN (?, ?). A non-numeric part throws
			// NumberFormatException from Integer.valueOf.
			for (String part : workerID.split(",")) {
				workerIDs.add(Integer.valueOf(part.trim()));
			}
			query = query + " AND worker.id IN (:workerIDs)";
			params.addValue("workerIDs", workerIDs);
		}

		if (dateTrackingFrom != null && !dateTrackingFrom.isEmpty()) {
			// Both sides are compared as dates, so a bound given with a time such as 10:30:00
			// still covers the whole day; the string parameter is cast to date in SQL.
			query = query + " AND date(maps_tracking.date_tracking) >= :dateTrackingFrom ::date ";
			params.addValue("dateTrackingFrom", dateTrackingFrom);
		}

		if (dateTrackingTo != null && !dateTrackingTo.isEmpty()) {
			query = query + " AND date(maps_tracking.date_tracking) <= :dateTrackingTo ::date ";
			params.addValue("dateTrackingTo", dateTrackingTo);
		}

		if (deviceName != null && !deviceName.isEmpty()) {
			// Both sides are upper-cased and compared with ilike, so matching ignores case; no
			// wildcards are added, so without % in the input it is a whole-name match.
			query = query + " AND UPPER(maps_tracking.device_name) ilike :deviceName";
			params.addValue("deviceName", deviceName.toUpperCase());
		}

		query = query + getOrderByQueryPart(orderByFieldKey, orderByDirect);
		query = query + getLimitQueryPart(limit, offset);
		List<MapsTrackingDomain> trackingPoints = namedParameterJdbcTemplate.query(query, params,
				new BeanPropertyRowMapper<MapsTrackingDomain>(MapsTrackingDomain.class));

		return trackingPoints;

	}

	/**
	 * Returns the whitelist list itself, so changes made by a caller would change which keys
	 * sorting accepts.
	 */
	@Override
	public List<String> getOrderByFieldKey() {
		return orderByField;
	}

	/**
	 * An empty or null key sorts by workerLogin. Otherwise the key must be in orderByField, or
	 * BadRequestException lists the allowed keys. Direction is DESC only for a case-insensitive
	 * DESC; anything else gives ASC. orderByDirect must be non-null whenever a key is given, since
	 * equalsIgnoreCase is called on it.
	 */
	private String getOrderByQueryPart(String orderByFieldKey, String orderByDirect) {
		String orderByPart = "";
		if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
			if (!orderByField.contains(orderByFieldKey)) {
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: "
						+ this.getOrderByFieldKey().toString());
			}
			String orderByD = "";
			if (orderByDirect.equalsIgnoreCase("DESC")) {
				orderByD = "DESC";
			} else {
				orderByD = "ASC";
			}
			orderByPart = " ORDER BY " + orderByFieldKey + " " + orderByD + " ";
		} else {
			orderByPart = " ORDER BY workerLogin";
		}
		return orderByPart;
	}

	/**
	 * A limit of -1 means no paging; any other value appends both clauses, e.g. limit 20 and
	 * offset 40 give LIMIT 20 OFFSET 40. limit must be non-null, because it is unboxed for the
	 * comparison.
	 */
	private String getLimitQueryPart(Integer limit, Integer offset) {
		String limitPart = "";
		if (limit != -1) {
			limitPart = " LIMIT " + limit + " OFFSET " + offset;
		}
		return limitPart;
	}

}
