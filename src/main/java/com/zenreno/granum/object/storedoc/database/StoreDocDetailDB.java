/*
 * Saves, reads and deletes store documents, each of which hangs on an action. save first calls
 * verifyIntegrity, which fixes each row's state and ID in place, fills defaults and IDs found by
 * name, login or barcode, and then runs verifyCompany, verifyActionGroup, verifyAction,
 * verifyWorkers, verifyMM and verifyInstances in that order, because each one uses fields set by
 * the ones before it. All problems are collected as ReturnDBIntegrityDomain entries and thrown
 * together before any document is saved. Reads go through queryTemplate and the row mapper, and
 * LoadStoreDoc then adds reservation positions, associated documents, instances and the action.
 * The constructor builds the storeDocumentDirect, docCounter and storeDocumentType maps once, and
 * every path uses them, keyed by the upper-case type code.
 */
package com.zenreno.granum.object.storedoc.database;

import com.zenreno.granum.core.CurrentMetaSettingService;
import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.filteradv.FilterAdvService;
import com.zenreno.granum.object.action.database.ActionDetailDB;
import com.zenreno.granum.object.dict.CompanyDictDomain;
import com.zenreno.granum.object.dict.ProductStoreDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDomain;
import com.zenreno.granum.object.storedocreservation.database.AssociatedDocDomainLocal;
import com.zenreno.granum.object.storedocreservation.database.StoreDocReservationDetailDB;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;
import com.zenreno.granum.core.domain.DomainBase.RecordState;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.NextValIDDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.exception.BadRequestIntegrityException;
import com.zenreno.granum.core.exception.ForbiddenException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.object.action.domain.ActionDetailDomain;
import com.zenreno.granum.object.action.domain.ActionTypeDictDomainLocal;
import com.zenreno.granum.object.action.domain.EmployeeDictDomainLocal;
import com.zenreno.granum.object.dict.ActionGroupDictDomain;
import com.zenreno.granum.object.dict.ProgressDictDomain;
import com.zenreno.granum.object.dict.ToDoStatusDictDomain;
import com.zenreno.granum.object.storedoc.OutputExitCodeStoreDoc;
import com.zenreno.granum.object.storedocreservation.database.StoreDocInstanceDomainLocal;
import com.zenreno.granum.object.storedocreservation.database.StoreDocReservationDetailDomain;
import com.zenreno.granum.object.storedocreservation.database.StoreDocReservationPositionDomainLocal;
import com.zenreno.granum.object.todo.domain.ToDoDetailDomain;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

// Repository for store documents.
/**
 * Dostęp do bazy danych dla szczegółów dokumentu magazynowego.
 * Saves a batch of store documents together with their action, reservations, product instances and
 * instance history.
 * Repository that prepares store document rows for saving: it fills the action and worker
 * references of each row and looks up missing IDs by name or login.
 * Builds the matching MM+ documents for MM- documents being inserted or updated, and collects
 * integrity errors instead of throwing.
 * Spring repository that checks the instance sections of store document positions against product
 * types and stock, using plain SQL through JdbcTemplate.
 */
@Repository
public class StoreDocDetailDB implements IObjectDataBase<StoreDocDetailDomain> {
    /*
     * The pieces this class was merged from wrote some of its declarations in other forms, which
     * cannot stand twice in one class; they are kept here as written:
    public class StoreDocDetailDB implements IObjectDataBase<StoreDocDetailDomain>{
    public class StoreDocDetailDB implements IObjectDataBase<StoreDocDetailDomain>
    private  JdbcTemplate jdbcTemplate;
    @Autowired private JdbcTemplate jdbcTemplate;
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Provides sequence values through getNextValID, comma lists for IN clauses through
     * ListIntToStringDB, timestamp conversion through DateFormatDB, and one-column integer queries
     * through getIntDomain. Every ID that save and verifyIntegrity generate comes from here.
     */
    @Autowired
    private DataBaseUtils dataBaseUtils;

    @Autowired
    private ActionDetailDB actionDetailDB;

    /**
     * Every use in this class calls SetLoadDefault("action") first and only then CheckUpdate,
     * CheckInsert_Action, CheckDelete or FilterRecord, so rights and read filters are applied to
     * the documents' actions.
     */
    @Autowired
    private ACLDomain aclDomain;

    /**
     * Runs the statements that use :name placeholders. The plain JdbcTemplate runs those with
     * positional ? parameters and the SQL built by concatenation.
     */
    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    /**
     * Turns advanced filter parts into a subquery, which getByFilterAdv joins at the FilterAdv
     * marker inside queryTemplate.
     */
    @Autowired
    private FilterAdvService filterAdvService;

    /**
     * Reservations are stored under the same ID as their store document. verifyIntegrity copies
     * storeDocID into storeDocReservationID, save writes the reservation before the store_document
     * row, and reads and deletes pass the document IDs to it unchanged.
     */
    @Autowired
    private StoreDocReservationDetailDB storeDocReservationDetailDB;

    /**
     * Gives the worker ID that verifyWorkers puts as author on every inserted document; it
     * replaces any author the caller sent.
     */
    @Autowired
    private CurrentWorkerService currentWorker;

    /**
     * Gives the meta_setting_id written into each inserted store_document row.
     */
    @Autowired
    private CurrentMetaSettingService metaSetting;

    /**
     * Maps the public sort keys to SQL columns. getByID and getByFilterAdv put only values from
     * this map into ORDER BY and reject any other key with BadRequestException; the error message
     * lists the keys from getOrderByFieldKey.
     */
    private HashMap<String, String> orderByField;

	/**
	 * Maps a store document type to a code. The stock checks act only on 1, where stock in the
	 * position's store must cover the quantity, and on -1, where the instance must not already be
	 * in stock. Other values skip those checks.
	 */
    // per document type, the factor applied to a position's delivery quantity
    private HashMap<String, Integer> storeDocumentDirect; // typ dokumentu magazynowego - kierunek
                                                          // akceptowane wartości 1 lub -1
    /**
     * Maps a store document type code to the action type status that is removed from its
     * associated documents.
     */
    // known store document types, keyed by type name
    private HashMap<String, Integer> storeDocumentType;
    /* The other copies declared these fields with initializers (the constructor below builds the maps):
    private HashMap<String, String> orderByField = new HashMap<>();
	private HashMap<String, Integer> storeDocumentDirect = new HashMap<String, Integer>();
    private  HashMap<String,Integer> storeDocumentDirect = new HashMap<>();
	private HashMap<String,Integer> storeDocumentDirect = new HashMap<String,Integer>();
	private HashMap<String, Integer> storeDocumentType = new HashMap<String, Integer>();
    private  HashMap<String,Integer> storeDocumentType = new HashMap<>();
    private HashMap<String, Integer> storeDocumentType = new HashMap<>();
    */

    public StoreDocDetailDB() {
        // storeDocID is the only sort key, and it orders by store_document.id.
        orderByField = new HashMap<>();
        orderByField.put("storeDocID", "store_document.id");

        // WZ, RW, MM-, LM and NIE map to 1; PZ, PW, NIS, NI and MM+ map to -1. verifyIntegrity
        // multiplies deliveries by this value. save stores the instance quantity times the value
        // times -1, so a quantity of 3 is written as -3 on a WZ and as 3 on a PZ; a net price sent
        // with a position is multiplied by the value as well.
        storeDocumentDirect = new HashMap<>();
        storeDocumentDirect.put("WZ", 1);
        storeDocumentDirect.put("PZ", -1);
        storeDocumentDirect.put("RW", 1);
        storeDocumentDirect.put("PW", -1);
        storeDocumentDirect.put("MM-", 1);
        storeDocumentDirect.put("LM", 1);
        storeDocumentDirect.put("NIS", -1);
        storeDocumentDirect.put("NIE", 1);
        storeDocumentDirect.put("NI", -1);
        storeDocumentDirect.put("MM+", -1);

        // Holds the doc_type of the doc_counter row for each type. save puts this number into the
        // subqueries that fill doc_counter_id and call get_no for the final document number. The
        // three maps hold the same ten keys.
        docCounter = new HashMap<>();
        docCounter.put("WZ", 18);
        docCounter.put("PZ", 19);
        docCounter.put("RW", 20);
        docCounter.put("PW", 21);
        docCounter.put("MM-", 22);
        docCounter.put("LM", 23);
        docCounter.put("NIS", 24);
        docCounter.put("NIE", 25);
        docCounter.put("NI", 26);
        docCounter.put("MM+", 27);

        storeDocumentType = new HashMap<>();
        storeDocumentType.put("WZ", 30);
        storeDocumentType.put("PZ", 26);
        storeDocumentType.put("RW", 31);
        storeDocumentType.put("PW", 32);
        storeDocumentType.put("MM-", 33);
        storeDocumentType.put("LM", 34);
        storeDocumentType.put("NIS", 35);
        storeDocumentType.put("NIE", 36);
        storeDocumentType.put("NI", 37);
        storeDocumentType.put("MM+", 38);
    }

    /**
     * Declared after the constructor but filled in it. Because the field has no initializer,
     * Java's field initialisation, which runs before the constructor body, cannot overwrite the
     * map.
     */
    private HashMap<String, Integer> docCounter;
    /* The other copy declared it with an initializer:
	private HashMap<String, Integer> docCounter = new HashMap<String, Integer>();
    */

    private String queryTemplate = "SELECT"
            + " store_document.id as store_document_id"
            + ",store_document.date_draw_up as date_in"
            + ", COALESCE(store_document.date_op, '1988-12-30'::date) as date_operation"
            + ", store_document.note"
            + ", store_document.document_nr"
            + ", store_document.order_nr"
            + ", store_document_type.direct"
            + ", store_document_type.name as store_doc_type "
            + ", product_instance_group.id as product_instance_group_id"
            + ", worker.id as author_id"
            + ", worker.LOGIN as author_login"
            + ", worker.NAME as author_first_name"
            + ", worker.last_name as author_last_name"
            + ", worker.status as author_worker_status"
            // potwierdził
            + ", worker2.id as confirm_id"
            + ", worker2.LOGIN as confirm_login"
            + ", worker2.NAME as confirm_first_name"
            + ", worker2.last_name as confirm_last_name"
            + ", worker2.status as confirm_worker_status"
            // wydał
            + ", worker3.id as give_up_id"
            + ", worker3.LOGIN as give_up_login"
            + ", worker3.NAME as give_up_first_name"
            + ", worker3.last_name as give_up_last_name"
            + ", worker3.status as give_up_worker_status"
            // otrzymał
            + ", worker4.id as recipient_id"
            + ", worker4.LOGIN as recipient_login"
            + ", worker4.NAME as recipient_first_name"
            + ", worker4.last_name as recipient_last_name "
            + ",worker4.status as recipient_worker_status "
            + ",action.id as action_id"

            // company
            + ", company.id as company_id"
            + ", company.company_name as company_name"
            + ", company.short_name as company_short_name"
            + ", company.company AS is_company"
            + ", company.nip AS nip"
            + ", company.regon AS regon"

            + ", (select net_value from store_document_sum( store_document.action_id, 1)) as net_value "
            + "FROM store_document "
            + " /*FilterAdv*/"
            + " LEFT JOIN worker on worker.id=store_document.draw_up_id"
            + " LEFT JOIN worker as worker2 on worker2.id=store_document.confirm_id"
            + " LEFT JOIN worker as worker3 on worker3.id=store_document.give_up_id"
            + " LEFT JOIN worker as worker4 on worker4.id=store_document.recipient_id"

            + " LEFT JOIN product_instance_group on product_instance_group.dependence_id =store_document.action_id"
            + " LEFT JOIN action on store_document.action_id=action.id"
            + " LEFT JOIN action_type on action_type.id=action.action_type_id"

            + " LEFT JOIN client on client.id=action.client_id"
            + " LEFT JOIN department on department.id=client.department_id"
            + " LEFT JOIN company on company.id=department.company_id"

            + " LEFT JOIN store_document_type on store_document_type.id=store_document.status"

            + " WHERE TRUE ";

    // odwzorowanie szczegółów dokumentu magazynowego
    private class StoreDocDetailRowMapper implements RowMapper<StoreDocDetailDomain> {
        /**
         * Turns one row of queryTemplate into a StoreDocDetailDomain, so the aliases read here
         * must match that SELECT. A missing worker comes through its LEFT JOIN with a null login,
         * and that is what sets the role to null. Positions, instances and the action stay empty
         * until LoadStoreDoc fills them.
         */
        @Override
        public StoreDocDetailDomain mapRow(ResultSet rs, int rowNum) throws SQLException {
            StoreDocDetailDomain storeDocDetail = new StoreDocDetailDomain();

            // date_in is the alias of date_draw_up, the date the document was drawn up.
            storeDocDetail.setDateIn(rs.getTimestamp("date_in"));

            // data dokumentu
            storeDocDetail.setDateOperation(rs.getTimestamp("date_operation"));
            if (rs.wasNull()) {
                storeDocDetail.setDateOperation(rs.getTimestamp("date_operation"));
            }

            // A null note becomes an empty string, so callers never see null here; order_nr below
            // gets the same treatment.
            storeDocDetail.setNote(rs.getString("note"));
            if (rs.wasNull()) {
                storeDocDetail.setNote("");
            }

            // ID grupy egzemplarzy produktów
            storeDocDetail.setProductInstanceGroupID(rs.getInt("product_instance_group_id"));

            // pobiera dane klienta
            CompanyDictDomain company = new CompanyDictDomain(
                    rs.getInt("company_id"),
                    rs.getString("company_name"),
                    rs.getString("company_short_name"),
                    rs.getInt("is_company"),
                    rs.getString("nip"),
                    rs.getString("regon"));
            // przekazanie klienta do dokumentu
            storeDocDetail.setCompany(company);

            // LoadStoreDoc uses this ID to match the row with its reservation, which shares the
            // same ID.
            storeDocDetail.setStoreDocID(rs.getInt("store_document_id"));

            // numer zlecenia
            storeDocDetail.setDocumentBaseNr(rs.getString("order_nr"));
            if (rs.wasNull()) {
                storeDocDetail.setDocumentBaseNr("");
            }

            // autor
            WorkerDictDomain author = new WorkerDictDomain(rs.getInt("author_id"),
                    rs.getString("author_login"), rs.getString("author_first_name"),
                    rs.getString("author_last_name"),
                    rs.getInt("author_worker_status"));
            // The author object is built first and replaced by null below if its login is null. A
            // document with no draw_up_id therefore has a null author, not an object filled with
            // zeros.
            storeDocDetail.setAuthor(author);

            // gdy login=null autor jest nieustawiony
            if (storeDocDetail.getAuthor().getLogin() == null) {
                storeDocDetail.setAuthor(null);
            }

            // potwierdził
            WorkerDictDomain confirm = new WorkerDictDomain(rs.getInt("confirm_id"),
                    rs.getString("confirm_login"), rs.getString("confirm_first_name"),
                    rs.getString("confirm_last_name"),
                    rs.getInt("confirm_worker_status"));
            // The confirming worker follows the same null-login rule as the author.
            storeDocDetail.setConfirm(confirm);
            if (storeDocDetail.getConfirm().getLogin() == null) {
                storeDocDetail.setConfirm(null);
            }

            // wydał
            WorkerDictDomain giveUp = new WorkerDictDomain(rs.getInt("give_up_id"),
                    rs.getString("give_up_login"), rs.getString("give_up_first_name"),
                    rs.getString("give_up_last_name"),
                    rs.getInt("give_up_worker_status"));
            // otrzymał
            WorkerDictDomain recipient = new WorkerDictDomain(rs.getInt("recipient_id"),
                    rs.getString("recipient_login"), rs.getString("recipient_first_name"),
                    rs.getString("recipient_last_name"),
                    rs.getInt("recipient_worker_status"));


            // The type name read here must be a key of storeDocumentDirect. The next test unboxes
            // the map value, so a name that is not a key stops the mapping with
            // NullPointerException.
            storeDocDetail.setStoreDocType(rs.getString("store_doc_type"));

            // jeśli dokument jest -1 to pracownik wydał jest magazynierem
            if (storeDocumentDirect.get(storeDocDetail.getStoreDocType()) == -1) {
                // For direction -1 types the give_up worker is the warehouseman and the recipient
                // is the employee; direction 1 swaps the two. save pairs the columns the same way,
                // so a document that is read and saved again keeps each person in the same role.
                storeDocDetail.setWarehouseman(giveUp);
                storeDocDetail.setEmployee(recipient);
            } else {
                storeDocDetail.setWarehouseman(recipient);
                storeDocDetail.setEmployee(giveUp);
            }

            // jeśli nie ustawiony - zerowanie obiektu
            if (storeDocDetail.getWarehouseman().getLogin() == null) {
                storeDocDetail.setWarehouseman(null);
            }

            // jeśli nie ustawiony - zerowanie obiektu
            if (storeDocDetail.getEmployee().getLogin() == null) {
                storeDocDetail.setEmployee(null);
            }

            // ID czynnosci powiązanej
            storeDocDetail.setActionID(rs.getInt("action_id"));

            // podsumowanie
            StoreDocSummaryDomainLocal summary = new StoreDocSummaryDomainLocal();
            // net_value comes from the store_document_sum call in queryTemplate for the document's
            // action. getBigDecimal returns null when the database value is NULL.
            summary.setNetValue(rs.getBigDecimal("net_value"));
            storeDocDetail.setSummary(summary);

            // numer dokumentu
            storeDocDetail.setNr(rs.getString("document_nr"));

            // The document still has no positions, associated documents or action at this point;
            // getByID and getByFilterAdv pass it to LoadStoreDoc for those.
            return storeDocDetail;

        }
    }

    // odwzorowanie do dokumentów powiązanych
    private class AssociatedDocDomainRowMapper implements RowMapper<AssociatedDocDomainLocal> {

        @Override
        public AssociatedDocDomainLocal mapRow(ResultSet rs, int rowNumber) throws SQLException {

            // Reads the camel-case aliases actionID, actionTypeID, actionTypeName and
            // actionTypeStatus, so any query used with this mapper must name its columns that way.
            AssociatedDocDomainLocal associatedDocDomain = new AssociatedDocDomainLocal();
            associatedDocDomain.setActionID(rs.getInt("actionID"));
            associatedDocDomain.setActionTypeID(rs.getInt("actionTypeID"));
            associatedDocDomain.setActionTypeName(rs.getString("actionTypeName"));
            associatedDocDomain.setActionTypeStatus(rs.getInt("actionTypeStatus"));
            return associatedDocDomain;
        }
    }

    // odwzorowanie magazynu produktów
    public class ProductStoreDictRowMapper implements RowMapper<ProductStoreDictDomain> {

        /**
         * Maps the rows of the MM+ target-store query in LoadStoreDoc. That query aliases
         * town.name as town_name; the other columns keep their product_store names.
         */
        @Override
        public ProductStoreDictDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {
            ProductStoreDictDomain productStoreDict = new ProductStoreDictDomain();
            productStoreDict.setProductStoreID(rs.getInt("id"));
            productStoreDict.setName(rs.getString("name"));

            // note
            productStoreDict.setNote(rs.getString("note"));
            // A null note, town name, street or street number becomes an empty string. active is
            // read with getInt, which gives 0 for NULL.
            if (rs.wasNull()) {
                productStoreDict.setNote("");
            }

            // active
            productStoreDict.setActive(rs.getInt("active"));

            // town_name
            productStoreDict.setTownName(rs.getString("town_name"));
            if (rs.wasNull()) {
                productStoreDict.setTownName("");
            }

            // base_street
            productStoreDict.setStreetName(rs.getString("base_street"));
            if (rs.wasNull()) {
                productStoreDict.setStreetName("");
            }

            // base_nr
            productStoreDict.setStreetNr(rs.getString("base_nr"));
            if (rs.wasNull()) {
                productStoreDict.setStreetNr("");
            }

            return productStoreDict;
        }
    }

    /**
     * This single-document overload returns null and does not touch the database; saving goes
     * through the list overload below.
     */
    @Override
    public List<ReturnDBSaveDomain> save(StoreDocDetailDomain domain) {
        return null;
    }

	/**
	 * Saves a batch in ordered passes. verifyIntegrity first normalises the list in place and may
	 * append MM+ documents. Then every document's ACL right is checked, then the actions are
	 * saved, then each document's reservation, store_document row and instance history are
	 * written. Last, inserted rows get their final numbers and every row gets its location
	 * document. A failed integrity or ACL check throws before any document is written.
	 */
	@Override
	public List<ReturnDBSaveDomain> save(List<StoreDocDetailDomain> storeDocDetailList) 
	{
		// Collects the action, reservation and document results returned to the caller; results
		// for MM+ rows are left out.
		List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<ReturnDBSaveDomain>();
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		// verifyIntegrity changes the list itself. It sets record states, replaces negative IDs
		// with sequence values, fills IDs found by name, login or barcode, sets signs on
		// deliveries, builds each action, and appends the MM+ partner of each MM- document. Every
		// later pass relies on this having run first.
		returnDBIntegrityList.addAll(verifyIntegrity(storeDocDetailList));
		if (!returnDBIntegrityList.isEmpty()) 
		{
			// All integrity problems are thrown together, so the caller sees every failing field
			// at once.
			throw new BadRequestIntegrityException(returnDBIntegrityList);
		}

		// The ACL pass runs before any action is saved, so one document without rights stops the
		// whole batch. Appended MM+ rows are checked too, using the action group and action type
		// taken from their MM-.
		for(int i = 0;i < storeDocDetailList.size();i ++)
		{
			if(storeDocDetailList.get(i).getRecordState() == RecordState.rsUpdate)
			{
				// The ACL object is set to the action rules before each check, as everywhere else
				// in this class.
				aclDomain.SetLoadDefault("action");
				List<Integer> recordIDList = new ArrayList<Integer>();
				// An update is checked against the action ID that verifyAction read from
				// store_document.action_id.
				recordIDList.add(storeDocDetailList.get(i).getActionID());
				Boolean aclBoolean = aclDomain.CheckUpdate(recordIDList);
				if(!aclBoolean)
				{
					throw new ForbiddenException("Nie masz uprawnień do edycji dokumentu");
				}
			}
			if(storeDocDetailList.get(i).getRecordState() == RecordState.rsInsert)
			{
				aclDomain.SetLoadDefault("action");
				// An insert is checked against the main action type that verifyAction found
				// through storeDocumentType and the action group that verifyActionGroup chose, so
				// both must already be set on the row.
				Boolean aclBoolean = aclDomain.CheckInsert_Action(storeDocDetailList.get(i).getAction().getType().getActionTypeMainID(), storeDocDetailList.get(i).getActionGroup().getActionGroupID());
				if(!aclBoolean)
				{
					throw new ForbiddenException("Nie masz uprawnień do tworzenia dokumentu");
				}
			}
		}

		// Gathers the saved actions of all documents. After the filtering below only ActionDetail
		// entries remain, so entry i is the saved action of document i, provided every earlier
		// document had an action that gave exactly one such entry. The insert branch and the
		// instance groups read returnAction.get(i) on that basis.
		List<ReturnDBSaveDomain> returnAction = new ArrayList<ReturnDBSaveDomain>();

		for(int i = 0;i < storeDocDetailList.size();i ++) 
		{
			if(storeDocDetailList.get(i).getAction() != null) 
			{
				// The action is saved first because its new ID is what the store_document row and
				// the instance groups point to.
				returnAction.addAll(actionDetailDB.save(storeDocDetailList.get(i).getAction()));
				// Walks backwards so removing an entry does not shift the entries still to be
				// checked. Any other objects returned by the action save are dropped.
				for(int j = returnAction.size()-1;j >= 0;j --) 
				{
					if(!returnAction.get(j).object.equals("ActionDetail")) 
					{
						returnAction.remove(j);
					}
				}
				returnDBSaveList.addAll(returnAction);
			}
		}

		// Writes the documents in list order, so each MM- document is stored before the MM+ that
		// verifyMM appended after it.
		for(int i = 0;i < storeDocDetailList.size();i ++)
		{
			List<ReturnDBSaveDomain> returnStoreDocReservation = new ArrayList<ReturnDBSaveDomain>();
			// The reservation, which carries the positions, is saved before the store_document
			// row. Its ID equals storeDocID because verifyIntegrity copied that value into
			// storeDocReservationID.
			returnStoreDocReservation = storeDocReservationDetailDB.save(storeDocDetailList.get(i));
			// Results for an MM+ partner are not reported, here or for the document row below, so
			// the caller only gets results for the documents it sent.
			if(!storeDocDetailList.get(i).getStoreDocType().equals("MM+"))
			{
				returnDBSaveList.addAll(returnStoreDocReservation);
			}
			ReturnDBSaveDomain returnDBSave = new ReturnDBSaveDomain();
			// recordIDBeforeSave carries the ID the caller sent, which is negative for inserts, so
			// the caller can pair it with recordIDAfterSave.
			returnDBSave.object = "StoreDocDetail";
			returnDBSave.recordIDBeforeSave = storeDocDetailList.get(i).getOldRecID();
			if(storeDocDetailList.get(i).getRecordState()==RecordState.rsInsert)
			{
				// INSERT ... SELECT takes the type ID from store_document_type by name and copies
				// the company name, NIP and the address of the company's department with status 0
				// into the row. If no company or no type matches, the SELECT gives no row and
				// nothing is inserted. document_nr gets random md5 text, which the numbering pass
				// at the end replaces. The three replace markers are filled below, depending on
				// previousMMID.
				String insertQuery = "INSERT INTO store_document (id, order_nr, note, draw_up_id, confirm_id, give_up_id, date_draw_up, date_op, status, company_name, company_town, company_nip, company_postcode, company_street, company_nr, company_post_office, recipient_id, meta_setting_id, action_id, /replace1/doc_counter_id, document_nr)"+
						"SELECT :id, /replace3/, :note, :author, :confirm, :giveUp, :dateIn, :dateOp, store_document_type.id, company.company_name, town.name, company.nip, department.base_postcode, department.base_street, department.base_nr, town2.name, :recipient, :metaSettingID, :actionID, "+
						"/replace2/(SELECT doc_counter.id from doc_counter where doc_counter.doc_type="+docCounter.get(storeDocDetailList.get(i).getStoreDocType())+" LIMIT 1), "+
						" (SELECT md5(random()::text)) "+
						"FROM store_document_type, company " +
						"LEFT JOIN department ON ( department.company_id=company.id AND department.status = 0 )"+
						"LEFT JOIN town on town.id=department.base_town_id "+
						"LEFT JOIN town as town2 on town2.id=department.base_post_office_id "+
						"WHERE company.id=:companyID "+
						"AND store_document_type.name ilike :storeDocType";
				MapSqlParameterSource paramsStore = new MapSqlParameterSource();
				// Only MM+ rows built by verifyMM have previousMMID set. Such a row stores its MM-
				// ID in store_document_id and copies the MM- document_nr into order_nr; at this
				// point that number is still the md5 placeholder, and the numbering pass sets the
				// real one.
				if(storeDocDetailList.get(i).getPreviousMMID()!=null)
				{
					insertQuery = insertQuery.replaceAll("/replace1/", " store_document_id, ");
					insertQuery = insertQuery.replaceAll("/replace2/", " :storeDocumentID, ");
					paramsStore.addValue("storeDocumentID", storeDocDetailList.get(i).getPreviousMMID());
					insertQuery = insertQuery.replaceAll("/replace3/", "(SELECT document_nr from store_document where id=:storeDocumentID)");
				}
				else
				{
					// Other documents leave store_document_id out and take order_nr from
					// documentBaseNr, which verifyIntegrity set to an empty string when the caller
					// sent none.
					insertQuery = insertQuery.replaceAll("/replace1/", " ");
					insertQuery = insertQuery.replaceAll("/replace2/", " ");
					insertQuery = insertQuery.replaceAll("/replace3/", ":orderNr");
					paramsStore.addValue("orderNr", storeDocDetailList.get(i).getDocumentBaseNr());
				}
				
				// The ID is the product_quantity_group sequence value that verifyIntegrity
				// assigned.
				paramsStore.addValue("id", storeDocDetailList.get(i).getStoreDocID());
				paramsStore.addValue("note", storeDocDetailList.get(i).getNote());
				// The author is always set on insert, because verifyWorkers puts the current
				// worker there.
				paramsStore.addValue("author", storeDocDetailList.get(i).getAuthor().getWorkerID());
				if(storeDocDetailList.get(i).getConfirm()!=null)
				{
					paramsStore.addValue("confirm", storeDocDetailList.get(i).getConfirm().getWorkerID());
				}
				else
				{
					paramsStore.addValue("confirm", null);
				}
				// Same pairing as the row mapper. On direction -1 types the warehouseman is
				// written as give_up_id and the employee as recipient_id; on direction 1 the
				// columns swap. A missing worker or worker ID writes NULL.
				if(storeDocumentDirect.get(storeDocDetailList.get(i).getStoreDocType())==-1)
				{
					if(storeDocDetailList.get(i).getWarehouseman()!=null)
					{
						paramsStore.addValue("giveUp", storeDocDetailList.get(i).getWarehouseman().getWorkerID());
					}
					else
					{
						paramsStore.addValue("giveUp", null);
					}
					if(storeDocDetailList.get(i).getEmployee()!=null)
					{
						if(storeDocDetailList.get(i).getEmployee().getWorkerID() != null)
							paramsStore.addValue("recipient", storeDocDetailList.get(i).getEmployee().getWorkerID());
						else
							paramsStore.addValue("recipient", null);
					}
					else
					{
						paramsStore.addValue("recipient", null);
					}
				}
				else
				{
					if(storeDocDetailList.get(i).getWarehouseman()!=null)
					{
						paramsStore.addValue("recipient", storeDocDetailList.get(i).getWarehouseman().getWorkerID());
					}
					else
					{
						paramsStore.addValue("recipient", null);
					}
					if(storeDocDetailList.get(i).getEmployee()!=null)
					{
						if(storeDocDetailList.get(i).getEmployee().getWorkerID() != null)
							paramsStore.addValue("giveUp", storeDocDetailList.get(i).getEmployee().getWorkerID());
						else
							paramsStore.addValue("giveUp", null);
					}
					else
					{
						paramsStore.addValue("giveUp", null);
					}
				}
				// Both dates are converted with DateFormatDB and bound as TIMESTAMP.
				// verifyIntegrity set them to the current time when the caller left them out.
				paramsStore.addValue("dateIn", dataBaseUtils.DateFormatDB(storeDocDetailList.get(i).dateIn()),Types.TIMESTAMP);
				paramsStore.addValue("dateOp", dataBaseUtils.DateFormatDB(storeDocDetailList.get(i).getDateOperation()),Types.TIMESTAMP);
				paramsStore.addValue("metaSettingID", metaSetting.getMetaSettingID());


				// Relies on returnAction lining up with the list, as explained where returnAction
				// is built.
				paramsStore.addValue("actionID", returnAction.get(i).recordIDAfterSave);
				// A company is always present on insert, because verifyCompany falls back to the
				// company with the lowest meta_setting_id.
				paramsStore.addValue("companyID", storeDocDetailList.get(i).getCompany().getCompanyID());
				// Compared with ilike against store_document_type.name. verifyIntegrity already
				// upper-cased the type, and ilike ignores case anyway.
				paramsStore.addValue("storeDocType", storeDocDetailList.get(i).getStoreDocType());

				namedParameterJdbcTemplate.update(insertQuery, paramsStore);
			}
			// An update changes only the fields the caller sent and skips each null one. The dot
			// flag puts a comma before every assignment after the first.
			if(storeDocDetailList.get(i).getRecordState() == RecordState.rsUpdate)
			{
				// For updates recordIDBeforeSave is the document ID itself, since verifyIntegrity
				// set oldRecID to that same value.
				returnDBSave.recordIDBeforeSave = storeDocDetailList.get(i).getStoreDocID();
				String updateStoreDoc = "UPDATE store_document SET ";
				String where = " WHERE store_document.id=:id ";
				Boolean dot = false;
				MapSqlParameterSource paramsStoreDoc = new MapSqlParameterSource();
				if(storeDocDetailList.get(i).getDocumentBaseNr() != null)
				{
					updateStoreDoc += " order_nr=:orderNr ";
					paramsStoreDoc.addValue("orderNr", storeDocDetailList.get(i).getDocumentBaseNr());
					dot = true;
				}
				if(storeDocDetailList.get(i).getNote() != null)
				{
					if(dot)
						updateStoreDoc += " , ";

					updateStoreDoc += " note=:note ";
					paramsStoreDoc.addValue("note", storeDocDetailList.get(i).getNote());
					dot = true;
				}
				if(storeDocDetailList.get(i).getAuthor() != null)
				{
					if(dot)
						updateStoreDoc += " , ";

					updateStoreDoc += " draw_up_id=:drawUpID ";
					paramsStoreDoc.addValue("drawUpID", storeDocDetailList.get(i).getAuthor().getWorkerID());
					dot = true;
				}
				if(storeDocDetailList.get(i).getConfirm() != null)
				{
					if(dot)
						updateStoreDoc += " , ";

					updateStoreDoc += " confirm_id=:confirmID ";
					paramsStoreDoc.addValue("confirmID", storeDocDetailList.get(i).getConfirm().getWorkerID());
					dot = true;
				}
				// Pairs roles and columns by the same direction rule as the insert. The type comes
				// from the database, because verifyIntegrity reloaded it for updates.
				if(storeDocumentDirect.get(storeDocDetailList.get(i).getStoreDocType())==-1)
				{
					if(storeDocDetailList.get(i).getWarehouseman() != null)
					{
						if(dot)
							updateStoreDoc += " , ";

						updateStoreDoc += " give_up_id=:giveUpID ";
						paramsStoreDoc.addValue("giveUpID", storeDocDetailList.get(i).getWarehouseman().getWorkerID());
						dot = true;
					}
					if(storeDocDetailList.get(i).getEmployee() != null)
					{
						if(dot)
							updateStoreDoc += " , ";

						updateStoreDoc += " recipient_id=:recipientID ";
						paramsStoreDoc.addValue("recipientID", storeDocDetailList.get(i).getEmployee().getWorkerID());
						dot = true;
					}
				}
				else
				{
					if(storeDocDetailList.get(i).getWarehouseman() != null)
					{
						if(dot)
							updateStoreDoc += " , ";

						updateStoreDoc += " recipient_id=:recipientID ";
						paramsStoreDoc.addValue("recipientID", storeDocDetailList.get(i).getWarehouseman().getWorkerID());
						dot = true;
					}
					if(storeDocDetailList.get(i).getEmployee() != null)
					{
						if(dot)
							updateStoreDoc += " , ";

						updateStoreDoc += " give_up_id=:giveUpID ";
						paramsStoreDoc.addValue("giveUpID", storeDocDetailList.get(i).getEmployee().getWorkerID());
						dot = true;
					}
				}
				// dateIn is bound as the Date object as it is; dateOperation below goes through
				// DateFormatDB with an explicit TIMESTAMP type.
				if(storeDocDetailList.get(i).dateIn() != null)
				{
					if(dot)
						updateStoreDoc += " , ";

					updateStoreDoc += " date_draw_up=:dateDrawUp ";
					paramsStoreDoc.addValue("dateDrawUp", storeDocDetailList.get(i).dateIn());
					dot = true;
				}
				if(storeDocDetailList.get(i).getDateOperation() != null)
				{
					if(dot)
						updateStoreDoc += " , ";

					updateStoreDoc += " date_op=:dateOperation";
					paramsStoreDoc.addValue("dateOperation", dataBaseUtils.DateFormatDB(storeDocDetailList.get(i).getDateOperation()), Types.TIMESTAMP);
					dot = true;
				}
				// With a company the statement becomes UPDATE ... FROM, which copies the company
				// name, NIP and department address and has its own WHERE on both company.id and
				// store_document.id. If the company ID matches no company, the join gives no row
				// and none of the listed fields change.
				if(storeDocDetailList.get(i).getCompany() != null)
				{
					if(dot)
						updateStoreDoc += " , ";

					updateStoreDoc += " company_name=company.company_name, company_town = town.name, company_nip = company.nip, company_postcode = department.base_postcode, company_street = department.base_street, company_nr = department.base_nr, company_post_office = town2.name FROM company LEFT JOIN department ON department.company_id=company.id LEFT JOIN town on town.id=department.base_town_id LEFT JOIN town as town2 on town2.id=department.base_post_office_id WHERE company.id=:companyID AND store_document.id=:id ";
					paramsStoreDoc.addValue("companyID", storeDocDetailList.get(i).getCompany().getCompanyID());
				}
				else
				{
					// Without a company, the plain WHERE on the document ID ends the statement.
					updateStoreDoc += where;
				}
				paramsStoreDoc.addValue("id", storeDocDetailList.get(i).getStoreDocID());
				namedParameterJdbcTemplate.update(updateStoreDoc, paramsStoreDoc);
			}

			// recordIDAfterSave holds the real document ID; for an insert this is the sequence
			// value.
			returnDBSave.recordIDAfterSave = storeDocDetailList.get(i).getStoreDocID();
			if((storeDocDetailList.get(i).getRecordState()==RecordState.rsInsert||storeDocDetailList.get(i).getRecordState()==RecordState.rsUpdate)&&!storeDocDetailList.get(i).getStoreDocType().equals("MM+"))
				returnDBSaveList.add(returnDBSave);

			// True when any position has an instance list, even an empty one. Instance groups and
			// history are written only in that case.
			Boolean flagInstances = false;
			if(storeDocDetailList.get(i).getPosition() != null)
			{
				for(int j = 0;j < storeDocDetailList.get(i).getPosition().size();j ++)
				{
					if(storeDocDetailList.get(i).getPosition().get(j).getInstance()!=null)
					{
						flagInstances = true;
					}
				}
			}

			// New document with instances: one helper action is saved for the whole document. Each
			// instance then gets its own product_instance_group, which points to the helper action
			// through action_id and to the document's action through dependence_id. Later reads,
			// updates and deletes find a document's instances through that dependence_id.
			if(storeDocDetailList.get(i).getRecordState()==RecordState.rsInsert&&flagInstances)
			{

				ActionDetailDomain action = new ActionDetailDomain();
				ActionTypeDictDomainLocal type = new ActionTypeDictDomainLocal();
				String query;
				// The helper action type is the lowest action_type ID with status 40 for direction
				// -1 documents, and with status 41 for all others.
				query = "SELECT Min(id) as intval FROM action_type WHERE status =";
				if(storeDocumentDirect.get(storeDocDetailList.get(i).getStoreDocType())==-1)
				{
					query+=" 40";
				}
				else
				{
					query+=" 41";
				}
				// If the lookup fails, the type ID stays unset and the helper action is saved
				// without one.
				try {
					type.setActionTypeID(jdbcTemplate.queryForObject(query, Integer.class));
				}catch (org.springframework.dao.DataAccessException ex) {

				}
				CompanyDictDomain company = new CompanyDictDomain();
				// The helper action belongs to the company with the lowest meta_setting_id, the
				// same default that verifyCompany uses.
				query = "SELECT company.id FROM company WHERE meta_setting_id=(SELECT MIN(meta_setting_id) FROM company)";
				try {
					company.setCompanyID (jdbcTemplate.queryForObject(query, Integer.class));
				}catch (org.springframework.dao.DataAccessException ex) {

				}
				action.setCompany(company);
				action.setType(type);
				// The action ID is the negative -1, just as verifyAction hands new actions the
				// negative oldRecID.
				action.setActionID(-1);
				List<ReturnDBSaveDomain> returnActionTemp = new ArrayList<ReturnDBSaveDomain>(); 
				returnActionTemp = actionDetailDB.save(action);
				Integer returnActionTempID = null;
				// Takes the ID of the ActionDetail entry. If there are several, the last one wins;
				// if there is none, the ID stays null.
				for(int z = 0;z < returnActionTemp.size();z ++)
				{
					if(returnActionTemp.get(z).object.equals("ActionDetail"))
					{
						returnActionTempID = returnActionTemp.get(z).recordIDAfterSave;
					}
				}

				for(int j = 0;j < storeDocDetailList.get(i).getPosition().size();j ++)
				{
					if(storeDocDetailList.get(i).getPosition().get(j).getInstance()!=null)
					{
						// Runs alongside the instance list: at each index it holds the new
						// product_instance ID when one is created here, or 0 when the instance
						// already existed. add(k, ...) appends, because k always equals the
						// current size.
						List<Integer> productInstanceListID = new ArrayList<Integer>(storeDocDetailList.get(i).getPosition().get(j).getInstance().size());
						for(int k = 0;k < storeDocDetailList.get(i).getPosition().get(j).getInstance().size();k ++)
						{

							// Each instance, new or existing, gets a group row of its own, so each
							// history row below sits in its own group.
							String insertPIGroup = "INSERT INTO product_instance_group (id, action_id, dependence_id) VALUES(:id, :actionID, :dependenceID) ";
							Integer productInstanceGroupID = dataBaseUtils.getNextValID("product_instance_group").getNextVal();
							MapSqlParameterSource params = new MapSqlParameterSource();
							params.addValue("id", productInstanceGroupID);
							params.addValue("actionID", returnActionTempID);
							params.addValue("dependenceID", returnAction.get(i).recordIDAfterSave);
							namedParameterJdbcTemplate.update(insertPIGroup, params);

							// An instance without an ID is new. verifyInstances has already looked
							// up IDs by serial number, so this branch only gets serials that
							// matched no product_instance code, or instances with neither. The
							// serial number becomes the code, the production date is now, and the
							// store is the position's store.
							if(storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getProductInstanceID()==null)
							{
								String insertPI = "INSERT INTO product_instance (id, product_type_id, code, note, date_produce, product_store_id, date_guarantee)"+
										"VALUES(:id,:productTypeID,:name,'',(select current_timestamp),:productStoreID,CAST('1899-12-30' as timestamp))";
								// The new ID is written back onto the instance, so the history row
								// and the second loop below use it.
								storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).setProductInstanceID(dataBaseUtils.getNextValID("product_instance").getNextVal());
								params.addValue("id", storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getProductInstanceID(),Types.INTEGER);
								params.addValue("productTypeID", storeDocDetailList.get(i).getPosition().get(j).getProductTypeID(),Types.INTEGER);
								params.addValue("name", storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getSerialNr(),Types.VARCHAR);
								params.addValue("productStoreID", storeDocDetailList.get(i).getPosition().get(j).getProductStoreID(),Types.INTEGER);
								productInstanceListID.add(k,storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getProductInstanceID());
								namedParameterJdbcTemplate.update(insertPI, params);
							}
							else
							{
								productInstanceListID.add(k,0);
							}
							// Each instance gets one history row in its group. net_price is the
							// position's net price times the direction when a price was sent;
							// otherwise it is the product_quantity mean chosen by
							// meta_setting.cost_method (0 AVCO, 1 FIFO, 2 LIFO, NULL for any other
							// value).
							query = "INSERT INTO product_instance_history(id, product_instance_id, product_instance_group_id /replace/,quantity, product_store_id) values(:id,:productInstanceID,:productInstanceGroupID  /replace2/,:quantity,:productStoreID)";
							if(storeDocDetailList.get(i).getPosition().get(j).getNetPrice()!=null)
							{
								query=query.replace("/replace/",",net_price");
								query=query.replace("/replace2/",",:netPrice");
								// A PZ position priced 12.50 stores -12.50 here. Outgoing types
								// take the else branch, because verifyIntegrity cleared their
								// prices.
								params.addValue("netPrice", storeDocDetailList.get(i).getPosition().get(j).getNetPrice().multiply(new BigDecimal(storeDocumentDirect.get(storeDocDetailList.get(i).getStoreDocType()))));
							}
							else
							{
								query=query.replace("/replace/",",net_price");
								// The mean is read from this document's product_quantity row for
								// the product type; the document ID is its
								// product_quantity_group_id, and the reservation save above wrote
								// those rows.
								query=query.replace("/replace2/",",(SELECT CASE (SELECT cost_method from meta_setting order by id limit 1)"+
										" WHEN 0 THEN product_quantity.mean_avco"+
										" WHEN 1 THEN product_quantity.mean_fifo"+
										" WHEN 2 THEN product_quantity.mean_lifo"+
										" ELSE null END from product_quantity WHERE product_quantity_group_id="+storeDocDetailList.get(i).getStoreDocID()+" AND product_type_id="+storeDocDetailList.get(i).getPosition().get(j).getProductTypeID()+")");
							}
							// The same parameter source is reused, so the history ID replaces the
							// group ID bound under id. Left-over values such as productTypeID are
							// ignored, because this statement does not name them.
							params.addValue("id", dataBaseUtils.getNextValID("product_instance_history").getNextVal());
							params.addValue("productInstanceID", storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getProductInstanceID());
							params.addValue("productInstanceGroupID", productInstanceGroupID);
							// The quantity is stored as quantity times direction times -1: 4 units
							// are stored as -4 on a WZ (direction 1) and as 4 on a PZ (direction
							// -1).
							params.addValue("quantity", storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getQuantity().multiply(new BigDecimal(storeDocumentDirect.get(storeDocDetailList.get(i).getStoreDocType()))).multiply(new BigDecimal(-1)));
							params.addValue("productStoreID", storeDocDetailList.get(i).getPosition().get(j).getProductStoreID());
							namedParameterJdbcTemplate.update(query, params);
						}

						// A second pass over the same instances. Each instance created above gets
						// its own helper action of the type with status 48, a group with no
						// dependence, and a history row with price and quantity 0. Existing
						// instances, marked 0, are skipped.
						for(int k = 0;k < storeDocDetailList.get(i).getPosition().get(j).getInstance().size();k ++)
						{
							if(productInstanceListID!=null&&!productInstanceListID.isEmpty()&&productInstanceListID.get(k)!=null&&productInstanceListID.get(k)!=0)
							{
								ActionDetailDomain action2 = new ActionDetailDomain();
								ActionTypeDictDomainLocal type2 = new ActionTypeDictDomainLocal();
								query = "SELECT Min(id) as intval FROM action_type WHERE status = 48";
								try {
									type2.setActionTypeID(jdbcTemplate.queryForObject(query, Integer.class));
								}catch (org.springframework.dao.DataAccessException ex) {

								}
								CompanyDictDomain company2 = new CompanyDictDomain();
								action2.setType(type2);
								action2.setCompany(company2);
								action2.setActionID(-1);
								List<ReturnDBSaveDomain> returnActionTemp2 = new ArrayList<ReturnDBSaveDomain>(); 
								returnActionTemp2 = actionDetailDB.save(action2);
								Integer returnActionTempID2 = null;
								for(int z = 0;z < returnActionTemp2.size();z ++)
								{
									if(returnActionTemp2.get(z).object.equals("ActionDetail"))
									{
										returnActionTempID2 = returnActionTemp2.get(z).recordIDAfterSave;
									}
								}

								// The positional VALUES follow the column order id, action_id,
								// dependence_id of the named insert above. dependence_id stays
								// NULL, so these groups are not reached through the document's
								// action.
								query = "INSERT INTO product_instance_group VALUES(:id,:actionID,null)";
								Integer productInstanceGroupID = dataBaseUtils.getNextValID("product_instance_group").getNextVal();
								MapSqlParameterSource params = new MapSqlParameterSource();
								params.addValue("id", productInstanceGroupID);
								params.addValue("actionID", returnActionTempID2);
								namedParameterJdbcTemplate.update(query, params);
								query = "INSERT INTO product_instance_history (id, product_instance_id, product_instance_group_id, net_price, quantity) "+
										"VALUES(:id,:productInstanceID,:productInstanceGroupID, 0, 0)";
								params.addValue("id", dataBaseUtils.getNextValID("product_instance_history").getNextVal());
								params.addValue("productInstanceID", storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getProductInstanceID());
								params.addValue("productInstanceGroupID", productInstanceGroupID);
								namedParameterJdbcTemplate.update(query, params);
							}
						}
					}
				}
			}

			// Updating a document with instances: existing instances are repriced, and new ones
			// get a group and history as on insert. At the end, this document's history rows for
			// instances that are no longer listed are deleted together with their groups.
			if(storeDocDetailList.get(i).getRecordState()==RecordState.rsUpdate&&flagInstances)
			{
				// IDs of the instances that stay on the document; anything of this document that
				// is not in the list is deleted after the loop. Duplicates make no difference,
				// because the list is only used in NOT IN.
				List<Integer> executedInstances = new ArrayList<Integer>();
				for(int j = 0;j < storeDocDetailList.get(i).getPosition().size();j ++)
				{

					if(storeDocDetailList.get(i).getPosition().get(j).getInstance()!=null)
					{
						List<Integer> productInstanceListID = new ArrayList<Integer>(storeDocDetailList.get(i).getPosition().get(j).getInstance().size());
						for(int k = 0;k < storeDocDetailList.get(i).getPosition().get(j).getInstance().size();k ++)
						{
							// verifyInstances marked an instance rsUpdate when its ID already
							// appears in this document's history. Its price is recomputed from
							// product_quantity by cost method, times the type's direct column
							// times -1, and only the row in the document's lowest group ID is
							// changed.
							if(storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getRecordState()==RecordState.rsUpdate)
							{
								String update = "UPDATE product_instance_history SET "+
										" net_price=(SELECT CASE (SELECT cost_method from meta_setting order by id limit 1)"+
										" WHEN 0 THEN product_quantity.mean_avco*store_document_type.direct*(-1)"+
										" WHEN 1 THEN product_quantity.mean_fifo*store_document_type.direct*(-1)"+
										" WHEN 2 THEN product_quantity.mean_lifo*store_document_type.direct*(-1)"+
										" ELSE null END from product_quantity "+
										"LEFT JOIN store_document ON store_document.id=product_quantity_group_id "+
										"LEFT JOIN store_document_type ON store_document.STATUS = store_document_type.id "+
										"WHERE product_quantity_group_id="+storeDocDetailList.get(i).getStoreDocID()+" AND product_type_id="+storeDocDetailList.get(i).getPosition().get(j).getProductTypeID()+")";
								MapSqlParameterSource params = new MapSqlParameterSource();
								if(storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getQuantity()!=null)
								{
									// The quantity is written as sent, with no direction sign; the
									// insert path below applies the sign.
									update+=" ,quantity=:quantity ";
									params.addValue("quantity", storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getQuantity());
								}

								update=update+" where product_instance_id="+storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getProductInstanceID()+
										" AND product_instance_group_id=(SELECT MIN(product_instance_group.id) from product_instance_group "+
										"LEFT JOIN store_document ON store_document.action_id=product_instance_group.dependence_id "+
										"WHERE store_document.id="+storeDocDetailList.get(i).getStoreDocID()+")";
								namedParameterJdbcTemplate.update(update, params);
								executedInstances.add(storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getProductInstanceID());
								// 0 in the parallel list means no extra helper action is created
								// for this instance further down.
								productInstanceListID.add(k,0);

							}

							// An rsInsert instance gets a group whose action_id is the largest
							// action_id among the groups of the document's action, so it joins the
							// helper action the document's other groups use. Its dependence_id is
							// the document's action.
							if(storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getRecordState()==RecordState.rsInsert)
							{

								String insertPIGroup = "INSERT INTO product_instance_group Values( :id, (SELECT max(action_id) from product_instance_group where dependence_id=(SELECT action_id from store_document where id="+storeDocDetailList.get(i).getStoreDocID()+")), " +
										"(SELECT action_id from store_document where id="+storeDocDetailList.get(i).getStoreDocID()+")) ";
								Integer productInstanceGroupID = dataBaseUtils.getNextValID("product_instance_group").getNextVal();
								MapSqlParameterSource params = new MapSqlParameterSource();
								params.addValue("id", productInstanceGroupID);
								namedParameterJdbcTemplate.update(insertPIGroup, params);

								// Creates the product_instance the same way as the insert path
								// when no ID was found by serial number.
								if(storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getProductInstanceID()==null)
								{
									String insertPI = "INSERT INTO product_instance (id, product_type_id, code, note, date_produce, product_store_id, date_guarantee)"+
											"VALUES(:id,:productTypeID,:name,'',(select current_timestamp),:productStoreID,CAST('1899-12-30' as timestamp))";
									storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).setProductInstanceID(dataBaseUtils.getNextValID("product_instance").getNextVal());
									params.addValue("id", storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getProductInstanceID(),Types.INTEGER);
									params.addValue("productTypeID", storeDocDetailList.get(i).getPosition().get(j).getProductTypeID(),Types.INTEGER);
									params.addValue("name", storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getSerialNr(),Types.VARCHAR);
									params.addValue("productStoreID", storeDocDetailList.get(i).getPosition().get(j).getProductStoreID(),Types.INTEGER);
									productInstanceListID.add(k,storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getProductInstanceID());
									namedParameterJdbcTemplate.update(insertPI, params);
									executedInstances.add(storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getProductInstanceID());
								}
								else
								{
									productInstanceListID.add(k,0);
								}
								String query = "INSERT INTO product_instance_history(id, product_instance_id, product_instance_group_id /replace/,quantity, product_store_id) values(:id,:productInstanceID,:productInstanceGroupID  /replace2/,:quantity,:productStoreID)";
								if(storeDocDetailList.get(i).getPosition().get(j).getNetPrice()!=null)
								{
									query=query.replace("/replace/",",net_price");
									query=query.replace("/replace2/",",:netPrice");
									params.addValue("netPrice", storeDocDetailList.get(i).getPosition().get(j).getNetPrice().multiply(new BigDecimal(storeDocumentDirect.get(storeDocDetailList.get(i).getStoreDocType()))));
								}
								else
								{
									query=query.replace("/replace/",",net_price");
									query=query.replace("/replace2/",",(SELECT CASE (SELECT cost_method from meta_setting order by id limit 1)"+
											" WHEN 0 THEN product_quantity.mean_avco"+
											" WHEN 1 THEN product_quantity.mean_fifo"+
											" WHEN 2 THEN product_quantity.mean_lifo"+
											" ELSE null END from product_quantity WHERE product_quantity_group_id="+storeDocDetailList.get(i).getStoreDocID()+" AND product_type_id="+storeDocDetailList.get(i).getPosition().get(j).getProductTypeID()+")");
								}
								params.addValue("id", dataBaseUtils.getNextValID("product_instance_history").getNextVal());
								params.addValue("productInstanceID", storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getProductInstanceID());
								params.addValue("productInstanceGroupID", productInstanceGroupID);
								params.addValue("quantity", storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getQuantity().multiply(new BigDecimal(storeDocumentDirect.get(storeDocDetailList.get(i).getStoreDocType()))).multiply(new BigDecimal(-1)));
								params.addValue("productStoreID", storeDocDetailList.get(i).getPosition().get(j).getProductStoreID());
								namedParameterJdbcTemplate.update(query, params);
								executedInstances.add(storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getProductInstanceID());
								// A newly created instance gets the same status-48 helper action,
								// empty group and zero history row as on insert.
								if(productInstanceListID!=null&&!productInstanceListID.isEmpty()&&productInstanceListID.get(k)!=null&&productInstanceListID.get(k)!=0)
								{
									ActionDetailDomain action2 = new ActionDetailDomain();
									ActionTypeDictDomainLocal type2 = new ActionTypeDictDomainLocal();
									query = "SELECT Min(id) as intval FROM action_type WHERE status = 48";
									try {
										type2.setActionTypeID(jdbcTemplate.queryForObject(query, Integer.class));
									}catch (org.springframework.dao.DataAccessException ex) {

									}
									CompanyDictDomain company2 = new CompanyDictDomain();
									action2.setType(type2);
									action2.setCompany(company2);
									action2.setActionID(-1);
									List<ReturnDBSaveDomain> returnActionTemp2 = new ArrayList<ReturnDBSaveDomain>(); 
									returnActionTemp2 = actionDetailDB.save(action2);
									Integer returnActionTempID2 = null;
									for(int z = 0;z < returnActionTemp2.size();z ++)
									{
										if(returnActionTemp2.get(z).object.equals("ActionDetail"))
										{
											returnActionTempID2 = returnActionTemp2.get(z).recordIDAfterSave;
										}
									}

									query = "INSERT INTO product_instance_group VALUES(:id,:actionID,null)";
									productInstanceGroupID = dataBaseUtils.getNextValID("product_instance_group").getNextVal();
									params = new MapSqlParameterSource();
									params.addValue("id", productInstanceGroupID);
									params.addValue("actionID", returnActionTempID2);
									namedParameterJdbcTemplate.update(query, params);
									query = "INSERT INTO product_instance_history (id, product_instance_id, product_instance_group_id, net_price, quantity) "+
											"VALUES(:id,:productInstanceID,:productInstanceGroupID, 0, 0)";
									params.addValue("id", dataBaseUtils.getNextValID("product_instance_history").getNextVal());
									params.addValue("productInstanceID", storeDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getProductInstanceID());
									params.addValue("productInstanceGroupID", productInstanceGroupID);
									namedParameterJdbcTemplate.update(query, params);
								}
							}
						}
					}
					else
					{
						// A position sent without an instance section keeps its instances: every
						// instance of that product type already in the document's history goes
						// into the keep list.
						if(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID() != null)
						{
							String query = "SELECT product_instance.id as intval FROM product_instance LEFT JOIN product_instance_history "+
									"ON product_instance_history.product_instance_id=product_instance.id LEFT JOIN product_instance_group "+
									"on product_instance_group.id=product_instance_history.product_instance_group_id "+
									"LEFT JOIN store_document on store_document.action_id=product_instance_group.dependence_id "+
									" WHERE store_document.id="+storeDocDetailList.get(i).getStoreDocID()+" and product_instance.product_type_id="+storeDocDetailList.get(i).getPosition().get(j).getProductTypeID();
							List<IntDomain> instances;
							try {
								instances = dataBaseUtils.getIntDomain(query);
								for(int z = 0;z < instances.size();z ++)
								{
									executedInstances.add(instances.get(z).getIntVal());
								}
							}catch (org.springframework.dao.DataAccessException ex) {
								String q = "";
							}
						}
					}
				}

				// The keep list becomes the NOT IN list of the two deletes below.
				String listIDs = dataBaseUtils.ListIntToStringDB(executedInstances);
				// Finds the groups of this document's action that hold history for instances that
				// were not kept.
				String query = "SELECT product_instance_group.id as intval FROM product_instance_group,product_instance_history "+
						"WHERE dependence_id IN (SELECT action_id as intval from store_document  where store_document.id IN ("+storeDocDetailList.get(i).getStoreDocID()+")) "+
						"AND product_instance_history.product_instance_group_id=product_instance_group.id "+
						"AND product_instance_history.product_instance_id NOT IN ("+listIDs+")";
				List<IntDomain> pigIDs = dataBaseUtils.getIntDomain(query);

				List<Integer> pigListIDs = new ArrayList<Integer>();
				for(int x = 0;x < pigIDs.size();x ++)
				{
					pigListIDs.add(pigIDs.get(x).getIntVal());
				}

				String pigStringIDs = dataBaseUtils.ListIntToStringDB(pigListIDs);

				// Deletes the history rows of instances that are no longer listed, then the groups
				// that held them.
				query = "DELETE FROM product_instance_history WHERE product_instance_history.product_instance_group_id IN ("+pigStringIDs+") "+
						"AND product_instance_id NOT IN ("+listIDs+")";
				jdbcTemplate.update(query);
				query = "DELETE FROM product_instance_group where ID IN ("+pigStringIDs+")";
				jdbcTemplate.update(query);
			}
		}

		// Numbering runs only after every row exists. Each MM+ comes after its MM- in the list, so
		// the MM- gets its number first and the MM+ can copy it into order_nr.
		for(int i = 0;i < storeDocDetailList.size();i ++)
		{
			if(storeDocDetailList.get(i).getRecordState() == RecordState.rsInsert) 
			{
				String updateSQL = "";
				MapSqlParameterSource paramsNr = new MapSqlParameterSource();
				// get_no receives the doc_counter row for the type and the drawing-up date cast to
				// date.
				paramsNr.addValue("dateIn", String.valueOf(storeDocDetailList.get(i).dateIn()));
				paramsNr.addValue("id", storeDocDetailList.get(i).getStoreDocID());
				if(storeDocDetailList.get(i).getPreviousMMID()!=null)
				{
					// Reads the number the MM- has just been given, so the MM+ order_nr holds it
					// instead of the placeholder copied at insert.
					String inta=jdbcTemplate.queryForObject("SELECT document_nr from store_document where id=?",String.class,storeDocDetailList.get(i).getPreviousMMID());
					updateSQL = "UPDATE store_document SET document_nr=(SELECT get_no((SELECT doc_counter.id from doc_counter where doc_type="+docCounter.get(storeDocDetailList.get(i).getStoreDocType())+" LIMIT 1), CAST(:dateIn AS date),'')), "+
							"order_nr=:orderNr "+
							"WHERE id=:id";
					paramsNr.addValue("orderNr", inta);
				}
				else
					updateSQL = "UPDATE store_document SET document_nr=(SELECT get_no((SELECT doc_counter.id from doc_counter where doc_type="+docCounter.get(storeDocDetailList.get(i).getStoreDocType())+" LIMIT 1), CAST(:dateIn AS date),'')) "+
							"WHERE id=:id";
				namedParameterJdbcTemplate.update(updateSQL, paramsNr);
			}
		}

		// Every document in the list is passed to store_doc_to_location_doc, including MM+ rows
		// and rows that were neither inserted nor updated.
		List<Integer> storeDocListID = new ArrayList<Integer>();
		for(int i = 0;i < storeDocDetailList.size();i ++)
		{
			storeDocListID.add(storeDocDetailList.get(i).getStoreDocID());
		}
		String storeDocIDs = dataBaseUtils.ListIntToStringDB(storeDocListID);
		String query = "select store_doc_to_location_doc(id) from store_document where id IN ("+storeDocIDs+")";
		jdbcTemplate.execute(query);

		return returnDBSaveList;
	}

    /**
     * Normalises the batch in place and returns the problems it finds instead of throwing. The
     * first loop sets each row's state and ID, finds stores and product types, sets default dates,
     * note and number, and gives deliveries their direction sign. The helper checks then run in a
     * fixed order, and a final loop checks repeated product types and product_store_group rules.
     * Lookups use queryForObject, so a name, login or code that matches no row or several rows
     * counts as not found.
     */
    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<StoreDocDetailDomain> storeDocDetailList) {

        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        String query;
        for(int i = 0;  i<storeDocDetailList.size();i++)
        {
            // A positive ID with no state means an update of an existing document, and oldRecID
            // gets the same ID. A missing document is reported, but processing goes on.
            if(storeDocDetailList.get(i).getStoreDocID() >0 && storeDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUnknown) // wykryto update docSubClass
            {
                storeDocDetailList.get(i).setRecordState(DomainBase.RecordState.rsUpdate);
                storeDocDetailList.get(i).setOldRecID(storeDocDetailList.get(i).getStoreDocID());
                if(!this.verifyParameter(storeDocDetailList.get(i).getStoreDocID()))
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getStoreDocID(),"storeDocID","Nie istnieje dokument magazynowy o takim identyfikatorze",""));
            }
            // A negative ID with no state means an insert. The caller's ID, such as -1, is kept as
            // oldRecID for error reports and save results, and the real ID comes from the
            // product_quantity_group sequence. An ID of 0 matches neither branch and leaves the
            // state unknown.
            if(storeDocDetailList.get(i).getStoreDocID() < 0 && storeDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUnknown) // wykryto insert docSubClass
            {
                storeDocDetailList.get(i).setRecordState(DomainBase.RecordState.rsInsert);
                NextValIDDomain nextValID = this.dataBaseUtils.getNextValID("product_quantity_group");
                storeDocDetailList.get(i).setOldRecID(storeDocDetailList.get(i).getStoreDocID());
                storeDocDetailList.get(i).setStoreDocID(nextValID.getNextVal());
            }
            if(storeDocDetailList.get(i).getStoreDocType() != null)
            {
                // Upper-casing lets 'mm-' match the key 'MM-'; any type that is not a key of
                // storeDocumentType is reported.
                storeDocDetailList.get(i).setStoreDocType(storeDocDetailList.get(i).getStoreDocType().toUpperCase());
                if(storeDocumentType.get(storeDocDetailList.get(i).getStoreDocType()) == null)
                {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getStoreDocID(),"storeDocType","Niepoprawny typ dokumentu storeDocType="+storeDocDetailList.get(i).getStoreDocType(),"Poprawne wartości to: PZ, PW, NIS, NI, RW, MM-, LM, NIE"));
                }
            }
            if(storeDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
                // An insert must carry a position list, because it is read here without a null
                // check.
                for (int j = 0; j < storeDocDetailList.get(i).getPosition().size(); j++) {
                    if (storeDocDetailList.get(i).getPosition().get(j).getProductStoreID() == null && storeDocDetailList.get(i).getPosition().get(j).getProductStoreID() == null) {
                        // The store is found by exact name, ignoring case. No match or several
                        // matches end in the DataAccessException branch and are reported against
                        // the position ID.
                        if (storeDocDetailList.get(i).getPosition().get(j).getProductStoreName() != null) {
                            query = "SELECT id from product_store where name ilike ?";
                            try {
                                storeDocDetailList.get(i).getPosition().get(j).setProductStoreID(jdbcTemplate.queryForObject(query, Integer.class, storeDocDetailList.get(i).getPosition().get(j).getProductStoreName()));
                            }
                            catch (DataAccessException e) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "position.productStoreName", "Magazyn o nazwie=" + storeDocDetailList.get(i).getPosition().get(j).getProductStoreName() + " nie istnieje", ""));
                            }
                        } else {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "position.productStore", "Brak informacji na temat magazynu", ""));
                        }
                    }
                }
                // Document-level errors on insert use oldRecID, because that is the ID the caller
                // knows.
                if (storeDocDetailList.get(i).getStoreDocType() == null) {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getOldRecID(), "storeDocType", "Pole storeDocType jest wymagane przy dodawniu dokumentu magazynowego", ""));
                }
                else {
                    // Outgoing types take their price from stock, so any net price sent is cleared
                    // and save falls back to the cost-method mean.
                    if (storeDocDetailList.get(i).getStoreDocType().equals("WZ") ||  storeDocDetailList.get(i).getStoreDocType().equals("RW") || storeDocDetailList.get(i).getStoreDocType().equals("MM-") || storeDocDetailList.get(i).getStoreDocType().equals("LM") || storeDocDetailList.get(i).getStoreDocType().equals("NIE") ) {
                        for (int j = 0; j < storeDocDetailList.get(i).getPosition().size(); j++)
                            storeDocDetailList.get(i).getPosition().get(j).setNetPrice(null);
                    }
                    // Incoming types need a price on every position, because it becomes the net
                    // price of the history row.
                    if (storeDocDetailList.get(i).getStoreDocType().equals("PZ") ||  storeDocDetailList.get(i).getStoreDocType().equals("PW") || storeDocDetailList.get(i).getStoreDocType().equals("NIS") || storeDocDetailList.get(i).getStoreDocType().equals("NI") ) {
                        for (int j = 0; j < storeDocDetailList.get(i).getPosition().size(); j++)
                            if (storeDocDetailList.get(i).getPosition().get(j).getNetPrice() == null)
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "position.netPrice", "Pole netPrice jest wymagane podczas dodawania zamowienia przychodzacego", ""));
                    }
                    // Callers may not send MM+. verifyMM builds it from the MM- after this loop,
                    // so rows it appends never reach this check.
                    if (storeDocDetailList.get(i).getStoreDocType().equals("MM+"))
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getOldRecID(), "storeDocType", "Dodawanie dokumentu MM+ jest zablokowane", "Skorzystaj z funkcjonalności MM-"));
                }
                // These defaults let verifyMM copy the dates, note and base number without null
                // checks, and let save bind them.
                if(storeDocDetailList.get(i).dateIn() == null)
                    storeDocDetailList.get(i).setDateIn(new Date());
                if(storeDocDetailList.get(i).getDateOperation() == null)
                    storeDocDetailList.get(i).setDateOperation(new Date());
                if(storeDocDetailList.get(i).getNote() == null)
                    storeDocDetailList.get(i).setNote("");
                if(storeDocDetailList.get(i).getDocumentBaseNr() == null)
                    storeDocDetailList.get(i).setDocumentBaseNr("");
            }
            if(storeDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate){
                // For updates the type always comes from the database, overriding what was sent.
                // If the lookup fails, the error is ignored and the sent type stays.
                query ="SELECT name from store_document_type LEFT JOIN store_document on store_document.status=store_document_type.id WHERE store_document.id="+storeDocDetailList.get(i).getStoreDocID();
                try {
                    storeDocDetailList.get(i).setStoreDocType(jdbcTemplate.queryForObject(query, String.class));
                }
                catch (DataAccessException e)
                {

                }
                if (storeDocDetailList.get(i).getPosition() != null) {
                    for (int j = 0; j < storeDocDetailList.get(i).getPosition().size(); j++) {
                        if (storeDocDetailList.get(i).getPosition().get(j).getProductStoreID() == null && storeDocDetailList.get(i).getPosition().get(j).getProductStoreID() == null) {
                            if (storeDocDetailList.get(i).getPosition().get(j).getProductStoreName() != null) {
                                query = "SELECT id from product_store where name ilike ?";
                                try {
                                    storeDocDetailList.get(i).getPosition().get(j).setProductStoreID(jdbcTemplate.queryForObject(query, Integer.class, storeDocDetailList.get(i).getPosition().get(j).getProductStoreName()));
                                } catch (DataAccessException e) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "position.productStoreName", "Magazyn o nazwie=" + storeDocDetailList.get(i).getPosition().get(j).getProductStoreName() + " nie istnieje", ""));
                                }
                            } else {
                                if(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID() >0)
                                    query ="SELECT product_store_id from product_quantity where id="+storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID();
                                else
                                {
                                    query = "SELECT id from product_store where name ilike ?";
                                    try {
                                        storeDocDetailList.get(i).getPosition().get(j).setProductStoreID(jdbcTemplate.queryForObject(query, Integer.class, storeDocDetailList.get(i).getPosition().get(j).getProductStoreName()));
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "position.productStoreName", "Magazyn o nazwie=" + storeDocDetailList.get(i).getPosition().get(j).getProductStoreName() + " nie istnieje", ""));
                                    }
                                }
                            }
                        }
                        // The sent delivery gets the direction sign, as on insert: on a PZ update
                        // 6 becomes -6, on a WZ it stays 6.
                        if(storeDocDetailList.get(i).getPosition().get(j).getDelivery() != null && storeDocDetailList.get(i).getStoreDocType() != null)
                        {
                            storeDocDetailList.get(i).getPosition().get(j).setDelivery(storeDocDetailList.get(i).getPosition().get(j).getDelivery().multiply(new BigDecimal(storeDocumentDirect.get(storeDocDetailList.get(i).getStoreDocType()))));

                        }
                        else if(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID() != null && storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID() >0 && storeDocDetailList.get(i).getPosition().get(j).getInstance() != null)
                        {
                            // When instances are sent for an existing position without a delivery,
                            // the stored delivery is read back as an absolute value, so
                            // verifyInstances has a total to compare with. A missing position is
                            // reported.
                            query="SELECT delivery from product_quantity where id="+storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID();
                            try {
                                Double delivery = jdbcTemplate.queryForObject(query, Double.class);
                                storeDocDetailList.get(i).getPosition().get(j).setDelivery(new BigDecimal((delivery)).abs());
                            }
                            catch (Exception e)
                            {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(),"storeDocPositionID","Nie istnieje pozycja o takim identyfikatorze",""));
                            }
                        }
                    }
                }
                // Outgoing types have their prices cleared on update, the same as on insert.
                if(storeDocDetailList.get(i).getStoreDocType() != null && (storeDocDetailList.get(i).getStoreDocType().equals("WZ") ||  storeDocDetailList.get(i).getStoreDocType().equals("RW") || storeDocDetailList.get(i).getStoreDocType().equals("MM-") || storeDocDetailList.get(i).getStoreDocType().equals("LM") || storeDocDetailList.get(i).getStoreDocType().equals("NIE"))   && storeDocDetailList.get(i).getPosition() != null ) {
                    for (int j = 0; j < storeDocDetailList.get(i).getPosition().size(); j++)
                        storeDocDetailList.get(i).getPosition().get(j).setNetPrice(null);
                }
            }
            // Associated documents are only read, never saved, so they are cleared here; the
            // reservation takes the document's ID.
            storeDocDetailList.get(i).setAssociatedDoc(null);
            storeDocDetailList.get(i).setStoreDocReservationID(storeDocDetailList.get(i).getStoreDocID());

            if(storeDocDetailList.get(i).getPosition() != null) {
                for (int j = 0; j < storeDocDetailList.get(i).getPosition().size(); j++) {
                    // Finding product types: on existing documents, new positions (negative ID)
                    // are found by barcode or reported as missing, and existing positions
                    // (positive ID) by barcode or else from their product_quantity row. On inserts
                    // every position is found by barcode. A barcode must match exactly one
                    // product_type.
                    if (storeDocDetailList.get(i).getStoreDocID() >= 0 && storeDocDetailList.get(i).getRecordState() != DomainBase.RecordState.rsInsert) {

                        if (storeDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
                            if (storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID() < 0) //wykryto insert
                            {
                                if (storeDocDetailList.get(i).getPosition().get(j).getProductTypeID() == null) {
                                    if (storeDocDetailList.get(i).getPosition().get(j).getProductTypeCode() != null) {

                                        query = "SELECT product_type.id from product_type where barcode ilike ?";
                                        try {
                                            storeDocDetailList.get(i).getPosition().get(j).setProductTypeID(jdbcTemplate.queryForObject(query, Integer.class, storeDocDetailList.get(i).getPosition().get(j).getProductTypeCode()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "productTypeCode", "Towar o kodzie productTypeCode=" + storeDocDetailList.get(i).getPosition().get(j).getProductTypeCode() + " nie istnieje", ""));
                                        }

                                    } else {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "position.productType", "Brak kodu bądź identyfikatora towaru", ""));
                                    }
                                }
                            } else if (storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID() > 0 && storeDocDetailList.get(i).getPosition().get(j).getProductTypeID() == null) //update
                            {
                                if (storeDocDetailList.get(i).getPosition().get(j).getProductTypeCode() != null) {
                                    query = "SELECT product_type.id from product_type where barcode ilike ?";
                                    try {
                                        storeDocDetailList.get(i).getPosition().get(j).setProductTypeID(jdbcTemplate.queryForObject(query, Integer.class, storeDocDetailList.get(i).getPosition().get(j).getProductTypeCode()));
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "productTypeCode", "Towar o kodzie productTypeCode=" + storeDocDetailList.get(i).getPosition().get(j).getProductTypeCode() + " nie istnieje", ""));
                                    }

                                } else {
                                    // Without a code the type is read from the stored position. A
                                    // failed read leaves it null, which later skips the checks
                                    // that need a type.
                                    query = "SELECT product_type_id from product_quantity where id=" + storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID();
                                    try {
                                        storeDocDetailList.get(i).getPosition().get(j).setProductTypeID(jdbcTemplate.queryForObject(query, Integer.class));
                                    } catch (DataAccessException e) {

                                    }
                                }
                            }
                        }

                    } else {
                        if (storeDocDetailList.get(i).getPosition().get(j).getProductTypeID() == null) {
                            if (storeDocDetailList.get(i).getPosition().get(j).getProductTypeCode() != null) {
                                query = "SELECT product_type.id from product_type where barcode ilike ?";
                                try {
                                    storeDocDetailList.get(i).getPosition().get(j).setProductTypeID(jdbcTemplate.queryForObject(query, Integer.class, storeDocDetailList.get(i).getPosition().get(j).getProductTypeCode()));
                                } catch (DataAccessException e) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "productTypeCode", "Towar o kodzie productTypeCode=" + storeDocDetailList.get(i).getPosition().get(j).getProductTypeCode() + " nie istnieje", ""));
                                }
                            } else {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "position.productType", "Brak kodu bądź identyfikatora towaru", ""));
                            }
                        }

                    }

                    // Reservation positions share the IDs of the store document positions, just as
                    // the documents share theirs.
                    storeDocDetailList.get(i).getPosition().get(j).setStoreDocReservationPositionID(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID());
                    // Inserts other than MM+ get the direction sign on the delivery: 5 on a PZ
                    // becomes -5, on a WZ it stays 5. MM+ rows get their sign from verifyMM
                    // instead. Every inserted position must carry a delivery here.
                    if (storeDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert && storeDocDetailList.get(i).getStoreDocType() != null && !storeDocDetailList.get(i).getStoreDocType().equals("MM+") && storeDocumentDirect.get(storeDocDetailList.get(i).getStoreDocType()) != null) {
                        storeDocDetailList.get(i).getPosition().get(j).setDelivery(storeDocDetailList.get(i).getPosition().get(j).getDelivery().multiply(new BigDecimal(storeDocumentDirect.get(storeDocDetailList.get(i).getStoreDocType()))));
                    }
                }
            }

        }
        // The helpers run in this order for a reason. verifyActionGroup needs the company set by
        // verifyCompany, verifyAction needs the group ID, verifyMM copies the action, author,
        // company and group set before it, and verifyInstances runs last so that the MM+ rows
        // appended by verifyMM are checked too.
        returnDBIntegrityList.addAll(this.verifyCompany(storeDocDetailList));
        returnDBIntegrityList.addAll(this.verifyActionGroup(storeDocDetailList));
        returnDBIntegrityList.addAll(this.verifyAction(storeDocDetailList));
        returnDBIntegrityList.addAll(this.verifyWorkers(storeDocDetailList));
        returnDBIntegrityList.addAll(this.verifyMM(storeDocDetailList));
        returnDBIntegrityList.addAll(this.verifyInstances(storeDocDetailList));

        // This final pass also covers the MM+ rows. It checks that a product type appears only
        // once per document wherever positions are tied to it in the database, and that each
        // position's product is allowed in its store.
        for(int i=0;i<storeDocDetailList.size();i++)
        {
            HashMap<Integer,Boolean> productTypes = new HashMap<>();
            if(storeDocDetailList.get(i).getPosition() != null) {
                for (int j = 0; j < storeDocDetailList.get(i).getPosition().size(); j++) {

                    // Repeated product types are rejected for outgoing and MM inserts with
                    // instances, for any update with instances, and for every MM- or MM+ position.
                    // Example: two WZ positions with product type 7 and instance lists give an
                    // error on the second.
                    if (storeDocDetailList.get(i).getStoreDocType() != null && storeDocDetailList.get(i).getPosition().get(j).getProductTypeID() != null && storeDocDetailList.get(i).getPosition().get(j).getInstance() != null && storeDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert && (storeDocDetailList.get(i).getStoreDocType().equals("MM-") || storeDocDetailList.get(i).getStoreDocType().equals("MM+") || storeDocDetailList.get(i).getStoreDocType().equals("WZ") || storeDocDetailList.get(i).getStoreDocType().equals("RW") || storeDocDetailList.get(i).getStoreDocType().equals("LM") || storeDocDetailList.get(i).getStoreDocType().equals("NIE"))) {
                        if (productTypes.get(storeDocDetailList.get(i).getPosition().get(j).getProductTypeID()) != null && productTypes.get(storeDocDetailList.get(i).getPosition().get(j).getProductTypeID()))
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "position.producType", "Niemożliwe jest dodawanie kilku pozycji dokumentu magazynowego z takim samym produktem ze względu na niejednoznaczność powiązań w bazie danych", ""));
                        else
                            productTypes.put(storeDocDetailList.get(i).getPosition().get(j).getProductTypeID(), true);
                    } else if (storeDocDetailList.get(i).getStoreDocType() != null && storeDocDetailList.get(i).getPosition().get(j).getProductTypeID() != null && storeDocDetailList.get(i).getPosition().get(j).getInstance() != null && storeDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
                        if (productTypes.get(storeDocDetailList.get(i).getPosition().get(j).getProductTypeID()) != null && productTypes.get(storeDocDetailList.get(i).getPosition().get(j).getProductTypeID()))
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "position.producType", "Niemożliwe jest dodawanie kilku pozycji dokumentu magazynowego z takim samym produktem ze względu na niejednoznaczność powiązań w bazie danych", ""));
                        else
                            productTypes.put(storeDocDetailList.get(i).getPosition().get(j).getProductTypeID(), true);
                    }
                    else if(storeDocDetailList.get(i).getStoreDocType() != null && storeDocDetailList.get(i).getPosition().get(j).getProductTypeID() != null && (storeDocDetailList.get(i).getStoreDocType().equals("MM-") || storeDocDetailList.get(i).getStoreDocType().equals("MM+")))
                    {
                        if (productTypes.get(storeDocDetailList.get(i).getPosition().get(j).getProductTypeID()) != null && productTypes.get(storeDocDetailList.get(i).getPosition().get(j).getProductTypeID()))
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "position.producType", "Niemożliwe jest dodawanie kilku pozycji dokumentu magazynowego z takim samym produktem ze względu na niejednoznaczność powiązań w bazie danych", ""));
                        else
                            productTypes.put(storeDocDetailList.get(i).getPosition().get(j).getProductTypeID(), true);
                    }

                    // jedna pozycja dokumentu jeden magazyn

                    if (storeDocDetailList.get(i).getPosition().get(j).getProductStoreID() == null && storeDocDetailList.get(i).getPosition().get(j).getProductStoreID() == null && storeDocDetailList.get(i).getPosition().get(j).getProductStoreName() != null) {
                        // MM+ positions carry only the target store's name when productStoreMMPlus
                        // had no ID, so the name is looked up here.
                        query = "SELECT id from product_store where name ilike ?";
                        try {
                            storeDocDetailList.get(i).getPosition().get(j).setProductStoreID(jdbcTemplate.queryForObject(query, Integer.class, storeDocDetailList.get(i).getPosition().get(j).getProductStoreName()));
                        } catch (DataAccessException e) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "position.productStoreName", "Magazyn o nazwie=" + storeDocDetailList.get(i).getPosition().get(j).getProductStoreName() + " nie istnieje", ""));
                        }
                    }

                    // product_store_group tells whether a product is allowed in a store. A row
                    // with active 0 passes for all other types. For MM+ it is set to -1 when the
                    // user may insert into that store; otherwise error5000 is reported.
                    if (storeDocDetailList.get(i).getPosition().get(j).getProductStoreID() != null && storeDocDetailList.get(i).getPosition().get(j).getProductTypeID() != null) {
                        String queryTmp = "SELECT active from product_store_group where product_type_id=" + storeDocDetailList.get(i).getPosition().get(j).getProductTypeID() + " and product_store_id=" + storeDocDetailList.get(i).getPosition().get(j).getProductStoreID();
                        try {
                            Integer active = jdbcTemplate.queryForObject(queryTmp, Integer.class);
                            if (active.equals(0)) {
                                if (storeDocDetailList.get(i).getStoreDocType().equals("MM+")) {
                                    if (!this.aclDomain.CheckInsert_ProductStore(storeDocDetailList.get(i).getPosition().get(j).getProductStoreID()))
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "position", OutputExitCodeStoreDoc.error5000(storeDocDetailList.get(i).getPosition().get(j).getProductStoreID(), storeDocDetailList.get(i).getPosition().get(j).getProductTypeID())));
                                    else {
                                        String updateQuery = "UPDATE product_store_group set active=-1 WHERE  product_type_id=" + storeDocDetailList.get(i).getPosition().get(j).getProductTypeID() + " AND product_store_id=" + storeDocDetailList.get(i).getPosition().get(j).getProductStoreID();
                                        jdbcTemplate.update(updateQuery);
                                    }
                                }
                            }
                        } catch (DataAccessException e) {
                            // No row, or several, means the product is not set up for the store.
                            // An MM+ creates the row with active -1 when the ACL allows it; every
                            // other type reports the problem.
                            if (storeDocDetailList.get(i).getStoreDocType().equals("MM+")) {
                                if (!this.aclDomain.CheckInsert_ProductStore(storeDocDetailList.get(i).getPosition().get(j).getProductStoreID()))
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "position", OutputExitCodeStoreDoc.error5000(storeDocDetailList.get(i).getPosition().get(j).getProductStoreID(), storeDocDetailList.get(i).getPosition().get(j).getProductTypeID())));
                                else {
                                    String insertQuery = "INSERT INTO product_store_group (id,product_type_id,product_store_id,active)VALUES((select nextval from nextval('product_store_group_id_key')),"+storeDocDetailList.get(i).getPosition().get(j).getProductTypeID()+","+storeDocDetailList.get(i).getPosition().get(j).getProductStoreID()+",-1)";
                                    jdbcTemplate.update(insertQuery);
                                }
                            } else
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "position.productType/productStore", "Towar productTypeID=" + storeDocDetailList.get(i).getPosition().get(j).getProductTypeID() + " dla magazynu productStoreID=" + storeDocDetailList.get(i).getPosition().get(j).getProductStoreID() + " nie został zdefiniowany jako dopuszczony", ""));
                        }
                    }
                }
            }
        }
        return returnDBIntegrityList;

    }

    //<editor-fold desc="Weryfikacja Company">
    private List<ReturnDBIntegrityDomain> verifyCompany(List<StoreDocDetailDomain> storeDocDetailList){

        // Gives every inserted row a company ID and adjusts updates. verifyActionGroup reads
        // getCompany().getCompanyID() with no null check, so this must run first.
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();

        for (int i=0; i < storeDocDetailList.size(); i++) {//dla każdego wiersza detailu dokumentu
            //Ustawianie company
            if (storeDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
                //jesli dla danego wiersza nie ma jeszcze przypisanego CompanyID
                if ((storeDocDetailList.get(i).getCompany() != null) && ((storeDocDetailList.get(i).getCompany().getCompanyID() == null) || (storeDocDetailList.get(i).getCompany().getCompanyID() == 0))) {
                    // jesli wypelnione pole shortName szukamy firmy, w przeciwnym razie bierzemy firme domyslna
                    if (storeDocDetailList.get(i).getCompany().getShortName() != null && !storeDocDetailList.get(i).getCompany().getShortName().equals("")){
                        String companyShortName = storeDocDetailList.get(i).getCompany().getShortName();
                        String query = "SELECT company.id " +
                                "FROM company " +
                                "WHERE company.short_name ilike ?";
                        try {
                            Integer companyID = jdbcTemplate.queryForObject(query, Integer.class, companyShortName);
                            storeDocDetailList.get(i).getCompany().setCompanyID(companyID);
                        } catch (DataAccessException e) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getOldRecID(),
                                    "company.shortName",
                                    "Nie istnieje firma o company.shortName="+companyShortName, ""));
                        }
                    }else {
                        String query = "SELECT company.id " +
                                "FROM company " +
                                "WHERE meta_setting_id=(SELECT MIN(meta_setting_id) " +
                                "                       FROM company)";

                        // Unlike the short-name lookup, this call has no catch, so a failure here
                        // leaves verifyIntegrity and save with the exception.
                        Integer companyID = jdbcTemplate.queryForObject(query, Integer.class);
                        storeDocDetailList.get(i).getCompany().setCompanyID(companyID);

                    }
                }//jesli brak companyID lub companyID =0

                if (storeDocDetailList.get(i).getCompany() == null){//jesli brak company nadajemy domyslna company (pierwsza z bazy)
                    String query = "SELECT company.id " +
                            "FROM company " +
                            "WHERE meta_setting_id=(SELECT MIN(meta_setting_id) " +
                            "                       FROM company)";

                    Integer companyID = jdbcTemplate.queryForObject(query, Integer.class);
                    CompanyDictDomain company = new CompanyDictDomain();

                    storeDocDetailList.get(i).setCompany(company);
                    storeDocDetailList.get(i).getCompany().setCompanyID(companyID);
                }//ustawienie domyslnej firmy dla dodania

            }//jesli dodanie wiersza w StoreDocDetail
            if (storeDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
                //jesli dla danego wiersza nie ma jeszcze przypisanego CompanyID,
                if ((storeDocDetailList.get(i).getCompany() != null) && (( storeDocDetailList.get(i).getCompany().getCompanyID() == null) || (storeDocDetailList.get(i).getCompany().getCompanyID() == 0))) {
                    // jesli wypelnione pole shortName szukamy firmy, w przeciwnym razie bierzemy firme domyslna
                    if (storeDocDetailList.get(i).getCompany().getShortName() != null && !storeDocDetailList.get(i).getCompany().getShortName().equals("")){
                        String query = "SELECT company.id " +
                                "FROM company " +
                                "WHERE company.short_name ilike ?";
                        try {
                            Integer companyID = jdbcTemplate.queryForObject(query, Integer.class, storeDocDetailList.get(i).getCompany().getShortName());
                            storeDocDetailList.get(i).getCompany().setCompanyID(companyID);
                        } catch (DataAccessException e) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getOldRecID(),
                                    "company.shortName",
                                    "Nie istnieje firma o company.shortName="+storeDocDetailList.get(i).getCompany().getShortName(), ""));
                        }
                    }else {//jesli shortName puste
                        String query = "SELECT company.id " +
                                "FROM company " +
                                "WHERE meta_setting_id=(SELECT MIN(meta_setting_id) " +
                                "                       FROM company)";
                        try {
                            Integer companyID = jdbcTemplate.queryForObject(query, Integer.class);
                            storeDocDetailList.get(i).getCompany().setCompanyID(companyID);
                        } catch (DataAccessException e) {
                        }
                    }
                }
                //i jesli mamy company bez actionGroup > return error
                if ((storeDocDetailList.get(i).getCompany() != null) && (storeDocDetailList.get(i).getActionGroup()==null)) {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getStoreDocID(),
                            "actionGroup", "W przypadku edycji kontrahenta wymagane jest podanie sprawy", ""));
                }
                //jesli mamy action_group bez company > podstaw company z store_document
                if ((storeDocDetailList.get(i).getActionGroup() != null) && (storeDocDetailList.get(i).getCompany()==null)) {

                    // The company name copied onto the document is matched back to a company with
                    // ilike, and exactly one company must match.
                    String query = "SELECT company.id from company where company_name ilike (SELECT company_name from store_document where store_document.id="+storeDocDetailList.get(i).getStoreDocID()+")";

                    try {
                        CompanyDictDomain company = new CompanyDictDomain();
                        company.setCompanyID(jdbcTemplate.queryForObject(query, Integer.class));
                        storeDocDetailList.get(i).setCompany(company);
                    } catch (DataAccessException e) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getStoreDocID(), "company", "Niespojność danych na bazie danych, błędnie wypełniony company_name w store_document", ""));
                    }
                }
                //jesli company i action_group sa puste, bierzemy company z dzialu klienta akcji dokumentu

                if (((storeDocDetailList.get(i).getActionGroup() == null) && (storeDocDetailList.get(i).getCompany()==null))){
                    int storeDocID = storeDocDetailList.get(i).getStoreDocID();

                    // The company is found through store document, action, client and department.
                    // storeDocID is an int, so %d fits.
                    String query = String.format("select d.company_id from store_document sd inner join action a on a.id = sd.action_id inner join client cl on cl.id = a.client_id inner join department d on d.id = cl.department_id where sd.id = %d", storeDocID);

                    try {
                        CompanyDictDomain company = new CompanyDictDomain();
                        company.setCompanyID(jdbcTemplate.queryForObject(query, Integer.class));
                        storeDocDetailList.get(i).setCompany(company);
                    } catch (DataAccessException e) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocID, "company", "Niespojność danych na bazie danych, błędnie wypełniony company_name w store_document", ""));
                    }

                }

            }
        }//koniec weryfikacji pola company dla kazdego wiersza detailu w dokumencie

        return returnDBIntegrityList;
    }
    //</editor-fold>

    //<editor-fold desc="Weryfikacja ActionGroup">
    private List<ReturnDBIntegrityDomain> verifyActionGroup(List<StoreDocDetailDomain> storeDocDetailList){

        // Checks or fills the action group of each row against the groups of the row's company, so
        // every row must already have a company.
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();

        for (int i=0; i < storeDocDetailList.size(); i++) {//dla każdego wiersza detailu dokumentu

            int storeDocID = storeDocDetailList.get(i).getStoreDocID();
            Integer companyID = storeDocDetailList.get(i).getCompany().getCompanyID();
            String companyShortName = storeDocDetailList.get(i).getCompany().getShortName();
            // Base query: the distinct groups of the company that have at least one client from
            // one of the company's departments. The branches below add a filter on ID, name or
            // status.
            String querySql = String.format("SELECT DISTINCT action_group.id " +
                            "FROM action_group, company, action_group_client " +
                            "WHERE action_group.company_id = company.id " +
                            "AND action_group.id = action_group_client.action_group_id " +
                            "AND action_group_client.client_id IN ( " +
                            "SELECT client.id " +
                            "FROM client, department " +
                            "WHERE client.department_id = department.id " +
                            "AND department.company_id = %d ) "
                    , companyID);

            //sprawdzamy czy istnieje sprawa o podanym identyfikatorze lub nazwie w danej firmie
            if (storeDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {//jesli dodanie wiersza w StoreDocDetail
                if (storeDocDetailList.get(i).getActionGroup() != null) {//jesli cos jest wpisane w ActionGroup
                    if (storeDocDetailList.get(i).getActionGroup().getActionGroupID() != null) {//jesli StoreDocDetailDomain.ActionGroup.actionGroupID != null
                        int actionGroupID = storeDocDetailList.get(i).getActionGroup().getActionGroupID();

                        // A sent ID is only checked, never changed; a group outside the company
                        // gives error5001.
                        String query = String.format("%s AND action_group.id = %d", querySql, actionGroupID);

                        try {
                            /** Sprawa musi miec przypisanego klienta z dzialu danej firmy, inaczej blad */
                            int agID = jdbcTemplate.queryForObject(query, Integer.class);

                        } catch (DataAccessException e) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocID, "actionGroup", OutputExitCodeStoreDoc.error5001(companyID, companyShortName, actionGroupID, null)));
                        }

                    } else {//jesli StoreDocDetailDomain.ActionGroup.actionGroupID == null ale ActionGroup.name != null
                        if (storeDocDetailList.get(i).getActionGroup().getName() != null) {
                            String actionGroupName = storeDocDetailList.get(i).getActionGroup().getName();
                            // A name must match exactly one group of the company, and the ID found
                            // is written back onto the row.
                            String query = String.format("%s AND action_group.name ilike ?", querySql);

                            try {
                                int actionGroupID = jdbcTemplate.queryForObject(query, Integer.class, actionGroupName);
                                storeDocDetailList.get(i).getActionGroup().setActionGroupID(actionGroupID);
                            } catch (DataAccessException e) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocID, "actionGroup", OutputExitCodeStoreDoc.error5002(companyID, companyShortName, actionGroupName)));
                            }

                        } else {//jesli obydwa nazwa i id puste
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocID, "actionGroup", OutputExitCodeStoreDoc.error5003()));
                        }

                    }

                } else {
                    ActionGroupDictDomain actionGroup = new ActionGroupDictDomain();//jesli sprawa nie jest podana, nadajemy domyslna sprawe o statusie 5
                    // With no group, the row gets the company's group with status 5. None or
                    // several give error5002 with the name 'Nieznana'.
                    String query = String.format("%s AND action_group.status = %d", querySql, 5);
                    try {
                        int actionGroupID = jdbcTemplate.queryForObject(query, Integer.class);
                        actionGroup.setActionGroupID(actionGroupID);
                        storeDocDetailList.get(i).setActionGroup(actionGroup);
                    } catch (DataAccessException e) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocID, "actionGroup", OutputExitCodeStoreDoc.error5002(companyID, companyShortName, "Nieznana")));
                    }

                }


            } else if (storeDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {//jesli UPDATE detailu dokumentu

                // On updates the group is checked only when both a group and a company ID are
                // present.
                if (storeDocDetailList.get(i).getActionGroup() != null && storeDocDetailList.get(i).getCompany() != null && storeDocDetailList.get(i).getCompany().getCompanyID() != null) {
                    //jesli StoreDocDetailDomain.ActionGroup.actionGroupID != null
                    if (storeDocDetailList.get(i).getActionGroup().getActionGroupID() != null) {
                        int actionGroupID = storeDocDetailList.get(i).getActionGroup().getActionGroupID();

                        String query = String.format("%s AND action_group.id = %d", querySql, actionGroupID);

                        try {
                            Integer agID = jdbcTemplate.queryForObject(query, Integer.class);
                        } catch (DataAccessException e) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocID, "actionGroup", OutputExitCodeStoreDoc.error5001(companyID, companyShortName, actionGroupID, null)));
                        }
                    } else {//jesli StoreDocDetailDomain.ActionGroup.actionGroupID == null ale ActionGroup.name != null
                        if (storeDocDetailList.get(i).getActionGroup().getName() != null) {
                            String actionGroupName = storeDocDetailList.get(i).getActionGroup().getName();
                            String query = String.format("%s AND action_group.name ilike ?", querySql);

                            try {

                                int actionGroupID = jdbcTemplate.queryForObject(query, Integer.class, actionGroupName);
                                storeDocDetailList.get(i).getActionGroup().setActionGroupID(actionGroupID);

                            } catch (DataAccessException e) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocID, "actionGroup", OutputExitCodeStoreDoc.error5002(companyID, companyShortName, actionGroupName)));
                            }
                        }
                    }
                }

            }

        }//KONIEC przegladania wierszy detailu dokumentu magazynowego

        return returnDBIntegrityList;
    }//</editor-fold>

	/**
	 * 
	 * @param storeDocDetailList - lista pozycji dokumentu
	 */	
	private List<ReturnDBIntegrityDomain> verifyAction(List<StoreDocDetailDomain> storeDocDetailList){
				
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>(); 

		for (int i=0; i<storeDocDetailList.size(); i++){
		
			//tworzenie akcji
						
			if(storeDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert && storeDocDetailList.get(i).getStoreDocType() != null){
				ActionDetailDomain action = new ActionDetailDomain();

				if(storeDocDetailList.get(i).getActionGroup() != null){
					if(storeDocDetailList.get(i).getActionGroup().getActionGroupID() == null && storeDocDetailList.get(i).getActionGroup().getName() != null)
					{
						// Runs only when the group still has no ID, for example after
						// verifyActionGroup could not find it.
						String query = "SELECT action_group.id from action_group where name ilike ? AND company_id=?";
						try{
							storeDocDetailList.get(i).getActionGroup().setActionGroupID(jdbcTemplate.queryForObject(query, Integer.class, storeDocDetailList.get(i).getActionGroup().getName(), storeDocDetailList.get(i).getCompany().getCompanyID()));
						}catch(DataAccessException e){
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getOldRecID(), "actionGroup.actionGroupID", "Sprawa o nazwie actionGroup.name="+ storeDocDetailList.get(i).getActionGroup().getName() + " nie istnieje dla firmy company.id=" + storeDocDetailList.get(i).getCompany().getCompanyID(), ""));
						}
					}
					action.setActionGroup(storeDocDetailList.get(i).getActionGroup());				
				}
				else{
					ActionGroupDictDomain actionGroup = new ActionGroupDictDomain();
					// When the row has no group, a group holding only the name 'Nieznana' is used.
					actionGroup.setName("Nieznana");
					action.setActionGroup(actionGroup);
				}
				if(storeDocDetailList.get(i).getProgress() != null){
					action.setProgress(storeDocDetailList.get(i).getProgress());	
				}
				else{					
					ProgressDictDomain progress = new ProgressDictDomain();
					// Progress defaults to one named 'Wykonano'.
					progress.setName("Wykonano");
					action.setProgress(progress);
				}
				if(storeDocDetailList.get(i).getCompany() != null){
					action.setCompany(storeDocDetailList.get(i).getCompany());
				}				
				if(	storeDocumentType.get(storeDocDetailList.get(i).getStoreDocType()) != null )
				{
					ActionTypeDictDomainLocal type = new ActionTypeDictDomainLocal();
					
					// Exactly one action_type must have the type's status. Any lookup failure is
					// thrown on, not collected, so it stops save.
					String sqlTmp = "SELECT action_type.id from action_type where action_type.status="+ storeDocumentType.get(storeDocDetailList.get(i).getStoreDocType());
					try{
						type.setActionTypeID(jdbcTemplate.queryForObject(sqlTmp, Integer.class));
					}catch(DataAccessException e){
						throw e;
					}
					
					// The main action type is the lowest one linked to an action_type with that
					// status; save's ACL check on insert uses it.
					sqlTmp = "SELECT min(action_type_main.id) from action_type_main LEFT JOIN action_type ON action_type.action_type_main_id=action_type_main.id where action_type.status="+ storeDocumentType.get(storeDocDetailList.get(i).getStoreDocType());
					try{
						type.setActionTypeMainID(jdbcTemplate.queryForObject(sqlTmp, Integer.class));
					}catch(DataAccessException e){
						throw e;
					}
					
					
					action.setType(type);
				}
				if(storeDocDetailList.get(i).getNextToDo() != null){
					action.setNextToDo(storeDocDetailList.get(i).getNextToDo());
				}
				// The action takes the document's negative oldRecID as its ID.
				action.setActionID(storeDocDetailList.get(i).getOldRecID());
				
				storeDocDetailList.get(i).setAction(action);
				
			}
			if(storeDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate){
				if(storeDocDetailList.get(i).getCompany() != null){
					ActionDetailDomain action = new ActionDetailDomain();
					action.setCompany(storeDocDetailList.get(i).getCompany());
					if(storeDocDetailList.get(i).getActionGroup() != null){
						action.setActionGroup(storeDocDetailList.get(i).getActionGroup());						
					}
					else
					{
						ActionGroupDictDomain actionGroup = new ActionGroupDictDomain();
						actionGroup.setName("Nieznana");
						action.setActionGroup(actionGroup);
					}
					// An update that changes the company sends an employee with client ID 0.
					EmployeeDictDomainLocal employee = new EmployeeDictDomainLocal();
					employee.setClientID(0);
					action.setEmployeePresenceMain(employee);
					
					storeDocDetailList.get(i).setAction(action);
				}
								
				if(storeDocDetailList.get(i).getNextToDo() != null){
					if(storeDocDetailList.get(i).getAction() == null){
						ActionDetailDomain action = new ActionDetailDomain();
						action.setNextToDo(storeDocDetailList.get(i).getNextToDo());						
						storeDocDetailList.get(i).setAction(action);
					}
					else{
						storeDocDetailList.get(i).getAction().setNextToDo(storeDocDetailList.get(i).getNextToDo());
					}
				}
				
				if(storeDocDetailList.get(i).getProgress() != null){
					if(storeDocDetailList.get(i).getAction() == null){
						ActionDetailDomain action = new ActionDetailDomain();
						action.setProgress(storeDocDetailList.get(i).getProgress());
						storeDocDetailList.get(i).setAction(action);
					}
					else{
						storeDocDetailList.get(i).getAction().setProgress(storeDocDetailList.get(i).getProgress());
					}
				}
				
				// In both branches the document's action_id is read and stored on the row for the
				// ACL check in save; a failed lookup leaves it unset.
				if(storeDocDetailList.get(i).getAction() != null){
					
					
					String query = "SELECT action_id from store_document where id=?";
					try{
						storeDocDetailList.get(i).getAction().setActionID(jdbcTemplate.queryForObject(query, Integer.class, storeDocDetailList.get(i).getStoreDocID()));
						storeDocDetailList.get(i).setActionID(storeDocDetailList.get(i).getAction().getActionID());
					}catch(DataAccessException e){}
				}
				else{
					String query = "SELECT action_id from store_document where id=?";
					try{
						storeDocDetailList.get(i).setActionID(jdbcTemplate.queryForObject(query, Integer.class, storeDocDetailList.get(i).getStoreDocID()));
					}catch(DataAccessException e){}
				}
			}
		}
		return returnDBIntegrityList;
	}
	/**
	 * @param storeDocDetailList - lista pozycji dokumentu
	 */	
	private List<ReturnDBIntegrityDomain> verifyWorkers(List<StoreDocDetailDomain> storeDocDetailList){
				
		// Sets the author on inserts and turns sent logins into worker IDs; no worker is defaulted
		// on updates.
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		// One author object is shared by every inserted row and by the confirm and warehouseman
		// defaults, so all of them hold the current worker's ID.
		WorkerDictDomain author = new WorkerDictDomain();

		for (int i=0; i<storeDocDetailList.size(); i++){
		
			if(storeDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert){
				// The author is always the current worker; any author sent by the caller is
				// replaced.
				author.setWorkerID(currentWorker.getWorkerID());
				storeDocDetailList.get(i).setAuthor(author);
				if(storeDocDetailList.get(i).getConfirm() == null){
					// A missing confirm or warehouseman defaults to that same author object; the
					// employee gets no default.
					storeDocDetailList.get(i).setConfirm(author);
				}
				else if(storeDocDetailList.get(i).getConfirm().getWorkerID() == null && storeDocDetailList.get(i).getConfirm().getLogin()!= null)
				{
					// The login is compared ignoring case and must match exactly one worker;
					// otherwise the error names the field.
					String query = "SELECT id from worker where login ilike ?";
					try{
						storeDocDetailList.get(i).getConfirm().setWorkerID(jdbcTemplate.queryForObject(query, Integer.class, storeDocDetailList.get(i).getConfirm().getLogin()));
					}catch(DataAccessException e){
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getOldRecID(), "confirm.login", "Nie istnieje pracownik o podanym loginie", ""));
					}
				}
				
				if(storeDocDetailList.get(i).getWarehouseman() == null){
					storeDocDetailList.get(i).setWarehouseman(author);
				}
				else if(storeDocDetailList.get(i).getWarehouseman().getWorkerID() == null && storeDocDetailList.get(i).getWarehouseman().getLogin()!= null)
				{
					String query = "SELECT id from worker where login ilike ?";
					try{
						storeDocDetailList.get(i).getWarehouseman().setWorkerID(jdbcTemplate.queryForObject(query, Integer.class, storeDocDetailList.get(i).getWarehouseman().getLogin()));
					}catch(DataAccessException e){
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getOldRecID(), "warehouseman.login", "Nie istnieje pracownik o podanym loginie", ""));
					}
				}
				if(storeDocDetailList.get(i).getEmployee() != null && storeDocDetailList.get(i).getEmployee().getWorkerID() == null && storeDocDetailList.get(i).getEmployee().getLogin()!= null)
				{
					String query = "SELECT id from worker where login ilike ?";
					try{
						storeDocDetailList.get(i).getEmployee().setWorkerID(jdbcTemplate.queryForObject(query, Integer.class, storeDocDetailList.get(i).getEmployee().getLogin()));
					}catch(DataAccessException e){
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getOldRecID(), "employee.login", "Nie istnieje pracownik o podanym loginie", ""));
					}
				}
			}
			// Updates only turn sent logins into IDs; nothing gets a default.
			if(storeDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate){
				
				if(storeDocDetailList.get(i).getConfirm() != null && storeDocDetailList.get(i).getConfirm().getWorkerID() == null && storeDocDetailList.get(i).getConfirm().getLogin()!= null)
				{
					String query = "SELECT id from worker where login ilike ?";
					try{
						storeDocDetailList.get(i).getConfirm().setWorkerID(jdbcTemplate.queryForObject(query, Integer.class, storeDocDetailList.get(i).getConfirm().getLogin()));
					}catch(DataAccessException e){
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getOldRecID(), "confirm.login", "Nie istnieje pracownik o podanym loginie", ""));
					}
				}
				
				if(storeDocDetailList.get(i).getWarehouseman() != null && storeDocDetailList.get(i).getWarehouseman().getWorkerID() == null && storeDocDetailList.get(i).getWarehouseman().getLogin()!= null)
				{
					String query = "SELECT id from worker where login ilike ?";
					try{
						storeDocDetailList.get(i).getWarehouseman().setWorkerID(jdbcTemplate.queryForObject(query, Integer.class, storeDocDetailList.get(i).getWarehouseman().getLogin()));
					}catch(DataAccessException e){
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getOldRecID(), "warehouseman.login", "Nie istnieje pracownik o podanym loginie", ""));
					}
				}
				if(storeDocDetailList.get(i).getEmployee() != null && storeDocDetailList.get(i).getEmployee().getWorkerID() == null && storeDocDetailList.get(i).getEmployee().getLogin()!= null)
				{
					String query = "SELECT id from worker where login ilike ?";
					try{
						storeDocDetailList.get(i).getEmployee().setWorkerID(jdbcTemplate.queryForObject(query, Integer.class, storeDocDetailList.get(i).getEmployee().getLogin()));
					}catch(DataAccessException e){
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getOldRecID(), "employee.login", "Nie istnieje pracownik o podanym loginie", ""));
					}
				}
			}
		}
		return returnDBIntegrityList;
	}
	 
	
	
	//sprawdzenie poprawności tworzenia dokumentów MM
	// jeśli tworzony jest MM- to tworzony jest również MM+ z poprzednikiem MM-
	private List<ReturnDBIntegrityDomain> verifyMM(List<StoreDocDetailDomain> storeDocDetailList)
	{
		// For each MM- insert, builds and appends an MM+ insert into the target store; for each
		// MM- update, builds an MM+ update of the linked document. The loop condition is read
		// again after each append, so new rows are visited too, but as MM+ they match neither
		// branch.
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		
		for (int i=0; i<storeDocDetailList.size();i++)
		if (storeDocDetailList.get(i).getRecordState()==DomainBase.RecordState.rsInsert && 
				storeDocDetailList.get(i).getStoreDocType()!=null && 
				storeDocDetailList.get(i).getStoreDocType().equals("MM-") )
		{
			if (storeDocDetailList.get(i).getProductStoreMMPlus()!=null)
			{
				// The MM+ takes everything from the MM- except its ID, type, positions and store.
				StoreDocDetailDomain storeDocDetailMMPlus = new StoreDocDetailDomain();
				
				//parametry dokumentu
				storeDocDetailMMPlus.setStoreDocType("MM+");
				
				//action
				storeDocDetailMMPlus.setAction(new ActionDetailDomain(storeDocDetailList.get(i).getAction()));
				
				//author
				storeDocDetailMMPlus.setAuthor(new WorkerDictDomain(storeDocDetailList.get(i).getAuthor()));
				//company
				storeDocDetailMMPlus.setCompany(new CompanyDictDomain(storeDocDetailList.get(i).getCompany()));
				//actionGroup
				storeDocDetailMMPlus.setActionGroup(new ActionGroupDictDomain(storeDocDetailList.get(i).getActionGroup()));
				//dateIn
				storeDocDetailMMPlus.setDateIn(new Date(storeDocDetailList.get(i).dateIn().getTime()));
				//dateOperation
				storeDocDetailMMPlus.setDateOperation(new Date(storeDocDetailList.get(i).getDateOperation().getTime()));
				// base nr dokumentu
				storeDocDetailMMPlus.setDocumentBaseNr(new String(storeDocDetailList.get(i).getDocumentBaseNr()));
				// uwagi
				storeDocDetailMMPlus.setNote(new String(storeDocDetailList.get(i).getNote()));
				
				// The MM+ gets its own ID from the same sequence. previousMMID ties it to the MM-
				// for the insert and for the numbering in save.
				storeDocDetailMMPlus.setStoreDocID(dataBaseUtils.getNextValID("product_quantity_group").getNextVal());
				storeDocDetailMMPlus.setStoreDocReservationID(storeDocDetailMMPlus.getStoreDocID());
				storeDocDetailMMPlus.setPreviousMMID(storeDocDetailList.get(i).getStoreDocID());
				storeDocDetailMMPlus.setRecordState(DomainBase.RecordState.rsInsert);
	
				// Looks up the action type with the MM+ status from storeDocumentType and puts it
				// on the MM+ action; a failed lookup is ignored.
				String query = "SELECT id from action_type where status="+
						storeDocumentType.get(storeDocDetailMMPlus.getStoreDocType());

				try
				{
					storeDocDetailMMPlus.getAction().getType().setActionTypeID(jdbcTemplate.queryForObject(query, Integer.class));
				}
				catch (DataAccessException e)
				{
				}
			
				ArrayList<StoreDocReservationPositionDomainLocal> storeDocPositionList = new ArrayList<StoreDocReservationPositionDomainLocal> ();
				HashMap<StoreDocReservationPositionDomainLocal, IntDomain> option = new HashMap<StoreDocReservationPositionDomainLocal, IntDomain>();
				for (int j=0; j<storeDocDetailList.get(i).getPosition().size();j++)
				{
					StoreDocReservationPositionDomainLocal storeDocPosition = new StoreDocReservationPositionDomainLocal();
					
					// The MM- delivery already carries direction 1, so negating it gives the MM+
					// the incoming sign: 5 taken out becomes -5, the same value a PZ of 5 would
					// hold.
					storeDocPosition.setDelivery(storeDocDetailList.get(i).
							getPosition().get(j).getDelivery().multiply(new BigDecimal(-1)));

					// Each MM+ position goes into the target store, by ID or else by name; the
					// final pass of verifyIntegrity looks the name up.
					if(storeDocDetailList.get(i).getProductStoreMMPlus().getProductStoreID()!=null)
					{
						storeDocPosition.setProductStoreID(
							storeDocDetailList.get(i).getProductStoreMMPlus().getProductStoreID());
					}
					//Nazwa magazynu docelowego (wymagana, jeśli nie podano identyfikatora)
					else if (storeDocDetailList.get(i).getProductStoreMMPlus().getName()!=null)
					{
						storeDocPosition.setProductStoreName(
								storeDocDetailList.get(i).getProductStoreMMPlus().getName());
					}
					else
					{
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getStoreDocID(),
								"productStoreMMPlus.productStore", "Brak identyfikatota b\u0105d\u017a nazwy magazynu docelowego",""));
					}
					if (storeDocDetailList.get(i).getPosition().get(j).getInstance()!=null)
					{
						storeDocPosition.setInstance(storeDocDetailList.get(i).getPosition().get(j).getInstance());
					}
					// The product type is taken by ID or else by barcode; a position with neither
					// gets an error.
					if (storeDocDetailList.get(i).getPosition().get(j).getProductTypeID()!=null)
					{
						storeDocPosition.setProductTypeID(storeDocDetailList.get(i).
							getPosition().get(j).getProductTypeID());
					}
					else if (storeDocDetailList.get(i).getPosition().get(j).getProductTypeCode()!=null)
					{
						storeDocPosition.setProductTypeCode(storeDocDetailList.get(i).
								getPosition().get(j).getProductTypeCode());
					}
					else
					{
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
								storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(),
								"position.producType", "Brak identyfikatota b\u0105d\u017a kodu towaru",""));
					}
					if (storeDocDetailList.get(i).getPosition().get(j).getNetPrice()!=null)
					{
						storeDocPosition.setNetPrice(new BigDecimal(storeDocDetailList.get(i).getPosition().get(j).getNetPrice().doubleValue()));
					}
					// The MM+ positions keep the MM- position IDs, which are negative for new
					// positions.
					storeDocPosition.setStoreDocPositionID(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID());
					storeDocPosition.setStoreDocReservationPositionID(
							storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID());
					
					storeDocPositionList.add(storeDocPosition);
				}
				storeDocDetailMMPlus.setPosition(storeDocPositionList);
				
				// Appending puts the MM+ after its MM- in the list, and save's numbering pass
				// relies on that order.
				storeDocDetailList.add(storeDocDetailMMPlus);
				
				//todo dla dokumentu MM-
				ToDoDetailDomain todoDetail = new ToDoDetailDomain();

				todoDetail.setToDoID(-1);
				todoDetail.setAuthor(storeDocDetailList.get(i).getAuthor());
				todoDetail.setContractor(storeDocDetailList.get(i).getAuthor());
				ToDoStatusDictDomain status = new ToDoStatusDictDomain();
				status.setToDoStatusID(1);
				todoDetail.setStatus(status);
								
				ActionTypeDictDomainLocal actionType = new ActionTypeDictDomainLocal();
				actionType.setActionTypeMainStatus(5);
				actionType.setActionTypeStatus(38);
				todoDetail.setNextActionType(actionType);
				
				//tworzenie listy z ToDo
				if (storeDocDetailList.get(i).getNextToDo()!=null)
				{
					storeDocDetailList.get(i).getNextToDo().add(todoDetail);
				}
				else
				{
					ArrayList<ToDoDetailDomain> todoDetaiList = new ArrayList<ToDoDetailDomain>();
					todoDetaiList.add(todoDetail);
					storeDocDetailList.get(i).setNextToDo(todoDetaiList);
				}		
				storeDocDetailList.get(i).getAction().setNextToDo(storeDocDetailList.get(i).getNextToDo());
			}
			else
			{
				// An MM- insert without productStoreMMPlus is an error and gets no MM+.
				returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getStoreDocID(),
						"productStoreMMPlus", "Brak obiektu productStoreMMPlus","W przypadku dokumentu MM- wymagany jest obiekt productStoreMMPlus "));
			}
		}
		else if (storeDocDetailList.get(i).getRecordState()==DomainBase.RecordState.rsUpdate && 
				storeDocDetailList.get(i).getStoreDocType()!=null && 
				storeDocDetailList.get(i).getStoreDocType().equals("MM-"))
		{
			//pobieranie MMNexta oraz jego numeru akcji
			StoreDocDetailDomain storeDocDetailMMPlus = new StoreDocDetailDomain();
			storeDocDetailMMPlus.setStoreDocType("MM+");
			storeDocDetailMMPlus.setRecordState(DomainBase.RecordState.rsUpdate);
			
			// The existing MM+ is the document whose store_document_id points to this MM-. None or
			// several report a consistency error.
			String query = "SELECT sd.id from store_document as sd where store_document_id="+
					storeDocDetailList.get(i).getStoreDocID();
			
			try 
			{
				Integer MMID = new Integer(jdbcTemplate.queryForObject(query, Integer.class));
				storeDocDetailMMPlus.setStoreDocID(MMID);
				storeDocDetailMMPlus.setStoreDocReservationID(MMID);
			} 
			catch (Exception e) 
			{
				returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
					storeDocDetailList.get(i).getStoreDocID(), "", "Nie odnaleziono nast\u0119pnej MMki, b\u0142\u0105d sp\u00f3jno\u015bci na bazie",""));

			}

			
			if (storeDocDetailList.get(i).getProductStoreMMPlus()==null)
			{
			    // When no new target store is sent, the current one is read as the lowest
			    // product_store_id among the MM+ positions.
			    query = "SELECT min(product_store_id) from product_quantity where product_quantity_group_id="+
			    		storeDocDetailMMPlus.getStoreDocID();
				try 
				{
					ProductStoreDictDomain productStoreMMPlus = new ProductStoreDictDomain();
					productStoreMMPlus.setProductStoreID(jdbcTemplate.queryForObject(query, Integer.class));
					
					storeDocDetailList.get(i).setProductStoreMMPlus(productStoreMMPlus);
				}catch (DataAccessException e)
				{
				}
				
			}

			
			// Carries the MM+ action ID, which save's ACL check uses for the MM+ update.
			query = "SELECT action_id from store_document where id="+storeDocDetailMMPlus.getStoreDocID();
			ActionDetailDomain actionDetail = new ActionDetailDomain();
			
			try
			{
				storeDocDetailMMPlus.setActionID(jdbcTemplate.queryForObject(query, Integer.class));
			}
			catch (DataAccessException e)
			{
			}
			
			
			//parametry dokumentu
			if (storeDocDetailList.get(i).getAuthor()!=null)
			{
				//author
				storeDocDetailMMPlus.setAuthor(new WorkerDictDomain(storeDocDetailList.get(i).getAuthor()));
			}
			if (storeDocDetailList.get(i).getCompany()!=null)
			{
				//company
				storeDocDetailMMPlus.setCompany(new CompanyDictDomain(storeDocDetailList.get(i).getCompany()));
			}
			if (storeDocDetailList.get(i).dateIn()!=null)
			{
				storeDocDetailMMPlus.setDateIn(new Date(storeDocDetailList.get(i).dateIn().getTime()));
			}
			if (storeDocDetailList.get(i).getDateOperation()!=null)
			{
				storeDocDetailMMPlus.setDateOperation(new Date(storeDocDetailList.get(i).getDateOperation().getTime()));
			}
			if (storeDocDetailList.get(i).getDocumentBaseNr()!=null)
			{
				storeDocDetailMMPlus.setDocumentBaseNr(new String(storeDocDetailList.get(i).getDocumentBaseNr()));
			}
			if (storeDocDetailList.get(i).getNote()!=null)
			{
				storeDocDetailMMPlus.setNote(new String(storeDocDetailList.get(i).getNote()));
			}
			if (storeDocDetailList.get(i).getStoreDocID()!=null)
			{
				storeDocDetailMMPlus.setPreviousMMID(storeDocDetailList.get(i).getStoreDocID());
			}
			
			//pozycje MM+ (pozycje są pozycjami MM-)
			HashMap<Integer, Boolean> productTypes = new HashMap<Integer, Boolean>();
			// Builds the MM+ positions from the MM- positions sent. New positions (negative ID)
			// are built as in the insert case; edited positions with a delivery are matched to
			// their MM+ position by product type.
			if (storeDocDetailList.get(i).getPosition()!=null && !storeDocDetailList.get(i).getPosition().isEmpty())
			{
				ArrayList<StoreDocReservationPositionDomainLocal> storeDocPositionList = 
						new ArrayList<StoreDocReservationPositionDomainLocal> ();
				for (int j=0; j<storeDocDetailList.get(i).getPosition().size();j++)
				{
					
					StoreDocReservationPositionDomainLocal storeDocPosition = new StoreDocReservationPositionDomainLocal();
					// dodanie nowej pozycji
					if (storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID()<0)
					{
						// verifyIntegrity already gave the delivery its sign, so negating it gives
						// the MM+ the opposite sign.
						storeDocPosition.setDelivery(storeDocDetailList.get(i).
														getPosition().get(j).getDelivery().multiply(new BigDecimal(-1)));

						if(storeDocDetailList.get(i).getProductStoreMMPlus().getProductStoreID()!=null)
						{
							storeDocPosition.setProductStoreID(
								storeDocDetailList.get(i).getProductStoreMMPlus().getProductStoreID());
						}
						//Nazwa magazynu docelowego (wymagana, jeśli nie podano identyfikatora)
						else if (storeDocDetailList.get(i).getProductStoreMMPlus().getName()!=null)
						{
							storeDocPosition.setProductStoreName(
									storeDocDetailList.get(i).getProductStoreMMPlus().getName());
						}
						else
						{
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getStoreDocID(),
									"productStoreMMPlus.productStore", "Brak identyfikatota b\u0105d\u017a nazwy magazynu docelowego",""));
						}
						if (storeDocDetailList.get(i).getPosition().get(j).getInstance()!=null)
						{
							storeDocPosition.setInstance(storeDocDetailList.get(i).getPosition().get(j).getInstance());
						}

						if (storeDocDetailList.get(i).getPosition().get(j).getProductTypeID()!=null)
						{
							storeDocPosition.setProductTypeID(storeDocDetailList.get(i).
								getPosition().get(j).getProductTypeID());
							// A product type repeated among the new positions is reported.
							if (productTypes.get(storeDocDetailList.get(i).getPosition().get(j).getProductTypeID())!=null
								&& productTypes.get(storeDocDetailList.get(i).getPosition().get(j).getProductTypeID()))
							{
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(),
										"position.producType", 
										"Niemo\u017cliwe jest dodawanie kilku pozycji dokumentu magazynowego z takim samym produktem ze wzgl\u0119du na niejednoznaczno\u015b\u0107 powi\u0105za\u0144 w bazie danych",""));
							}
							else
							{
								productTypes.put(storeDocDetailList.get(i).getPosition().get(j).getProductTypeID(), true);
							}
						}
						else if (storeDocDetailList.get(i).getPosition().get(j).getProductTypeCode()!=null)
						{
							storeDocPosition.setProductTypeCode(storeDocDetailList.get(i).
									getPosition().get(j).getProductTypeCode());
						}
						else
						{
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getStoreDocID(),
									"productStoreMMPlus.producType", "Brak identyfikatota b\u0105d\u017a kodu towaru",""));
						}
						if (storeDocDetailList.get(i).getPosition().get(j).getNetPrice()!=null)
						{
							storeDocPosition.setNetPrice(new BigDecimal(storeDocDetailList.get(i).getPosition().get(j).getNetPrice().doubleValue()));
						}
						storeDocPosition.setStoreDocPositionID(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID());
						storeDocPosition.setStoreDocReservationPositionID(
								storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID());
						
						storeDocPositionList.add(storeDocPosition);
						
					}
					// edycja istniejących pozycji
					else if (storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID()>0 &&
							storeDocDetailList.get(i).getPosition().get(j).getDelivery()!=null)
					{
						storeDocPosition.setDelivery(storeDocDetailList.get(i).
								getPosition().get(j).getDelivery().multiply(new BigDecimal(-1)));
						
						if (storeDocDetailList.get(i).getPosition().get(j).getInstance()!=null)
						{
							storeDocPosition.setInstance(storeDocDetailList.get(i).getPosition().get(j).getInstance());
						}
						if (storeDocDetailList.get(i).getPosition().get(j).getNetPrice()!=null)
						{
							storeDocPosition.setNetPrice(new BigDecimal(storeDocDetailList.get(i).getPosition().get(j).getNetPrice().doubleValue()));
						}
						if(storeDocDetailList.get(i).getProductStoreMMPlus().getProductStoreID()!=null)
						{
							storeDocPosition.setProductStoreID(storeDocDetailList.get(i).getProductStoreMMPlus().getProductStoreID());
						}
						//Nazwa magazynu docelowego (wymagana, jeśli nie podano identyfikatora)
						else if (storeDocDetailList.get(i).getProductStoreMMPlus().getName()!=null)
						{
							storeDocPosition.setProductStoreName(storeDocDetailList.get(i).getProductStoreMMPlus().getName());
						}
						else
						{
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getStoreDocID(),
									"productStoreMMPlus.productStore", "Brak identyfikatota b\u0105d\u017a nazwy magazynu docelowego",""));
						}
						
						// Reads the product type of the edited MM- position, limited to this
						// document, and reports repeats.
						query = "SELECT product_type_id from product_quantity where id="+
								storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID()+
								" AND product_quantity_group_id="+storeDocDetailList.get(i).getStoreDocID();
						try
						{
							Integer productTypeID=jdbcTemplate.queryForObject(query, Integer.class);
							if (productTypes.get(productTypeID)!=null
								&& productTypes.get(productTypeID))
							{
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(),
										"position.producType", 
										"Niemo\u017cliwe jest dodawanie kilku pozycji dokumentu magazynowego z takim samym produktem ze wzgl\u0119du na niejednoznaczno\u015b\u0107 powi\u0105za\u0144 w bazie danych",""));
							}
							else
							{
								productTypes.put(productTypeID, true);
							}
						}
						catch (DataAccessException e)
						{
						}

						// Finds the MM+ position with the same product type. None or several
						// report that editing an MM- with repeated products is not supported.
						query = "SELECT product_quantity.id from product_quantity where product_type_id=(SELECT product_type_id from product_quantity where id="+storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID()+") "+
								"AND product_quantity_group_id="+storeDocDetailMMPlus.getStoreDocID(); 
		
						try
						{
							storeDocPosition.setStoreDocPositionID(jdbcTemplate.queryForObject(query, Integer.class));
							storeDocPosition.setStoreDocReservationPositionID(storeDocPosition.getStoreDocPositionID());
						} catch (DataAccessException e)
						{
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(),
									"productType","Nie jest obs\u0142ugiwana edycja dokumentu MM- z kilkoma takimi samymi producktami",""));
						}
						
						storeDocPositionList.add(storeDocPosition);
						
					}
				}
				storeDocDetailMMPlus.setPosition(storeDocPositionList);
			}
			//przypadek, w którym zmienia się tylko magazyn docelowy
			if (storeDocDetailList.get(i).getPosition()==null 
					&& storeDocDetailList.get(i).getProductStoreMMPlus()!=null)
			{
				// When no positions are sent but a target store is, every MM+ position is moved to
				// that store, so the store needs an ID.
				if (storeDocDetailList.get(i).getProductStoreMMPlus().getProductStoreID()==null)
				{	
					if (storeDocDetailList.get(i).getProductStoreMMPlus().getName()!=null)
					{
						String queryTmp="SELECT id from product_store where name ilike ?";
						try
						{
							// The name must match exactly one store.
							storeDocDetailList.get(i).getProductStoreMMPlus().setProductStoreID(jdbcTemplate.queryForObject(queryTmp, Integer.class,
									storeDocDetailList.get(i).getProductStoreMMPlus().getName()));
						}
						catch (DataAccessException e)
						{
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getStoreDocID(),
									"productStoreMMPlus.name", "Magazyn o nazwie="+
									storeDocDetailList.get(i).getProductStoreMMPlus().getName()+" nie istnieje",""));
						}
					}
					else
					{
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getStoreDocID(),
								"productStoreMMPlus", "Nie podano nazwy bad\u017a identyfikatora magazynu",""));
					}
				}
				
				
				// Lists all MM+ positions through the store_document_id link.
				String queryTmp = "SELECT product_quantity.id as intval from product_quantity "+
						"LEFT JOIN store_document on store_document.id=product_quantity.product_quantity_group_id "+
						"where store_document.store_document_id="+storeDocDetailList.get(i).getStoreDocID();
				List<IntDomain> positionsIDs = dataBaseUtils.getIntDomain(queryTmp);
				ArrayList<StoreDocReservationPositionDomainLocal> positions = new ArrayList<StoreDocReservationPositionDomainLocal>();
				for (int l=0; l<positionsIDs.size();l++)
				{
					StoreDocReservationPositionDomainLocal position = new StoreDocReservationPositionDomainLocal();
					position.setProductStoreID(storeDocDetailList.get(i).getProductStoreMMPlus().getProductStoreID());
					position.setStoreDocPositionID(positionsIDs.get(l).getIntVal());
					position.setStoreDocReservationPositionID(positionsIDs.get(l).getIntVal());
					positions.add(position);
				}
				
				storeDocDetailMMPlus.setPosition(positions);
			}
			// The MM+ update is appended even when a lookup above failed; the errors collected
			// then stop save.
			storeDocDetailList.add(storeDocDetailMMPlus);
		}
		
		return returnDBIntegrityList;
	
	}

	/**
	 * Checks the instance sections of the store document positions and collects
	 * the integrity problems found.
	 */
	private List<ReturnDBIntegrityDomain> verifyInstances(List<StoreDocDetailDomain> storeDocDetailList)
	{
		// Checks and completes the instance sections. It merges repeated serials and IDs, fills in
		// missing quantities, looks up instance IDs by serial, checks stock, and on updates marks
		// each instance rsInsert or rsUpdate for save. The behaviour depends on
		// product_type.instance: with 0 instances are forbidden, with -1 a quantity may be at most
		// 1, with -2 any quantity is allowed.
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		for (int i=0;i<storeDocDetailList.size();i++)
		{
			if (storeDocDetailList.get(i).getPosition()!=null)
			{
				for (int j=0;j<storeDocDetailList.get(i).getPosition().size();j++)
				{
					// stays -9999 when the product type is not given or cannot be read
					Integer isInstance = -9999;
					if (storeDocDetailList.get(i).getPosition().get(j).getProductTypeID()!=null)
					{
						// queryForObject must find exactly one product_type; any failure leaves
						// -9999.
						String queryTmp = "SELECT instance from product_type where id="+storeDocDetailList.get(i).getPosition().get(j).getProductTypeID();
						try
						{
							isInstance = jdbcTemplate.queryForObject(queryTmp, Integer.class);
						}
						catch (DataAccessException e)
						{
							
						}
					}
					// merge instances repeated by serial number or by product instance id
					if (!isInstance.equals(0))
					{
						// Merging keeps the first occurrence and adds later quantities to it:
						// serials A(2), B(1), A(3) become A(5), B(1). After a removal, k-- reads
						// again the element that moved into slot k.
						if (storeDocDetailList.get(i).getPosition().get(j).getInstance()!=null)
						{
							HashMap<String, Integer> serials = new HashMap<String, Integer>();
							HashMap<Integer, Integer> instanceID = new HashMap<Integer, Integer>();
							for (int k=0;k<storeDocDetailList.get(i).getPosition().get(j).getInstance().size();k++)
							{
								if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()!=null)
								{
									if (serials.containsKey(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()))
									{
										Integer instancePosition = serials.get(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr());
										((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(instancePosition)).setQuantity(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(instancePosition)).getQuantity().add(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity()));
										storeDocDetailList.get(i).getPosition().get(j).getInstance().remove(k);
										k--;
										continue;
									}
									else
									{
										serials.put(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr(), k);
									}
								}
								// Instances with the same productInstanceID are merged the same
								// way.
								if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID()!=null)					
								{
									if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID()!=null)
									{
										if (instanceID.containsKey(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID()))
										{
											Integer instancePosition = instanceID.get(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID());
											((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(instancePosition)).setQuantity(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(instancePosition)).getQuantity().add(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity()));
											storeDocDetailList.get(i).getPosition().get(j).getInstance().remove(k);
											k--;
										}
										else
										{
											instanceID.put(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID(), k);
										}										
									}
								}
							}
						}							
					}
					// Insert checks: instances are forbidden when instance is 0, and for every
					// other value a non-empty instance list is required.
					if (storeDocDetailList.get(i).getRecordState()==com.zenreno.granum.core.domain.DomainBase.RecordState.rsInsert)
					{
						if (isInstance == 0)
						{
							if (storeDocDetailList.get(i).getPosition().get(j).getInstance()!=null)
							{
								if (!storeDocDetailList.get(i).getPosition().get(j).getInstance().isEmpty())
								{
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "position.instance", "Towar nie obsługuje instancji, obiekt instance jest niedozwolony", ""));
								}
							}														
						}
						else
						{
							if (storeDocDetailList.get(i).getPosition().get(j).getInstance()==null)
							{
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "position.instance", "Dla tego towaru wymagana jest sekcja instance", ""));
							}
							else
							{
								if (storeDocDetailList.get(i).getPosition().get(j).getInstance().isEmpty())
								{
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "position.instance", "Dla tego towaru wymagana jest sekcja instance", ""));
								}								
							}							
						}
						if (storeDocDetailList.get(i).getPosition().get(j).getInstance()!=null)
						{
							if (!storeDocDetailList.get(i).getPosition().get(j).getInstance().isEmpty())
							{
								// For -2, quantities may be left out and are filled from the
								// delivery. A single instance without a quantity takes the whole
								// absolute delivery; of two instances, the one without a quantity
								// gets the rest. With delivery -10, [3, null] becomes [3, 7], and
								// [null, 4] becomes [6, 4] by looking ahead. A missing quantity
								// with more than two instances is an error.
								if (isInstance == -2)
								{
									BigDecimal countQuantity = new BigDecimal(0);
									BigDecimal restQuantity = new BigDecimal(0);
									Boolean q = false;
									for (int k=0;k<storeDocDetailList.get(i).getPosition().get(j).getInstance().size();k++)
									{
										if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity()!=null)
										{
											countQuantity = countQuantity.add(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity());
											if ((storeDocDetailList.get(i).getPosition().get(j).getInstance().size()==2)&&(storeDocDetailList.get(i).getPosition().get(j).getDelivery()!=null)&&(storeDocDetailList.get(i).getPosition().get(j).getDelivery().abs().compareTo(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity())==1))
											{
												restQuantity = storeDocDetailList.get(i).getPosition().get(j).getDelivery().abs().subtract(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity());
												q = true;
											}
										}
										else									
										{
											if ((storeDocDetailList.get(i).getPosition().get(j).getInstance().size()==1)&&(storeDocDetailList.get(i).getPosition().get(j).getDelivery()!=null))
											{
												((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).setQuantity(storeDocDetailList.get(i).getPosition().get(j).getDelivery().abs());
												countQuantity = countQuantity.add(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity());
											}
											else
											{
												if ((storeDocDetailList.get(i).getPosition().get(j).getInstance().size()==2))
												{
													if (q)
													{
														((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).setQuantity(restQuantity);
														countQuantity = countQuantity.add(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity());
													}
													else
													{
														if ((!q)&&(k+1==storeDocDetailList.get(i).getPosition().get(j).getInstance().size()))
														{
															returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "instance.quantity", "Puste ilości towarów na instancjach", ""));
														}
														if ((!q)&&(k+1<storeDocDetailList.get(i).getPosition().get(j).getInstance().size())&&(storeDocDetailList.get(i).getPosition().get(j).getDelivery()!=null)&&(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k+1)).getQuantity()!=null))
														{
															if ((storeDocDetailList.get(i).getPosition().get(j).getDelivery()!=null)&&(storeDocDetailList.get(i).getPosition().get(j).getDelivery().abs().compareTo(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k+1)).getQuantity())==1))
															{
																restQuantity = storeDocDetailList.get(i).getPosition().get(j).getDelivery().abs().subtract(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k+1)).getQuantity());
																((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).setQuantity(restQuantity);
																countQuantity = countQuantity.add(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity());
															}
															else
															{
																returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "instance.quantity", "Puste ilości towarów na instancjach", ""));
															}
														}
													}
												}
												else
												{
													returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "instance.quantity", "Puste ilości towarów na instancjach", ""));
												}												
											}											
										}
										// A serial that matches exactly one product_instance code
										// of this product type gives the instance its ID.
										// Otherwise the ID stays null, and save creates the
										// instance.
										if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()!=null)
										{
											String query = "SELECT id from product_instance where code ilike ?" +
											" and product_type_id="+storeDocDetailList.get(i).getPosition().get(j).getProductTypeID();
											try
											{
												((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).setProductInstanceID(jdbcTemplate.queryForObject(query, Integer.class, ((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()));
											}
											catch (DataAccessException e)
											{
												
											}										
										}
											
										// Outgoing documents must find the batch in the position's
										// store, by ID or, when there is none, by serial. Example:
										// asking for 5 with 4 in stock gives the quantity error.
										if (storeDocumentDirect.get(storeDocDetailList.get(i).getStoreDocType())==1)
										{
											String query = "";
											Object[] queryArgs = new Object[0];
											if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID()!=null)
											{
												query = "SELECT quantity FROM product_instance_store " +
												"WHERE product_instance_id = "+((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID() +
												" AND product_instance_store.product_store_id = "+storeDocDetailList.get(i).getPosition().get(j).getProductStoreID();
											}
											else
											{
												if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()!=null)
												{
													query = "SELECT quantity FROM product_instance_store " +
													"LEFT JOIN product_instance on product_instance.id=product_instance_store.product_instance_id " +
													"WHERE product_instance.code ilike ?" +
													" AND product_instance_store.product_store_id = "+storeDocDetailList.get(i).getPosition().get(j).getProductStoreID();
													queryArgs = new Object[] {((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()};
												}
											}
											try
											{
												Double productStoreQuantity = jdbcTemplate.queryForObject(query, Double.class, queryArgs); 
												if (productStoreQuantity == null)
												{
													returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "instance", "Brak partii na magazynie", ""));
												}
												else
												{
													if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity().compareTo(new BigDecimal(productStoreQuantity)) == 1)
													{
														returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "instance", "Ilość partii=" + ((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr() + " na magazynie=" + storeDocDetailList.get(i).getPosition().get(j).getProductStoreID() + " wynosi=" + productStoreQuantity + " i jest mniejsza niż pobierana ilość", ""));
													}
												}
											}
											catch (DataAccessException e)
											{
												returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "instance", "Brak partii na magazynie", ""));
											}								
										}
									}
									// The instance quantities must add up to the absolute
									// delivery: delivery -10 with [3, 7] passes, while [3, 6]
									// fails.
									if (storeDocDetailList.get(i).getPosition().get(j).getDelivery().abs().compareTo(countQuantity.abs())!=0)
									{
										returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "delivery", "Ilość towaru na pozycji=" + storeDocDetailList.get(i).getPosition().get(j).getDelivery().abs() + " jest różna od sumy towarów instancji=" + countQuantity.abs(), "Ilość towarów na pozycji musi być równa sumie towarów na instancjach"));
									}
								}								
								// For -1, each instance counts as one unit by default and may not
								// be more than 1. Delivery 3 with three serials and no quantities
								// sums to 3 and passes.
								if (isInstance==-1)
								{
									BigDecimal countQuantity = new BigDecimal(0);
									for (int k=0;k<storeDocDetailList.get(i).getPosition().get(j).getInstance().size();k++)
									{
										if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity()!=null)
										{
											if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity().compareTo(new BigDecimal(1))==1)
											{
												returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "instance.quantity", "Niedozwolona ilosc egzemplarza=" + ((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr(), ""));
											}
											else
											{
												countQuantity = countQuantity.add(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity());
											}
										}
										else
										{
											((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).setQuantity(new BigDecimal(1));
											countQuantity = countQuantity.add(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity());
										}
										if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()!=null)
										{
											String query = "SELECT id from product_instance where code ilike ?" +
											" and product_type_id="+storeDocDetailList.get(i).getPosition().get(j).getProductTypeID();
											try
											{
												((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).setProductInstanceID(jdbcTemplate.queryForObject(query, Integer.class, ((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()));
											}
											catch (DataAccessException e)
											{
												
											}										
										}
										if (storeDocDetailList.get(i).getStoreDocType()!=null)
										{
											if (storeDocumentDirect.get(storeDocDetailList.get(i).getStoreDocType())==1)
											{
												String query = "";
												Object[] queryArgs = new Object[0];
												if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID()!=null)
												{
													// Stock is summed over all rows of the instance in
													// the store.
													query = "SELECT sum(quantity) FROM product_instance_store " +
													"WHERE product_instance_id = "+((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID() +
													" AND product_instance_store.product_store_id = "+storeDocDetailList.get(i).getPosition().get(j).getProductStoreID();
												}
												else
												{
													if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()!=null)
													{
														query = "SELECT sum(quantity) FROM product_instance_store " +
														"LEFT JOIN product_instance on product_instance.id=product_instance_store.product_instance_id " +
														"WHERE product_instance.code ilike ?" +
														" AND product_instance_store.product_store_id = "+storeDocDetailList.get(i).getPosition().get(j).getProductStoreID();
														queryArgs = new Object[] {((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()};
													}
												}
												try
												{
													Double productStoreQuantity = jdbcTemplate.queryForObject(query, Double.class, queryArgs); 
													if (productStoreQuantity == null)
													{
														returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "instance", "Brak egzemplarza na magazynie", ""));
													}
													else
													{
														if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity().compareTo(new BigDecimal(productStoreQuantity)) == 1)
														{
															String msg = "Egzemplarza o";
															if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID()!=null)
															{
																msg = msg + " productInstanceID="+((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID();															
															}
															if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()!=null)
															{
																msg = msg + " serialNr="+((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr();														
															}
															msg = msg + " nie ma na magazynie";
															returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "instance", msg, ""));														
														}
													}
												}
												catch (DataAccessException e)
												{
													returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "instance", "Brak egzemplarza na magazynie", ""));
												}									
											}
											// Incoming documents other than MM+ may not bring in
											// an instance that is already in stock. A known
											// instance whose summed stock is at least the
											// requested quantity is reported, and one with no
											// stock rows is reported as missing. With quantity 1,
											// stock 0 passes and stock 1 fails.
											if (storeDocumentDirect.get(storeDocDetailList.get(i).getStoreDocType())==-1)
											{
												if ((((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID()!=null)&&(!storeDocDetailList.get(i).getStoreDocType().equals("MM+")))
												{
													String query = "SELECT sum(quantity) FROM product_instance_store " +
													"WHERE product_instance_id = "+((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID();
													try
													{
														Double productStoreQuantity = jdbcTemplate.queryForObject(query, Double.class); 
														if (productStoreQuantity!=null)
														{
															if ((((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity().compareTo(new BigDecimal(productStoreQuantity)) == -1)||(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity().compareTo(new BigDecimal(productStoreQuantity)) == 0))
															{
																String msg = "Na magazynie znajduje się egzemplarz";
																if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID()!=null)
																{
																	msg = msg + " productInstanceID="+((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID();															
																}
																if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()!=null)
																{
																	msg = msg + " serialNr="+((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr();														
																}
																returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "instance", msg, ""));
															}
														}
														else
														{
															returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "instance", "Nie istnieje instancja o productInstanceID="+((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID(), ""));
														}
													}
													catch (DataAccessException e)
													{
														returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "instance", "Nie istnieje instancja o productInstanceID="+((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID(), ""));
													}
												}												
											}			
										}

									}
									// The same total rule as for -2.
									if (storeDocDetailList.get(i).getPosition().get(j).getDelivery().abs().compareTo(countQuantity.abs())!=0)
									{
										returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "delivery", "Ilość towaru na pozycji=" + storeDocDetailList.get(i).getPosition().get(j).getDelivery().abs() + " jest różna od sumy towarów instancji=" + countQuantity.abs(), "Ilość towarów na pozycji musi być równa sumie towarów na instancjach"));
									}
								}
							}
						}
					}
					// Update checks run only for positions that send an instance section.
					if (storeDocDetailList.get(i).getRecordState()==com.zenreno.granum.core.domain.DomainBase.RecordState.rsUpdate)
					{
						if (storeDocDetailList.get(i).getPosition().get(j).getInstance()!=null)
						{
							List<Integer> instancesListID = new ArrayList<Integer>();
							BigDecimal sumQuantityInstances = new BigDecimal(0);
							if ((isInstance.equals(-1))||(isInstance.equals(-2)))
							{
								// Serials are turned into IDs first, so the marking below can
								// match instances by ID.
								for (int k=0;k<storeDocDetailList.get(i).getPosition().get(j).getInstance().size();k++)
								{
									if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()!=null)
									{
										String query = "SELECT id from product_instance where code ilike ?" +
										" and product_type_id="+storeDocDetailList.get(i).getPosition().get(j).getProductTypeID();
										try
										{
											((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).setProductInstanceID(jdbcTemplate.queryForObject(query, Integer.class, ((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()));
										}
										catch (DataAccessException e)
										{
											
										}										
									}
									else
									{
										// An instance with neither a serial nor an ID is reported
										// against the reservation position ID.
										if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID()==null)									
										{
											returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocReservationPositionID(), "instance", "Brak podanego productInstanceID i serialNr dla pozycji w sekcji instance", ""));
											
										}
									}
								}
								// Lists every instance already in this document's history, across
								// all positions. An instance found there is marked rsUpdate and
								// any other rsInsert; save then reprices the rsUpdate instances
								// and creates groups and history for the rsInsert ones.
								String queryTmp = "SELECT product_instance.id as intval FROM product_instance " +
								"LEFT JOIN product_instance_history ON product_instance_history.product_instance_id=product_instance.id " +
								"LEFT JOIN product_instance_group on product_instance_group.id=product_instance_history.product_instance_group_id " +
								"LEFT JOIN store_document on store_document.action_id=product_instance_group.dependence_id " +
								"WHERE store_document.id="+storeDocDetailList.get(i).getStoreDocID();
								List<IntDomain> IDsRecordState = dataBaseUtils.getIntDomain(queryTmp);
								if (!IDsRecordState.isEmpty())
								{
									for (int k=0;k<storeDocDetailList.get(i).getPosition().get(j).getInstance().size();k++)
									{
										for (int l=0;l<IDsRecordState.size();l++)
										{
											if (IDsRecordState.get(l).getIntVal().equals(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID()))
											{
												((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).setRecordState(com.zenreno.granum.core.domain.DomainBase.RecordState.rsUpdate);
											}
										}		
										if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getRecordState()==com.zenreno.granum.core.domain.DomainBase.RecordState.rsUnknown)
										{
											((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).setRecordState(com.zenreno.granum.core.domain.DomainBase.RecordState.rsInsert);
										}
									}						
								}
								else
								{
									// With no history yet, every instance sent is new.
									for (int k=0;k<storeDocDetailList.get(i).getPosition().get(j).getInstance().size();k++)
									{
										((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).setRecordState(com.zenreno.granum.core.domain.DomainBase.RecordState.rsInsert);
									}
								}
							}								
							// For -2, quantities are filled by the same rules as on insert but
							// without a running total; the total is checked further down.
							if (isInstance.equals(-2))
							{
								BigDecimal restQuantity = new BigDecimal(0);
								Boolean q = false;
								for (int k=0;k<storeDocDetailList.get(i).getPosition().get(j).getInstance().size();k++)
								{
									if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity()!=null)
									{
										if ((storeDocDetailList.get(i).getPosition().get(j).getInstance().size()==2)&&(storeDocDetailList.get(i).getPosition().get(j).getDelivery()!=null)&&(storeDocDetailList.get(i).getPosition().get(j).getDelivery().abs().compareTo(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity())==1))
										{
											restQuantity = storeDocDetailList.get(i).getPosition().get(j).getDelivery().abs().subtract(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity());
											q = true;
										}
									}
									else									
									{
										if ((storeDocDetailList.get(i).getPosition().get(j).getInstance().size()==1)&&(storeDocDetailList.get(i).getPosition().get(j).getDelivery()!=null))
										{
											((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).setQuantity(storeDocDetailList.get(i).getPosition().get(j).getDelivery().abs());
										}
										else
										{
											if ((storeDocDetailList.get(i).getPosition().get(j).getInstance().size()==2))
											{
												if (q)
												{
													((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).setQuantity(restQuantity);
												}
												else
												{
													if ((!q)&&(k+1==storeDocDetailList.get(i).getPosition().get(j).getInstance().size()))
													{
														returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "instance.quantity", "Puste ilości towarów na instancjach", ""));
													}
													if ((!q)&&(k+1<storeDocDetailList.get(i).getPosition().get(j).getInstance().size())&&(storeDocDetailList.get(i).getPosition().get(j).getDelivery()!=null)&&(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k+1)).getQuantity()!=null))
													{
														if ((storeDocDetailList.get(i).getPosition().get(j).getDelivery()!=null)&&(storeDocDetailList.get(i).getPosition().get(j).getDelivery().abs().compareTo(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k+1)).getQuantity())==1))
														{
															restQuantity = storeDocDetailList.get(i).getPosition().get(j).getDelivery().abs().subtract(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k+1)).getQuantity());
															((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).setQuantity(restQuantity);
														}
														else
														{
															returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "instance.quantity", "Puste ilości towarów na instancjach", ""));
														}
													}												
												}
											}
											else
											{
												returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "instance.quantity", "Puste ilości towarów na instancjach", ""));
											}											
										}
									}
									// An existing instance sent without a quantity keeps its
									// stored amount, so its ID goes into the list for the
									// stored-sum query.
									if ((((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID()!=null)&&(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity()==null))
									{
										instancesListID.add(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID());
									}
									// Only new instances in outgoing documents are checked against
									// the store's stock.
									if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getRecordState()==com.zenreno.granum.core.domain.DomainBase.RecordState.rsInsert)
									{
										if (storeDocumentDirect.get(storeDocDetailList.get(i).getStoreDocType())==1)
										{
											String query = "";
											Object[] queryArgs = new Object[0];
											if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID()!=null)
											{
												query = "SELECT quantity FROM product_instance_store " +
												"WHERE product_instance_id = "+((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID() +
												" AND product_instance_store.product_store_id = "+storeDocDetailList.get(i).getPosition().get(j).getProductStoreID();
											}
											else
											{
												if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()!=null)
												{
													query = "SELECT quantity FROM product_instance_store " +
													"LEFT JOIN product_instance on product_instance.id=product_instance_store.product_instance_id " +
													"WHERE product_instance.code ilike ?" +
													" AND product_instance_store.product_store_id = "+storeDocDetailList.get(i).getPosition().get(j).getProductStoreID();
													queryArgs = new Object[] {((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()};
												}
											}
											try
											{
												Double productStoreQuantity = jdbcTemplate.queryForObject(query, Double.class, queryArgs); 
												if (productStoreQuantity == null)
												{
													returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "instance", "Brak partii na magazynie", ""));
												}
												else
												{
													if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity().compareTo(new BigDecimal(productStoreQuantity)) == 1)
													{
														returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "instance", "Ilość partii=" + ((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr() + " na magazynie=" + storeDocDetailList.get(i).getPosition().get(j).getProductStoreID() + " wynosi=" + productStoreQuantity + " i jest mniejsza niż pobierana ilość", ""));
													}
												}
											}
											catch (DataAccessException e)
											{
												returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "instance", "Brak partii na magazynie", ""));
											}								
										}
									}	
								}									
							}
							// For -1, a missing quantity becomes 1, larger quantities are
							// reported, and every known ID goes into the stored-sum list.
							if (isInstance==-1)
							{
								for (int k=0;k<storeDocDetailList.get(i).getPosition().get(j).getInstance().size();k++)
								{
									if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity()!=null)
									{
										if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity().compareTo(new BigDecimal(1))==1)
										{
											returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "instance.quantity", "Niedozwolona ilosc egzemplarza=" + ((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr(), ""));
										}
									}
									else
									{
										((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).setQuantity(new BigDecimal(1));
									}
									if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID()!=null)
									{
										instancesListID.add(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID());
									}
									if ((storeDocDetailList.get(i).getStoreDocType()!=null)&&(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getRecordState()==com.zenreno.granum.core.domain.DomainBase.RecordState.rsInsert))
									{
										if (storeDocumentDirect.get(storeDocDetailList.get(i).getStoreDocType())==1)
										{
											String query = "";
											Object[] queryArgs = new Object[0];
											if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID()!=null)
											{
												query = "SELECT sum(quantity) FROM product_instance_store " +
												"WHERE product_instance_id = "+((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID() +
												" AND product_instance_store.product_store_id = "+storeDocDetailList.get(i).getPosition().get(j).getProductStoreID();
											}
											else
											{
												if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getRecordState()==com.zenreno.granum.core.domain.DomainBase.RecordState.rsInsert)
												{
													if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()!=null)
													{
														query = "SELECT sum(quantity) FROM product_instance_store " +
														"LEFT JOIN product_instance on product_instance.id=product_instance_store.product_instance_id " +
														"WHERE product_instance.code ilike ?" +
														" AND product_instance_store.product_store_id = "+storeDocDetailList.get(i).getPosition().get(j).getProductStoreID();
														queryArgs = new Object[] {((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()};
													}
												}
											}
											try
											{
												Double productStoreQuantity = jdbcTemplate.queryForObject(query, Double.class, queryArgs); 
												if (productStoreQuantity == null)
												{
													returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "instance", "Brak egzemplarza na magazynie", ""));
												}
												else
												{
													if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity().compareTo(new BigDecimal(productStoreQuantity)) == 1)
													{
														String msg = "Egzemplarza o";
														if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID()!=null)
														{
															msg = msg + " productInstanceID="+((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID();															
														}
														if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()!=null)
														{
															msg = msg + " serialNr="+((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr();														
														}
														msg = msg + " nie ma na magazynie";
														returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "instance", msg, ""));
													}
												}
											}
											catch (DataAccessException e)
											{
												returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "instance", "Brak egzemplarza na magazynie", ""));
											}								
										}
										// The same incoming rule as on insert, except that a
										// failed lookup is ignored here.
										if (storeDocumentDirect.get(storeDocDetailList.get(i).getStoreDocType())==-1)
										{
											if ((((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID()!=null)&&(!storeDocDetailList.get(i).getStoreDocType().equals("MM+")))
											{
												String query = "SELECT sum(quantity) FROM product_instance_store " +
												"WHERE product_instance_id = "+((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID();
												try
												{
													Double productStoreQuantity = jdbcTemplate.queryForObject(query, Double.class); 
													if (productStoreQuantity!=null)
													{
														if ((((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity().compareTo(new BigDecimal(productStoreQuantity)) == -1)||(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity().compareTo(new BigDecimal(productStoreQuantity)) == 0))
														{
															String msg = "Na magazynie znajduje się egzemplarz";
															if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID()!=null)
															{
																msg = msg + " productInstanceID="+((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID();															
															}
															if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()!=null)
															{
																msg = msg + " serialNr="+((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr();														
															}
															returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "instance", msg, ""));
														}
													}
												}
												catch (DataAccessException e)
												{
													
												}
											}												
										}			
									}
								}
							}
							String instancesIDs = dataBaseUtils.ListIntToStringDB(instancesListID);
							if (storeDocDetailList.get(i).getPosition().get(j).getDelivery()!=null)
							{
								// Compares the absolute delivery with the stored quantity of the
								// listed instances, plus the quantities of new instances and, for
								// -2, of updated ones. Example for -2: delivery 10, a kept
								// instance stored as -6 with no new quantity, and a new instance
								// of 4 give 6 + 4 = 10, which passes.
								String query = "SELECT sum(quantity) from product_instance_history " +
								"LEFT JOIN product_instance_group on product_instance_group.id=product_instance_history.product_instance_group_id " +
								"LEFT JOIN store_document on store_document.action_id=product_instance_group.dependence_id " +
								"WHERE store_document.id="+storeDocDetailList.get(i).getStoreDocID()+" " +
								"AND product_instance_history.product_instance_id IN ("+instancesIDs+")";
								
								try
								{
									// A NULL sum or a failed query ends in the catch block below.
									BigDecimal sumQuantity = new BigDecimal(jdbcTemplate.queryForObject(query, Double.class));
									for (int k=0;k<storeDocDetailList.get(i).getPosition().get(j).getInstance().size(); k++)
									{
										if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getRecordState()==com.zenreno.granum.core.domain.DomainBase.RecordState.rsInsert)
										{
											sumQuantityInstances = sumQuantityInstances.add(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity());
										}											
										if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getRecordState()==com.zenreno.granum.core.domain.DomainBase.RecordState.rsUpdate)
										{
											if ((((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity()!=null)&&(isInstance.equals(-2)))
											{
												sumQuantityInstances = sumQuantityInstances.add(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity());												
											}
										}
									}
									sumQuantityInstances = sumQuantityInstances.add(sumQuantity.abs());
									if (storeDocDetailList.get(i).getPosition().get(j).getDelivery()!=null)
									{
										if (storeDocDetailList.get(i).getPosition().get(j).getDelivery().abs().compareTo(sumQuantityInstances)==-1)
										{
											returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "delivery", "Suma towarów na instancjach przekracza ilość towaru na pozycji", ""));
										}
										if (storeDocDetailList.get(i).getPosition().get(j).getDelivery().abs().compareTo(sumQuantityInstances)==1)
										{
											returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "delivery", "Ilość towaru na pozycji przekracza sume towarów na instancjach", ""));
										}
									}
									
								}
								catch (Exception e)
								{
									// With no stored sum, the total is built from the new
									// instances and every updated instance that sends a quantity,
									// then compared in the same way.
									if (storeDocDetailList.get(i).getPosition().get(j).getDelivery()!=null)
									{
										for (int k=0;k<storeDocDetailList.get(i).getPosition().get(j).getInstance().size(); k++)
										{
											if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getRecordState()==com.zenreno.granum.core.domain.DomainBase.RecordState.rsInsert)
											{
												sumQuantityInstances = sumQuantityInstances.add(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity());
											}
											if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getRecordState()==com.zenreno.granum.core.domain.DomainBase.RecordState.rsUpdate)
											{
												if (((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity()!=null)
												{
													sumQuantityInstances = sumQuantityInstances.add(((storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity());
												}
											}
										}
										if (storeDocDetailList.get(i).getPosition().get(j).getDelivery().abs().compareTo(sumQuantityInstances)==-1)
										{
											returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "delivery", "Suma towarów na instancjach przekracza ilość towaru na pozycji", ""));
										}
										if (storeDocDetailList.get(i).getPosition().get(j).getDelivery().abs().compareTo(sumQuantityInstances)==1)
										{
											returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "delivery", "Ilość towaru na pozycji przekracza sume towarów na instancjach", ""));
										}
									}
								}
							}
						}
					}
					// For products with instances, changing the delivery on an update requires the
					// instance section, because the totals above are checked against it.
					if ((isInstance.equals(-1))||(isInstance.equals(-2)))
					{
						if ((storeDocDetailList.get(i).getRecordState()==com.zenreno.granum.core.domain.DomainBase.RecordState.rsUpdate)&&(storeDocDetailList.get(i).getPosition().get(j).getDelivery()!=null))
						{
							if (storeDocDetailList.get(i).getPosition().get(j).getInstance()==null)
							{
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(), "instance", "Podczas edycji ilości towaru wymagana jest sekcja instance", ""));
							}

						}
					}	
				}
			}
		}
		return returnDBIntegrityList;
	}


    /**
     * Reports a missing document with NotFoundException and then hands over to the list overload.
     * The list is an ArrayList because that overload appends linked documents to it.
     */
    @Override
    public List<ReturnDBSaveDomain> deleteByID(Integer storeDocID) {
        if (verifyParameter(storeDocID) == false) {
            throw new NotFoundException("Nie znaleziono zasobu o store_document.ID: " + storeDocID);
        }

        //budujemy listę ID
        List<Integer> recordID = new ArrayList<>();
        recordID.add(storeDocID);


        return deleteByID(recordID);
    }

    /**
     * Deletes documents together with their MM partners, location documents, reservations,
     * instance history and actions, after one ACL check over their actions. The caller's list is
     * extended with the partners, and the results cover every deleted ID.
     */
    @Override
    public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {

        List<ReturnDBSaveDomain> returnDBDelete = new ArrayList<>();

        //ACL sprawdzamy czy mamy uprawnienie do zdązenia


        //sprawdzenie uprawnienia do usówania

        //ustawiamy domyślny sposób naliczania
        aclDomain.SetLoadDefault("action");
        //wygenerowanie listy ACLCheck
        List<Integer> deleteID = new ArrayList<>();
        // Collects each document's action for the ACL check; a document with no row is skipped.
        for (int i = 0; i < recordID.size(); i++) {
            String query = "SELECT action_id from store_document where id=" + recordID.get(i);


            try {
                deleteID.add(jdbcTemplate.queryForObject(query, Integer.class));
            } catch (DataAccessException e) {
            }
        }


        // A single failed right stops the whole delete before anything changes.
        Boolean aclBoolean = aclDomain.CheckDelete(deleteID);

        if (aclBoolean == false) {
            throw new ForbiddenException("Nie masz uprawnień do usuwania zdarzenia");
        }

        String listIDs = dataBaseUtils.ListIntToStringDB(recordID);


        //zaciągamy zależne dokumenty magazynowe w tym same żeby dodać do listy ID
        String query = "SELECT id as intval from store_document where store_document_id IN (" + listIDs + ")" + " UNION SELECT store_document.id as intval from store_document " +
                "LEFT JOIN store_document as store_document2" + " on store_document2.store_document_id=store_document.id " + "where store_document2.id IN (" + listIDs + ")";
        // Adds MM partners in both directions: documents whose store_document_id is in the list,
        // and the documents that listed ones point to. Deleting MM+ 12 linked to MM- 11 also
        // deletes 11, and deleting 11 also deletes 12.
        List<IntDomain> storeDocIDs = dataBaseUtils.getIntDomain(query);

        if (!storeDocIDs.isEmpty()) {

            for (int i = 0; i < storeDocIDs.size(); i++) {
                recordID.add(storeDocIDs.get(i).getIntVal());
            }

            listIDs = dataBaseUtils.ListIntToStringDB(recordID);
        }


        // Actions are collected after the partners are added, so the partners' actions are deleted
        // too.
        query = "SELECT action_id as intval from store_document where id IN (" + listIDs + ")";
        List<IntDomain> dependenceIDs = dataBaseUtils.getIntDomain(query);
        List<Integer> dependenceIntegerIDs = new ArrayList<>();


        for (int i = 0; i < dependenceIDs.size(); i++) {
            dependenceIntegerIDs.add(dependenceIDs.get(i).getIntVal());
        }


        String dependenceListIDs = dataBaseUtils.ListIntToStringDB(dependenceIntegerIDs);

        query = "SELECT id as intval from location_document where store_document_id IN (" + listIDs + ")";
        List<IntDomain> locationDocID = dataBaseUtils.getIntDomain(query);


        List<Integer> locationDocListID = new ArrayList<>();
        for (int i = 0; i < locationDocID.size(); i++) {
            // IDs equal to -1 are left out of the location list.
            if (!locationDocID.get(i).getIntVal().equals(-1)) {
                locationDocListID.add(locationDocID.get(i).getIntVal());
            }
        }
        String locationDocIDs = dataBaseUtils.ListIntToStringDB(locationDocListID);


        //usuwamy lokalizację
        query = "SELECT location_doc_del(id) from location_document where id IN (" + locationDocIDs + ")";
        // Location documents are removed first, through location_doc_del.
        jdbcTemplate.execute(query);


        //odpinamy powiązane koszty
        query = "UPDATE cost_position SET product_quantity_id = null WHERE cost_document_id IN (SELECT id FROM cost_document WHERE store_document_id IN (" + listIDs + ") )";
        // Costs are detached rather than deleted: cost positions lose their product_quantity link,
        // and cost documents lose their store_document link.
        jdbcTemplate.execute(query);

        query = "UPDATE cost_document SET store_document_id = null WHERE store_document_id IN (" + listIDs + ")";
        jdbcTemplate.execute(query);

        //usuwamy wybrany dokument
        query = "DELETE FROM store_document where id IN (" + listIDs + ")";
        // Only after that are the store_document rows deleted.
        jdbcTemplate.execute(query);


        //budujemy wynik operacji usówania
        for (int i = 0; i < recordID.size(); i++) {
            // The results list every ID, partners included. The reservations, which share these
            // IDs, are deleted right after.
            ReturnDBSaveDomain storeDocDelete = new ReturnDBSaveDomain();
            storeDocDelete.object = "StoreDocDetail";
            storeDocDelete.recordIDDelete = recordID.get(i);
            returnDBDelete.add(storeDocDelete);
        }


        //usuwamy rezerwacje

        returnDBDelete.addAll(storeDocReservationDetailDB.deleteByID(recordID));


        //usuwanie numerów seryjnych
        query = "SELECT product_instance_id AS intval FROM product_instance_history WHERE product_instance_group_id in (SELECT id FROM product_instance_group  WHERE dependence_id IN (" + dependenceListIDs + "))";
        // History and groups attached to the documents' actions are removed, while
        // product_instance rows stay. The deletes run only when history exists.
        List<IntDomain> instancesIDs = dataBaseUtils.getIntDomain(query);
        List<Integer> instancesIntegerIDs = new ArrayList<>();
        if (!instancesIDs.isEmpty()) {
            query = "DELETE FROM product_instance_history WHERE product_instance_history.product_instance_group_id IN (SELECT id FROM product_instance_group WHERE dependence_id IN (" + dependenceListIDs + "))";
            jdbcTemplate.execute(query);

            // The actions these groups and documents pointed to are deleted right after, last of
            // all.
            query = "DELETE FROM product_instance_group WHERE dependence_id IN (" + dependenceListIDs + ")";
            jdbcTemplate.execute(query);

        }


        //usówanie zdarzenia
        returnDBDelete.addAll(actionDetailDB.deleteByID(dependenceIntegerIDs));

        return returnDBDelete;
    }

    /**
     * Checks that the document exists, then reads it through the list overload with no sort key
     * and a limit of 1.
     */
    @Override
    public List<StoreDocDetailDomain> getByID(Integer recordID) {
        if (verifyParameter(recordID) == false) {
            throw new NotFoundException("Nie znaleziono zasobu o store_document.ID: " + recordID);
        }
        List<Integer> list = new ArrayList<>();
        list.add(recordID);

        String str = new String();
        str = null;
        return getByID(list, str, str, 1, 0);

    }

    /**
     * Reads the listed documents through queryTemplate, limited by the ACL fragment FilterRecord
     * returns for actions, then lets LoadStoreDoc fill positions, instances and the action.
     */
    @Override
    public List<StoreDocDetailDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {

        String listIDs = dataBaseUtils.ListIntToStringDB(recordID);

        aclDomain.SetLoadDefault("action");
        String SQLStr = aclDomain.FilterRecord();

        // The ACL fragment goes right after WHERE TRUE, followed by the ID condition.
        String query = queryTemplate + SQLStr + " AND store_document.id IN (" + listIDs + ")";


        if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {

            String obValue = orderByField.get(orderByFieldKey);

            if (obValue == null) {
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            } else {


                String orderByD = "";
                // Any direction other than DESC, in any case, sorts ascending.
                if (orderByDirect.equalsIgnoreCase("DESC")) orderByD = "DESC";
                else orderByD = "ASC";

                query += " ORDER BY " + obValue + " " + orderByD + " ";


            }
        }

        // A limit of -1 means no LIMIT or OFFSET.
        if (limit != -1) {
            query += " LIMIT " + limit + " OFFSET " + offset;
        }

        List<StoreDocDetailDomain> storeDocList = jdbcTemplate.query(query, new StoreDocDetailRowMapper());

        LoadStoreDoc(storeDocList);

        return storeDocList;
    }


    /**
     * Works like the list getByID, but selects documents through advanced filters instead of IDs.
     */
    @Override
    public List<StoreDocDetailDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {

        aclDomain.SetLoadDefault("action");
        String SQLStr = aclDomain.FilterRecord();


        String query = queryTemplate + SQLStr;

        if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {

            String obValue = orderByField.get(orderByFieldKey);

            if (obValue == null) {
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            } else {


                String orderByD = "";
                if (orderByDirect.equalsIgnoreCase("DESC")) orderByD = "DESC";
                else orderByD = "ASC";

                query += " ORDER BY " + obValue + " " + orderByD + " ";


            }
        }

        if (limit != -1) {
            query += " LIMIT " + limit + " OFFSET " + offset;
        }


        if (filterAdvPart.size() > 0) {
            String filterAdvStr = filterAdvService.filterReturnSql("StandardFilterStoreDocument", filterAdvPart);
            // The filter subquery is joined at the FilterAdv marker in FROM, so only documents
            // whose id it returns are kept. With no filter parts the marker stays an SQL comment.
            query = query.replace("/*FilterAdv*/", " INNER JOIN (" + filterAdvStr + ") AS fadv ON store_document.id = fadv.id ");

        }

        List<StoreDocDetailDomain> storeDocList = jdbcTemplate.query(query, new StoreDocDetailRowMapper());

        LoadStoreDoc(storeDocList);

        return storeDocList;
    }

    private List<StoreDocDetailDomain> LoadStoreDoc(List<StoreDocDetailDomain> storeDocList) {
        List<Integer> IDs = new ArrayList<>();
        for (int i = 0; i < storeDocList.size(); i++) {
            IDs.add(storeDocList.get(i).getStoreDocID());
        }

        // One call with all IDs and no limit; the reservations share the document IDs.
        List<StoreDocReservationDetailDomain> storeDocReservationList = storeDocReservationDetailDB.getByID(IDs, null, null, -1, null);

        for (int i = 0; i < storeDocList.size(); i++) {
            for (int j = 0; j < storeDocReservationList.size(); j++) {
                for (int k = 0; k < storeDocReservationList.get(j).getAssociatedDoc().size(); k++) {
                    // Associated documents of this document's own reservation whose action type
                    // status matches storeDocumentType for this document's type are removed. k--
                    // re-checks the element shifted into slot k.
                    if (storeDocList.get(i).getStoreDocID().equals(storeDocReservationList.get(j).getStoreDocReservationID()) && storeDocReservationList.get(j).getAssociatedDoc().get(k).getActionTypeStatus().equals(storeDocumentType.get(storeDocList.get(i).getStoreDocType()))) {
                        storeDocReservationList.get(j).getAssociatedDoc().remove(k);
                        k--;
                    }
                    // For an MM-, the target store is read from the positions of its MM+. The
                    // lookup sits inside the associated-document loop, so it runs only when a
                    // reservation in the list has associated documents.
                    if (storeDocList.get(i).getStoreDocType().equals("MM-")) {

                        String queryStr = "SELECT product_store.id ,product_store.name ,product_store.note ,product_store.active ,town.name " +
                                " as town_name,product_store.base_street ,product_store.base_nr from product_store " +
                                "LEFT JOIN town on town.id=product_store.base_town_id " +
                                "LEFT JOIN product_quantity on product_quantity.product_store_id=product_store.id " +
                                "LEFT JOIN store_document on store_document.id=product_quantity.product_quantity_group_id " +
                                "WHERE store_document.store_document_id=" + storeDocList.get(i).getStoreDocID() + " limit 1";
                        List<ProductStoreDictDomain> productStore = jdbcTemplate.query(queryStr, new ProductStoreDictRowMapper());
                        if (!productStore.isEmpty()) {
                            storeDocList.get(i).setProductStoreMMPlus(productStore.get(0));
                        }
                    }
                }
                // The reservation with this document's ID supplies the positions; each reservation
                // position ID becomes the document position ID and is then cleared.
                if (storeDocList.get(i).getStoreDocID().equals(storeDocReservationList.get(j).getStoreDocReservationID())) {
                    storeDocList.get(i).setAssociatedDoc(storeDocReservationList.get(j).getAssociatedDoc());
                    storeDocList.get(i).setPosition(storeDocReservationList.get(j).getPosition());
                    for (int k = 0; k < storeDocList.get(i).getPosition().size(); k++) {
                        storeDocList.get(i).getPosition().get(k).setStoreDocPositionID(storeDocList.get(i).getPosition().get(k).getStoreDocReservationPositionID());
                        storeDocList.get(i).getPosition().get(k).setStoreDocReservationPositionID(null);
                    }
                }
            }
            // Stored values carry signs; for both groups of types, delivery and net value are
            // shown as absolute values. Each document must have a position list by this point.
            if (storeDocList.get(i).getStoreDocType().equals("WZ") || storeDocList.get(i).getStoreDocType().equals("RW") || storeDocList.get(i).getStoreDocType().equals("MM-") || storeDocList.get(i).getStoreDocType().equals("LM") || storeDocList.get(i).getStoreDocType().equals("NIE")) {
                for (int k = 0; k < storeDocList.get(i).getPosition().size(); k++) {
                    storeDocList.get(i).getPosition().get(k).setDelivery(storeDocList.get(i).getPosition().get(k).getDelivery().abs());
                    storeDocList.get(i).getPosition().get(k).setNetValue(storeDocList.get(i).getPosition().get(k).getNetValue().abs());
                }
            }
            if (storeDocList.get(i).getStoreDocType().equals("PZ") || storeDocList.get(i).getStoreDocType().equals("PW") || storeDocList.get(i).getStoreDocType().equals("NIS") || storeDocList.get(i).getStoreDocType().equals("NI") || storeDocList.get(i).getStoreDocType().equals("MM+")) {
                for (int k = 0; k < storeDocList.get(i).getPosition().size(); k++) {
                    storeDocList.get(i).getPosition().get(k).setDelivery(storeDocList.get(i).getPosition().get(k).getDelivery().abs());
                    storeDocList.get(i).getPosition().get(k).setNetValue(storeDocList.get(i).getPosition().get(k).getNetValue().abs());
                }
            }
        }

        // Instances are loaded for all documents at once, after the positions are in place.
        storeDocReservationDetailDB.LoadInstances(storeDocList);

        //pobieramy Action
        for (int i = 0; i < storeDocList.size(); i++) {
            // The action must exist: get(0) takes the single action read by its ID.
            storeDocList.get(i).setAction(actionDetailDB.getByID(storeDocList.get(i).getActionID()).get(0));
            storeDocList.get(i).setNextToDo(storeDocList.get(i).getAction().getNextToDo());
            storeDocList.get(i).setActionGroup(storeDocList.get(i).getAction().getActionGroup());
            storeDocList.get(i).setProgress(storeDocList.get(i).getAction().getProgress());
            // Instance quantities are shown as absolute values, the same as deliveries.
            if (storeDocList.get(i).getStoreDocType().equals("WZ") || storeDocList.get(i).getStoreDocType().equals("RW") || storeDocList.get(i).getStoreDocType().equals("MM-") || storeDocList.get(i).getStoreDocType().equals("LM") || storeDocList.get(i).getStoreDocType().equals("NIE")) {
                for (int j = 0; j < storeDocList.get(i).getPosition().size(); j++) {
                    if (storeDocList.get(i).getPosition().get(j).getInstance() != null) {
                        for (int k = 0; k < storeDocList.get(i).getPosition().get(j).getInstance().size(); k++) {
                            storeDocList.get(i).getPosition().get(j).getInstance().get(k).setQuantity(storeDocList.get(i).getPosition().get(j).getInstance().get(k).getQuantity().abs());
                        }
                    }
                }
            }
            if (storeDocList.get(i).getStoreDocType().equals("PZ") || storeDocList.get(i).getStoreDocType().equals("PW") || storeDocList.get(i).getStoreDocType().equals("NIS") || storeDocList.get(i).getStoreDocType().equals("NI") || storeDocList.get(i).getStoreDocType().equals("MM+")) {
                for (int j = 0; j < storeDocList.get(i).getPosition().size(); j++) {
                    if (storeDocList.get(i).getPosition().get(j).getInstance() != null) {
                        for (int k = 0; k < storeDocList.get(i).getPosition().get(j).getInstance().size(); k++) {
                            storeDocList.get(i).getPosition().get(j).getInstance().get(k).setQuantity(storeDocList.get(i).getPosition().get(j).getInstance().get(k).getQuantity().abs());
                        }
                    }
                }
            }
        }
        return storeDocList;

    }


    @Override
    public List<String> getOrderByFieldKey() {
        // Returns a new list, so callers cannot change the map's keys through it.
        return new ArrayList<>(orderByField.keySet());
    }

    /**
     * Asks the database whether the ID exists; null gives false without a query.
     */
    private Boolean verifyParameter(Integer storeDocID) {
        Boolean bool = false;
        if (storeDocID != null) {
            String queryStoreDocID = "select id as intval from store_document where id=?";

            List<IntDomain> storeDocIDList = new ArrayList<>();


            // The ID is bound as a ? parameter, unlike most lookups in this class.
            storeDocIDList = dataBaseUtils.getIntDomain(queryStoreDocID, new Object[]{storeDocID});


            if (!storeDocIDList.isEmpty()) {
                for (int i = 0; i < storeDocIDList.size(); i++) {
                    if (storeDocID.equals(storeDocIDList.get(i).getIntVal())) {
                        bool = true;
                        return bool;
                    }
                }
            }
        } else {
            return false;
        }

        return bool;
    }
}
