package com.zenreno.granum.object.todoaction.database;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.domain.StringDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Klasa obsługująca bazę danych dla zapytań dotyczących todo - basic, nie wymagających modyfikacji
 */
@Repository
public class ToDoActionBasicDB implements IObjectDataBase<ToDoActionBasicDomain> {

    /**
     * Maps each sort key a caller may send to the SQL expression it sorts by; the instance
     * initializer fills it at construction. Sort keys reach the SQL only through this map, and an
     * unknown key makes the list reads throw BadRequestException.
     */
    private HashMap<String, String> orderByField;{
        orderByField = new HashMap<String, String>();
        orderByField.put("nextActionID", "action.id");
        orderByField.put("toDoID", "workflow_action.id");
        orderByField.put("dateExecuteStart", "date_execute_start");
        orderByField.put("datePlanStart", "workflow_action.date_exec_plan");
        orderByField.put("datePlanStop", "workflow_action.date_exec_end");
        orderByField.put("actionTypeName", "action_type.name");
        orderByField.put("actionGroupName", "action_group.name");
        orderByField.put("actionAuthorLogin", "worker_action_author.login");
        orderByField.put("toDoAuthorLogin", "worker_todo_author.login");
        orderByField.put("toDoContractorLogin", "worker_todo_contractor.login");
        orderByField.put("toDoStatusName", "action_status.name");
        orderByField.put("toDoAuthorFirstName", "worker_todo_author.name");
        orderByField.put("toDoAuthorLastName", "worker_todo_author.last_name");
        orderByField.put("dateToDoStart", "date_todo_start");
    }

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private DataBaseUtils dataBaseUtils;

    @Autowired
    FilterAdvService filterAdvService;

    @Autowired
    private ACLDomain aclDomain;

    private String queryTemplate = "SELECT row_number() OVER() as row_nr, workflow_action.id as todo_id,  "
            + "COALESCE((CASE WHEN next_step_type=1 THEN '' ELSE workflow_action.next END),'') as todo_desc, "
            + "action_status.name as todo_status_name, "
            + "action_status.status as todo_status_status , "
            + "COALESCE(workflow_action.date_remember,CAST('1899-12-30 23:59:00' as timestamp)) as date_remember, "
            + "COALESCE(workflow_action.date_exec_plan,CAST('1899-12-30 23:59:00' as timestamp)) as date_plan_start, "
            + "COALESCE(workflow_action.date_exec_end,CAST('1899-12-30 23:59:00' as timestamp)) as date_plan_stop, "
            + "COALESCE(workflow_action.date_exec_real,'1899-12-30') as date_execute_start, "
            + "worker_todo_author.login as todo_author_login,"
            + "worker_todo_contractor.login as todo_contractor_login, "
            + "COALESCE(action.id, 0) as next_action_id, "
            + "COALESCE(workflow_action.action_id, 0) as previous_action_id, "
            + "COALESCE(action.description,'') as action_desc, "
            + "COALESCE(action_type.name,'') as action_type_name, "
            + "COALESCE(action_type.status, 0) as action_type_status,"
            + "COALESCE(company.short_name,'') as company_short_name, "
            + "COALESCE(action_group.name,'') as action_group_name, "
            + "COALESCE(worker_action_author.login,'') as action_author_login, "
            + "COALESCE(worker_todo_author.name, '') AS todo_author_name, "
            + "COALESCE(worker_todo_author.last_name, '') AS todo_author_las_name,"
            + "COALESCE(worker_action_author.name,worker_action_author2.name, '') AS action_author_name,  "
            + "COALESCE(worker_action_author.last_name,worker_action_author2.last_name, '') AS action_author_last_name, "
            + "workflow_action.date_todo_start as date_todo_start,"
            + "(SELECT count(*) FROM attach WHERE action_id = action.id) AS attach_count "
            + "FROM workflow_action "
            + "/*FilterAdv*/ "
            + " LEFT JOIN action ON (workflow_action.action_next_id=action.id) "
            + "LEFT JOIN  action_type ON (action.action_type_id=action_type.id) "
            + "LEFT JOIN worker as worker_action_author ON (worker_action_author.id=action.author_id) "
            + "LEFT JOIN worker as worker_action_author2 on worker_action_author2.id=workflow_action.worker_id "
            + " LEFT JOIN client ON (workflow_action.client_id=client.id) "
            + "LEFT JOIN department ON (client.department_id=department.id) "
            + "LEFT JOIN company ON (department.company_id=company.id) "
            + "LEFT JOIN action_group ON (workflow_action.action_group_id=action_group.id), "
            + "action_status, worker as  worker_todo_author,  worker as worker_todo_contractor "
            + "WHERE workflow_action.action_status_id=action_status.id AND "
            + "worker_todo_author.id=workflow_action.author_id  AND  /*FixSQL*/ "
            + "workflow_action.date_exec_plan<>'3100-01-01' "
            + "AND worker_todo_contractor.id= "
            + "workflow_action.worker_id ";

    private class ToDoActionBasicRowMapper implements RowMapper<ToDoActionBasicDomain> {

        @Override
        public ToDoActionBasicDomain mapRow(ResultSet rs, int rowNumber)
                throws SQLException {

            ToDoActionBasicDomain toDoActionBasic = new ToDoActionBasicDomain();

            // row_nr comes from row_number() OVER() with an empty window, so it numbers rows in
            // the order the database produces them, not by a chosen column.
            toDoActionBasic.setRowNr(rs.getInt("row_nr"));
            toDoActionBasic.setToDoID(rs.getInt("todo_id"));
            toDoActionBasic.setToDoDesc(rs.getString("todo_desc"));
            toDoActionBasic.setToDoStatusStatus(rs.getInt("todo_status_status"));
            toDoActionBasic.setToDoStatusName(rs.getString("todo_status_name"));
            toDoActionBasic.setDateRemember(rs.getTimestamp("date_remember"));
            toDoActionBasic.setDatePlanStart(rs.getTimestamp("date_plan_start"));
            toDoActionBasic.setDatePlanStop(rs.getTimestamp("date_plan_stop"));
            toDoActionBasic.setDateExecuteStart(rs.getTimestamp("date_execute_start"));
            toDoActionBasic.setToDoAuthorLogin(rs.getString("todo_author_login"));
            toDoActionBasic.setToDoContractorLogin(rs.getString("todo_contractor_login"));
            toDoActionBasic.setNextActionID(rs.getInt("next_action_id"));
            toDoActionBasic.setPreviousActionID(rs.getInt("previous_action_id"));
            toDoActionBasic.setActionDesc(rs.getString("action_desc"));
            toDoActionBasic.setActionTypeName(rs.getString("action_type_name"));
            toDoActionBasic.setActionTypeStatus(rs.getInt("action_type_status"));
            toDoActionBasic.setCompanyShortName(rs.getString("company_short_name"));
            toDoActionBasic.setActionGroupName(rs.getString("action_group_name"));
            toDoActionBasic.setActionAuthorLogin(rs.getString("action_author_login"));
            toDoActionBasic.setToDoAuthorFirstName(rs.getString("todo_author_name"));
            toDoActionBasic.setToDoAuthorLastName(rs.getString("todo_author_las_name"));
            toDoActionBasic.setActionAuthorFirstName(rs.getString("action_author_name"));  
            toDoActionBasic.setActionAuthorLastName(rs.getString("action_author_last_name"));
            toDoActionBasic.setDateToDoStart(rs.getTimestamp("date_todo_start"));
            // Filled from the correlated count of attach rows for the next action; a to-do with no
            // next action gets 0.
            toDoActionBasic.setActionAttachCount(rs.getInt("attach_count"));

            return toDoActionBasic;
        }

    }

    // pozostałe metody nie są wspierane
    @Override
    public List<ReturnDBSaveDomain> save(ToDoActionBasicDomain domain) {
        // This repository serves reads only, so every write and integrity method of
        // IObjectDataBase throws at once.
        throw new UnsupportedOperationException(
                "Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> save(List<ToDoActionBasicDomain> domain) {
        throw new UnsupportedOperationException(
                "Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(
            List<ToDoActionBasicDomain> domain) {
        throw new UnsupportedOperationException(
                "Metoda verifyIntegrity w tej klasie nie jest wspierana");

    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
        throw new UnsupportedOperationException(
                "Metoda deleteByID w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
        throw new UnsupportedOperationException(
                "Metoda deleteByID w tej klasie nie jest wspierana");
    }

    /**
     * Metoda naprawiająca zapytanie SQL dla obiektu Akcja
     */
    private String fixQuerySQL(String querySQL,
            List<FilterAdvPart> filterAdvPart, String orderByFieldKey,
            String orderByDirect, Integer limit, Integer offset) {

        // Only the company-short-name adjustment runs here; further adjustments would be chained
        // the same way before the marker is removed.
        String fixQuery = querySQL;

        fixQuery = this.fixQuerySQLCompanyShortName(fixQuery, filterAdvPart,
                orderByFieldKey, orderByDirect, limit, offset);

        // Removes the marker whether or not a client restriction was inserted, so the AND before
        // it joins straight onto the date_exec_plan condition.
        fixQuery = fixQuery.replace("/*FixSQL*/", "");

        return fixQuery;
    }

    /**
     * Metoda naprawiająca zapytanie SQL dla obiektu Akcja - Company Short Name
     */
    private String fixQuerySQLCompanyShortName(String querySQL,
            List<FilterAdvPart> filterAdvPart, String orderByFieldKey,
            String orderByDirect, Integer limit, Integer offset) {

        // The sort, direction and offset arguments are passed through but only limit and the
        // filter parts affect the result.
        String fixQuery = querySQL;

        // Threshold for inlining client ids: the restriction is added only when the matching
        // clients have fewer than this many workflow_action rows.
        Integer maxRecord = 1000;

        /* Poprawka działania filtrow na poziomie klienta */
        if (limit < 50) {

            // Runs only for requests with limit below 50, which includes the unlimited value -1. A
            // filter part counts only when its internal name is fCompanyShortName and its operator
            // is fokEqual, both compared ignoring case.
            for (int i = 0; i < filterAdvPart.size(); i++) {
                // The short name is compared upper-cased on both sides, so the filter value
                // matches regardless of letter case.
                if ((filterAdvPart.get(i).getPartInternalName().equalsIgnoreCase("fCompanyShortName"))
                        && (filterAdvPart.get(i).getOperatorKindName().equalsIgnoreCase("fokEqual"))) {

                    /* Ustal client.id dla przekazanego company.short_name */
                    List<String> clientIDsList
                            = this.jdbcTemplate.queryForList("SELECT sum_comma(cast(cl.id as varchar(255))) AS strVal "
                                    + "FROM client AS cl, department AS d, company AS com "
                                    + "WHERE "
                                    + "cl.department_id=d.id AND "
                                    + "d.company_id=com.id AND "
                                    + "upper(com.short_name)=upper(?)",
                                    String.class,
                                    String.valueOf(filterAdvPart.get(i).getValue1()));

                    // The sum_comma aggregate returns the client ids as one comma-joined string,
                    // which is read from the first row.
                    if (clientIDsList.size() > 0) {

                        // Counts the to-dos of those clients by splicing the id string into an IN
                        // list. For example, ids "3,8,12" with 420 rows pass the threshold, while
                        // 1500 rows leave the query unchanged.
                        Integer workflowActionCount
                                = (this.dataBaseUtils.getIntDomain("SELECT count(*) AS intVal FROM workflow_action WHERE "
                                        + "client_id in (" + clientIDsList.get(0) + ")").get(0)).getIntVal();

                        if (workflowActionCount < maxRecord) {

                            // The marker is written back after the new condition, so a second
                            // matching filter part adds its own IN list ahead of it and the
                            // conditions are combined with AND.
                            fixQuery = fixQuery.replace("/*FixSQL*/", " workflow_action.client_id in ("
                                    + clientIDsList.get(0) + ")"
                                    + "  AND    /*FixSQL*/");

                        }
                    }
                }
            }
        }
        // The query is returned unchanged when no part matched or the client count reached the
        // threshold.
        return fixQuery;
    }
    

	/*
     * Metoda sprawdzajaca poprawnosc wartosci parametru
	 */
    private Boolean verifyParameter(Integer actionID) {
        // Returns true only if the id is present in workflow_action; null, an empty table and an
        // id not found all return false.
        Boolean bool = false;			//ustawiam domyslnie na false
        if (actionID != null)
        {
            // Loads every workflow_action id and scans them in order, stopping at the first equal
            // value, so the cost grows with the table size.
            String queryActionID = "select id as intval from workflow_action";
            List<IntDomain> actionIDList = new ArrayList<IntDomain>();
            actionIDList = dataBaseUtils.getIntDomain(queryActionID);
            if (!actionIDList.isEmpty())
            {
                int i = 0;
                for (i = 0; i < actionIDList.size(); i++)
                {
                    if(actionID.equals(actionIDList.get(i).getIntVal()))	//jesli istnieje takie id to przekaz true
                    {
                        bool=true;
                        return bool;
                    }
                }
                return bool;
            }
            return bool;
        }
        return false;
    }


    @Override
    public List<ToDoActionBasicDomain> getByID(Integer recordID) {

        // The existence check runs without the ACL fragment. An id that exists but is filtered out
        // by ACL therefore gives an empty list rather than NotFoundException.
        if (!verifyParameter(recordID))
        {
            Error errors = new Error("Not Found");
            throw new NotFoundException("Nie znaleziono zasobu o workflow_action.ID: "+recordID, errors);
        }

        // SetLoadDefault is called before FilterRecord in every read, and the fragment
        // FilterRecord returns is appended as raw text after the id condition.
        aclDomain.SetLoadDefault("workflow_action");
        String SQLStr = aclDomain.FilterRecord();

        // The id goes in as a bind parameter. The FilterAdv and FixSQL markers stay in this query
        // as plain SQL comments.
        String query = queryTemplate + " and workflow_action.id= ? " + SQLStr;

        List<ToDoActionBasicDomain> toDoActionbasiclist = jdbcTemplate.query(
                query, new Object[]{recordID}, new ToDoActionBasicRowMapper());
        return toDoActionbasiclist;
    }

    @Override
    public List<ToDoActionBasicDomain> getByID(List<Integer> recordID,
            String orderByFieldKey, String orderByDirect, Integer limit,
            Integer offset) {

        String selectID = "";
        // Joins the ids with commas, e.g. [4, 7, 9] becomes "4,7,9", which is placed directly in
        // the IN list.
        for (int i=0; i<recordID.size(); i++) {

            if (i>0) {
                selectID += ",";
            }


            selectID += String.valueOf(recordID.get(i));
        }

        aclDomain.SetLoadDefault("workflow_action");
        String SQLStr = aclDomain.FilterRecord();


        // The ACL fragment follows the IN condition, so it continues the same WHERE clause.
        String query = queryTemplate + " and workflow_action.id in ("
                + selectID + ") " + SQLStr;
        // With a sort key, the direction is DESC only when orderByDirect equals "DESC" ignoring
        // case; any other text sorts ASC. Without a sort key, rows are sorted by
        // workflow_action.date_exec_plan DESC.
        if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
            String obValue = orderByField.get(orderByFieldKey);
            if (obValue == null) {
                throw new BadRequestException(
                        "Niepoprawny warunek sortowania. Dopuszczone warunki: "
                                + this.getOrderByFieldKey().toString());
            }

			/*
             * Sortowanie
			 */
            String orderByD = "";

            if (orderByDirect.equalsIgnoreCase("DESC")) {
                orderByD = "DESC";
            } else {
                orderByD = "ASC";
            }
            query = query + " ORDER BY " + obValue + " " + orderByD + " ";
        }else{
            //domyslne sortowanie

            query = query + " ORDER BY " + orderByField.get("datePlanStart") + " DESC ";
        }
        // -1 means no paging. Otherwise, for example, limit 20 and offset 40 add " LIMIT 20 OFFSET
        // 40".
        if (limit != -1) {
            query = query + " LIMIT " + limit + " OFFSET " + offset;
        }

        List<ToDoActionBasicDomain> toDoActionbasiclist = jdbcTemplate.query(
                query, new ToDoActionBasicRowMapper());

        return toDoActionbasiclist;
    }

    @Override
    public List<ToDoActionBasicDomain> getByFilterAdv(
            List<FilterAdvPart> filterAdvPart, String orderByFieldKey,
            String orderByDirect, Integer limit, Integer offset) {

        // Builds the same ACL-filtered base as getByID, with no id condition.
        aclDomain.SetLoadDefault("workflow_action");
        String SQLStr = aclDomain.FilterRecord();

        String query = queryTemplate + SQLStr;
        // Sorting and paging are appended before the markers are replaced. This is harmless
        // because both markers sit earlier in the text and are replaced by exact match.
        if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
            String obValue = orderByField.get(orderByFieldKey);
            if (obValue == null) {
                throw new BadRequestException(
                        "Niepoprawny warunek sortowania. Dopuszczone warunki: "
                                + this.getOrderByFieldKey().toString());
            }

			/*
             * Sortowanie
			 */
            String orderByD = "";

            if (orderByDirect.equalsIgnoreCase("DESC")) {
                orderByD = "DESC";
            } else {
                orderByD = "ASC";
            }
            query = query + " ORDER BY " + obValue + " " + orderByD + " ";
        }else{
            //domyslne sortowanie
            query = query + " ORDER BY " + orderByField.get("datePlanStart") + " DESC ";
        }
        if (limit != -1) {
            query = query + " LIMIT " + limit + " OFFSET " + offset;
        }

        // With at least one filter part, the service's SQL for the StandardFilterToDoAction filter
        // becomes a subquery joined on workflow_action.id, so only ids it returns survive. With no
        // parts the marker stays a comment and only the ACL limits the rows.
        if (filterAdvPart.size() > 0) {
            String filterAdvStr = filterAdvService.filterReturnSql(
                    "StandardFilterToDoAction", filterAdvPart);
            query = query.replace("/*FilterAdv*/",
                    " INNER JOIN (" + filterAdvStr
                            + ") AS fadv ON workflow_action.id = fadv.id ");
        }

        // Runs after the join is inserted, so the client-id restriction, when added, narrows the
        // already filtered set.
        query = this.fixQuerySQL(query, filterAdvPart, orderByFieldKey,
                orderByDirect, limit, offset);

        List<ToDoActionBasicDomain> toDoActionBasicList = jdbcTemplate.query(
                query, new ToDoActionBasicRowMapper());
        return toDoActionBasicList;
    }

    @Override
    public List<String> getOrderByFieldKey() {
        // Returns a new list of the map's keys, so callers can't alter the whitelist; the key
        // order follows the HashMap and is not fixed.
        return new ArrayList<String>(this.orderByField.keySet());

    }

}
