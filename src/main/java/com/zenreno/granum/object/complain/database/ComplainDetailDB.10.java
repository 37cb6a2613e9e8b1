package com.zenreno.granum.object.complain.database;

import com.zenreno.granum.core.CurrentMetaSettingService;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.object.action.domain.ActionTypeDictDomainLocal;
import com.zenreno.granum.object.complain.OutputExitCodeComplain;
import com.zenreno.granum.object.dict.PriorityDictDomain;
import com.zenreno.granum.object.dict.ToDoStatusDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDomain;
import com.zenreno.granum.object.todo.domain.ToDoDetailDomain;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class ComplainDetailDB implements IObjectDataBase<ComplainDetailDomain> {

        /*****VARIABLES*****/
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private CurrentWorkerService currentWorker;
    @Autowired
    private CurrentMetaSettingService currentMetaSetting;
    

 
    /* ****** FUNCTIONS to verify data ****** */

    /**
     * A transference is specified when a complain (binder) is transfered to different task / worker to be execute
     *
     * @param complainDetailList
     * @return
     */
    private List<ReturnDBIntegrityDomain> verifyTransference(List<ComplainDetailDomain> complainDetailList) {
    	// Problems are collected here rather than thrown, so the caller gets every integrity error
    	// for the whole list at once. Each entry names the complain ID and the field path that
    	// failed.
    	List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
        Date date;
        for (int i = 0; i < complainDetailList.size(); i++) {
            ComplainDetailDomain complainDetail = complainDetailList.get(i);
            ComplainStepNotificationDomainLocal complainNotification = complainDetail.getNotification();
            ComplainStepTransferenceDomainLocal complainTransference = complainDetail.getTransference();
            // NO TRANSFERENCE, NOTHING TO VERIFY
            if (complainTransference == null) {
                continue;
            }
            //***** IF USER NEED TO INSERT NEW COMPLAIN TRANSFERENCE *****
        	 if (complainTransference.getComplainID() != null && complainTransference.getComplainID() < 0) {
               
                // VERIFY GENERAL DATA THAT NEEDS TO BE INSERTED
                /***** NEXT STEP DATA *****/
                if (complainTransference.getNextStepDate() == null) {
                    complainTransference.setNextStepDate(new Date());
                }
                //make the duration of the next step 30 min
                if (complainTransference.getNextStepDatePlanStop() == null) {
                    // Without a stop time, the planned stop is the start plus 30 minutes, e.g.
                    // 10:00 becomes 10:30. Calendar carries across midnight, so 23:45 becomes
                    // 00:15 the next day.
                    date = (Date) complainTransference.getNextStepDate();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    cal.add(Calendar.MINUTE, 30);
                    date = cal.getTime();
                    complainTransference.setNextStepDatePlanStop(date);
                } else {
                    // before() is strict, so a stop equal to the start is rejected with error
                    // 5073, as is a stop earlier than the start.
                    if (!complainTransference.getNextStepDate().before(complainTransference.getNextStepDatePlanStop())) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                                complainTransference.getComplainID(),
                                "transference",
                                OutputExitCodeComplain.error5073(complainTransference.getNextStepDate(), complainTransference.getNextStepDatePlanStop())
                        ));
                    }
                }
                if (complainTransference.getDateIn() == null) {
                    complainTransference.setDateIn(new Date());
                }
                // The priority ID is resolved in a fixed order. A given ID is kept, otherwise it
                // is looked up by name, then by status. If neither name nor status is given, error
                // 5017 is reported.
                if (complainTransference.getPriority() != null) {
                    if (complainTransference.getPriority().getPriorityID() == null) {
                        if (complainTransference.getPriority().getName() != null) {
                            String query = "SELECT id from priority where name ilike ?";
                            try {
                                // queryForObject throws a DataAccessException when zero rows or
                                // more than one row match. An unknown name and an ambiguous
                                // case-insensitive name both end up as error 5015.
                                complainTransference.getPriority().setPriorityID(jdbcTemplate.queryForObject(query,
                                        new Object[]{complainTransference.getPriority().getName()}, Integer.class));
                            } catch (DataAccessException e) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                                        complainTransference.getComplainID(),
                                        "transference.priority.name",
                                        OutputExitCodeComplain.error5015(complainTransference.getPriority().getName())
                                ));
                            }
                        } else if (complainTransference.getPriority().getStatus() != null) {
                            String query = "SELECT id from priority where status=" + complainTransference.getPriority().getStatus();
                            try {
                                complainTransference.getPriority().setPriorityID(jdbcTemplate.queryForObject(query, Integer.class));
                            } catch (DataAccessException e) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                                        complainTransference.getComplainID(),
                                        "transference.priority.status",
                                        OutputExitCodeComplain.error5016(complainTransference.getPriority().getStatus())
                                ));
                            }
                        } else {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                                    complainTransference.getComplainID(),
                                    "transference.priority.status",
                                    OutputExitCodeComplain.error5017(complainTransference.getPriority().getStatus())
                            ));
                        }
                    }
                } else if (complainNotification != null && complainNotification.getPriority() != null) {
                    complainTransference.setPriority(complainNotification.getPriority());
                    //get priority from Action (complain)
                } else if (complainNotification != null && complainNotification.getComplainID() != null) {
                    String query = "SELECT priority_id FROM action WHERE id=" + complainNotification.getComplainID();
                    PriorityDictDomain priority = new PriorityDictDomain();
                    // This lookup is not inside a try block, so a missing action row propagates
                    // out of the whole verification instead of being added to the list.
                    priority.setPriorityID((Integer) jdbcTemplate.queryForObject(query, Integer.class));
                    complainTransference.setPriority(priority);
                }
                // PREVIOUS TODO, if not specified
                if (complainTransference.getAction().getPreviousToDo() == null) {
                    // PREFERABLY THE TODO IN NOTIFICATION
                    if (complainNotification.getAction() != null && complainNotification.getAction().getNextToDo() != null) {
                        complainTransference.getAction().setPreviousToDo(complainNotification.getAction().getNextToDo());
                    } else if (complainDetailList.get(i).getComplainBinderID() != null) {
                        //we get workflow_action.id of the binder's action with action type status 3
                        complainTransference.getAction().setPreviousToDo(new ArrayList<ToDoDetailDomain>());
                        String workflowActionForNotificationQuery = "SELECT wa.id "
                                + "FROM workflow_action AS wa "
                                + "INNER JOIN action ON action.id = wa.action_id "
                                + "INNER JOIN action_type ON action_type.id = action.action_type_id "
                                + "WHERE wa.action_id = ? "
                                + "AND action_type.status = 3 ";

                        // This query must return exactly one row. Any other count throws out of
                        // the method, because nothing catches it here.
                        Integer toDoID = jdbcTemplate.queryForObject(
                                workflowActionForNotificationQuery,
                                new Object[]{
                                        complainDetailList.get(i).getComplainBinderID()
                                },
                                Integer.class);
                        ToDoDetailDomain toDo = new ToDoDetailDomain();
                        toDo.setToDoID(toDoID);
                        complainTransference.getAction().getPreviousToDo().add(toDo);
                    }
                }
                //if there is no worker responsible to execute next step, current user becomes it
                if (complainTransference.getNextStepResponsible() == null) {
                    // The next-step responsible worker defaults to the current user, while the
                    // author is always overwritten with the current user.
                    complainTransference.setNextStepResponsible(currentWorker.getWorker());
                }
                //the current user is always the one who specifies the next step
                complainTransference.setAuthor(currentWorker.getWorker());
                if (complainNotification.getCompany() == null) {
                    complainNotification.setCompany(new ComplainCompanyDomainLocal());
                }
                returnDBIntegrityList.addAll(verifyTransferenceActionForInsert(complainDetailList.get(i)));
                // NEXT STEP SEEN
                if (complainTransference.getNextStepSeen() == null) {
                    // Only 0 and -1 are accepted for nextStepSeen; null is stored as 0.
                    complainTransference.setNextStepSeen(0);
                } else if (!complainTransference.getNextStepSeen().equals(0) && !complainTransference.getNextStepSeen().equals(-1)) {
                    //if next step is anything else than "-1" or "0", it is an error
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                            complainTransference.getComplainID(),
                            "transference.nextStepSeen",
                            OutputExitCodeComplain.error5069()
                    ));
                }
                //if priority is specified for transference, we need to change action's priority
                if (complainTransference.getPriority() != null 
                		&& complainTransference.getPriority().getPriorityID() != null) {
                    complainTransference.getAction().setPriority(complainTransference.getPriority());
                }
                // ACTION TO DO
                complainTransference.getAction().setType(new ActionTypeDictDomainLocal());
                // A new transference's action always gets action type status 4.
                complainTransference.getAction().getType().setActionTypeStatus(4);
                // nextToDo
                ArrayList<ToDoDetailDomain> nextToDo = new ArrayList<ToDoDetailDomain>();
                ToDoDetailDomain toDo = new ToDoDetailDomain();
                ToDoStatusDictDomain status = new ToDoStatusDictDomain();
                status.setStatus(2);
                toDo.setStatus(status);
                // DESCRIPTION: next step description or repair address
                String repairAddressStr = "";
                if (complainTransference.getNextStepDesc() != null) {
                    repairAddressStr = complainTransference.getNextStepDesc();
                } else if (complainNotification.getRepairAddress() != null) {
                    if (complainNotification.getRepairAddress().getTownName() != null) {
                        repairAddressStr += complainNotification.getRepairAddress().getTownName() + "";
                        if (complainNotification.getRepairAddress().getStreet() != null) {
                            repairAddressStr += "," + complainNotification.getRepairAddress().getStreet();
                            if (complainNotification.getRepairAddress().getNr() != null) {
                                repairAddressStr += " " + complainNotification.getRepairAddress().getNr();
                            }
                        }
                    }
                } else {
                    //default, if no info, address of company
                    List<ComplainRepairAddressDomainLocal> repairAddress = new ArrayList<ComplainRepairAddressDomainLocal>();
                    // With no description and no repair address, the address comes from the first
                    // department with status 0 of the current meta setting.
                    String query
                            = "select base_town_id as townId,town.name as townName,base_street as street,base_nr as nr FROM department "
                            + "LEFT JOIN company on company.id=department.company_id "
                            + "LEFT JOIN meta_setting on meta_setting.id=company.meta_setting_id "
                            + "LEFT JOIN town on town.id=department.base_town_id "
                            + "WHERE meta_setting.id=" + currentMetaSetting.getMetaSettingID() + " AND department.status=0 LIMIT 1";
                    repairAddress = jdbcTemplate.query(query, new BeanPropertyRowMapper(ComplainRepairAddressDomainLocal.class));
                    // get(0) throws when no such department exists. The chosen address is also
                    // stored on the notification, so later steps see it.
                    complainNotification.setRepairAddress((ComplainRepairAddressDomainLocal)repairAddress.get(0));
                    if (complainNotification.getRepairAddress().getTownName() != null) {
                        repairAddressStr += complainNotification.getRepairAddress().getTownName() + "";
                        if (complainNotification.getRepairAddress().getStreet() != null) {
                            repairAddressStr += "," + complainNotification.getRepairAddress().getStreet();
                            if (complainNotification.getRepairAddress().getNr() != null) {
                                repairAddressStr += " " + complainNotification.getRepairAddress().getNr();
                            }
                        }
                    }
                }
                toDo.setContractor(complainTransference.getNextStepResponsible());
                toDo.setDesc(repairAddressStr);
                ActionTypeDictDomainLocal nextActionType = new ActionTypeDictDomainLocal();
                nextActionType.setActionTypeStatus(43);
                toDo.setNextActionType(nextActionType);
                //toDoID=-1 means, that we well be inserting a new toDo
                toDo.setToDoID(-1);
                toDo.setDatePlanStart(complainTransference.getNextStepDate());
                // we also need to specify time when the toDo is expected to STOP
                toDo.setDatePlanStop(complainTransference.getNextStepDatePlanStop());
                toDo.setSeen(complainTransference.getNextStepSeen());
                // the notification's responsible worker, if given, becomes the contractor
                if(complainNotification.getNextStepResponsible() != null){
                	// When the notification names a responsible worker with an ID, that worker
                	// replaces the contractor. This only happens if a contractor was already set.
                	boolean isNkWorker = complainNotification.getNextStepResponsible().getWorkerID() != null;
                    boolean isNotContractor = toDo.getContractor() != null;
                    if (isNkWorker && isNotContractor) {
                    	WorkerDictDomain contractor = new WorkerDictDomain();
                    	contractor.setWorkerID(complainNotification.getNextStepResponsible().getWorkerID());
	                    toDo.setContractor(contractor);
                     }
                }
               
                nextToDo.add(toDo);
                complainTransference.getAction().setNextToDo(nextToDo);
                returnDBIntegrityList.addAll(verifyTransferenceNextStepOther(complainDetailList.get(i)));
            } else // IF USER NEEDS TO UPDATE EXISTENT COMPLAIN TRANSFERENCE
            if (complainTransference.getComplainID() != null && complainTransference.getComplainID() > 0) {
                /***** NEXT STEP DATE AND TIMES ****/
                //next step start is specified, but not stop date
                if (complainTransference.getNextStepDate() != null && complainTransference.getNextStepDatePlanStop() == null) {
                    date = (Date) complainTransference.getNextStepDate();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    cal.add(Calendar.MINUTE, 30);
                    date = cal.getTime();
                    complainTransference.setNextStepDatePlanStop(date);
                } else {
                    //if both start and stop date is specified, we do verification
                    if (complainTransference.getNextStepDate() != null && complainTransference.getNextStepDatePlanStop() != null) {
                        if (!complainTransference.getNextStepDate().before(complainTransference.getNextStepDatePlanStop())) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                                    complainTransference.getComplainID(),
                                    "transference",
                                    OutputExitCodeComplain.error5073(complainTransference.getNextStepDate(), complainTransference.getNextStepDatePlanStop())
                            ));
                        }
                    }
                }
                //VERIFY PRIORITY
                if (complainTransference.getPriority() != null && complainTransference.getPriority().getPriorityID() == null) {
                    //we get priority id from NAME or STATUS
                    if (complainTransference.getPriority().getName() != null) {
                        String query = "SELECT id from priority where name ilike ?";
                        try {
                            complainTransference.getPriority().setPriorityID(jdbcTemplate.queryForObject(query,
                                    new Object[]{complainTransference.getPriority().getName()}, Integer.class));
                        } catch (DataAccessException e) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                                    complainTransference.getComplainID(),
                                    "transference.priority.name",
                                    OutputExitCodeComplain.error5015(complainTransference.getPriority().getName())
                            ));
                        }
                    } else if (complainTransference.getPriority().getStatus() != null) {
                        //getting priority id from priority status
                        String query = "SELECT id from priority where status=" + complainTransference.getPriority().getStatus();
                        try {
                            complainTransference.getPriority().setPriorityID(jdbcTemplate.queryForObject(query, Integer.class));
                        } catch (DataAccessException e) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                                    complainTransference.getComplainID(),
                                    "transference.priority.status",
                                    OutputExitCodeComplain.error5016(complainTransference.getPriority().getStatus())
                            ));
                        }
                    }
                }
                //NEXTSTEPSEEN
                if (complainTransference.getNextStepSeen() != null
                        && !complainTransference.getNextStepSeen().equals(0)
                        && !complainTransference.getNextStepSeen().equals(-1)) {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                            complainTransference.getComplainID(),
                            "transference.nextStepSeen",
                            OutputExitCodeComplain.error5069()
                    ));
                }
                // A set dateIn ties the action ID to the complain ID.
                if (complainTransference.getDateIn() != null) {
                    complainTransference.getAction().setActionID((Integer) complainTransference.getComplainID());
                }
                ToDoDetailDomain toDo = null;
                if (complainTransference.getNextStepDate() != null) {
                    if (toDo == null) {
                        toDo = new ToDoDetailDomain();
                    }
                    toDo.setDatePlanStart(complainTransference.getNextStepDate());
                }
                if (complainTransference.getNextStepDatePlanStop() != null) {
                    if (toDo == null) {
                        toDo = new ToDoDetailDomain();
                    }
                    toDo.setDatePlanStop(complainTransference.getNextStepDatePlanStop());
                }
                if (complainTransference.getNextStepSeen() != null) {
                    if (toDo == null) {
                        toDo = new ToDoDetailDomain();
                    }
                    toDo.setSeen(complainTransference.getNextStepSeen());
                }
                if (complainTransference.getNextStepDesc() != null) {
                    if (toDo == null) {
                        toDo = new ToDoDetailDomain();
                    }
                    toDo.setDesc(complainTransference.getNextStepDesc());
                }
                if (complainTransference.getPriority() != null && complainTransference.getPriority().getPriorityID() != null) {
                    complainTransference.getAction().setPriority(complainTransference.getPriority());
                }
                if (toDo != null) {
                    //setting toDo ID, so that it updates
                    try {
                        String toDoIdQuery = "SELECT workflow_action.id FROM workflow_action "
                                + "LEFT JOIN action_type ON action_type.id = workflow_action.action_type_id "
                                + "WHERE action_type.STATUS = 43 "
                                + "AND workflow_action.action_id = ?";
                        Integer toDoID = jdbcTemplate.queryForObject(
                                toDoIdQuery,
                                new Object[]{complainTransference.getComplainID()},
                                Integer.class);
                        toDo.setToDoID(toDoID);
                    } catch (DataAccessException e) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                                complainTransference.getComplainID(),
                                "transference",
                                OutputExitCodeComplain.error5044()
                        ));
                    }
                    ArrayList<ToDoDetailDomain> nextToDo = new ArrayList<ToDoDetailDomain>();
                    nextToDo.add(toDo);
                    complainTransference.getAction().setNextToDo(nextToDo);
                    complainTransference.getAction().setActionID((Integer) complainTransference.getComplainID());
                }
                returnDBIntegrityList.addAll(verifyTransferenceNextStepOther(complainDetailList.get(i)));
                // IF COMPLAIN ID IS NOT SPECIFIED - MANDATORY
            } else if (complainTransference.getComplainID() == null) {
                // The error carries a null ID because there is no complain ID to report.
                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                        null,
                        "transference.complainID",
                        OutputExitCodeComplain.error5024()
                ));

            }
        }
        return returnDBIntegrityList;
    }

    /**
     * This function is used to check if a new complain material used is specified logically
     * And if also there are connections
     *
     * @param materialUsed
     * @return
     */
    private List<ReturnDBIntegrityDomain> verifyNewMaterialUsed(ComplainStepRealizationMaterialUsed materialUsed) {
    	// Checks one material-used entry and fills in IDs resolved from barcode, store name and
    	// service progress. Problems go into the returned list, keyed by the service product
    	// position ID.
    	List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
        //***** AUTHOR ID *****
        materialUsed.setAuthorID(currentWorker.getWorkerID());
        // ***** PRODUCT / MATERIAL *****
        //we get product type ID from product barcode
        if (materialUsed.getProductTypeID() == null) {
            if (materialUsed.getCode() != null) {
                // The barcode is matched case-insensitively and must identify exactly one product
                // type, otherwise error 5034 is reported.
                String query = "SELECT id from product_type where barcode ilike ?";
                try {
                    materialUsed.setProductTypeID(jdbcTemplate.queryForObject(query,
                            new Object[]{materialUsed.getCode()}, Integer.class));
                } catch (DataAccessException e) {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                            materialUsed.getServiceProductPositionID(),
                            "realization.materialUsed.code",
                            OutputExitCodeComplain.error5034(materialUsed.getCode())
                    ));
                }
            } else {
                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                        materialUsed.getServiceProductPositionID(),
                        "realization.materialUsed",
                        OutputExitCodeComplain.error5035()
                ));
            }
        }
        //QUANTITY IS MANDATORY
        if (materialUsed.getQuantity() == null) {
            // Quantity is only checked for null; its value is not range-checked here.
            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                    materialUsed.getServiceProductPositionID(),
                    "realization.materialUsed.quantity",
                    OutputExitCodeComplain.error5036()

            ));
        }
        // ***** STORE ID / STORE NAME *****
        if (materialUsed.getProductStoreID() == null) {
            if (materialUsed.getProductStoreName() != null) {
                // The store name must match exactly one product_store case-insensitively.
                String query = "SELECT id from product_store where name ilike ?";
                try {
                    materialUsed.setProductStoreID(jdbcTemplate.queryForObject(query,
                            new Object[]{materialUsed.getProductStoreName()}, Integer.class));
                } catch (DataAccessException e) {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                            materialUsed.getServiceProductPositionID(),
                            "realization.materialUsed.productStoreName",
                            OutputExitCodeComplain.error5037(materialUsed.getProductStoreName())
                    ));
                }
            } else {
                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                        materialUsed.getServiceProductPositionID(),
                        "realization.materialUsed",
                        OutputExitCodeComplain.error5038()

                ));
            }
        }
        // ***** SERVICE PROGRESS ID *****
        if(materialUsed.getServiceProgressID() == null && materialUsed.getServiceProgressName() == null && materialUsed.getServiceProgressStatus() == null){
            // When no service progress is given at all, it defaults to the progress with status 4.
            // This lookup is not caught, so a missing or duplicate row propagates out.
            String query = "SELECT id FROM service_progress WHERE status = 4";
            materialUsed.setServiceProgressID(jdbcTemplate.queryForObject(query, Integer.class));
        } else if(materialUsed.getServiceProgressID() == null){
            // A given service progress ID is kept as is. Otherwise status takes precedence over
            // name when both are given.
            if(materialUsed.getServiceProgressStatus() != null){
                try{
                    String query = "SELECT id FROM service_progress WHERE status = " + materialUsed.getServiceProgressStatus();
                    materialUsed.setServiceProgressID(jdbcTemplate.queryForObject(query, Integer.class));
                } catch (DataAccessException e) {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                            materialUsed.getServiceProductPositionID(),
                            "realization.complainRealization.getMaterialUsed().serviceProgressStatus",
                            OutputExitCodeComplain.error5060(materialUsed.getServiceProgressStatus())
                    ));
                }
            } else if(materialUsed.getServiceProgressName() != null){
                try{
                    String query = "SELECT id FROM service_progress WHERE name ilike ?";
                    materialUsed.setServiceProgressID(jdbcTemplate.queryForObject(query,
                            new Object[]{materialUsed.getServiceProgressName()}, Integer.class));
                } catch (DataAccessException e) {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                            materialUsed.getServiceProductPositionID(),
                            "realization.complainRealization.getMaterialUsed().serviceProgressName",
                            OutputExitCodeComplain.error5061(materialUsed.getServiceProgressName())
                    ));
                }
            }
        }
        return returnDBIntegrityList;
    }
}
