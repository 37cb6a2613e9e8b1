package com.zenreno.granum.object.complain.database;
import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestIntegrityException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.object.complain.OutputExitCodeComplain;
import com.zenreno.granum.object.dict.ActionGroupDictDomain;
import com.zenreno.granum.object.internalcost.database.InternalCostDetailDB;
import com.zenreno.granum.object.ordersale.database.OrderSaleDetailDB;
import com.zenreno.granum.object.storedoc.database.StoreDocDetailDB;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class ComplainDetailDB implements IObjectDataBase<ComplainDetailDomain> {

    @Autowired
    private DataBaseUtils dataBaseUtils;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private StoreDocDetailDB storeDocDetailDB;

    @Autowired
    private OrderSaleDetailDB orderSaleDetailDB;

    @Autowired
    private InternalCostDetailDB internalCostDetailDB;

    /**
     * Returns true when a workflow action linked to a complain of the given binder has an action
     * type with status 5. The WHERE condition on action_type drops rows that have no such action,
     * so an empty result means the step has not been reached.
     */
    String queryRealizationNextStep = "select "
        + "(CASE "
        + "WHEN workflow_action.id IS NULL THEN false "
        + "ELSE TRUE "
        + "END) as next_step "
        + "FROM complain "
        + " LEFT JOIN workflow_action on workflow_action.action_id=complain.id "
        + " LEFT JOIN action_type on action_type.id=workflow_action.action_type_id "
        + "WHERE action_type.STATUS = 5 "
        + "AND binder = ?";

    /**
     * Removes material-used rows of the given complains whose ids are not in the executed list.
     * The rows are read first so that each deleted id can be returned as a
     * ComplainDetailRealizationMaterialUsed record. The DELETE repeats the same predicate, so the
     * rows returned are the rows removed.
     */
    private List<ReturnDBSaveDomain> deleteNotListedMaterialUsed(List<Integer> realizationIDMaterialUsed, List<Integer> executedMaterialUsed) {
        List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<>();
        String realizationIDMaterialUsedIds = dataBaseUtils.ListIntToStringDB(realizationIDMaterialUsed);
        String exectuedMaterialUsedIds = dataBaseUtils.ListIntToStringDB(executedMaterialUsed);
        String query = "SELECT id as intval from service_product_position "
                + "where complain_id In (" + realizationIDMaterialUsedIds + ") "
                + "and id not in (" + exectuedMaterialUsedIds + ")";
        List<IntDomain> deleteMaterialUsedID = dataBaseUtils.getIntDomain(query);
        // When nothing matches, no DELETE is issued and an empty list is returned.
        if (!deleteMaterialUsedID.isEmpty()) {
            for (int i = 0; i < deleteMaterialUsedID.size(); i++) {
                ReturnDBSaveDomain deleteMaterialUsed = new ReturnDBSaveDomain();
                deleteMaterialUsed.recordIDDelete = deleteMaterialUsedID.get(i).getIntVal();
                deleteMaterialUsed.object = "ComplainDetailRealizationMaterialUsed";
                returnDBSaveList.add(deleteMaterialUsed);
            }
            query = "DELETE FROM service_product_position "
                    + "where complain_id IN (" + realizationIDMaterialUsedIds + ") "
                    + "AND id NOT IN (" + exectuedMaterialUsedIds + ")";
            jdbcTemplate.update(query);
        }
        return returnDBSaveList;
    }

    /**
     * Finds store documents reached through workflow_action from the given realization actions
     * that are not in the executed list. Deleting them is left to StoreDocDetailDB, and its save
     * records are returned unchanged.
     */
    private List<ReturnDBSaveDomain> deleteNotListedStoreDoc(List<Integer> realizationIDStoreDoc, List<Integer> executedStoreDoc) {
        List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<>();
        String realizationIDStoreDocIds = dataBaseUtils.ListIntToStringDB(realizationIDStoreDoc);
        String exectuedStoreDocIds = dataBaseUtils.ListIntToStringDB(executedStoreDoc);
        String query = "select store_document.id as intval "
                + "from store_document "
                + "LEFT JOIN workflow_action ON workflow_action.action_next_id=store_document.action_id "
                + "WHERE workflow_action.action_id IN ("
                + realizationIDStoreDocIds + ") "
                + "AND store_document.id NOT IN (" + exectuedStoreDocIds + ")";
        List<IntDomain> deleteStoreDocID = dataBaseUtils.getIntDomain(query);
        List<Integer> deleteStoreDocIDList = new ArrayList<>();
        // deleteByID is called only when at least one id was found.
        if (!deleteStoreDocID.isEmpty()) {
            for (int i = 0; i < deleteStoreDocID.size(); i++) {
                deleteStoreDocIDList.add(deleteStoreDocID.get(i).getIntVal());
            }
            returnDBSaveList.addAll(storeDocDetailDB.deleteByID(deleteStoreDocIDList));
        }
        return returnDBSaveList;
    }

    /**
     * Same pattern as deleteNotListedStoreDoc, for order groups, with deletion delegated to
     * OrderSaleDetailDB.
     */
    private List<ReturnDBSaveDomain> deleteNotListedOrderSale(List<Integer> realizationIDOrderSale, List<Integer> executedOrderSale) {
        List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<>();
        String realizationIDOrderSaleIds = dataBaseUtils.ListIntToStringDB(realizationIDOrderSale);
        String exectuedOrderSaleIds = dataBaseUtils.ListIntToStringDB(executedOrderSale);
        String query = "select order_group.id as intval "
                + "from order_group "
                + "LEFT JOIN workflow_action ON workflow_action.action_next_id=order_group.id "
                + "WHERE workflow_action.action_id IN ("
                + realizationIDOrderSaleIds + ") "
                + "AND order_group.id NOT IN (" + exectuedOrderSaleIds + ")";
        List<IntDomain> deleteOrderSaleID = dataBaseUtils.getIntDomain(query);
        List<Integer> deleteOrderSaleIDList = new ArrayList<>();
        if (!deleteOrderSaleID.isEmpty()) {
            for (int i = 0; i < deleteOrderSaleID.size(); i++) {
                deleteOrderSaleIDList.add(deleteOrderSaleID.get(i).getIntVal());
            }
            returnDBSaveList.addAll(orderSaleDetailDB.deleteByID(deleteOrderSaleIDList));
        }
        return returnDBSaveList;
    }

    /**
     * Same pattern as deleteNotListedStoreDoc, for internal cost groups, with deletion delegated
     * to InternalCostDetailDB.
     */
    private List<ReturnDBSaveDomain> deleteNotListedInternalCost(List<Integer> realizationIDInternalCost, List<Integer> executedInternalCost) {
        List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<>();
        String realizationIDInternalCostIds = dataBaseUtils.ListIntToStringDB(realizationIDInternalCost);
        String exectuedInternalCostIds = dataBaseUtils.ListIntToStringDB(executedInternalCost);
        String query = "select internal_cost_group.id as intval "
                + "from internal_cost_group "
                + "LEFT JOIN workflow_action ON workflow_action.action_next_id=internal_cost_group.action_id "
                + "WHERE workflow_action.action_id IN ("
                + realizationIDInternalCostIds + ") "
                + "AND internal_cost_group.id NOT IN (" + exectuedInternalCostIds + ")";
        List<IntDomain> deleteInternalCostID = dataBaseUtils.getIntDomain(query);
        List<Integer> deleteInternalCostIDList = new ArrayList<>();
        if (!deleteInternalCostID.isEmpty()) {
            for (int i = 0; i < deleteInternalCostID.size(); i++) {
                deleteInternalCostIDList.add(deleteInternalCostID.get(i).getIntVal());
            }
            returnDBSaveList.addAll(internalCostDetailDB.deleteByID(deleteInternalCostIDList));
        }
        return returnDBSaveList;
    }

    /**
     * Saves complain details in two passes. The first pass gives each unknown record a state from
     * its notification id, and the second writes only inserts and updates. Integrity is checked
     * for the whole list in between, so a single failing record stops the batch before anything is
     * written.
     */
    public List<ReturnDBSaveDomain> save(List<ComplainDetailDomain> complainDetailList, boolean dontDeleteMaterialUsed) {
        List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<>();
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        for (int i = 0; i < complainDetailList.size(); i++) {
            ComplainDetailDomain complainDetail = complainDetailList.get(i);
            ComplainStepNotificationDomainLocal complainNotification = complainDetail.getNotification();
            // A positive notification id marks an existing complain. It becomes an update and must
            // be found by verifyParameter, otherwise NotFoundException is thrown. A record whose
            // state was already set keeps it.
            if (complainNotification.getComplainID() > 0
                    && complainDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUnknown) {
                complainDetailList.get(i).setRecordState(DomainBase.RecordState.rsUpdate);
                complainDetailList.get(i).setOldRecID(complainNotification.getComplainID());
                if (!verifyParameter(complainNotification.getComplainID())) {
                    throw new NotFoundException("Nie znaleziono zasobu o " + "complain" + ".id=" + complainNotification.getComplainID());
                }
            }
            // A negative id marks a new complain. An id of zero matches neither branch, so the
            // record stays rsUnknown and the write loop skips it.
            if (complainNotification.getComplainID() < 0
                    && complainDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUnknown) {
                complainDetailList.get(i).setRecordState(DomainBase.RecordState.rsInsert);
                complainDetailList.get(i).setOldRecID(complainNotification.getComplainID());
            }
        }
        // Every rule violation across all records is collected, so the client gets the full list
        // in one BadRequestIntegrityException and not just the first error.
        returnDBIntegrityList.addAll(this.verifyIntegrity(complainDetailList));
        if (!returnDBIntegrityList.isEmpty()) {
            throw new BadRequestIntegrityException(returnDBIntegrityList);
        }
        for (int i = 0; i < complainDetailList.size(); i++) {
            if (complainDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
                returnDBSaveList.addAll(insertComplain(complainDetailList.get(i)));
            } else if (complainDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
                returnDBSaveList.addAll(updateComplain(complainDetailList.get(i), dontDeleteMaterialUsed));
            }
        }
        return returnDBSaveList;
    }

    /**
     * Reports whether the complain has already reached the step that queryRealizationNextStep
     * looks for. When the request carries its own realization nextStepEnable value, the result is
     * false and the database is not asked. With no matching row the result is also false.
     */
    private boolean isRealizationNextStepEnable(ComplainDetailDomain complain) {
        boolean isRealizationNextStepEnable = false;
        if (complain.getRealization() != null && complain.getRealization().getNextStepEnable() != null) {
            isRealizationNextStepEnable = false;
        } else {
            // Only the first row decides the result. Any further rows for the same binder are
            // ignored.
            List<Boolean> response = jdbcTemplate.queryForList(queryRealizationNextStep, Boolean.class, new Object[]{complain.getNotification().getComplainID()});
            if (!response.isEmpty()) {
                isRealizationNextStepEnable = response.get(0);
            } else {
                isRealizationNextStepEnable = false;
            }
        }
        return isRealizationNextStepEnable;
    }

    /**
     * A realization counts as edited only when it refers to a stored record, meaning a non-null id
     * above zero. New realizations with negative ids are not counted here.
     */
    private boolean isRealizationEdited(ComplainDetailDomain complain) {
        boolean isEdited = false;
        if (complain.getRealization() != null && complain.getRealization().getComplainID() != null && complain.getRealization().getComplainID() > 0) {
            isEdited = true;
        }
        return isEdited;
    }

    /**
     * Notification fields arrive only when they change, so any non-null field below counts as an
     * edit. This applies only to an existing notification with a positive id.
     */
    private boolean isNotificationEdited(ComplainDetailDomain complain) {
        boolean isEdited = false;
        if (complain.getNotification() != null && complain.getNotification().getComplainID() != null && complain.getNotification().getComplainID() > 0) {
            ComplainStepNotificationDomainLocal notification = complain.getNotification();
            if (notification.getActionGroup() != null
                    || notification.getAttach() != null
                    || notification.getAuthor() != null
                    || notification.getCompany() != null
                    || notification.getComplainType() != null
                    || notification.getDateIn() != null
                    || notification.getDeliveryNr() != null
                    || notification.getDesc() != null
                    || notification.getGuaranty() != null
                    || notification.getNextStepDate() != null
                    || notification.getNextStepDesc() != null
                    || notification.getNextStepResponsible() != null
                    || notification.getPriceEstimate() != null
                    || notification.getPriority() != null
                    || notification.getProduct() != null
                    || notification.getRepairAddress() != null) {
                isEdited = true;
            }
        }
        return isEdited;
    }

    /**
     * Same rule as isRealizationEdited, applied to the transference step.
     */
    private boolean isTransferenceEdited(ComplainDetailDomain complain) {
        boolean isEdited = false;
        if (complain.getTransference() != null && complain.getTransference().getComplainID() != null && complain.getTransference().getComplainID() > 0) {
            isEdited = true;
        }
        return isEdited;
    }

    /**
     * Checks the rules that span the steps of one complain (notification, transference,
     * realization, acceptance, resignation) and returns the violations. A missing complain is
     * thrown as NotFoundException at once and is not added to the list. The per-step verify
     * methods run afterwards for the whole list, even when errors were already found here.
     */
    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<ComplainDetailDomain> complainDetailList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        for (int i = 0; i < complainDetailList.size(); i++) {
            ComplainDetailDomain complainDetail = complainDetailList.get(i);
            ComplainStepNotificationDomainLocal complainNotification = complainDetail.getNotification();
            ComplainStepTransferenceDomainLocal complainTransference = complainDetail.getTransference();
            ComplainStepRealizationDomainLocal complainRealization = complainDetail.getRealization();
            if (complainNotification != null) {
                if (complainNotification.getComplainID() != null) {
                    // For a new complain, the steps must form an unbroken chain in the request. A
                    // realization needs a transference, and an acceptance needs a realization.
                    if (complainNotification.getComplainID() < 0) {
                        if (complainTransference == null && complainRealization != null) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(), "realization", OutputExitCodeComplain.error5056()));
                        }
                        if (complainRealization == null && complainDetailList.get(i).getAcceptance() != null) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(), "acceptance", OutputExitCodeComplain.error5057()));
                        }
                    }
                    // Once the complain has reached that step, its earlier steps are locked. Each
                    // edited step is reported with the same error code, under its own id.
                    if (isRealizationNextStepEnable(complainDetailList.get(i))) {
                        if (isNotificationEdited(complainDetailList.get(i))) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(), "notification", OutputExitCodeComplain.error5071()));
                        }
                        if (isTransferenceEdited(complainDetailList.get(i))) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainTransference.getComplainID(), "transference", OutputExitCodeComplain.error5071()));
                        }
                        if (isRealizationEdited(complainDetailList.get(i))) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainRealization.getComplainID(), "realization", OutputExitCodeComplain.error5071()));
                        }
                    }
                    if (complainNotification.getComplainID() > 0) {
                        if (!verifyParameter(complainNotification.getComplainID())) {
                            throw new NotFoundException("Nie znaleziono zasobu o " + "complain" + ".id: " + complainNotification.getComplainID());
                        }
                        // When the notification has no action group in the request, it is read
                        // from the stored action. If the read fails, the group stays null and no
                        // error is reported.
                        if (complainNotification.getActionGroup() == null) {
                            String query = "SELECT action_group_id from action where id=" + complainNotification.getComplainID();
                            ActionGroupDictDomain actionGroup = new ActionGroupDictDomain();
                            try {
                                actionGroup.setActionGroupID(jdbcTemplate.queryForObject(query, Integer.class));
                                complainNotification.setActionGroup(actionGroup);
                            } catch (DataAccessException e) {
                            }
                        }
                        if (complainTransference != null && complainTransference.getComplainID() != null) {
                            if (complainTransference.getComplainID() < 0) {
                                // a new transference is rejected when one already exists for this complain
                                String query = "SELECT complain.id from complain "
                                        + "LEFT JOIN action on action.id=complain.id "
                                        + "LEFT JOIn action_type on action_type.id=action.action_type_id "
                                        + "WHERE action_type.status=4 "
                                        + "AND complain.binder=" + complainNotification.getComplainID();
                                try {
                                    // queryForObject throws a DataAccessException when there is no
                                    // row and also when there is more than one. The duplicate
                                    // error is raised only when exactly one matching record
                                    // exists. No row, or several rows, are passed over in silence.
                                    Integer id = jdbcTemplate.queryForObject(query, Integer.class);
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(), "transference", OutputExitCodeComplain.error5045(id)));
                                } catch (DataAccessException e) {
                                }
                            } else if (complainTransference.getComplainID() > 0) {
                                if (!verifyParameter(complainTransference.getComplainID())) {
                                    throw new NotFoundException("Nie znaleziono zasobu o " + "complain" + ".id: " + complainTransference.getComplainID());
                                }
                            }
                        } else if (complainTransference != null && complainTransference.getComplainID() == null) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(null, "transference.complainID", OutputExitCodeComplain.error5028()));
                        }
                        if (complainRealization != null && complainRealization.getComplainID() != null) {
                            if (complainRealization.getComplainID() < 0) {
                                // This uses the same duplicate check as for transference, but with
                                // status 43, and it is reported under "realization".
                                String query = "SELECT complain.id from complain "
                                        + "LEFT JOIN action on action.id=complain.id "
                                        + "LEFT JOIn action_type on action_type.id=action.action_type_id "
                                        + "WHERE action_type.status=43 "
                                        + "AND complain.binder=" + complainNotification.getComplainID();
                                try {
                                    Integer id = jdbcTemplate.queryForObject(query, Integer.class);
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainRealization.getComplainID(), "realization", OutputExitCodeComplain.error5045(id)));
                                } catch (DataAccessException e) {
                                }
                                if (complainTransference == null) {
                                    // without a transference in the request, one must already be stored
                                    query = "SELECT complain.id from complain "
                                            + "LEFT JOIN action on action.id=complain.id "
                                            + "LEFT JOIn action_type on action_type.id=action.action_type_id "
                                            + "WHERE action_type.status=4 "
                                            + "AND complain.binder=" + complainNotification.getComplainID();
                                    try {
                                        // Here the exception is what matters. No stored row, or
                                        // more than one, gives error 5047, and the id that was
                                        // read is not used.
                                        Integer id = jdbcTemplate.queryForObject(query, Integer.class);
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(), "transference", OutputExitCodeComplain.error5047()));
                                    }
                                }
                            } else if (complainRealization.getComplainID() > 0) {
                                if (!verifyParameter(complainRealization.getComplainID())) {
                                    throw new NotFoundException("Nie znaleziono zasobu o " + "complain" + ".id: " + complainRealization.getComplainID());
                                }
                            }
                        } else if (complainRealization != null && complainRealization.getComplainID() == null) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(null, "realization.complainID", OutputExitCodeComplain.error5039()));
                        }
                        if (complainDetailList.get(i).getAcceptance() != null && complainDetailList.get(i).getAcceptance().getComplainID() != null) {
                            if (complainDetailList.get(i).getAcceptance().getComplainID() < 0) {
                                // This duplicate check uses status 5 and is reported under
                                // "acceptance".
                                String query = "SELECT complain.id from complain "
                                        + "LEFT JOIN action on action.id=complain.id "
                                        + "LEFT JOIn action_type on action_type.id=action.action_type_id "
                                        + "WHERE action_type.status=5 "
                                        + "AND complain.binder=" + complainNotification.getComplainID();
                                try {
                                    Integer id = jdbcTemplate.queryForObject(query, Integer.class);
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainDetailList.get(i).getAcceptance().getComplainID(), "acceptance", OutputExitCodeComplain.error5048(id)));
                                } catch (DataAccessException e) {
                                }
                                // A new acceptance sent without a realization needs a stored
                                // status-43 record. The error is filed under the "transference"
                                // field.
                                if (complainRealization == null) {
                                    query = "SELECT complain.id from complain "
                                            + "LEFT JOIN action on action.id=complain.id "
                                            + "LEFT JOIn action_type on action_type.id=action.action_type_id "
                                            + "WHERE action_type.status=43 "
                                            + "AND complain.binder=" + complainNotification.getComplainID();
                                    try {
                                        Integer id = jdbcTemplate.queryForObject(query, Integer.class);
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(), "transference", OutputExitCodeComplain.error5049()));
                                    }
                                }
                            } else if (complainDetailList.get(i).getAcceptance().getComplainID() > 0) {
                                if (!verifyParameter(complainDetailList.get(i).getAcceptance().getComplainID())) {
                                    throw new NotFoundException("Nie znaleziono zasobu o " + "complain" + ".id: " + complainDetailList.get(i).getAcceptance().getComplainID());
                                }
                            }
                        } else if (complainDetailList.get(i).getAcceptance() != null && complainDetailList.get(i).getAcceptance().getComplainID() == null) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(null, "acceptance.complainID", OutputExitCodeComplain.error5042()));
                        }
                        if (complainDetailList.get(i).getResignation() != null && complainDetailList.get(i).getResignation().getComplainID() != null) {
                            if (complainDetailList.get(i).getResignation().getComplainID() < 0) {
                                // This duplicate check uses status 6 and is reported under
                                // "resignation". Unlike the other steps, resignation has no
                                // required earlier step.
                                String query = "SELECT complain.id from complain "
                                        + "LEFT JOIN action on action.id=complain.id "
                                        + "LEFT JOIn action_type on action_type.id=action.action_type_id "
                                        + "WHERE action_type.status=6 "
                                        + "AND complain.binder=" + complainNotification.getComplainID();
                                try {
                                    Integer id = jdbcTemplate.queryForObject(query, Integer.class);
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainDetailList.get(i).getResignation().getComplainID(), "resignation", OutputExitCodeComplain.error5050(id)));
                                } catch (DataAccessException e) {
                                }
                            } else if (complainDetailList.get(i).getResignation().getComplainID() > 0) {
                                if (!verifyParameter(complainDetailList.get(i).getResignation().getComplainID())) {
                                    throw new NotFoundException("Nie znaleziono zasobu o " + "complain" + ".id: " + complainDetailList.get(i).getResignation().getComplainID());
                                }
                            }
                        } else if (complainDetailList.get(i).getResignation() != null && complainDetailList.get(i).getResignation().getComplainID() == null) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(null, "resignation.complainID", OutputExitCodeComplain.error5043()));
                        }
                    }
                } else {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(null, "notification.complainID", OutputExitCodeComplain.error5024()));
                }
            } else {
                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(null, "notification", OutputExitCodeComplain.error5041()));
            }
        }
        returnDBIntegrityList.addAll(verifyNotification(complainDetailList));
        returnDBIntegrityList.addAll(verifyTransference(complainDetailList));
        returnDBIntegrityList.addAll(verifyRealization(complainDetailList));
        returnDBIntegrityList.addAll(verifyAcceptance(complainDetailList));
        returnDBIntegrityList.addAll(verifyResignation(complainDetailList));
        returnDBIntegrityList.addAll(verifyMaterialQuantity(complainDetailList));
        return returnDBIntegrityList;
    }

}
