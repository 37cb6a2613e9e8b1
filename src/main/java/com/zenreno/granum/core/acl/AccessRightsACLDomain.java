/*
 * Builds SQL text for per-worker access checks and row filters by filling "@@TOKEN@" placeholders
 * in fixed templates through the inner parser. Each Check method picks a template and fills in the
 * ACL table, which is mostly derived from tableName as "_acl" or "_acl_default", plus the worker
 * id, the value from GetWorkerAll and any record ids. It then hands the finished query to
 * ACLDomainDB.getACL and turns a null answer into false. The Filter methods instead return SQL
 * fragments (IN predicates, a LEFT JOIN or a column expression) for callers to splice into their
 * own queries. Every builder dereferences workerID and, through GetWorkerAll, workerStatus, and
 * most also read tableName, so all three must be set first.
 */
package com.zenreno.granum.core.acl;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.object.dict.WorkerDictDB;
import com.zenreno.granum.object.dict.WorkerDictDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

/**
 * Spring request scope with a target-class proxy gives each HTTP request its own instance, so the
 * tableName, workerID and workerStatus set by one request's callers are not seen by another
 * request.
 */
@Service
@Scope(value = "request", proxyMode = ScopedProxyMode.TARGET_CLASS)
public class AccessRightsACLDomain {

    /**
     * Each constant maps to one boolean right column of an ACL table through
     * PrivilageTypeToColumnName; that column name is spliced into SQL by the privilege-typed
     * filter and by CheckSingleRight.
     */
    enum tACLPrivilegeTypes {
        acl_right_insert,
        acl_right_update,
        acl_right_delete,
        acl_right_select,
        acl_right_right,
        acl_right_select_cost,
        acl_right_update_cost
    }

    // Fills "@@TOKEN@" placeholders of an SQL template; AsString gives "ERROR" while any placeholder is left
    class TSQLTemplateParser {
        /**
         * Holds the partly filled text; it stays empty until the first Replace copies
         * originalTemplate into it.
         */
        private String currentTemplate;
        private String originalTemplate;

        /**
         * Reports "ERROR" instead of SQL when a "@@" is still present at any position after the
         * first character, so a missing Replace call shows up as a broken query string. Called
         * before any Replace, it returns the empty string, because currentTemplate is still empty.
         */
        private String AsString() {
            if (currentTemplate.indexOf("@@") > 0) return "ERROR";
            return currentTemplate.trim();
        }

        private void Replace(String token, String NewValue) {
            // Lazily seeds the working text on the first call; if a replacement ever left the text
            // empty, the next call would start again from the original template.
            if(currentTemplate.equals("")) currentTemplate = originalTemplate;
            currentTemplate = currentTemplate.replace("@@" + token + "@", NewValue);
        }

        /**
         * The template is trimmed once here and AsString trims again, so surrounding spaces in the
         * constants never reach the output.
         */
        public TSQLTemplateParser(String Template) {
            this.originalTemplate = Template.trim();
            this.currentTemplate = "";
        }

    }

    /**
     * Receives every finished check query through getACL; the Boolean it returns decides the
     * check, and null is mapped to false by each caller.
     */
    @Autowired
    ACLDomainDB ACLDomainDB;
    @Autowired
    private WorkerDictDB workerDictDB;
    /**
     * Used only for ListIntToStringDB, which formats record id lists for the select, finance, cost
     * and update checks; CheckDelete and CheckRight use the local ListIntToString instead.
     */
    @Autowired
    DataBaseUtils dataBaseUtils;

    /**
     * LEFT JOINs a derived table q that has one row per foreign key of the ACL table and a boolean
     * column named after the right. That column is true when some ACL row for that key has the
     * right set for a worker in the tree or for the shared worker id. The join matches q's key to
     * the caller's table alias and id field.
     */
    private final String SINGLE_RIGHT_TEMPLATE=" LEFT JOIN" +
            "  (SELECT distinct" +
            " exists(SELECT @@PREVILAGE_TYPE@,@@FOREIGN_KEY@ from @@TABLE_ACL@ as acltab WHERE acltab.@@FOREIGN_KEY@=@@TABLE_ACL@.@@FOREIGN_KEY@ and @@PREVILAGE_TYPE@=true AND (acltab.worker_id in (select get_worker_tree(@@WORKER_ID@)) OR acltab.worker_id=@@WORKER_ID_ALL@))as @@PREVILAGE_TYPE@,"+
            "@@FOREIGN_KEY@ FROM @@TABLE_ACL@ )" +
            " as q " +
            " ON q.@@FOREIGN_KEY@=@@TABLE@.@@ID@ ";

    /**
     * Row predicate: the caller's table id must appear among the ACL foreign keys that carry
     * right_select for the worker tree or the shared worker id.
     */
    private final String FILTER_TEMPLATE=" @@TABLE@.@@TABLE_PKEY@ in (select @@TABLE_FKEY@ " +
            "  from @@TABLE_ACL@ " +
            " where  @@TABLE_ACL@.right_select=true and " +
            " (@@TABLE_ACL@.worker_id in (select get_worker_tree(@@WORKER_ID@)) OR @@TABLE_ACL@.worker_id=@@WORKER_ID_ALL@))";

    /**
     * Same shape as FILTER_TEMPLATE but keyed on right_select_cost.
     */
    private final String FILTER_TEMPLATE_COST=" @@TABLE@.@@TABLE_PKEY@ in (select @@TABLE_FKEY@ " +
            "  from @@TABLE_ACL@ " +
            " where  @@TABLE_ACL@.right_select_cost=true and " +
            " (@@TABLE_ACL@.worker_id in (select get_worker_tree(@@WORKER_ID@)) OR @@TABLE_ACL@.worker_id=@@WORKER_ID_ALL@))";

    /**
     * Used only when tableName is workflow_action; a row passes if its ACL entry carries either
     * right_select or right_select_time.
     */
    private final String FILTER_WORKFLOW_TEMPLATE=" @@TABLE@.@@TABLE_PKEY@ in (select @@TABLE_FKEY@ " +
            "  from @@TABLE_ACL@ " +
            " where  (@@TABLE_ACL@.right_select=true or  @@TABLE_ACL@.right_select_time=true) and " +
            " (@@TABLE_ACL@.worker_id in (select get_worker_tree(@@WORKER_ID@)) OR @@TABLE_ACL@.worker_id=@@WORKER_ID_ALL@))";

    /**
     * Scalar subquery per row. t1 is true when an ACL row grants right_select_time without
     * right_select, and t2 is true when an ACL row grants right_select. The CASE reduces to t2
     * being true: the column value is returned only then, and otherwise the quoted fallback text
     * is returned.
     */
    private final String FILTER_COLUMN_TEMPLATE=" (select case when (t3.r1=true and t3.r2=true) OR (t3.r1=false and t3.r2=true)" +
            " THEN @@TABLE_COLUMN@ ELSE '@@RETURN_VALUE@'" +
            " END from (" +
            " select t1.t1_result as r1," +
            " t2.t2_result as r2 " +
            " from " +
            " ( " +
            " select count(@@TABLE_ACL@.id)>0 as t1_result " +
            " from \n" +
            " workflow_action_acl, workflow_action as wa43532" +
            " where @@TABLE_ACL@.@@TABLE_FKEY@=wa43532.id and @@TABLE_ACL@.right_select=false" +
            " and @@TABLE_ACL@.right_select_time=true" +
            " and (@@TABLE_ACL@.worker_id in (select get_worker_tree(@@WORKER_ID@)) OR @@TABLE_ACL@.worker_id=@@WORKER_ID_ALL@)" +
            "and @@TABLE_ACL@.@@TABLE_FKEY@ =@@TABLE@.id " +
            ") as t1," +
            "(" +
            " select count(@@TABLE_ACL@.id)>0 as t2_result from @@TABLE_ACL@, workflow_action as wa43532" +
            " where @@TABLE_ACL@.@@TABLE_FKEY@=wa43532.id and @@TABLE_ACL@.right_select=true" +
            " and (@@TABLE_ACL@.worker_id in (select get_worker_tree(@@WORKER_ID@)) OR @@TABLE_ACL@.worker_id=@@WORKER_ID_ALL@)" +
            " and @@TABLE_ACL@.@@TABLE_FKEY@ =@@TABLE@.id " +
            " " +
            ") as t2 " +
            ") as t3" +
            ")";


    /**
     * The shared pattern of the record checks: count the distinct requested ids that have a
     * matching ACL row and grant only if that count equals FKEY_COUNT. For example, ids [3,7] with
     * rows only for 3 gives 1 against 2, so the result is false. A duplicated id such as [7,7]
     * also gives 1 against 2, so it is denied as well.
     */
    private final String UPDATE_TEMPLATE=" select case when count(DISTINCT @@TABLE_FKEY@)=@@FKEY_COUNT@ then true else false end as ACCESS " +
            " from @@TABLE_ACL@ " +
            " where  @@TABLE_ACL@.right_update=true and " +
            " (@@TABLE_ACL@.worker_id in (select get_worker_tree(@@WORKER_ID@)) OR @@TABLE_ACL@.worker_id=@@WORKER_ID_ALL@) and @@TABLE_FKEY@ in (@@FKEY_IDS@) " ;

    private final String CHANGE_RIGHTS_TEMPLATE=" select case when count(DISTINCT @@TABLE_FKEY@)=@@FKEY_COUNT@ then true else false end as ACCESS " +
            " from @@TABLE_ACL@ " +
            " where  @@TABLE_ACL@.right_right=true and " +
            " (@@TABLE_ACL@.worker_id in (select get_worker_tree(@@WORKER_ID@)) OR @@TABLE_ACL@.worker_id=@@WORKER_ID_ALL@) and @@TABLE_FKEY@ in (@@FKEY_IDS@) " ;

    private final  String DELETE_TEMPLATE=" select case when count(DISTINCT @@TABLE_FKEY@)=@@FKEY_COUNT@ then true else false end as ACCESS " +
            " from @@TABLE_ACL@ " +
            " where  @@TABLE_ACL@.right_delete=true and " +
            " (@@TABLE_ACL@.worker_id in (select get_worker_tree(@@WORKER_ID@)) OR @@TABLE_ACL@.worker_id=@@WORKER_ID_ALL@) and @@TABLE_FKEY@ in (@@FKEY_IDS@) " ;

    private final String SELECT_TEMPLATE=" select case when count(DISTINCT @@TABLE_FKEY@)=@@FKEY_COUNT@ then true else false end as ACCESS " +
            " from @@TABLE_ACL@ " +
            " where  @@TABLE_ACL@.right_select=true and " +
            " (@@TABLE_ACL@.worker_id in (select get_worker_tree(@@WORKER_ID@)) OR @@TABLE_ACL@.worker_id=@@WORKER_ID_ALL@) and @@TABLE_FKEY@ in (@@FKEY_IDS@) " ;

    /**
     * Same all-ids-must-match pattern as UPDATE_TEMPLATE, but on right_select_finance.
     */
    private final String FINANCE_TEMPLATE=" select case when count(DISTINCT @@TABLE_FKEY@)=@@FKEY_COUNT@ then true else false end as ACCESS " +
            " from @@TABLE_ACL@ " +
            " where  @@TABLE_ACL@.right_select_finance=true and " +
            " (@@TABLE_ACL@.worker_id in (select get_worker_tree(@@WORKER_ID@)) OR @@TABLE_ACL@.worker_id=@@WORKER_ID_ALL@) and @@TABLE_FKEY@ in (@@FKEY_IDS@) " ;

    private final String SELECT_COST_TEMPLATE=" select case when count(DISTINCT @@TABLE_FKEY@)=@@FKEY_COUNT@ then true else false end as ACCESS " +
            " from @@TABLE_ACL@ " +
            " where  @@TABLE_ACL@.right_select_cost=true and " +
            " (@@TABLE_ACL@.worker_id in (select get_worker_tree(@@WORKER_ID@)) OR @@TABLE_ACL@.worker_id=@@WORKER_ID_ALL@) and @@TABLE_FKEY@ in (@@FKEY_IDS@) " ;

    private final String UPDATE_COST_TEMPLATE=" select case when count(DISTINCT @@TABLE_FKEY@)=@@FKEY_COUNT@ then true else false end as ACCESS " +
            " from @@TABLE_ACL@ " +
            " where  @@TABLE_ACL@.right_update_cost=true and " +
            " (@@TABLE_ACL@.worker_id in (select get_worker_tree(@@WORKER_ID@)) OR @@TABLE_ACL@.worker_id=@@WORKER_ID_ALL@) and @@TABLE_FKEY@ in (@@FKEY_IDS@) " ;


    /**
     * Insert checks need only one matching row (COUNT>0). A null ACTION_TYPE_MAIN_ID or
     * ACTION_GROUP_ID in a default ACL row acts as a wildcard, and the _ALL markers receive " OR
     * 1=1 " when the caller passes -1.
     */
    private final String INSERT_ACTION_TEMPLATE=" SELECT  CASE  WHEN COUNT(@@TABLE_ACL@.ID)>0 " +
                                                " THEN TRUE  ELSE FALSE  END as ACCESS " +
                                                " FROM @@TABLE_ACL@ " +
                                                " WHERE  @@TABLE_ACL@.RIGHT_INSERT=TRUE AND " +
                                                " (@@TABLE_ACL@.worker_id in (select get_worker_tree(@@WORKER_ID@)) OR @@TABLE_ACL@.worker_id=@@WORKER_ID_ALL@)" +
                                                " AND" +
                                                " (@@TABLE_ACL@.ACTION_TYPE_MAIN_ID = @@ACTION_TYPE_MAIN_ID@ OR @@TABLE_ACL@.ACTION_TYPE_MAIN_ID is null @@ACTION_TYPE_MAIN_ID_ALL@ )" +
                                                " AND " +
                                                " (@@TABLE_ACL@.ACTION_GROUP_ID = @@ACTION_GROUP_ID@ OR @@TABLE_ACL@.ACTION_GROUP_ID is null @@ACTION_GROUP_ID_ALL@ )";


    /**
     * Same shape as INSERT_ACTION_TEMPLATE, with the wildcard columns being COMPANY_ID and
     * ACTION_GROUP_TYPE_ID.
     */
    private final String INSERT_ACTION_GROUP_TEMPLATE=" SELECT  CASE  WHEN COUNT(@@TABLE_ACL@.ID)>0 " +
                                                         " THEN TRUE  ELSE FALSE  END as ACCESS " +
                                                         " FROM @@TABLE_ACL@ " +
                                                         " WHERE  @@TABLE_ACL@.RIGHT_INSERT=TRUE AND " +
                                                         " (@@TABLE_ACL@.worker_id in (select get_worker_tree(@@WORKER_ID@)) OR @@TABLE_ACL@.worker_id=@@WORKER_ID_ALL@)" +
                                                         " AND" +
                                                         " (@@TABLE_ACL@.COMPANY_ID = @@COMPANY_ID@ OR @@TABLE_ACL@.COMPANY_ID is null @@COMPANY_ID_ALL@ )" +
                                                         " AND " +
                                                         " (@@TABLE_ACL@.ACTION_GROUP_TYPE_ID = @@ACTION_GROUP_TYPE_ID@ OR @@TABLE_ACL@.ACTION_GROUP_TYPE_ID is null @@ACTION_GROUP_TYPE_ID_ALL@ ) ";

    /**
     * Checks the worker alone, with no record or type condition: any default ACL row with
     * RIGHT_INSERT for the worker tree or the shared worker id grants the insert.
     */
    private final String INSERT_COMPANY_TEMPLATE=" SELECT  CASE  WHEN COUNT(@@TABLE_ACL@.ID)>0 " +
                                                    " THEN TRUE  ELSE FALSE  END as ACCESS " +
                                                    " FROM @@TABLE_ACL@ " +
                                                    " WHERE  @@TABLE_ACL@.RIGHT_INSERT=TRUE AND " +
                                                    " (@@TABLE_ACL@.worker_id in (select get_worker_tree(@@WORKER_ID@)) OR @@TABLE_ACL@.worker_id=@@WORKER_ID_ALL@)";

    private final String INSERT_PROJECT_TEMPLATE =" SELECT  CASE  WHEN COUNT(@@TABLE_ACL@.ID)>0 " +
                                                    " THEN TRUE  ELSE FALSE  END as ACCESS " +
                                                    " FROM @@TABLE_ACL@ " +
                                                    " WHERE  @@TABLE_ACL@.RIGHT_INSERT=TRUE AND " +
                                                    " (@@TABLE_ACL@.worker_id in (select get_worker_tree(@@WORKER_ID@)) OR @@TABLE_ACL@.worker_id=@@WORKER_ID_ALL@)";

    final String INSERT_WORKFLOW_TEMPLATE =" SELECT  CASE  WHEN COUNT(@@TABLE_ACL@.ID)>0 " +
                                                    " THEN TRUE  ELSE FALSE  END as ACCESS " +
                                                    " FROM @@TABLE_ACL@ " +
                                                    " WHERE  @@TABLE_ACL@.RIGHT_INSERT=TRUE AND " +
                                                    " (@@TABLE_ACL@.worker_id in (select get_worker_tree(@@WORKER_ID@)) OR @@TABLE_ACL@.worker_id=@@WORKER_ID_ALL@)";

    /**
     * Adds one optional condition on AUTO_RULE_ACTION_ID, where a null column or a -1 argument
     * matches any value.
     */
    final String INSERT_AUTO_RULE_USE_TEMPLATE =" SELECT  CASE  WHEN COUNT(@@TABLE_ACL@.ID)>0 " +
            " THEN TRUE  ELSE FALSE  END as ACCESS " +
            " FROM @@TABLE_ACL@ " +
            " WHERE  @@TABLE_ACL@.RIGHT_INSERT=TRUE AND " +
            " (@@TABLE_ACL@.worker_id in (select get_worker_tree(@@WORKER_ID@)) OR @@TABLE_ACL@.worker_id=@@WORKER_ID_ALL@)" +
            " AND" +
            " (@@TABLE_ACL@.AUTO_RULE_ACTION_ID = @@AUTO_RULE_ACTION_ID@ OR @@TABLE_ACL@.AUTO_RULE_ACTION_ID is null @@AUTO_RULE_ACTION_ID_ALL@ )";


    /**
     * Limits target rows to those reachable from a default ACL row with right_insert. The join
     * also accepts ACL rows whose target key is null, and such a row matches every target row.
     */
    final String FILTER_INSERT_ACTIONGROUP_BY_ACTION_TEMPLATE = " ( @@TARGET_TABLE@.@@TARGET_TABLE_PKEY@ in ( ( select distinct @@TARGET_TABLE@.@@TARGET_TABLE_PKEY@ from @@TARGET_TABLE@" +
                                                                " INNER JOIN @@TABLE_ACL@ ON @@TABLE_ACL@.@@TARGET_FKEY@=@@TARGET_TABLE@.@@TARGET_TABLE_PKEY@ " +
                                                                "OR @@TABLE_ACL@.@@TARGET_FKEY@ is null" +
                                                                " where @@TABLE_ACL@.right_insert=true" +
                                                                " and (@@TABLE_ACL@.worker_id in (select get_worker_tree(@@WORKER_ID@)) OR @@TABLE_ACL@.worker_id=@@WORKER_ID_ALL@)" +
                                                                " AND (@@TABLE_ACL@.action_type_main_id = @@ACTION_TYPE_MAIN_ID@ OR @@TABLE_ACL@.action_type_main_id is null @@ACTION_TYPE_MAIN_ID_ALL@)" +
                                                                " ) " +
                                                                ")" +
                                                                ")";

    /**
     * Cross-joins project with the selected target keys. A target row passes when its id equals a
     * selected key or when any selected key is null; a null key admits all rows.
     */
    final String FILTER_INSERT_PROJECT_BY_ACTIONGROUP_TEMPLATE = " ( @@TARGET_TABLE@.@@TARGET_TABLE_PKEY@ in ( select id from project, " +
                                                                " ( select @@TABLE_ACL@.@@TARGET_FKEY@ as selected_id" +
                                                                " from @@TABLE_ACL@ where @@TABLE_ACL@.right_insert=true" +
                                                                " and (@@TABLE_ACL@.worker_id in (select get_worker_tree(@@WORKER_ID@)) OR @@TABLE_ACL@.worker_id=@@WORKER_ID_ALL@)" +
                                                                " AND (@@TABLE_ACL@.company_id = @@COMPANY_ID@ OR @@TABLE_ACL@.company_id is null @@COMPANY_ID_ALL@ )" +
                                                                " AND (@@TABLE_ACL@.action_group_type_id = @@ACTION_GROUP_TYPE_ID@ OR @@TABLE_ACL@.action_group_type_id is null  @@ACTION_GROUP_TYPE_ID_ALL@ )" +
                                                                " ) as tmp_selected " +
                                                                " where @@TARGET_TABLE@.@@TARGET_TABLE_PKEY@ = tmp_selected.selected_id OR tmp_selected.selected_id is null" +
                                                                " ) " +
                                                                ")";





    /**
     * Base name from which ACL table ("_acl", "_acl_default") and foreign key ("_id") names are
     * built, e.g. "project" gives project_acl and project_id.
     */
    private String tableName;
    /**
     * Root of the worker tree passed to get_worker_tree in every template.
     */
    private Integer workerID;
    /**
     * Decides what GetWorkerAll returns; the value 5 always yields "-1".
     */
    private Integer workerStatus;


    public Integer getWorkerStatus() {
        return workerStatus;
    }

    public void setWorkerStatus(Integer worker_status) {
        this.workerStatus = worker_status;
    }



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
     * Default form that filters the base table under its own name.
     */
    private String FilterRecord(){
        return FilterRecordCustom(" ", tableName, "");
    }

    /**
     * Fills FILTER_TEMPLATE, or FILTER_WORKFLOW_TEMPLATE for workflow_action. The TableName
     * argument only sets the outer alias, while the ACL table and key always come from the field.
     * For example, tableName "project" with TableName "p" gives "p.id in (select project_id from
     * project_acl where ...)".
     */
    public String FilterRecordCustom(String Prefix, String TableName, String Suffix) {
        TSQLTemplateParser SQLTemplateParser;
        // The choice depends on the field tableName, not on the TableName argument.
        if(tableName.equals("workflow_action"))
            SQLTemplateParser = new TSQLTemplateParser(FILTER_WORKFLOW_TEMPLATE);
        else
            SQLTemplateParser = new TSQLTemplateParser(FILTER_TEMPLATE);
        SQLTemplateParser.Replace("TABLE", TableName);
        SQLTemplateParser.Replace("TABLE_PKEY", "id");
        // The foreign key is unqualified inside the subquery, so it resolves against the ACL
        // table.
        SQLTemplateParser.Replace("TABLE_FKEY", tableName + "_id");
        SQLTemplateParser.Replace("TABLE_ACL", tableName + "_acl");
        SQLTemplateParser.Replace("WORKER_ID_ALL", GetWorkerAll());
        SQLTemplateParser.Replace("WORKER_ID", workerID.toString());
        return SQLTemplateParser.AsString();
    }

    /**
     * Like the three-argument version, but the right column is chosen by privilege type; for
     * example, acl_right_delete tests project_acl.right_delete=true. This variant always uses the
     * one inline template, even for workflow_action.
     */
    public String FilterRecordCustom(String Prefix, String TableName, String Suffix, tACLPrivilegeTypes privilage_type) {
        String right_col = PrivilageTypeToColumnName(privilage_type);
        // The template is inline here because its right column is itself a placeholder.
        TSQLTemplateParser SQLTemplateParser = new TSQLTemplateParser(" @@TABLE@.@@TABLE_PKEY@ in ( " +
                " select distinct @@TABLE_FKEY@ " +
                " from @@TABLE_ACL@ " +
                " where  @@TABLE_ACL@.@@RIGHT_COLUMN@=true and " +
                " (@@TABLE_ACL@.worker_id in (select get_worker_tree(@@WORKER_ID@)) OR @@TABLE_ACL@.worker_id=@@WORKER_ID_ALL@) ) ");
        SQLTemplateParser.Replace("TABLE", TableName);
        SQLTemplateParser.Replace("TABLE_PKEY", "id");
        SQLTemplateParser.Replace("TABLE_FKEY", tableName + "_id");
        SQLTemplateParser.Replace("TABLE_ACL", tableName + "_acl");
        SQLTemplateParser.Replace("WORKER_ID_ALL", GetWorkerAll());
        SQLTemplateParser.Replace("RIGHT_COLUMN", right_col);
        SQLTemplateParser.Replace("WORKER_ID", workerID.toString());
        return SQLTemplateParser.AsString();
    }





    /**
     * Maps a privilege to its ACL column name, which is inserted into SQL unquoted, so the names
     * must match real columns.
     */
    public String PrivilageTypeToColumnName(tACLPrivilegeTypes privilageType) {

        // Switching on a null privilege throws NullPointerException before any case is tried.
        switch(privilageType)
        {
            case acl_right_insert:
                return "right_insert";
            case acl_right_update:
                return "right_update";
            case acl_right_delete:
                return "right_delete";
            case acl_right_select:
                return "right_select";
            case acl_right_right:
                return "right_right";
            case acl_right_select_cost:
                return "right_select_cost";
            case acl_right_update_cost:
                return "right_update_cost";
            default:
                return CHANGE_RIGHTS_TEMPLATE;
        }
    }


    /**
     * Supplies the worker id that every template accepts in addition to the worker tree. The
     * result is "-1" when workerStatus is 5 or when the dictionary returns no rows; otherwise it
     * is the first dictionary entry's worker id.
     */
    public String GetWorkerAll()
    {
        // equals on a null workerStatus throws, so workerStatus must be set before any builder
        // runs.
        if(workerStatus.equals(5))
        {
            return String.valueOf(-1);
        }
        else
        {
            List<WorkerDictDomain> workerDict=new ArrayList <>();
            // The new ArrayList is replaced at once; isEmpty below needs getWorkerAll to return a
            // non-null list.
            workerDict = workerDictDB.getWorkerAll();
            if(!workerDict.isEmpty())
            {
                // Only the first entry is used, whatever the list length.
                Integer workerAllID = workerDict.get(0).getWorkerID();
                return workerAllID.toString();
            }
        }

         // Reached when the list is empty.
         return String.valueOf(-1);
    }

    /**
     * Checks against the fixed company_acl_default table, independent of tableName.
     */
    public Boolean CheckInsert_Company()
    {
        TSQLTemplateParser SQLTemplateParser = new TSQLTemplateParser(INSERT_COMPANY_TEMPLATE);
        SQLTemplateParser.Replace("TABLE_ACL", "company_acl_default" );
        SQLTemplateParser.Replace("WORKER_ID", workerID.toString());
        SQLTemplateParser.Replace("WORKER_ID_ALL", GetWorkerAll());

        // A null answer from getACL, for example when no row came back, is treated as denial.
        Boolean booleanAccess = ACLDomainDB.getACL(SQLTemplateParser.AsString());
        if(booleanAccess!=null){
            return booleanAccess;
        }
        return false;
    }

    /**
     * Same as CheckInsert_Company, against project_acl_default.
     */
    public Boolean CheckInsert_Project()
    {
        TSQLTemplateParser SQLTemplateParser = new TSQLTemplateParser(INSERT_PROJECT_TEMPLATE);
        SQLTemplateParser.Replace("TABLE_ACL", "project_acl_default" );
        SQLTemplateParser.Replace("WORKER_ID", workerID.toString());
        SQLTemplateParser.Replace("WORKER_ID_ALL", GetWorkerAll());

        Boolean booleanAccess = ACLDomainDB.getACL(SQLTemplateParser.AsString());
        if(booleanAccess!=null){
            return booleanAccess;
        }
        return false;
    }


    /**
     * Same as CheckInsert_Company, against workflow_action_acl_default.
     */
    public Boolean CheckInsert_WorkflowAction()
    {
        TSQLTemplateParser SQLTemplateParser = new TSQLTemplateParser(INSERT_WORKFLOW_TEMPLATE);
        SQLTemplateParser.Replace("TABLE_ACL", "workflow_action_acl_default" );
        SQLTemplateParser.Replace("WORKER_ID", workerID.toString());
        SQLTemplateParser.Replace("WORKER_ID_ALL", GetWorkerAll());

        Boolean booleanAccess = ACLDomainDB.getACL(SQLTemplateParser.AsString());
        if(booleanAccess!=null){
            return booleanAccess;
        }
        return false;
    }

    /**
     * Wrapper that uses the base workflow_action table and a fixed fallback text for hidden
     * values.
     */
    private String FilterColumn_WorkflowAction(String COLUMN){
        return FilterCustomColumn_WorkflowAction(" ", "workflow_action", " ", COLUMN, "Brak uprawnień");
    }

    /**
     * Builds the per-row column expression from FILTER_COLUMN_TEMPLATE. The ACL table and key are
     * fixed to workflow_action_acl, and only the outer table, the column and the fallback text
     * vary.
     */
    public String FilterCustomColumn_WorkflowAction(String PREFIX, String TABLE, String SUFFIX, String COLUMN, String return_value){


        TSQLTemplateParser SQLTemplateParser = new TSQLTemplateParser(FILTER_COLUMN_TEMPLATE);
        // The template hard-codes workflow_action_acl in t1's FROM and writes @@TABLE_ACL@
        // elsewhere, so this value keeps both references consistent.
        SQLTemplateParser.Replace("TABLE_ACL", "workflow_action_acl" );
        SQLTemplateParser.Replace("TABLE", TABLE);
        SQLTemplateParser.Replace("TABLE_FKEY", "workflow_action_id" );
        SQLTemplateParser.Replace("COLUMN", COLUMN);
        SQLTemplateParser.Replace("WORKER_ID", workerID.toString());
        SQLTemplateParser.Replace("WORKER_ID_ALL", GetWorkerAll());
        // the value sits inside an SQL string literal, so quotes are doubled
        SQLTemplateParser.Replace("RETURN_VALUE", return_value.replace("'", "''"));
        // The column is inserted as raw SQL, not quoted, so it must be a valid column expression
        // for the outer table.
        SQLTemplateParser.Replace("TABLE_COLUMN", COLUMN);

        return SQLTemplateParser.AsString();
    }



    /**
     * Joins ids with commas and no spaces; for example, [4,9,12] gives "4,9,12" and an empty list
     * gives an empty string.
     */
    private String ListIntToString(List<Integer> recordID) {
        String str = "";
        for(int i=0;i<recordID.size();i++)
        {
            if( i > 0 )
                str += ",";
            str += String.valueOf(recordID.get(i));
        }
        return str;
    }

    /**
     * Grants only if every requested id has a right_delete ACL row for the worker tree or the
     * shared worker id, using the count match of DELETE_TEMPLATE.
     */
    public Boolean CheckDelete(List<Integer> RecordID)
    {
        TSQLTemplateParser SQLTemplateParser = new TSQLTemplateParser(DELETE_TEMPLATE);
        SQLTemplateParser.Replace("TABLE_FKEY", tableName + "_id" );
        SQLTemplateParser.Replace("TABLE_ACL", tableName + "_acl" );
        SQLTemplateParser.Replace("WORKER_ID_ALL", GetWorkerAll());
        SQLTemplateParser.Replace("FKEY_IDS", ListIntToString(RecordID));
        // The count is the list size including duplicates, so repeating an id makes the check
        // fail.
        SQLTemplateParser.Replace("FKEY_COUNT", String.valueOf(RecordID.size()) );
        SQLTemplateParser.Replace("WORKER_ID", workerID.toString());

        Boolean booleanAccess = ACLDomainDB.getACL(SQLTemplateParser.AsString());
        if(booleanAccess!=null){
            return booleanAccess;
        }
        return false;
    }

    /**
     * Same all-ids rule as CheckDelete, on right_right.
     */
    public Boolean CheckRight(List<Integer> RecordID)
    {
        TSQLTemplateParser SQLTemplateParser = new TSQLTemplateParser(CHANGE_RIGHTS_TEMPLATE);
        SQLTemplateParser.Replace("TABLE_FKEY", tableName + "_id" );
        SQLTemplateParser.Replace("TABLE_ACL", tableName + "_acl" );
        SQLTemplateParser.Replace("WORKER_ID_ALL", GetWorkerAll());
        SQLTemplateParser.Replace("FKEY_COUNT", String.valueOf(RecordID.size()));
        SQLTemplateParser.Replace("FKEY_IDS", ListIntToString(RecordID) );
        SQLTemplateParser.Replace("WORKER_ID", workerID.toString());

        Boolean booleanAccess = ACLDomainDB.getACL(SQLTemplateParser.AsString());
        if(booleanAccess!=null){
            return booleanAccess;
        }
        return false;
    }


    // -1 stands for "any value": the condition is then always true
    private String ArrayAllHelper(Integer arr){
        // A null argument throws here. For example, -1 turns "(c = -1 OR c is null )" into "(c =
        // -1 OR c is null OR 1=1 )", which is true for every row; any other value leaves only the
        // equality and null tests.
        if(arr.intValue()!=-1)
        {
            return " ";
        }
        return " OR 1=1 ";

    }

    /**
     * Uses tableName + "_acl_default". Both ids are substituted as numbers and also feed
     * ArrayAllHelper, so passing -1 for either one lifts that condition.
     */
    public Boolean CheckInsert_Action(Integer actionTypeMainId, Integer actionGroupId)
    {
        TSQLTemplateParser SQLTemplateParser = new TSQLTemplateParser(INSERT_ACTION_TEMPLATE);
        SQLTemplateParser.Replace("TABLE_ACL", tableName + "_acl_default" );
        SQLTemplateParser.Replace("WORKER_ID", workerID.toString());
        SQLTemplateParser.Replace("WORKER_ID_ALL", GetWorkerAll());
        SQLTemplateParser.Replace("ACTION_TYPE_MAIN_ID", actionTypeMainId.toString());
        SQLTemplateParser.Replace("ACTION_GROUP_ID", actionGroupId.toString());
        // The _ALL markers are filled after the plain ids; the closing "@" keeps the two token
        // families apart.
        SQLTemplateParser.Replace("ACTION_TYPE_MAIN_ID_ALL", ArrayAllHelper(actionTypeMainId));
        SQLTemplateParser.Replace("ACTION_GROUP_ID_ALL", ArrayAllHelper(actionGroupId));

        Boolean booleanAccess = ACLDomainDB.getACL(SQLTemplateParser.AsString());
        if(booleanAccess!=null){
            return booleanAccess;
        }
        return false;
    }

    /**
     * Same pattern against action_group_acl_default, with company and action group type as the
     * optional conditions.
     */
    public Boolean CheckInsert_ActionGroup(Integer company_id, Integer action_group_type_id)
    {
        TSQLTemplateParser SQLTemplateParser = new TSQLTemplateParser(INSERT_ACTION_GROUP_TEMPLATE);
        SQLTemplateParser.Replace("TABLE_ACL", "action_group_acl_default" );
        SQLTemplateParser.Replace("WORKER_ID", workerID.toString());
        SQLTemplateParser.Replace("WORKER_ID_ALL", GetWorkerAll());
        SQLTemplateParser.Replace("COMPANY_ID", company_id.toString());
        SQLTemplateParser.Replace("ACTION_GROUP_TYPE_ID", action_group_type_id.toString());
        SQLTemplateParser.Replace("COMPANY_ID_ALL", ArrayAllHelper(company_id));
        SQLTemplateParser.Replace("ACTION_GROUP_TYPE_ID_ALL", ArrayAllHelper(action_group_type_id));

        Boolean booleanAccess = ACLDomainDB.getACL(SQLTemplateParser.AsString());
        if(booleanAccess!=null){
            return booleanAccess;
        }
        return false;
    }

    /**
     * Grants only if every id has a right_select row; the ids are formatted by dataBaseUtils
     * rather than the local helper.
     */
    public Boolean CheckSelect(List<Integer> RecordID)
    {

        TSQLTemplateParser SQLTemplateParser = new TSQLTemplateParser(SELECT_TEMPLATE);
        SQLTemplateParser.Replace("TABLE_FKEY", tableName + "_id" );
        SQLTemplateParser.Replace("TABLE_ACL", tableName + "_acl" );
        SQLTemplateParser.Replace("WORKER_ID", workerID.toString());
        SQLTemplateParser.Replace("WORKER_ID_ALL", GetWorkerAll());
        SQLTemplateParser.Replace("FKEY_COUNT", String.valueOf(RecordID.size()) );
        SQLTemplateParser.Replace("FKEY_IDS", dataBaseUtils.ListIntToStringDB(RecordID));
        Boolean booleanAccess = ACLDomainDB.getACL(SQLTemplateParser.AsString());
        if(booleanAccess!=null){
            return booleanAccess;
        }
        return false;
    }

    /**
     * Only valid while tableName is "action", since the ACL table becomes action_acl_default. The
     * target's key column is derived as TargetTable + "_id"; for example, "action_group" gives
     * action_acl_default.action_group_id.
     */
    public String FilterRecordCustomInsert_ActionByColumn(String TargetTable,Integer action_type_main_id, String Prefix, String TableName, String Suffix) {
        // Any other tableName throws BadRequestException instead of returning SQL.
        if(tableName.equals("action"))
        {
            TSQLTemplateParser SQLTemplateParser = new TSQLTemplateParser(FILTER_INSERT_ACTIONGROUP_BY_ACTION_TEMPLATE);
            SQLTemplateParser.Replace("TARGET_TABLE", TargetTable);
            SQLTemplateParser.Replace("TARGET_TABLE_PKEY", "id");
            // The ACL foreign key name depends on the target table, so each target needs a
            // matching column in action_acl_default.
            SQLTemplateParser.Replace("TARGET_FKEY",  TargetTable+"_id");
            SQLTemplateParser.Replace("TABLE_ACL",  tableName + "_acl_default");
            SQLTemplateParser.Replace("WORKER_ID_ALL", GetWorkerAll());
            SQLTemplateParser.Replace("WORKER_ID", workerID.toString());
            SQLTemplateParser.Replace("ACTION_TYPE_MAIN_ID", action_type_main_id.toString());
            SQLTemplateParser.Replace("ACTION_TYPE_MAIN_ID_ALL", ArrayAllHelper(action_type_main_id));
            return SQLTemplateParser.AsString();
        }else {
            throw new BadRequestException("Funkcja FilterRecordCustomInsert_Action powinna byc uzyta tylko na tabeli tableName=action");
        }
    }

    /**
     * Default form that filters under the base table name.
     */
    private String FilterRecordInsert_ActionByColumn(String targetTable, Integer action_type_main_id) {
        return FilterRecordCustomInsert_ActionByColumn(targetTable, action_type_main_id, " ", tableName, " ");
    }

    /**
     * Same tableName restriction as the action variant; fills
     * FILTER_INSERT_PROJECT_BY_ACTIONGROUP_TEMPLATE with company and action group type, each of
     * which accepts -1 as "any".
     */
    public String FilterRecordCustomInsert_ActionGroupByColumn(String TargetTable, Integer company_id, Integer action_group_type_id, String Prefix, String TableName, String Suffix) {
        if(tableName.equals("action"))
        {
            TSQLTemplateParser SQLTemplateParser = new TSQLTemplateParser(FILTER_INSERT_PROJECT_BY_ACTIONGROUP_TEMPLATE);
            SQLTemplateParser.Replace("TARGET_TABLE", TargetTable);
            SQLTemplateParser.Replace("TARGET_TABLE_PKEY", "id");
            SQLTemplateParser.Replace("TARGET_FKEY",  TargetTable+"_id");
            SQLTemplateParser.Replace("TABLE_ACL", tableName + "_acl_default");

            SQLTemplateParser.Replace("WORKER_ID_ALL", GetWorkerAll());
            SQLTemplateParser.Replace("WORKER_ID", workerID.toString());
            SQLTemplateParser.Replace("COMPANY_ID", company_id.toString());
            SQLTemplateParser.Replace("COMPANY_ID_ALL", ArrayAllHelper(company_id));
            SQLTemplateParser.Replace("ACTION_GROUP_TYPE_ID", action_group_type_id.toString());
            SQLTemplateParser.Replace("ACTION_GROUP_TYPE_ID_ALL", ArrayAllHelper(action_group_type_id));
            return SQLTemplateParser.AsString();
        }else {
            throw new BadRequestException("Funkcja FilterRecordCustomInsert_Action powinna byc uzyta tylko na tabeli tableName=action");
        }

    }

    /**
     * Default form that filters under the base table name.
     */
    private String FilterRecordInsert_ActionGroupByColumn(String targetTable, Integer companyID, Integer actionGroupTypeID) {
        return FilterRecordCustomInsert_ActionGroupByColumn(targetTable, companyID, actionGroupTypeID, " ", tableName, " ");
    }

    /**
     * Same all-ids rule as CheckSelect, on right_select_finance.
     */
    public Boolean CheckFinance(List<Integer> RecordID)
    {

        TSQLTemplateParser SQLTemplateParser = new TSQLTemplateParser(FINANCE_TEMPLATE);
        SQLTemplateParser.Replace("TABLE_FKEY", tableName + "_id" );
        SQLTemplateParser.Replace("TABLE_ACL", tableName + "_acl" );
        SQLTemplateParser.Replace("WORKER_ID", workerID.toString());
        SQLTemplateParser.Replace("WORKER_ID_ALL", GetWorkerAll());
        SQLTemplateParser.Replace("FKEY_COUNT", String.valueOf(RecordID.size()) );
        SQLTemplateParser.Replace("FKEY_IDS", dataBaseUtils.ListIntToStringDB(RecordID));
        Boolean booleanAccess = ACLDomainDB.getACL(SQLTemplateParser.AsString());
        if(booleanAccess!=null){
            return booleanAccess;
        }
        return false;
    }

    /**
     * Checks against auto_rule_use_acl_default; -1 for the auto rule action id lifts that
     * condition.
     */
    public Boolean CheckInsert_AutoRuleUse(Integer auto_rule_action_id){
        TSQLTemplateParser SQLTemplateParser = new TSQLTemplateParser(INSERT_AUTO_RULE_USE_TEMPLATE);
        SQLTemplateParser.Replace("TABLE_ACL", "auto_rule_use_acl_default" );
        SQLTemplateParser.Replace("WORKER_ID", workerID.toString());
        SQLTemplateParser.Replace("AUTO_RULE_ACTION_ID", auto_rule_action_id.toString());
        SQLTemplateParser.Replace("WORKER_ID_ALL", GetWorkerAll());

        SQLTemplateParser.Replace("AUTO_RULE_ACTION_ID_ALL", ArrayAllHelper(auto_rule_action_id));

        Boolean booleanAccess = ACLDomainDB.getACL(SQLTemplateParser.AsString());
        if(booleanAccess!=null){
            return booleanAccess;
        }
        return false;
    }

    /**
     * Same as the three-argument FilterRecordCustom but always uses FILTER_TEMPLATE_COST, with no
     * workflow_action branch.
     */
    public String FilterRecordCustomCost(String Prefix, String TableName, String Suffix) {
        TSQLTemplateParser SQLTemplateParser = new TSQLTemplateParser(FILTER_TEMPLATE_COST);
        SQLTemplateParser.Replace("TABLE", TableName);
        SQLTemplateParser.Replace("TABLE_PKEY", "id");
        SQLTemplateParser.Replace("TABLE_FKEY", tableName + "_id");
        SQLTemplateParser.Replace("TABLE_ACL", tableName + "_acl");
        SQLTemplateParser.Replace("WORKER_ID_ALL", GetWorkerAll());
        SQLTemplateParser.Replace("WORKER_ID", workerID.toString());
        return SQLTemplateParser.AsString();
    }

    /**
     * Returns a LEFT JOIN clause that exposes the privilege as a boolean column in the caller's
     * query. An empty alias falls back to tableName; for example, alias "p", field "id" and
     * acl_right_update give "... as q ON q.project_id=p.id" for tableName project.
     */
    private String CheckSingleRight(tACLPrivilegeTypes privilage_type, String aliasTableName, String aliasField) {
        if(aliasTableName.equals(""))
            aliasTableName = tableName;
        TSQLTemplateParser SQLTemplateParser = new TSQLTemplateParser(SINGLE_RIGHT_TEMPLATE);
        SQLTemplateParser.Replace("TABLE_ACL", tableName + "_acl");
        SQLTemplateParser.Replace("TABLE", aliasTableName);
        SQLTemplateParser.Replace("WORKER_ID", workerID.toString());
        SQLTemplateParser.Replace("WORKER_ID_ALL", GetWorkerAll());
        // Fills only the exact "@@ID@" marker, which is the join field on the caller's table.
        SQLTemplateParser.Replace("ID", aliasField);
        SQLTemplateParser.Replace("PREVILAGE_TYPE", PrivilageTypeToColumnName(privilage_type));
        SQLTemplateParser.Replace("FOREIGN_KEY", tableName + "_id");
        return SQLTemplateParser.AsString();
    }



    /**
     * Same all-ids rule as CheckSelect, on right_select_cost.
     */
    public Boolean CheckSelectCost(List<Integer> RecordID)
    {
        TSQLTemplateParser SQLTemplateParser = new TSQLTemplateParser(SELECT_COST_TEMPLATE);
        SQLTemplateParser.Replace("TABLE_FKEY", tableName + "_id" );
        SQLTemplateParser.Replace("TABLE_ACL", tableName + "_acl" );
        SQLTemplateParser.Replace("WORKER_ID", workerID.toString());
        SQLTemplateParser.Replace("WORKER_ID_ALL", GetWorkerAll());
        SQLTemplateParser.Replace("FKEY_COUNT", String.valueOf(RecordID.size()) );
        SQLTemplateParser.Replace("FKEY_IDS", dataBaseUtils.ListIntToStringDB(RecordID));
        Boolean booleanAccess = ACLDomainDB.getACL(SQLTemplateParser.AsString());
        if(booleanAccess!=null){
            return booleanAccess;
        }
        return false;
    }

    /**
     * Same all-ids rule as CheckSelect, on right_update_cost.
     */
    public Boolean CheckUpdateCost(List<Integer> RecordID)
    {
        TSQLTemplateParser SQLTemplateParser = new TSQLTemplateParser(UPDATE_COST_TEMPLATE);
        SQLTemplateParser.Replace("TABLE_FKEY", tableName + "_id" );
        SQLTemplateParser.Replace("TABLE_ACL", tableName + "_acl" );
        SQLTemplateParser.Replace("WORKER_ID", workerID.toString());
        SQLTemplateParser.Replace("WORKER_ID_ALL", GetWorkerAll());
        SQLTemplateParser.Replace("FKEY_COUNT", String.valueOf(RecordID.size()) );
        SQLTemplateParser.Replace("FKEY_IDS", dataBaseUtils.ListIntToStringDB(RecordID));
        Boolean booleanAccess = ACLDomainDB.getACL(SQLTemplateParser.AsString());
        if(booleanAccess!=null){
            return booleanAccess;
        }
        return false;
    }


    /**
     * Grants only if every id in recordID has a right_update row for the worker tree or the shared
     * worker id; a repeated id raises FKEY_COUNT above the distinct match count and denies.
     */
    public Boolean CheckUpdate(List<Integer> recordID) {

        TSQLTemplateParser SQLTemplateParser = new TSQLTemplateParser(UPDATE_TEMPLATE);
        SQLTemplateParser.Replace("TABLE_FKEY", tableName + "_id");
        SQLTemplateParser.Replace("TABLE_ACL", tableName + "_acl");
        SQLTemplateParser.Replace("WORKER_ID_ALL", GetWorkerAll());
        SQLTemplateParser.Replace("FKEY_COUNT", String.valueOf(recordID.size()));
        SQLTemplateParser.Replace("FKEY_IDS", dataBaseUtils.ListIntToStringDB(recordID));
        SQLTemplateParser.Replace("WORKER_ID", workerID.toString());
        // A null result from getACL falls through to false.
        Boolean booleanAccess = ACLDomainDB.getACL(SQLTemplateParser.AsString());
        if (booleanAccess != null) {
            return booleanAccess;
        }
        return false;
    }

}
