/*
 * Decides, per request, which records of one table the current worker may insert, update, delete
 * or view, and builds SQL filter fragments for viewing. A caller sets tableName and workerID, and
 * optionally roleAccessRightType, before calling a check. Each check maps the table and privilege
 * to a unit number, loads the worker's role rows for that unit from ACLDomainDB, and collapses
 * them into a string that is empty (no access), "all", or a comma-separated list of worker ids.
 * Delete and update then compare the requested record ids with ids owned by those workers, insert
 * looks for the current worker in the list, and view either wraps the list in a WHERE fragment or
 * counts matching rows.
 */
package com.zenreno.granum.core.acl;

import com.zenreno.granum.core.DataBaseUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

/**
 * Request scope with a class proxy gives each HTTP request its own instance, so tableName,
 * workerID and roleAccessRightType set by one request's caller are not seen by another; beans that
 * inject it receive the proxy.
 */
@Service
@Scope(value = "request", proxyMode = ScopedProxyMode.TARGET_CLASS)
public class AccessRightsRoleDomain {

    /**
     * Source of worker role rows, owned-id lists and the boolean result of CheckSelect's count
     * query.
     */
    @Autowired
    ACLDomainDB ACLDomainDB;

    /**
     * Used only by CheckSelect, to turn the id list into the text of its IN clause.
     */
    @Autowired
    DataBaseUtils dataBaseUtils;

    public Integer getRoleAccessRightType() {
        return roleAccessRightType;
    }

    public void setRoleAccessRightType(Integer roleAccessRightType) {
        this.roleAccessRightType = roleAccessRightType;
    }

    /**
     * Drives every mapping and query here and is inlined into SQL; TableNameToPrevilege
     * lower-cases its copy, but the record checks and filters compare it exactly (CheckDeleteRole
     * after trimming), so it must already be lower-case for them to match.
     */
    private String tableName;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public Integer getWorkerID() {
        return workerID;
    }

    public void setWorkerID(Integer workerID) {
        this.workerID = workerID;
    }

    /**
     * The worker whose roles are loaded; ObjectToString also puts it in place of role rows that
     * have no worker and status 1, and CheckInsert looks for it in the permitted list.
     */
    private Integer workerID;
    /**
     * Zero means no override; any positive value is returned by TableNameToPrevilege for every
     * privilege and table, replacing the unit arrays below.
     */
    private Integer roleAccessRightType = 0;

    /**
     * Units for the action table, declared static final int so WorkerRole can use them as case
     * labels.
     */
    final static int ACLUnit_Zdarzenia_dodawanie = 13;
    final static int ACLUnit_Zdarzenia_edycja = 14;
    final static int ACLUnit_Zdarzenia_usuwanie = 15;
    final static int ACLUnit_Zdarzenia_podglad = 16;
    /**
     * Each per-table array is indexed in the order privDodawanie, privEdycja, privUsuwanie,
     * privPodglad, the indexes TableNameToPrevilege assigns.
     */
    final Integer[] ACLUnit_Zdarzenia = {ACLUnit_Zdarzenia_dodawanie, ACLUnit_Zdarzenia_edycja, ACLUnit_Zdarzenia_usuwanie, ACLUnit_Zdarzenia_podglad};

    //Sprawy
    Integer ACLUnit_Sprawy_dodawanie = 9;
    /**
     * Units kept as Integer fields, like this one, cannot be case labels, so WorkerRole reaches
     * them through its default branch, which does the same role lookup.
     */
    Integer ACLUnit_Sprawy_edycja = 10;
    static final int ACLUnit_Sprawy_usuwanie = 11;
    static final int ACLUnit_Sprawy_podglad = 12;
    Integer[] ACLUnit_Sprawy = {ACLUnit_Sprawy_dodawanie, ACLUnit_Sprawy_edycja, ACLUnit_Sprawy_usuwanie, ACLUnit_Sprawy_podglad};

    //Klienci
    Integer ACLUnit_Klient_dodawanie = 1;
    Integer ACLUnit_Klient_edycja = 2;
    static final int ACLUnit_Klient_usuwanie = 3;
    static final int ACLUnit_Klient_podglad = 4;
    Integer[] ACLUnit_Klient = {ACLUnit_Klient_dodawanie, ACLUnit_Klient_edycja, ACLUnit_Klient_usuwanie, ACLUnit_Klient_podglad};

    //Komunikator
    static final int ACLUnit_Komunikator_podglad = 153;
    static final int ACLUnit_Komunikator_usuwanie = 154;
    /**
     * Indexes 0 and 1 hold -1, so privDodawanie or privEdycja on communicator_message yields unit
     * -1, which WorkerRole passes as is to getWorkerRoles in its default branch.
     */
    Integer[] ACLUnit_Komunikator = {-1, -1, ACLUnit_Komunikator_usuwanie, ACLUnit_Komunikator_podglad};

    //Project
    Integer ACLUnit_Project_dodawanie = 5;
    Integer ACLUnit_Project_edycja = 6;
    static final int ACLUnit_Project_usuwanie = 7;
    Integer ACLUnit_Project_podglad = 8;
    Integer[] ACLUnit_Project = {ACLUnit_Project_dodawanie, ACLUnit_Project_edycja, ACLUnit_Project_usuwanie, ACLUnit_Project_podglad};

    //WorkflowAction
    Integer ACLUnit_WorkflowAction_dodawanie = 148;
    Integer ACLUnit_WorkflowAction_edycja = 149;
    static final int ACLUnit_WorkflowAction_usuwanie = 150;
    Integer ACLUnit_WorkflowAction_podglad = 151;
    Integer ACLUnit_WorkflowAction_kontynuacja = 152;
    /**
     * The only array with a fifth entry, so privKontynuacja maps to a unit only for
     * workflow_action.
     */
    Integer[] ACLUnit_WorkflowAction = {ACLUnit_WorkflowAction_dodawanie, ACLUnit_WorkflowAction_edycja, ACLUnit_WorkflowAction_usuwanie, ACLUnit_WorkflowAction_podglad, ACLUnit_WorkflowAction_kontynuacja};

    //Sprzedaz
    static final int ACLUnit_Sprzedaz_dodaj = 21;
    static final int ACLUnit_Sprzedaz_edytuj = 22;
    static final int ACLUnit_Sprzedaz_koryguj = 23;
    static final int ACLUnit_Sprzedaz_podglad = 24;
    /**
     * Serves the invoice table; CheckDelete on invoice resolves to ACLUnit_Sprzedaz_koryguj at
     * index 2.
     */
    Integer[] ACLUnit_Sprzedaz = {ACLUnit_Sprzedaz_dodaj, ACLUnit_Sprzedaz_edytuj, ACLUnit_Sprzedaz_koryguj, ACLUnit_Sprzedaz_podglad};

    /**
     * Each constant selects an array index in TableNameToPrevilege, and privPodgladbezcen skips
     * the arrays. The checks fix which one they pass: CheckInsert privDodawanie, CheckUpdate
     * privEdycja, CheckDelete privUsuwanie, and the view filters privPodglad.
     */
    enum tPrivilegeTypes {
        privDodawanie,
        privEdycja,
        privUsuwanie,
        privPodglad,
        privKontynuacja,
        privPodgladbezcen
    }

    enum tACLPrivilegeTypes {
        acl_right_insert,
        acl_right_update,
        acl_right_delete,
        acl_right_select,
        acl_right_right,
        acl_right_select_cost,
        acl_right_update_cost,
    }

    /**
     * Copies the database result into a new ArrayList, so callers get a list of their own.
     */
    private List<Integer> GetIdsFromObject(String strSQL) {

        List<Integer> result = new ArrayList<>();

        result.addAll(ACLDomainDB.getIntegerList(strSQL));

        return result;
    }

    /**
     * The "all" marker short-circuits to the single element -1 with no query; otherwise the worker
     * id list is inlined into the IN clause. Example: "3,5" returns the ids of messages whose
     * worker_id is 3 or 5.
     */
    private List<Integer> CheckFor_CommunicatorMessage(String workersWithAccess) {
        List<Integer> result = new ArrayList<>();

        if (workersWithAccess.trim().equals("all")) {
            result.add(-1);
            return result;
        }
        String sqlStr = "select id from communicator_message where worker_id in (" + workersWithAccess + ")";

        result.addAll(GetIdsFromObject(sqlStr));
        return result;
    }

    /**
     * Same pattern, but ownership is the create_worker_id column, while the view filter in
     * GetAccessFor_Action uses author_id.
     */
    private List<Integer> CheckFor_Action(String workersWithAccess) { //bez sprawdzania wg kolumny
        List<Integer> result = new ArrayList<>();

        if (workersWithAccess.trim().equals("all")) {
            result.add(-1);
            return result;
        }

        String sqlStr = "select id from action where create_worker_id in (" + workersWithAccess + ")";
        result.addAll(GetIdsFromObject(sqlStr));

        return result;

    }

    /**
     * Ownership here is worker_id only; the view filter also accepts principal_id.
     */
    private List<Integer> CheckFor_ActionGroup(String workersWithAccess) { //bez sprawdzania wg kolumny
        List<Integer> result = new ArrayList<>();

        if (workersWithAccess.trim().equals("all")) {
            result.add(-1);
            return result;
        }
        String sqlStr = "select id from action_group where worker_id in (" + workersWithAccess + ")";

        result.addAll(GetIdsFromObject(sqlStr));

        return result;

    }

    /**
     * Rows with a NULL worker_id never match the IN list here, while GetAccessFor_Company lets
     * them through for viewing.
     */
    private List<Integer> CheckFor_Company(String workersWithAccess) {
        List<Integer> result = new ArrayList<>();

        if (workersWithAccess.trim().equals("all")) {
            result.add(-1);
            return result;
        }

        String sqlStr = "select id from company where worker_id in (" + workersWithAccess + ")";

        result.addAll(GetIdsFromObject(sqlStr));

        return result;
    }

    /**
     * Same pattern on project.worker_id.
     */
    private List<Integer> CheckFor_Project(String workersWithAccess) {

        List<Integer> result = new ArrayList<>();
        if (workersWithAccess.trim().equals("all")) {
            result.add(-1);
            return result;
        }

        String sqlStr = "select id from project where worker_id in (" + workersWithAccess + ")";

        result.addAll(GetIdsFromObject(sqlStr));

        return result;

    }

    /**
     * Same pattern on workflow_action.worker_id.
     */
    private List<Integer> CheckFor_WorkflowAction(String workersWithAccess) {

        List<Integer> result = new ArrayList<>();
        if (workersWithAccess.trim().equals("all")) {
            result.add(-1);
            return result;
        }

        String sqlStr = "select id from workflow_action where worker_id in (" + workersWithAccess + ")";

        result.addAll(GetIdsFromObject(sqlStr));

        return result;

    }

    /**
     * Same pattern on invoice.worker_id.
     */
    private List<Integer> CheckFor_Invoice(String workersWithAccess) {

        List<Integer> result = new ArrayList<>();
        if (workersWithAccess.trim().equals("all")) {
            result.add(-1);
            return result;
        }

        String sqlStr = "select id from invoice where worker_id in (" + workersWithAccess + ")";

        result.addAll(GetIdsFromObject(sqlStr));

        return result;

    }

    /**
     * Compares intValue, so two distinct Integer objects of equal value match, which == on Integer
     * references would not guarantee; the scan is linear. ID must not be null, so CheckDeleteRole
     * screens nulls before calling.
     */
    private Boolean FindRecord(Integer ID, List<Integer> records) {

        for (int i = 0; i < records.size(); i++)
            if (records.get(i).intValue() == ID.intValue()) {
                return true;
            }

        return false;
    }

    /**
     * Shared by CheckDelete and CheckUpdate; only checkType differs.
     */
    private Boolean CheckDeleteRole(List<Integer> recordID, tPrivilegeTypes checkType) {

        List<Integer> tmp = new ArrayList<>();

        String sqlStr = WorkerRole(checkType);

        // An empty worker string means no role rows for the unit.
        if (sqlStr.trim().equals("")) {
            return false; //nie moze nic
        }
        // "all" allows every record, also of a table with no CheckFor_ branch below (complain).
        if (sqlStr.trim().equals("all")) {
            return true;
        }
        // At most one branch matches; for any other table tmp stays empty, so every non-null id
        // fails the loop below.
        if (tableName.trim().equals("communicator_message")) {
            tmp = CheckFor_CommunicatorMessage(sqlStr);
        }
        if (tableName.trim().equals("action")) {
            tmp = CheckFor_Action(sqlStr);
        }
        if (tableName.trim().equals("action_group")) {
            tmp = CheckFor_ActionGroup(sqlStr);
        }
        if (tableName.trim().equals("company")) {
            tmp = CheckFor_Company(sqlStr);
        }
        if (tableName.trim().equals("workflow_action")) {
            tmp = CheckFor_WorkflowAction(sqlStr);
        }
        if (tableName.trim().equals("project")) {
            tmp = CheckFor_Project(sqlStr);
        }
        if (tableName.trim().equals("invoice")) {
            tmp = CheckFor_Invoice(sqlStr);
        }

        // [-1] is the marker the CheckFor_ methods return for all.
        if (tmp.size() == 1 && tmp.get(0) == -1) {
            return true;
        }
        //kazdy rekord z listy musi byc dozwolony
        if (recordID != null) {
            for (int i = 0; i < recordID.size(); i++) {
                Integer id = recordID.get(i);
                if (id == null || !FindRecord(id, tmp)) {
                    return false;
                }
            }
        }

        return true;

    }

    /**
     * Passes straight through to CheckDeleteRole.
     */
    private Boolean CustomCheck(List<Integer> RecordID, tPrivilegeTypes checkType) {
        return CheckDeleteRole(RecordID, checkType);
    }

    public Boolean CheckDelete(List<Integer> recordID) {
        tPrivilegeTypes privilegeTypLocal = tPrivilegeTypes.privUsuwanie;
        return CustomCheck(recordID, privilegeTypLocal);
    }

    /**
     * Maps the privilege to an array index, then picks the unit for the table. Example: "company"
     * with privUsuwanie gives index 2, so ACLUnit_Klient[2] = 3. View without prices is unit 159
     * for every table.
     */
    private Integer TableNameToPrevilege(String tableName, tPrivilegeTypes privilegeType) {
        // The override wins even over privPodgladbezcen.
        if (roleAccessRightType > 0) {
            return roleAccessRightType;
        }
        Integer privArrayIdx = null;
        tPrivilegeTypes privilegeTypLocal = privilegeType;
        // Lower-casing makes the table match case-insensitive in this method only.
        tableName = tableName.toLowerCase();

        switch (privilegeTypLocal) {
            case privDodawanie:
                privArrayIdx = 0;
                break;
            case privEdycja:
                privArrayIdx = 1;
                break;
            case privUsuwanie:
                privArrayIdx = 2;
                break;
            case privPodglad:
                privArrayIdx = 3;
                break;
            case privKontynuacja:
                privArrayIdx = 4;
                break;
            case privPodgladbezcen:
                return 159;

        }

        if (tableName.equals("action".toLowerCase())) {
            return ACLUnit_Zdarzenia[privArrayIdx];
        } else if (tableName.equals("action_group".toLowerCase())) {
            return ACLUnit_Sprawy[privArrayIdx];
        } else if (tableName.equals("company".toLowerCase())) {
            return ACLUnit_Klient[privArrayIdx];
        } else if (tableName.equals("communicator_message".toLowerCase())) {
            return ACLUnit_Komunikator[privArrayIdx];
        } else if (tableName.equals("project".toLowerCase())) {
            return ACLUnit_Project[privArrayIdx];
        } else if (tableName.equals("workflow_action".toLowerCase())) {
            return ACLUnit_WorkflowAction[privArrayIdx];
        } else if (tableName.equals("invoice".toLowerCase())) {
            return ACLUnit_Sprzedaz[privArrayIdx];
        }

        // A table not listed returns the bare index as the unit. Example: table "note" with
        // privUsuwanie returns 2.
        return privArrayIdx;

    }

    /**
     * Changes the list in place. A row with no worker (null, or 0 as read from the database) and
     * status 1 becomes the current worker with status 0.
     */
    private void NormalizeWorkers(List<WorkerRolesDomain> workerRolesList) {
        // Rows with status 0 and no worker are left as they are, since ObjectToString and
        // ExceptWorkers read them as all.
        for (int i = 0; i < workerRolesList.size(); i++) {
            if ((workerRolesList.get(i).getWorkerID() == null || workerRolesList.get(i).getWorkerID().equals(0)) && workerRolesList.get(i).getStatus().equals(1)) {
                workerRolesList.get(i).setWorkerID(workerID);
                workerRolesList.get(i).setStatus(0);
            }
        }
    }

    /**
     * Returns "" for no rows, "all" when any row has no worker (null or 0) and status 0, else the
     * comma-joined worker ids after NormalizeWorkers, which changes the passed list. Example: rows
     * (5,1), (null,1), (7,0) with workerID 3 give "5,3,7".
     */
    private String ObjectToString(List<WorkerRolesDomain> workerRolesList) //daj all gdy mogo wszystko
    {
        if (workerRolesList.isEmpty()) {
            return "";
        }
        for (int i = 0; i < workerRolesList.size(); i++) {
            // The all test runs before normalizing, so a status-1 row without a worker never
            // counts as all.
            if ((workerRolesList.get(i).getWorkerID() == null || workerRolesList.get(i).getWorkerID().equals(0)) && workerRolesList.get(i).getStatus().equals(0)) {
                return "all";
            }
        }
        NormalizeWorkers(workerRolesList);
        String result = "";
        for (int i = 0; i < workerRolesList.size(); i++) {
            if (i > 0) {
                result = result + ",";
            }
            result = result + workerRolesList.get(i).getWorkerID();
        }
        return result;
    }

    //worker roles1 zawiera te co maja z niej nie miec pozwolenie
    private List<WorkerRolesDomain> ExceptWorkers(List<WorkerRolesDomain> workerRolesList, List<WorkerRolesDomain> workerRolesList2) {
        // Returns the workers allowed by both lists: nobody if either list is empty; one row
        // ObjectToString reads as all if both hold an all row (worker 0, status 0); a copy of the
        // other list if only one does; otherwise the rows of the first list whose worker appears
        // in the second.
        List<WorkerRolesDomain> workerRolesL = new ArrayList<>();

        if (workerRolesList.isEmpty() || workerRolesList2.isEmpty()) {
            return workerRolesL;
        }
        // Normalizing first makes status-1 rows without a worker count as the current worker in
        // the comparisons below.
        NormalizeWorkers(workerRolesList); //na wszelki wypadek bo normalniej nie powinno byc nullow
        NormalizeWorkers(workerRolesList2);
        for (int i = 0; i < workerRolesList.size(); i++) {
            if (workerRolesList.get(i).getWorkerID().equals(0) && workerRolesList.get(i).getStatus().equals(0)) //gdzie1 = all = wszyscy
            {
                for (int j = 0; j < workerRolesList2.size(); j++) {
                    if (workerRolesList2.get(j).getWorkerID().equals(0) && workerRolesList2.get(j).getStatus().equals(0)) //gdzie nie ma all to nie ma nikogo
                    {
                        // A null worker with status 0 is the shape ObjectToString turns into
                        // "all".
                        WorkerRolesDomain workerRoles = new WorkerRolesDomain();
                        workerRoles.setWorkerRolePrivID(-1);
                        workerRoles.setWorkerID(null);
                        workerRoles.setStatus(0);
                        workerRolesL.add(workerRoles);
                        return workerRolesL;
                    }

                }
                // The first list allows everyone, so the second list alone decides.
                for (int k = 0; k < workerRolesList2.size(); k++) {
                    WorkerRolesDomain workerRoles = new WorkerRolesDomain();
                    workerRoles.setWorkerRolePrivID(workerRolesList2.get(k).getWorkerRolePrivID());
                    if (workerRolesList2.get(k).getWorkerID().equals(0)) {
                        workerRoles.setWorkerID(null);
                    } else {
                        workerRoles.setWorkerID(workerRolesList2.get(k).getWorkerID());
                    }
                    workerRoles.setStatus(workerRolesList2.get(k).getStatus());
                    workerRolesL.add(workerRoles);
                }
                return workerRolesL;
            }
        }

        for (int i = 0; i < workerRolesList2.size(); i++) {
            if (workerRolesList2.get(i).getWorkerID().equals(0) && workerRolesList2.get(i).getStatus().equals(0)) //gdzie2 = all = wszyscy
            {		//gdzie1 nie ma all to ma wszytskich
                // The second list allows everyone, so the first list is returned as is, with
                // worker 0 copied as null.
                for (int k = 0; k < workerRolesList.size(); k++) {
                    WorkerRolesDomain workerRoles = new WorkerRolesDomain();
                    workerRoles.setWorkerRolePrivID(workerRolesList.get(k).getWorkerRolePrivID());
                    if (workerRolesList.get(k).getWorkerID().equals(0)) {
                        workerRoles.setWorkerID(null);
                    } else {
                        workerRoles.setWorkerID(workerRolesList.get(k).getWorkerID());
                    }
                    workerRoles.setStatus(workerRolesList.get(k).getStatus());
                    workerRolesL.add(workerRoles);
                }
                return workerRolesL;
            }
        }

        // Example: workers 4, 5, 6 against 5, 6, 8 keep 5 and 6; a worker listed twice in the
        // second list is added twice.
        for (int i = 0; i < workerRolesList.size(); i++) {
            for (int j = 0; j < workerRolesList2.size(); j++) {
                if (workerRolesList.get(i).getWorkerID().equals(workerRolesList2.get(j).getWorkerID())) //dodaj do result te co maja byc wylaczone
                {
                    WorkerRolesDomain workerRoles = new WorkerRolesDomain();
                    workerRoles.setWorkerRolePrivID(workerRolesList.get(i).getWorkerRolePrivID());
                    if (workerRolesList.get(i).getWorkerID().equals(0)) {
                        workerRoles.setWorkerID(null);
                    } else {
                        workerRoles.setWorkerID(workerRolesList.get(i).getWorkerID());
                    }
                    workerRoles.setStatus(workerRolesList.get(i).getStatus());
                    workerRolesL.add(workerRoles);
                }
            }
        }

        return workerRolesL;

    }

    /**
     * Resolves the unit for tableName and privilegeType, loads the current worker's roles for it
     * and returns ObjectToString's form: "", "all" or worker ids.
     */
    private String WorkerRole(tPrivilegeTypes privilegeType) {
        String result = "";
        Integer privilegeID = TableNameToPrevilege(tableName, privilegeType);

        // Switching on the Integer unboxes it. Only ACLUnit_Sprawy_podglad and
        // ACLUnit_Zdarzenia_podglad differ from the default, narrowing the roles by a second unit
        // through ExceptWorkers; every other case does the lookup default would do.
        switch (privilegeID) {
            case ACLUnit_Klient_usuwanie:
                result = ObjectToString(ACLDomainDB.getWorkerRoles(workerID, ACLUnit_Klient_usuwanie));
                break;
            case ACLUnit_Klient_podglad:
                result = ObjectToString(ACLDomainDB.getWorkerRoles(workerID, ACLUnit_Klient_podglad));
                break;
            case ACLUnit_Project_usuwanie:
                result = ObjectToString(ACLDomainDB.getWorkerRoles(workerID, ACLUnit_Project_usuwanie));
                break;
            case ACLUnit_Sprawy_usuwanie:
                result = ObjectToString(ACLDomainDB.getWorkerRoles(workerID, ACLUnit_Sprawy_usuwanie));
                break;
            //podglad spraw zawezony do pracownikow z podgladem klientow
            case ACLUnit_Sprawy_podglad:
                result = ObjectToString(ExceptWorkers(ACLDomainDB.getWorkerRoles(workerID, ACLUnit_Sprawy_podglad),
                            ACLDomainDB.getWorkerRoles(workerID, ACLUnit_Klient_podglad)
                        ));
                break;
            case ACLUnit_Zdarzenia_dodawanie:
                result = ObjectToString(ACLDomainDB.getWorkerRoles(workerID, ACLUnit_Zdarzenia_dodawanie));
                break;
            case ACLUnit_Zdarzenia_edycja:
                result = ObjectToString(ACLDomainDB.getWorkerRoles(workerID, ACLUnit_Zdarzenia_edycja));
                break;
            case ACLUnit_Zdarzenia_usuwanie:
                result = ObjectToString(ACLDomainDB.getWorkerRoles(workerID, ACLUnit_Zdarzenia_usuwanie));
                break;
            //podglad zdarzen zawezony do pracownikow z podgladem spraw
            case ACLUnit_Zdarzenia_podglad:
                // The narrowing list is the raw ACLUnit_Sprawy_podglad roles, not the result of
                // their own narrowing by ACLUnit_Klient_podglad.
                result = ObjectToString(ExceptWorkers(ACLDomainDB.getWorkerRoles(workerID, ACLUnit_Zdarzenia_podglad),
                            ACLDomainDB.getWorkerRoles(workerID, ACLUnit_Sprawy_podglad)
                        ));
                break;
            case ACLUnit_Sprzedaz_dodaj:
                result = ObjectToString(ACLDomainDB.getWorkerRoles(workerID, ACLUnit_Sprzedaz_dodaj));
                break;
            case ACLUnit_Sprzedaz_edytuj:
                result = ObjectToString(ACLDomainDB.getWorkerRoles(workerID, ACLUnit_Sprzedaz_edytuj));
                break;
            case ACLUnit_Sprzedaz_koryguj:
                result = ObjectToString(ACLDomainDB.getWorkerRoles(workerID, ACLUnit_Sprzedaz_koryguj));
                break;
            case ACLUnit_Sprzedaz_podglad:
                result = ObjectToString(ACLDomainDB.getWorkerRoles(workerID, ACLUnit_Sprzedaz_podglad));
                break;
            case ACLUnit_WorkflowAction_usuwanie:
                result = ObjectToString(ACLDomainDB.getWorkerRoles(workerID, ACLUnit_WorkflowAction_usuwanie));
                break;
            case ACLUnit_Komunikator_podglad:
                result = ObjectToString(ACLDomainDB.getWorkerRoles(workerID, ACLUnit_Komunikator_podglad));
                break;
            case ACLUnit_Komunikator_usuwanie:
                result = ObjectToString(ACLDomainDB.getWorkerRoles(workerID, ACLUnit_Komunikator_usuwanie));
                break;
            default:
                result = ObjectToString(ACLDomainDB.getWorkerRoles(workerID, privilegeID));

        }
        return result;
    }

    public Boolean CheckRight(List<Integer> RecordID) {
        return true;
    }

    /**
     * Uses the same ownership lists as delete, through CheckDeleteRole with privEdycja.
     */
    public Boolean CheckUpdate(List<Integer> RecordID) {
        tPrivilegeTypes privilegeTypLocal = tPrivilegeTypes.privEdycja;
        return CustomCheck(RecordID, privilegeTypLocal);
    }

    /**
     * Uses tableName itself as the column qualifier, with a one-space prefix and no suffix.
     */
    private String FilterRecord() {

        return FilterRecordCustom(" ", tableName, "");
    }

    /**
     * The view filter for action keys on author_id.
     */
    private String GetAccessFor_Action(String TableName, String WorkerRoleIds) {
        return TableName + ".author_id in (" + WorkerRoleIds + ") ";
    }

    /**
     * A group is visible if either its worker_id or its principal_id is in the list.
     */
    private String GetAccessFor_ActionGroup(String TableName, String WorkerRoleIds) {

        return " (" + TableName + ".worker_id in (" + WorkerRoleIds + ") OR " + TableName + ".principal_id in (" + WorkerRoleIds + ")) ";
    }

    /**
     * Rows with no worker_ID are visible to anyone with any view right on company.
     */
    private String GetAccessFor_Company(String TableName, String WorkerRoleIds) {
        return " ((" + TableName + ".worker_ID in (" + WorkerRoleIds + ")) OR (" + TableName + ".worker_ID is NULL)) ";
    }

    /**
     * A message is visible only when both sender and receiver are in the list. Example: list "3,5"
     * shows a message from 3 to 5 but not one from 3 to 8.
     */
    private String GetAccessFor_CommunicatorMessage(String TableName, String WorkerRoleIds) {
        return " (" + TableName + ".src_worker_id in (" + WorkerRoleIds + ") AND " + TableName + ".dest_worker_id in (" + WorkerRoleIds + ")) ";
    }

    /**
     * project, workflow_action and invoice share this same single worker_id test.
     */
    private String GetAccessFor_Project(String TableName, String WorkerRoleIds) {
        return " (" + TableName + ".worker_id in (" + WorkerRoleIds + ") ) ";
    }

    private String GetAccessFor_WorkflowAction(String TableName, String WorkerRoleIds) {
        return " (" + TableName + ".worker_id in (" + WorkerRoleIds + ") ) ";
    }

    private String GetAccessFor_Invoice(String TableName, String WorkerRoleIds) {
        return " (" + TableName + ".worker_id in (" + WorkerRoleIds + ") ) ";
    }

    /**
     * Chooses the builder by the field tableName, matched exactly, while the TableName argument
     * only qualifies the columns; for any other table the result is "", with no Prefix or Suffix
     * added.
     */
    private String GetAccessSQLStr(String Prefix, String TableName, String Suffix, String WorkerRoleIds) {
        String result = "";

        if (tableName.equals("action")) {
            result = result + Prefix;
            result = result + GetAccessFor_Action(TableName, WorkerRoleIds);
            result = result + Suffix;
        }

        if (tableName.equals("action_group")) {
            result = result + Prefix;
            result = result + GetAccessFor_ActionGroup(TableName, WorkerRoleIds);
            result = result + Suffix;
        }
        if (tableName.equals("company")) {
            result = result + Prefix;
            result = result + GetAccessFor_Company(TableName, WorkerRoleIds);
            result = result + Suffix;
        }
        if (tableName.equals("communicator_message")) {
            result = result + Prefix;
            result = result + GetAccessFor_CommunicatorMessage(TableName, WorkerRoleIds);
            result = result + Suffix;
        }
        if (tableName.equals("project")) {
            result = result + Prefix;
            result = result + GetAccessFor_Project(TableName, WorkerRoleIds);
            result = result + Suffix;
        }
        if (tableName.equals("workflow_action")) {
            result = result + Prefix;
            result = result + GetAccessFor_WorkflowAction(TableName, WorkerRoleIds);
            result = result + Suffix;
        }
        if (tableName.equals("invoice")) {
            result = result + Prefix;
            result = result + GetAccessFor_Invoice(TableName, WorkerRoleIds);
            result = result + Suffix;
        }

        return result;

    }

    /**
     * Returns a WHERE fragment for viewing: no roles gives Prefix, false and Suffix; all gives "
     * 1=1" without either; otherwise the per-table condition with one leading space and Suffix, so
     * Prefix is used only in the no-roles case.
     */
    public String FilterRecordCustom(String Prefix, String TableName, String Suffix) {
        tPrivilegeTypes privilegeTypLocal = tPrivilegeTypes.privPodglad;
        String tmpWorkerRole;
        tmpWorkerRole = WorkerRole(privilegeTypLocal);
        if (tmpWorkerRole.trim().equals("")) {
            // Example: Prefix "AND" and Suffix ")" give "AND false )".
            return Prefix + " false " + Suffix;
        }
        if (tmpWorkerRole.trim().equals("all")) {
            return " 1=1";
        }
        String accessSQLStr = GetAccessSQLStr(" ", TableName, Suffix, tmpWorkerRole);
        return accessSQLStr;

    }

    /**
     * Returns the ids from WorkerRole, with -2 standing for all. Example: "3,5" gives [3, 5] and
     * "all" gives [-2].
     */
    public List<Integer> WorkersWithPermission(tPrivilegeTypes privilegeType) {
        List<Integer> result = new ArrayList<>();

        String workerRoleWorkers = WorkerRole(privilegeType);
        // No privilege at all gives "": nobody.
        if (workerRoleWorkers.trim().isEmpty()) return result;
        // ObjectToString joins with bare commas, so each piece parses without trimming.
        String[] temp = workerRoleWorkers.split(",");

        for (int i = 0; i < temp.length; i++) {
            if (temp[i].trim().equals("all") == true) {
                result.add(-2); //-2 = all
            } else {
                result.add(Integer.valueOf(temp[i]));
            }
        }
        return result;
    }

    private Boolean WorkersRolePermission(tPrivilegeTypes privilegeType) {
        List<Integer> worker = new ArrayList<>();

        worker = WorkersWithPermission(privilegeType);

        for (int i = 0; i < worker.size(); i++) {
            if (worker.get(i).equals(workerID) || worker.get(i).equals(-2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Insert has no record ids: it passes when the current worker's own id, or -2 for all, is
     * among the workers permitted for privDodawanie. An empty list, as from no roles, gives false.
     */
    public Boolean CheckInsert() {
        tPrivilegeTypes privilegeTypLocal = tPrivilegeTypes.privDodawanie;
        List<Integer> workers = WorkersWithPermission(privilegeTypLocal);
        for (int i = 0; i < workers.size(); i++) {
            if (workers.get(i).equals(workerID) || workers.get(i).equals(-2)) {
                return true;
            }
        }

        return false;
    }

    public Boolean CheckSelect(List<Integer> recordID) {
        int i;
        // Empty input is denied here, unlike the delete and update checks, where an empty list
        // passes.
        if (recordID.isEmpty()) {
            return false;
        }
        //sprawdz czy ktorys none
        for (i = 0; i < recordID.size(); i++) {
            // Any -1 id grants access at once, whatever the other ids are.
            if (recordID.get(i) == -1) {
                return true;
            }
        }

        String ids = dataBaseUtils.ListIntToStringDB(recordID);

        // Access holds only if every requested id passes the filter: the count of distinct
        // matching ids must equal the list size. Example: [7, 9] with only 7 visible counts 1, not
        // 2, so false; [7, 7] counts 1 against size 2, so duplicates are denied too.
        String query =
                "SELECT case when count(distinct id)=" + recordID.size() + " then true else false end as access FROM " + tableName + " WHERE " + FilterRecord() + " AND id in(" + ids + ")";

        Boolean booleanAccess = ACLDomainDB.getACL(query);
        // A null result from the query is treated as no access.
        if (booleanAccess != null) {
            return booleanAccess;
        } else {
            return false;
        }
    }

    //=======================================================================
    public String FilterRecordCustomInsert_ActionByColumn(String targetTable, Integer actionTypeMainID, String Prefix, String TableName, String Suffix) {
        return " 1=1";
    }

    private String FilterRecordInsert_ActionByColumn(String targetTable, Integer action_type_main_id) {
        return " 1=1";
    }

    //=======================================================================
    private String FilterRecordCustomInsert_ActionGroup(Integer company_id, Integer projectID, Integer actionGroupTypeID, String Prefix, String TableName, String Suffix) {
        return " 1=1";
    }

    private String FilterRecordInsert_ActionGroup(Integer company_id, Integer project_id, Integer actionGroupTypeID) {
        return " 1=1";
    }

    //=======================================================================
    public String FilterRecordCustomInsert_ActionGroupByColumn(String targetTable, Integer companyID, Integer actionGroupTypeID, String Prefix, String TableName, String Suffix) {
        return " 1=1 ";
    }

    private String FilterRecordInsert_ActionGroupByColumn(String targetTable, Integer companyID, Integer actionGroupTypeID) {
        return " 1=1 ";

    }

    //=======================================================================
    public String FilterRecordCustomCost(String Prefix, String TableName, String Suffix) {
        // Uses the same privPodglad roles and filter as FilterRecordCustom.
        return FilterRecordCustom(Prefix, TableName, Suffix);
    }
}
