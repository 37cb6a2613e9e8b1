package com.zenreno.granum.object.complain.database;

import com.zenreno.granum.core.CurrentMetaSettingService;
import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.NextValIDDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.ForbiddenException;
import com.zenreno.granum.object.action.database.ActionDetailDB;
import com.zenreno.granum.object.action.domain.ActionTypeDictDomainLocal;
import com.zenreno.granum.object.dict.ActionGroupDictDomain;
import com.zenreno.granum.object.dict.ToDoStatusDictDomain;
import com.zenreno.granum.object.internalcost.database.InternalCostDetailDB;
import com.zenreno.granum.object.internalcost.database.InternalCostDetailDomain;
import com.zenreno.granum.object.ordersale.database.OrderSaleDetailDB;
import com.zenreno.granum.object.ordersale.database.OrderSaleDetailDomain;
import com.zenreno.granum.object.storedoc.database.StoreDocDetailDB;
import com.zenreno.granum.object.storedoc.database.StoreDocDetailDomain;
import com.zenreno.granum.object.todo.database.ToDoDetailDB;
import com.zenreno.granum.object.todo.domain.ToDoDetailDomain;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Repository that writes a complaint and its workflow stages (notification, transference,
 * realization, acceptance, resignation). Every stage is stored as an action plus a complain row
 * with the same id, and all stage rows share the notification's id in binder.
 */
@Repository
public class ComplainDetailDB implements IObjectDataBase<ComplainDetailDomain> {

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
    private ACLDomain ACLDomain;

    @Autowired
    private StoreDocDetailDB storeDocDetailDB;

    @Autowired
    private OrderSaleDetailDB orderSaleDetailDB;

    @Autowired
    private ActionDetailDB actionDetailDB;

    @Autowired
    private InternalCostDetailDB internalCostDetailDB;

    @Autowired
    private ToDoDetailDB toDoDetailDB;

    /**
     * Saves every stage present on the complain and returns one ReturnDBSaveDomain per saved
     * record, mapping incoming ids to stored ids. Stages run in a fixed order because each later
     * stage links to the workflow rows and complain row of the stage before it. Cleanup of
     * unlisted realization children runs only after all stages are written.
     */
    private List<ReturnDBSaveDomain> insertComplain(ComplainDetailDomain complain)
    {
        List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<ReturnDBSaveDomain>();
        Integer actionGroupID = null;
        // Set only when the group name template is exactly the placeholder. The rename waits until
        // the notification's action and its to-dos have been saved.
        Boolean complainNum = false;

        List<Integer> realizationIDMaterialUsed = new ArrayList<Integer>();
        List<Integer> executedMaterialUsed = new ArrayList<Integer>();
        List<Integer> realizationIDStoreDoc = new ArrayList<Integer>();
        List<Integer> realizationIDInternalCost = new ArrayList<Integer>();
        List<Integer> realizationIDOrderSale = new ArrayList<Integer>();
        List<Integer> executedOrderSale = new ArrayList<Integer>();
        List<Integer> executedStoreDoc = new ArrayList<Integer>();
        List<Integer> executedInternalCost = new ArrayList<Integer>();

        // A new action group is created when the notification has none or its id is negative. A
        // positive id is reused as is. An id of exactly zero matches neither branch, so
        // actionGroupID stays null for the ACL check.
        if (complain.getNotification().getActionGroup() == null || complain.getNotification().getActionGroup() != null
                && complain.getNotification().getActionGroup().getActionGroupID() < 0) {

            //generowanie ID grupy akcji;

            final Integer metaSettingID = currentMetaSetting.getMetaSettingID();

            // The group number comes from the document counter of the current meta setting,
            // evaluated for the current date.
            final String queryActionGroupNo = "SELECT get_no from get_no((SELECT id FROM doc_counter WHERE doc_type = 36 AND meta_setting_id = ? LIMIT 1), current_date)";

            String actionGroupNo = jdbcTemplate.queryForObject(queryActionGroupNo, new Object[] { metaSettingID }, String.class);

            String actionGroupNameTemplate = getActionGroupNameTemplate(complain.getNotification().getDateIn(), actionGroupNo);

            // Matches only when the whole template is the placeholder, compared without case. A
            // template that merely contains it leaves the placeholder in the name.
            if (actionGroupNameTemplate.equalsIgnoreCase("%complainnum")) {
                complainNum = true;
            }

            String insertActionGroup = "INSERT INTO action_group " +
                                       "(id," +
                                       "name," +
                                       "company_id," +
                                       "date_open," +
                                       "status," +
                                       "worker_id," +
                                       "date_plan_close," +
                                       "date_plan_begin," +
                                       "action_group_no)" +
                                       "VALUES" +
                                       "(:id," +
                                       ":name," +
                                       ":companyID," +
                                       ":dateOpen," +
                                       ":status," +
                                       ":workerID," +
                                       ":datePlanClose," +
                                       ":datePlanBegin," +
                                       ":actionGroupNo)";

            MapSqlParameterSource params = new MapSqlParameterSource();

            params.addValue("name", actionGroupNameTemplate);
            params.addValue("companyID", complain.getNotification().getCompany().getCompanyID());
            params.addValue("dateOpen", new Date());
            params.addValue("status", 2);
            params.addValue("workerID", currentWorker.getWorkerID());
            params.addValue("datePlanClose", new Date());
            params.addValue("datePlanBegin", new Date());
            params.addValue("actionGroupNo", actionGroupNo);
            // The id is taken from the sequence before the insert because the same id is written
            // back to the notification and used by the ACL check and the group client and worker
            // rows below.
            actionGroupID = dataBaseUtils.getNextValID("action_group").getNextVal();
            params.addValue("id", actionGroupID);

            namedParameterJdbcTemplate.update(insertActionGroup, params);

            // The new id is written back so the notification action is saved into the group just
            // created.
            if (complain.getNotification().getActionGroup() == null) {
                complain.getNotification().setActionGroup(new ActionGroupDictDomain());
            }
            complain.getNotification().getActionGroup().setActionGroupID(actionGroupID);

            // The transference action inherits the new group only when it has none of its own. An
            // existing group on it is kept.
            if (complain.getTransference() != null && complain.getTransference().getAction() != null && complain.getTransference().getAction().getActionGroup() == null) {

                complain.getTransference().getAction().setActionGroup(new ActionGroupDictDomain());
                complain.getTransference().getAction().getActionGroup().setActionGroupID(actionGroupID);

            }

        } else if (complain.getNotification().getActionGroup().getActionGroupID() > 0) {
            actionGroupID = complain.getNotification().getActionGroup().getActionGroupID();
        }
        // The ACL check needs the action_type_main row with status 1. queryForObject throws unless
        // exactly one such row exists.
        ACLDomain.SetLoadDefault("action");

        Boolean aclBoolean = ACLDomain.CheckInsert_Action(jdbcTemplate.queryForObject("SELECT id from action_type_main where status=1", Integer.class), actionGroupID);

        // On a failed check nothing below runs and ForbiddenException is thrown. The action group
        // inserted above has already been written by then.
        if (aclBoolean) {

            ///////////////NOTIFICATION///////////////////////
            if (complain.getNotification() != null) {

                ReturnDBSaveDomain returnDBSaveNotification = new ReturnDBSaveDomain();
                returnDBSaveNotification.object = "ComplainDetailNotification";
                returnDBSaveNotification.recordIDBeforeSave = complain.getNotification().getComplainID();

                // The action is saved first because its generated ActionID becomes the complain
                // row id and the key used by the workflow updates that follow.
                returnDBSaveList.addAll(actionDetailDB.save(complain.getNotification().getAction()));

                if (complainNum) {

                    // Renames every group whose name still holds the placeholder, using the nr of
                    // the workflow group of the first next to-do's process. This requires at least
                    // one next to-do.
                    String updateActonGroup = "UPDATE action_group SET name = REPLACE(name,'\\%ComplainNum', (SELECT nr from workflow_action_group where id="
                            + complain.getNotification().getAction().getNextToDo().get(0).getProcess().getProcessID()
                            + ")) WHERE name ILIKE '%ComplainNum%';";

                    jdbcTemplate.update(updateActonGroup);
                }

                // The notification's own workflow rows get level 0. Later stages use 1 and 2,
                // which marks which stage a row belongs to.
                String updateToDo = "UPDATE workflow_action SET level=0 where action_id=" + complain
                        .getNotification()
                        .getAction()
                        .getActionID();

                jdbcTemplate.update(updateToDo);

                // Rows whose next action is the notification are given the first action type with
                // status 3.
                String updateRoot = "UPDATE workflow_action SET action_type_id = (SELECT id FROM action_type WHERE status = 3 LIMIT 1) WHERE action_next_id = " + complain.getNotification()
                        .getAction()
                        .getActionID();

                jdbcTemplate.update(updateRoot);

                // One parameter map is shared by the client, resource worker and complain inserts,
                // so actionGroupID set here is reused by all three. Names a statement does not use
                // are ignored.
                MapSqlParameterSource params = new MapSqlParameterSource();

                ///////////////ACTION GROUP CLIENT////////////////////////////

                params.addValue("actionGroupID", actionGroupID);

                String insertActionGroupClient = "INSERT INTO action_group_client (id,action_group_id,client_id)" +
                                                 "VALUES" +
                                                 "(:actionGroupClientID,:actionGroupID,:clientID)";


                // Each link row gets its own sequence id before insert.
                params.addValue("actionGroupClientID", dataBaseUtils.getNextValID("action_group_client").getNextVal());

                // The company's client is preferred. Otherwise the client is taken from the
                // action's employee presence.
                if (complain.getNotification().getCompany().getClientID() != null) {
                    params.addValue("clientID", complain.getNotification().getCompany().getClientID());
                }
                else {
                    params.addValue("clientID", complain.getNotification().getAction().getEmployeePresenceMain().getClientID());
                }

                namedParameterJdbcTemplate.update(insertActionGroupClient, params);

                ///////////////ACTION GROUP RESOURCE WORKER////////////////////////////

                String insertActionGroupRes = "INSERT INTO action_group_resource_worker(" +
                                              "id, " +
                                              "action_group_id, " +
                                              "worker_id, " +
                                              "percent)" +
                                              "VALUES(" +
                                              ":actionGroupResID," +
                                              ":actionGroupID, " +
                                              ":workerID, " +
                                              "0)";


                params.addValue("actionGroupResID", dataBaseUtils.getNextValID("action_group_resource_worker").getNextVal());
                // The notification author becomes a group resource worker with percent 0.
                params.addValue("workerID", complain.getNotification().getAuthor().getWorkerID());

                namedParameterJdbcTemplate.update(insertActionGroupRes, params);

                // The notification row's binder is its own id (":id" is bound twice). Every later
                // stage copies this row and stores the same value in binder, which is how stages
                // of one complaint are found.
                String insertComplain = "INSERT INTO complain " +
                                        "(id," +
                                        "name," +
                                        "last_name," +
                                        "phone," +
                                        "complain_type_id," +
                                        "produce_name," +
                                        "produce_type_id ," +
                                        "producer_id ," +
                                        "price_estimate," +
                                        "serial_no," +
                                        "complain_guaranty_id," +
                                        "binder," +
                                        "address_street," +
                                        "address_town_id," +
                                        "address_nr," +
                                        "next_step_worker," +
                                        "action_status_id," +
                                        "delivery_number)" +
                                        "VALUES" +
                                        "(:id," +
                                        ":name," +
                                        ":lastName," +
                                        ":phone," +
                                        ":complainTypeID," +
                                        ":produceName," +
                                        ":produceTypeID ," +
                                        ":producerID ," +
                                        ":priceEstimate," +
                                        ":serialNo," +
                                        ":complainGuarantyID," +
                                        ":id," +
                                        ":addressStreet," +
                                        ":addressTownID," +
                                        ":addressNr," +
                                        ":nextStepWorker," +
                                        "(SELECT id FROM action_status WHERE status=2)," +
                                        ":deliveryNumber)";

                // addValues with null adds nothing. Values set for the previous inserts stay in
                // the map.
                params.addValues(null);

                // The complain row id equals the notification action id, so complain and action
                // rows join on id.
                params.addValue("id", complain.getNotification().getAction().getActionID());
                params.addValue("name", complain.getNotification().getCompany().getEmployeeFirstName());
                params.addValue("lastName", complain.getNotification().getCompany().getEmployeeLastName());
                params.addValue("phone", complain.getNotification().getCompany().getEmployeePhone());
                params.addValue("complainTypeID", complain.getNotification().getComplainType().getComplainTypeID());
                params.addValue("produceName", complain.getNotification().getProduct().getProductName());
                params.addValue("produceTypeID", complain.getNotification().getProduct().getProductTypeID());
                params.addValue("producerID", complain.getNotification().getProduct().getProducer().getCompanyID());
                params.addValue("priceEstimate", complain.getNotification().getPriceEstimate());
                params.addValue("serialNo", complain.getNotification().getProduct().getSerialNr());
                params.addValue("complainGuarantyID", complain.getNotification().getGuaranty().getComplainGuarantyID());
                params.addValue("addressStreet", complain.getNotification().getRepairAddress().getStreet());
                params.addValue("addressTownID", complain.getNotification().getRepairAddress().getTownID());
                params.addValue("addressNr", complain.getNotification().getRepairAddress().getNr());
                params.addValue("nextStepWorker", complain.getNotification().getNextStepResponsible().getWorkerID());
                params.addValue("deliveryNumber", complain.getNotification().getDeliveryNr());

                namedParameterJdbcTemplate.update(insertComplain, params);

                // Known only after actionDetailDB.save has assigned the action id.
                returnDBSaveNotification.recordIDAfterSave = complain.getNotification()
                        .getAction()
                        .getActionID();

                returnDBSaveList.add(returnDBSaveNotification);

            }
            ///////////////TRANSFERENCE///////////////////////
            if (complain.getTransference() != null) {

                ReturnDBSaveDomain returnDBSaveTransference = new ReturnDBSaveDomain();
                returnDBSaveTransference.object = "ComplainDetailTransference";
                returnDBSaveTransference.recordIDBeforeSave = complain.getTransference().getComplainID();

                // The transference action is saved before linking so its id can be written into
                // the notification's workflow row.
                returnDBSaveList.addAll(actionDetailDB.save(complain.getTransference().getAction()));

                if (complain.getNotification() != null) {

                    // When the request carries the notification's next to-do, that exact workflow
                    // row is closed and pointed at the transference. Otherwise every workflow row
                    // of the stored notification action is closed.
                    if (complain.getNotification().getAction() != null
                        && complain.getNotification().getAction().getNextToDo() != null
                        && complain.getNotification().getAction().getNextToDo().get(0) != null
                        && complain.getNotification().getAction().getNextToDo().get(0).getToDoID() != null) {

                        String updateNotificationNextToDo =
                                new StringBuilder().append("UPDATE workflow_action ")
                                        .append("SET action_next_id=")
                                        .append(complain.getTransference().getAction().getActionID())
                                        .append(" ,action_status_id=(SELECT id FROM action_status WHERE status= 1) ")
                                        .append(",date_exec_real=now() WHERE id=")
                                        .append(complain.getNotification().getAction().getNextToDo().get(0).getToDoID())
                                        .toString();

                        jdbcTemplate.update(updateNotificationNextToDo);
                    }
                    else if (complain.getNotification().getComplainID() != null) {

                        String updateNotificationNextToDo =
                                new StringBuilder().append("UPDATE workflow_action ")
                                        .append("SET action_next_id=")
                                        .append(complain.getTransference()
                                                .getAction()
                                                .getActionID())
                                        .append(" ,action_status_id=(SELECT id FROM action_status WHERE status= 1) ")
                                        .append(",date_exec_real=now() WHERE action_id=")
                                        .append(complain.getNotification().getComplainID()).toString();

                        jdbcTemplate.update(updateNotificationNextToDo);
                    }

                    // Only a notification already stored by id is marked finished. Both its
                    // complain status and its action progress are set to the status 1 rows.
                    if (complain.getNotification().getComplainID() != null) {

                        String query = "UPDATE complain SET action_status_id=(SELECT id from action_status where status=1) WHERE complain.id=" + complain.getNotification().getComplainID();
                        jdbcTemplate.update(query);

                        query = "UPDATE action SET action_progress_id=(SELECT id from action_progress where status=1) WHERE action.id=" + complain.getNotification().getComplainID();
                        jdbcTemplate.update(query);
                    }

                }

                // The transference row copies the customer and product fields from the
                // notification row via INSERT ... SELECT. If no complain row has id notID, nothing
                // is inserted.
                String insertComplain = "INSERT INTO complain " +
                                        "(id," +
                                        "name," +
                                        "last_name," +
                                        "phone," +
                                        "complain_type_id," +
                                        "produce_name," +
                                        "produce_type_id," +
                                        "producer_id," +
                                        "previous_id," +
                                        "price_estimate," +
                                        "serial_no," +
                                        "complain_guaranty_id," +
                                        "binder," +
                                        "address_street," +
                                        "address_town_id," +
                                        "address_nr," +
                                        "next_step_worker," +
                                        "action_status_id)" +
                                        " SELECT :id," +
                                        "name," +
                                        "last_name," +
                                        "phone," +
                                        "complain_type_id," +
                                        "produce_name," +
                                        "produce_type_id," +
                                        "producer_id," +
                                        ":previousID," +
                                        "price_estimate," +
                                        "serial_no," +
                                        "complain_guaranty_id," +
                                        ":binder," +
                                        "address_street," +
                                        "address_town_id," +
                                        "address_nr," +
                                        ":nextStepWorker," +
                                        "(SELECT id FROM action_status WHERE status=1)" +
                                        " FROM complain " +
                                        "where complain.id=:notID";

                MapSqlParameterSource params = new MapSqlParameterSource();

                params.addValues(null);

                // notID, previousID and binder are all the notification action id, so the
                // transference both follows and is bound to the notification.
                params.addValue("notID", complain.getNotification().getAction().getActionID());
                params.addValue("id", complain.getTransference().getAction().getActionID());
                params.addValue("previousID", complain.getNotification().getAction().getActionID());
                params.addValue("binder", complain.getNotification().getAction().getActionID());
                params.addValue("nextStepWorker", complain.getTransference().getNextStepResponsible().getWorkerID());

                namedParameterJdbcTemplate.update(insertComplain, params);

                // Further next steps of the transference are saved after its complain row exists.
                returnDBSaveList.addAll(saveNextStepOther(complain.getTransference()));

                returnDBSaveTransference.recordIDAfterSave = complain.getTransference().getAction().getActionID();

                returnDBSaveList.add(returnDBSaveTransference);

            }

            ///////////////REALIZATION///////////////////////

            if (complain.getRealization() != null) {

                ReturnDBSaveDomain returnDBSaveRealization = new ReturnDBSaveDomain();
                returnDBSaveRealization.object = "ComplainDetailRealization";
                returnDBSaveRealization.recordIDBeforeSave = complain.getRealization().getComplainID();

                // The complain is replaced by the returned object, and all later reads use the
                // replacement.
                complain = setRightProcessForRealization(complain);

                returnDBSaveList.addAll(actionDetailDB.save(complain.getRealization().getAction()));

                if (complain.getTransference() != null) {

                    // The transference's own next to-do is preferred. Otherwise its stored
                    // workflow rows are matched by action_id. Both set level 1.
                    if (complain.getTransference().getAction() != null && complain.getTransference().getAction().getNextToDo() != null
                        && complain.getTransference().getAction().getNextToDo().get(0) != null
                        && complain.getTransference().getAction().getNextToDo().get(0).getToDoID() != null) {
                        String updateNotificationNextToDo =
                                new StringBuilder().append("UPDATE workflow_action ")
                                        .append("SET action_next_id=")
                                        .append(complain.getRealization().getAction().getActionID())
                                        .append(" ,level=1 ,action_status_id=(SELECT id FROM action_status WHERE status= 1) ")
                                        .append(",date_exec_real=now() WHERE id=")
                                        .append(complain.getTransference().getAction().getNextToDo().get(0).getToDoID())
                                        .toString();

                        jdbcTemplate.update(updateNotificationNextToDo);
                    }
                    else if (complain.getTransference().getComplainID() != null) {

                        String updateNotificationNextToDo =
                                new StringBuilder().append("UPDATE workflow_action ")
                                        .append("SET action_next_id=")
                                        .append(complain.getRealization()
                                                .getAction()
                                                .getActionID())
                                        .append(" ,level=1 ,action_status_id=(SELECT id FROM action_status WHERE status= 1) ")
                                        .append(",date_exec_real=now() WHERE action_id=")
                                        .append(complain.getTransference().getComplainID()).toString();

                        jdbcTemplate.update(updateNotificationNextToDo);
                    }

                }
                else if (complain.getNotification() != null && complain.getNotification().getComplainID() != null) {

                    String updateNotificationNextToDo =
                            new StringBuilder().append("UPDATE workflow_action ")
                                    .append("SET action_next_id=")
                                    .append(complain.getRealization()
                                            .getAction()
                                            .getActionID())
                                    .append(" ,level=1 ,action_status_id=(SELECT id FROM action_status WHERE status= 1) ")
                                    .append(",date_exec_real=now() WHERE action_id=(SELECT complain.id from complain ")
                                    .append("LEFT JOIN action on action.id=complain.id ")
                                    .append("LEFT JOIN action_type on action_type.id=action.action_Type_id ")
                                    .append("where action_type.status=4 and complain.binder=")
                                    .append(complain.getNotification()
                                            .getComplainID())
                                    .append(")")
                                    .toString();

                    jdbcTemplate.update(updateNotificationNextToDo);

                }

                // A placeholder transference is created so its complain id can be looked up and
                // used as previousID below.
                if (complain.getTransference() == null) {
                    complain.setTransference(new ComplainStepTransferenceDomainLocal());
                }

                // queryForObject throws unless exactly one transference row with this binder
                // exists.
                if (complain.getTransference().getComplainID() == null) {

                    String query = "SELECT complain.id from complain " +
                                   "LEFT JOIN action on action.id=complain.id " +
                                   "LEFT JOIN action_type on action_type.id=action.action_type_id " +
                                   "WHERE action_type.status=4 AND complain.binder="
                                   + complain.getNotification().getComplainID();

                    complain.getTransference().setComplainID(jdbcTemplate.queryForObject(query, Integer.class));

                    query = "UPDATE action set action_progress_id=(SELECT id from action_progress where status=1) WHERE action.id=" + complain.getTransference().getComplainID();

                    jdbcTemplate.update(query);

                }

                // Realization rows start with the status 4 action status, while transference and
                // acceptance rows start with status 1.
                String insertComplain = "INSERT INTO complain " +
                                        "(id," +
                                        "name," +
                                        "last_name," +
                                        "phone," +
                                        "complain_type_id," +
                                        "produce_name," +
                                        "produce_type_id," +
                                        "producer_id," +
                                        "previous_id," +
                                        "price_estimate," +
                                        "serial_no," +
                                        "complain_guaranty_id," +
                                        "binder," +
                                        "address_street," +
                                        "address_town_id," +
                                        "address_nr," +
                                        "next_step_worker," +
                                        "action_status_id)" +
                                        "SELECT :id," +
                                        "name," +
                                        "last_name," +
                                        "phone," +
                                        "complain_type_id," +
                                        "produce_name," +
                                        "produce_type_id," +
                                        "producer_id," +
                                        ":previousID," +
                                        "price_estimate," +
                                        "serial_no," +
                                        "complain_guaranty_id," +
                                        ":notID," +
                                        "address_street," +
                                        "address_town_id," +
                                        "address_nr," +
                                        ":nextStepWorker," +
                                        "(SELECT id FROM action_status WHERE status=4) " +
                                        "FROM complain " +
                                        "where complain.id=:notID";

                MapSqlParameterSource params = new MapSqlParameterSource();

                params.addValues(null);

                params.addValue("notID", complain.getNotification().getAction().getActionID());
                params.addValue("id", complain.getRealization().getAction().getActionID());
                // previousID is the transference action id. With a placeholder transference this
                // reads the placeholder's action.
                params.addValue("previousID", complain.getTransference().getAction().getActionID());
                params.addValue("nextStepWorker", complain.getRealization().getNextStepResponsible().getWorkerID());

                namedParameterJdbcTemplate.update(insertComplain, params);

                returnDBSaveRealization.recordIDAfterSave = complain.getRealization().getAction().getActionID();

                returnDBSaveList.add(returnDBSaveRealization);

                if (complain.getRealization().getMaterialUsed() != null) {

                    realizationIDMaterialUsed.add(complain.getRealization().getAction().getActionID());

                    // Every material row gets a fresh id from the sequence, whatever id it arrived
                    // with. recordIDBeforeSave keeps the incoming id for the caller's mapping.
                    for (int j = 0; j < complain.getRealization().getMaterialUsed().size(); j++) {

                        ReturnDBSaveDomain returnDBSaveRealizationMaterial = new ReturnDBSaveDomain();
                        returnDBSaveRealizationMaterial.object = "ComplainDetailRealizationMaterialUsed";
                        returnDBSaveRealizationMaterial.recordIDBeforeSave = complain.getRealization()
                                .getMaterialUsed()
                                .get(j)
                                .getServiceProductPositionID();

                        NextValIDDomain nextValID = dataBaseUtils.getNextValID("service_product_position");

                        complain.getRealization()
                                .getMaterialUsed()
                                .get(j)
                                .setServiceProductPositionID(nextValID.getNextVal());

                        returnDBSaveRealizationMaterial.recordIDAfterSave = complain.getRealization()
                                .getMaterialUsed()
                                .get(j)
                                .getServiceProductPositionID();

                        String insertMaterialUsed = "INSERT INTO service_product_position (" +
                                                    "id," +
                                                    "product_type_id," +
                                                    "product_count," +
                                                    "product_store_id, " +
                                                    "complain_id, " +
                                                    "author_id, " +
                                                    "date_start, " +
                                                    "date_stop, " +
                                                    "service_progress_id)" +
                                                    "VALUES(" +
                                                    ":id," +
                                                    ":productTypeID," +
                                                    ":productCount," +
                                                    ":productStoreID, " +
                                                    ":complainID, " +
                                                    ":authorID, " +
                                                    "COALESCE(:dateStart, '1899-12-30 00:00:00'::timestamp with time zone), " +
                                                    "COALESCE(:dateStop, '1899-12-30 00:00:00'::timestamp with time zone), " +
                                                    ":serviceProgressID)";

                        // Adds nothing, so keys left from the complain insert stay in the map and
                        // are overwritten where the names repeat.
                        params.addValues(null);

                        params.addValue("id", complain.getRealization()
                                .getMaterialUsed()
                                .get(j)
                                .getServiceProductPositionID());

                        params.addValue("productTypeID", complain.getRealization()
                                .getMaterialUsed()
                                .get(j)
                                .getProductTypeID());

                        params.addValue("productCount", complain.getRealization()
                                .getMaterialUsed()
                                .get(j)
                                .getQuantity());

                        params.addValue("productStoreID", complain.getRealization()
                                .getMaterialUsed()
                                .get(j)
                                .getProductStoreID());

                        params.addValue("complainID", complain.getRealization()
                                .getAction()
                                .getActionID());

                        params.addValue("authorID", complain.getRealization()
                                .getMaterialUsed()
                                .get(j)
                                .getAuthorID());

                        params.addValue("dateStart", complain.getRealization()
                                .getMaterialUsed()
                                .get(j)
                                .getDateStart());

                        params.addValue("dateStop", complain.getRealization()
                                .getMaterialUsed()
                                .get(j)
                                .getDateStop());

                        params.addValue("serviceProgressID", complain.getRealization()
                                .getMaterialUsed()
                                .get(j)
                                .getServiceProgressID());

                        namedParameterJdbcTemplate.update(insertMaterialUsed, params);

                        returnDBSaveRealizationMaterial.recordIDAfterSave = complain.getRealization()
                                .getMaterialUsed()
                                .get(j)
                                .getServiceProductPositionID();

                        returnDBSaveList.add(returnDBSaveRealizationMaterial);

                        // The new ids are collected so that material rows of this realization not
                        // in the list can be deleted after all stages.
                        executedMaterialUsed.add(complain.getRealization().getMaterialUsed().get(j).getServiceProductPositionID());

                    }
                }

                if (complain.getRealization().getStoreDoc() != null && !complain.getRealization()
                        .getStoreDoc()
                        .isEmpty()) {

                    // The realization id is recorded only when the list is non-empty, so an empty
                    // or null list triggers no cleanup.
                    realizationIDStoreDoc.add(complain.getRealization().getAction().getActionID());
                    returnDBSaveList.addAll(storeDocDetailDB.save(complain.getRealization().getStoreDoc()));

                }

                if (complain.getRealization().getOrderSale() != null && !complain.getRealization()
                        .getOrderSale()
                        .isEmpty()) {

                    realizationIDOrderSale.add(complain.getRealization().getAction().getActionID());
                    returnDBSaveList.addAll(orderSaleDetailDB.save(complain.getRealization().getOrderSale()));

                }

                // Internal costs are paired with order sales by position. Cost j takes the action
                // of order sale j, so the cost list must be at least as long as the order sale
                // list.
                if (complain.getRealization().getOrderSale() != null
                    && !complain.getRealization().getOrderSale().isEmpty() && complain.getRealization().getInternalCost() != null
                    && !complain.getRealization().getInternalCost().isEmpty()) {

                    for (int j = 0; j < complain.getRealization().getOrderSale().size(); j++) {

                        if (complain.getRealization().getInternalCost().get(j) != null) {

                            complain.getRealization().getInternalCost().get(j).setAction(complain.getRealization()
                                                                                                 .getOrderSale()
                                                                                                 .get(j)
                                                                                                 .getAction());

                        }

                    }

                }

                if (complain.getRealization().getInternalCost() != null && !complain.getRealization()
                        .getInternalCost()
                        .isEmpty()) {

                    realizationIDInternalCost.add(complain.getRealization().getAction().getActionID());

                    // Costs still without an action, whether unpaired or beyond the order sales,
                    // are attached to the realization action.
                    for (InternalCostDetailDomain internalCost : complain.getRealization().getInternalCost()) {

                        if (internalCost.getAction() == null) {
                            internalCost.setAction(complain.getRealization().getAction());
                        }
                    }

                    returnDBSaveList.addAll(internalCostDetailDB.save(complain.getRealization().getInternalCost()));

                }

                // Each store document gets a new to-do (id -1) from the realization action to the
                // document's action, with next action type status 31. This runs after the
                // documents are saved so their action ids exist.
                if (complain.getRealization().getStoreDoc() != null) {

                    for (int j = 0; j < complain.getRealization().getStoreDoc().size(); j++) {

                        ToDoDetailDomain todo = new ToDoDetailDomain();
                        todo.setPreviousActionID(complain.getRealization().getAction().getActionID());
                        todo.setNextActionID(complain.getRealization().getStoreDoc().get(j).getAction().getActionID());
                        todo.setProcess(complain.getRealization().getAction().getProcess());
                        todo.setAuthor(complain.getRealization().getNextStepResponsible());
                        todo.setStatus(new ToDoStatusDictDomain());
                        todo.getStatus().setStatus(1);
                        todo.setNextActionType(new ActionTypeDictDomainLocal());
                        todo.getNextActionType().setActionTypeStatus(31);
                        todo.setNextStepType(0);
                        todo.setToDoID(-1);

                        returnDBSaveList.addAll(toDoDetailDB.save(todo));

                        executedStoreDoc.add(complain.getRealization().getStoreDoc().get(j).getStoreDocID());
                    }
                }

                // Order sales get to-dos with next action type status 2, and the responsible
                // worker is set as contractor rather than author.
                if (complain.getRealization().getOrderSale() != null) {

                    for (int j = 0; j < complain.getRealization().getOrderSale().size(); j++) {

                        ToDoDetailDomain todo = new ToDoDetailDomain();
                        todo.setPreviousActionID(complain.getRealization().getAction().getActionID());
                        todo.setNextActionID(complain.getRealization().getOrderSale().get(j).getAction().getActionID());
                        todo.setProcess(complain.getRealization().getAction().getProcess());
                        todo.setContractor(complain.getRealization().getNextStepResponsible());
                        todo.setStatus(new ToDoStatusDictDomain());
                        todo.getStatus().setStatus(1);
                        todo.setNextActionType(new ActionTypeDictDomainLocal());
                        todo.getNextActionType().setActionTypeStatus(2);
                        todo.setNextStepType(0);
                        todo.setToDoID(-1);

                        returnDBSaveList.addAll(toDoDetailDB.save(todo));

                        executedOrderSale.add(complain.getRealization().getOrderSale().get(j).getOrderSaleID());
                    }

                }

                // Only ids are collected here because internal costs get no to-do.
                if (complain.getRealization().getInternalCost() != null) {

                    for (int j = 0; j < complain.getRealization().getInternalCost().size(); j++) {

                        executedInternalCost.add(complain.getRealization().getInternalCost().get(j).getInternalCostID());
                    }
                }

                // All workflow rows of the realization action move to level 2, including the
                // to-dos just created.
                String updateNextToDos = "UPDATE workflow_action SET level=2 WHERE action_id=" + complain.getRealization().getAction().getActionID();
                jdbcTemplate.update(updateNextToDos);

            }

            ///////////////ACCEPTATION///////////////////////
            if (complain.getAcceptance() != null) {

                ReturnDBSaveDomain returnDBSaveAcceptance = new ReturnDBSaveDomain();
                returnDBSaveAcceptance.object = "ComplainDetailAcceptance";
                returnDBSaveAcceptance.recordIDBeforeSave = complain.getAcceptance().getComplainID();

                returnDBSaveList.addAll(actionDetailDB.save(complain.getAcceptance().getAction()));

                // The acceptance closes the realization's next to-do when given. Otherwise it
                // closes the stored realization rows, skipping rows whose action type has status
                // 2, 31 or 44 or whose main type has status 5, so the store document and order
                // sale links stay open.
                if (complain.getRealization() != null) {

                    if (complain.getRealization().getAction() != null && complain.getRealization().getAction().getNextToDo() != null
                        && complain.getRealization().getAction().getNextToDo().get(0) != null
                        && complain.getRealization().getAction().getNextToDo().get(0).getToDoID() != null) {
                        String updateNotificationNextToDo =
                                new StringBuilder().append("UPDATE workflow_action ")
                                        .append("SET action_next_id=")
                                        .append(complain.getAcceptance().getAction().getActionID())
                                        .append(" ,level=2 ,action_status_id=(SELECT id FROM action_status WHERE status= 1) ")
                                        .append(",date_exec_real=now() WHERE id=")
                                        .append(complain.getRealization().getAction().getNextToDo().get(0).getToDoID())
                                        .toString();

                        jdbcTemplate.update(updateNotificationNextToDo);
                    }
                    else if (complain.getRealization().getComplainID() != null) {

                        String updateNotificationNextToDo =
                                new StringBuilder().append("UPDATE workflow_action ")
                                        .append("SET action_next_id=")
                                        .append(complain.getAcceptance()
                                                .getAction()
                                                .getActionID())
                                        .append(" ,level=2 ,action_status_id=(SELECT id FROM action_status WHERE status= 1) ")
                                        .append(",date_exec_real=now() WHERE action_id=")
                                        .append(complain.getRealization().getComplainID())
                                        .append(" AND action_type_id NOT IN (SELECT id from action_type where status=2 ")
                                        .append("OR status=31 ")
                                        .append("or status=44 ")
                                        .append("or action_type_main_id=")
                                        .append("(SELECT id from action_Type_main where status=5))")
                                        .toString();

                        jdbcTemplate.update(updateNotificationNextToDo);
                    }

                }
                else if (complain.getNotification() != null && complain.getNotification().getComplainID() != null) {

                    String updateNotificationNextToDo =
                            new StringBuilder().append("UPDATE workflow_action ")
                                    .append("SET action_next_id=")
                                    .append(complain.getAcceptance().getAction().getActionID())
                                    .append(" ,level=2 ,action_status_id=(SELECT id FROM action_status WHERE status= 1) ")
                                    .append(",date_exec_real=now() WHERE action_id=(SELECT complain.id from complain ")
                                    .append("LEFT JOIN action on action.id=complain.id ")
                                    .append("LEFT JOIN action_type on action_type.id=action.action_Type_id ")
                                    .append("where action_type.status=43 and complain.binder=")
                                    .append(complain.getNotification().getComplainID())
                                    .append(")")
                                    .append(" AND action_type_id NOT IN (SELECT id from action_type where status=2 ")
                                    .append("OR status=31 ")
                                    .append("or status=44 ")
                                    .append("or action_type_main_id=")
                                    .append("(SELECT id from action_Type_main where status=5))")
                                    .toString();

                    jdbcTemplate.update(updateNotificationNextToDo);
                }

                if (complain.getRealization() == null) {
                    complain.setRealization(new ComplainStepRealizationDomainLocal());
                }

                // queryForObject throws unless exactly one realization row with this binder
                // exists. Its action progress is then set to status 1.
                if (complain.getRealization().getComplainID() == null) {

                    String query = "SELECT complain.id from complain " +
                                   "LEFT JOIN action on action.id=complain.id " +
                                   "LEFT JOIN action_type on action_type.id=action.action_type_id " +
                                   "WHERE action_type.status=43 AND complain.binder="
                                   + complain.getNotification().getComplainID();

                    complain.getRealization().setComplainID(jdbcTemplate.queryForObject(query, Integer.class));

                    query = "UPDATE action set action_progress_id=(SELECT id from action_progress where status=1) WHERE action.id=" + complain.getRealization().getComplainID();

                    jdbcTemplate.update(query);

                }

                // The acceptance row copies the notification row. The source id is concatenated
                // into the SQL while notID fills binder. next_step_worker is not copied.
                String insertComplain = "INSERT INTO complain " +
                                        "(id," +
                                        "name," +
                                        "last_name," +
                                        "phone," +
                                        "complain_type_id," +
                                        "produce_name," +
                                        "produce_type_id," +
                                        "producer_id," +
                                        "previous_id," +
                                        "price_estimate," +
                                        "serial_no," +
                                        "complain_guaranty_id," +
                                        "binder," +
                                        "address_street," +
                                        "address_town_id," +
                                        "address_nr," +
                                        "action_status_id)" +
                                        "SELECT :id," +
                                        "name," +
                                        "last_name," +
                                        "phone," +
                                        "complain_type_id," +
                                        "produce_name," +
                                        "produce_type_id," +
                                        "producer_id," +
                                        ":previousID," +
                                        "price_estimate," +
                                        "serial_no," +
                                        "complain_guaranty_id," +
                                        ":notID," +
                                        "address_street," +
                                        "address_town_id," +
                                        "address_nr," +
                                        "(SELECT id FROM action_status WHERE status=1)" +
                                        "FROM complain " +
                                        "where complain.id=" + complain.getNotification().getAction().getActionID();

                MapSqlParameterSource params = new MapSqlParameterSource();

                params.addValues(null);

                params.addValue("notID", complain.getNotification().getAction().getActionID());
                params.addValue("id", complain.getAcceptance().getAction().getActionID());
                // With a placeholder realization this reads the placeholder's action.
                params.addValue("previousID", complain.getRealization().getAction().getActionID());

                namedParameterJdbcTemplate.update(insertComplain, params);

                returnDBSaveAcceptance.recordIDAfterSave = complain.getAcceptance().getAction().getActionID();

                returnDBSaveList.add(returnDBSaveAcceptance);

            }  ///////////////RESIGNATION///////////////////////

            if (complain.getResignation() != null) {

                ReturnDBSaveDomain returnDBSaveResignation = new ReturnDBSaveDomain();
                returnDBSaveResignation.object = "ComplainDetailResignation";
                returnDBSaveResignation.recordIDBeforeSave = complain.getResignation().getComplainID();

                returnDBSaveList.addAll(actionDetailDB.save(complain.getResignation().getAction()));

                // The resignation follows the newest stage, taken as the complain row with this
                // binder and the highest id. It throws if no such row exists.
                String queryLastStage = "SELECT complain.id from complain where binder=" + complain.getNotification().getComplainID() + " ORDER BY id DESC LIMIT 1";

                Integer previousID = jdbcTemplate.queryForObject(queryLastStage, Integer.class);

                // That last stage's action progress and complain status are set to the status 1
                // rows before the resignation links to it.
                String query = "UPDATE action set action_progress_id=(SELECT id from action_progress where status=1) WHERE action.id=" + previousID;

                jdbcTemplate.update(query);

                query = "UPDATE complain set action_status_id=(SELECt id from action_status where status=1) WHERE complain.id=" + previousID;

                jdbcTemplate.update(query);

                // This matches the workflow row whose id equals the last stage's complain id, not
                // its action_id, and skips the same action types as the acceptance.
                String updateLastStageToDo =
                        new StringBuilder().append("UPDATE workflow_action ")
                                .append("SET action_next_id=")
                                .append(complain.getResignation().getAction().getActionID())
                                .append(" ,action_status_id=(SELECT id FROM action_status WHERE status= 1) ")
                                .append(",date_exec_real=now() WHERE id=")
                                .append(previousID)
                                .append(" AND action_type_id NOT IN (SELECT id from action_type where status=2 ")
                                .append("OR status=31 ")
                                .append("or status=44 ")
                                .append("or action_type_main_id=")
                                .append("(SELECT id from action_Type_main where status=5))")
                                .toString();

                jdbcTemplate.update(updateLastStageToDo);

                String insertComplain = "INSERT INTO complain " +
                                        "(id," +
                                        "name," +
                                        "last_name," +
                                        "phone," +
                                        "complain_type_id," +
                                        "produce_name," +
                                        "produce_type_id," +
                                        "producer_id," +
                                        "previous_id," +
                                        "price_estimate," +
                                        "serial_no," +
                                        "complain_guaranty_id," +
                                        "binder," +
                                        "address_street," +
                                        "address_town_id," +
                                        "address_nr," +
                                        "delivery_number," +
                                        "action_status_id)" +
                                        "SELECT :id," +
                                        "name," +
                                        "last_name," +
                                        "phone," +
                                        "complain_type_id," +
                                        "produce_name," +
                                        "produce_type_id," +
                                        "producer_id," +
                                        ":previousID," +
                                        "price_estimate," +
                                        "serial_no," +
                                        "complain_guaranty_id," +
                                        ":notID," +
                                        "address_street," +
                                        "address_town_id," +
                                        "address_nr," +
                                        ":deliveryNumber, " +
                                        "(SELECT id FROM action_status WHERE status=1) " +
                                        "FROM complain " +
                                        "where complain.id=" + complain.getNotification().getAction().getActionID();

                MapSqlParameterSource params = new MapSqlParameterSource();

                params.addValues(null);

                // Here binder is the notification's ComplainID from the request, while the source
                // row is read by the notification action id.
                params.addValue("notID", complain.getNotification().getComplainID());
                params.addValue("id", complain.getResignation().getAction().getActionID());
                params.addValue("previousID", previousID);
                params.addValue("deliveryNumber", complain.getResignation().getDeliveryNr());

                namedParameterJdbcTemplate.update(insertComplain, params);

                returnDBSaveResignation.recordIDAfterSave = complain.getResignation().getAction().getActionID();

                returnDBSaveList.add(returnDBSaveResignation);
            }

        }
        else {
            // Message: "You have no permission to create a complaint".
            throw new ForbiddenException("Nie masz uprawnień do tworzenia zgłoszenia");
        }

        // Each cleanup runs only when the realization had that kind of child list. Children of the
        // realization not among the ids saved in this call are removed.
        if (!realizationIDMaterialUsed.isEmpty()) {
            returnDBSaveList.addAll(deleteNotListedMaterialUsed(realizationIDMaterialUsed, executedMaterialUsed));
        }

        if (!realizationIDStoreDoc.isEmpty()) {
            returnDBSaveList.addAll(deleteNotListedStoreDoc(realizationIDStoreDoc, executedStoreDoc));
        }

        if (!realizationIDInternalCost.isEmpty()) {
            returnDBSaveList.addAll(deleteNotListedInternalCost(realizationIDInternalCost, executedInternalCost));
        }

        if (!realizationIDOrderSale.isEmpty()) {
            returnDBSaveList.addAll(deleteNotListedOrderSale(realizationIDOrderSale, executedOrderSale));
        }

        return returnDBSaveList;
    }

}
