package com.zenreno.granum.object.complain.database;
import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.NextValIDDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.object.action.database.ActionDetailDB;
import com.zenreno.granum.object.action.domain.ActionTypeDictDomainLocal;
import com.zenreno.granum.object.dict.ToDoStatusDictDomain;
import com.zenreno.granum.object.internalcost.database.InternalCostDetailDB;
import com.zenreno.granum.object.internalcost.database.InternalCostDetailDomain;
import com.zenreno.granum.object.ordersale.database.OrderSaleDetailDB;
import com.zenreno.granum.object.storedoc.database.StoreDocDetailDB;
import com.zenreno.granum.object.todo.database.ToDoDetailDB;
import com.zenreno.granum.object.todo.domain.ToDoDetailDomain;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class ComplainDetailDB implements IObjectDataBase<ComplainDetailDomain> {

    @Autowired
    private DataBaseUtils dataBaseUtils;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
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
     * Saves every stage of a complaint present in the domain (notification, transference,
     * realization, acceptance, resignation) and returns one ReturnDBSaveDomain per saved record,
     * pairing the ID the caller sent with the ID now stored. A stage ID below zero means a new
     * stage, which is inserted. A stage ID above zero means an existing stage, which is updated. A
     * stage with ID zero is skipped. When dontDeleteMaterialUsed is true, material rows missing
     * from the request are kept rather than removed at the end.
     */
    private List<ReturnDBSaveDomain> updateComplain(ComplainDetailDomain complain, boolean dontDeleteMaterialUsed) {
        List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<>();
        // The realizationID* lists hold the realization stages whose child rows were resent, and
        // the executed* lists hold the child IDs that were kept or created. At the end, children
        // of those stages that are not in the executed lists are deleted.
        List<Integer> realizationIDMaterialUsed = new ArrayList<>();
        List<Integer> executedMaterialUsed = new ArrayList<>();

        List<Integer> realizationIDStoreDoc = new ArrayList<>();

        List<Integer> realizationIDInternalCost = new ArrayList<>();

        List<Integer> realizationIDOrderSale = new ArrayList<>();

        List<Integer> executedOrderSale = new ArrayList<>();
        List<Integer> executedStoreDoc = new ArrayList<>();
        List<Integer> executedInternalCost = new ArrayList<>();

        // The notification is the first stage and its ID is the binder that every later stage row
        // of the same complaint carries.
        if (complain.getNotification() != null) {
            ReturnDBSaveDomain returnDBSaveNotification = new ReturnDBSaveDomain();
            returnDBSaveNotification.object = "ComplainDetailNotification";
            returnDBSaveNotification.recordIDBeforeSave = complain.getNotification().getComplainID();
            // The notification is reported as saved if either its action or its complain row
            // changed.
            Boolean flagUpdateComplainAction = false;
            if (complain.getNotification().getAction() != null) {
                if (complain.getNotification().getAction().getActionID() != null) {
                    returnDBSaveList.addAll(actionDetailDB.save(complain.getNotification().getAction()));
                    flagUpdateComplainAction = true;
                }
            }
            Boolean flagUpdatedComplain = false;
            String updateComplain = "UPDATE complain SET ";
            MapSqlParameterSource params = new MapSqlParameterSource();
            // Each column is added only when its value is non-null, so a null field leaves the
            // stored value untouched. The flag tells later columns whether a separating comma is
            // needed, and it blocks the UPDATE when no column was added.
            Boolean flagUpdateComplain = false;
            if (complain.getNotification().getCompany() != null) {
                if (complain.getNotification().getCompany().getEmployeeFirstName() != null) {
                    updateComplain = updateComplain + " name=:name ";
                    params.addValue("name", complain.getNotification().getCompany().getEmployeeFirstName());
                    flagUpdateComplain = true;
                }
                if (complain.getNotification().getCompany().getEmployeeLastName() != null) {
                    if (flagUpdateComplain) {
                        updateComplain = updateComplain + ",";
                    }
                    updateComplain = updateComplain + " last_name=:lastName ";
                    params.addValue("lastName", complain.getNotification().getCompany().getEmployeeLastName());
                    flagUpdateComplain = true;
                }
                if (complain.getNotification().getCompany().getEmployeePhone() != null) {
                    if (flagUpdateComplain) {
                        updateComplain = updateComplain + ",";
                    }
                    updateComplain = updateComplain + " phone=:phone ";
                    params.addValue("phone", complain.getNotification().getCompany().getEmployeePhone());
                    flagUpdateComplain = true;
                }
            }
            if (complain.getNotification().getComplainType() != null) {
                if (complain.getNotification().getComplainType().getComplainTypeID() != null) {
                    if (flagUpdateComplain) {
                        updateComplain = updateComplain + ",";
                    }
                    updateComplain = updateComplain + " complain_type_id=:complainTypeID ";
                    params.addValue("complainTypeID", complain.getNotification().getComplainType().getComplainTypeID());
                    flagUpdateComplain = true;
                }
            }
            if (complain.getNotification().getProduct() != null) {
                if (complain.getNotification().getProduct().getProductName() != null) {
                    if (flagUpdateComplain) {
                        updateComplain = updateComplain + ",";
                    }
                    updateComplain = updateComplain + " produce_name=:produceName ";
                    params.addValue("produceName", complain.getNotification().getProduct().getProductName());
                    flagUpdateComplain = true;
                }
                if (complain.getNotification().getProduct().getProductTypeID() != null) {
                    if (flagUpdateComplain) {
                        updateComplain = updateComplain + ",";
                    }
                    updateComplain = updateComplain + " produce_type_id=:produceTypeID ";
                    params.addValue("produceTypeID", complain.getNotification().getProduct().getProductTypeID());
                    flagUpdateComplain = true;
                }
                if (complain.getNotification().getProduct().getProducer() != null) {
                    if (complain.getNotification().getProduct().getProducer().getCompanyID() != null) {
                        if (flagUpdateComplain) {
                            updateComplain = updateComplain + ",";
                        }
                        updateComplain = updateComplain + " producer_id=:producerID ";
                        params.addValue("producerID", complain.getNotification().getProduct().getProducer().getCompanyID());
                        flagUpdateComplain = true;
                    }
                }
                if (complain.getNotification().getProduct().getSerialNr() != null) {
                    if (flagUpdateComplain) {
                        updateComplain = updateComplain + ",";
                    }
                    updateComplain = updateComplain + " serial_no=:serialNo ";
                    params.addValue("serialNo", complain.getNotification().getProduct().getSerialNr());
                    flagUpdateComplain = true;
                }
            }
            if (complain.getNotification().getGuaranty() != null) {
                if (complain.getNotification().getGuaranty().getComplainGuarantyID() != null) {
                    if (flagUpdateComplain) {
                        updateComplain = updateComplain + ",";
                    }
                    updateComplain = updateComplain + " complain_guaranty_id=:complainGuarantyID ";
                    params.addValue("complainGuarantyID", complain.getNotification().getGuaranty().getComplainGuarantyID());
                    flagUpdateComplain = true;
                }
            }
            if (complain.getNotification().getRepairAddress() != null) {
                if (complain.getNotification().getRepairAddress().getStreet() != null) {
                    if (flagUpdateComplain) {
                        updateComplain = updateComplain + ",";
                    }
                    updateComplain = updateComplain + " address_street=:addressStreet ";
                    params.addValue("addressStreet", complain.getNotification().getRepairAddress().getStreet());
                    flagUpdateComplain = true;
                }
                if (complain.getNotification().getRepairAddress().getTownID() != null) {
                    if (flagUpdateComplain) {
                        updateComplain = updateComplain + ",";
                    }
                    updateComplain = updateComplain + " address_town_id=:addressTownID ";
                    params.addValue("addressTownID", complain.getNotification().getRepairAddress().getTownID());
                    flagUpdateComplain = true;
                }
                if (complain.getNotification().getRepairAddress().getNr() != null) {
                    if (flagUpdateComplain) {
                        updateComplain = updateComplain + ",";
                    }
                    updateComplain = updateComplain + " address_nr=:addressNr ";
                    params.addValue("addressNr", complain.getNotification().getRepairAddress().getNr());
                    flagUpdateComplain = true;
                }

            }
            // Shared complaint data is updated on every stage bound to this notification
            updateComplain = updateComplain + "WHERE binder =" + complain.getNotification().getComplainID();
            // Only run when at least one column was added; otherwise the statement would be
            // "UPDATE complain SET WHERE ...".
            if (flagUpdateComplain) {
                namedParameterJdbcTemplate.update(updateComplain, params);
                flagUpdatedComplain = true;
            }

            // The second statement covers columns that belong to the notification row alone, so it
            // filters on id rather than binder. The params object is reused, and only the names
            // that appear in this SQL are bound, so values left from the first statement do not
            // affect it.
            updateComplain = "UPDATE complain SET ";
            flagUpdateComplain = false;
            if (complain.getNotification().getDeliveryNr() != null) {
                updateComplain = updateComplain + " delivery_number=:deliveryNumber ";
                params.addValue("deliveryNumber", complain.getNotification().getDeliveryNr());
                flagUpdateComplain = true;
            }
            if (complain.getNotification().getNextStepResponsible() != null) {
                if (complain.getNotification().getNextStepResponsible().getWorkerID() != null) {
                    if (flagUpdateComplain) {
                        updateComplain = updateComplain + ",";
                    }
                    updateComplain = updateComplain + " next_step_worker=:nextStepWorker ";
                    params.addValue("nextStepWorker", complain.getNotification().getNextStepResponsible().getWorkerID());
                    flagUpdateComplain = true;
                }
            }
            if (complain.getNotification().getPriceEstimate() != null) {
                if (flagUpdateComplain) {
                    updateComplain = updateComplain + ",";
                }
                updateComplain = updateComplain + " price_estimate=:priceEstimate ";
                params.addValue("priceEstimate", complain.getNotification().getPriceEstimate());
                flagUpdateComplain = true;
            }
            // For example, a notification with ID 120 and a new price estimate becomes "UPDATE
            // complain SET price_estimate=:priceEstimate WHERE id=120".
            updateComplain = updateComplain + " WHERE id=" + complain.getNotification().getComplainID();
            if (flagUpdateComplain) {
                namedParameterJdbcTemplate.update(updateComplain, params);
                flagUpdatedComplain = true;
            }

            // The record ID does not change on update, so after-save equals before-save.
            if (flagUpdatedComplain || flagUpdateComplainAction) {
                returnDBSaveNotification.recordIDAfterSave = complain.getNotification().getComplainID();
                returnDBSaveList.add(returnDBSaveNotification);
            }
        }

        if (complain.getTransference() != null) {
            // The ID is unboxed to int here, so the transference is expected to carry a non-null
            // complain ID.
            int transferenceComplainID = complain.getTransference().getComplainID();
            boolean isNotificationComplain = complain.getNotification() != null;
            // A new transference. Its action is saved first so that its generated action ID exists
            // before it is used as the new complain row's id and in the workflow link.
            if (transferenceComplainID < 0) {
                ReturnDBSaveDomain returnDBSaveTransference;
                returnDBSaveTransference = new ReturnDBSaveDomain();
                returnDBSaveTransference.object = "ComplainDetailTransference";
                returnDBSaveTransference.recordIDBeforeSave = complain.getTransference().getComplainID();
                returnDBSaveList.addAll(actionDetailDB.save(complain.getTransference().getAction()));
                // The open to-do on the notification is pointed at the new transference action and
                // marked with status 1, and its real execution time is stamped. The explicit to-do
                // ID is preferred when present; otherwise every workflow_action row of the
                // notification action is updated.
                if (isNotificationComplain) {
                    // Only the first next to-do is examined. A non-null but empty list is not
                    // covered by the checks that follow.
                    if (complain.getNotification().getAction() != null
                            && complain.getNotification().getAction().getNextToDo() != null
                            && complain.getNotification().getAction().getNextToDo().get(0) != null
                            && complain.getNotification().getAction().getNextToDo().get(0).getToDoID() != null) {
                        String updateNotificationNextToDo = "UPDATE workflow_action SET action_next_id="
                                + complain.getTransference().getAction().getActionID() + " ,action_status_id=(SELECT id FROM action_status WHERE status= 1)"
                                + " ,date_exec_real=now() WHERE id=" + complain.getNotification().getAction().getNextToDo().get(0).getToDoID();
                        jdbcTemplate.update(updateNotificationNextToDo);
                    } else if (complain.getNotification().getComplainID() != null) {
                        String updateNotificationNextToDo = "UPDATE workflow_action SET action_next_id="
                                + complain.getTransference().getAction().getActionID() + " ,action_status_id=(SELECT id FROM action_status WHERE status= 1)"
                                + " ,date_exec_real=now() WHERE action_id=" + complain.getNotification().getComplainID();
                        jdbcTemplate.update(updateNotificationNextToDo);
                    }
                    // The notification row and its action are moved to status 1 now that a
                    // following stage exists.
                    if (complain.getNotification().getComplainID() != null) {
                        String query = "UPDATE complain SET action_status_id=(SELECT id from action_status where status=1) WHERE complain.id=" + complain.getNotification().getComplainID();
                        jdbcTemplate.update(query);

                        query = "UPDATE action SET action_progress_id=(SELECT id from action_progress where status=1) WHERE action.id=" + complain.getNotification().getComplainID();
                        jdbcTemplate.update(query);
                    }
                }

                // The new stage row copies the shared complaint data from the notification row (id
                // = :notID) and shares its id with its own action. previous_id links back to the
                // notification, and binder ties the row to the notification.
                String insertComplain = "INSERT INTO complain (id,name,last_name,phone,complain_type_id,produce_name,produce_type_id,producer_id,previous_id,price_estimate,serial_no,complain_guaranty_id,binder,address_street,address_town_id,address_nr,next_step_worker,action_status_id) "
                        + "SELECT :id,name,last_name,phone,complain_type_id,produce_name,produce_type_id,producer_id,:previousID,price_estimate,serial_no,complain_guaranty_id,:binder,address_street,address_town_id,address_nr,:nextStepWorker,"
                        + "(SELECT id FROM action_status WHERE status=1)"
                        + " FROM complain where complain.id=:notID";
                MapSqlParameterSource params = new MapSqlParameterSource();
                // The copied fields come from the row selected by notID, so this relies on the
                // notification being present, which this branch expects.
                params.addValues(null);
                params.addValue("notID", complain.getNotification().getComplainID());
                params.addValue("id", complain.getTransference().getAction().getActionID());
                params.addValue("previousID", complain.getNotification().getComplainID());
                params.addValue("binder", complain.getNotification().getComplainID());
                // The transference is expected to carry a next-step responsible, because its
                // worker is read without a null check.
                params.addValue("nextStepWorker", complain.getTransference().getNextStepResponsible().getWorkerID());
                namedParameterJdbcTemplate.update(insertComplain, params);
                // Follow-up work items of the transference are saved after the complain row
                // exists.
                returnDBSaveList.addAll(saveNextStepOther(complain.getTransference()));
                returnDBSaveTransference.recordIDAfterSave = complain.getTransference().getAction().getActionID();
                returnDBSaveList.add(returnDBSaveTransference);
            } else if (transferenceComplainID > 0) {

                ReturnDBSaveDomain returnDBSaveTransference;
                returnDBSaveTransference = new ReturnDBSaveDomain();
                returnDBSaveTransference.object = "ComplainDetailTransference";
                returnDBSaveTransference.recordIDBeforeSave = complain.getTransference().getComplainID();
                returnDBSaveTransference.recordIDAfterSave = complain.getTransference().getComplainID();
                Boolean flagUpdateComplainAction = false;
                if (complain.getTransference().getAction() != null) {
                    if (complain.getTransference().getAction().getActionID() != null) {
                        returnDBSaveList.addAll(actionDetailDB.save(complain.getTransference().getAction()));
                        flagUpdateComplainAction = true;
                    }
                }
                String updateComplain = "UPDATE complain SET ";
                MapSqlParameterSource params = new MapSqlParameterSource();
                boolean flagUpdateComplain = false;
                boolean isGetNextStepResponsible = complain.getTransference().getNextStepResponsible() != null;
                if (isGetNextStepResponsible) {
                    boolean isNextStepResponsibleWorkerID = complain.getTransference().getNextStepResponsible().getWorkerID() != null;
                    if (isNextStepResponsibleWorkerID) {
                        updateComplain = updateComplain + " next_step_worker=:nextStepWorker ";
                        params.addValue("nextStepWorker", complain.getTransference().getNextStepResponsible().getWorkerID());
                        flagUpdateComplain = true;
                    }
                }
                // For example, transference 130 with worker 7 gives "UPDATE complain SET
                // next_step_worker=:nextStepWorker WHERE id=130", with nextStepWorker bound to 7.
                updateComplain = updateComplain + " WHERE id=" + transferenceComplainID;
                if (flagUpdateComplain) {
                    namedParameterJdbcTemplate.update(updateComplain, params);
                }
                // Follow-up items are saved even when neither the row nor the action changed.
                returnDBSaveList.addAll(saveNextStepOther(complain.getTransference()));
                if (flagUpdateComplain || flagUpdateComplainAction) {
                    returnDBSaveList.add(returnDBSaveTransference);
                }
            }
        }

        if (complain.getRealization() != null) {
            // A new realization. The process is adjusted before the action is saved so that the
            // stored action carries it.
            if (complain.getRealization().getComplainID() < 0) {
                ReturnDBSaveDomain returnDBSaveRealization;
                returnDBSaveRealization = new ReturnDBSaveDomain();
                returnDBSaveRealization.object = "ComplainDetailRealization";
                returnDBSaveRealization.recordIDBeforeSave = complain.getRealization().getComplainID();

                complain = setRightProcessForRealization(complain);
                returnDBSaveList.addAll(actionDetailDB.save(complain.getRealization().getAction()));

                // The previous stage's to-do is closed and pointed at the realization, limited to
                // the workflow rows whose action type has status 43. When the request holds no
                // transference, the transference is found as the row bound to the notification
                // whose action type has status 4.
                if (complain.getTransference() != null) {
                    if (complain.getTransference().getAction() != null
                            && complain.getTransference().getAction().getNextToDo() != null
                            && complain.getTransference().getAction().getNextToDo().get(0) != null
                            && complain.getTransference().getAction().getNextToDo().get(0).getToDoID() != null) {
                        String updateNotificationNextToDo = "UPDATE workflow_action SET action_next_id="
                                + complain.getRealization().getAction().getActionID() + " ,level=1 ,action_status_id="
                                + "(SELECT id FROM action_status WHERE status= 1)" + " ,date_exec_real=now() WHERE id="
                                + complain.getTransference().getAction().getNextToDo().get(0).getToDoID()
                                + "AND action_type_id = (SELECT id FROM action_type WHERE status = 43)";
                        jdbcTemplate.update(updateNotificationNextToDo);
                    } else if (complain.getTransference().getComplainID() != null) {
                        String updateNotificationNextToDo = "UPDATE workflow_action SET action_next_id="
                                + complain.getRealization().getAction().getActionID() + " ,level=1 ,action_status_id="
                                + "(SELECT id FROM action_status WHERE status= 1)" + " ,date_exec_real=now() WHERE action_id="
                                + complain.getTransference().getComplainID() + "AND action_type_id = (SELECT id FROM action_type WHERE status = 43)";
                        jdbcTemplate.update(updateNotificationNextToDo);
                    }
                } else if (complain.getNotification() != null) {
                    if (complain.getNotification().getComplainID() != null) {
                        String updateNotificationNextToDo = "UPDATE workflow_action SET action_next_id="
                                + complain.getRealization().getAction().getActionID() + " ,level=1 ,action_status_id="
                                + "(SELECT id FROM action_status WHERE status= 1)" + " ,date_exec_real=now() WHERE action_id=(SELECT complain.id from complain "
                                + "LEFT JOIN action on action.id=complain.id "
                                + "LEFT JOIN action_type on action_type.id=action.action_Type_id "
                                + "where action_type.status=4 and complain.binder="
                                + complain.getNotification().getComplainID() + ")"
                                + "AND action_type_id = (SELECT id FROM action_type WHERE status = 43)";
                        jdbcTemplate.update(updateNotificationNextToDo);
                    }
                }

                // A placeholder transference is created so that its ID can be filled from the
                // database when the request did not include one.
                if (complain.getTransference() == null) {
                    complain.setTransference(new ComplainStepTransferenceDomainLocal());
                }

                // The lookup expects exactly one transference row for the binder. queryForObject
                // throws when it finds none or several.
                if (complain.getTransference().getComplainID() == null) {
                    String query = "SELECT complain.id from complain LEFT JOIN action on action.id=complain.id LEFT JOIN action_type on action_type.id=action.action_type_id WHERE "
                            + "action_type.status=4 AND complain.binder=" + complain.getNotification().getComplainID();
                    Integer previousID = jdbcTemplate.queryForObject(query, Integer.class
                    );
                    complain.getTransference().setComplainID(previousID);
                    // The looked-up transference action is moved to progress status 1 once the
                    // realization follows it.
                    query = "UPDATE action set action_progress_id=(SELECT id from action_progress where status=1) WHERE action.id=" + previousID;
                    jdbcTemplate.update(query);
                }
                // nextStepEnable true stores status 1, false stores status 4, and null stores a
                // null action_status_id.
                Integer actionStatusID = null;
                if (complain.getRealization().getNextStepEnable() != null && complain.getRealization().getNextStepEnable() == true) {
                    actionStatusID = jdbcTemplate.queryForObject("SELECT id FROM action_status WHERE status=1", Integer.class);
                } else if (complain.getRealization().getNextStepEnable() != null && complain.getRealization().getNextStepEnable() == false) {
                    actionStatusID = jdbcTemplate.queryForObject("SELECT id FROM action_status WHERE status=4", Integer.class);
                }

                // Like the transference insert, this copies the shared data from the notification
                // row. previous_id is the transference and binder is the notification.
                String insertComplain = "INSERT INTO complain (id,name,last_name,phone,complain_type_id,produce_name,produce_type_id,producer_id,previous_id,price_estimate,serial_no,complain_guaranty_id,binder,address_street,address_town_id,address_nr,next_step_worker,action_status_id)"
                        + "SELECT :id,name,last_name,phone,complain_type_id,produce_name,produce_type_id,producer_id,:previousID,price_estimate,serial_no,complain_guaranty_id,:notID,address_street,address_town_id,address_nr,:nextStepWorker,:actionStatusID"
                        + " FROM complain where complain.id=:notID";
                MapSqlParameterSource params = new MapSqlParameterSource();
                params.addValues(null);
                params.addValue("notID", complain.getNotification().getComplainID());
                params.addValue("id", complain.getRealization().getAction().getActionID());
                params.addValue("previousID", complain.getTransference().getComplainID());
                // The realization is expected to carry a next-step responsible, because its worker
                // is read without a null check.
                params.addValue("nextStepWorker", complain.getRealization().getNextStepResponsible().getWorkerID());
                params.addValue("actionStatusID", actionStatusID);
                namedParameterJdbcTemplate.update(insertComplain, params);

                returnDBSaveRealization.recordIDAfterSave = complain.getRealization().getAction().getActionID();
                returnDBSaveList.add(returnDBSaveRealization);
                // A new realization has no stored material, so every listed item is inserted. Its
                // temporary negative ID is replaced with the next value of the
                // service_product_position sequence, and the before/after pair lets the caller
                // remap it.
                if (complain.getRealization().getMaterialUsed() != null) {
                    realizationIDMaterialUsed.add(complain.getRealization().getAction().getActionID());
                    for (int j = 0; j < complain.getRealization().getMaterialUsed().size(); j++) {
                        ReturnDBSaveDomain returnDBSaveRealizationMaterial;
                        returnDBSaveRealizationMaterial = new ReturnDBSaveDomain();
                        returnDBSaveRealizationMaterial.object = "ComplainDetailRealizationMaterialUsed";
                        returnDBSaveRealizationMaterial.recordIDBeforeSave = complain.getRealization().getMaterialUsed().get(j).getServiceProductPositionID();
                        NextValIDDomain nextValID = dataBaseUtils.getNextValID("service_product_position");
                        complain.getRealization().getMaterialUsed().get(j).setServiceProductPositionID(nextValID.getNextVal());
                        returnDBSaveRealizationMaterial.recordIDAfterSave = complain.getRealization().getMaterialUsed().get(j).getServiceProductPositionID();
                        // A null start or stop date is stored as 1899-12-30 00:00 rather than
                        // NULL.
                        String insertMaterialUsed = "INSERT INTO service_product_position (id,product_type_id,product_count,product_store_id, complain_id, author_id, date_start, date_stop, service_progress_id)"
                                + "VALUES(:id,:productTypeID,:productCount,:productStoreID, :complainID, :authorID, COALESCE(:dateStart, '1899-12-30 00:00:00'::timestamp with time zone), COALESCE(:dateStop, '1899-12-30 00:00:00'::timestamp with time zone), :serviceProgressID)";

                        // The same params object is reused for each item. Every name in the INSERT
                        // is added again on each pass, so a value from an earlier item is always
                        // overwritten.
                        params.addValues(null);
                        params.addValue("id", complain.getRealization().getMaterialUsed().get(j).getServiceProductPositionID());
                        params.addValue("productTypeID", complain.getRealization().getMaterialUsed().get(j).getProductTypeID());
                        params.addValue("productCount", complain.getRealization().getMaterialUsed().get(j).getQuantity());
                        params.addValue("productStoreID", complain.getRealization().getMaterialUsed().get(j).getProductStoreID());
                        params.addValue("complainID", complain.getRealization().getAction().getActionID());
                        params.addValue("authorID", complain.getRealization().getMaterialUsed().get(j).getAuthorID());
                        params.addValue("dateStart", complain.getRealization().getMaterialUsed().get(j).getDateStart());
                        params.addValue("dateStop", complain.getRealization().getMaterialUsed().get(j).getDateStop());
                        params.addValue("serviceProgressID", complain.getRealization().getMaterialUsed().get(j).getServiceProgressID());

                        namedParameterJdbcTemplate.update(insertMaterialUsed, params);
                        returnDBSaveRealizationMaterial.recordIDAfterSave = complain.getRealization().getMaterialUsed().get(j).getServiceProductPositionID();
                        returnDBSaveList.add(returnDBSaveRealizationMaterial);
                        // Recording the new ID keeps this row from being removed by the delete
                        // pass at the end.
                        executedMaterialUsed.add(complain.getRealization().getMaterialUsed().get(j).getServiceProductPositionID());
                    }
                }

                // Store documents and order sales are saved through their own DB classes. The
                // realization ID is recorded so that documents dropped from the request are
                // deleted later.
                if (complain.getRealization().getStoreDoc() != null && !complain.getRealization().getStoreDoc().isEmpty()) {
                    realizationIDStoreDoc.add(complain.getRealization().getAction().getActionID());
                    returnDBSaveList.addAll(storeDocDetailDB.save(complain.getRealization().getStoreDoc()));
                }

                if (complain.getRealization().getOrderSale() != null && !complain.getRealization().getOrderSale().isEmpty()) {
                    realizationIDOrderSale.add(complain.getRealization().getAction().getActionID());
                    returnDBSaveList.addAll(orderSaleDetailDB.save(complain.getRealization().getOrderSale()));
                }
                // Internal costs are paired with order sales by position, and each cost takes the
                // action of the order sale at the same index. This relies on the internal cost
                // list being at least as long as the order sale list.
                if (complain.getRealization().getOrderSale() != null && !complain.getRealization().getOrderSale().isEmpty()
                        && complain.getRealization().getInternalCost() != null && !complain.getRealization().getInternalCost().isEmpty()) {
                    for (int j = 0; j < complain.getRealization().getOrderSale().size(); j++) {
                        if (complain.getRealization().getInternalCost().get(j) != null) {
                            complain.getRealization().getInternalCost().get(j).setAction(complain.getRealization().getOrderSale().get(j).getAction());
                        }
                    }
                }

                // Any internal cost still without an action is attached to the realization action
                // before it is saved.
                if (complain.getRealization().getInternalCost() != null && !complain.getRealization().getInternalCost().isEmpty()) {
                    realizationIDInternalCost.add(complain.getRealization().getAction().getActionID());
                    for (InternalCostDetailDomain internalCost : complain.getRealization().getInternalCost()) {
                        if (internalCost.getAction() == null) {
                            internalCost.setAction(complain.getRealization().getAction());
                        }
                    }
                    returnDBSaveList.addAll(internalCostDetailDB.save(complain.getRealization().getInternalCost()));
                }

                // Each store document gets a to-do with action type status 31, leading from the
                // realization action to the document's action. These loops run after the saves
                // above so that the document actions already have their stored IDs.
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

                // Each order sale gets a to-do with action type status 2. The next-step
                // responsible is recorded as contractor here, whereas store document to-dos record
                // it as author.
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

                if (complain.getRealization().getInternalCost() != null) {
                    for (int j = 0; j < complain.getRealization().getInternalCost().size(); j++) {
                        executedInternalCost.add(complain.getRealization().getInternalCost().get(j).getInternalCostID());
                    }
                }

                // The realization's own outgoing workflow rows are raised to level 2.
                String updateNextToDos = "UPDATE workflow_action SET level=2 WHERE action_id=" + complain.getRealization().getAction().getActionID();
                jdbcTemplate.update(updateNextToDos);
            } else if (complain.getRealization().getComplainID() > 0) {
                ReturnDBSaveDomain returnDBSaveRealization;
                returnDBSaveRealization = new ReturnDBSaveDomain();
                returnDBSaveRealization.object = "ComplainDetailRealization";
                returnDBSaveRealization.recordIDBeforeSave = complain.getRealization().getComplainID();
                returnDBSaveRealization.recordIDAfterSave = complain.getRealization().getComplainID();
                Boolean flagUpdateComplainAction = false;
                if (complain.getRealization().getAction() != null) {
                    if (complain.getRealization().getAction().getActionID() != null) {
                        returnDBSaveList.addAll(actionDetailDB.save(complain.getRealization().getAction()));
                        flagUpdateComplainAction = true;
                    }
                }
                Integer actionStatusID = null;
                if (complain.getRealization().getNextStepEnable() != null && complain.getRealization().getNextStepEnable() == true) {
                    actionStatusID = jdbcTemplate.queryForObject("SELECT id FROM action_status WHERE status=1", Integer.class);
                } else if (complain.getRealization().getNextStepEnable() != null && complain.getRealization().getNextStepEnable() == false) {
                    actionStatusID = jdbcTemplate.queryForObject("SELECT id FROM action_status WHERE status=4", Integer.class);
                }
                String updateComplain = "UPDATE complain SET ";
                MapSqlParameterSource params = new MapSqlParameterSource();
                Boolean flagUpdateComplain = false;
                // addComa does the same job here as flagUpdateComplain does in the other builders.
                Boolean addComa = false;
                if (complain.getRealization().getNextStepResponsible() != null) {
                    if (complain.getRealization().getNextStepResponsible().getWorkerID() != null) {
                        updateComplain = updateComplain + " next_step_worker=:nextStepWorker ";
                        params.addValue("nextStepWorker", complain.getRealization().getNextStepResponsible().getWorkerID());
                        flagUpdateComplain = true;
                        addComa = true;
                    }
                }
                if (actionStatusID != null) {
                    if (addComa) {
                        updateComplain = updateComplain + ", ";
                    }
                    updateComplain = updateComplain + " action_status_id=:actionStatusID ";
                    params.addValue("actionStatusID", actionStatusID.intValue());
                    flagUpdateComplain = true;
                }
                // For example, realization 140 with worker 7 and nextStepEnable false gives
                // "UPDATE complain SET next_step_worker=:nextStepWorker ,
                // action_status_id=:actionStatusID WHERE id=140".
                updateComplain = updateComplain + " WHERE id=" + complain.getRealization().getComplainID();
                if (flagUpdateComplain) {
                    namedParameterJdbcTemplate.update(updateComplain, params);
                }
                if (flagUpdateComplain || flagUpdateComplainAction) {
                    returnDBSaveList.add(returnDBSaveRealization);
                }
                // Items with a negative ID are inserted as new rows. Items with a positive ID are
                // updated column by column, only for non-null fields. Items with ID zero are
                // neither saved nor recorded, so the delete pass at the end can remove them.
                if (complain.getRealization().getMaterialUsed() != null) {
                    realizationIDMaterialUsed.add(complain.getRealization().getComplainID());
                    for (int j = 0; j < complain.getRealization().getMaterialUsed().size(); j++) {
                        // The position ID is unboxed here, so every listed material item is
                        // expected to carry a non-null ID.
                        if (complain.getRealization().getMaterialUsed().get(j).getServiceProductPositionID() < 0) {
                            ReturnDBSaveDomain returnDBSaveRealizationMaterial;
                            returnDBSaveRealizationMaterial = new ReturnDBSaveDomain();
                            returnDBSaveRealizationMaterial.object = "ComplainDetailRealizationMaterialUsed";
                            returnDBSaveRealizationMaterial.recordIDBeforeSave = complain.getRealization().getMaterialUsed().get(j).getServiceProductPositionID();
                            NextValIDDomain nextValID = dataBaseUtils.getNextValID("service_product_position");
                            complain.getRealization().getMaterialUsed().get(j).setServiceProductPositionID(nextValID.getNextVal());
                            returnDBSaveRealizationMaterial.recordIDAfterSave = complain.getRealization().getMaterialUsed().get(j).getServiceProductPositionID();
                            String insertMaterialUsed = "INSERT INTO service_product_position (id,product_type_id,product_count,product_store_id, complain_id, author_id, date_start, date_stop, service_progress_id)"
                                    + "VALUES(:id,:productTypeID,:productCount,:productStoreID, :complainID, :authorID, COALESCE(:dateStart, '1899-12-30 00:00:00'::timestamp with time zone), COALESCE(:dateStop, '1899-12-30 00:00:00'::timestamp with time zone), :serviceProgressID)";

                            params.addValues(null);
                            params.addValue("id", complain.getRealization().getMaterialUsed().get(j).getServiceProductPositionID());
                            params.addValue("productTypeID", complain.getRealization().getMaterialUsed().get(j).getProductTypeID());
                            params.addValue("productCount", complain.getRealization().getMaterialUsed().get(j).getQuantity());
                            params.addValue("productStoreID", complain.getRealization().getMaterialUsed().get(j).getProductStoreID());
                            params.addValue("complainID", complain.getRealization().getAction().getActionID());
                            params.addValue("authorID", complain.getRealization().getMaterialUsed().get(j).getAuthorID());
                            params.addValue("dateStart", complain.getRealization().getMaterialUsed().get(j).getDateStart());
                            params.addValue("dateStop", complain.getRealization().getMaterialUsed().get(j).getDateStop());
                            params.addValue("serviceProgressID", complain.getRealization().getMaterialUsed().get(j).getServiceProgressID());

                            namedParameterJdbcTemplate.update(insertMaterialUsed, params);
                            returnDBSaveRealizationMaterial.recordIDAfterSave = complain.getRealization().getMaterialUsed().get(j).getServiceProductPositionID();
                            returnDBSaveList.add(returnDBSaveRealizationMaterial);
                            executedMaterialUsed.add(complain.getRealization().getMaterialUsed().get(j).getServiceProductPositionID());
                        } else if (complain.getRealization().getMaterialUsed().get(j).getServiceProductPositionID() > 0) {
                            ReturnDBSaveDomain returnDBSaveRealizationMaterial;
                            returnDBSaveRealizationMaterial = new ReturnDBSaveDomain();
                            returnDBSaveRealizationMaterial.object = "ComplainDetailRealizationMaterialUsed";
                            returnDBSaveRealizationMaterial.recordIDBeforeSave = complain.getRealization().getMaterialUsed().get(j).getServiceProductPositionID();
                            returnDBSaveRealizationMaterial.recordIDAfterSave = complain.getRealization().getMaterialUsed().get(j).getServiceProductPositionID();
                            // The column builder starts right after SET, so its first column
                            // fragment supplies the leading space.
                            String updateMaterialUsed = "UPDATE service_product_position SET";
                            params.addValues(null);
                            Boolean flagUpdateMaterial = false;
                            if (complain.getRealization().getMaterialUsed().get(j).getProductTypeID() != null) {
                                updateMaterialUsed = updateMaterialUsed + " product_type_id=:productTypeID ";
                                params.addValue("productTypeID", complain.getRealization().getMaterialUsed().get(j).getProductTypeID());
                                flagUpdateMaterial = true;
                            }
                            if (complain.getRealization().getMaterialUsed().get(j).getProductStoreID() != null) {
                                if (flagUpdateMaterial) {
                                    updateMaterialUsed = updateMaterialUsed + ",";
                                }
                                updateMaterialUsed = updateMaterialUsed + " product_store_id=:productStoreID ";
                                params.addValue("productStoreID", complain.getRealization().getMaterialUsed().get(j).getProductStoreID());
                                flagUpdateMaterial = true;
                            }
                            if (complain.getRealization().getMaterialUsed().get(j).getQuantity() != null) {
                                if (flagUpdateMaterial) {
                                    updateMaterialUsed = updateMaterialUsed + ",";
                                }
                                updateMaterialUsed = updateMaterialUsed + " product_count=:productCount ";
                                params.addValue("productCount", complain.getRealization().getMaterialUsed().get(j).getQuantity());
                                flagUpdateMaterial = true;
                            }
                            if (complain.getRealization().getMaterialUsed().get(j).getDateStart() != null) {
                                if (flagUpdateMaterial) {
                                    updateMaterialUsed = updateMaterialUsed + ",";
                                }
                                updateMaterialUsed = updateMaterialUsed + " date_start=:dateStart ";
                                params.addValue("dateStart", complain.getRealization().getMaterialUsed().get(j).getDateStart());
                                flagUpdateMaterial = true;
                            }
                            if (complain.getRealization().getMaterialUsed().get(j).getDateStop() != null) {
                                if (flagUpdateMaterial) {
                                    updateMaterialUsed = updateMaterialUsed + ",";
                                }
                                updateMaterialUsed = updateMaterialUsed + " date_stop=:dateStop ";
                                params.addValue("dateStop", complain.getRealization().getMaterialUsed().get(j).getDateStop());
                                flagUpdateMaterial = true;
                            }
                            if (complain.getRealization().getMaterialUsed().get(j).getServiceProgressID() != null) {
                                if (flagUpdateMaterial) {
                                    updateMaterialUsed = updateMaterialUsed + ",";
                                }
                                updateMaterialUsed = updateMaterialUsed + " service_progress_id=:serviceProgressID ";
                                params.addValue("serviceProgressID", complain.getRealization().getMaterialUsed().get(j).getServiceProgressID());
                                flagUpdateMaterial = true;
                            }
                            updateMaterialUsed = updateMaterialUsed + " WHERE id=" + complain.getRealization().getMaterialUsed().get(j).getServiceProductPositionID();
                            // An item with no non-null field is not updated or reported, but it is
                            // still recorded as kept.
                            if (flagUpdateMaterial) {
                                namedParameterJdbcTemplate.update(updateMaterialUsed, params);
                                returnDBSaveList.add(returnDBSaveRealizationMaterial);
                            }
                            executedMaterialUsed.add(complain.getRealization().getMaterialUsed().get(j).getServiceProductPositionID());
                        }
                    }

                }

                // Unlike the new-realization branch, an empty list still registers the
                // realization, so every stored store document or order sale of it is deleted by
                // the delete pass.
                if (complain.getRealization().getStoreDoc() != null) {
                    realizationIDStoreDoc.add(complain.getRealization().getComplainID());
                    returnDBSaveList.addAll(storeDocDetailDB.save(complain.getRealization().getStoreDoc()));
                }

                if (complain.getRealization().getOrderSale() != null) {
                    realizationIDOrderSale.add(complain.getRealization().getComplainID());
                    returnDBSaveList.addAll(orderSaleDetailDB.save(complain.getRealization().getOrderSale()));
                }
                if (complain.getRealization().getOrderSale() != null && !complain.getRealization().getOrderSale().isEmpty()
                        && complain.getRealization().getInternalCost() != null && !complain.getRealization().getInternalCost().isEmpty()) {
                    for (int j = 0; j < complain.getRealization().getOrderSale().size(); j++) {
                        if (complain.getRealization().getInternalCost().get(j) != null) {
                            complain.getRealization().getInternalCost().get(j).setAction(complain.getRealization().getOrderSale().get(j).getAction());
                        }
                    }
                }

                // Here internal costs without an action are not given the realization action
                // before saving.
                if (complain.getRealization().getInternalCost() != null) {
                    realizationIDInternalCost.add(complain.getRealization().getComplainID());
                    returnDBSaveList.addAll(internalCostDetailDB.save(complain.getRealization().getInternalCost()));
                }

                if (complain.getRealization().getStoreDoc() != null) {
                    for (int j = 0; j < complain.getRealization().getStoreDoc().size(); j++) {
                        // A to-do is added only when the document's action ID differs from its old
                        // record ID, which happens when the action was newly created in this save.
                        // This keeps existing documents from getting duplicate to-dos. Store
                        // document to-dos here use next step type 4, whereas new realizations use
                        // 0.
                        if (complain.getRealization().getStoreDoc().get(j).getAction().getActionID() != complain.getRealization().getStoreDoc().get(j).getAction().getOldRecID()) {
                            ToDoDetailDomain todo = new ToDoDetailDomain();
                            todo.setPreviousActionID(complain.getRealization().getAction().getActionID());
                            todo.setNextActionID(complain.getRealization().getStoreDoc().get(j).getAction().getActionID());
                            todo.setProcess(complain.getRealization().getAction().getProcess());
                            todo.setAuthor(complain.getRealization().getNextStepResponsible());
                            todo.setStatus(new ToDoStatusDictDomain());
                            todo.getStatus().setStatus(1);
                            todo.setNextActionType(new ActionTypeDictDomainLocal());
                            todo.getNextActionType().setActionTypeStatus(31);
                            todo.setNextStepType(4);
                            todo.setToDoID(-1);
                            returnDBSaveList.addAll(toDoDetailDB.save(todo));
                        }
                        executedStoreDoc.add(complain.getRealization().getStoreDoc().get(j).getStoreDocID());
                    }
                }

                if (complain.getRealization().getOrderSale() != null) {
                    for (int j = 0; j < complain.getRealization().getOrderSale().size(); j++) {
                        if (complain.getRealization().getOrderSale().get(j).getAction().getActionID() != complain.getRealization().getOrderSale().get(j).getAction().getOldRecID()) {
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
                        }
                        executedOrderSale.add(complain.getRealization().getOrderSale().get(j).getOrderSaleID());
                    }
                }

                if (complain.getRealization().getInternalCost() != null) {
                    for (int j = 0; j < complain.getRealization().getInternalCost().size(); j++) {
                        executedInternalCost.add(complain.getRealization().getInternalCost().get(j).getInternalCostID());
                    }
                }

                // As for a new realization, the realization's outgoing workflow rows are set to
                // level 2.
                String updateNextToDos = "UPDATE workflow_action SET level=2 WHERE action_id=" + complain.getRealization().getAction().getActionID();
                jdbcTemplate.update(updateNextToDos);

            }
        }

        if (complain.getAcceptance() != null) {
            // A new acceptance closes the realization's open to-do. It excludes workflow rows
            // whose action type has status 2, 31 or 44 or belongs to main type status 5, so the
            // store document and order sale to-dos stay open.
            if (complain.getAcceptance().getComplainID() < 0) {
                ReturnDBSaveDomain returnDBSaveAcceptance;
                returnDBSaveAcceptance = new ReturnDBSaveDomain();
                returnDBSaveAcceptance.object = "ComplainDetailAcceptance";
                returnDBSaveAcceptance.recordIDBeforeSave = complain.getAcceptance().getComplainID();
                returnDBSaveList.addAll(actionDetailDB.save(complain.getAcceptance().getAction()));

                if (complain.getRealization() != null) {
                    if (complain.getRealization().getAction() != null
                            && complain.getRealization().getAction().getNextToDo() != null
                            && complain.getRealization().getAction().getNextToDo().get(0) != null
                            && complain.getRealization().getAction().getNextToDo().get(0).getToDoID() != null) {
                        String updateNotificationNextToDo = "UPDATE workflow_action SET action_next_id="
                                + complain.getAcceptance().getAction().getActionID() + " ,level=2 ,action_status_id="
                                + "(SELECT id FROM action_status WHERE status= 1)" + " ,date_exec_real=now() WHERE id="
                                + complain.getRealization().getAction().getNextToDo().get(0).getToDoID();
                        jdbcTemplate.update(updateNotificationNextToDo);
                    } else if (complain.getRealization().getComplainID() != null) {
                        String updateNotificationNextToDo = "UPDATE workflow_action SET action_next_id="
                                + complain.getAcceptance().getAction().getActionID() + " ,level=2 ,action_status_id="
                                + "(SELECT id FROM action_status WHERE status= 1)" + " ,date_exec_real=now() WHERE action_id="
                                + complain.getRealization().getComplainID() + " AND action_type_id NOT IN (SELECT id from action_type where status=2 "
                                + "OR status=31 " + "or status=44 " + "or action_type_main_id=" + "(SELECT id from action_Type_main where status=5))";
                        jdbcTemplate.update(updateNotificationNextToDo);
                    }
                } else if (complain.getNotification() != null) {
                    if (complain.getNotification().getComplainID() != null) {
                        String updateNotificationNextToDo = "UPDATE workflow_action SET action_next_id="
                                + complain.getAcceptance().getAction().getActionID() + " ,level=2 ,action_status_id="
                                + "(SELECT id FROM action_status WHERE status= 1)" + " ,date_exec_real=now() WHERE action_id=(SELECT complain.id from complain "
                                + "LEFT JOIN action on action.id=complain.id "
                                + "LEFT JOIN action_type on action_type.id=action.action_Type_id "
                                + "where action_type.status=43 and complain.binder="
                                + complain.getNotification().getComplainID() + ")"
                                + " AND action_type_id NOT IN (SELECT id from action_type where status=2 "
                                + "OR status=31 " + "or status=44 " + "or action_type_main_id="
                                + "(SELECT id from action_Type_main where status=5))";
                        jdbcTemplate.update(updateNotificationNextToDo);
                    }
                }
                // When the request holds no realization, the realization is found as the row bound
                // to the notification whose action type has status 43. The lookup expects exactly
                // one such row.
                if (complain.getRealization() == null) {
                    complain.setRealization(new ComplainStepRealizationDomainLocal());
                }

                if (complain.getRealization().getComplainID() == null) {
                    String query = "SELECT complain.id from complain LEFT JOIN action on action.id=complain.id LEFT JOIN action_type on action_type.id=action.action_type_id WHERE "
                            + "action_type.status=43 AND complain.binder=" + complain.getNotification().getComplainID();
                    Integer previousID = jdbcTemplate.queryForObject(query, Integer.class
                    );
                    complain.getRealization().setComplainID(previousID);
                    query = "UPDATE action set action_progress_id=(SELECT id from action_progress where status=1) WHERE action.id=" + previousID;
                    jdbcTemplate.update(query);
                }

                // The acceptance row copies the shared data but sets no next_step_worker. The
                // notification ID is concatenated into the FROM clause here instead of being bound
                // as :notID.
                String insertComplain = "INSERT INTO complain (id,name,last_name,phone,complain_type_id,produce_name,produce_type_id,producer_id,previous_id,price_estimate,serial_no,complain_guaranty_id,binder,address_street,address_town_id,address_nr"
                        + ",action_status_id)SELECT :id,name,last_name,phone,complain_type_id,produce_name,produce_type_id,producer_id,:previousID,price_estimate,serial_no,complain_guaranty_id,:notID,address_street,address_town_id,address_nr,"
                        + "(SELECT id FROM action_status WHERE status=1)"
                        + "FROM complain" + " where complain.id=" + complain.getNotification().getComplainID();
                MapSqlParameterSource params = new MapSqlParameterSource();
                params.addValues(null);
                params.addValue("notID", complain.getNotification().getComplainID());
                params.addValue("id", complain.getAcceptance().getAction().getActionID());
                params.addValue("previousID", complain.getRealization().getComplainID());
                namedParameterJdbcTemplate.update(insertComplain, params);
                returnDBSaveAcceptance.recordIDAfterSave = complain.getAcceptance().getAction().getActionID();
                returnDBSaveList.add(returnDBSaveAcceptance);
            } else if (complain.getAcceptance().getComplainID() > 0) {
                ReturnDBSaveDomain returnDBSaveAcceptance;
                returnDBSaveAcceptance = new ReturnDBSaveDomain();
                returnDBSaveAcceptance.object = "ComplainDetailAcceptance";
                returnDBSaveAcceptance.recordIDBeforeSave = complain.getAcceptance().getComplainID();
                returnDBSaveAcceptance.recordIDAfterSave = complain.getAcceptance().getComplainID();
                Boolean flagUpdateComplain = false;
                if (complain.getAcceptance().getAction() != null) {
                    if (complain.getAcceptance().getAction().getActionID() != null) {
                        returnDBSaveList.addAll(actionDetailDB.save(complain.getAcceptance().getAction()));
                        flagUpdateComplain = true;
                    }
                }

                if (flagUpdateComplain) {
                    returnDBSaveList.add(returnDBSaveAcceptance);
                }
            }
        }

        if (complain.getResignation() != null) {
            // A new resignation follows whichever stage of the complaint was stored last, taken as
            // the highest complain id under the binder. This relies on stage ids increasing with
            // creation order.
            if (complain.getResignation().getComplainID() < 0) {
                ReturnDBSaveDomain returnDBSaveResignation;
                returnDBSaveResignation = new ReturnDBSaveDomain();
                returnDBSaveResignation.object = "ComplainDetailResignation";
                returnDBSaveResignation.recordIDBeforeSave = complain.getResignation().getComplainID();
                returnDBSaveList.addAll(actionDetailDB.save(complain.getResignation().getAction()));

                String queryLastStage = "SELECT complain.id from complain where binder=" + complain.getNotification().getComplainID() + " ORDER BY id DESC LIMIT 1";
                Integer previousID = jdbcTemplate.queryForObject(queryLastStage, Integer.class);
                String query = "UPDATE action set action_progress_id=(SELECT id from action_progress where status=1) WHERE action.id=" + previousID;
                jdbcTemplate.update(query);
                // The previous stage's action and complain row are both set to status 1 before the
                // resignation row is linked to it.
                query = "UPDATE complain set action_status_id=(SELECt id from action_status where status=1) WHERE complain.id=" + previousID;
                jdbcTemplate.update(query);

                // Here the filter is on the workflow row id, whereas the other stages filter on
                // action_id. It also uses the same type exclusions as the acceptance branch.
                String updateLastStageToDo = "UPDATE workflow_action SET action_next_id="
                        + complain.getResignation().getAction().getActionID() + " ,action_status_id="
                        + "(SELECT id FROM action_status WHERE status= 1)" + " ,date_exec_real=now() WHERE id="
                        + previousID + " AND action_type_id NOT IN (SELECT id from action_type where status=2 "
                        + "OR status=31 " + "or status=44 " + "or action_type_main_id="
                        + "(SELECT id from action_Type_main where status=5))";
                jdbcTemplate.update(updateLastStageToDo);

                // Resignation is the only stage insert that sets delivery_number, and it takes
                // that value from the resignation instead of copying it.
                String insertComplain = "INSERT INTO complain (id,name,last_name,phone,complain_type_id,produce_name,produce_type_id,producer_id,previous_id,price_estimate,serial_no,complain_guaranty_id,binder,address_street,address_town_id,address_nr"
                        + ",delivery_number,action_status_id)SELECT :id,name,last_name,phone,complain_type_id,produce_name,produce_type_id,producer_id,:previousID,price_estimate,serial_no,complain_guaranty_id,:notID,address_street,address_town_id,address_nr,"
                        + ":deliveryNumber, (SELECT id FROM action_status WHERE status=1) FROM complain where complain.id=" + complain.getNotification().getComplainID();
                MapSqlParameterSource params = new MapSqlParameterSource();
                params.addValues(null);
                params.addValue("notID", complain.getNotification().getComplainID());
                params.addValue("id", complain.getResignation().getAction().getActionID());
                params.addValue("previousID", previousID);
                params.addValue("deliveryNumber", complain.getResignation().getDeliveryNr());
                namedParameterJdbcTemplate.update(insertComplain, params);
                returnDBSaveResignation.recordIDAfterSave = complain.getResignation().getAction().getActionID();
                returnDBSaveList.add(returnDBSaveResignation);
            } else if (complain.getResignation().getComplainID() > 0) {
                ReturnDBSaveDomain returnDBSaveResignation;
                returnDBSaveResignation = new ReturnDBSaveDomain();
                returnDBSaveResignation.object = "ComplainDetailResignation";
                returnDBSaveResignation.recordIDBeforeSave = complain.getResignation().getComplainID();
                returnDBSaveResignation.recordIDAfterSave = complain.getResignation().getComplainID();
                Boolean flagUpdateComplain = false;
                if (complain.getResignation().getAction() != null) {
                    if (complain.getResignation().getAction().getActionID() != null) {
                        returnDBSaveList.addAll(actionDetailDB.save(complain.getResignation().getAction()));
                        flagUpdateComplain = true;
                    }
                }

                if (flagUpdateComplain) {
                    returnDBSaveList.add(returnDBSaveResignation);
                }
            }
        }
        // Deletion runs last, after every stage has recorded the child IDs it kept. Running it
        // earlier would remove rows that are saved further down.
        if (!realizationIDMaterialUsed.isEmpty() && !dontDeleteMaterialUsed) {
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
