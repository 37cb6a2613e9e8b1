package com.zenreno.granum.object.complain.database;
import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.ForbiddenException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.object.action.database.ActionDetailDB;
import com.zenreno.granum.object.internalcost.database.InternalCostDetailDB;
import com.zenreno.granum.object.ordersale.database.OrderSaleDetailDB;
import com.zenreno.granum.object.storedoc.database.StoreDocDetailDB;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class ComplainDetailDB implements IObjectDataBase<ComplainDetailDomain> {

    @Autowired
    private DataBaseUtils dataBaseUtils;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private ACLDomain ACLDomain;
    @Autowired
    private StoreDocDetailDB storeDocDetailDB;
    @Autowired
    private OrderSaleDetailDB orderSaleDetailDB;
    @Autowired
    private ActionDetailDB actionDetailDB;
    @Autowired
    private InternalCostDetailDB internalCostDetailDB;

    @Override
    public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
        // Only the single-id form checks that the row exists; the list form takes the ids as
        // given.
        if (!verifyParameter(recordID)) {
            throw new NotFoundException("Nie znalezeiono zasobu o complain.id=" + recordID);
        }
        // The single id is wrapped in a list so both forms share one delete path.
        List<Integer> recordIDs = new ArrayList<>();
        recordIDs.add(recordID);
        return deleteByID(recordIDs);
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
        List<ReturnDBSaveDomain> returnDBDeleteList = new ArrayList<>();
        List<Integer> actionID = new ArrayList<>();
        String query;

        // The ACL check is made against the "complain" object for all given ids together; if any
        // of them fails, nothing is deleted.
        ACLDomain.SetLoadDefault("complain");
        Boolean aclBoolean = ACLDomain.CheckDelete(recordID);
        if (!aclBoolean) {
            throw new ForbiddenException("Nie masz uprawnień do usuwania zgłoszenia serwisowego");
        }

        // Every id in the list is joined into the SQL text and used as a complain.binder value, so
        // this selects the whole group of complain rows bound to each given id, not only the rows
        // themselves.
        String deleteID = dataBaseUtils.ListIntToStringDB(recordID);

        // Rows whose action type has status 6 are reported as resignations; their ids are also
        // queued for action deletion because complain.id is joined to action.id.
        query = "SELECT complain.id as intval from complain "
                + "LEFT JOIn action on action.id=complain.id "
                + "LEFT JOIN action_type on action_type.id=action.action_type_id "
                + "WHERE complain.binder IN (" + deleteID + ") "
                + "AND action_type.status=6";

        List<IntDomain> resignationID = dataBaseUtils.getIntDomain(query);

        // Each status group adds one result entry per id and pushes the same id into actionID, so
        // the action deletion at the end covers every complain row found here.
        for (int i = 0; i < resignationID.size(); i++) {
            ReturnDBSaveDomain returnDBDelete = new ReturnDBSaveDomain();
            returnDBDelete.object = "ComplainDetailResignation";
            returnDBDelete.recordIDDelete = resignationID.get(i).getIntVal();
            returnDBDeleteList.add(returnDBDelete);
            actionID.add(resignationID.get(i).getIntVal());
        }

        query = "SELECT complain.id as intval from complain "
                + "LEFT JOIn action on action.id=complain.id "
                + "LEFT JOIN action_type on action_type.id=action.action_type_id "
                + "WHERE complain.binder IN (" + deleteID + ") "
                + "AND action_type.status=5";

        List<IntDomain> acceptanceID = dataBaseUtils.getIntDomain(query);

        for (int i = 0; i < acceptanceID.size(); i++) {
            ReturnDBSaveDomain returnDBDelete = new ReturnDBSaveDomain();
            returnDBDelete.object = "ComplainDetailAcceptance";
            returnDBDelete.recordIDDelete = acceptanceID.get(i).getIntVal();
            returnDBDeleteList.add(returnDBDelete);
            actionID.add(acceptanceID.get(i).getIntVal());
        }

        query = "SELECT complain.id as intval from complain "
                + "LEFT JOIn action on action.id=complain.id "
                + "LEFT JOIN action_type on action_type.id=action.action_type_id "
                + "WHERE complain.binder IN (" + deleteID + ") "
                + "AND action_type.status=43";

        List<IntDomain> realizationID = dataBaseUtils.getIntDomain(query);

        // Only status 43 (realization) ids are kept apart, because store documents, sale orders,
        // internal costs and used material are found through them.
        List<Integer> realizationIDList = new ArrayList<>();

        for (int i = 0; i < realizationID.size(); i++) {
            ReturnDBSaveDomain returnDBDelete = new ReturnDBSaveDomain();
            returnDBDelete.object = "ComplainDetailRealization";
            returnDBDelete.recordIDDelete = realizationID.get(i).getIntVal();
            returnDBDeleteList.add(returnDBDelete);
            actionID.add(realizationID.get(i).getIntVal());
            realizationIDList.add(realizationID.get(i).getIntVal());
        }

        String realizationIDs = dataBaseUtils.ListIntToStringDB(realizationIDList);

        query = "SELECT complain.id as intval from complain "
                + "LEFT JOIn action on action.id=complain.id "
                + "LEFT JOIN action_type on action_type.id=action.action_type_id "
                + "WHERE complain.binder IN (" + deleteID + ") "
                + "AND action_type.status=4";
        List<IntDomain> transferenceID = dataBaseUtils.getIntDomain(query);

        for (int i = 0; i < transferenceID.size(); i++) {
            ReturnDBSaveDomain returnDBDelete = new ReturnDBSaveDomain();
            returnDBDelete.object = "ComplainDetailTransference";
            returnDBDelete.recordIDDelete = transferenceID.get(i).getIntVal();
            returnDBDeleteList.add(returnDBDelete);
            actionID.add(transferenceID.get(i).getIntVal());
        }

        // The given ids are always reported as notifications and queued for action deletion, even
        // when the status queries above already listed them, so one id can appear twice in
        // actionID.
        for (int i = 0; i < recordID.size(); i++) {
            ReturnDBSaveDomain returnDBDelete = new ReturnDBSaveDomain();
            returnDBDelete.object = "ComplainDetailNotification";
            returnDBDelete.recordIDDelete = recordID.get(i);
            returnDBDeleteList.add(returnDBDelete);
            actionID.add(recordID.get(i));
        }

        // realizationIDs comes from realizationIDList, which is empty when no status 43 rows
        // exist; this query and the next three then run with an empty IN list, so what they do in
        // that case depends on ListIntToStringDB.
        query = "SELECT store_document.id as intval from store_document "
                + "LEFT JOIN workflow_action on store_document.action_id=workflow_action.action_next_id "
                + "WHERE workflow_action.action_id In (" + realizationIDs + ")";

        List<IntDomain> storeDocID = dataBaseUtils.getIntDomain(query);
        List<Integer> storeDocListID = new ArrayList<>();
        // The nested delete runs only when rows were found; each nested DB class then applies its
        // own checks and adds its own result entries.
        if (!storeDocID.isEmpty()) {
            for (int i = 0; i < storeDocID.size(); i++) {
                storeDocListID.add(storeDocID.get(i).getIntVal());
            }

            returnDBDeleteList.addAll(storeDocDetailDB.deleteByID(storeDocListID));
        }

        query = "SELECT order_group.id as intval from order_group "
                + "LEFT JOIn workflow_action on order_group.id=workflow_action.action_next_id "
                + "WHERE workflow_action.action_id IN (" + realizationIDs + ")";
        List<IntDomain> orderSaleID = dataBaseUtils.getIntDomain(query);
        List<Integer> orderSaleIDList = new ArrayList<>();

        if (!orderSaleID.isEmpty()) {

            for (int i = 0; i < orderSaleID.size(); i++) {
                orderSaleIDList.add(orderSaleID.get(i).getIntVal());
            }

            returnDBDeleteList.addAll(orderSaleDetailDB.deleteByID(orderSaleIDList));
        }

        query = "SELECT internal_cost_group.id as intval from internal_cost_group "
                + "LEFT JOIN workflow_action on internal_cost_group.action_id=workflow_action.action_next_id "
                + "WHERE workflow_action.action_id IN (" + realizationIDs + ")";
        List<IntDomain> internalCostID = dataBaseUtils.getIntDomain(query);

        List<Integer> internalCostIDList = new ArrayList<>();

        if (!internalCostID.isEmpty()) {
            for (int i = 0; i < internalCostID.size(); i++) {
                internalCostIDList.add(internalCostID.get(i).getIntVal());
            }

            returnDBDeleteList.addAll(internalCostDetailDB.deleteByID(internalCostIDList));
        }

        // Material rows are read before the delete below so their ids can be reported in the
        // result list.
        query = "SELECT service_product_position.id as intval from service_product_position "
                + "WHERE complain_id In (" + realizationIDs + ")";

        List<IntDomain> materialUsedID = dataBaseUtils.getIntDomain(query);

        for (int i = 0; i < materialUsedID.size(); i++) {
            ReturnDBSaveDomain returnDBDelete = new ReturnDBSaveDomain();
            returnDBDelete.object = "ComplainDetailRealizationMaterialUsed";
            returnDBDelete.recordIDDelete = materialUsedID.get(i).getIntVal();
            returnDBDeleteList.add(returnDBDelete);
        }

        query = "DELETE from service_product_position WHERE complain_id IN (" + realizationIDs + ")";
        jdbcTemplate.update(query);

        // The complain rows go only after the linked store documents, sale orders, internal costs
        // and material rows are removed, and before the actions, so each action id collected above
        // is deleted in the last step.
        query = "DELETE FROM complain where complain.binder IN (" + deleteID + ")";
        jdbcTemplate.update(query);

        // Usuwanie akcji
        returnDBDeleteList.addAll(actionDetailDB.deleteByID(actionID));

        return returnDBDeleteList;

    }
    
    /**
     * Returns true only when a complain row with exactly this id exists; null or unknown ids
     * return false.
     */
    private Boolean verifyParameter(Integer complainID) {
        Boolean bool = false;

        if (complainID != null) {
            String queryOrderSaleID = "select id as intval from complain where id=?";

            List<IntDomain> complainIDList = new ArrayList<>();
            complainIDList = dataBaseUtils.getIntDomain(queryOrderSaleID, new Object[]{complainID});

            if (!complainIDList.isEmpty()) {
                for (int i = 0; i < complainIDList.size(); i++) {
                    if (complainID.equals(complainIDList.get(i).getIntVal())) {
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

        return false;
    }

    @Override
    public List<ReturnDBSaveDomain> save(ComplainDetailDomain domain) {
        // Saving needs extra parameters this interface method does not carry, so both save forms
        // always throw.
        throw new UnsupportedOperationException("Metoda save bez dodatkowych parametrów, w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> save(List<ComplainDetailDomain> domain) {
        throw new UnsupportedOperationException("Metoda save bez dodatkowych parametrów, w tej klasie nie jest wspierana");
    }

    /**
     * Holds an object id together with the complain id it belongs to.
     */
    class Pair {

        private Integer objectID;
        private Integer complainID;

        public Integer getObjectID() {
            return objectID;
        }

        public void setObjectID(Integer objectID) {
            this.objectID = objectID;
        }

        public Integer getComplainID() {
            return complainID;
        }

        public void setComplainID(Integer complainID) {
            this.complainID = complainID;
        }

    }
}
