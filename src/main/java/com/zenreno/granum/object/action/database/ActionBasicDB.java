/*
 * Reads summary rows of actions for listing and lookup; all write methods throw
 * UnsupportedOperationException. A single SQL template joins action with the author, group,
 * employee, department, company and type tables. Every read calls SetLoadDefault("action") and
 * appends the ACL fragment from ACLDomain.FilterRecord. It then adds its own id, sort and paging
 * conditions and maps the rows with ActionBasicRowMapper. getByFilterAdv can also splice a
 * FilterAdvService subquery into the FROM clause as an inner join, and sorting is allowed only on
 * the keys in orderByField.
 */
package com.zenreno.granum.object.action.database;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvService;
import com.zenreno.granum.object.action.domain.ActionBasicDomain;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class ActionBasicDB implements IObjectDataBase<ActionBasicDomain> {

    /**
     * Maps the sort keys accepted from callers to SQL columns. A key missing here is rejected with
     * BadRequestException, whose message lists these keys through getOrderByFieldKey.
     */
    private HashMap<String, String> orderByField = new HashMap<String, String>();

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private DataBaseUtils dataBaseUtils;

    @Autowired
    ACLDomain ACLDomain;

    @Autowired
    CurrentWorkerService currentWorker;

    @Autowired
    FilterAdvService filterAdvService;

    public ActionBasicDB() {
        // Filled in the constructor so the map is ready before any query runs. Each value must
        // name a table or alias joined in queryTemplate; for example, authorLogin sorts by
        // worker2.login.
        orderByField = new  HashMap<String, String>();
        orderByField.put("actionID", "action.id");
        orderByField.put("dateIn","action.date_in");
        orderByField.put("typeName","action_type.name");
        orderByField.put("actionGroupName", "action_group.name");
        orderByField.put("typeMainName", "action_type_main.name");
        orderByField.put("authorLogin", "worker2.login");
        orderByField.put("employeeFirstName", "client.name");
        orderByField.put("employeeLastName", "client.last_name");
    }

    private String queryTemplate = " SELECT  action.id AS actionID," +
            // date_trunc obcina czas do sekund
            "date_trunc('second',COALESCE(action.date_in,'1899-12-30 00:00')) AS dateIn," +
            " action_type.name as typeName," +
            "    action.input  as inputType," +
            "     action_group.name AS actionGroupName," +
            "  action_type_main.name AS typeMainName," +
            "     cast((SELECT count(id) FROM attach WHERE action_id = action.id) as integer) AS attachCount ," +
            "    worker2.login AS authorLogin," +
            " COALESCE(cast(action.description AS varchar(3000)), '') AS desc, " +
            "  COALESCE(client.last_name, '') as employeeLastName," +
            " COALESCE(client.name, '') AS employeeFirstName," +
            "  company.short_name as companyShortName" +
            "  FROM    " +
            " action /*FilterAdv*/ " +
            " LEFT OUTER JOIN worker AS worker2 ON worker2.id = action.author_id  " +
            " LEFT OUTER JOIN action_group ON action_group.id = action.action_group_id " +
            " LEFT OUTER JOIN client ON client.id = action.client_id " +
            " LEFT OUTER JOIN department ON department.id = client.department_id " +
            " LEFT OUTER JOIN company ON company.id = department.company_id  " +
            " LEFT OUTER JOIN action_type ON action.action_type_ID = action_type.id  " +
            " LEFT OUTER JOIN action_type_main ON action_type.action_type_main_ID = action_type_main.id "+
            " WHERE TRUE ";

    /**
     * Column lookups use the aliases from queryTemplate. "datein" differs in case from the alias
     * dateIn, and JDBC lookup by column label ignores case.
     */
    private class ActionBasicRowMapper implements RowMapper<ActionBasicDomain> {
        @Override
        public ActionBasicDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {
            ActionBasicDomain actionBasic = new ActionBasicDomain();
            actionBasic.setActionID(rs.getInt("actionID"));
            actionBasic.setDateIn(rs.getTimestamp("datein"));
            actionBasic.setTypeMainName(rs.getString("typeMainName"));
            actionBasic.setTypeName(rs.getString("typeName"));
            actionBasic.setActionGroupName(rs.getString("actionGroupName"));
            actionBasic.setAuthorLogin(rs.getString("authorLogin"));
            // The query produces attachCount as an integer, but it is read here as text.
            actionBasic.setAttachCount(rs.getString("attachCount"));
            actionBasic.setDesc(rs.getString("desc"));
            actionBasic.setEmployeeFirstName(rs.getString("employeeFirstName"));
            actionBasic.setEmployeeLastName(rs.getString("employeeLastName"));
            actionBasic.setInputType(rs.getInt("inputType"));
            actionBasic.setCompanyShortName(rs.getString("companyShortName"));

            return actionBasic;
        }

    }

    @Override
    public List<ActionBasicDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {

        // Builds the query in this order: template, ACL fragment, optional ORDER BY, optional
        // LIMIT/OFFSET, and finally the filter join swapped into the FROM clause. The swap can
        // come last because the marker sits before the WHERE.
        String query = queryTemplate;

        //ACL SELECT
        ACLDomain.SetLoadDefault("action");
        //BUDOWA OSTATECZNEGO ZAPYTANIA
        String SQLStr = ACLDomain.FilterRecord();

        query+=SQLStr;
        // obsluga sortowania
        if ((orderByFieldKey!=null) && (!orderByFieldKey.isEmpty())) {
            String obValue = orderByField.get(orderByFieldKey);
            if (obValue == null)
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            String orderByD = "";
            // Any direction other than DESC, in any letter case, sorts ascending; for example, the
            // key dateIn with "desc" appends " ORDER BY action.date_in DESC ".
            if ( orderByDirect.equalsIgnoreCase("DESC") ) orderByD = "DESC"; else orderByD = "ASC";
            query+=" ORDER BY " + obValue + " " + orderByD + " ";
        }
        // warunek na stronicowanie
        if ( limit != -1 ) query+=" LIMIT " + limit + " OFFSET " + offset;
        if ( filterAdvPart.size()>0 ) {
            // przekazywanie warunkow filterAdv z query
            String filterAdvStr = filterAdvService.filterReturnSql("StandardFilterAction", filterAdvPart);
            // The filter subquery must return an id column, since it is joined on action.id =
            // fadv.id. With no filter parts, the marker stays in the query as a plain SQL comment.
            query = query.replace("/*FilterAdv*/"," INNER JOIN ("+filterAdvStr+") AS fadv ON action.id = fadv.id ");
        }
        List<ActionBasicDomain> actionBasicList = this.jdbcTemplate.query(query, new ActionBasicRowMapper());

        return actionBasicList;
    }

    //----------------- Metody wspomagajace -------------------------------------------------------------------------
    private Boolean verifyParameter(Integer actionID) {

        // The same check as in ActionACLDB: every action id is loaded and compared in turn, so a
        // null or unknown id returns false.
        Boolean bool = false;

        if((actionID != null)) {
            String queryActionID = "select id as intval from action";// query na IDAkcji
            List<IntDomain> actionIDList = new ArrayList<IntDomain>();
            actionIDList = dataBaseUtils.getIntDomain(queryActionID);// pobranie zapytaniem istniejacych IDAkcji

            if (!actionIDList.isEmpty()) {
                for (int i = 0; i < actionIDList.size(); i++) {
                    if (actionID.equals(actionIDList.get(i).getIntVal())) {// porownanie IDAkcji do rezultatu query
                        bool = true;
                        break;
                    }
                }
            }
        }
        return bool;
    }

    @Override
    public List<ActionBasicDomain> getByID(Integer recordID) {

        // Jesli referencja do obiektu nie istnieje w bazie
        if ( !verifyParameter(recordID) ) {
            throw new NotFoundException("Nie znaleziono zasobu o action.ID: " + recordID);
        }

        //ACL SELECT
        ACLDomain.SetLoadDefault("action");
        //BUDOWA OSTATECZNEGO ZAPYTANIA
        String SQLStr = ACLDomain.FilterRecord();
        // The id is bound as a parameter here. An action that exists but is hidden by the ACL
        // fragment yields an empty list, not NotFoundException.
        String query = queryTemplate + SQLStr + " and action.id= ? ";
        List<ActionBasicDomain> actionbasiclist = this.jdbcTemplate.query(query,
                new Object[]{recordID}, new ActionBasicRowMapper());

        return actionbasiclist;
    }

    @Override
    public List<ActionBasicDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {

        // Joins the ids with commas for an IN list; for example, [3, 7, 9] becomes "3,7,9" and the
        // condition "and action.id in (3,7,9)".
        String selectID = "";
        for (int i=0; i<recordID.size(); i++) {
            if (i>0) selectID +=",";
            selectID+=String.valueOf(recordID.get(i));
        }
        //ACL SELECT
        ACLDomain.SetLoadDefault("action");
        //BUDOWA OSTATECZNEGO ZAPYTANIA
        String SQLStr = ACLDomain.FilterRecord();

        String query = queryTemplate+SQLStr+" and action.id in ("+selectID+") ";
        // obsluga sortowania
        if ((orderByFieldKey!=null) && (!orderByFieldKey.isEmpty())) {
            String obValue = orderByField.get(orderByFieldKey);
            if (obValue == null)
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            String orderByD = "";
            if ( orderByDirect.equalsIgnoreCase("DESC") ) orderByD = "DESC"; else orderByD = "ASC";
            query+=" ORDER BY " + obValue + " " + orderByD + " ";
        }
        //warunek na stronicowanie
        if ( limit != -1 ) query+=" LIMIT "+limit+" OFFSET "+offset;

        List<ActionBasicDomain> actionbasiclist = this.jdbcTemplate.query(query, new ActionBasicRowMapper());

        return actionbasiclist;
    }

    @Override
    public List<String> getOrderByFieldKey() {
        // Returns a new list on each call, so callers may change it without touching orderByField;
        // the key order follows the HashMap and is not fixed.
        return new ArrayList<String>(orderByField.keySet());
    }

    @Override
    public List<ReturnDBSaveDomain> save(ActionBasicDomain object) {
        throw new UnsupportedOperationException( "Metoda save w tej klasie nie jest wspierana" );
    }

    @Override
    public List<ReturnDBSaveDomain> save(List<ActionBasicDomain> object) {
        throw new UnsupportedOperationException( "Metoda save w tej klasie nie jest wspierana" );
    }

    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<ActionBasicDomain> domain) {
        throw new UnsupportedOperationException( "Metoda verifyIntegrity w tej klasie nie jest wspierana" );
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
        throw new UnsupportedOperationException( "Metoda deleteByID w tej klasie nie jest wspierana" );
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
        throw new UnsupportedOperationException( "Metoda deleteByID w tej klasie nie jest wspierana" );
    }


}
