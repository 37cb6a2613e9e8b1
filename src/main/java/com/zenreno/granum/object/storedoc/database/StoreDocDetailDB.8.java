package com.zenreno.granum.object.storedoc.database;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.exception.ForbiddenException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvService;
import com.zenreno.granum.object.action.database.ActionDetailDB;
import com.zenreno.granum.object.dict.ProductStoreDictDomain;
import com.zenreno.granum.object.storedocreservation.database.StoreDocReservationDetailDB;
import com.zenreno.granum.object.storedocreservation.database.StoreDocReservationDetailDomain;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

// Repository for store documents.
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
    private FilterAdvService filterAdvService;

    @Autowired
    private StoreDocReservationDetailDB storeDocReservationDetailDB;

    /**
     * Maps public sort keys to the SQL expressions used in ORDER BY.
     */
    private HashMap<String, String> orderByField = new HashMap<>();
    /**
     * Maps a store document type code to the action type status that is removed from its
     * associated documents.
     */
    private HashMap<String, Integer> storeDocumentType = new HashMap<>();


    /**
     * Throws NotFoundException for a null or unknown ID before anything is deleted.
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
     * Deletes documents with their dependents, locations, cost links, reservations, serial numbers
     * and actions. Returns one entry per deleted record of each kind.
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
        for (int i = 0; i < recordID.size(); i++) {
            String query = "SELECT action_id from store_document where id=" + recordID.get(i);


            try {
                // queryForObject throws when no row matches, so such IDs are skipped and add
                // nothing to the check.
                deleteID.add(jdbcTemplate.queryForObject(query, Integer.class));
            } catch (DataAccessException e) {
            }
        }


        // The delete right is checked against the actions of the requested documents only, before
        // dependents are added.
        Boolean aclBoolean = aclDomain.CheckDelete(deleteID);

        if (aclBoolean == false) {
            throw new ForbiddenException("Nie masz uprawnień do usuwania zdarzenia");
        }

        String listIDs = dataBaseUtils.ListIntToStringDB(recordID);


        //zaciągamy zależne dokumenty magazynowe w tym same żeby dodać do listy ID
        String query = "SELECT id as intval from store_document where store_document_id IN (" + listIDs + ")" + " UNION SELECT store_document.id as intval from store_document " +
                "LEFT JOIN store_document as store_document2" + " on store_document2.store_document_id=store_document.id " + "where store_document2.id IN (" + listIDs + ")";
        List<IntDomain> storeDocIDs = dataBaseUtils.getIntDomain(query);

        if (!storeDocIDs.isEmpty()) {

            for (int i = 0; i < storeDocIDs.size(); i++) {
                // Dependent IDs are appended to the caller's list, so the result entries and the
                // reservation delete cover them too. An ID already in the list can appear twice.
                recordID.add(storeDocIDs.get(i).getIntVal());
            }

            listIDs = dataBaseUtils.ListIntToStringDB(recordID);
        }


        // Action IDs are read after dependents are added and before the store_document rows are
        // deleted. Serial-number cleanup and the final action delete both rely on them.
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
            // -1 is dropped from the location document IDs before they are passed to
            // location_doc_del.
            if (!locationDocID.get(i).getIntVal().equals(-1)) {
                locationDocListID.add(locationDocID.get(i).getIntVal());
            }
        }
        String locationDocIDs = dataBaseUtils.ListIntToStringDB(locationDocListID);


        //usuwamy lokalizację
        query = "SELECT location_doc_del(id) from location_document where id IN (" + locationDocIDs + ")";
        jdbcTemplate.execute(query);


        //odpinamy powiązane koszty
        query = "UPDATE cost_position SET product_quantity_id = null WHERE cost_document_id IN (SELECT id FROM cost_document WHERE store_document_id IN (" + listIDs + ") )";
        jdbcTemplate.execute(query);

        query = "UPDATE cost_document SET store_document_id = null WHERE store_document_id IN (" + listIDs + ")";
        jdbcTemplate.execute(query);

        //usuwamy wybrany dokument
        query = "DELETE FROM store_document where id IN (" + listIDs + ")";
        jdbcTemplate.execute(query);


        //budujemy wynik operacji usówania
        for (int i = 0; i < recordID.size(); i++) {
            ReturnDBSaveDomain storeDocDelete = new ReturnDBSaveDomain();
            storeDocDelete.object = "StoreDocDetail";
            storeDocDelete.recordIDDelete = recordID.get(i);
            returnDBDelete.add(storeDocDelete);
        }


        //usuwamy rezerwacje

        returnDBDelete.addAll(storeDocReservationDetailDB.deleteByID(recordID));


        //usuwanie numerów seryjnych
        query = "SELECT product_instance_id AS intval FROM product_instance_history WHERE product_instance_group_id in (SELECT id FROM product_instance_group  WHERE dependence_id IN (" + dependenceListIDs + "))";
        List<IntDomain> instancesIDs = dataBaseUtils.getIntDomain(query);
        List<Integer> instancesIntegerIDs = new ArrayList<>();
        // Both deletes are skipped when no history row exists for these actions, so groups without
        // history stay.
        if (!instancesIDs.isEmpty()) {
            // History rows go first because they point at the groups, and the subquery that finds
            // them reads the groups deleted next.
            query = "DELETE FROM product_instance_history WHERE product_instance_history.product_instance_group_id IN (SELECT id FROM product_instance_group WHERE dependence_id IN (" + dependenceListIDs + "))";
            jdbcTemplate.execute(query);

            query = "DELETE FROM product_instance_group WHERE dependence_id IN (" + dependenceListIDs + ")";
            jdbcTemplate.execute(query);

        }


        //usówanie zdarzenia
        returnDBDelete.addAll(actionDetailDB.deleteByID(dependenceIntegerIDs));

        return returnDBDelete;
    }

    @Override
    public List<StoreDocDetailDomain> getByID(Integer recordID) {
        if (verifyParameter(recordID) == false) {
            throw new NotFoundException("Nie znaleziono zasobu o store_document.ID: " + recordID);
        }
        List<Integer> list = new ArrayList<>();
        list.add(recordID);

        String str = new String();
        str = null;
        // Single lookup with no sort, one row from offset 0.
        return getByID(list, str, str, 1, 0);

    }

    @Override
    public List<StoreDocDetailDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {

        String listIDs = dataBaseUtils.ListIntToStringDB(recordID);

        aclDomain.SetLoadDefault("action");
        String SQLStr = aclDomain.FilterRecord();

        String query = queryTemplate + SQLStr + " AND store_document.id IN (" + listIDs + ")";


        if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {

            // Only keys in orderByField are accepted, and the mapped value, not the key, goes into
            // ORDER BY.
            String obValue = orderByField.get(orderByFieldKey);

            if (obValue == null) {
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            } else {


                String orderByD = "";
                // Any direction other than DESC, in any letter case, sorts ascending.
                if (orderByDirect.equalsIgnoreCase("DESC")) orderByD = "DESC";
                else orderByD = "ASC";

                query += " ORDER BY " + obValue + " " + orderByD + " ";


            }
        }

        // A limit of -1 means no LIMIT and OFFSET clause.
        if (limit != -1) {
            query += " LIMIT " + limit + " OFFSET " + offset;
        }

        List<StoreDocDetailDomain> storeDocList = jdbcTemplate.query(query, new StoreDocDetailRowMapper());

        LoadStoreDoc(storeDocList);

        return storeDocList;
    }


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
            query = query.replace("/*FilterAdv*/", " INNER JOIN (" + filterAdvStr + ") AS fadv ON store_document.id = fadv.id ");

        }

        List<StoreDocDetailDomain> storeDocList = jdbcTemplate.query(query, new StoreDocDetailRowMapper());

        LoadStoreDoc(storeDocList);

        return storeDocList;
    }

    /**
     * Fills positions, associated documents, instances and action data in place and returns the
     * same list.
     */
    private List<StoreDocDetailDomain> LoadStoreDoc(List<StoreDocDetailDomain> storeDocList) {
        List<Integer> IDs = new ArrayList<>();
        for (int i = 0; i < storeDocList.size(); i++) {
            IDs.add(storeDocList.get(i).getStoreDocID());
        }

        List<StoreDocReservationDetailDomain> storeDocReservationList = storeDocReservationDetailDB.getByID(IDs, null, null, -1, null);

        for (int i = 0; i < storeDocList.size(); i++) {
            for (int j = 0; j < storeDocReservationList.size(); j++) {
                for (int k = 0; k < storeDocReservationList.get(j).getAssociatedDoc().size(); k++) {
                    // Associated documents whose action type status matches storeDocumentType for
                    // this document's type are removed. k-- re-checks the element shifted into
                    // slot k.
                    if (storeDocReservationList.get(j).getAssociatedDoc().get(k).getActionTypeStatus().equals(storeDocumentType.get(storeDocList.get(i).getStoreDocType()))) {
                        storeDocReservationList.get(j).getAssociatedDoc().remove(k);
                        k--;
                    }
                    // For MM-, the store of the linked document (the one whose store_document_id
                    // equals this ID) is looked up, first row only, and set as productStoreMMPlus.
                    // This runs once per associated document checked.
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
                // Store documents are loaded through the reservation loader and matched by ID.
                // Each position ID moves from the reservation field to storeDocPositionID, and the
                // reservation field is cleared.
                if (storeDocList.get(i).getStoreDocID().equals(storeDocReservationList.get(j).getStoreDocReservationID())) {
                    storeDocList.get(i).setAssociatedDoc(storeDocReservationList.get(j).getAssociatedDoc());
                    storeDocList.get(i).setPosition(storeDocReservationList.get(j).getPosition());
                    for (int k = 0; k < storeDocList.get(i).getPosition().size(); k++) {
                        storeDocList.get(i).getPosition().get(k).setStoreDocPositionID(storeDocList.get(i).getPosition().get(k).getStoreDocReservationPositionID());
                        storeDocList.get(i).getPosition().get(k).setStoreDocReservationPositionID(null);
                    }
                }
            }
            // Outgoing and incoming types both get unsigned delivery and net value, so a stored -5
            // is shown as 5.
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

        storeDocReservationDetailDB.LoadInstances(storeDocList);

        //pobieramy Action
        for (int i = 0; i < storeDocList.size(); i++) {
            // Takes the first action returned for actionID and copies its next to-do, group and
            // progress onto the document.
            storeDocList.get(i).setAction(actionDetailDB.getByID(storeDocList.get(i).getActionID()).get(0));
            storeDocList.get(i).setNextToDo(storeDocList.get(i).getAction().getNextToDo());
            storeDocList.get(i).setActionGroup(storeDocList.get(i).getAction().getActionGroup());
            storeDocList.get(i).setProgress(storeDocList.get(i).getAction().getProgress());
            // Instance quantities are made unsigned here, after LoadInstances has filled them.
            // Positions with a null instance list are skipped.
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
        return new ArrayList<>(orderByField.keySet());
    }

    /**
     * True only when a row with exactly this ID exists. A null ID gives false without a query.
     */
    private Boolean verifyParameter(Integer storeDocID) {
        Boolean bool = false;
        if (storeDocID != null) {
            String queryStoreDocID = "select id as intval from store_document where id=?";

            List<IntDomain> storeDocIDList = new ArrayList<>();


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
