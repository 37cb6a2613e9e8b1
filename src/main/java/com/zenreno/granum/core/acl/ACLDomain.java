/*
 * Decides, for the current worker and one table at a time, whether a request may insert, select,
 * update or delete records, and builds SQL WHERE fragments that limit queries to permitted rows.
 * Two checkers can take part: roleAccess (role rights) and aclAccess (per-record ACL). A global
 * mode and the table name decide which of them are enabled. SetLoadDefault must run first in each
 * request, because the flags it sets start as null and every check and filter unboxes them. Each
 * check asks the enabled checkers and ANDs their answers. Each filter joins their SQL the same
 * way. Product store calls go straight to ACLProductStore.
 */
package com.zenreno.granum.core.acl;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.IntDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

@Service
@Scope(value = "request", proxyMode = ScopedProxyMode.TARGET_CLASS)
public class ACLDomain {
    @Autowired
    private ACLProductStore ACLProductStore;
    @Autowired
    private DataBaseUtils dataBaseUtils;
    @Autowired
    private CurrentWorkerService currentWorker;
    @Autowired
    private AccessRightsACLDomain aclAccess;
    @Autowired
    private AccessRightsRoleDomain roleAccess;
    /**
     * Both stay null until the first SetDefault call; that null is how SetDefault tells a first
     * call from a later one in the same request-scoped instance.
     */
    private Boolean enabledACL, enabledRole;
    private String tableName;
    private Integer workerID;
    /**
     * Mirrors the value pushed into roleAccess by the setter below.
     */
    private Integer roleAccessRightType = 0;
    /**
     * Stays 0 (role only) when global_setting returns no row.
     */
    private Integer accessRightsMode = 0;

    public Integer getRoleAccessRightType() {
        return roleAccessRightType;
    }

    /**
     * Also forwards the value to roleAccess. A later SetLoadDefault on an already loaded instance
     * sets roleAccess's copy back to 0 but leaves this field as it is.
     */
    public void setRoleAccessRightType(Integer RoleAccessRightType) {
        this.roleAccessRightType = RoleAccessRightType;
        this.roleAccess.setRoleAccessRightType(RoleAccessRightType);
    }

    private void SetAccess(Boolean role, Boolean acl) {
        enabledACL = acl;
        enabledRole = role;

    }

    /**
     * Public entry that must precede any Check or Filter call; it may be called again to switch
     * the table within the same request.
     */
    public void SetLoadDefault(String TableName) {
        SetDefault(TableName);
    }

    private void SetDefault(String TableName) {
        // Only the first call reads the worker and the global mode from the database; later calls
        // reuse the cached mode.
        if (enabledACL == null || enabledRole == null) {
            workerID = currentWorker.getWorkerID();
            tableName = TableName;
            aclAccess.setWorkerID(workerID);
            aclAccess.setTableName(TableName);
            // The worker ID from CurrentWorkerService is concatenated into the SQL text.
            String queryWorkerStatus = "Select status as intval from worker where id =  " + workerID.toString();
            List<IntDomain> workerStatusList = new ArrayList<>();
            workerStatusList = dataBaseUtils.getIntDomain(queryWorkerStatus);
            // The status is passed to aclAccess only when the worker row exists; otherwise
            // aclAccess keeps whatever it had.
            if (!workerStatusList.isEmpty()) {
                aclAccess.setWorkerStatus(workerStatusList.get(0).getIntVal());
            }
            roleAccess.setWorkerID(workerID);
            roleAccess.setTableName(TableName);
            // Only the first global_setting row is read, and the mode comes from its
            // access_rights_mode column.
            String queryAccess = "select access_rights_mode as intval from global_setting LIMIT 1 ";
            List<IntDomain> accessRightsList = new ArrayList<>();
            accessRightsList = dataBaseUtils.getIntDomain(queryAccess);
            if (!accessRightsList.isEmpty()) {
                accessRightsMode = accessRightsList.get(0).getIntVal();
            }
            // The mode maps to the flags as follows: -2 is ACL only, -1 is both, and 0 is role
            // only. Any other value sets neither flag here.
            switch (accessRightsMode) {
                case -2:
                    SetAccess(false, true);
                    break;
                case -1:
                    SetAccess(true, true);
                    break;
                case 0:
                    SetAccess(true, false);
                    break;
            }


        } else {
            // The table changes here and the mode flags are restored from the mode loaded on the
            // first call, unless the table check below overrides them.
            tableName = TableName;
            if (accessRightsMode == -2 || accessRightsMode == -1 || accessRightsMode == 0) {
                // This rebuilds the same pairs as the switch above; for example, mode -2 gives
                // role false and ACL true.
                SetAccess(accessRightsMode != -2, accessRightsMode != 0);
            }
            aclAccess.setTableName(TableName);
            roleAccess.setTableName(TableName);
            // Each switch to another table resets the role checker's right type to 0, so a caller
            // needing another type must set it again after this call.
            roleAccess.setRoleAccessRightType(0);
        }
        // ACL checks apply only to these six tables; any other table always forces role only,
        // whatever the global mode is. A later call with one of these tables restores the flags
        // from the global mode for this request.
        if (!(tableName.equals("company") || tableName.equals("action") || tableName.equals("action_group") ||
                tableName.equals("workflow_action") || tableName.equals("project") || tableName.equals("auto_rule_use"))) {
            enabledACL = false;
            enabledRole = true;
        }
    }

    /**
     * Each insert check pairs the role checker's generic CheckInsert with the ACL checker's
     * table-specific one. A disabled side stays null, and CheckRightsHelper then ignores it.
     */
    public Boolean CheckInsert_Company() {
        Boolean roleResult = null, aclResult = null;
        if (enabledRole) {
            roleResult = roleAccess.CheckInsert();
        }
        if (enabledACL) {
            aclResult = aclAccess.CheckInsert_Company();

        }
        // Role true with ACL disabled gives true; role true with ACL false gives false.
        return CheckRightsHelper(aclResult, roleResult);
    }

    public Boolean CheckInsert_ActionGroup(Integer companyID, Integer actionGroupTypeID) {
        Boolean roleResult = null, aclResult = null;
        if (enabledRole) {
            roleResult = roleAccess.CheckInsert();
        }
        if (enabledACL) {
            aclResult = aclAccess.CheckInsert_ActionGroup(companyID, actionGroupTypeID);
        }
        return CheckRightsHelper(aclResult, roleResult);
    }

    public Boolean CheckInsert_Action(Integer actionTypeMainID, Integer actionGroupID) {
        Boolean roleResult = null, aclResult = null;
        if (enabledRole) {
            roleResult = roleAccess.CheckInsert();
        }
        if (enabledACL) {
            aclResult = aclAccess.CheckInsert_Action(actionTypeMainID, actionGroupID);
        }
        return CheckRightsHelper(aclResult, roleResult);
    }

    public Boolean CheckInsert_WorkflowAction() {
        Boolean roleResult = null, aclResult = null;
        if (enabledRole) {
            roleResult = roleAccess.CheckInsert();
        }
        if (enabledACL) {
            aclResult = aclAccess.CheckInsert_WorkflowAction();
        }
        return CheckRightsHelper(aclResult, roleResult);
    }

    public Boolean CheckInsert_AutoRuleUse(Integer autoRuleActionID) {
        Boolean roleResult = null, aclResult = null;
        if (enabledRole) {
            roleResult = roleAccess.CheckInsert();
        }
        if (enabledACL) {
            aclResult = aclAccess.CheckInsert_AutoRuleUse(autoRuleActionID);
        }
        return CheckRightsHelper(aclResult, roleResult);
    }

    public Boolean CheckInsert_Project() {
        Boolean roleResult = null, aclResult = null;
        if (enabledRole) {
            roleResult = roleAccess.CheckInsert();
        }
        if (enabledACL) {
            aclResult = aclAccess.CheckInsert_Project();
        }
        return CheckRightsHelper(aclResult, roleResult);
    }

    /**
     * A disabled side counts as true (its local value starts as !enabled), so only the enabled
     * results decide. The answer is their AND. For example, with role enabled returning false and
     * ACL disabled, the result is true && false = false.
     */
    private Boolean CheckRightsHelper(Boolean aclResult, Boolean roleResult) {
        Boolean aclResultLocal = !enabledACL;
        Boolean roleResultLocal = !enabledRole;
        // When neither checker is enabled, nothing restricts the action, so it is allowed.
        if (!enabledRole && !enabledACL) {
            return true;
        }
        if (enabledRole) {
            roleResultLocal = roleResult;
        }
        if (enabledACL) {
            aclResultLocal = aclResult;
        }
        // An enabled side whose result is null would fail on unboxing here; each caller fills the
        // result for every enabled side.
        return aclResultLocal && roleResultLocal;
    }

    /**
     * Delete, right, update and select checks forward the same record ID list to each enabled
     * checker.
     */
    public Boolean CheckDelete(List<Integer> recordID) {
        Boolean roleResult = null, aclResult = null;
        if (enabledRole) {
            roleResult = roleAccess.CheckDelete(recordID);

        }
        if (enabledACL) {
            aclResult = aclAccess.CheckDelete(recordID);
        }

        return CheckRightsHelper(aclResult, roleResult);
    }

    public Boolean CheckRight(List<Integer> recordID) {

        Boolean roleResult = null, aclResult = null;
        if (enabledRole) {
            roleResult = roleAccess.CheckRight(recordID);
        }
        if (enabledACL) {
            aclResult = aclAccess.CheckRight(recordID);

        }
        return CheckRightsHelper(aclResult, roleResult);
    }

    public boolean CheckUpdate(List<Integer> recordID) {
        Boolean roleResult = null, aclResult = null;
        if (enabledRole) {
            roleResult = roleAccess.CheckUpdate(recordID);
        }
        if (enabledACL) {
            aclResult = aclAccess.CheckUpdate(recordID);
        }

        return CheckRightsHelper(aclResult, roleResult);
    }

    /**
     * Filters on the table from the last SetLoadDefault. The leading " and " lets the caller
     * append the result to an existing WHERE clause.
     */
    public String FilterRecord() {
        return FilterRecordCustom(" and ", tableName, "");
    }

    private String FilterRecordCustom(String Prefix, String TableName, String Suffix) {
        String sqlResultRole = "";
        String sqlResultAcl = "";
        // Product store tables are handled before the flags are read, so their filter does not
        // depend on the global mode.
        if (TableName.equalsIgnoreCase("productstore")) {
            return Prefix + ACLProductStore.FilterRecord() + Suffix;
        }

        // A single space adds no condition, so all rows stay visible.
        if (!enabledRole && !enabledACL) {
            return " ";
        }
        if (enabledRole) {
            sqlResultRole = roleAccess.FilterRecordCustom("", TableName, "");
        }
        if (enabledACL) {
            sqlResultAcl = aclAccess.FilterRecordCustom("", TableName, "");

        }
        // Both enabled with prefix " and " gives " and  ( A and R ) ".
        if (enabledRole && enabledACL) {
            return Prefix + " ( " + sqlResultAcl + " and " + sqlResultRole + " ) " + Suffix;
        } else if (enabledRole ^ enabledACL) {
            // Exactly one side is enabled, and the other string is still "", so concatenating them
            // yields just the enabled side's condition.
            return Prefix + " ( " + sqlResultAcl + sqlResultRole + " ) " + Suffix;

        } else {
            return Prefix + Suffix;
        }
    }


    /**
     * Only the role checker can list workers; with the role side disabled the list is empty, even
     * when the ACL side is enabled.
     */
    private List<Integer> WorkersWithPermission(AccessRightsRoleDomain.tPrivilegeTypes privilegeType) {
        List<Integer> result = new ArrayList<>();
        if (enabledRole) {
            return roleAccess.WorkersWithPermission(privilegeType);
        }

        return result;
    }

    private String FilterColumn_WorkflowAction(String columnName) {
        return FilterCustomColumn_WorkflowAction(" ", tableName, " ", "workflow_action." + columnName, "Brak uprawnień");
    }

    /**
     * The ACL checker is asked for the column expression only when both sides are disabled;
     * otherwise the bare column name is returned.
     */
    private String FilterCustomColumn_WorkflowAction(String Prefix, String TableName, String Suffix, String columnName, String returnValue) {
        String sqlResultAcl;
        if (!enabledRole && !enabledACL) {
            sqlResultAcl = aclAccess.FilterCustomColumn_WorkflowAction(" ", TableName, " ", columnName, returnValue);
        } else {
            sqlResultAcl = columnName;
        }
        return sqlResultAcl;
    }

    public Boolean CheckSelect(List<Integer> recordID) {
        Boolean roleResult = null, aclResult = null;
        if (enabledRole) {
            roleResult = roleAccess.CheckSelect(recordID);
        }
        if (enabledACL) {
            aclResult = aclAccess.CheckSelect(recordID);
        }
        return CheckRightsHelper(aclResult, roleResult);
    }

    private String GetWorkerAll() {
        return aclAccess.GetWorkerAll();
    }

    /**
     * This follows the same combining rules as FilterRecordCustom, but asks each checker for
     * insert rights on actions in the "action_group" column for the given main type.
     */
    private String FilterRecordCustomInsert_ActionByActionGroup(Integer actionTypeMainID, String Prefix, String TableName, String Suffix) {
        String sqlResultRole = "";
        String sqlResultAcl = "";
        if (!enabledRole && !enabledACL) {
            return " ";
        }
        if (enabledRole) {
            sqlResultRole = roleAccess.FilterRecordCustomInsert_ActionByColumn("action_group", actionTypeMainID, " ", TableName, "");
        }
        if (enabledACL) {
            sqlResultAcl = aclAccess.FilterRecordCustomInsert_ActionByColumn("action_group", actionTypeMainID, " ", TableName, "");
        }
        if (enabledRole && enabledACL) {
            return Prefix + " ( " + sqlResultAcl + " and " + sqlResultRole + " ) " + Suffix;
        } else if (enabledRole ^ enabledACL) {
            return Prefix + " ( " + sqlResultAcl + sqlResultRole + " ) " + Suffix;
        } else {
            return Prefix + Suffix;
        }
    }

    private String FilterRecordInsert_ActionByActionGroup(Integer actionTypeMainID) {
        return FilterRecordCustomInsert_ActionByActionGroup(actionTypeMainID, " and ", tableName, "");
    }

    /**
     * This follows the same combining rules, asking about action group inserts under the "project"
     * column for the given company and group type.
     */
    private String FilterRecordCustomInsert_ActionGroupByProject(Integer companyID, Integer actionGroupTypeID, String Prefix, String TableName, String Suffix) {
        String sqlResultRole = "";
        String sqlResultAcl = "";
        if (!enabledRole && !enabledACL) {
            return " ";
        }
        if (enabledRole) {
            sqlResultRole = roleAccess.FilterRecordCustomInsert_ActionGroupByColumn("project", companyID, actionGroupTypeID, " ", TableName, "");
        }
        if (enabledACL) {
            sqlResultAcl = aclAccess.FilterRecordCustomInsert_ActionGroupByColumn("project", companyID, actionGroupTypeID, " ", TableName, "");
        }
        if (enabledRole && enabledACL) {
            return Prefix + " ( " + sqlResultAcl + " and " + sqlResultRole + " ) " + Suffix;
        } else if (enabledRole ^ enabledACL) {
            return Prefix + " ( " + sqlResultAcl + sqlResultRole + " ) " + Suffix;
        } else {
            return Prefix + Suffix;
        }
    }

    private String FilterRecordInsert_ActionGroupByProject(Integer companyID, Integer actionGroupTypeID) {
        return FilterRecordCustomInsert_ActionGroupByProject(companyID, actionGroupTypeID, " and ", tableName, "");
    }

    /**
     * The role side is fixed at true, so the ACL result alone decides when ACL is enabled; in
     * role-only mode the answer is always true.
     */
    public Boolean CheckFinance(List<Integer> recordID) {
        Boolean roleResult = null, aclResult = null;
        if (enabledRole) {
            roleResult = true;
        }
        if (enabledACL) {
            aclResult = aclAccess.CheckFinance(recordID);
        }
        return CheckRightsHelper(aclResult, roleResult);
    }

    /**
     * Only the ACL checker is asked for a condition here; the role string stays empty in every
     * case.
     */
    private String FilterRecordCustom(String Prefix, String TableName, String Suffix, AccessRightsACLDomain.tACLPrivilegeTypes privilageType) {
        String sqlResultRole = "";
        String sqlResultAcl = "";
        if (!enabledRole && !enabledACL) {
            return " ";
        }
        if (enabledACL) {
            sqlResultAcl = aclAccess.FilterRecordCustom("", TableName, "", privilageType);
        }
        if (enabledRole && enabledACL) {
            return Prefix + " ( " + sqlResultAcl + " and " + sqlResultRole + " ) " + Suffix;
        } else if (enabledRole ^ enabledACL) {
            return Prefix + " ( " + sqlResultAcl + sqlResultRole + " ) " + Suffix;
        } else {
            return Prefix + Suffix;
        }
    }

    private String FilterRecordCost() {
        return FilterRecordCustomCost(" and ", tableName, "");
    }

    /**
     * This combines the two checkers' cost filters using the same AND/single-side rules as
     * FilterRecordCustom.
     */
    private String FilterRecordCustomCost(String Prefix, String TableName, String Suffix) {
        String sqlResultRole = "";
        String sqlResultAcl = "";
        if (!enabledRole && !enabledACL) {
            return " ";
        }
        if (enabledRole) {
            sqlResultRole = roleAccess.FilterRecordCustomCost("", TableName, "");
        }
        if (enabledACL) {
            sqlResultAcl = aclAccess.FilterRecordCustomCost("", TableName, "");

        }
        if (enabledRole && enabledACL) {
            return Prefix + " ( " + sqlResultAcl + " and " + sqlResultRole + " ) " + Suffix;
        } else if (enabledRole ^ enabledACL) {
            return Prefix + " ( " + sqlResultAcl + sqlResultRole + " ) " + Suffix;

        } else {
            return Prefix + Suffix;
        }
    }

    private String PrivilageTypeToColumnName(AccessRightsACLDomain.tACLPrivilegeTypes privilageType) {
        // When the role side is enabled, it wins even if ACL is also enabled, and every privilege
        // maps to a constant true expression.
        if (enabledRole) {
            return " true ";
        } else if (enabledACL) {
            return aclAccess.PrivilageTypeToColumnName(privilageType);
        } else {
            return "";
        }
    }

    /**
     * Like CheckFinance, cost checks fix the role side at true, so only the ACL side can deny.
     */
    public Boolean CheckSelectCost(List<Integer> recordID) {
        Boolean roleResult = null, aclResult = null;
        if (enabledRole) {
            roleResult = true;
        }
        if (enabledACL) {
            aclResult = aclAccess.CheckSelectCost(recordID);
        }
        return CheckRightsHelper(aclResult, roleResult);
    }

    /**
     * Cost updates follow the same rule: the role side is fixed at true, so only the ACL side can
     * deny.
     */
    public Boolean CheckUpdateCost(List<Integer> recordID) {
        Boolean roleResult = null, aclResult = null;
        if (enabledRole) {
            roleResult = true;
        }
        if (enabledACL) {
            aclResult = aclAccess.CheckUpdateCost(recordID);
        }
        return CheckRightsHelper(aclResult, roleResult);
    }

    /**
     * Product store checks go straight to ACLProductStore and never read the role or ACL flags.
     */
    public Boolean CheckSelect_ProductStore(List<Integer> listProductStoreID) {
        return ACLProductStore.CheckSelect(listProductStoreID);
    }

    public Boolean CheckSelect_ProductStore(Integer productStore) {
        return ACLProductStore.CheckSelect(productStore);
    }

    public Boolean CheckInsert_ProductStore(List<Integer> listProductStoreID) {
        return ACLProductStore.CheckInsert(listProductStoreID);
    }

    public Boolean CheckInsert_ProductStore(Integer productStore) {
        return ACLProductStore.CheckInsert(productStore);
    }

    public Boolean CheckUpdate_ProductStore(List<Integer> listProductStoreID) {
        return ACLProductStore.CheckUpdate(listProductStoreID);
    }

    public Boolean CheckUpdate_ProductStore(Integer productStore) {
        return ACLProductStore.CheckUpdate(productStore);
    }

    public Boolean CheckDelete_ProductStore(List<Integer> listProductStoreID) {
        return ACLProductStore.CheckDelete(listProductStoreID);
    }

    public Boolean CheckDelete_ProductStore(Integer productStore) {
        return ACLProductStore.CheckDelete(productStore);
    }

    /**
     * This returns ACLProductStore's join fragment for product store queries; the next method does
     * the same for product type.
     */
    public String CustomFilterRecord_ProductStorePS() {
        return ACLProductStore.GetJoinForProductStore();
    }

    public String CustomFilterRecord_ProductStorePT() {
        return ACLProductStore.GetJoinForProductType();
    }


}
