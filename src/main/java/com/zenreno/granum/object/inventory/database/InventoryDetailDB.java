/*
 * Reads, writes and deletes inventory headers and their positions with plain JDBC. Reads start
 * from queryTemplate and map header rows with InventoryDetailRowMapper. LoadPositions and LoadDocs
 * then attach positions and linked store documents with one extra query each. save first runs
 * verifyIntegrity, which resolves store, worker and product IDs from names or codes, sets record
 * states and hands out negative temporary IDs. A new header is created by the inventory_create
 * database function and then passed to save again, so its positions take the update path. Deletion
 * removes linked store documents first, then positions, then headers.
 */
package com.zenreno.granum.object.inventory.database;

import com.zenreno.granum.core.CurrentMetaSettingService;
import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvService;
import com.zenreno.granum.object.dict.ProductStoreDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDomain;
import com.zenreno.granum.object.storedoc.database.StoreDocDetailDB;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.stereotype.Repository;

/**
 * InventoryDetailDB - obsluga bazy danych do modulu Inwentaryzacji na
 * dokumentach
 */
@Repository
public class InventoryDetailDB implements IObjectDataBase<InventoryDetailDomain> {

    /**
     * Runs the plain queries, including the currval reads that return IDs just generated by
     * inserts and by inventory_create.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Helper that renders ID lists as SQL list text, formats dates for SQL and runs single-integer
     * queries whose column is aliased intval.
     */
    @Autowired
    private DataBaseUtils dataBaseUtils;

    @Autowired
    private ACLDomain aclDomain;

    /**
     * Used only for position inserts and updates in save, where values are bound by name.
     */
    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    @Autowired
    private FilterAdvService filterAdvService;

    /**
     * Supplies the worker ID used when an inventory arrives with no responsible worker, both in
     * verifyIntegrity and as the inventory_create fallback.
     */
    @Autowired
    private CurrentWorkerService currentWorker;

    /**
     * Its meta setting ID is the last argument passed to inventory_create.
     */
    @Autowired
    private CurrentMetaSettingService currentMetaSetting;

    /**
     * deleteByID passes each linked NI and NIE store document ID to this before it removes the
     * inventory rows.
     */
    @Autowired
    private StoreDocDetailDB storeDocDB;

    /**
     * Maps the sort keys callers may pass to SQL column expressions. A key missing from this map
     * makes getByID and getByFilterAdv throw BadRequestException, and the message lists the
     * accepted keys via getOrderByFieldKey.
     */
    private HashMap<String, String> orderByField = new HashMap<>();

    /**
     * InventoryDetailDB - konstruktor
     *
     */
    public InventoryDetailDB() {
        orderByField = new HashMap<>();
        // The only accepted sort key. Adding an entry here is enough to let both read methods sort
        // by another column.
        orderByField.put("inventoryID", "inventory.id");
    }
    private String queryTemplate = "SELECT inventory.id, "
            + "inventory.date_inventory, "
            + "inventory.close_inventory, "
            + "inventory.action_id, "
            + "inventory.product_store_id, "
            + "product_store.name as product_store_name, "
            + "product_store.note as product_store_note, "
            + "product_store.active as product_store_active, "
            + "town.name as product_store_town_name, "
            + "product_store.base_street as product_store_base_street, "
            + "product_store.base_nr as product_store_street_nr, "
            + "inventory.worker_id, "
            + "worker.login as worker_login, "
            + "worker.name as worker_name, "
            + "worker.last_name as worker_last_name, "
            + "CASE WHEN inventory.store_document_nie_id IS NOT NULL OR inventory.store_document_ni_id IS NOT NULL THEN true ELSE false END as is_docs  "
            + "FROM inventory  "
            + "/*FilterAdv*/ "
            + "LEFT JOIN product_store ON product_store.id=inventory.product_store_id "
            + "LEFT JOIN town on town.id=product_store.base_town_id  "
            + "LEFT JOIN worker on worker.id=inventory.worker_id "
            + "WHERE TRUE ";
    /**
     * Has no WHERE clause; LoadPositions appends one. barcode is read as product_type_code and
     * barcode2 as product_type_barcode, the same pairing verifyIntegrity uses when it looks
     * products up by code or barcode. The worker join goes through verified_author_id, so
     * worker_login is the login of whoever verified the position.
     */
    private String queryPositions = "SELECT inventory_position.id, "
            + "inventory_position.inventory_id, "
            + "inventory_position.product_type_id, "
            + "product_type.name, "
            + "product_type.barcode as product_type_code, "
            + "product_type.barcode2 as product_type_barcode, "
            + "inventory_position.quantity, "
            + "inventory_position.verified, "
            + "worker.login as worker_login "
            + "FROM inventory_position "
            + "LEFT JOIN product_type on product_type.id=inventory_position.product_type_id "
            + "LEFT JOIN worker on worker.id=inventory_position.verified_author_id ";
    /**
     * Starts from action and reaches inventory through store_document, matching either the NI or
     * the NIE document column, so an inventory with both documents yields two rows. LoadDocs
     * appends a WHERE on inventory.id, which also drops actions whose document belongs to no
     * inventory.
     */
    private String queryDocs = "SELECT action.id as action_id, "
            + "action.action_type_id, "
            + "action_type.name as action_type_name, "
            + "action_type.status as action_type_status, "
            + "store_document.document_nr, "
            + "inventory.id as inventory_id "
            + "FROM action "
            + "LEFT JOIN store_document on store_document.action_id=action.id "
            + "LEFT JOIN action_type on action_type.id=action.action_type_id "
            + "LEFT JOIN inventory on store_document.id=inventory.store_document_ni_id or store_document.id=inventory.store_document_nie_id ";

    /**
     * Turns one queryTemplate row into a header with nested store and responsible worker objects.
     * Positions and documents are filled in later by LoadPositions and LoadDocs.
     */
    private class InventoryDetailRowMapper implements RowMapper<InventoryDetailDomain> {

        @Override
        public InventoryDetailDomain mapRow(ResultSet rs, int rowNum) throws SQLException {
            InventoryDetailDomain inventoryDetail = new InventoryDetailDomain();
            inventoryDetail.setInventoryID(rs.getInt("id"));
            inventoryDetail.setDateInventory(rs.getTimestamp("date_inventory"));
            // getInt yields 0 for SQL NULL, so an unset close_inventory reads as 0, while -1 is
            // the value verifyIntegrity treats as closed.
            inventoryDetail.setCloseInventory(rs.getInt("close_inventory"));
            inventoryDetail.setIsDocs(rs.getBoolean("is_docs"));
            // Headers without documents get an empty list here. Headers with documents get no list
            // from the mapper; LoadDocs sets one.
            if (!inventoryDetail.getIsDocs()) {
                List<AssociatedDocDomainLocal> associatedDocs = new ArrayList<>();
                inventoryDetail.setAssociatedDoc(associatedDocs);
            }
            ProductStoreDictDomain productStore = new ProductStoreDictDomain();
            productStore.setActive(rs.getInt("product_store_active"));
            productStore.setName(rs.getString("product_store_name"));
            productStore.setNote(rs.getString("product_store_note"));
            // wasNull reports on the most recent getter, so each check must directly follow the
            // getString it tests. Here a NULL note becomes an empty string. The store name and the
            // worker fields keep NULL as null.
            if (rs.wasNull()) {
                productStore.setNote("");
            }
            productStore.setProductStoreID(rs.getInt("product_store_id"));
            productStore.setStreetName(rs.getString("product_store_base_street"));
            if (rs.wasNull()) {
                productStore.setStreetName("");
            }
            productStore.setStreetNr(rs.getString("product_store_street_nr"));
            if (rs.wasNull()) {
                productStore.setStreetNr("");
            }
            // The town name is also NULL when the store has no town row, since town is LEFT
            // JOINed, and both cases end as an empty string.
            productStore.setTownName(rs.getString("product_store_town_name"));
            if (rs.wasNull()) {
                productStore.setTownName("");
            }
            inventoryDetail.setStore(productStore);
            WorkerDictDomain worker = new WorkerDictDomain();
            // A NULL worker_id reads as 0. Login and names come from the LEFT JOINed worker and
            // are null when no worker row matches.
            worker.setWorkerID(rs.getInt("worker_id"));
            worker.setLogin(rs.getString("worker_login"));
            worker.setFirstName(rs.getString("worker_name"));
            worker.setLastName(rs.getString("worker_last_name"));
            inventoryDetail.setResponsible(worker);
            return inventoryDetail;
        }
    }

    /**
     * Maps one queryPositions row. Following the aliases, the code field receives
     * product_type.barcode and the barcode field receives barcode2.
     */
    private class InventoryPositionDomainLocalRowMapper implements RowMapper<InventoryPositionDomainLocal> {

        @Override
        public InventoryPositionDomainLocal mapRow(ResultSet rs, int rowNumber) throws SQLException {
            InventoryPositionDomainLocal inventoryPosition = new InventoryPositionDomainLocal();
            inventoryPosition.setInventoryPositionID(rs.getInt("id"));
            inventoryPosition.setInventoryID(rs.getInt("inventory_id"));
            inventoryPosition.setProductTypeName(rs.getString("name"));
            inventoryPosition.setProductTypeBarcode(rs.getString("product_type_barcode"));
            // wasNull must directly follow the getString it tests. A NULL barcode2 becomes an
            // empty string, and the same holds for the code just below.
            if (rs.wasNull()) {
                inventoryPosition.setProductTypeBarcode("");
            }
            inventoryPosition.setProductTypeCode(rs.getString("product_type_code"));
            if (rs.wasNull()) {
                inventoryPosition.setProductTypeCode("");
            }
            inventoryPosition.setProductTypeID(rs.getInt("product_type_id"));
            // Quantity is read as BigDecimal, so a NULL quantity stays null, unlike the int
            // columns, which read as 0.
            inventoryPosition.setQuantity(rs.getBigDecimal("quantity"));
            inventoryPosition.setVerified(rs.getInt("verified"));
            inventoryPosition.setVerifiedAuthorLogin(rs.getString("worker_login"));
            // A position nobody has verified has no matching worker row, so its author login
            // becomes an empty string.
            if (rs.wasNull()) {
                inventoryPosition.setVerifiedAuthorLogin("");
            }

            return inventoryPosition;
        }
    }

    /**
     * Maps one queryDocs row. inventory_id is what LoadDocs uses to hand each document to its
     * header.
     */
    private class AssociatedDocDomainLocalRowMapper implements RowMapper<AssociatedDocDomainLocal> {

        @Override
        public AssociatedDocDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
            AssociatedDocDomainLocal associatedDoc = new AssociatedDocDomainLocal();
            associatedDoc.setActionID(rs.getInt("action_id"));
            associatedDoc.setActionTypeID(rs.getInt("action_type_id"));
            associatedDoc.setActionTypeName(rs.getString("action_type_name"));
            associatedDoc.setActionTypeStatus(rs.getInt("action_type_status"));
            associatedDoc.setDocNr(rs.getString("document_nr"));
            associatedDoc.setInventoryID(rs.getInt("inventory_id"));
            return associatedDoc;
        }
    }

    @Override
    public List<ReturnDBSaveDomain> save(InventoryDetailDomain domain) {
        return null;
    }

    /**
     * Works in two phases: verifyIntegrity classifies and completes every header and position,
     * then the loops below write them. Headers and positions whose state is neither rsInsert nor
     * rsUpdate are skipped. The result holds, for each written header and position, its ID before
     * and after saving, so callers can map temporary negative IDs to database IDs.
     */
    @Override
    public List<ReturnDBSaveDomain> save(List<InventoryDetailDomain> inventoryDetailList) {
        List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<>();
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        // verifyIntegrity also changes the objects in place, setting record states, IDs, the
        // responsible worker and default verified flags, and the write loops rely on this. Any
        // collected problem aborts the whole batch before anything is written. An update whose
        // inventory does not exist has already thrown NotFoundException inside it.
        returnDBIntegrityList.addAll(verifyIntegrity(inventoryDetailList));
        if (!returnDBIntegrityList.isEmpty()) {
            throw new BadRequestException("Objekt jest błędny nie przeszedł weryfikacji. "
                    + returnDBIntegrityList.toString());
        }
        //update oldRecID
        for (int i = 0; i < inventoryDetailList.size(); i++) {
            // oldRecID keeps the ID the caller knew. For an insert it is the negative client ID.
            // For an update it is set only when empty, so the recursive save of a freshly inserted
            // header keeps reporting the negative ID as its before-save ID.
            if (inventoryDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
                if (inventoryDetailList.get(i).getOldRecID() == null) {
                    inventoryDetailList.get(i).setOldRecID(inventoryDetailList.get(i).getInventoryID());
                }
            } else if (inventoryDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
                inventoryDetailList.get(i).setOldRecID(inventoryDetailList.get(i).getInventoryID());
            }
        }
        for (int i = 0; i < inventoryDetailList.size(); i++) {
            // For an updated header only its positions are written. The header's ID pair is still
            // reported first.
            if (inventoryDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
                //update
                ReturnDBSaveDomain returnDBSave = new ReturnDBSaveDomain();
                returnDBSave.object = "InventoryDetail";
                returnDBSave.recordIDBeforeSave = inventoryDetailList.get(i).getOldRecID();
                returnDBSave.recordIDAfterSave = inventoryDetailList.get(i).getInventoryID();
                returnDBSaveList.add(returnDBSave);
                // The null check in the loop condition makes a header without positions produce
                // only its header entry.
                for (int j = 0; inventoryDetailList.get(i).getPosition() != null && j < inventoryDetailList.get(i).getPosition().size(); j++) {
                    if (inventoryDetailList.get(i).getPosition().get(j).getRecordState() == DomainBase.RecordState.rsInsert) {
                        //insert position
                        ReturnDBSaveDomain returnDBSavePos = new ReturnDBSaveDomain();
                        returnDBSavePos.object = "InventoryDetailPosition";
                        // The before-save ID is the position's negative temporary ID, given either
                        // by the caller or by verifyIntegrity from its counter.
                        returnDBSavePos.recordIDBeforeSave = inventoryDetailList.get(i).getPosition().get(j).getInventoryPositionID();
                        String insertPos = "INSERT INTO inventory_position ( "
                                + "inventory_id, "
                                + "product_type_id, "
                                + "verified, "
                                + "verified_author_id, "
                                + "quantity )"
                                + "VALUES(:inventoryID, "
                                + ":productTypeID, "
                                + ":verified,"
                                + ":verifiedAuthorID, "
                                + ":quantity)";
                        MapSqlParameterSource params = new MapSqlParameterSource();
                        params.addValue("inventoryID", inventoryDetailList.get(i).getInventoryID());
                        params.addValue("productTypeID", inventoryDetailList.get(i).getPosition().get(j).getProductTypeID());
                        params.addValue("verified", inventoryDetailList.get(i).getPosition().get(j).getVerified());
                        // verified is not null here, since verifyIntegrity replaced null with 0.
                        // -1 records the header's responsible worker as author and 0 leaves the
                        // author empty; any other value also records the responsible worker.
                        // getResponsible is non-null because verifyIntegrity fills it for every
                        // header.
                        if (inventoryDetailList.get(i).getPosition().get(j).getVerified() != null
                                && inventoryDetailList.get(i).getPosition().get(j).getVerified().equals(-1)) {
                            params.addValue("verifiedAuthorID", inventoryDetailList.get(i).getResponsible().getWorkerID());
                        } else if (inventoryDetailList.get(i).getPosition().get(j).getVerified() != null
                                && inventoryDetailList.get(i).getPosition().get(j).getVerified().equals(0)) {
                            params.addValue("verifiedAuthorID", null);
                        } else {
                            params.addValue("verifiedAuthorID", inventoryDetailList.get(i).getResponsible().getWorkerID());
                        }
                        params.addValue("quantity", inventoryDetailList.get(i).getPosition().get(j).getQuantity());
                        namedParameterJdbcTemplate.update(insertPos, params);
                        // currval returns the value last drawn from the sequence in the current
                        // database session. It must run right after the insert, in the same
                        // session, to return this row's ID.
                        returnDBSavePos.recordIDAfterSave = jdbcTemplate.queryForObject("SELECT currval('inventory_position_id_seq')", Integer.class);
                        returnDBSaveList.add(returnDBSavePos);
                    } else if (inventoryDetailList.get(i).getPosition().get(j).getRecordState() == DomainBase.RecordState.rsUpdate) {
                        //update position
                        ReturnDBSaveDomain returnDBSavePos = new ReturnDBSaveDomain();
                        returnDBSavePos.object = "InventoryDetailPosition";
                        returnDBSavePos.recordIDBeforeSave = inventoryDetailList.get(i).getPosition().get(j).getInventoryPositionID();
                        returnDBSavePos.recordIDAfterSave = inventoryDetailList.get(i).getPosition().get(j).getInventoryPositionID();
                        // Builds the SET list from what the position carries, and dot records
                        // whether a column is already listed so the next one gets a leading comma.
                        // Example: quantity 5, verified -1 and responsible worker 12 give
                        // "quantity=:quantity , verified=:verified ,
                        // verified_author_id=:verifiedAuthorID" followed by the where clause.
                        String updatePos = "UPDATE inventory_position SET ";
                        String where = " where inventory_position.id=:id";
                        Boolean dot = false;
                        MapSqlParameterSource params = new MapSqlParameterSource();
                        if (inventoryDetailList.get(i).getPosition().get(j).getQuantity() != null) {
                            updatePos += " quantity=:quantity ";
                            params.addValue("quantity", inventoryDetailList.get(i).getPosition().get(j).getQuantity());
                            dot = true;
                        }
                        // Marking a position verified also stamps the responsible worker as its
                        // author, but only when that worker ID is known. Otherwise the previous
                        // author stays in the row.
                        if (inventoryDetailList.get(i).getPosition().get(j).getVerified() != null
                                && inventoryDetailList.get(i).getPosition().get(j).getVerified().equals(-1)) {
                            if (dot) {
                                updatePos += " , ";
                            }
                            updatePos += " verified=:verified ";
                            params.addValue("verified", inventoryDetailList.get(i).getPosition().get(j).getVerified());
                            dot = true;
                            if (inventoryDetailList.get(i).getResponsible().getWorkerID() != null) {
                                if (dot) {
                                    updatePos += " , ";
                                }
                                updatePos += " verified_author_id=:verifiedAuthorID ";
                                params.addValue("verifiedAuthorID", inventoryDetailList.get(i).getResponsible().getWorkerID());
                                dot = true;
                            }
                        }
                        // Resetting to 0 clears the author in the same statement, so an unverified
                        // position keeps no earlier author.
                        if (inventoryDetailList.get(i).getPosition().get(j).getVerified() != null
                                && inventoryDetailList.get(i).getPosition().get(j).getVerified().equals(0)) {
                            if (dot) {
                                updatePos += " , ";
                            }
                            updatePos += " verified=:verified ";
                            params.addValue("verified", inventoryDetailList.get(i).getPosition().get(j).getVerified());
                            //pozycja niezweryfikowana - usuwamy autora weryfikacji
                            updatePos += ", verified_author_id=:verifiedAuthorID ";
                            params.addValue("verifiedAuthorID", null);
                            dot = true;
                        }
                        updatePos += where;
                        // The ID is the positive one that verifyIntegrity found or the caller
                        // supplied, and the WHERE limits the update to that row.
                        params.addValue("id", inventoryDetailList.get(i).getPosition().get(j).getInventoryPositionID());
                        namedParameterJdbcTemplate.update(updatePos, params);
                        returnDBSaveList.add(returnDBSavePos);
                    }
                }
            } else if (inventoryDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
                //insert
                ReturnDBSaveDomain returnDBSave = new ReturnDBSaveDomain();
                returnDBSave.object = "InventoryDetail";
                returnDBSave.recordIDBeforeSave = inventoryDetailList.get(i).getOldRecID();
                // inventory_create takes, in this order, the store ID, the inventory timestamp,
                // the responsible worker ID and the meta setting ID. The store ID is set here
                // because verifyIntegrity reports an error for any insert whose store does not
                // resolve to an ID.
                String createInv = "SELECT * FROM inventory_create("
                        + inventoryDetailList.get(i).getStore().getProductStoreID();
                //date Insert
                if (inventoryDetailList.get(i).getDateInventory() != null) {
                    // The date is rendered by DateFormatDB and cast to timestamp inside the SQL
                    // text.
                    createInv += ", cast('" + dataBaseUtils.DateFormatDB(inventoryDetailList.get(i).getDateInventory()) + "' as timestamp) ";
                } else {
                    // Without a date the inventory is stamped at 23:00 on the database's current
                    // date.
                    createInv += ", (cast(current_date as timestamp) + time '23:00')";
                }
                // Falls back to the logged-in worker when no responsible worker ID is set.
                if (inventoryDetailList.get(i).getResponsible() != null && inventoryDetailList.get(i).getResponsible().getWorkerID() != null) {
                    createInv += ", " + inventoryDetailList.get(i).getResponsible().getWorkerID();
                } else {
                    createInv += ", " + currentWorker.getWorkerID();
                }
                createInv += ", " + currentMetaSetting.getMetaSettingID() + " )";

                // execute runs the SELECT only for its effect in the database; the function's
                // result set is not read.
                jdbcTemplate.execute(createInv);

                // After the function runs, the current value of inventory_id_seq in this session
                // is taken as the new inventory's ID. It is written back into the domain object,
                // and the recursive save below needs it there.
                String query = "select currval('inventory_id_seq')";
                Boolean flag = false;
                try {
                    returnDBSave.recordIDAfterSave = jdbcTemplate.queryForObject(query, Integer.class);
                    inventoryDetailList.get(i).setInventoryID(returnDBSave.recordIDAfterSave);
                    flag = true;
                } catch (DataAccessException e) {
                    returnDBSave.recordIDAfterSave = inventoryDetailList.get(i).getInventoryID();
                }
                returnDBSaveList.add(returnDBSave);
                // Resetting the state to rsUnknown lets the nested save run verifyIntegrity again.
                // That call now sees a positive ID, classifies the header as an update, checks it
                // exists and is open, and resolves its positions. Example: header -5 becomes 123;
                // if product 7 has no position in inventory 123 yet, it gets temporary ID -1 and
                // is inserted. Nested results are appended after this header's own entry.
                if (inventoryDetailList.get(i).getPosition() != null && flag == true) {
                    //uruchomienie funckji update (pozycji)
                    inventoryDetailList.get(i).setRecordState(DomainBase.RecordState.rsUnknown);
                    List<InventoryDetailDomain> listUpdate = new ArrayList<>();
                    listUpdate.add(inventoryDetailList.get(i));
                    returnDBSaveList.addAll(save(listUpdate));
                    flag = false;
                }
            }
        }
        return returnDBSaveList;
    }

    /**
     * Works in two passes over the list. The first classifies headers still in rsUnknown by the
     * sign of their ID and, for updates, checks that the inventory exists and is not closed. The
     * second resolves the store, the responsible worker and, under update headers, every position,
     * collecting problems rather than throwing. Objects are changed in place, and save depends on
     * those changes.
     */
    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<InventoryDetailDomain> inventoryDetailList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        for (int i = 0; i < inventoryDetailList.size(); i++) {
            // Only headers with an ID are classified. An ID of null or 0 leaves the state as it
            // was, and the later checks keyed on rsInsert or rsUpdate then pass such a header by.
            if ((inventoryDetailList.get(i).getInventoryID() != null
                    && inventoryDetailList.get(i).getInventoryID() != null)) {
                //sprawdzenie czy update czy insert
                if (inventoryDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUnknown
                        && inventoryDetailList.get(i).getInventoryID() > 0) {
                    inventoryDetailList.get(i).setRecordState(DomainBase.RecordState.rsUpdate);
                    if (!verifyParameter(inventoryDetailList.get(i).getInventoryID())) {
                        throw new NotFoundException("Nie znaleziono zasobu o inventory.ID: "
                                + inventoryDetailList.get(i).getInventoryID());
                    }
                    String query = "SELECT close_inventory from inventory where id=" + inventoryDetailList.get(i).getInventoryID();
                    try {
                        //sprawdzenie czy jest zamknieta
                        if (jdbcTemplate.queryForObject(query, Integer.class).equals(-1)) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(inventoryDetailList.get(i).getInventoryID(), "closeInventory", "Edycja inwentaryzacji jest zablokowana", ""));
                        }
                    } catch (DataAccessException e) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(inventoryDetailList.get(i).getInventoryID(), "closeInventory", "Niespójność pola close_inventory na bazie", ""));
                    }
                } else if (inventoryDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUnknown
                        && inventoryDetailList.get(i).getInventoryID() < 0) {
                    // A negative ID is the caller's temporary ID for a new inventory.
                    inventoryDetailList.get(i).setRecordState(DomainBase.RecordState.rsInsert);
                }
            }
        }

        // counter is shared by two things: the keys of errors for new positions that have no ID,
        // and the temporary IDs given to new positions. Each use moves it down by one, starting from
        // -1.
        int counter = -1;
        // Each header is checked in turn. The counter declared above is shared across all headers
        // in the list, so temporary IDs and error keys stay unique within one call.
        for (int i = 0; i < inventoryDetailList.size(); i++) {
            //sprawdzenie magazynu
            if (inventoryDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
                // For an update the store is optional. A store given only by name is looked up
                // with ILIKE, which matches case-insensitively. Zero or several matches make
                // queryForObject throw, the ID stays null and the finally block records the error.
                if (inventoryDetailList.get(i).getStore() != null) {
                    //jeżeli brak productStoreID - wyszukanie po nazwie
                    if (inventoryDetailList.get(i).getStore().getProductStoreID() == null && inventoryDetailList.get(i).getStore().getName() != null) {
                        String query = "SELECT id from product_store where name ilike ?";
                        try {
                            // A found ID is written onto the caller's store object, and the store
                            // check for new positions further down uses it.
                            inventoryDetailList.get(i).getStore().setProductStoreID(jdbcTemplate.queryForObject(query, Integer.class, inventoryDetailList.get(i).getStore().getName()));
                        } catch (DataAccessException e) {

                        } finally {
                            if (inventoryDetailList.get(i).getStore().getProductStoreID() == null) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(inventoryDetailList.get(i).getInventoryID(), "store.name", "Nie istnieje magazyn o name=" + inventoryDetailList.get(i).getStore().getName(), ""));
                            }
                        }
                    }
                } else {
                    // With no store object, the stored product_store_id is read only to confirm
                    // the row can be read. A failure adds an integrity error, and the header's
                    // store stays null.
                    if (inventoryDetailList.get(i).getInventoryID() != null) {
                        String query = "SELECT product_store_id from inventory where id=" + inventoryDetailList.get(i).getInventoryID();
                        ProductStoreDictDomain productStore = new ProductStoreDictDomain();
                        try {
                            productStore.setProductStoreID(jdbcTemplate.queryForObject(query, Integer.class));
                        } catch (DataAccessException e) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(inventoryDetailList.get(i).getInventoryID(), "store.productStoreID", "Brak spójności na bazie dotyczącej pola product_store_id", ""));
                        }
                    }
                }
            }
            // A new inventory needs a store object with either an ID or a name that resolves to
            // exactly one store. Each failing case adds its own error.
            if (inventoryDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
                if (inventoryDetailList.get(i).getStore() == null) {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(inventoryDetailList.get(i).getInventoryID(), "store", "Obiekt store jest wymagany przy tworzeniu inwentaryzacji", ""));
                } else if (inventoryDetailList.get(i).getStore().getProductStoreID() == null && inventoryDetailList.get(i).getStore().getName() != null) {
                    //jeżeli brak productStoreID - wyszukanie po nazwie
                    String query = "SELECT id from product_store where name ilike ?";
                    try {
                        // The resolved ID is what save passes as the first argument of
                        // inventory_create.
                        inventoryDetailList.get(i).getStore().setProductStoreID(jdbcTemplate.queryForObject(query, Integer.class, inventoryDetailList.get(i).getStore().getName()));
                    } catch (DataAccessException e) {

                    } finally {
                        if (inventoryDetailList.get(i).getStore().getProductStoreID() == null) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(inventoryDetailList.get(i).getInventoryID(), "store.name", "Nie istnieje magazyn o name=" + inventoryDetailList.get(i).getStore().getName(), ""));
                        }
                    }
                } else if (inventoryDetailList.get(i).getStore().getProductStoreID() == null && inventoryDetailList.get(i).getStore().getName() == null) {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(inventoryDetailList.get(i).getInventoryID(), "store.productStoreID/store.name", "W celu stworzenia wymagane jest któreś z tych pól", ""));
                }
            }

            //sprawdzenie czy istnieje worker
            if (inventoryDetailList.get(i).getResponsible() != null) {
                if (inventoryDetailList.get(i).getResponsible().getWorkerID() == null
                        && inventoryDetailList.get(i).getResponsible().getLogin() != null) {
                    String query = "SELECT id from worker where login ilike ? ";
                    try {
                        inventoryDetailList.get(i).getResponsible().setWorkerID(jdbcTemplate.queryForObject(query, Integer.class, inventoryDetailList.get(i).getResponsible().getLogin()));
                    } catch (DataAccessException e) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(inventoryDetailList.get(i).getInventoryID(), "responsible.login", "Nie istnieje operator o login=" + inventoryDetailList.get(i).getResponsible().getLogin(), ""));
                    }
                } else if (inventoryDetailList.get(i).getResponsible().getWorkerID() == null
                        && inventoryDetailList.get(i).getResponsible().getLogin() == null) {
                    WorkerDictDomain worker = new WorkerDictDomain();
                    worker.setWorkerID(currentWorker.getWorkerID());
                    inventoryDetailList.get(i).setResponsible(worker);
                }
            } else {
                WorkerDictDomain worker = new WorkerDictDomain();
                worker.setWorkerID(currentWorker.getWorkerID());
                inventoryDetailList.get(i).setResponsible(worker);
            }

            //sprawdzenie pozycji
            if (inventoryDetailList.get(i).getPosition() != null
                    && inventoryDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
                for (int j = 0; j < inventoryDetailList.get(i).getPosition().size(); j++) {
                    // A position with no ID and no product identifier is reported, and the checks
                    // below still run on it.
                    if (inventoryDetailList.get(i).getPosition().get(j).getInventoryPositionID() == null
                            && inventoryDetailList.get(i).getPosition().get(j).getProductTypeID() == null
                            && inventoryDetailList.get(i).getPosition().get(j).getProductTypeCode() == null
                            && inventoryDetailList.get(i).getPosition().get(j).getProductTypeBarcode() == null) {
                        //nie ma ID pozycji ani identyfikatora towaru
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(inventoryDetailList.get(i).getInventoryID(),
                                "position", "Jedna z pozycji nie posiada inventoryPositionID/productTypeID/productTypeCode/productTypBarcode",
                                "W celu identyfikacji pozycji należy podać któreś z tych pól"));
                    }
                    // A given position ID must match a row in inventory_position. No row makes
                    // queryForObject throw, which adds the same error as a null result.
                    if (inventoryDetailList.get(i).getPosition().get(j).getInventoryPositionID() != null) {
                        String query = "SELECT id from inventory_position where id=" + inventoryDetailList.get(i).getPosition().get(j).getInventoryPositionID();
                        try {
                            Integer tempID = jdbcTemplate.queryForObject(query, Integer.class);
                            if (tempID == null) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(inventoryDetailList.get(i).getPosition().get(j).getInventoryPositionID(),
                                        "inventory.inventoryPositionID", "Nie istnieje pozycja o ID=" + inventoryDetailList.get(i).getPosition().get(j).getInventoryPositionID(), ""));
                            }
                        } catch (DataAccessException e) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(inventoryDetailList.get(i).getPosition().get(j).getInventoryPositionID(),
                                    "inventory.inventoryPositionID", "Nie istnieje pozycja o ID=" + inventoryDetailList.get(i).getPosition().get(j).getInventoryPositionID(), ""));
                        }
                    }

                    //sprawdzenie produktu
                    if (inventoryDetailList.get(i).getPosition().get(j).getProductTypeID() == null) {
                        if (inventoryDetailList.get(i).getPosition().get(j).getProductTypeCode() != null) {
                            String query = "SELECT id from product_type WHERE product_type.barcode ilike ? ";
                            try {
                                inventoryDetailList.get(i).getPosition().get(j).setProductTypeID(jdbcTemplate.queryForObject(query, Integer.class, inventoryDetailList.get(i).getPosition().get(j).getProductTypeCode()));
                            } catch (DataAccessException e) {
                                if (inventoryDetailList.get(i).getPosition().get(j).getInventoryPositionID() != null) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(inventoryDetailList.get(i).getPosition().get(j).getInventoryPositionID(),
                                            "position.productTypeCode", "Nie istnieje towar code=" + inventoryDetailList.get(i).getPosition().get(j).getProductTypeCode(), ""));
                                } else {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(counter,
                                            "position.productTypeCode", "Nie istnieje towar code=" + inventoryDetailList.get(i).getPosition().get(j).getProductTypeCode(), ""));
                                    counter--;
                                }
                            }
                        } else if (inventoryDetailList.get(i).getPosition().get(j).getProductTypeBarcode() != null) {
                            String query = "SELECT id from product_type WHERE product_type.barcode2 ilike ? ";
                            try {
                                inventoryDetailList.get(i).getPosition().get(j).setProductTypeID(jdbcTemplate.queryForObject(query, Integer.class, inventoryDetailList.get(i).getPosition().get(j).getProductTypeBarcode()));
                            } catch (DataAccessException e) {
                                if (inventoryDetailList.get(i).getPosition().get(j).getInventoryPositionID() != null) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(inventoryDetailList.get(i).getPosition().get(j).getInventoryPositionID(),
                                            "position.productTypeBarcode", "Nie istnieje towar barcode=" + inventoryDetailList.get(i).getPosition().get(j).getProductTypeBarcode(), ""));
                                } else {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(counter,
                                            "position.productTypeBarcode", "Nie istnieje towar barcode=" + inventoryDetailList.get(i).getPosition().get(j).getProductTypeBarcode(), ""));
                                    counter--;
                                }
                            }
                        }
                    }

                    //sprawdzenie czy edycja czy insert
                    Boolean checkProductType = false;
                    // A missing verified flag defaults to 0, so save never sees null there.
                    if (inventoryDetailList.get(i).getPosition().get(j).getVerified() == null) {
                        inventoryDetailList.get(i).getPosition().get(j).setVerified(0);
                    }
                    //sprawdzanie
                    if (inventoryDetailList.get(i).getPosition().get(j).getInventoryPositionID() != null) {
                        if (inventoryDetailList.get(i).getPosition().get(j).getInventoryPositionID() < 0) {
                            checkProductType = true;
                            inventoryDetailList.get(i).getPosition().get(j).setRecordState(DomainBase.RecordState.rsInsert);
                        } else if (inventoryDetailList.get(i).getPosition().get(j).getInventoryPositionID() > 0) {
                            inventoryDetailList.get(i).getPosition().get(j).setRecordState(DomainBase.RecordState.rsUpdate);
                        }
                    } else if (inventoryDetailList.get(i).getPosition().get(j).getProductTypeID() != null) {
                        // The product ID may have been set just above from a code or barcode, so
                        // this branch also covers positions that arrived with only a code. The
                        // code and barcode branches below are reached only when that lookup left
                        // the ID null.
                        String query = "SELECT inventory_position.id from inventory_position "
                                + "WHERE inventory_position.product_type_id=" + inventoryDetailList.get(i).getPosition().get(j).getProductTypeID()
                                + " and inventory_id=" + inventoryDetailList.get(i).getInventoryID();
                        try {
                            inventoryDetailList.get(i).getPosition().get(j).setInventoryPositionID(jdbcTemplate.queryForObject(query, Integer.class));
                        } catch (DataAccessException e) {

                        } finally {
                            if (inventoryDetailList.get(i).getPosition().get(j).getInventoryPositionID() == null) {
                                checkProductType = true;
                                inventoryDetailList.get(i).getPosition().get(j).setRecordState(DomainBase.RecordState.rsInsert);
                                // Example: if one failed product lookup already used -1, this new
                                // position gets -2, and save reports -2 as its before-save ID.
                                inventoryDetailList.get(i).getPosition().get(j).setInventoryPositionID(counter);
                                counter--;
                            } else {
                                inventoryDetailList.get(i).getPosition().get(j).setRecordState(DomainBase.RecordState.rsUpdate);
                            }
                        }
                    } else if (inventoryDetailList.get(i).getPosition().get(j).getProductTypeCode() != null) {
                        String query = "SELECT inventory_position.id from inventory_position LEFT JOIN "
                                + "product_type on product_type.id=inventory_position.product_type_id WHERE "
                                + "product_type.barcode ilike ? "
                                + " and inventory_id=" + inventoryDetailList.get(i).getInventoryID();
                        try {
                            inventoryDetailList.get(i).getPosition().get(j).setInventoryPositionID(jdbcTemplate.queryForObject(query, Integer.class, inventoryDetailList.get(i).getPosition().get(j).getProductTypeCode()));
                        } catch (DataAccessException e) {

                        } finally {
                            if (inventoryDetailList.get(i).getPosition().get(j).getInventoryPositionID() == null) {
                                checkProductType = true;
                                inventoryDetailList.get(i).getPosition().get(j).setRecordState(DomainBase.RecordState.rsInsert);
                                inventoryDetailList.get(i).getPosition().get(j).setInventoryPositionID(counter);
                                counter--;
                            } else {
                                inventoryDetailList.get(i).getPosition().get(j).setRecordState(DomainBase.RecordState.rsUpdate);
                            }
                        }
                    } else if (inventoryDetailList.get(i).getPosition().get(j).getProductTypeBarcode() != null) {
                        String query = "SELECT inventory_position.id from inventory_position LEFT JOIN "
                                + "product_type on product_type.id=inventory_position.product_type_id WHERE "
                                + "product_type.barcode2 ilike ?"
                                + " and inventory_id=" + inventoryDetailList.get(i).getInventoryID();
                        try {
                            inventoryDetailList.get(i).getPosition().get(j).setInventoryPositionID(jdbcTemplate.queryForObject(query, Integer.class, inventoryDetailList.get(i).getPosition().get(j).getProductTypeBarcode()));
                        } catch (DataAccessException e) {

                        } finally {
                            if (inventoryDetailList.get(i).getPosition().get(j).getInventoryPositionID() == null) {
                                checkProductType = true;
                                inventoryDetailList.get(i).getPosition().get(j).setRecordState(DomainBase.RecordState.rsInsert);
                                inventoryDetailList.get(i).getPosition().get(j).setInventoryPositionID(counter);
                                counter--;
                            } else {
                                inventoryDetailList.get(i).getPosition().get(j).setRecordState(DomainBase.RecordState.rsUpdate);
                            }
                        }
                    }
                    // A new position is allowed only when its product has an active (-1)
                    // product_store_group row for the inventory's store. The check is skipped when
                    // the header carries no store ID, for example an update sent without a store
                    // object. Errors are keyed by the position's temporary ID.
                    if (checkProductType == true && inventoryDetailList.get(i).getStore() != null && inventoryDetailList.get(i).getStore().getProductStoreID() != null) {
                        //sprawdzenie czy ma sie co walidowac
                        if (inventoryDetailList.get(i).getPosition().get(j).getProductTypeID() != null) {
                            String query = "SELECT id from product_store_group where product_type_id="
                                    + inventoryDetailList.get(i).getPosition().get(j).getProductTypeID()
                                    + " and product_store_id=" + inventoryDetailList.get(i).getStore().getProductStoreID() + " and active=-1";
                            try {
                                jdbcTemplate.queryForObject(query, Integer.class);
                            } catch (DataAccessException e) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(inventoryDetailList.get(i).getPosition().get(j).getInventoryPositionID(),
                                        "position.productType/productStore", "Towar productTypeID=" + inventoryDetailList.get(i).getPosition().get(j).getProductTypeID()
                                        + " dla magazynu productStoreID=" + inventoryDetailList.get(i).getStore().getProductStoreID() + " nie został zdefiniowany jako dopuszczony", ""));
                            }

                        } else if (inventoryDetailList.get(i).getPosition().get(j).getProductTypeCode() != null) {
                            String query = "SELECT product_store_group.id from product_store_group LEFT JOIN product_type on product_type.id=product_store_group.product_type_id "
                                    + "where product_type.barcode ilike ?"
                                    + " and product_store_group.product_store_id=" + inventoryDetailList.get(i).getStore().getProductStoreID()
                                    + " and product_store_group.active=-1";

                            try {
                                jdbcTemplate.queryForObject(query, Integer.class, inventoryDetailList.get(i).getPosition().get(j).getProductTypeCode());
                            } catch (DataAccessException e) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(inventoryDetailList.get(i).getPosition().get(j).getInventoryPositionID(),
                                        "position.productType/productStore", "Towar productTypeCode=" + inventoryDetailList.get(i).getPosition().get(j).getProductTypeCode()
                                        + " dla magazynu productStoreID=" + inventoryDetailList.get(i).getStore().getProductStoreID() + " nie został zdefiniowany jako dopuszczony", ""));
                            }
                        } else if (inventoryDetailList.get(i).getPosition().get(j).getProductTypeBarcode() != null) {
                            String query = "SELECT product_store_group.id from product_store_group LEFT JOIN product_type on product_type.id=product_store_group.product_type_id "
                                    + "where product_type.barcode2 ilike ?"
                                    + " and product_store_group.product_store_id=" + inventoryDetailList.get(i).getStore().getProductStoreID()
                                    + " and product_store_group.active=-1";

                            try {
                                jdbcTemplate.queryForObject(query, Integer.class, inventoryDetailList.get(i).getPosition().get(j).getProductTypeBarcode());
                            } catch (DataAccessException e) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(inventoryDetailList.get(i).getPosition().get(j).getInventoryPositionID(),
                                        "position.productType/productStore", "Towar productTypeBarcode=" + inventoryDetailList.get(i).getPosition().get(j).getProductTypeBarcode()
                                        + " dla magazynu productStoreID=" + inventoryDetailList.get(i).getStore().getProductStoreID() + " nie został zdefiniowany jako dopuszczony", ""));
                            }
                        } else {
                            // Reached by a new position with a negative ID and no product
                            // identifier at all.
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(inventoryDetailList.get(i).getPosition().get(j).getInventoryPositionID(), "productTypeId/productTypeCode/productTypeBarcode",
                                    "Wymagane jest któreś z tych pól w celu dodania nowej pozycji inwentaryzacji", ""));
                        }
                    }

                }
            }
        }
        // An empty list means the batch may be saved.
        return returnDBIntegrityList;
    }

    /**
     * Only this single-ID form checks that the inventory exists before deleting. It then wraps the
     * ID in a list and delegates.
     */
    @Override
    public List<ReturnDBSaveDomain> deleteByID(Integer storeDocID) {
        if (!verifyParameter(storeDocID)) {
            throw new NotFoundException("Nie znaleziono zasobu o inventory.ID: "
                    + storeDocID);
        }
        List<Integer> recordID = new ArrayList<>();
        recordID.add(storeDocID);
        return deleteByID(recordID);
    }

    /**
     * Linked store documents are removed first, one inventory at a time, through StoreDocDetailDB.
     * Position IDs are then read for the report, and positions are deleted before their
     * inventories. The returned list holds position entries first, then one entry for each
     * inventory ID.
     */
    @Override
    public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
        List<ReturnDBSaveDomain> returnDBDelete = new ArrayList<>();
        String listIDs = dataBaseUtils.ListIntToStringDB(recordID);
        for (int i = 0; i < recordID.size(); i++) {
            SqlRowSet row = jdbcTemplate.queryForRowSet("SELECT store_document_ni_id as ni, store_document_nie_id as nie from inventory where id=" + recordID.get(i).toString());
            row.first();
            // getInt gives 0 for a NULL link, which is why 0 is the no-document case tested below.
            Integer ni = row.getInt("ni"),
                    nie = row.getInt("nie");
            if (ni != null && !ni.equals(0)) {
                storeDocDB.deleteByID(ni);
            }
            if (nie != null && !nie.equals(0)) {
                storeDocDB.deleteByID(nie);
            }
        }
        // Position IDs are collected before the DELETE so the result can name every removed
        // position.
        String query = "SELECT id as intval from inventory_position where inventory_id IN (" + listIDs + ")";
        List<IntDomain> positionIDs = dataBaseUtils.getIntDomain(query);
        if (!positionIDs.isEmpty()) {
            for (int i = 0; i < positionIDs.size(); i++) {
                ReturnDBSaveDomain inventoryPositionDelete = new ReturnDBSaveDomain();
                inventoryPositionDelete.object = "InventoryPositionDetail";
                inventoryPositionDelete.recordIDDelete = positionIDs.get(i).getIntVal();
                returnDBDelete.add(inventoryPositionDelete);
            }
        }
        for (int i = 0; i < recordID.size(); i++) {
            ReturnDBSaveDomain inventoryDelete = new ReturnDBSaveDomain();
            inventoryDelete.object = "InventoryDetail";
            inventoryDelete.recordIDDelete = recordID.get(i);
            returnDBDelete.add(inventoryDelete);
        }
        // Positions go first so no position row remains for a removed inventory.
        query = "DELETE from inventory_position where inventory_id IN (" + listIDs + ")";
        jdbcTemplate.execute(query);
        query = "DELETE FROM inventory where id IN (" + listIDs + ")";
        jdbcTemplate.execute(query);
        return returnDBDelete;
    }

    /**
     * Checks existence first, so an unknown ID raises NotFoundException instead of returning an
     * empty list. It then delegates with no sorting, limit 1 and offset 0.
     */
    @Override
    public List<InventoryDetailDomain> getByID(Integer recordID) {
        if (!verifyParameter(recordID)) {
            throw new NotFoundException("Nie znaleziono zasobu o inventory.ID: "
                    + recordID);
        }
        List<Integer> list = new ArrayList<>();
        list.add(recordID);
        String str = new String();
        str = null;
        return getByID(list, str, str, 1, 0);
    }

    /**
     * orderByFieldKey must be a key of orderByField, or null or empty for no sorting. When a key
     * is given, orderByDirect must be non-null, and any value other than DESC, in any case, sorts
     * ascending. A limit of -1 leaves out LIMIT and OFFSET. Example: key inventoryID, direction
     * desc, limit 10, offset 20 append ORDER BY inventory.id DESC LIMIT 10 OFFSET 20.
     */
    @Override
    public List<InventoryDetailDomain> getByID(List<Integer> recordID, String orderByFieldKey,
            String orderByDirect, Integer limit, Integer offset) {
        String listIDs = dataBaseUtils.ListIntToStringDB(recordID);
        String query = queryTemplate + " and inventory.id IN (" + listIDs + ")";
        if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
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
        List<InventoryDetailDomain> inventoryDetailList
                = jdbcTemplate.query(query, new InventoryDetailRowMapper());
        // Positions and documents are loaded with one query each for the whole page, after the
        // header query, so they cover the same subset.
        LoadPositions(inventoryDetailList);
        LoadDocs(inventoryDetailList);
        return inventoryDetailList;
    }

    /**
     * Follows the same sort and paging rules as getByID, but rows come from all inventories,
     * narrowed by an INNER JOIN on the subquery that the StandardFilterInventory filter builds
     * from filterAdvPart. That subquery must expose an id column. An empty filter list returns
     * every inventory.
     */
    @Override
    public List<InventoryDetailDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart,
            String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        String query = queryTemplate;
        if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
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
        if (filterAdvPart.size() > 0) {
            String filterAdvStr = filterAdvService.filterReturnSql("StandardFilterInventory", filterAdvPart);
            // The marker sits before the ORDER BY and LIMIT text appended above, so replacing it
            // now still places the join right after FROM inventory.
            query = query.replace("/*FilterAdv*/",
                    " INNER JOIN (" + filterAdvStr + ") AS fadv "
                    + "ON inventory.id = fadv.id ");
        }
        List<InventoryDetailDomain> inventoryDetailList
                = jdbcTemplate.query(query, new InventoryDetailRowMapper());
        LoadPositions(inventoryDetailList);
        LoadDocs(inventoryDetailList);
        return inventoryDetailList;
    }

    /**
     *
     * LoadPositions Metoda laduje liste pozycji dla obiektow ze wzgledu na ich
     * inventoryID
     *
     * @param inventoryDetailList
     */
    private void LoadPositions(List<InventoryDetailDomain> inventoryDetailList) {
        // Collects all header IDs, fetches their positions in one query and gives each header the
        // positions whose inventory_id equals its ID, found by scanning every position for every
        // header. Every header gets a list, which is empty when it has no positions.
        List<Integer> listIDs = new ArrayList<>();
        for (int i = 0; i < inventoryDetailList.size(); i++) {
            listIDs.add(inventoryDetailList.get(i).getInventoryID());
        }
        String stringIDs = dataBaseUtils.ListIntToStringDB(listIDs);
        String query = queryPositions + " WHERE inventory_id in (" + stringIDs + ")";
        List<InventoryPositionDomainLocal> inventoryPositionList
                = jdbcTemplate.query(query, new InventoryPositionDomainLocalRowMapper());
        for (int i = 0; i < inventoryDetailList.size(); i++) {
            List<InventoryPositionDomainLocal> inventoryPositionList2 = new ArrayList<>();
            for (int j = 0; j < inventoryPositionList.size(); j++) {
                if (inventoryDetailList.get(i).getInventoryID().equals(inventoryPositionList.get(j).getInventoryID())) {
                    inventoryPositionList2.add(inventoryPositionList.get(j));
                }
            }
            inventoryDetailList.get(i).setPosition(inventoryPositionList2);
        }
    }

    /**
     *
     * LoadDocs Metoda laduje liste dokumentow dla obiektow ze wzgledu na ich
     * inventoryID
     *
     * @param inventoryDetailList
     */
    private void LoadDocs(List<InventoryDetailDomain> inventoryDetailList) {
        // Only headers flagged is_docs are queried. When the query returns rows, every header,
        // flagged or not, gets a new list. When it returns none, flagged headers get no list from
        // here, and unflagged ones keep the empty list set by the row mapper.
        List<Integer> listIDs = new ArrayList<>();
        for (int i = 0; i < inventoryDetailList.size(); i++) {
            if (inventoryDetailList.get(i).getIsDocs()) {
                listIDs.add(inventoryDetailList.get(i).getInventoryID());
            }
        }
        if (!listIDs.isEmpty()) {
            String stringIDs = dataBaseUtils.ListIntToStringDB(listIDs);
            String query = queryDocs + " WHERE inventory.id in (" + stringIDs + ")";
            List<AssociatedDocDomainLocal> associatedDocList
                    = jdbcTemplate.query(query, new AssociatedDocDomainLocalRowMapper());
            if (!associatedDocList.isEmpty()) {
                for (int i = 0; i < inventoryDetailList.size(); i++) {
                    List<AssociatedDocDomainLocal> associatedDocList2 = new ArrayList<>();
                    for (int j = 0; j < associatedDocList.size(); j++) {
                        if (inventoryDetailList.get(i).getInventoryID().equals(associatedDocList.get(j).getInventoryID())) {
                            associatedDocList2.add(associatedDocList.get(j));
                        }
                    }
                    inventoryDetailList.get(i).setAssociatedDoc(associatedDocList2);
                }
            }
        }
    }

    /**
     * Returns a new list of the sort keys, so callers cannot change orderByField through it. Its
     * order follows the HashMap and is unspecified.
     */
    @Override
    public List<String> getOrderByFieldKey() {
        return new ArrayList<>(orderByField.keySet());
    }

    /**
     * verifyParameter - sprawdza czy istnieje inwentaryzacja o podanym ID
     *
     * @param inventoryID
     */
    private Boolean verifyParameter(Integer inventoryID) {
        // Null gives false without a query. Otherwise the ID is bound as a parameter, and the
        // result is true only when a returned intval equals it.
        Boolean bool = false;
        if (inventoryID != null) {
            String queryInventoryID = "select id as intval from inventory where id=?";
            List<IntDomain> inventoryIDList = new ArrayList<IntDomain>();
            inventoryIDList = dataBaseUtils.getIntDomain(queryInventoryID, new Object[]{inventoryID});
            if (!inventoryIDList.isEmpty()) {
                for (int i = 0; i < inventoryIDList.size(); i++) {
                    if (inventoryID.equals(inventoryIDList.get(i).getIntVal())) {
                        bool = true;
                        return bool;
                    }
                }
            } else {
                return bool;
            }
        } else {
            return false;
        }
        return bool;
    }
}
