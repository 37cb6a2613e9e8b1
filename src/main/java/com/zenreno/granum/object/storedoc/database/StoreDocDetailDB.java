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

/**
 * Dostęp do bazy danych dla szczegółów dokumentu magazynowego.
 */
@Repository
public class StoreDocDetailDB implements IObjectDataBase<StoreDocDetailDomain> {
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private DataBaseUtils dataBaseUtils;

    @Autowired
    private ActionDetailDB actionDetailDB;

    @Autowired
    private ACLDomain aclDomain;

    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    @Autowired
    private FilterAdvService filterAdvService;

    @Autowired
    private StoreDocReservationDetailDB storeDocReservationDetailDB;

    @Autowired
    private CurrentWorkerService currentWorker;

    @Autowired
    private CurrentMetaSettingService metaSetting;

    private HashMap<String, String> orderByField;

    private HashMap<String, Integer> storeDocumentDirect; // typ dokumentu magazynowego - kierunek
                                                          // akceptowane wartości 1 lub -1
    private HashMap<String, Integer> storeDocumentType;

    public StoreDocDetailDB() {
        // Maps a sort key from the caller to the SQL column it orders by.
        orderByField = new HashMap<>();
        orderByField.put("storeDocID", "store_document.id");

        // Every type name the query can return as store_doc_type must be a key here. The mapper
        // unboxes the looked-up value, so a missing key throws NullPointerException. The three
        // maps below share the same ten keys.
        storeDocumentDirect = new HashMap<>();
        storeDocumentDirect.put("WZ", -1);
        storeDocumentDirect.put("PZ", -1);
        storeDocumentDirect.put("RW", 1);
        storeDocumentDirect.put("PW", -1);
        storeDocumentDirect.put("MM-", 1);
        storeDocumentDirect.put("LM", 1);
        storeDocumentDirect.put("NIS", -1);
        storeDocumentDirect.put("NIE", 1);
        storeDocumentDirect.put("NI", -1);
        storeDocumentDirect.put("MM+", -1);

        // docCounter is declared after the constructor but has no initializer, so the map built
        // here is the one that stays.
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

    private HashMap<String, Integer> docCounter;

    /**
     * WHERE TRUE ends the base query so that further conditions can be appended, each starting
     * with AND. date_operation falls back to a fixed date when date_op is null, so it is never
     * null in the result. net_value is computed per row by store_document_sum for the document's
     * action, with 1 as the second argument.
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
        @Override
        public StoreDocDetailDomain mapRow(ResultSet rs, int rowNum) throws SQLException {
            // Every joined table is LEFT JOINed. Missing rows come back as nulls, which getInt
            // reads as 0 and getString reads as null.
            StoreDocDetailDomain storeDocDetail = new StoreDocDetailDomain();

            storeDocDetail.setDateIn(rs.getTimestamp("date_in"));

            // data dokumentu
            storeDocDetail.setDateOperation(rs.getTimestamp("date_operation"));
            if (rs.wasNull()) {
                storeDocDetail.setDateOperation(rs.getTimestamp("date_operation"));
            }

            // A null note is stored as an empty string, so callers never see null here.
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

            // getInt gives 0 when the column is null.
            storeDocDetail.setStoreDocID(rs.getInt("store_document_id"));

            // numer zlecenia
            storeDocDetail.setDocumentBaseNr(rs.getString("order_nr"));
            // A null order number becomes an empty string.
            if (rs.wasNull()) {
                storeDocDetail.setDocumentBaseNr("");
            }

            // autor
            WorkerDictDomain author = new WorkerDictDomain(rs.getInt("author_id"),
                    rs.getString("author_login"), rs.getString("author_first_name"),
                    rs.getString("author_last_name"),
                    rs.getInt("author_worker_status"));
            // The author object is always built, even when no worker matched. A null login is the
            // sign that the author is unset, and the author is then replaced by null.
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
            storeDocDetail.setConfirm(confirm);
            // Same rule as for the author: a null login means no confirming worker.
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


            // The type name decides which worker fills which role below. It must be a key of
            // storeDocumentDirect.
            storeDocDetail.setStoreDocType(rs.getString("store_doc_type"));

            // jeśli dokument jest -1 to pracownik wydał jest magazynierem
            if (storeDocumentDirect.get(storeDocDetail.getStoreDocType()) == -1) {
                // Direction -1: the give-up worker is the warehouseman and the recipient is the
                // employee.
                storeDocDetail.setWarehouseman(giveUp);
                storeDocDetail.setEmployee(recipient);
            } else {
                // Any other direction (1): the roles are reversed, and the recipient is the
                // warehouseman.
                storeDocDetail.setWarehouseman(recipient);
                storeDocDetail.setEmployee(giveUp);
            }

            // jeśli nie ustawiony - zerowanie obiektu
            if (storeDocDetail.getWarehouseman().getLogin() == null) {
                // The null-login check runs after the role swap. An unset worker therefore empties
                // whichever role it was given, not a fixed one.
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
            // getBigDecimal keeps SQL NULL as null, so the summary can hold a null net value.
            summary.setNetValue(rs.getBigDecimal("net_value"));
            storeDocDetail.setSummary(summary);

            // numer dokumentu
            storeDocDetail.setNr(rs.getString("document_nr"));

            return storeDocDetail;

        }
    }

    // odwzorowanie do dokumentów powiązanych
    private class AssociatedDocDomainRowMapper implements RowMapper<AssociatedDocDomainLocal> {

        @Override
        public AssociatedDocDomainLocal mapRow(ResultSet rs, int rowNumber) throws SQLException {

            AssociatedDocDomainLocal associatedDocDomain = new AssociatedDocDomainLocal();
            // Expects the query to alias its columns as actionID, actionTypeID, actionTypeName and
            // actionTypeStatus. An integer column that is null maps to 0.
            associatedDocDomain.setActionID(rs.getInt("actionID"));
            associatedDocDomain.setActionTypeID(rs.getInt("actionTypeID"));
            associatedDocDomain.setActionTypeName(rs.getString("actionTypeName"));
            associatedDocDomain.setActionTypeStatus(rs.getInt("actionTypeStatus"));
            return associatedDocDomain;
        }
    }

    // odwzorowanie magazynu produktów
    public class ProductStoreDictRowMapper implements RowMapper<ProductStoreDictDomain> {

        @Override
        public ProductStoreDictDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {
            // This is a non-static inner class, so creating one needs an enclosing
            // StoreDocDetailDB instance.
            ProductStoreDictDomain productStoreDict = new ProductStoreDictDomain();
            productStoreDict.setProductStoreID(rs.getInt("id"));
            productStoreDict.setName(rs.getString("name"));

            // note
            productStoreDict.setNote(rs.getString("note"));
            // Note, town, street and number are stored as empty strings when null. active is read
            // with getInt, so a null becomes 0.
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

    @Override
    public List<ReturnDBSaveDomain> save(StoreDocDetailDomain domain) {
        return null;
    }
}
