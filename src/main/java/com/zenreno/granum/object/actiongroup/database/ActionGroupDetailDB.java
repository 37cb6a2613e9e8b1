/*
 * Stores action groups in action_group with their linked clients, worker and equipment rows, sub
 * groups, project links, attributes, agreement and budget columns, and reads them back as detail
 * objects. Saving runs verifyIntegrity over the whole list first. That step sets record state and
 * oldRecID, turns names and logins into ids and fills defaults, and any error stops the save
 * before a single write. For each item saveActionGroup runs first, because an insert assigns the
 * id that the child steps use. Reads run one ACL-filtered query, map rows with empty child lists,
 * then fill those lists with one batch query per kind.
 */
package com.zenreno.granum.object.actiongroup.database;

import com.zenreno.granum.core.CurrentMetaSettingService;
import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.DocDomain;
import com.zenreno.granum.core.domain.DocSummaryDomain;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.OutputExitInfoDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.exception.BadRequestIntegrityException;
import com.zenreno.granum.core.exception.ForbiddenException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvService;
import com.zenreno.granum.object.actiongroup.OutputExitCodeActionGroup;
import com.zenreno.granum.object.attribute.database.AttributeBasicDB;
import com.zenreno.granum.object.attribute.domain.AttributeBasicDomain;
import com.zenreno.granum.object.dict.ActionGroupResourcesFunctionDB;
import com.zenreno.granum.object.dict.ActionGroupResourcesFunctionDictDomain;
import com.zenreno.granum.object.dict.ActionGroupStatusDictDB;
import com.zenreno.granum.object.dict.ActionGroupStatusDictDomain;
import com.zenreno.granum.object.dict.ActionGroupStepDictDB;
import com.zenreno.granum.object.dict.ActionGroupStepDictDomain;
import com.zenreno.granum.object.dict.ActionGroupTypeDictDB;
import com.zenreno.granum.object.dict.ActionGroupTypeDictDomain;
import com.zenreno.granum.object.dict.PriorityDictDB;
import com.zenreno.granum.object.dict.PriorityDictDomain;
import com.zenreno.granum.object.dict.ProjectDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDB;
import com.zenreno.granum.object.dict.WorkerDictDomain;
import com.zenreno.granum.object.dict.service.DictService;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Spring repository whose only state is the injected beans, the fixed base query and the sort-key
 * map built in the constructor. Every ACL call here is preceded by
 * aclDomain.SetLoadDefault("action_group"), so the checks and FilterRecord run against the
 * action_group setup; keep that call in front of any new ACL use.
 */
@Repository
public class ActionGroupDetailDB implements IObjectDataBase<ActionGroupDetailDomain> {

    /**
     * Supplies CheckUpdate and CheckInsert_ActionGroup for the main row, CheckFinance for the
     * budget columns and CheckDelete for deletion, plus the FilterRecord text appended to every
     * read. A false from any of these checks becomes a ForbiddenException.
     */
    @Autowired
    ACLDomain aclDomain;
    /**
     * Runs plain SQL whose values are either concatenated into the text or bound by position: the
     * id lookups, the IN-list selects, the link inserts and the deletes.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;
    /**
     * Supplies next sequence values for new ids through getNextValID and turns an Integer list
     * into IN-list text through ListIntToStringDB. Callers treat a null result as an empty list
     * and put "-1" in its place, so the parentheses of the SQL always hold a value.
     */
    @Autowired
    DataBaseUtils dataBaseUtils;
    @Autowired
    FilterAdvService filterAdvService;

    /**
     * The logged-in worker's id is the default manager and orderedBy for new groups. It is also
     * the mapper's fallback for a null managerID and the root passed to get_worker_tree when
     * budgets are loaded.
     */
    @Autowired
    private CurrentWorkerService currentWorker;
    /**
     * Runs the statements with :name parameters, used where the SET list is built at run time from
     * the fields that are non-null.
     */
    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    /**
     * Its meta setting id selects the doc_counter row whose number series gives a new group its
     * action_group_no.
     */
    @Autowired
    private CurrentMetaSettingService currentMetaSetting;
    /**
     * Saves each attribute of a group and loads the attributes of a batch of group ids; attribute
     * rows are matched to groups through masterObjectID.
     */
    @Autowired
    private AttributeBasicDB attributeBasicDB;
    @Autowired
    private DictService dictService;
    /**
     * Looks up workers by login for manager, orderedBy and human resources, and supplies the first
     * entry of getWorkerAll for the budget ACL query.
     */
    @Autowired
    private WorkerDictDB workerDictDB;
    /**
     * Source of all priorities. verifyPriority takes the first entry with status 1 as the default
     * and matches given names ignoring case.
     */
    @Autowired
    private PriorityDictDB priorityDictDB;
    /**
     * Source of all group statuses. verifyStatus takes the first entry with status 1 as the
     * default and resolves given names ignoring case.
     */
    @Autowired
    private ActionGroupStatusDictDB actionGroupStatusDictDB;
    /**
     * Source of all steps. verifyStep defaults a new group to the first step with status 1 and
     * resolves step names ignoring case.
     */
    @Autowired
    private ActionGroupStepDictDB actionGroupStepDictDB;
    /**
     * verifyType gives a new group without a type the first entry of getDefault(), and otherwise
     * matches type names against getAll.
     */
    @Autowired
    private ActionGroupTypeDictDB actionGroupTypeDictDB;
    /**
     * Worker function dictionary. verifyResourcesHuman uses it to give a new row a function with
     * status 1, or to resolve a function by name.
     */
    @Autowired
    private ActionGroupResourcesFunctionDB resourcesFunctionDB;

    String querySQL = "SELECT "
            + "action_group.id AS actionGroupID, "
            + "action_group.name AS actionGroupName, "
            + "COALESCE(action_group.description, '') AS actionGroupDesc, "
            + "action_group.action_group_no AS actionGroupNr, "
            + "COALESCE(action_group.date_close, CAST('1899-12-30 23:59:00' as timestamp)) as actionGroupDateClose, "
            + "COALESCE(action_group.date_open, CAST('1899-12-30 23:59:00' as timestamp)) as actionGroupDateOpen, "
            + "action_group.date_plan_close AS actionGroupDatePlanClose, "
            + "action_group.date_plan_begin AS actionGroupDatePlanBegin, "
            + "action_group.implementation_level AS actionGroupPercentComplete, "
            + "agt.id AS actionGroupTypeID, "
            + "agt.name AS actionGroupTypeName, "
            + "agt.status AS actionGroupTypeStatus, "
            + "manager.name AS managerName, "
            + "manager.login AS managerLogin, "
            + "manager.last_name AS managerLastName, "
            + "manager.id AS managerID, "
            + "orderedBy.id AS orderedByID, "
            + "orderedBy.login AS orderedByLogin, "
            + "orderedBy.name AS orderedByFirstName, "
            + "orderedBy.last_name AS orderedByLastName, "
            + "companyMain.id AS companyMainID, "
            + "clientMain.id AS clientMainID, "
            + "COALESCE(departmentMain.department_name, '') AS departmentMainName, "
            + "companyMain.company_name AS companyMainName, "
            + "companyMain.short_name AS companyMainShortName, "
            + "companyMain.company AS companyMainIsCompany, "
            + "companyMain.nip AS companyMainNIP, "
            + "companyMain.regon AS companyMainRegon, "
            + "priority.id AS priorityID, "
            + "priority.name AS priorityName, "//30
            + "priority.status AS priorityStatus, "
            + "ags.id AS actionGroupStatusID, "
            + "ags.name AS actionGroupStatusName, "
            + "ags.status AS actionGroupStatusStatus, "
            + "ag_step.id AS actionGroupStepID, "
            + "ag_step.name AS actionGroupStepName, "
            + "ag_step.status AS actionGroupStepStatus, "
            + "ag_step.color AS actionGroupStepColor, "
            + "ag_step.orderBy AS actionGroupStepOrderBy "//39
            + "FROM action_group /*FilterAdv*/ "
            + "INNER JOIN action_group_type AS agt ON agt.id = action_group.action_group_type_id "
            + "LEFT JOIN worker AS orderedBy ON orderedBy.id = action_group.principal_id "
            + "INNER JOIN worker AS manager ON manager.id = action_group.worker_id "
            + "LEFT JOIN company AS companyMain ON companyMain.id = action_group.company_id "
            + "INNER JOIN department AS departmentMain ON departmentMain.company_id = companyMain.id "
            + "INNER JOIN client AS clientMain ON clientMain.department_id = departmentMain.id "
            + "INNER JOIN priority ON priority.id = action_group.priority_id "
            + "INNER JOIN action_group_status AS ags ON ags.id = action_group.action_group_status_id "
            + "INNER JOIN action_group_step AS ag_step ON ag_step.id = action_group.action_group_step_id "
            + "WHERE departmentMain.status = 0 "
            + "AND ((companyMain.company = -1 AND clientMain.status = 1) OR (companyMain.company = 0 AND clientMain.status = 0))";

    /**
     * Maps each public sort key to a querySQL alias. The values go into ORDER BY unchanged, so any
     * new entry must name an alias present in querySQL. A key outside this map makes the readers
     * throw BadRequestException listing getOrderByFieldKey().
     */
    private HashMap<String, String> orderByField = new HashMap<String, String>();

    /**
     * Fills the sort map once per bean. For example, the key "name" sorts by actionGroupName and
     * "percentComplete" sorts by actionGroupPercentComplete.
     */
    public ActionGroupDetailDB() {
        orderByField.put("actionGroupID", "actionGroupID");
        orderByField.put("name", "actionGroupName");
        orderByField.put("desc", "actionGroupDesc");
        orderByField.put("nr", "actionGroupNr");
        orderByField.put("percentComplete", "actionGroupPercentComplete");
        orderByField.put("dateClose", "actionGroupDateClose");
        orderByField.put("dateOpen", "actionGroupDateOpen");
        orderByField.put("datePlanBegin", "actionGroupDatePlanBegin");
        orderByField.put("datePlanClose", "actionGroupDatePlanClose");
    }

    /**
     * Turns one querySQL row into a detail object, with fallbacks for nulls. Every child list
     * starts empty and the agreement starts as a blank object. completeActionGroupDetailList later
     * adds to those lists in place and replaces the agreement when it finds a row, so a null list
     * would make its add calls fail.
     */
    private class ActionGroupDetailRowMapper implements RowMapper<ActionGroupDetailDomain> {

        @Override
        public ActionGroupDetailDomain mapRow(ResultSet rs, int rowNum) throws SQLException {
            ActionGroupDetailDomain actionGroupDetail = new ActionGroupDetailDomain();
            actionGroupDetail.setActionGroupID(rs.getInt("actionGroupID"));
            actionGroupDetail.setName(rs.getString("actionGroupName"));
            // Missing description, number, NIP and REGON text becomes an empty string, so readers
            // never see null in these fields.
            if (rs.getString("actionGroupDesc") == null) {
                actionGroupDetail.setDesc("");
            } else {
                actionGroupDetail.setDesc(rs.getString("actionGroupDesc"));
            }
            if (rs.getString("actionGroupNr") == null) {
                actionGroupDetail.setNr("");
            } else {
                actionGroupDetail.setNr(rs.getString("actionGroupNr"));
            }
            // getInt returns 0 for SQL NULL and cannot tell that apart from a stored 0. The column
            // is therefore read once so wasNull can report the null, then read again for the
            // value; a null level becomes 0. Type and manager below use the same read-then-wasNull
            // pattern.
            rs.getInt("actionGroupPercentComplete");
            if (rs.wasNull()) {
                actionGroupDetail.setPercentComplete(0);
            } else {
                actionGroupDetail.setPercentComplete(rs.getInt("actionGroupPercentComplete"));
            }
            // A null close date is replaced by a Date built from the long 1857, a fixed value
            // rather than the current time.
            if (rs.getDate("actionGroupDateClose") == null) {
                actionGroupDetail.setDateClose(new Date(1857));
            } else {
                actionGroupDetail.setDateClose(rs.getDate("actionGroupDateClose"));
            }
            // The current time is taken once per row and shared by the three date fallbacks below.
            // A row missing all three therefore gets one identical date for open, plan begin and
            // plan close.
            long millis = System.currentTimeMillis();
            java.sql.Date date = new java.sql.Date(millis);
            if (rs.getDate("actionGroupDateOpen") == null) {
                actionGroupDetail.setDateOpen(date);
            } else {
                actionGroupDetail.setDateOpen(rs.getDate("actionGroupDateOpen"));
            }
            if (rs.getDate("actionGroupDatePlanBegin") == null) {
                actionGroupDetail.setDatePlanBegin(date);
            } else {
                actionGroupDetail.setDatePlanBegin(rs.getDate("actionGroupDatePlanBegin"));
            }
            if (rs.getDate("actionGroupDatePlanClose") == null) {
                actionGroupDetail.setDatePlanClose(date);
            } else {
                actionGroupDetail.setDatePlanClose(rs.getDate("actionGroupDatePlanClose"));
            }
            // A type object is always created here; a null type id falls back to 1 and a null type
            // status also falls back to 1.
            actionGroupDetail.setType(new ActionGroupTypeDictDomain());
            rs.getInt("actionGroupTypeID");
            if (rs.wasNull()) {
                actionGroupDetail.getType().setActionGroupTypeID(1);
            } else {
                actionGroupDetail.getType().setActionGroupTypeID(rs.getInt("actionGroupTypeID"));
            }
            actionGroupDetail.getType().setName(rs.getString("actionGroupTypeName"));
            rs.getInt("actionGroupTypeStatus");
            if (rs.wasNull()) {
                actionGroupDetail.getType().setStatus(1);
            } else {
                actionGroupDetail.getType().setStatus(rs.getInt("actionGroupTypeStatus"));
            }
            // A null manager id falls back to the logged-in worker's id. The name and login fields
            // are copied as read, so in that case they stay null.
            actionGroupDetail.setManager(new WorkerDictDomain());
            rs.getInt("managerID");
            if (rs.wasNull()) {
                actionGroupDetail.getManager().setWorkerID(currentWorker.getWorkerID());
            } else {
                actionGroupDetail.getManager().setWorkerID(rs.getInt("managerID"));
            }
            actionGroupDetail.getManager().setFirstName(rs.getString("managerName"));
            actionGroupDetail.getManager().setLastName(rs.getString("managerLastName"));
            actionGroupDetail.getManager().setLogin(rs.getString("managerLogin"));
            // orderedBy comes from a LEFT JOIN. A group without a principal therefore gets worker
            // id 0 from getInt and null names and login, not a null orderedBy object.
            actionGroupDetail.setOrderedBy(new WorkerDictDomain());
            actionGroupDetail.getOrderedBy().setWorkerID(rs.getInt("orderedByID"));
            actionGroupDetail.getOrderedBy().setFirstName(rs.getString("orderedByFirstName"));
            actionGroupDetail.getOrderedBy().setLastName(rs.getString("orderedByLastName"));
            actionGroupDetail.getOrderedBy().setLogin(rs.getString("orderedByLogin"));
            // companyMain carries both the client id and the company id of the main client row
            // matched in querySQL. When the object is saved back, verifyCompanyMain treats the set
            // client id as the leading reference.
            actionGroupDetail.setCompanyMain(new ActionGroupCompanyLocalDomain());
            actionGroupDetail.getCompanyMain().setClientID(rs.getInt("clientMainID"));
            actionGroupDetail.getCompanyMain().setCompanyID(rs.getInt("companyMainID"));
            // A null department name, and further down a null short name, is replaced by the
            // literal "Centrala"; NIP and REGON fall back to empty strings instead.
            if (rs.getString("departmentMainName") == null) {
                actionGroupDetail.getCompanyMain().setDepartmentName("Centrala");
            } else {
                actionGroupDetail.getCompanyMain().setDepartmentName(rs.getString("departmentMainName"));
            }
            actionGroupDetail.getCompanyMain().setIsCompany(rs.getInt("companyMainIsCompany"));
            actionGroupDetail.getCompanyMain().setName(rs.getString("companyMainName"));
            if (rs.getString("companyMainNIP") == null) {
                actionGroupDetail.getCompanyMain().setNip("");
            } else {
                actionGroupDetail.getCompanyMain().setNip(rs.getString("companyMainNIP"));
            }
            if (rs.getString("companyMainRegon") == null) {
                actionGroupDetail.getCompanyMain().setRegon("");
            } else {
                actionGroupDetail.getCompanyMain().setRegon(rs.getString("companyMainRegon"));
            }
            if (rs.getString("companyMainShortName") == null) {
                actionGroupDetail.getCompanyMain().setShortName("Centrala");
            } else {
                actionGroupDetail.getCompanyMain().setShortName(rs.getString("companyMainShortName"));
            }
            // Empty companyOther list, filled later by completeCompanyOther from
            // action_group_client.
            actionGroupDetail.setCompanyOther(new ArrayList<>());
            // Priority, status and step come from inner-joined rows, so getInt yields their stored
            // ids; the step's color and orderBy are copied alongside.
            actionGroupDetail.setPriority(new PriorityDictDomain());
            actionGroupDetail.getPriority().setPriorityID(rs.getInt("priorityID"));
            actionGroupDetail.getPriority().setName(rs.getString("priorityName"));
            actionGroupDetail.getPriority().setStatus(rs.getInt("priorityStatus"));
            actionGroupDetail.setStatus(new ActionGroupStatusDictDomain());
            actionGroupDetail.getStatus().setActionGroupStatusID(rs.getInt("actionGroupStatusID"));
            actionGroupDetail.getStatus().setName(rs.getString("actionGroupStatusName"));
            actionGroupDetail.getStatus().setStatus(rs.getInt("actionGroupStatusStatus"));
            actionGroupDetail.setStep(new ActionGroupStepDictDomain());
            actionGroupDetail.getStep().setActionGroupStepID(rs.getInt("actionGroupStepID"));
            actionGroupDetail.getStep().setColor(rs.getInt("actionGroupStepColor"));
            actionGroupDetail.getStep().setName(rs.getString("actionGroupStepName"));
            actionGroupDetail.getStep().setStatus(rs.getInt("actionGroupStepStatus"));
            actionGroupDetail.getStep().setOrderBy(rs.getInt("actionGroupStepOrderBy"));
            // The human and equipment lists start empty. completeResourcesHuman and
            // completeResourcesEquipment split the action_group_resource_worker rows between them
            // by worker status.
            actionGroupDetail.setResourcesHuman(new ArrayList<>());
            actionGroupDetail.setResourcesEquipment(new ArrayList<>());
            actionGroupDetail.setSubActionGroup(new ArrayList<>());
            // A blank agreement stays in place until completeAgreement finds the group's row and
            // swaps in a filled one.
            actionGroupDetail.setAgreement(new ActionGroupAgreementLocalDomain());
            actionGroupDetail.setProject(new ArrayList<>());
            actionGroupDetail.setAttribute(new ArrayList<>());
            return actionGroupDetail;
        }

    }

    /**
     * Wraps one item in a list so that a single-item save follows exactly the list path: integrity
     * check first, then the write steps.
     */
    @Override
    public List<ReturnDBSaveDomain> save(ActionGroupDetailDomain actionGroupDetail) {
        List<ActionGroupDetailDomain> actionGroupDetailList = new ArrayList<>();
        actionGroupDetailList.add(actionGroupDetail);
        List<ReturnDBSaveDomain> returnDBSaveList = null;
        returnDBSaveList = save(actionGroupDetailList);

        return returnDBSaveList;
    }

    /**
     * Validates every item before writing any. verifyIntegrity collects the errors of the whole
     * list and a single BadRequestIntegrityException carries them all, so a list with even one bad
     * item writes nothing. Each item is then written in turn, and the result joins the id-mapping
     * entries of every step in the order they ran; saveBudget and saveAgreement add none.
     */
    @Override
    public List<ReturnDBSaveDomain> save(List<ActionGroupDetailDomain> actionGroupDetailList) {
        List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<>();
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        // verifyIntegrity also changes the items: it sets record state, oldRecID and resolved ids.
        // The save steps below read those values, so it must run first.
        returnDBIntegrityList.addAll(verifyIntegrity(actionGroupDetailList));

        if (!returnDBIntegrityList.isEmpty()) {
            throw new BadRequestIntegrityException(returnDBIntegrityList);
        }

        // saveActionGroup runs first because an insert assigns the new actionGroupID there, and
        // saveBudget, saveAgreement and every child step write rows keyed by that id. An ACL
        // refusal in saveActionGroup or saveBudget throws and stops the remaining items.
        for (ActionGroupDetailDomain actionGroupDetail : actionGroupDetailList) {
            returnDBSaveList.addAll(saveActionGroup(actionGroupDetail));
            saveBudget(actionGroupDetail);
            saveAgreement(actionGroupDetail);
            returnDBSaveList.addAll(saveCompanyOther(actionGroupDetail));
            returnDBSaveList.addAll(saveResourcesHuman(actionGroupDetail));
            returnDBSaveList.addAll(saveResourcesEquipment(actionGroupDetail));
            returnDBSaveList.addAll(saveSubActionGroup(actionGroupDetail));
            returnDBSaveList.addAll(saveProject(actionGroupDetail));
            returnDBSaveList.addAll(saveAttribute(actionGroupDetail));
        }

        return returnDBSaveList;
    }

    /**
     * Writes the action_group row. On update only non-null fields enter the SET list, and each
     * reference that is written adds an entry named after it. On insert every column is written
     * and a new id comes from the sequence. In both branches the first entry maps the group's
     * oldRecID to its final id.
     */
    private List<ReturnDBSaveDomain> saveActionGroup(ActionGroupDetailDomain actionGroupDetail) {
        List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<>();
        List<Integer> recordIDList = new ArrayList<Integer>();
        ReturnDBSaveDomain returnDBSave = new ReturnDBSaveDomain();
        // The entry for the group itself. It is added to the result only in the update and insert
        // branches, so an item left in rsUnknown returns an empty list.
        returnDBSave.object = "ActionGroupDetail";

        // For an update, verifyIntegrity set oldRecID to the same value as actionGroupID, so
        // recordIDBeforeSave and recordIDAfterSave are equal here.
        if (actionGroupDetail.getRecordState() == DomainBase.RecordState.rsUpdate) {
            returnDBSave.recordIDBeforeSave = actionGroupDetail.getOldRecID();
            returnDBSave.recordIDAfterSave = actionGroupDetail.getActionGroupID();
            returnDBSaveList.add(returnDBSave);

            // The ACL check runs before any SQL is built. A group the worker may not edit throws
            // ForbiddenException, and nothing of this item is written.
            aclDomain.SetLoadDefault("action_group");
            recordIDList.clear();
            recordIDList.add(actionGroupDetail.getActionGroupID());
            Boolean aclBoolean = aclDomain.CheckUpdate(recordIDList);
            if (aclBoolean == false) {
                throw new ForbiddenException("Nie masz uprawnień do edycji sprawy");
            }

            // The SET list grows only from non-null fields, and addComa puts ", " before every
            // part except the first. Example: with name and percentComplete set and the rest null,
            // the text becomes "UPDATE action_group SET name=:name,
            // implementation_level=:implementation_level" with two named values.
            String updateActionGroupQuery = "UPDATE action_group SET ";
            String setQueryPart = "";
            boolean addComa = false;
            MapSqlParameterSource updateActionGroupParams = new MapSqlParameterSource();

            if (actionGroupDetail.getName() != null) {
                setQueryPart = setQueryPart + ("name=:name");
                updateActionGroupParams.addValue("name", actionGroupDetail.getName());
                addComa = true;
            }
            if (actionGroupDetail.getDesc() != null) {
                if (addComa) {
                    setQueryPart = setQueryPart + ", ";
                }
                setQueryPart = setQueryPart + ("description=:description");
                updateActionGroupParams.addValue("description", actionGroupDetail.getDesc());
                addComa = true;
            }
            if (actionGroupDetail.getPercentComplete() != null) {
                if (addComa) {
                    setQueryPart = setQueryPart + ", ";
                }
                setQueryPart = setQueryPart + ("implementation_level=:implementation_level");
                updateActionGroupParams.addValue("implementation_level", actionGroupDetail.getPercentComplete());
                addComa = true;
            }
            // Null means leave the column unchanged, so this update can never clear a date or text
            // column to NULL.
            if (actionGroupDetail.getDateClose() != null) {
                if (addComa) {
                    setQueryPart = setQueryPart + ", ";
                }
                setQueryPart = setQueryPart + ("date_close=:date_close");
                updateActionGroupParams.addValue("date_close", actionGroupDetail.getDateClose());
                addComa = true;
            }
            if (actionGroupDetail.getDateOpen() != null) {
                if (addComa) {
                    setQueryPart = setQueryPart + ", ";
                }
                setQueryPart = setQueryPart + ("date_open=:date_open");
                updateActionGroupParams.addValue("date_open", actionGroupDetail.getDateOpen());
                addComa = true;
            }
            if (actionGroupDetail.getDatePlanBegin() != null) {
                if (addComa) {
                    setQueryPart = setQueryPart + ", ";
                }
                setQueryPart = setQueryPart + ("date_plan_begin=:date_plan_begin");
                updateActionGroupParams.addValue("date_plan_begin", actionGroupDetail.getDatePlanBegin());
                addComa = true;
            }
            if (actionGroupDetail.getDatePlanClose() != null) {
                if (addComa) {
                    setQueryPart = setQueryPart + ", ";
                }
                setQueryPart = setQueryPart + ("date_plan_close=:date_plan_close");
                updateActionGroupParams.addValue("date_plan_close", actionGroupDetail.getDatePlanClose());
                addComa = true;
            }
            // A reference is written only when both its object and its id are non-null, and each
            // one adds an entry from the reference's oldRecID and id. For type, manager, priority,
            // status and step the verify methods set oldRecID to the id, so such an entry records
            // the current id rather than a previous one.
            if (actionGroupDetail.getType() != null) {
                if (actionGroupDetail.getType().getActionGroupTypeID() != null) {
                    ReturnDBSaveDomain returnActionGroupTypeDBSave = new ReturnDBSaveDomain();
                    returnActionGroupTypeDBSave.object = "type";
                    returnActionGroupTypeDBSave.recordIDBeforeSave = actionGroupDetail.getType().getOldRecID();

                    if (addComa) {
                        setQueryPart = setQueryPart + ", ";
                    }
                    setQueryPart = setQueryPart + "action_group_type_id=:action_group_type_id";
                    updateActionGroupParams.addValue("action_group_type_id", actionGroupDetail.getType().getActionGroupTypeID());
                    addComa = true;

                    returnActionGroupTypeDBSave.recordIDAfterSave = actionGroupDetail.getType().getActionGroupTypeID();
                    returnDBSaveList.add(returnActionGroupTypeDBSave);
                }
            }
            // The manager is stored as worker_id. No clause here writes principal_id, so an update
            // never changes orderedBy.
            if (actionGroupDetail.getManager() != null) {
                if (actionGroupDetail.getManager().getWorkerID() != null) {
                    ReturnDBSaveDomain returnManagerDBSave = new ReturnDBSaveDomain();
                    returnManagerDBSave.object = "manager";
                    returnManagerDBSave.recordIDBeforeSave = actionGroupDetail.getManager().getOldRecID();

                    if (addComa) {
                        setQueryPart = setQueryPart + ", ";
                    }
                    setQueryPart = setQueryPart + "worker_id=:worker_id";
                    updateActionGroupParams.addValue("worker_id", actionGroupDetail.getManager().getWorkerID());
                    addComa = true;

                    returnManagerDBSave.recordIDAfterSave = actionGroupDetail.getManager().getWorkerID();
                    returnDBSaveList.add(returnManagerDBSave);
                }
            }

            // company_id is written from companyMain, whose id verifyCompanyMain may have derived
            // from the client id. The client link in action_group_client is handled by
            // saveCompanyOther, not here.
            if (actionGroupDetail.getCompanyMain() != null) {
                if (actionGroupDetail.getCompanyMain().getCompanyID() != null) {
                    ReturnDBSaveDomain returnCompanyMainDBSave = new ReturnDBSaveDomain();
                    returnCompanyMainDBSave.object = "companyMain";
                    returnCompanyMainDBSave.recordIDBeforeSave = actionGroupDetail.getCompanyMain().getOldRecID();

                    if (addComa) {
                        setQueryPart = setQueryPart + ", ";
                    }
                    setQueryPart = setQueryPart + "company_id=:company_id";
                    updateActionGroupParams.addValue("company_id", actionGroupDetail.getCompanyMain().getCompanyID());
                    addComa = true;

                    returnCompanyMainDBSave.recordIDAfterSave = actionGroupDetail.getCompanyMain().getCompanyID();
                    returnDBSaveList.add(returnCompanyMainDBSave);
                }
            }
            if (actionGroupDetail.getPriority() != null) {
                if (actionGroupDetail.getPriority().getPriorityID() != null) {
                    ReturnDBSaveDomain returnPriorityDBSave = new ReturnDBSaveDomain();
                    returnPriorityDBSave.object = "priority";
                    returnPriorityDBSave.recordIDBeforeSave = actionGroupDetail.getPriority().getOldRecID();

                    if (addComa) {
                        setQueryPart = setQueryPart + ", ";
                    }
                    setQueryPart = setQueryPart + "priority_id=:priority_id";
                    updateActionGroupParams.addValue("priority_id", actionGroupDetail.getPriority().getPriorityID());
                    addComa = true;

                    returnPriorityDBSave.recordIDAfterSave = actionGroupDetail.getPriority().getPriorityID();
                    returnDBSaveList.add(returnPriorityDBSave);
                }
            }
            if (actionGroupDetail.getStatus() != null) {
                if (actionGroupDetail.getStatus().getActionGroupStatusID() != null) {
                    ReturnDBSaveDomain returnStatusDBSave = new ReturnDBSaveDomain();
                    returnStatusDBSave.object = "status";
                    returnStatusDBSave.recordIDBeforeSave = actionGroupDetail.getStatus().getOldRecID();

                    if (addComa) {
                        setQueryPart = setQueryPart + ", ";
                    }
                    setQueryPart = setQueryPart + "action_group_status_id=:action_group_status_id";
                    updateActionGroupParams.addValue("action_group_status_id", actionGroupDetail.getStatus().getActionGroupStatusID());
                    addComa = true;

                    returnStatusDBSave.recordIDAfterSave = actionGroupDetail.getStatus().getActionGroupStatusID();
                    returnDBSaveList.add(returnStatusDBSave);
                }
            }
            if (actionGroupDetail.getStep() != null) {
                if (actionGroupDetail.getStep().getActionGroupStepID() != null) {
                    ReturnDBSaveDomain returnStepDBSave = new ReturnDBSaveDomain();
                    returnStepDBSave.object = "step";
                    returnStepDBSave.recordIDBeforeSave = actionGroupDetail.getStep().getOldRecID();

                    if (addComa) {
                        setQueryPart = setQueryPart + ", ";
                    }
                    setQueryPart = setQueryPart + "action_group_step_id=:action_group_step_id";
                    updateActionGroupParams.addValue("action_group_step_id", actionGroupDetail.getStep().getActionGroupStepID());
                    addComa = true;

                    returnStepDBSave.recordIDAfterSave = actionGroupDetail.getStep().getActionGroupStepID();
                    returnDBSaveList.add(returnStepDBSave);
                }
            }
            // With no non-null field there is nothing to set and no UPDATE is sent, but the
            // group's own entry was already added. The row is addressed by actionGroupID written
            // into the WHERE text.
            if (setQueryPart.length() > 0) {
                namedParameterJdbcTemplate.update(updateActionGroupQuery + setQueryPart + " WHERE id = " + actionGroupDetail.getActionGroupID(), updateActionGroupParams);
            }
        } else if (actionGroupDetail.getRecordState() == DomainBase.RecordState.rsInsert) {
            aclDomain.SetLoadDefault("action_group");
            recordIDList.clear();
            recordIDList.add(actionGroupDetail.getActionGroupID());

            // The insert ACL is checked per company and type rather than per record, so
            // companyMain and type must carry ids by now. verifyCompanyMain and verifyType fill
            // them from names or defaults.
            Boolean aclBoolean = aclDomain.CheckInsert_ActionGroup(actionGroupDetail.getCompanyMain().getCompanyID(), actionGroupDetail.getType().getActionGroupTypeID());

            if (aclBoolean == false) {
                throw new ForbiddenException("Nie masz uprawnień do tworzenia sprawy");
            }

            // The negative id sent by the caller is replaced by the next action_group sequence
            // value, while oldRecID still holds the old one. Example: an item sent with id -3 that
            // draws 120 gets an entry mapping -3 to 120.
            actionGroupDetail.setActionGroupID(dataBaseUtils.getNextValID("action_group").getNextVal());
            returnDBSave.recordIDBeforeSave = actionGroupDetail.getOldRecID();
            returnDBSave.recordIDAfterSave = actionGroupDetail.getActionGroupID();
            returnDBSaveList.add(returnDBSave);

            // Every column is named, so each one gets a value; nullable columns receive null
            // through addValue when the domain has none.
            String insertActionGroupQuery = "INSERT INTO action_group (id, name, company_id, date_open, date_close, description, priority_id, action_group_status_id,"
                    + " worker_id, nr_agreement, date_agreement, principal_id, action_group_type_id, date_plan_close, date_plan_begin, implementation_level, doc_counter_id, action_group_no, action_group_step_id)"
                    + " VALUES (:id, :name, :company_id, :date_open, :date_close, :description, :priority_id, :action_group_status_id, :worker_id, :nr_agreement, :date_agreement,"
                    + " :principal_id, :action_group_type_id, :date_plan_close, :date_plan_begin, :implementation_level, :doc_counter_id, :action_group_no, :action_group_step_id)";
            MapSqlParameterSource paramSource = new MapSqlParameterSource();

            paramSource.addValue("id", actionGroupDetail.getActionGroupID());
            paramSource.addValue("name", actionGroupDetail.getName());
            paramSource.addValue("company_id", actionGroupDetail.getCompanyMain().getCompanyID());
            // For an insert, date_open, date_plan_begin and date_plan_close are never null here,
            // because verifyIntegrity set any missing one to the current time.
            paramSource.addValue("date_open", actionGroupDetail.getDateOpen());
            if (actionGroupDetail.getDateClose() == null) {
                paramSource.addValue("date_close", null);
            } else {
                paramSource.addValue("date_close", actionGroupDetail.getDateClose());
            }
            paramSource.addValue("description", actionGroupDetail.getDesc());
            paramSource.addValue("priority_id", actionGroupDetail.getPriority().getPriorityID());
            paramSource.addValue("action_group_status_id", actionGroupDetail.getStatus().getActionGroupStatusID());
            paramSource.addValue("worker_id", actionGroupDetail.getManager().getWorkerID());
            // The agreement number and date come from the agreement object when it is present;
            // saveAgreement rewrites both columns right after this insert.
            if (actionGroupDetail.getAgreement() == null) {
                paramSource.addValue("nr_agreement", null);
                paramSource.addValue("date_agreement", null);
            } else {
                paramSource.addValue("nr_agreement", actionGroupDetail.getAgreement().getNr());
                paramSource.addValue("date_agreement", actionGroupDetail.getAgreement().getDateAgreement());
            }
            // verifyOrderedBy sets orderedBy for every insert, defaulting to the logged-in worker,
            // so getWorkerID is available here.
            paramSource.addValue("principal_id", actionGroupDetail.getOrderedBy().getWorkerID());
            paramSource.addValue("action_group_type_id", actionGroupDetail.getType().getActionGroupTypeID());
            paramSource.addValue("date_plan_close", actionGroupDetail.getDatePlanClose());
            paramSource.addValue("date_plan_begin", actionGroupDetail.getDatePlanBegin());
            // A missing completion level is stored as 0.
            if (actionGroupDetail.getPercentComplete() == null) {
                paramSource.addValue("implementation_level", 0);
            } else {
                paramSource.addValue("implementation_level", actionGroupDetail.getPercentComplete());
            }

            // The counter is the first doc_counter row of doc_type 36 for the current meta
            // setting, and queryForObject throws when no such row exists. The group number is the
            // text returned by the database function get_no, called with that counter id, 0 and
            // today's date. The counter id is stored with the group.
            Integer docCounterID = jdbcTemplate.queryForObject("SELECT id FROM doc_counter WHERE doc_type = " + 36 + " AND meta_setting_id = " + currentMetaSetting.getMetaSettingID() + " LIMIT 1", Integer.class);
            paramSource.addValue("doc_counter_id", docCounterID);
            String actionGroupNo = jdbcTemplate.queryForObject("SELECT get_no(" + docCounterID + ", 0, cast(now() AS date))", String.class);
            paramSource.addValue("action_group_no", actionGroupNo);

            paramSource.addValue("action_group_step_id", actionGroupDetail.getStep().getActionGroupStepID());
            // The row is inserted only once the id, counter and number are known, since all three
            // are columns of this insert.
            namedParameterJdbcTemplate.update(insertActionGroupQuery, paramSource);

            // The main client is also linked in action_group_client, so reads list it among
            // companyOther. On later updates saveCompanyOther keeps only the client ids the caller
            // lists, so this link survives only if companyOther includes the main client.
            String insertCompanyOtherQuery = "INSERT INTO action_group_client (id, action_group_id, client_id) VALUES (?, ?, ?)";
            jdbcTemplate.update(insertCompanyOtherQuery, new Object[]{dataBaseUtils.getNextValID("action_group_client").getNextVal(), actionGroupDetail.getActionGroupID(), actionGroupDetail.getCompanyMain().getClientID()});
        }
        return returnDBSaveList;
    }

    /**
     * Keeps the group's action_group_client rows in line with companyOther when the list is
     * non-null; a null list leaves the links untouched. Entries report the company id as
     * recordIDAfterSave, not the id of the link row.
     */
    private List<ReturnDBSaveDomain> saveCompanyOther(ActionGroupDetailDomain actionGroupDetail) {
        List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<>();

        if (actionGroupDetail.getCompanyOther() != null) {

            if (actionGroupDetail.getRecordState() == DomainBase.RecordState.rsUpdate) {
                // On update, the set of client ids in companyOther is the target state: links to
                // other clients are removed and missing ones are added.
                List<Integer> companyOtherClientIdList = new ArrayList<>();
                String companyOtherClientIdString = null;
                for (ActionGroupCompanyLocalDomain companyOther : actionGroupDetail.getCompanyOther()) {
                    companyOtherClientIdList.add(companyOther.getClientID());
                }

                // An empty companyOther list becomes "-1", so NOT IN (-1) selects and removes
                // every link of the group except one to client -1.
                companyOtherClientIdString = dataBaseUtils.ListIntToStringDB(companyOtherClientIdList);
                if (companyOtherClientIdString == null) {
                    companyOtherClientIdString = "-1";
                }

                String clientIDToDeleteQuery
                        = "SELECT client_id from action_group_client "
                        + "WHERE action_group_id=" + actionGroupDetail.getActionGroupID() + " "
                        + "AND client_id NOT IN( " + companyOtherClientIdString + ")";

                List<Integer> clientIDToDelete
                        = jdbcTemplate.queryForList(clientIDToDeleteQuery, Integer.class);

                for (ActionGroupCompanyLocalDomain companyOther : actionGroupDetail.getCompanyOther()) {
                    for (int i = clientIDToDelete.size() - 1; i >= 0; i--) {
                        if (companyOther.getClientID().equals(clientIDToDelete.get(i))) {
                            ReturnDBSaveDomain returnCompanyOtherDeleteDBSave = new ReturnDBSaveDomain();
                            returnCompanyOtherDeleteDBSave.object = "companyOther";
                            returnCompanyOtherDeleteDBSave.recordIDDelete = companyOther.getCompanyID();
                            returnDBSaveList.add(returnCompanyOtherDeleteDBSave);
                            clientIDToDelete.remove(i);
                        }
                    }

                }

                // Deletes the links whose client is not listed. It runs before the re-read below,
                // so clientIDInDbList holds only the links that were kept.
                String companyOtherDeleteQuery
                        = "DELETE FROM action_group_client "
                        + "WHERE action_group_id=" + actionGroupDetail.getActionGroupID() + " "
                        + "AND client_id NOT IN( " + companyOtherClientIdString + ")";
                jdbcTemplate.update(companyOtherDeleteQuery);

                // The links left after the delete decide which listed clients still need a row. A
                // client already linked is skipped, so repeating the same save adds nothing.
                String clientIDInDbQuery
                        = "SELECT client_id from action_group_client "
                        + "WHERE action_group_id=" + actionGroupDetail.getActionGroupID();

                List<Integer> clientIDInDbList
                        = jdbcTemplate.queryForList(clientIDInDbQuery, Integer.class);

                String insertCompanyOtherQuery = "INSERT INTO action_group_client (id, action_group_id, client_id) VALUES (?, ?, ?)";
                Integer actionGroupClientID;
                for (ActionGroupCompanyLocalDomain companyOther : actionGroupDetail.getCompanyOther()) {

                    if (!clientIDInDbList.contains(companyOther.getClientID())) {
                        ReturnDBSaveDomain returnCompanyOtherDBSave = new ReturnDBSaveDomain();
                        returnCompanyOtherDBSave.object = "companyOther";
                        returnCompanyOtherDBSave.recordIDBeforeSave = companyOther.getOldRecID();

                        // Each new link draws its own action_group_client sequence value.
                        actionGroupClientID = dataBaseUtils.getNextValID("action_group_client").getNextVal();

                        jdbcTemplate.update(insertCompanyOtherQuery,
                                new Object[]{actionGroupClientID, actionGroupDetail.getActionGroupID(), companyOther.getClientID()});

                        returnCompanyOtherDBSave.recordIDAfterSave = companyOther.getCompanyID();
                        returnDBSaveList.add(returnCompanyOtherDBSave);
                    }
                }

            } else if (actionGroupDetail.getRecordState() == DomainBase.RecordState.rsInsert) {
                // For a new group, every listed client gets a fresh link row without the table
                // being read first.
                String insertCompanyOtherQuery = "INSERT INTO action_group_client (id, action_group_id, client_id) VALUES (?, ?, ?)";

                Integer actionGroupClientID;
                for (ActionGroupCompanyLocalDomain companyOther : actionGroupDetail.getCompanyOther()) {
                    ReturnDBSaveDomain returnCompanyOtherDBSave = new ReturnDBSaveDomain();
                    returnCompanyOtherDBSave.object = "companyOther";
                    returnCompanyOtherDBSave.recordIDBeforeSave = companyOther.getOldRecID();

                    actionGroupClientID = dataBaseUtils.getNextValID("action_group_client").getNextVal();

                    jdbcTemplate.update(insertCompanyOtherQuery,
                            new Object[]{actionGroupClientID, actionGroupDetail.getActionGroupID(), companyOther.getClientID()});

                    returnCompanyOtherDBSave.recordIDAfterSave = companyOther.getCompanyID();
                    returnDBSaveList.add(returnCompanyOtherDBSave);
                }

            }
        }

        return returnDBSaveList;
    }

    /**
     * Human resources share action_group_resource_worker with equipment, and the two are told
     * apart only by the linked worker's status. A row counts as human when its worker status is
     * outside the list used below, and only such rows are chosen for removal, so equipment rows
     * survive a human-resource save. Positive ids update existing rows; negative ids insert new
     * ones.
     */
    private List<ReturnDBSaveDomain> saveResourcesHuman(ActionGroupDetailDomain actionGroupDetail) {
        List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<>();
        if (actionGroupDetail.getResourcesHuman() != null) {
            if (actionGroupDetail.getRecordState() == DomainBase.RecordState.rsUpdate) {
                List<Integer> existingIDsList = new ArrayList<>();
                for (ActionGroupResourcesHumanLocalDomain resourcesHuman : actionGroupDetail.getResourcesHuman()) {
                    // A positive id marks an existing row, and adding it to existingIDsList keeps
                    // the removal query from deleting it. An id of exactly 0 is neither updated
                    // nor inserted.
                    if (resourcesHuman.getActionGroupResourceWorkerID() > 0) {
                        existingIDsList.add(resourcesHuman.getActionGroupResourceWorkerID());
                        // The SET list holds worker_id, function_id and percent only when each is
                        // non-null, joined with ", " by addComa. When none of them is set, no
                        // UPDATE is sent and no entry is added.
                        String updateActionGroupResourceWorkerQuery = "UPDATE action_group_resource_worker SET ";
                        String setQueryPart = "";
                        boolean addComa = false;
                        MapSqlParameterSource params = new MapSqlParameterSource();
                        if (resourcesHuman.getResources() != null) {
                            if (resourcesHuman.getResources().getWorkerID() != null) {
                                setQueryPart = setQueryPart + "worker_id=:worker_id";
                                params.addValue("worker_id", resourcesHuman.getResources().getWorkerID());
                                addComa = true;
                            }
                        }
                        if (resourcesHuman.getFunction() != null && resourcesHuman.getFunction().getResourceWorkerFunctionID() != null) {
                            if (addComa) {
                                setQueryPart = setQueryPart + ", ";
                            }
                            setQueryPart = setQueryPart + "function_id=:function_id";
                            params.addValue("function_id", resourcesHuman.getFunction().getResourceWorkerFunctionID());
                            addComa = true;
                        }
                        if (resourcesHuman.getPercent() != null) {
                            if (addComa) {
                                setQueryPart = setQueryPart + ", ";
                            }
                            setQueryPart = setQueryPart + "percent=:percent";
                            params.addValue("percent", resourcesHuman.getPercent());
                            addComa = true;
                        }
                        if (setQueryPart.length() > 0) {
                            ReturnDBSaveDomain returnResourcesDBSave = new ReturnDBSaveDomain();
                            returnResourcesDBSave.object = "resourcesHuman";
                            returnResourcesDBSave.recordIDBeforeSave = resourcesHuman.getOldRecID();
                            // verifyResourcesHuman set oldRecID to this same id, so the
                            // reassignment keeps the value and the entry maps the id to itself.
                            resourcesHuman.setActionGroupResourceWorkerID(resourcesHuman.getOldRecID());
                            returnResourcesDBSave.recordIDAfterSave = resourcesHuman.getActionGroupResourceWorkerID();

                            updateActionGroupResourceWorkerQuery = updateActionGroupResourceWorkerQuery + setQueryPart + " WHERE id = " + resourcesHuman.getActionGroupResourceWorkerID();
                            namedParameterJdbcTemplate.update(updateActionGroupResourceWorkerQuery, params);
                            returnDBSaveList.add(returnResourcesDBSave);
                        }
                    }
                }
                // An empty existingIDsList gives "-1", so the NOT IN still holds a value and
                // removal considers every human row of the group.
                String existingIDsString = null;
                existingIDsString = dataBaseUtils.ListIntToStringDB(existingIDsList);
                if (existingIDsString == null) {
                    existingIDsString = "-1";
                }

                // The status condition on the joined worker limits the candidates to rows whose
                // worker status is outside the listed values, the same filter
                // completeResourcesHuman reads with. Rows tied to other statuses, such as
                // equipment rows with status 1, are never removed here.
                String toDeleteQuery = "SELECT action_group_resource_worker.id FROM action_group_resource_worker "
                        + " LEFT JOIN worker ON worker.id = action_group_resource_worker.worker_id"
                        + " WHERE action_group_resource_worker.action_group_id = " + actionGroupDetail.getActionGroupID() + " AND action_group_resource_worker.id NOT IN (" + existingIDsString + ") "
                        + " AND worker.status NOT IN (1, 2, 3, 4, 6, 7, 8, 9, 10)";

                List<Integer> idsToDeleteList = jdbcTemplate.queryForList(toDeleteQuery, Integer.class);

                String idsToDeleteString = null;
                idsToDeleteString = dataBaseUtils.ListIntToStringDB(idsToDeleteList);
                if (idsToDeleteString == null) {
                    idsToDeleteString = "-1";
                }
                // Every row chosen for removal is reported before the DELETE, with its id in
                // recordIDDelete.
                for (int i = 0; i < idsToDeleteList.size(); i++) {
                    ReturnDBSaveDomain returnResourcesDeleteDBSave = new ReturnDBSaveDomain();
                    returnResourcesDeleteDBSave.object = "resourcesHuman";
                    returnResourcesDeleteDBSave.recordIDDelete = idsToDeleteList.get(i);
                    returnDBSaveList.add(returnResourcesDeleteDBSave);
                }

                // Deletes by the exact ids selected above, which keeps the status filter in force;
                // when none were selected the list is "-1".
                String resourcesDeleteQuery = "DELETE FROM action_group_resource_worker "
                        + " WHERE action_group_id = " + actionGroupDetail.getActionGroupID()
                        + " AND id IN (" + idsToDeleteString + ")";
                jdbcTemplate.update(resourcesDeleteQuery);

                String insertResourcesQuery = "INSERT INTO action_group_resource_worker (id, action_group_id, worker_id, percent, function_id) "
                        + "VALUES (:id, :action_group_id, :worker_id, :percent, :function_id)";
                // Negative ids are new rows: each draws a sequence id, keeps its old id in
                // oldRecID for the entry, and is inserted. getResources() and getFunction() must
                // be non-null here; verifyResourcesHuman creates the function for new rows but not
                // the resources object.
                for (int i = 0; i < actionGroupDetail.getResourcesHuman().size(); i++) {
                    if (actionGroupDetail.getResourcesHuman().get(i).getActionGroupResourceWorkerID() < 0) {
                        ReturnDBSaveDomain returnResourcesDBSave = new ReturnDBSaveDomain();
                        returnResourcesDBSave.object = "resourcesHuman";
                        returnResourcesDBSave.recordIDBeforeSave = actionGroupDetail.getResourcesHuman().get(i).getOldRecID();
                        actionGroupDetail.getResourcesHuman().get(i).setActionGroupResourceWorkerID(dataBaseUtils.getNextValID("action_group_resource_worker").getNextVal());

                        returnResourcesDBSave.recordIDAfterSave = actionGroupDetail.getResourcesHuman().get(i).getActionGroupResourceWorkerID();

                        MapSqlParameterSource insertResourcesHumanParamSource = new MapSqlParameterSource();
                        insertResourcesHumanParamSource.addValue("id", actionGroupDetail.getResourcesHuman().get(i).getActionGroupResourceWorkerID());
                        insertResourcesHumanParamSource.addValue("action_group_id", actionGroupDetail.getActionGroupID());
                        insertResourcesHumanParamSource.addValue("worker_id", actionGroupDetail.getResourcesHuman().get(i).getResources().getWorkerID());
                        insertResourcesHumanParamSource.addValue("percent", actionGroupDetail.getResourcesHuman().get(i).getPercent());
                        insertResourcesHumanParamSource.addValue("function_id", actionGroupDetail.getResourcesHuman().get(i).getFunction().getResourceWorkerFunctionID());

                        namedParameterJdbcTemplate.update(insertResourcesQuery, insertResourcesHumanParamSource);
                        returnDBSaveList.add(returnResourcesDBSave);
                    }
                }
            } else if (actionGroupDetail.getRecordState() == DomainBase.RecordState.rsInsert) {

                // A new group has no rows to keep or remove, so only negative ids are inserted;
                // positive ids in an insert are ignored.
                String insertResourcesQuery = "INSERT INTO action_group_resource_worker (id, action_group_id, worker_id, percent, function_id) "
                        + "VALUES (:id, :action_group_id, :worker_id, :percent, :function_id)";
                for (int i = 0; i < actionGroupDetail.getResourcesHuman().size(); i++) {
                    if (actionGroupDetail.getResourcesHuman().get(i).getActionGroupResourceWorkerID() < 0) {
                        ReturnDBSaveDomain returnResourcesDBSave = new ReturnDBSaveDomain();
                        returnResourcesDBSave.object = "resourcesHuman";
                        returnResourcesDBSave.recordIDBeforeSave = actionGroupDetail.getResourcesHuman().get(i).getOldRecID();

                        actionGroupDetail.getResourcesHuman().get(i).setActionGroupResourceWorkerID(dataBaseUtils.getNextValID("action_group_resource_worker").getNextVal());
                        returnResourcesDBSave.recordIDAfterSave = actionGroupDetail.getResourcesHuman().get(i).getActionGroupResourceWorkerID();

                        MapSqlParameterSource insertResourcesHumanParamSource = new MapSqlParameterSource();
                        insertResourcesHumanParamSource.addValue("id", actionGroupDetail.getResourcesHuman().get(i).getActionGroupResourceWorkerID());
                        insertResourcesHumanParamSource.addValue("action_group_id", actionGroupDetail.getActionGroupID());
                        insertResourcesHumanParamSource.addValue("worker_id", actionGroupDetail.getResourcesHuman().get(i).getResources().getWorkerID());
                        insertResourcesHumanParamSource.addValue("percent", actionGroupDetail.getResourcesHuman().get(i).getPercent());
                        insertResourcesHumanParamSource.addValue("function_id", actionGroupDetail.getResourcesHuman().get(i).getFunction().getResourceWorkerFunctionID());

                        namedParameterJdbcTemplate.update(insertResourcesQuery, insertResourcesHumanParamSource);
                        returnDBSaveList.add(returnResourcesDBSave);

                    }
                }

            }
        }
        return returnDBSaveList;
    }

    /**
     * Same flow as saveResourcesHuman, for equipment rows that also live in
     * action_group_resource_worker. A row counts as equipment when its worker has status 1, and no
     * function is read or written.
     */
    private List<ReturnDBSaveDomain> saveResourcesEquipment(ActionGroupDetailDomain actionGroupDetail) {
        List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<>();
        if (actionGroupDetail.getResourcesEquipment() != null) {
            if (actionGroupDetail.getRecordState() == DomainBase.RecordState.rsUpdate) {
                List<Integer> existingIDsList = new ArrayList<>();
                for (ActionGroupResourcesEquipmentLocalDomain resourcesEquipment : actionGroupDetail.getResourcesEquipment()) {
                    // Positive ids are existing rows: they are kept from removal, and only
                    // worker_id and percent can be updated.
                    if (resourcesEquipment.getActionGroupResourceWorkerID() > 0) {
                        existingIDsList.add(resourcesEquipment.getActionGroupResourceWorkerID());
                        String updateActionGroupResourceWorkerQuery = "UPDATE action_group_resource_worker SET ";
                        String setQueryPart = "";
                        boolean addComa = false;
                        MapSqlParameterSource params = new MapSqlParameterSource();
                        if (resourcesEquipment.getResources() != null) {
                            if (resourcesEquipment.getResources().getWorkerID() != null) {
                                setQueryPart = setQueryPart + "worker_id=:worker_id";
                                params.addValue("worker_id", resourcesEquipment.getResources().getWorkerID());
                                addComa = true;
                            }
                        }
                        if (resourcesEquipment.getPercent() != null) {
                            if (addComa) {
                                setQueryPart = setQueryPart + ", ";
                            }
                            setQueryPart = setQueryPart + "percent=:percent";
                            params.addValue("percent", resourcesEquipment.getPercent());
                            addComa = true;
                        }
                        if (setQueryPart.length() > 0) {
                            ReturnDBSaveDomain returnResourcesDBSave = new ReturnDBSaveDomain();
                            returnResourcesDBSave.object = "resourcesEquipment";
                            returnResourcesDBSave.recordIDBeforeSave = resourcesEquipment.getOldRecID();
                            resourcesEquipment.setActionGroupResourceWorkerID(resourcesEquipment.getOldRecID());
                            returnResourcesDBSave.recordIDAfterSave = resourcesEquipment.getActionGroupResourceWorkerID();

                            updateActionGroupResourceWorkerQuery = updateActionGroupResourceWorkerQuery + setQueryPart + " WHERE id = " + resourcesEquipment.getActionGroupResourceWorkerID();
                            namedParameterJdbcTemplate.update(updateActionGroupResourceWorkerQuery, params);
                            returnDBSaveList.add(returnResourcesDBSave);
                        }

                    }
                }
                // An empty keep-list becomes "-1", so every equipment row of the group becomes a
                // removal candidate.
                String existingIDsString = null;
                existingIDsString = dataBaseUtils.ListIntToStringDB(existingIDsList);
                if (existingIDsString == null) {
                    existingIDsString = "-1";
                }

                // Only rows whose worker has status 1 are candidates, so the equipment sync leaves
                // human-resource rows alone.
                String toDeleteQuery = "SELECT action_group_resource_worker.id FROM action_group_resource_worker "
                        + " LEFT JOIN worker ON worker.id = action_group_resource_worker.worker_id"
                        + " WHERE action_group_resource_worker.action_group_id = " + actionGroupDetail.getActionGroupID() + " AND action_group_resource_worker.id NOT IN (" + existingIDsString + ")"
                        + " AND worker.status = 1";
                List<Integer> idsToDeleteList = jdbcTemplate.queryForList(toDeleteQuery, Integer.class);

                String idsToDeleteString = null;
                idsToDeleteString = dataBaseUtils.ListIntToStringDB(idsToDeleteList);
                if (idsToDeleteString == null) {
                    idsToDeleteString = "-1";
                }

                // Each removed equipment row is reported with its id before the DELETE runs.
                for (int i = 0; i < idsToDeleteList.size(); i++) {
                    ReturnDBSaveDomain returnResourcesDeleteDBSave = new ReturnDBSaveDomain();
                    returnResourcesDeleteDBSave.object = "resourcesEquipment";
                    returnResourcesDeleteDBSave.recordIDDelete = idsToDeleteList.get(i);
                    returnDBSaveList.add(returnResourcesDeleteDBSave);
                }

                // Deletes only the ids selected above, so the status-1 filter also applies to the
                // delete.
                String resourcesDeleteQuery = "DELETE FROM action_group_resource_worker "
                        + " WHERE action_group_id = " + actionGroupDetail.getActionGroupID()
                        + " AND id IN (" + idsToDeleteString + ")";
                jdbcTemplate.update(resourcesDeleteQuery);

                // function_id is not in the column list, so this statement writes no function
                // value for new equipment rows.
                String insertResourcesQuery = "INSERT INTO action_group_resource_worker (id, action_group_id, worker_id, percent) "
                        + "VALUES (:id, :action_group_id, :worker_id, :percent)";
                for (int i = 0; i < actionGroupDetail.getResourcesEquipment().size(); i++) {
                    if (actionGroupDetail.getResourcesEquipment().get(i).getActionGroupResourceWorkerID() < 0) {
                        ReturnDBSaveDomain returnResourcesDBSave = new ReturnDBSaveDomain();
                        returnResourcesDBSave.object = "resourcesEquipment";
                        returnResourcesDBSave.recordIDBeforeSave = actionGroupDetail.getResourcesEquipment().get(i).getOldRecID();
                        actionGroupDetail.getResourcesEquipment().get(i).setActionGroupResourceWorkerID(dataBaseUtils.getNextValID("action_group_resource_worker").getNextVal());

                        returnResourcesDBSave.recordIDAfterSave = actionGroupDetail.getResourcesEquipment().get(i).getActionGroupResourceWorkerID();

                        MapSqlParameterSource insertResourcesEquipmentParamSource = new MapSqlParameterSource();
                        insertResourcesEquipmentParamSource.addValue("id", actionGroupDetail.getResourcesEquipment().get(i).getActionGroupResourceWorkerID());
                        insertResourcesEquipmentParamSource.addValue("action_group_id", actionGroupDetail.getActionGroupID());
                        insertResourcesEquipmentParamSource.addValue("worker_id", actionGroupDetail.getResourcesEquipment().get(i).getResources().getWorkerID());
                        insertResourcesEquipmentParamSource.addValue("percent", actionGroupDetail.getResourcesEquipment().get(i).getPercent());

                        namedParameterJdbcTemplate.update(insertResourcesQuery, insertResourcesEquipmentParamSource);
                        returnDBSaveList.add(returnResourcesDBSave);
                    }
                }
            } else if (actionGroupDetail.getRecordState() == DomainBase.RecordState.rsInsert) {
                String insertResourcesQuery = "INSERT INTO action_group_resource_worker (id, action_group_id, worker_id, percent) "
                        + "VALUES (:id, :action_group_id, :worker_id, :percent)";
                // As with human resources, an insert adds only the negative-id rows.
                for (int i = 0; i < actionGroupDetail.getResourcesEquipment().size(); i++) {
                    if (actionGroupDetail.getResourcesEquipment().get(i).getActionGroupResourceWorkerID() < 0) {
                        ReturnDBSaveDomain returnResourcesDBSave = new ReturnDBSaveDomain();
                        returnResourcesDBSave.object = "resourcesEquipment";
                        returnResourcesDBSave.recordIDBeforeSave = actionGroupDetail.getResourcesEquipment().get(i).getOldRecID();
                        actionGroupDetail.getResourcesEquipment().get(i).setActionGroupResourceWorkerID(dataBaseUtils.getNextValID("action_group_resource_worker").getNextVal());

                        returnResourcesDBSave.recordIDAfterSave = actionGroupDetail.getResourcesEquipment().get(i).getActionGroupResourceWorkerID();

                        MapSqlParameterSource insertResourcesEquipmentParamSource = new MapSqlParameterSource();
                        insertResourcesEquipmentParamSource.addValue("id", actionGroupDetail.getResourcesEquipment().get(i).getActionGroupResourceWorkerID());
                        insertResourcesEquipmentParamSource.addValue("action_group_id", actionGroupDetail.getActionGroupID());
                        insertResourcesEquipmentParamSource.addValue("worker_id", actionGroupDetail.getResourcesEquipment().get(i).getResources().getWorkerID());
                        insertResourcesEquipmentParamSource.addValue("percent", actionGroupDetail.getResourcesEquipment().get(i).getPercent());

                        namedParameterJdbcTemplate.update(insertResourcesQuery, insertResourcesEquipmentParamSource);
                        returnDBSaveList.add(returnResourcesDBSave);
                    }
                }
            }
        }

        return returnDBSaveList;
    }

    /**
     * Sub groups are other action_group rows whose action_group_id_superior points at this group.
     * Removing one sets that column to NULL instead of deleting the row, yet it is still reported
     * through recordIDDelete. Adding one writes this group's id into the column.
     */
    private List<ReturnDBSaveDomain> saveSubActionGroup(ActionGroupDetailDomain actionGroupDetail) {
        List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<>();
        if (actionGroupDetail.getSubActionGroup() != null) {
            if (actionGroupDetail.getRecordState() == DomainBase.RecordState.rsUpdate) {
                // The listed sub group ids are the target set; "-1" stands in when the list is
                // empty, so every current sub group is released.
                List<Integer> idsList = new ArrayList<>();
                for (int i = 0; i < actionGroupDetail.getSubActionGroup().size(); i++) {
                    idsList.add(actionGroupDetail.getSubActionGroup().get(i).getActionGroupID());
                }
                String idsString = null;
                idsString = dataBaseUtils.ListIntToStringDB(idsList);
                if (idsString == null) {
                    idsString = "-1";
                }

                // Selects the sub groups to release before the UPDATE, because afterwards they no
                // longer point at this group and could not be found.
                String subActionToRemoveQuery = "SELECT id FROM action_group "
                        + "WHERE action_group_id_superior = " + actionGroupDetail.getActionGroupID()
                        + " AND id NOT IN (" + idsString + ")";

                List<Integer> subActionIdsToRemoveList = jdbcTemplate.queryForList(subActionToRemoveQuery, Integer.class);
                for (int i = 0; i < subActionIdsToRemoveList.size(); i++) {
                    ReturnDBSaveDomain returnSubActionDeleteDBSave = new ReturnDBSaveDomain();
                    returnSubActionDeleteDBSave.object = "subActionGroup";
                    returnSubActionDeleteDBSave.recordIDDelete = subActionIdsToRemoveList.get(i);
                    returnDBSaveList.add(returnSubActionDeleteDBSave);
                }

                String subActionDeleteQuery = "UPDATE action_group "
                        + "SET action_group_id_superior = NULL "
                        + " WHERE action_group_id_superior = " + actionGroupDetail.getActionGroupID()
                        + " AND id NOT IN (" + idsString + ")";
                jdbcTemplate.update(subActionDeleteQuery);

                // Re-reading after the release leaves only the kept sub groups, so each listed id
                // not found here gets an entry and is linked.
                String subActionQuery = "SELECT id FROM action_group WHERE action_group_id_superior = " + actionGroupDetail.getActionGroupID();
                List<Integer> subActionInDBList = jdbcTemplate.queryForList(subActionQuery, Integer.class);
                List<Integer> subActionToAdd = new ArrayList<>();
                for (int i = 0; i < actionGroupDetail.getSubActionGroup().size(); i++) {
                    if (!subActionInDBList.contains(actionGroupDetail.getSubActionGroup().get(i).getActionGroupID())) {
                        subActionToAdd.add(actionGroupDetail.getSubActionGroup().get(i).getActionGroupID());
                        ReturnDBSaveDomain returnSubActionDBSave = new ReturnDBSaveDomain();
                        returnSubActionDBSave.object = "subActionGroup";
                        returnSubActionDBSave.recordIDBeforeSave = actionGroupDetail.getSubActionGroup().get(i).getOldRecID();
                        returnSubActionDBSave.recordIDAfterSave = actionGroupDetail.getSubActionGroup().get(i).getActionGroupID();
                        returnDBSaveList.add(returnSubActionDBSave);
                    }
                }
                // Skipped when every listed sub group is already linked, so no UPDATE with an
                // empty list is sent; otherwise a single UPDATE links all of them.
                if (!subActionToAdd.isEmpty()) {
                    String subActionIdToAddString = dataBaseUtils.ListIntToStringDB(subActionToAdd);
                    String subActionUpdateQuery = "UPDATE action_group "
                            + "SET action_group_id_superior = " + actionGroupDetail.getActionGroupID()
                            + " WHERE id IN (" + subActionIdToAddString + ")";
                    jdbcTemplate.update(subActionUpdateQuery);
                }
            } else if (actionGroupDetail.getRecordState() == DomainBase.RecordState.rsInsert) {
                // For a new group every listed sub group is linked; verifySubActionGroup has
                // already refused any that belong to another group.
                List<Integer> subActionToAdd = new ArrayList<>();
                for (int i = 0; i < actionGroupDetail.getSubActionGroup().size(); i++) {
                    subActionToAdd.add(actionGroupDetail.getSubActionGroup().get(i).getActionGroupID());
                    ReturnDBSaveDomain returnSubActionDBSave = new ReturnDBSaveDomain();
                    returnSubActionDBSave.object = "subActionGroup";
                    returnSubActionDBSave.recordIDBeforeSave = actionGroupDetail.getSubActionGroup().get(i).getOldRecID();
                    returnSubActionDBSave.recordIDAfterSave = actionGroupDetail.getSubActionGroup().get(i).getActionGroupID();
                    returnDBSaveList.add(returnSubActionDBSave);
                }
                if (!subActionToAdd.isEmpty()) {
                    String subActionIdToAddString = dataBaseUtils.ListIntToStringDB(subActionToAdd);
                    String subActionUpdateQuery = "UPDATE action_group "
                            + "SET action_group_id_superior = " + actionGroupDetail.getActionGroupID()
                            + " WHERE id IN (" + subActionIdToAddString + ")";
                    jdbcTemplate.update(subActionUpdateQuery);
                }
            }
        }
        return returnDBSaveList;
    }

    /**
     * Keeps the group's project_link rows in line with the project list: unlisted links are
     * deleted and missing ones inserted with a new project_link id. Added entries carry project
     * ids, not link ids.
     */
    private List<ReturnDBSaveDomain> saveProject(ActionGroupDetailDomain actionGroupDetail) {
        List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<>();
        if (actionGroupDetail.getProject() != null) {
            if (actionGroupDetail.getRecordState() == DomainBase.RecordState.rsUpdate) {
                List<Integer> idsList = new ArrayList<>();
                for (int i = 0; i < actionGroupDetail.getProject().size(); i++) {
                    idsList.add(actionGroupDetail.getProject().get(i).getProjectID());
                }
                String idsString = null;
                idsString = dataBaseUtils.ListIntToStringDB(idsList);
                if (idsString == null) {
                    idsString = "-1";
                }

                // Selected before the DELETE so that the removed project ids can still be
                // reported.
                String projectsToDeleteQuery = "SELECT project_id FROM project_link WHERE action_group_id IN ("
                        + actionGroupDetail.getActionGroupID() + ")"
                        + " AND project_id NOT IN (" + idsString + ")";

                List<Integer> projectIDToDeleteList = jdbcTemplate.queryForList(projectsToDeleteQuery, Integer.class);
                for (int i = 0; i < projectIDToDeleteList.size(); i++) {
                    ReturnDBSaveDomain returnSubActionDeleteDBSave = new ReturnDBSaveDomain();
                    // Removed project links are reported under the object name "project",
                    // with the project id in recordIDDelete.
                    returnSubActionDeleteDBSave.object = "project";
                    returnSubActionDeleteDBSave.recordIDDelete = projectIDToDeleteList.get(i);
                    returnDBSaveList.add(returnSubActionDeleteDBSave);
                }

                String projectLinkDeleteQuery = "DELETE FROM project_link WHERE action_group_id IN ("
                        + actionGroupDetail.getActionGroupID() + ")"
                        + " AND project_id NOT IN (" + idsString + ")";
                jdbcTemplate.update(projectLinkDeleteQuery);

                // The links remaining after the delete; a listed project that is already linked is
                // skipped, so a repeated save adds nothing.
                String projectLinkQuery = "SELECT project_id FROM project_link  WHERE action_group_id IN (" + actionGroupDetail.getActionGroupID() + ")";
                List<Integer> projectIdString = jdbcTemplate.queryForList(projectLinkQuery, Integer.class);

                String addProjectQuery = "INSERT INTO project_link(id, project_id, action_group_id) VALUES (?,?,?)";
                for (int i = 0; i < actionGroupDetail.getProject().size(); i++) {
                    if (!projectIdString.contains(actionGroupDetail.getProject().get(i).getProjectID())) {
                        ReturnDBSaveDomain returnProjectDBSave = new ReturnDBSaveDomain();
                        returnProjectDBSave.object = "project";
                        returnProjectDBSave.recordIDBeforeSave = actionGroupDetail.getProject().get(i).getOldRecID();
                        returnProjectDBSave.recordIDAfterSave = actionGroupDetail.getProject().get(i).getProjectID();

                        // The VALUES order is link id, project id, group id, matching the column
                        // list of addProjectQuery.
                        jdbcTemplate.update(addProjectQuery, new Object[]{dataBaseUtils.getNextValID("project_link").getNextVal(), actionGroupDetail.getProject().get(i).getProjectID(), actionGroupDetail.getActionGroupID()});
                        returnDBSaveList.add(returnProjectDBSave);
                    }

                }
            } else if (actionGroupDetail.getRecordState() == DomainBase.RecordState.rsInsert) {
                // A new group has no links yet, so each listed project is inserted.
                String addProjectQuery = "INSERT INTO project_link(id, project_id, action_group_id) VALUES (?,?,?)";
                for (int i = 0; i < actionGroupDetail.getProject().size(); i++) {
                    ReturnDBSaveDomain returnProjectDBSave = new ReturnDBSaveDomain();
                    returnProjectDBSave.object = "project";
                    returnProjectDBSave.recordIDBeforeSave = actionGroupDetail.getProject().get(i).getOldRecID();
                    returnProjectDBSave.recordIDAfterSave = actionGroupDetail.getProject().get(i).getProjectID();

                    jdbcTemplate.update(addProjectQuery, new Object[]{dataBaseUtils.getNextValID("project_link").getNextVal(), actionGroupDetail.getProject().get(i).getProjectID(), actionGroupDetail.getActionGroupID()});
                    returnDBSaveList.add(returnProjectDBSave);
                }
            }
        }
        return returnDBSaveList;
    }

    /**
     * Attributes are written one by one through attributeBasicDB, after masterObjectID is set to
     * this group. On update, the ids those saves report as recordIDAfterSave are kept, and every
     * other attribute_action_group row of the group is reported and deleted. Example: attributes 5
     * and -1 save as 5 and a new 77, so rows NOT IN (5, 77) are removed.
     */
    private List<ReturnDBSaveDomain> saveAttribute(ActionGroupDetailDomain actionGroupDetail) {
        List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<>();
        if (actionGroupDetail.getAttribute() != null) {
            if (actionGroupDetail.getRecordState() == DomainBase.RecordState.rsUpdate) {
                for (int i = 0; i < actionGroupDetail.getAttribute().size(); i++) {
                    // The master id must be set before the save so the attribute row is tied to
                    // this group; on insert, this is the id saveActionGroup just drew.
                    actionGroupDetail.getAttribute().get(i).setMasterObjectID(actionGroupDetail.getActionGroupID());
                    returnDBSaveList.addAll(attributeBasicDB.saveAttributeActionGroup(actionGroupDetail.getAttribute().get(i)));
                }
                // Every entry in this local list comes from the attribute saves above, so
                // collecting recordIDAfterSave gives exactly the saved attribute ids.
                List<Integer> executedAttributeID = new ArrayList<>();
                for (int i = 0; i < returnDBSaveList.size(); i++) {
                    executedAttributeID.add(returnDBSaveList.get(i).recordIDAfterSave);
                }

                // When no attribute was saved the list becomes "-1", so the delete removes all
                // attribute rows of the group.
                String executedAttributeIDString = null;
                executedAttributeIDString = dataBaseUtils.ListIntToStringDB(executedAttributeID);
                if (executedAttributeIDString == null) {
                    executedAttributeIDString = "-1";
                }

                String selectAttributeToDeleteQuery
                        = "SELECT id FROM attribute_action_group "
                        + "WHERE action_group_id = " + actionGroupDetail.getActionGroupID()
                        + " AND id NOT IN (" + executedAttributeIDString + ")";
                List<Integer> attributeToDeleteList = jdbcTemplate.queryForList(selectAttributeToDeleteQuery, Integer.class);

                for (int i = 0; i < attributeToDeleteList.size(); i++) {
                    ReturnDBSaveDomain returnDeleteAttributeDBSave = new ReturnDBSaveDomain();
                    returnDeleteAttributeDBSave.object = "attribute";
                    returnDeleteAttributeDBSave.recordIDDelete = attributeToDeleteList.get(i);
                    returnDBSaveList.add(returnDeleteAttributeDBSave);
                }

                String attributeDeleteQuery
                        = "DELETE FROM attribute_action_group "
                        + "WHERE action_group_id = " + actionGroupDetail.getActionGroupID()
                        + " AND id NOT IN (" + executedAttributeIDString + ")";
                jdbcTemplate.update(attributeDeleteQuery);

            } else if (actionGroupDetail.getRecordState() == DomainBase.RecordState.rsInsert) {
                for (int i = 0; i < actionGroupDetail.getAttribute().size(); i++) {
                    actionGroupDetail.getAttribute().get(i).setMasterObjectID(actionGroupDetail.getActionGroupID());
                    returnDBSaveList.addAll(attributeBasicDB.saveAttributeActionGroup(actionGroupDetail.getAttribute().get(i)));
                }
            }
        }
        return returnDBSaveList;
    }

    /**
     * Runs for every saved item whose agreement is non-null. Rows read through this class always
     * get an agreement object, so saving a read group back rewrites nr_agreement and
     * date_agreement. completeAgreement reports a null number as '' and a null date as 1899-12-30,
     * and the first branch compares against those values to write NULL instead.
     */
    private void saveAgreement(ActionGroupDetailDomain actionGroupDetail) {
        if (actionGroupDetail.getAgreement() != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(1899, 11, 30, 0, 0);
            if (actionGroupDetail.getAgreement().getNr() == "" && actionGroupDetail.getAgreement().getDateAgreement().equals(calendar.getTime())) {
                String updateAgreementQuery = "UPDATE action_group SET nr_agreement=NULL, date_agreement=NULL"
                        + " WHERE id = " + actionGroupDetail.getActionGroupID();
                jdbcTemplate.update(updateAgreementQuery);
            } else {
                // Otherwise both columns are set from the agreement through bound parameters, and
                // a null number or date is written as NULL.
                String updateAgreementQuery = "UPDATE action_group SET nr_agreement=?, date_agreement=?"
                        + " WHERE id = ?";
                jdbcTemplate.update(updateAgreementQuery, new Object[]{actionGroupDetail.getAgreement().getNr(), actionGroupDetail.getAgreement().getDateAgreement(), actionGroupDetail.getActionGroupID()});
            }
        }
    }

    /**
     * Writes the budget columns of action_group when a budget object is present. The finance ACL
     * check runs first and throws ForbiddenException even when no budget field is set. Each
     * non-null field adds a named clause, joined by addComa as in saveActionGroup, for example
     * "plan_profit=:plan_profit, plan_margin=:plan_margin".
     */
    private void saveBudget(ActionGroupDetailDomain actionGroupDetail) {
        if (actionGroupDetail.getBudget() != null) {
            // There is no separate setQueryPart here: clauses go straight into this text, and
            // addComa doubles as the flag that at least one clause exists.
            String updateBudgetQuery = "UPDATE action_group SET ";
            boolean addComa = false;
            MapSqlParameterSource updateBudgetParams = new MapSqlParameterSource();
            List<Integer> recordIDList = new ArrayList<>();
            aclDomain.SetLoadDefault("action_group");
            recordIDList.clear();
            recordIDList.add(actionGroupDetail.getActionGroupID());
            Boolean aclFinanseBoolean = aclDomain.CheckFinance(recordIDList);

            if (aclFinanseBoolean == false) {
                throw new ForbiddenException("Nie masz uprawnień do edycji danych finansowych dotyczących sprawy");
            }
            // Only non-null fields are written, so a budget value cannot be cleared here.
            // completeBudget reports null numbers as 0 and a null note as "", so a read-and-save
            // round trip stores those values.
            if (actionGroupDetail.getBudget().getPlanProfit() != null) {
                if (addComa) {
                    updateBudgetQuery = updateBudgetQuery + ", ";
                }
                updateBudgetQuery = updateBudgetQuery + "plan_profit=:plan_profit";
                updateBudgetParams.addValue("plan_profit", actionGroupDetail.getBudget().getPlanProfit());
                addComa = true;
            }
            if (actionGroupDetail.getBudget().getDatePlanSell() != null) {
                if (addComa) {
                    updateBudgetQuery = updateBudgetQuery + ", ";
                }
                updateBudgetQuery = updateBudgetQuery + "plan_date_sell=:plan_date_sell";
                updateBudgetParams.addValue("plan_date_sell", actionGroupDetail.getBudget().getDatePlanSell());
                addComa = true;
            }
            if (actionGroupDetail.getBudget().getProbabilitySell() != null) {
                if (addComa) {
                    updateBudgetQuery = updateBudgetQuery + ", ";
                }
                updateBudgetQuery = updateBudgetQuery + "probability_sell=:probability_sell";
                updateBudgetParams.addValue("probability_sell", actionGroupDetail.getBudget().getProbabilitySell());
                addComa = true;
            }
            if (actionGroupDetail.getBudget().getPlanProfitNote() != null) {
                if (addComa) {
                    updateBudgetQuery = updateBudgetQuery + ", ";
                }
                updateBudgetQuery = updateBudgetQuery + "plan_profit_note=:plan_profit_note";
                updateBudgetParams.addValue("plan_profit_note", actionGroupDetail.getBudget().getPlanProfitNote());
                addComa = true;
            }
            if (actionGroupDetail.getBudget().getPlanMargin() != null) {
                if (addComa) {
                    updateBudgetQuery = updateBudgetQuery + ", ";
                }
                updateBudgetQuery = updateBudgetQuery + "plan_margin=:plan_margin";
                updateBudgetParams.addValue("plan_margin", actionGroupDetail.getBudget().getPlanMargin());
                addComa = true;
            }
            if (actionGroupDetail.getBudget().getPredictedCostProduct() != null) {
                if (addComa) {
                    updateBudgetQuery = updateBudgetQuery + ", ";
                }
                updateBudgetQuery = updateBudgetQuery + "predicted_cost_product=:predicted_cost_product";
                updateBudgetParams.addValue("predicted_cost_product", actionGroupDetail.getBudget().getPredictedCostProduct());
                addComa = true;
            }
            if (actionGroupDetail.getBudget().getPredictedCostService() != null) {
                if (addComa) {
                    updateBudgetQuery = updateBudgetQuery + ", ";
                }
                updateBudgetQuery = updateBudgetQuery + "predicted_cost_service=:predicted_cost_service";
                updateBudgetParams.addValue("predicted_cost_service", actionGroupDetail.getBudget().getPredictedCostService());
                addComa = true;
            }
            if (actionGroupDetail.getBudget().getPredictedHours() != null) {
                if (addComa) {
                    updateBudgetQuery = updateBudgetQuery + ", ";
                }
                updateBudgetQuery = updateBudgetQuery + "predicted_hours=:predicted_hours";
                updateBudgetParams.addValue("predicted_hours", actionGroupDetail.getBudget().getPredictedHours());
                addComa = true;
            }
            if (actionGroupDetail.getBudget().getPredictedIncomeProduct() != null) {
                if (addComa) {
                    updateBudgetQuery = updateBudgetQuery + ", ";
                }
                updateBudgetQuery = updateBudgetQuery + "predicted_income_product=:predicted_income_product";
                updateBudgetParams.addValue("predicted_income_product", actionGroupDetail.getBudget().getPredictedIncomeProduct());
                addComa = true;
            }
            if (actionGroupDetail.getBudget().getPredictedIncomeService() != null) {
                if (addComa) {
                    updateBudgetQuery = updateBudgetQuery + ", ";
                }
                updateBudgetQuery = updateBudgetQuery + "predicted_income_service=:predicted_income_service";
                updateBudgetParams.addValue("predicted_income_service", actionGroupDetail.getBudget().getPredictedIncomeService());
                addComa = true;
            }
            if (actionGroupDetail.getBudget().getPredictedCostWorker() != null) {
                if (addComa) {
                    updateBudgetQuery = updateBudgetQuery + ", ";
                }
                updateBudgetQuery = updateBudgetQuery + "predicted_cost_worker=:predicted_cost_worker";
                updateBudgetParams.addValue("predicted_cost_worker", actionGroupDetail.getBudget().getPredictedCostWorker());
                addComa = true;
            }
            // With no budget field set there is nothing to write, so no UPDATE is sent.
            if (addComa) {
                // The id comes from actionGroupID; for a new group saveActionGroup drew it
                // earlier, so the budget lands on the row just inserted.
                updateBudgetQuery = updateBudgetQuery + " WHERE id = " + actionGroupDetail.getActionGroupID();
                namedParameterJdbcTemplate.update(updateBudgetQuery, updateBudgetParams);
            }

        }
    }

    /**
     * Checks and completes every item, collecting all errors instead of stopping at the first. It
     * derives the record state from the sign of the id when the state is rsUnknown, then runs the
     * reference checks, which may write resolved ids and defaults into the item.
     * getActionGroupID() must be non-null, since it is compared with < and >.
     */
    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<ActionGroupDetailDomain> actionGroupDetailList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();

        List<Integer> recordIDList = new ArrayList<Integer>();

        for (ActionGroupDetailDomain actionGroupItem : actionGroupDetailList) {
            // A negative id means new and a positive id means existing; in both cases oldRecID
            // takes the current id, so entries and errors can refer to what the caller sent. An id
            // of 0 leaves the state rsUnknown, and saveActionGroup then neither inserts nor
            // updates the row.
            if (actionGroupItem.getActionGroupID() < 0 && actionGroupItem.getRecordState() == DomainBase.RecordState.rsUnknown) {
                actionGroupItem.setRecordState(DomainBase.RecordState.rsInsert);
                actionGroupItem.setOldRecID(actionGroupItem.getActionGroupID());
            } else if (actionGroupItem.getActionGroupID() > 0 && actionGroupItem.getRecordState() == DomainBase.RecordState.rsUnknown) {
                actionGroupItem.setRecordState(DomainBase.RecordState.rsUpdate);
                actionGroupItem.setOldRecID(actionGroupItem.getActionGroupID());
            }

            if (actionGroupItem.getRecordState().equals(DomainBase.RecordState.rsInsert)) {
                // A new group needs a name; the error is keyed by the item's oldRecID.
                if (actionGroupItem.getName() == null) {
                    // brak nazwy sprawy
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionGroupItem.getOldRecID(),
                            "name", OutputExitCodeActionGroup.error5001()));
                }
                // Missing open and plan dates of a new group default to the current time, so the
                // insert never writes null for them.
                if (actionGroupItem.getDateOpen() == null) {
                    actionGroupItem.setDateOpen(new Date());
                }
                if (actionGroupItem.getDatePlanClose() == null) {
                    actionGroupItem.setDatePlanClose(new Date());
                }
                if (actionGroupItem.getDatePlanBegin() == null) {
                    actionGroupItem.setDatePlanBegin(new Date());
                }
                recordIDList.clear();
                // orderedBy is checked only for inserts, matching saveActionGroup, which writes
                // principal_id only when inserting.
                returnDBIntegrityList.addAll(verifyOrderedBy(actionGroupItem));

            }
            // These checks run for inserts and updates alike; for updates they act only on the
            // references the caller sent.
            returnDBIntegrityList.addAll(verifyCompanyMain(actionGroupItem));
            returnDBIntegrityList.addAll(verifyType(actionGroupItem));
            returnDBIntegrityList.addAll(verifyManager(actionGroupItem));
            returnDBIntegrityList.addAll(verifyPriority(actionGroupItem));
            returnDBIntegrityList.addAll(verifyStatus(actionGroupItem));
            returnDBIntegrityList.addAll(verifyStep(actionGroupItem));
            // Lists are checked only when they hold items. An empty list skips its check, but its
            // save step still treats it as the target state and removes the existing rows.
            if (actionGroupItem.getCompanyOther() != null && !actionGroupItem.getCompanyOther().isEmpty()) {
                returnDBIntegrityList.addAll(verifyCompanyOther(actionGroupItem));
            }
            if (actionGroupItem.getResourcesEquipment() != null && !actionGroupItem.getResourcesEquipment().isEmpty()) {
                returnDBIntegrityList.addAll(verifyResourcesEquipment(actionGroupItem));
            }
            if (actionGroupItem.getResourcesHuman() != null && !actionGroupItem.getResourcesHuman().isEmpty()) {
                returnDBIntegrityList.addAll(verifyResourcesHuman(actionGroupItem));
            }
            if (actionGroupItem.getSubActionGroup() != null && !actionGroupItem.getSubActionGroup().isEmpty()) {
                returnDBIntegrityList.addAll(verifySubActionGroup(actionGroupItem));
            }
            if (actionGroupItem.getProject() != null && !actionGroupItem.getProject().isEmpty()) {
                returnDBIntegrityList.addAll(verifyProject(actionGroupItem));
            }

            if (actionGroupItem.getAttribute() != null && !actionGroupItem.getAttribute().isEmpty()) {
                returnDBIntegrityList.addAll(verifyAttibute(actionGroupItem));
            }
        }

        return returnDBIntegrityList;
    }

    /**
     * Resolves companyMain to a company id and a client id. A client id takes precedence: its
     * company is looked up and overwrites companyID. Without a client id, a company id is kept or
     * found by short name, and a client is then chosen either by department name among clients
     * with status 2, or as the company's main client by the same flag and status pairing as
     * querySQL.
     */
    private List<ReturnDBIntegrityDomain> verifyCompanyMain(ActionGroupDetailDomain actionGroupDetail) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        // A new group must have companyMain; for updates, a missing companyMain just leaves
        // company_id as it is.
        if (actionGroupDetail.getRecordState().equals(DomainBase.RecordState.rsInsert) && actionGroupDetail.getCompanyMain() == null) {
            // brak firmy w obiekcie CompanyMain
            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionGroupDetail.getOldRecID(),
                    "companyMain", OutputExitCodeActionGroup.error5018()));
        }
        if (actionGroupDetail.getCompanyMain() != null) {
            if (actionGroupDetail.getCompanyMain().getClientID() == null) {
                if (actionGroupDetail.getCompanyMain().getCompanyID() == null) {
                    if (actionGroupDetail.getCompanyMain().getShortName() == null) {

                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionGroupDetail.getOldRecID(),
                                "companyMain", OutputExitCodeActionGroup.error5018()));
                    } else {
                        try {
                            // ILIKE compares ignoring case and treats % and _ in the name as
                            // wildcards. queryForObject throws when no company or more than one
                            // company matches, and both cases become error5003.
                            Integer companyID = jdbcTemplate.queryForObject("SELECT id FROM company WHERE short_name ilike ?",
                                    new Object[]{actionGroupDetail.getCompanyMain().getShortName()}, Integer.class);
                            actionGroupDetail.getCompanyMain().setCompanyID(companyID);

                        } catch (DataAccessException e) {
                            // Brak firmy o aktualnym skróconym nazwie
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionGroupDetail.getOldRecID(),
                                    "companyMain", OutputExitCodeActionGroup.error5003(actionGroupDetail.getCompanyMain().getShortName())));
                        }
                    }
                }
            } else {
                try {
                    // The client's company is reached through its department; an unknown client id
                    // makes queryForObject throw, which gives error5030.
                    String query = "SELECT company.id "
                            + "FROM company "
                            + "INNER JOIN department ON department.company_id = company.id "
                            + "INNER JOIN client ON client.department_id = department.id "
                            + "WHERE client.id = ?";
                    Integer companyID = jdbcTemplate.queryForObject(query, new Object[]{actionGroupDetail.getCompanyMain().getClientID()}, Integer.class);
                    actionGroupDetail.getCompanyMain().setCompanyID(companyID);
                } catch (DataAccessException e) {
                    // Brak kontrahenta o aktualnym ID
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionGroupDetail.getOldRecID(),
                            "companyMain", OutputExitCodeActionGroup.error5030(actionGroupDetail.getCompanyMain().getClientID())));
                }
            }
            // Reached only when there is no client id, after the company id was given or just
            // found.
            if (actionGroupDetail.getCompanyMain().getCompanyID() != null
                    && actionGroupDetail.getCompanyMain().getClientID() == null) {
                if (actionGroupDetail.getCompanyMain().getDepartmentName() != null) {
                    try {
                        // The department name is bound as a parameter while the company id, an
                        // Integer, is written into the text; only clients with status 2 qualify.
                        String query = "SELECT client.id FROM client "
                                + "INNER JOIN department ON client.department_id = department.id "
                                + "INNER JOIN company ON department.company_id = company.id "
                                + "WHERE client.STATUS = 2 AND department_name ilike ? "
                                + "AND company.id = "
                                + actionGroupDetail.getCompanyMain().getCompanyID();

                        Integer clientID = jdbcTemplate.queryForObject(query,
                                new Object[]{actionGroupDetail.getCompanyMain().getDepartmentName()}, Integer.class);

                        actionGroupDetail.getCompanyMain().setClientID(clientID);
                    } catch (DataAccessException e) {
                        // Brak kontrahenta o aktualnej nazwie departamentu dla podanej firmy
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionGroupDetail.getOldRecID(),
                                "companyMain", OutputExitCodeActionGroup.error5004(actionGroupDetail.getCompanyMain().getDepartmentName())));
                    }

                } else {
                    // Without a department name, the company's main client is taken. This call
                    // sits outside a try, so no match or several matches throw out of
                    // verifyIntegrity instead of adding an integrity error.
                    String clientQuery = "SELECT client.id FROM company "
                            + "LEFT JOIN department ON company.id = department.company_id "
                            + "LEFT JOIN client ON department.id = client.department_id "
                            + "WHERE ((company.company = -1 AND client.STATUS = 1 "
                            + "AND department.STATUS = 0) "
                            + "OR (company.company = 0 AND client.STATUS = 0 "
                            + "AND department.STATUS = 0)) "
                            + "AND company.id = ?";
                    Integer clientID = jdbcTemplate.queryForObject(clientQuery, new Object[]{actionGroupDetail.getCompanyMain().getCompanyID()}, Integer.class);
                    actionGroupDetail.getCompanyMain().setClientID(clientID);
                }
            }
        }

        return returnDBIntegrityList;
    }

    /**
     * Resolves the type to an id. A new group without a type gets the first entry of
     * actionGroupTypeDictDB.getDefault(), which must not be empty. A type given by name is matched
     * ignoring case over all types, and since the loop has no break, the last match wins. A
     * resolved id is copied to oldRecID, which saveActionGroup reports.
     */
    private List<ReturnDBIntegrityDomain> verifyType(ActionGroupDetailDomain actionGroupDetail) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        if (actionGroupDetail.getRecordState().equals(DomainBase.RecordState.rsInsert) && actionGroupDetail.getType() == null) {
            actionGroupDetail.setType(new ActionGroupTypeDictDomain());
            List<ActionGroupTypeDictDomain> actionGroupTypeList = actionGroupTypeDictDB.getDefault();
            actionGroupDetail.getType().setActionGroupTypeID(actionGroupTypeList.get(0).getActionGroupTypeID());
        }
        if (actionGroupDetail.getType() != null) {
            if (actionGroupDetail.getType().getActionGroupTypeID() == null) {
                if (actionGroupDetail.getType().getName() != null) {
                    List<ActionGroupTypeDictDomain> actionGroupTypeList = actionGroupTypeDictDB.getAll(null, null, -1, -1);
                    boolean actionGroupTypeExists = false;
                    for (ActionGroupTypeDictDomain actionGroupType : actionGroupTypeList) {
                        if (actionGroupType.getName().toUpperCase().equals(actionGroupDetail.getType().getName().toUpperCase())) {
                            actionGroupTypeExists = true;
                            actionGroupDetail.getType().setActionGroupTypeID(actionGroupType.getActionGroupTypeID());

                        }
                    }
                    if (!actionGroupTypeExists) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionGroupDetail.getOldRecID(),
                                "type.name", OutputExitCodeActionGroup.error5016(actionGroupDetail.getType().getName())));
                    }
                } else {
                    // A type object with neither id nor name is an error for inserts and updates
                    // alike.
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionGroupDetail.getOldRecID(),
                            "type.actionGroupTypeID/type.name", OutputExitCodeActionGroup.error5019()));
                }
            }
        }

        if (actionGroupDetail.getType() != null) {
            if (actionGroupDetail.getType().getActionGroupTypeID() != null) {
                actionGroupDetail.getType().setOldRecID(actionGroupDetail.getType().getActionGroupTypeID());
            }
        }
        return returnDBIntegrityList;
    }

    /**
     * Resolves the manager. A new group without one gets the logged-in worker; otherwise a missing
     * id is looked up by login, taking the first worker getByLogin returns. Neither id nor login
     * gives error5017. The final id is copied to oldRecID for the manager entry.
     */
    private List<ReturnDBIntegrityDomain> verifyManager(ActionGroupDetailDomain actionGroupDetail) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        if (actionGroupDetail.getRecordState().equals(DomainBase.RecordState.rsInsert) && actionGroupDetail.getManager() == null) {
            actionGroupDetail.setManager(new WorkerDictDomain());
            actionGroupDetail.getManager().setWorkerID(currentWorker.getWorkerID());
        }
        if (actionGroupDetail.getManager() != null) {
            if (actionGroupDetail.getManager().getWorkerID() == null) {
                if (actionGroupDetail.getManager().getLogin() != null) {
                    List<WorkerDictDomain> workerList = workerDictDB.getByLogin(actionGroupDetail.getManager().getLogin());
                    if (!workerList.isEmpty() && workerList.size() != 0 ) {
                        actionGroupDetail.getManager().setWorkerID(workerList.get(0).getWorkerID());

                    } else {
                        // Brak pracownika o aktualnym loginie
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionGroupDetail.getOldRecID(),
                                "manager.login", OutputExitCodeActionGroup.error5006(actionGroupDetail.getManager().getLogin())));
                    }
                } else {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionGroupDetail.getOldRecID(),
                            "manager", OutputExitCodeActionGroup.error5017()));
                }
            }
        }
        if (actionGroupDetail.getManager() != null) {
            if (actionGroupDetail.getManager().getWorkerID() != null) {
                actionGroupDetail.getManager().setOldRecID(actionGroupDetail.getManager().getWorkerID());
            }
        }

        return returnDBIntegrityList;
    }

    /**
     * Same resolution as verifyManager, for the principal worker. It is called only for inserts,
     * where a missing orderedBy defaults to the logged-in worker.
     */
    private List<ReturnDBIntegrityDomain> verifyOrderedBy(ActionGroupDetailDomain actionGroupDetail) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        if (actionGroupDetail.getRecordState().equals(DomainBase.RecordState.rsInsert) && actionGroupDetail.getOrderedBy() == null) {
            actionGroupDetail.setOrderedBy(new WorkerDictDomain());
            actionGroupDetail.getOrderedBy().setWorkerID(currentWorker.getWorkerID());
        }
        if (actionGroupDetail.getOrderedBy() != null) {
            if (actionGroupDetail.getOrderedBy().getWorkerID() == null) {
                if (actionGroupDetail.getOrderedBy().getLogin() != null) {
                    List<WorkerDictDomain> workerList = workerDictDB.getByLogin(actionGroupDetail.getOrderedBy().getLogin());
                    if (!workerList.isEmpty() && workerList.size() != 0) {
                        actionGroupDetail.getOrderedBy().setWorkerID(workerList.get(0).getWorkerID());

                    } else {
                        // Brak pracownika o aktualnym loginie
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionGroupDetail.getOldRecID(),
                                "orderedBy.login", OutputExitCodeActionGroup.error5006(actionGroupDetail.getOrderedBy().getLogin())));
                    }
                } else {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionGroupDetail.getOldRecID(),
                            "orderedBy", OutputExitCodeActionGroup.error5017()));
                }
            }
        }
        if (actionGroupDetail.getOrderedBy() != null) {
            if (actionGroupDetail.getOrderedBy().getWorkerID() != null) {
                actionGroupDetail.getOrderedBy().setOldRecID(actionGroupDetail.getOrderedBy().getWorkerID());
            }
        }
        return returnDBIntegrityList;
    }

    /**
     * Completes each companyOther entry that lacks a client id; entries that have one are not
     * checked. The company comes from its id or its short name, then the client comes from a
     * department name among status-2 clients or, without one, the company's main client. Errors
     * are keyed by the group's oldRecID.
     */
    private List<ReturnDBIntegrityDomain> verifyCompanyOther(ActionGroupDetailDomain actionGroupDetail) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        for (ActionGroupCompanyLocalDomain companyOther : actionGroupDetail.getCompanyOther()) {
            if (companyOther.getClientID() == null) {
                if (companyOther.getCompanyID() == null) {

                    if (companyOther.getShortName() == null) {
                        // brak skróconej nazwy lub numeru klientaw companyOther
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionGroupDetail.getOldRecID(),
                                "companyOther", OutputExitCodeActionGroup.error5002()));
                    } else {
                        try {
                            Integer companyID = jdbcTemplate.queryForObject("SELECT id FROM company WHERE short_name ilike ?",
                                    new Object[]{companyOther.getShortName()}, Integer.class);
                            companyOther.setCompanyID(companyID);

                        } catch (DataAccessException e) {
                            // Brak firmy o aktualnym skróconym nazwie
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionGroupDetail.getOldRecID(),
                                    "companyOther.shortName", OutputExitCodeActionGroup.error5003(companyOther.getShortName())));
                        }
                    }
                }
                // An unmatched or missing short name leaves companyID null, so neither client
                // lookup runs for that entry.
                if (companyOther.getCompanyID() != null && companyOther.getDepartmentName() != null) {
                    try {
                        String clientQuery = "SELECT  client.id FROM company "
                                + "LEFT JOIN department ON company.id = department.company_id "
                                + "LEFT JOIN client ON department.id = client.department_id "
                                + "WHERE client.STATUS = 2 "
                                + "AND company.id = ? "
                                + "AND department.department_name ilike ?";
                        Integer clientID = jdbcTemplate.queryForObject(clientQuery, new Object[]{companyOther.getCompanyID(),
                            companyOther.getDepartmentName()}, Integer.class);
                        companyOther.setClientID(clientID);
                    } catch (DataAccessException e) {
                        // Brak kontrahenta o aktualnej nazwie departamentu dla podanej firmy
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionGroupDetail.getOldRecID(),
                                "companyOther.departmentName", OutputExitCodeActionGroup.error5004(companyOther.getDepartmentName())));
                    }

                } else if (companyOther.getCompanyID() != null && companyOther.getClientID() == null) {
                    // This lookup is not inside a try, so a company without exactly one main
                    // client throws out of verifyIntegrity.
                    String clientQuery = "SELECT  client.id FROM company "
                            + "LEFT JOIN department ON company.id = department.company_id "
                            + "LEFT JOIN client ON department.id = client.department_id "
                            + "WHERE ((company.company = -1 AND client.STATUS = 1 "
                            + "AND department.STATUS = 0) "
                            + "OR (company.company = 0 AND client.STATUS = 0 "
                            + "AND department.STATUS = 0)) "
                            + "AND company.id = ?";
                    Integer clientID = jdbcTemplate.queryForObject(clientQuery, new Object[]{companyOther.getCompanyID()}, Integer.class);
                    companyOther.setClientID(clientID);
                }
            }

        }
        return returnDBIntegrityList;
    }

    /**
     * Resolves the priority. A new group without one gets the first dictionary entry with status
     * 1. If no entry has status 1, the new object keeps a null id and a null name, so the block
     * below adds error5022. Name matching ignores case and stops at the first match.
     */
    private List<ReturnDBIntegrityDomain> verifyPriority(ActionGroupDetailDomain actionGroupDetail) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();

        if (actionGroupDetail.getRecordState().equals(DomainBase.RecordState.rsInsert) && actionGroupDetail.getPriority() == null) {
            actionGroupDetail.setPriority(new PriorityDictDomain());
            List<PriorityDictDomain> priorityList = priorityDictDB.getAll(null, null, -1, -1);
            for (int i = 0; i < priorityList.size(); i++) {
                if (priorityList.get(i).getStatus().equals(1)) {
                    actionGroupDetail.getPriority().setPriorityID(priorityList.get(i).getPriorityID());
                    break;
                }
            }
        }

        // Also runs for the default object; a default found above already has an id and skips the
        // lookup.
        if (actionGroupDetail.getPriority() != null) {
            if (actionGroupDetail.getPriority().getPriorityID() == null) {
                if (actionGroupDetail.getPriority().getName() != null) {
                    boolean priorityExists = false;
                    List<PriorityDictDomain> priorityList = priorityDictDB.getAll(null, null, -1, -1);
                    for (int i = 0; i < priorityList.size(); i++) {
                        if (priorityList.get(i).getName().toUpperCase().equals(actionGroupDetail.getPriority().getName().toUpperCase())) {
                            priorityExists = true;
                            actionGroupDetail.getPriority().setPriorityID(priorityList.get(i).getPriorityID());
                            break;
                        }
                    }
                    if (!priorityExists) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionGroupDetail.getOldRecID(),
                                "priority.name", OutputExitCodeActionGroup.error5021(actionGroupDetail.getPriority().getName())));
                    }
                } else {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionGroupDetail.getOldRecID(),
                            "priority.priorityID/priority.name", OutputExitCodeActionGroup.error5022()));
                }
            }
        }
        if (actionGroupDetail.getPriority() != null) {
            if (actionGroupDetail.getPriority().getPriorityID() != null) {
                actionGroupDetail.getPriority().setOldRecID(actionGroupDetail.getPriority().getPriorityID());
            }
        }
        return returnDBIntegrityList;
    }

    /**
     * Same pattern as verifyPriority, for the group status: the default is the first status with
     * status 1, a name is matched ignoring case with the first match taken, and neither id nor
     * name gives error5024.
     */
    private List<ReturnDBIntegrityDomain> verifyStatus(ActionGroupDetailDomain actionGroupDetail) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();

        if (actionGroupDetail.getRecordState().equals(DomainBase.RecordState.rsInsert) && actionGroupDetail.getStatus() == null) {
            actionGroupDetail.setStatus(new ActionGroupStatusDictDomain());
            List<ActionGroupStatusDictDomain> statusList = actionGroupStatusDictDB.getAll(null, null, -1, -1);
            for(int i = 0; i < statusList.size(); i++){
                if(statusList.get(i).getStatus().equals(1)){
                    actionGroupDetail.getStatus().setActionGroupStatusID(statusList.get(i).getActionGroupStatusID());
                    break;
                }
            }
        }

        if (actionGroupDetail.getStatus() != null) {
            if (actionGroupDetail.getStatus().getActionGroupStatusID() == null) {
                if (actionGroupDetail.getStatus().getName() != null) {
                    boolean statusExists = false;
                    List<ActionGroupStatusDictDomain> statusList = actionGroupStatusDictDB.getAll(null, null, -1, -1);
                    for (int i = 0; i < statusList.size(); i++) {
                        if (statusList.get(i).getName().toUpperCase().equals(actionGroupDetail.getStatus().getName().toUpperCase())) {
                            statusExists = true;
                            actionGroupDetail.getStatus().setActionGroupStatusID(statusList.get(i).getActionGroupStatusID());
                            break;
                        }
                    }
                    if (!statusExists) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionGroupDetail.getOldRecID(),
                                "status.name", OutputExitCodeActionGroup.error5023(actionGroupDetail.getStatus().getName())));
                    }
                } else {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionGroupDetail.getOldRecID(),
                            "status.actionGroupStatusID/status.name", OutputExitCodeActionGroup.error5024()));
                }
            }

        }
        if (actionGroupDetail.getStatus() != null) {
            if (actionGroupDetail.getStatus().getActionGroupStatusID() != null) {
                actionGroupDetail.getStatus().setOldRecID(actionGroupDetail.getStatus().getActionGroupStatusID());
            }
        }
        return returnDBIntegrityList;
    }

    /**
     * Same pattern for the step: the first step with status 1 is the default, names match ignoring
     * case, and a step with neither id nor name gives error5026.
     */
    private List<ReturnDBIntegrityDomain> verifyStep(ActionGroupDetailDomain actionGroupDetail) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        if (actionGroupDetail.getRecordState().equals(DomainBase.RecordState.rsInsert) && actionGroupDetail.getStep() == null) {
            actionGroupDetail.setStep(new ActionGroupStepDictDomain());
            List<ActionGroupStepDictDomain> stepList = actionGroupStepDictDB.getAll(null, null, -1, -1);
            for (int i = 0; i < stepList.size(); i++) {
                if (stepList.get(i).getStatus().equals(1)) {
                    actionGroupDetail.getStep().setActionGroupStepID(stepList.get(i).getActionGroupStepID());
                    break;
                }
            }
        }
        if (actionGroupDetail.getStep() != null) {
            if (actionGroupDetail.getStep().getActionGroupStepID() == null) {
                if (actionGroupDetail.getStep().getName() != null) {
                    boolean stepExists = false;
                    List<ActionGroupStepDictDomain> stepList = actionGroupStepDictDB.getAll(null, null, -1, -1);
                    for (int i = 0; i < stepList.size(); i++) {
                        if (stepList.get(i).getName().toUpperCase().equals(actionGroupDetail.getStep().getName().toUpperCase())) {
                            stepExists = true;
                            actionGroupDetail.getStep().setActionGroupStepID(stepList.get(i).getActionGroupStepID());
                            break;
                        }
                    }
                    if (!stepExists) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionGroupDetail.getOldRecID(),
                                "step.name", OutputExitCodeActionGroup.error5025(actionGroupDetail.getStep().getName())));
                    }
                } else {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionGroupDetail.getOldRecID(),
                            "step.actionGroupStepID/step.name", OutputExitCodeActionGroup.error5026()));
                }
            }

        }
        if (actionGroupDetail.getStep() != null) {
            if (actionGroupDetail.getStep().getActionGroupStepID() != null) {
                actionGroupDetail.getStep().setOldRecID((actionGroupDetail.getStep().getActionGroupStepID()));
            }
        }
        return returnDBIntegrityList;
    }

    /**
     * Checks each human resource row. A null row id is an error; otherwise the id is copied to
     * oldRecID for the save entries. New rows (negative id) get percent 0 and a function when
     * those are missing, and a function name is resolved ignoring case for new and existing rows
     * alike. A worker login is resolved to an id, and on update a new row whose worker is already
     * assigned to the group is refused.
     */
    private List<ReturnDBIntegrityDomain> verifyResourcesHuman(ActionGroupDetailDomain actionGroupDetail) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();

        for (ActionGroupResourcesHumanLocalDomain resourcesHuman : actionGroupDetail.getResourcesHuman()) {
            if (resourcesHuman.getActionGroupResourceWorkerID() == null) {
                //Brak ID pracownika
                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionGroupDetail.getOldRecID(),
                        "resourcesHuman", OutputExitCodeActionGroup.error5008()));
            } else {
                resourcesHuman.setOldRecID(resourcesHuman.getActionGroupResourceWorkerID());
                if (resourcesHuman.getActionGroupResourceWorkerID() < 0) {
                    if (resourcesHuman.getPercent() == null) {
                        resourcesHuman.setPercent(new BigDecimal(0));
                    }
                    // The default function is the last entry with status 1, since the loop has no
                    // break. With no such entry the function id stays null, and the insert writes
                    // a null function_id.
                    if (resourcesHuman.getFunction() == null) {
                        resourcesHuman.setFunction(new ActionGroupResourcesFunctionDictDomain());
                        List<ActionGroupResourcesFunctionDictDomain> resourcesFunctionList = resourcesFunctionDB.getAll(null, null, -1, -1);
                        for (int i = 0; i < resourcesFunctionList.size(); i++) {
                            if (resourcesFunctionList.get(i).getStatus().equals(1)) {
                                resourcesHuman.getFunction().setResourceWorkerFunctionID(resourcesFunctionList.get(i).getResourceWorkerFunctionID());
                            }
                        }
                    } else if (resourcesHuman.getFunction().getResourceWorkerFunctionID() == null
                            && resourcesHuman.getFunction().getName() != null) {
                        // Name matching scans every function without a break, so the last match
                        // wins.
                        List<ActionGroupResourcesFunctionDictDomain> resourcesFunctionList = resourcesFunctionDB.getAll(null, null, -1, -1);
                        boolean functionExist = false;
                        for (int i = 0; i < resourcesFunctionList.size(); i++) {
                            if (resourcesFunctionList.get(i).getName().toUpperCase().equals(resourcesHuman.getFunction().getName().toUpperCase())) {
                                functionExist = true;
                                resourcesHuman.getFunction().setResourceWorkerFunctionID(resourcesFunctionList.get(i).getResourceWorkerFunctionID());
                            }
                        }
                        if (!functionExist) {
                            //Brak funkcji pracownika o aktualnej nazwie
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionGroupDetail.getOldRecID(),
                                    "resourcesHuman.function", OutputExitCodeActionGroup.error5005(resourcesHuman.getFunction().getName())));
                        }
                    }
                } else {
                    if (resourcesHuman.getFunction() != null && resourcesHuman.getFunction().getResourceWorkerFunctionID() == null
                            && resourcesHuman.getFunction().getName() != null) {
                        List<ActionGroupResourcesFunctionDictDomain> resourcesFunctionList = resourcesFunctionDB.getAll(null, null, -1, -1);
                        boolean functionExist = false;
                        for (int i = 0; i < resourcesFunctionList.size(); i++) {
                            if (resourcesFunctionList.get(i).getName().toUpperCase().equals(resourcesHuman.getFunction().getName().toUpperCase())) {
                                functionExist = true;
                                resourcesHuman.getFunction().setResourceWorkerFunctionID(resourcesFunctionList.get(i).getResourceWorkerFunctionID());
                            }
                        }
                        if (!functionExist) {
                            //Brak funkcji pracownika o aktualnej nazwie
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionGroupDetail.getOldRecID(),
                                    "resourcesHuman.function", OutputExitCodeActionGroup.error5005(resourcesHuman.getFunction().getName())));
                        }
                    }
                }

                // Only a missing worker id with a login is looked up, and the first worker
                // getByLogin returns is taken.
                if (resourcesHuman.getResources() != null) {
                    if (resourcesHuman.getResources().getWorkerID() == null) {
                        if (resourcesHuman.getResources().getLogin() != null) {
                            List<WorkerDictDomain> workerIDList = workerDictDB.getByLogin(resourcesHuman.getResources().getLogin());
                            if (!workerIDList.isEmpty() && workerIDList.size() > 0) {
                                resourcesHuman.getResources().setWorkerID(workerIDList.get(0).getWorkerID());
                            } else {
                                //Nie znaleziono ID pracownika o aktualnym loginie
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionGroupDetail.getOldRecID(),
                                        "resourcesHuman.login", OutputExitCodeActionGroup.error5006(resourcesHuman.getResources().getLogin())));
                            }
                        }
                    }
                }
                // The duplicate check uses oldRecID, which for an update is the group's id, and
                // counts the worker's rows in action_group_resource_worker regardless of status.
                // The error is keyed by the resource row's own negative id. A null worker id makes
                // the comparison match nothing, so the count is 0.
                if (resourcesHuman.getActionGroupResourceWorkerID() < 0) {
                    if (actionGroupDetail.getRecordState().equals(DomainBase.RecordState.rsUpdate)) {
                        if (resourcesHuman.getResources() != null) {
                            Integer count = jdbcTemplate.queryForObject("SELECT count(*) FROM action_group_resource_worker WHERE action_group_id = ? AND worker_id = ?",
                                    new Object[]{actionGroupDetail.getOldRecID(), resourcesHuman.getResources().getWorkerID(),}, Integer.class);
                            if (count > 0) {
                                //Nie mozna dodac tego samego pracownika
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(resourcesHuman.getActionGroupResourceWorkerID(),
                                        "resources", OutputExitCodeActionGroup.error5027(resourcesHuman.getResources().getWorkerID())));
                            }
                        }
                    }
                }
            }

        }
        return returnDBIntegrityList;
    }

    /**
     * Same checks as verifyResourcesHuman, without the function handling. A login is resolved
     * directly in SQL to a worker with status 1, the status that marks equipment rows; no match or
     * several matches give error5007.
     */
    private List<ReturnDBIntegrityDomain> verifyResourcesEquipment(ActionGroupDetailDomain actionGroupDetail) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        for (ActionGroupResourcesEquipmentLocalDomain resourcesEquipment : actionGroupDetail.getResourcesEquipment()) {
            if (resourcesEquipment.getActionGroupResourceWorkerID() == null) {
                // Brak ID pracownika
                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionGroupDetail.getOldRecID(),
                        "resourcesEquipment.actionGroupResourceWorkerID", OutputExitCodeActionGroup.error5008()));
            } else {
                resourcesEquipment.setOldRecID(resourcesEquipment.getActionGroupResourceWorkerID());

                if (resourcesEquipment.getActionGroupResourceWorkerID() < 0) {
                    if (resourcesEquipment.getPercent() == null) {
                        resourcesEquipment.setPercent(new BigDecimal(0));
                    }
                }
                if (resourcesEquipment.getResources() != null) {
                    if (resourcesEquipment.getResources().getWorkerID() == null) {
                        if (resourcesEquipment.getResources().getLogin() != null) {
                            try {
                                Integer workerID = jdbcTemplate.queryForObject("SELECT id FROM worker WHERE login ilike ? AND status = 1",
                                        new Object[]{resourcesEquipment.getResources().getLogin()}, Integer.class);
                                resourcesEquipment.getResources().setWorkerID(workerID);
                            } catch (DataAccessException e) {
                                //Brak ID pracownika o aktualnym loginie
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionGroupDetail.getOldRecID(),
                                        "resourcesEquipment.login", OutputExitCodeActionGroup.error5007(resourcesEquipment.getResources().getLogin())));
                            }
                        }
                    }
                }
                // On update, a new row for a worker already in the group gives error5028; existing
                // rows and new groups are not checked.
                if (actionGroupDetail.getRecordState().equals(DomainBase.RecordState.rsUpdate)) {
                    if (resourcesEquipment.getActionGroupResourceWorkerID() < 0) {
                        if (resourcesEquipment.getResources() != null) {
                            Integer count = jdbcTemplate.queryForObject("SELECT count(*) FROM action_group_resource_worker"
                                    + " WHERE action_group_id = ? AND worker_id = ?",
                                    new Object[]{actionGroupDetail.getOldRecID(), resourcesEquipment.getResources().getWorkerID(),}, Integer.class);
                            if (count > 0) {
                                // nie mozna dodac tego samego pracownika
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(resourcesEquipment.getActionGroupResourceWorkerID(),
                                        "resources", OutputExitCodeActionGroup.error5028(resourcesEquipment.getResources().getWorkerID())));
                            }
                        }
                    }
                }
            }
        }

        return returnDBIntegrityList;
    }

    /**
     * Resolves each sub group to an action_group id and checks that it is free to attach. Without
     * an id, it needs both a name and a company short name: the company is found by short name,
     * then the first group of that company with a matching name. A resolved sub group must exist
     * and have either no superior or this group as superior.
     */
    private List<ReturnDBIntegrityDomain> verifySubActionGroup(ActionGroupDetailDomain actionGroupDetail) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        for (ActionGroupSubActionGroupLocalDomain actionGroupSubAction : actionGroupDetail.getSubActionGroup()) {
            if (actionGroupSubAction.getActionGroupID() == null) {
                if (actionGroupSubAction.getName() == null || actionGroupSubAction.getCompanyShortName() == null) {
                    // Brak nazwy sprawy lub skróconej nazwy firmy
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionGroupDetail.getOldRecID(),
                            "subActionGroup", OutputExitCodeActionGroup.error5009()));
                } else if (actionGroupSubAction.getActionGroupID() == null) {
                    try {
                        // Both lookups use ILIKE. An unknown short name gives error5003, and a
                        // known company with no matching group gives error5031, carrying the found
                        // company id and the short name.
                        Integer companyID = jdbcTemplate.queryForObject("SELECT id FROM company WHERE short_name ilike ?",
                                new Object[]{actionGroupSubAction.getCompanyShortName()}, Integer.class);
                        actionGroupSubAction.setCompanyID(companyID);
                        try {
                            String query = "SELECT id FROM action_group WHERE company_id = ?"
                                    + " AND name ilike ?"
                                    + " LIMIT 1";
                            Integer subActionID = jdbcTemplate.queryForObject(query,
                                    new Object[]{actionGroupSubAction.getCompanyID(), actionGroupSubAction.getName()}, Integer.class);
                            actionGroupSubAction.setActionGroupID(subActionID);
                        } catch (DataAccessException e) {
                            // Brak podrzędnej sprawy o podanej nazwie, dla firmy o aktualnym skróconym nazwie
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionGroupDetail.getOldRecID(),
                                    "subActionGroup", OutputExitCodeActionGroup.error5031(actionGroupSubAction.getCompanyID(),
                                            actionGroupSubAction.getCompanyShortName())));
                        }
                    } catch (DataAccessException e) {
                        // Brak firmy o aktualnym skróconym nazwie
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionGroupDetail.getOldRecID(),
                                "subActionGroup", OutputExitCodeActionGroup.error5003(actionGroupSubAction.getCompanyShortName())));
                    }
                }
            }
            if (actionGroupSubAction.getActionGroupID() != null) {
                // A null superior comes back as -1, so an empty list means the id does not exist
                // (error5015) and -1 means the group is free. Example: for group 12, a sub group
                // with superior 12 or none passes, while one with superior 9 gives error5010. For
                // a new group oldRecID is negative, so only free groups pass.
                List<Integer> actionGroupSuperiorIDList = jdbcTemplate.queryForList("SELECT COALESCE(action_group_id_superior, -1) FROM action_group WHERE id = ?",
                        new Object[]{actionGroupSubAction.getActionGroupID()}, Integer.class);

                if (!actionGroupSuperiorIDList.isEmpty() && !(actionGroupSuperiorIDList.get(0)).equals(actionGroupDetail.getOldRecID()) && !(actionGroupSuperiorIDList.get(0)).equals(-1)) {
                    // Aktualna sprawa jest już podrzędną sprawą innej sprawy
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionGroupDetail.getOldRecID(),
                            "subActionGroup.actionGroupID", OutputExitCodeActionGroup.error5010(actionGroupSubAction.getActionGroupID())));
                } else if (actionGroupSuperiorIDList.isEmpty()) {
                    // Brak sprawy o aktualnym ID
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionGroupDetail.getOldRecID(),
                            "subActionGroup.actionGroupID", OutputExitCodeActionGroup.error5015(actionGroupSubAction.getActionGroupID())));
                }
            }

        }

        return returnDBIntegrityList;
    }

    /**
     * A project needs an id or a name, and an id is taken as given without a lookup. A name is
     * matched ignoring case, and with several matches ORDER BY id LIMIT 1 picks the lowest id; no
     * match gives error5032.
     */
    private List<ReturnDBIntegrityDomain> verifyProject(ActionGroupDetailDomain actionGroupDetail) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        for (ProjectDictDomain project : actionGroupDetail.getProject()) {
            if (project.getProjectID() == null && project.getName() == null) {
                //Brak nazwy lub ID przy modelu Proejct
                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionGroupDetail.getOldRecID(),
                        "project.projectID", OutputExitCodeActionGroup.error5011()));
            } else if (project.getProjectID() == null) {
                if (project.getName() != null) {
                    try {
                        String query = "SELECT id FROM project WHERE name ilike ?"
                                + " ORDER BY id LIMIT 1";
                        Integer projectID = jdbcTemplate.queryForObject(query, new Object[]{project.getName()}, Integer.class);
                        project.setProjectID(projectID);
                    } catch (DataAccessException e) {
                        //Brak projektu o aktualnej nazwie
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionGroupDetail.getOldRecID(),
                                "project", OutputExitCodeActionGroup.error5032(project.getName())));
                    }
                }
            }
        }
        return returnDBIntegrityList;
    }

    /**
     * Checks each attribute. A null id is an error, a new attribute (negative id) needs a type id
     * or a type name, and every attribute needs a value. The value must match an
     * attribute_dictionary name of the attribute's type. For a stored attribute that type comes
     * from its current dictionary entry; for a new one it comes from the type id, or else from the
     * type name.
     */
    private List<ReturnDBIntegrityDomain> verifyAttibute(ActionGroupDetailDomain actionGroupDetail) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        for (AttributeBasicDomain attribute : actionGroupDetail.getAttribute()) {
            if (attribute.getAttributeID() == null) {
                // Brak atrybutuID modelu AttributeBasic
                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionGroupDetail.getOldRecID(),
                        "attribute.attributeID", OutputExitCodeActionGroup.error5012()));
            }
            else {
                // A new attribute with neither type id nor name gets error5013. When it has a
                // value it also reaches the last branch below, whose count by a null type name
                // matches nothing and adds error5029.
                if (attribute.getAttributeID() < 0 && attribute.getAttributeTypeID() == null && attribute.getName() == null) {
                    // Brak typu atrybutu
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(attribute.getAttributeID(),
                            "attributeID", OutputExitCodeActionGroup.error5013(attribute.getAttributeID())));
                }

                if (attribute.getValue() == null) {
                    // Brak wartości atrybutu
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(attribute.getAttributeID(),
                            "attributeID", OutputExitCodeActionGroup.error5014(attribute.getAttributeID())));
                }
                else {
                    // A positive id means a stored attribute_action_group row. Its current
                    // dictionary entry gives the type, and the new value must be a name within
                    // that type, compared with ILIKE.
                    if (attribute.getAttributeID() > 0) {
                        String query = "SELECT count(*) FROM attribute_dictionary "
                                + "WHERE attribute_type_id = (SELECT attribute_type_id "
                                + "FROM attribute_dictionary "
                                + "WHERE id = "
                                + "(SELECT attribute_dictionary_id "
                                + "FROM attribute_action_group "
                                + "WHERE id = "
                                + attribute.getAttributeID() + ")) "
                                + "AND name ilike ?";
                        Integer count = jdbcTemplate.queryForObject(query, new Object[]{attribute.getValue()}, Integer.class);
                        if (count == 0) {
                            //Nie zgadza się zadeklarowana wartoś z dopuszczalną 
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(attribute.getAttributeID(),
                                    "attributeID", OutputExitCodeActionGroup.error5029(attribute.getValue())));
                        }
                    } else if (attribute.getAttributeTypeID() != null) {
                        // The type id is an Integer written into the text; only the value is bound
                        // as a parameter.
                        String query = "SELECT count(*) FROM attribute_dictionary "
                                + "WHERE attribute_type_id = " + attribute.getAttributeTypeID()
                                + " AND name ilike ?";
                        Integer count = jdbcTemplate.queryForObject(query, new Object[]{attribute.getValue()}, Integer.class);
                        if (count == 0) {
                            //Nie zgadza się zadeklarowana wartoś z dopuszczalną 
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(attribute.getAttributeID(),
                                    "attributeID", OutputExitCodeActionGroup.error5029(attribute.getValue())));
                        }
                    } else {

                        // Both the type name and the value are matched with ILIKE, so a value fits
                        // when any type with a matching name has a matching entry.
                        String query = "SELECT count(*) FROM attribute_dictionary "
                                + "WHERE attribute_type_id IN (SELECT id FROM attribute_type WHERE name ilike ?) "
                                + "AND name ilike ?";
                        Integer count = jdbcTemplate.queryForObject(query, new Object[]{attribute.getName(), attribute.getValue()}, Integer.class);

                        if (count == 0) {
                            //Nie zgadza się zadeklarowana wartoś z dopuszczalną 
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(attribute.getAttributeID(),
                                    "attributeID", OutputExitCodeActionGroup.error5029(attribute.getValue())));
                        }
                    }
                }
            }
        }
        return returnDBIntegrityList;
    }

    /**
     * Checks that the group exists and throws NotFoundException otherwise, then deletes through
     * the list version, which applies the ACL and sub group checks.
     */
    @Override
    public List<ReturnDBSaveDomain> deleteByID(Integer actionGroupID) {
        if (verifyParameter(actionGroupID) == false) {
            throw new NotFoundException("Nie znaleziono zasobu o action_group.ID: " + actionGroupID);
        }
        List<Integer> recordID = new ArrayList<Integer>();
        recordID.add(actionGroupID);
        return deleteByID(recordID);
    }

    /**
     * Returns true only when the lookup yields a row whose intval equals the given id; a null id
     * gives false without any query.
     */
    private boolean verifyParameter(Integer actionGroupID) {
        Boolean bool = false;
        if (actionGroupID != null) {
            String queryActionID = "select id as intval from action_group where id=?";

            List<IntDomain> actionIDList = new ArrayList<>();
            actionIDList = dataBaseUtils.getIntDomain(queryActionID, new Object[]{actionGroupID});

            if (!actionIDList.isEmpty()) {

                for (int i = 0; i < actionIDList.size(); i++) {
                    if (actionGroupID.equals(actionIDList.get(i).getIntVal())) {
                        bool = true;
                        return bool;
                    }
                }
            }
            return bool;
        }
        return false;
    }

    /**
     * Refuses the delete when any action group has one of the given ids as its superior, throwing
     * BadRequestException with error5000. Sub groups count even when they are in the same delete
     * list, so a parent and its child cannot be deleted together; the child has to be deleted or
     * released first.
     */
    private void verifyDeletePossibility(List<Integer> actionGrupIDsList) {
        List<OutputExitInfoDomain> outputExitInfoList = new ArrayList<OutputExitInfoDomain>();
        String actionGrupIDs = "";
        for (int i = 0; i < actionGrupIDsList.size(); i++) {
            if (i > 0) {
                actionGrupIDs += ",";
            }
            actionGrupIDs += String.valueOf(actionGrupIDsList.get(i));
        }
        Integer superiorsCount = jdbcTemplate.queryForObject("SELECT count(*) FROM action_group WHERE action_group_id_superior IN ("
                + actionGrupIDs + ")", Integer.class);
        if (superiorsCount > 0) {
            outputExitInfoList.add(OutputExitCodeActionGroup.error5000());
            throw new BadRequestException(outputExitInfoList);
        }

    }

    /**
     * Deletes groups together with their dependent rows. The ACL check and the sub group check
     * both run before any DELETE, so a refusal leaves all data in place. The deletes then run in
     * dependency order and end with the action_group rows, and one entry per given id is returned.
     */
    @Override
    public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
        List<ReturnDBSaveDomain> returnDBDelete = new ArrayList<>();
        String actionGrupIDsToDelete = "";
        aclDomain.SetLoadDefault("action_group");
        Boolean aclBoolean = aclDomain.CheckDelete(recordID);
        if (!aclBoolean) {
            throw new ForbiddenException("Nie masz uprawnień do usuwania sprawy");
        }
        verifyDeletePossibility(recordID);

        for (int i = 0; i < recordID.size(); i++) {
            if (i > 0) {
                actionGrupIDsToDelete += ",";
            }
            actionGrupIDsToDelete += String.valueOf(recordID.get(i));
        }
        // Discount rows are found through their agreement lines, so they must be deleted before
        // action_group_agreement; deleting the agreements first would leave this subquery nothing
        // to match.
        jdbcTemplate.update("DELETE FROM action_group_agr_discount WHERE action_group_agreement_id IN (SELECT id FROM action_group_agreement WHERE action_group_id IN ("
                + actionGrupIDsToDelete + ")) ");
        jdbcTemplate.update("DELETE FROM action_group_agreement WHERE action_group_id IN ("
                + actionGrupIDsToDelete + ")");
        jdbcTemplate.update("DELETE FROM attribute_action_group WHERE action_group_id IN ("
                + actionGrupIDsToDelete + ")");
        jdbcTemplate.update("DELETE FROM rate WHERE action_group_id IN ("
                + actionGrupIDsToDelete + ")");
        jdbcTemplate.update("DELETE FROM rate_history WHERE action_group_id IN ("
                + actionGrupIDsToDelete + ")");
        jdbcTemplate.update("DELETE FROM action_group_client WHERE action_group_id IN ("
                + actionGrupIDsToDelete + ")");
        // Action attributes are likewise found through the group's actions, so they must be
        // deleted before the action rows.
        jdbcTemplate.update("DELETE FROM attribute_action WHERE action_id in (SELECT id FROM action WHERE action_group_id IN ("
                + actionGrupIDsToDelete + "))");
        jdbcTemplate.update("DELETE FROM project_link WHERE action_group_id IN ("
                + actionGrupIDsToDelete + ")");
        jdbcTemplate.update("DELETE FROM action WHERE action_group_id IN ("
                + actionGrupIDsToDelete + ")");
        // The group rows are deleted last, after every dependent table above has been cleared.
        jdbcTemplate.update("DELETE FROM action_group WHERE id IN ("
                + actionGrupIDsToDelete + ")");
        // One entry per id in recordID, built from the input list rather than from the rows
        // actually deleted.
        for (int i = 0; i < recordID.size(); i++) {
            ReturnDBSaveDomain deleteActionGroup = new ReturnDBSaveDomain();
            deleteActionGroup.recordIDDelete = recordID.get(i);
            deleteActionGroup.object = "ActionGroupDetail";
            returnDBDelete.add(deleteActionGroup);
        }

        return returnDBDelete;
    }

    /**
     * Loads one group through the list version. The empty sort key selects the default order by
     * name, and a limit of -1 means no LIMIT is added, so the offset is not used.
     */
    @Override
    public List<ActionGroupDetailDomain> getByID(Integer recordID) {
        List<ActionGroupDetailDomain> actionGroupDetailList = new ArrayList<>();
        String string = "";
        List<Integer> list = new ArrayList<>();
        list.add(recordID);
        actionGroupDetailList.addAll(getByID(list, string, string, -1, 0));
        return actionGroupDetailList;
    }

    /**
     * Loads groups by id through querySQL, restricted by the ACL filter text. A sort key must be
     * in orderByField; the direction is DESC when it equals "DESC" ignoring case and ASC
     * otherwise. Example: key "dateOpen", direction "desc", limit 10 and offset 20 append "ORDER
     * BY actionGroupDateOpen DESC LIMIT 10 OFFSET 20".
     */
    @Override
    public List<ActionGroupDetailDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {

        aclDomain.SetLoadDefault("action_group");
        // The ids become the text of the IN list.
        String selectID = dataBaseUtils.ListIntToStringDB(recordID);

        // FilterRecord() is appended right after querySQL's WHERE conditions and before the id
        // list; the SetLoadDefault call above prepares it.
        String query = querySQL + aclDomain.FilterRecord() + " AND action_group.id IN ( " + selectID + " ) ";

        // Only the mapped alias reaches the SQL, never the caller's key. orderByDirect must be
        // non-null whenever a key is given.
        if ((orderByFieldKey != null) && !orderByFieldKey.isEmpty()) {
            String obValue = orderByField.get(orderByFieldKey);
            if (obValue == null) {
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            }
            String orderByD = "";
            if (orderByDirect.equalsIgnoreCase("DESC")) {
                orderByD = "DESC";
            } else {
                orderByD = "ASC";
            }
            query = query + " ORDER BY " + obValue + " " + orderByD + " ";
        } else {
            query = query + " ORDER BY actionGroupName";
        }
        if (limit != -1) {
            query = query + " LIMIT " + limit + " OFFSET " + offset;
        }
        // Completion adds the child lists with batch queries keyed by the ids of the rows returned
        // here.
        List<ActionGroupDetailDomain> actionGroupDetail = jdbcTemplate.query(query, new ActionGroupDetailRowMapper());
        actionGroupDetail = completeActionGroupDetailList(actionGroupDetail);
        return actionGroupDetail;
    }

    @Override
    public List<ActionGroupDetailDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {

        aclDomain.SetLoadDefault("action_group");
        String query = querySQL + aclDomain.FilterRecord();

        if ((orderByFieldKey != null) && !orderByFieldKey.isEmpty()) {
            String obValue = orderByField.get(orderByFieldKey);
            if (obValue == null) {
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            }
            String orderByD = "";
            if (orderByDirect.equalsIgnoreCase("DESC")) {
                orderByD = "DESC";
            } else {
                orderByD = "ASC";
            }

            query = query + " ORDER BY " + obValue + " " + orderByD + " ";
        } 
        else {
            query = query + " ORDER BY actionGroupName";
        }
        if (limit != -1) {
            query = query + " LIMIT " + limit + " OFFSET " + offset;
        }

        if (filterAdvPart.size() > 0) {
            String filterAdvStr = filterAdvService.filterReturnSql("StandardFilterActionGroup", filterAdvPart);
            // The replacement happens after ORDER BY and LIMIT were appended, which still works
            // because the marker sits in the FROM clause; the filter's subquery must expose an id
            // column.
            query = query.replace("/*FilterAdv*/", " INNER JOIN (" + filterAdvStr + ") AS fadv ON action_group.id = fadv.id ");
        }

        List<ActionGroupDetailDomain> actionGroupDetail = jdbcTemplate.query(query, new ActionGroupDetailRowMapper());
        actionGroupDetail = completeActionGroupDetailList(actionGroupDetail);
        return actionGroupDetail;
    }

    /**
     * Returns a new list of the accepted sort keys in the HashMap's unspecified order; the readers
     * put it in their error message.
     */
    @Override
    public List<String> getOrderByFieldKey() {
        return new ArrayList<String>(orderByField.keySet());
    }

    /**
     * Fills every child part of the loaded groups. The empty-list guard matters because each step
     * builds an IN list from the group ids, and an empty list would produce "IN ()". Each step
     * adds to or sets only its own field of the same objects.
     */
    private List<ActionGroupDetailDomain> completeActionGroupDetailList(List<ActionGroupDetailDomain> actionGroupDetailList) {
        if (!actionGroupDetailList.isEmpty()) {
            actionGroupDetailList = completeCompanyOther(actionGroupDetailList);
            actionGroupDetailList = completeResourcesHuman(actionGroupDetailList);
            actionGroupDetailList = completeResourcesEquipment(actionGroupDetailList);
            actionGroupDetailList = completeBudget(actionGroupDetailList);
            actionGroupDetailList = completeSubActionGroup(actionGroupDetailList);
            actionGroupDetailList = completeAgreement(actionGroupDetailList);
            actionGroupDetailList = completeProject(actionGroupDetailList);
            actionGroupDetailList = completeAttribute(actionGroupDetailList);
        }
        return actionGroupDetailList;
    }

    /**
     * Loads human resource rows for all groups in one query and attaches them. Rows count as human
     * when the worker status is outside the listed values, the same rule saveResourcesHuman
     * deletes by. A function missing from the LEFT JOIN shows as id 0, name null and status 0,
     * because getInt turns NULL into 0.
     */
    private List<ActionGroupDetailDomain> completeResourcesHuman(List<ActionGroupDetailDomain> actionGroupDetailList) {
        String actionGroupIDs = "";
        // Builds the id list with ", " between entries; for groups 7 and 9 it gives "7, 9". The
        // other completion steps build the same text.
        for (int i = 0; i < actionGroupDetailList.size(); i++) {
            if (i < actionGroupDetailList.size() - 1) {
                actionGroupIDs += actionGroupDetailList.get(i).getActionGroupID().toString() + ", ";
            } else {
                actionGroupIDs += actionGroupDetailList.get(i).getActionGroupID().toString();
            }
        }
        String querySQL = "SELECT agrw.id, agrw.worker_id, agrw.action_group_id, agrw.percent, "
                + "worker.name, worker.login, worker.name, worker.last_name, "
                + "function.id AS function_id, function.name AS function_name, "
                + "function.status AS function_status "
                + "FROM action_group_resource_worker AS agrw "
                + "INNER JOIN worker ON agrw.worker_id = worker.id "
                + "LEFT JOIN resource_worker_function  AS function ON agrw.function_id = function.id "
                + "WHERE agrw.action_group_id IN ("
                + actionGroupIDs + ") "
                + " AND worker.status NOT IN (1, 2, 3, 4, 6, 7, 8, 9, 10)";
        List<ActionGroupResourcesHumanLocalDomain> resourcesList
                = jdbcTemplate.query(querySQL, new RowMapper<ActionGroupResourcesHumanLocalDomain>() {

                    @Override
                    public ActionGroupResourcesHumanLocalDomain mapRow(ResultSet rs, int rowNum) throws SQLException {
                        ActionGroupResourcesHumanLocalDomain resourcesHuman = new ActionGroupResourcesHumanLocalDomain();
                        resourcesHuman.setActionGroupResourceWorkerID(rs.getInt("id"));
                        resourcesHuman.setActionGroupID((rs.getInt("action_group_id")));
                        resourcesHuman.setPercent(rs.getBigDecimal("percent"));
                        resourcesHuman.setResources(new WorkerDictDomain());
                        resourcesHuman.getResources().setFirstName(rs.getString("name"));
                        resourcesHuman.getResources().setLastName(rs.getString("last_name"));
                        resourcesHuman.getResources().setLogin(rs.getString("login"));
                        resourcesHuman.getResources().setWorkerID(rs.getInt("worker_id"));

                        resourcesHuman.setFunction(new ActionGroupResourcesFunctionDictDomain());
                        resourcesHuman.getFunction().setResourceWorkerFunctionID(rs.getInt("function_id"));
                        resourcesHuman.getFunction().setName(rs.getString("function_name"));
                        resourcesHuman.getFunction().setStatus(rs.getInt("function_status"));

                        return resourcesHuman;
                    }
                });
        // Each row goes to the first group with the same id and is then removed, which shortens
        // later scans. Walking j downwards keeps remove(j) from shifting rows not yet visited, and
        // a group's rows end up in reverse query order.
        for (int i = 0; i < actionGroupDetailList.size(); i++) {
            for (int j = resourcesList.size() - 1; j >= 0; j--) {
                if (actionGroupDetailList.get(i).getActionGroupID().equals(resourcesList.get(j).getActionGroupID())) {
                    actionGroupDetailList.get(i).getResourcesHuman().add(resourcesList.get(j));
                    resourcesList.remove(j);
                }
            }

        }
        return actionGroupDetailList;
    }

    /**
     * Loads the equipment rows, those whose worker has status 1, and attaches them by group id in
     * the same way as completeResourcesHuman; function columns are selected but not mapped.
     */
    private List<ActionGroupDetailDomain> completeResourcesEquipment(List<ActionGroupDetailDomain> actionGroupDetailList) {
        String actionGroupIDs = "";
        for (int i = 0; i < actionGroupDetailList.size(); i++) {
            if (i < actionGroupDetailList.size() - 1) {
                actionGroupIDs += actionGroupDetailList.get(i).getActionGroupID().toString() + ", ";
            } else {
                actionGroupIDs += actionGroupDetailList.get(i).getActionGroupID().toString();
            }
        }
        String querySQL = "SELECT agrw.id, agrw.worker_id, agrw.action_group_id, agrw.percent, "
                + "worker.name, worker.login, worker.name, worker.last_name, "
                + "function.id AS function_id, function.name AS function_name, function.status AS function_status "
                + "FROM action_group_resource_worker AS agrw "
                + "INNER JOIN worker ON agrw.worker_id = worker.id "
                + "LEFT JOIN resource_worker_function  AS function ON agrw.function_id = function.id "
                + "WHERE agrw.action_group_id IN ("
                + actionGroupIDs + ") "
                + "AND worker.status = 1";
        List<ActionGroupResourcesEquipmentLocalDomain> resourcesList
                = jdbcTemplate.query(querySQL, new RowMapper<ActionGroupResourcesEquipmentLocalDomain>() {

                    @Override
                    public ActionGroupResourcesEquipmentLocalDomain mapRow(ResultSet rs, int rowNum) throws SQLException {
                        ActionGroupResourcesEquipmentLocalDomain resourcesEquipment = new ActionGroupResourcesEquipmentLocalDomain();
                        resourcesEquipment.setActionGroupResourceWorkerID(rs.getInt("id"));
                        resourcesEquipment.setActionGroupID((rs.getInt("action_group_id")));
                        resourcesEquipment.setPercent(rs.getBigDecimal("percent"));
                        resourcesEquipment.setResources(new WorkerDictDomain());
                        resourcesEquipment.getResources().setFirstName(rs.getString("name"));
                        resourcesEquipment.getResources().setLastName(rs.getString("last_name"));
                        resourcesEquipment.getResources().setLogin(rs.getString("login"));
                        resourcesEquipment.getResources().setWorkerID(rs.getInt("worker_id"));

                        return resourcesEquipment;
                    }
                });
        for (int i = 0; i < actionGroupDetailList.size(); i++) {
            for (int j = resourcesList.size() - 1; j >= 0; j--) {
                if (actionGroupDetailList.get(i).getActionGroupID().equals(resourcesList.get(j).getActionGroupID())) {
                    actionGroupDetailList.get(i).getResourcesEquipment().add(resourcesList.get(j));
                    resourcesList.remove(j);
                }
            }

        }
        return actionGroupDetailList;
    }

    /**
     * Loads every action_group_client link of the groups, including the main client's link, with
     * company and department data; null NIP and REGON become empty strings. Links are attached by
     * group id as in the other completion steps.
     */
    private List<ActionGroupDetailDomain> completeCompanyOther(List<ActionGroupDetailDomain> actionGroupDetailList) {
        String actionGroupIDs = "";
        for (int i = 0; i < actionGroupDetailList.size(); i++) {
            if (i < actionGroupDetailList.size() - 1) {
                actionGroupIDs += actionGroupDetailList.get(i).getActionGroupID().toString() + ", ";
            } else {
                actionGroupIDs += actionGroupDetailList.get(i).getActionGroupID().toString();
            }
        }
        String querySQL = "SELECT company.id AS company_id, client.id AS client_id, "
                + "COALESCE(department.department_name, '') AS department_name, "
                + "company.company_name, company.short_name, company.company, company.nip, company.regon, "
                + "action_group_client.action_group_id "
                + "FROM action_group_client "
                + "INNER JOIN client ON client.id = action_group_client.client_id "
                + "INNER JOIN department ON department.id = client.department_id "
                + "INNER JOIN company ON company.id = department.company_id WHERE action_group_client.action_group_id IN ("
                + actionGroupIDs + " )";
        List<ActionGroupCompanyLocalDomain> companyOther
                = jdbcTemplate.query(querySQL, new RowMapper<ActionGroupCompanyLocalDomain>() {

                    @Override
                    public ActionGroupCompanyLocalDomain mapRow(ResultSet rs, int rowNum) throws SQLException {
                        ActionGroupCompanyLocalDomain company = new ActionGroupCompanyLocalDomain();
                        company.setActionGroupID(rs.getInt("action_group_id"));
                        company.setCompanyID(rs.getInt("company_id"));
                        company.setClientID(rs.getInt("client_id"));
                        company.setDepartmentName(rs.getString("department_name"));
                        company.setName(rs.getString("company_name"));
                        company.setShortName(rs.getString("short_name"));
                        company.setIsCompany(rs.getInt("company"));
                        if (rs.getString("nip") == null) {
                            company.setNip("");
                        } else {
                            company.setNip(rs.getString("nip"));
                        }
                        if (rs.getString("regon") == null) {
                            company.setRegon("");
                        } else {
                            company.setRegon(rs.getString("regon"));
                        }
                        return company;
                    }
                });
        for (int i = 0; i < actionGroupDetailList.size(); i++) {
            for (int j = companyOther.size() - 1; j >= 0; j--) {
                if (actionGroupDetailList.get(i).getActionGroupID().equals(companyOther.get(j).getActionGroupID())) {
                    actionGroupDetailList.get(i).getCompanyOther().add(companyOther.get(j));
                    companyOther.remove(j);
                }
            }

        }

        return actionGroupDetailList;
    }

    /**
     * Loads budget columns only for groups the worker may see financially. That needs an
     * action_group_acl row with right_select_finance true, either for a worker in get_worker_tree
     * of the current worker or for the worker id of the first getWorkerAll entry. Groups without
     * such a row get no budget from this step.
     */
    private List<ActionGroupDetailDomain> completeBudget(List<ActionGroupDetailDomain> actionGroupDetailList) {
        String actionGroupIDs = "";
        for (int i = 0; i < actionGroupDetailList.size(); i++) {
            if (i < actionGroupDetailList.size() - 1) {
                actionGroupIDs += actionGroupDetailList.get(i).getActionGroupID().toString() + ", ";
            } else {
                actionGroupIDs += actionGroupDetailList.get(i).getActionGroupID().toString();
            }
        }
        // With no getWorkerAll entry, "-1" keeps the OR clause complete.
        String workerAll = "-1";
        List<WorkerDictDomain> workerDict = new ArrayList<>();
        workerDict = workerDictDB.getWorkerAll();
        if (!workerDict.isEmpty()) {
            workerAll = workerDict.get(0).getWorkerID().toString();
        }

        // DISTINCT folds a group that matches several ACL rows into one row, since every selected
        // column comes from the same action_group row.
        String querySQL = "SELECT DISTINCT ag.id, ag.plan_profit, ag.plan_date_sell, ag.probability_sell, ag.plan_profit_note, "
                + "ag.plan_margin, ag.predicted_cost_product, ag.predicted_cost_service, ag.predicted_hours, "
                + "ag.predicted_income_product, ag.predicted_income_service, ag.predicted_cost_worker "
                + "FROM action_group AS ag "
                + "LEFT JOIN action_group_acl ON action_group_acl.action_group_id = ag.id "
                + "WHERE ag.id IN ("
                + actionGroupIDs + ") "
                + "AND action_group_acl.right_select_finance=true "
                + "AND (action_group_acl.worker_id IN (SELECT get_worker_tree(" + currentWorker.getWorkerID() + ")) "
                + "OR action_group_acl.worker_id= " + workerAll + ")";

        List<ActionGroupBudgetLocalDomain> budgetList
                = jdbcTemplate.query(querySQL, new RowMapper<ActionGroupBudgetLocalDomain>() {

                    @Override
                    public ActionGroupBudgetLocalDomain mapRow(ResultSet rs, int rowNum) throws SQLException {
                        // Null numbers become 0 and a null note becomes an empty string; only the
                        // planned sell date can stay null.
                        ActionGroupBudgetLocalDomain budget = new ActionGroupBudgetLocalDomain();
                        budget.setActionGroupID(rs.getInt("id"));
                        if (rs.getBigDecimal("plan_profit") == null) {
                            budget.setPlanProfit(new BigDecimal(0));
                        } else {
                            budget.setPlanProfit(rs.getBigDecimal("plan_profit"));
                        }
                        budget.setDatePlanSell(rs.getDate("plan_date_sell"));
                        if (rs.getBigDecimal("probability_sell") == null) {
                            budget.setProbabilitySell(new BigDecimal(0));
                        } else {
                            budget.setProbabilitySell(rs.getBigDecimal("probability_sell"));
                        }
                        if (rs.getString("plan_profit_note") == null) {
                            budget.setPlanProfitNote("");
                        } else {
                            budget.setPlanProfitNote(rs.getString("plan_profit_note"));
                        }
                        if (rs.getBigDecimal("plan_margin") == null) {
                            budget.setPlanMargin(new BigDecimal(0));
                        } else {
                            budget.setPlanMargin(rs.getBigDecimal("plan_margin"));
                        }
                        if (rs.getBigDecimal("predicted_cost_product") == null) {
                            budget.setPredictedCostProduct(new BigDecimal(0));
                        } else {
                            budget.setPredictedCostProduct(rs.getBigDecimal("predicted_cost_product"));
                        }
                        if (rs.getBigDecimal("predicted_cost_service") == null) {
                            budget.setPredictedCostService(new BigDecimal(0));
                        } else {
                            budget.setPredictedCostService(rs.getBigDecimal("predicted_cost_service"));
                        }
                        if (rs.getBigDecimal("predicted_hours") == null) {
                            budget.setPredictedHours(new BigDecimal(0));
                        } else {
                            budget.setPredictedHours(rs.getBigDecimal("predicted_hours"));
                        }
                        if (rs.getBigDecimal("predicted_income_product") == null) {
                            budget.setPredictedIncomeProduct(new BigDecimal(0));
                        } else {
                            budget.setPredictedIncomeProduct(rs.getBigDecimal("predicted_income_product"));
                        }
                        if (rs.getBigDecimal("predicted_income_service") == null) {
                            budget.setPredictedIncomeService(new BigDecimal(0));
                        } else {
                            budget.setPredictedIncomeService(rs.getBigDecimal("predicted_income_service"));
                        }
                        if (rs.getBigDecimal("predicted_cost_worker") == null) {
                            budget.setPredictedCostWorker(new BigDecimal(0));
                        } else {
                            budget.setPredictedCostWorker(rs.getBigDecimal("predicted_cost_worker"));
                        }

                        return budget;
                    }
                });
        // Each group gets at most one budget, because DISTINCT leaves one row per group id.
        for (int i = 0; i < actionGroupDetailList.size(); i++) {
            for (int j = budgetList.size() - 1; j >= 0; j--) {
                if (actionGroupDetailList.get(i).getActionGroupID().equals(budgetList.get(j).getActionGroupID())) {
                    actionGroupDetailList.get(i).setBudget(budgetList.get(j));
                    budgetList.remove(j);
                }
            }

        }

        return actionGroupDetailList;
    }

    /**
     * Loads the groups whose superior is among the loaded ids and attaches each to that superior.
     * BeanPropertyRowMapper fills ActionGroupSubActionGroupLocalDomain by matching column names
     * and aliases to its properties, so renaming an alias changes which property gets filled.
     */
    private List<ActionGroupDetailDomain> completeSubActionGroup(List<ActionGroupDetailDomain> actionGroupDetailList) {
        String actionGroupIDs = "";
        for (int i = 0; i < actionGroupDetailList.size(); i++) {
            if (i < actionGroupDetailList.size() - 1) {
                actionGroupIDs += actionGroupDetailList.get(i).getActionGroupID().toString() + ", ";
            } else {
                actionGroupIDs += actionGroupDetailList.get(i).getActionGroupID().toString();
            }
        }
        String querySQL = "SELECT ag.id AS actionGroupID, ag.action_group_id_superior AS actionGroupSuperiorID, "
                + "ag.name, COALESCE(ag.description, '') AS desc, "
                + "ag.action_group_no AS nr, company.short_name AS companyShortName, "
                + "company.id AS companyID, ag.date_open "
                + "FROM action_group AS ag "
                + "LEFT JOIN company ON company.id = ag.company_id "
                + "WHERE ag.action_group_id_superior IN ("
                + actionGroupIDs + ")";
        List<ActionGroupSubActionGroupLocalDomain> subActionGroup
                = jdbcTemplate.query(querySQL, new BeanPropertyRowMapper(ActionGroupSubActionGroupLocalDomain.class));

        for (int i = 0; i < actionGroupDetailList.size(); i++) {
            for (int j = subActionGroup.size() - 1; j >= 0; j--) {
                if (actionGroupDetailList.get(i).getActionGroupID().equals(subActionGroup.get(j).getActionGroupSuperiorID())) {
                    actionGroupDetailList.get(i).getSubActionGroup().add(subActionGroup.get(j));
                    subActionGroup.remove(j);
                }
            }

        }

        return actionGroupDetailList;
    }

    /**
     * Loads the agreement data and the product lines behind it. nr_agreement and date_agreement
     * come back as '' and 1899-12-30 when null, the values saveAgreement compares against. Gross
     * sums add each line's net price times value_vat/100 to that net price.
     */
    private List<ActionGroupDetailDomain> completeAgreement(List<ActionGroupDetailDomain> actionGroupDetailList) {
        String actionGroupIDs = "";
        for (int i = 0; i < actionGroupDetailList.size(); i++) {
            if (i < actionGroupDetailList.size() - 1) {
                actionGroupIDs += actionGroupDetailList.get(i).getActionGroupID().toString() + ", ";
            } else {
                actionGroupIDs += actionGroupDetailList.get(i).getActionGroupID().toString();
            }
        }

        // One row per group, its sums taken over all of its agreement lines.
        String querySQL = "SELECT ag.id AS action_group_id, "
                + "(CASE WHEN ag.nr_agreement IS NULL THEN '' ELSE ag.nr_agreement END) AS nr_agreement, "
                + "(CASE WHEN ag.date_agreement IS NULL THEN '1899-12-30'::date ELSE ag.date_agreement END) AS date_agreement, "
                + "SUM(aga.net_price_base) AS net_value_base, "
                + "SUM(aga.net_price) AS net_value, "
                + "SUM(aga.net_price_base + (aga.net_price_base * (vat.value_vat/100))) AS brutto_value_base, "
                + "SUM(aga.net_price + (aga.net_price * (vat.value_vat/100))) AS brutto_value "
                + "FROM action_group AS ag "
                + "LEFT JOIN action_group_agreement AS aga ON aga.action_group_id = ag.id "
                + "LEFT JOIN vat ON vat.id = aga.vat_id "
                + "WHERE ag.id IN ("
                + actionGroupIDs + ") "
                + "GROUP BY ag.id, ag.nr_agreement, ag.date_agreement ";

        // Each summary starts from a new DocDomain's calculation type and precision. Only gross
        // and net totals are set, and when a group has no agreement lines the LEFT JOIN yields
        // NULL sums, which become 0 here.
        List<ActionGroupAgreementLocalDomain> agreementList = jdbcTemplate.query(querySQL, new RowMapper<ActionGroupAgreementLocalDomain>() {

            @Override
            public ActionGroupAgreementLocalDomain mapRow(ResultSet rs, int rowNum) throws SQLException {
                ActionGroupAgreementLocalDomain agreement = new ActionGroupAgreementLocalDomain();
                agreement.setActionGroupID(rs.getInt("action_group_id"));
                agreement.setDateAgreement(rs.getDate("date_agreement"));
                agreement.setNr(rs.getString("nr_agreement"));
                agreement.setPosition(new ArrayList<ActionGroupAgreementPositionLocalDomain>());
                DocDomain domain = new DocDomain();
                agreement.setSummary(new DocSummaryDomain(domain.getTypeCalc(), domain.getCalculationPrecision()));

                if (rs.getObject("brutto_value") != null) {
                    agreement.getSummary().setGrossValue(rs.getBigDecimal("brutto_value"));
                } else {
                    agreement.getSummary().setGrossValue(new BigDecimal(0));
                }

                if (rs.getObject("net_value") != null) {
                    agreement.getSummary().setNetValue(rs.getBigDecimal("net_value"));
                } else {
                    agreement.getSummary().setNetValue(new BigDecimal(0));
                }

                return agreement;
            }
        });
        // Positions are filled by BeanPropertyRowMapper through their aliases, with
        // product_type.barcode exposed as code.
        String positionSQL = "SELECT aga.action_group_id AS actionGroupID, price_product.product_type_id AS productTypeID, "
                + "product_type.name AS name, product_type.barcode AS code "
                + "FROM action_group_agreement AS aga "
                + "LEFT JOIN price_product ON price_product.id = aga.price_product_id "
                + "LEFT JOIN product_type ON product_type.id = price_product.product_type_id "
                + "WHERE aga.action_group_id IN ("
                + actionGroupIDs + ")";
        List<ActionGroupAgreementPositionLocalDomain> positionList
                = jdbcTemplate.query(positionSQL, new BeanPropertyRowMapper(ActionGroupAgreementPositionLocalDomain.class));
        // Positions are matched by action group id, so the group's one row gets all of them.
        for (int i = 0; i < agreementList.size(); i++) {
            for (int j = positionList.size() - 1; j >= 0; j--) {
                if (agreementList.get(i).getActionGroupID().equals(positionList.get(j).getActionGroupID())) {
                    agreementList.get(i).getPosition().add(positionList.get(j));
                    positionList.remove(j);
                }
            }
        }
        // Each group has one row, taken off the list once it is set.
        for (int i = 0; i < actionGroupDetailList.size(); i++) {
            for (int j = agreementList.size() - 1; j >= 0; j--) {
                if (actionGroupDetailList.get(i).getActionGroupID().equals(agreementList.get(j).getActionGroupID())) {
                    actionGroupDetailList.get(i).setAgreement(agreementList.get(j));
                    agreementList.remove(j);
                }
            }
        }

        return actionGroupDetailList;
    }

    /**
     * Loads the linked projects via project_link and attaches them by group id. ProjectDictDomain
     * is filled by BeanPropertyRowMapper, so actionGroupID must remain one of its properties.
     */
    private List<ActionGroupDetailDomain> completeProject(List<ActionGroupDetailDomain> actionGroupDetailList) {
        String actionGroupIDs = "";
        for (int i = 0; i < actionGroupDetailList.size(); i++) {
            if (i < actionGroupDetailList.size() - 1) {
                actionGroupIDs += actionGroupDetailList.get(i).getActionGroupID().toString() + ", ";
            } else {
                actionGroupIDs += actionGroupDetailList.get(i).getActionGroupID().toString();
            }
        }
        String sqlQuery = "SELECT project_link.action_group_id AS actionGroupID, "
                + "project.id AS projectID, project.name "
                + "FROM project "
                + "INNER JOIN project_link ON project_link.project_id = project.id "
                + "WHERE project_link.action_group_id IN ("
                + actionGroupIDs + ") ";
        List<ProjectDictDomain> projectList = jdbcTemplate.query(sqlQuery, new BeanPropertyRowMapper(ProjectDictDomain.class));

        for (int i = 0; i < actionGroupDetailList.size(); i++) {
            for (int j = projectList.size() - 1; j >= 0; j--) {
                if (actionGroupDetailList.get(i).getActionGroupID().equals(projectList.get(j).getActionGroupID())) {
                    actionGroupDetailList.get(i).getProject().add(projectList.get(j));
                    projectList.remove(j);
                }
            }
        }
        return actionGroupDetailList;
    }

    /**
     * Collects the group ids as a list and lets attributeBasicDB load all their attributes in one
     * call; each attribute goes to the group whose id equals its masterObjectID.
     */
    private List<ActionGroupDetailDomain> completeAttribute(List<ActionGroupDetailDomain> actionGroupDetailList) {

        List<Integer> actionGroupID = new ArrayList<>();

        for (int i = 0; i < actionGroupDetailList.size(); i++) {
            actionGroupID.add(actionGroupDetailList.get(i).getActionGroupID());
        }

        List<AttributeBasicDomain> attributeList = attributeBasicDB.getByActionGroupID(actionGroupID);

        for (int i = 0; i < actionGroupDetailList.size(); i++) {
            for (int j = attributeList.size() - 1; j >= 0; j--) {
                if (actionGroupDetailList.get(i).getActionGroupID().equals(attributeList.get(j).getMasterObjectID())) {
                    actionGroupDetailList.get(i).getAttribute().add(attributeList.get(j));
                    attributeList.remove(j);
                }
            }
        }

        return actionGroupDetailList;
    }

}
