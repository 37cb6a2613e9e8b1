/*
 * Reads a dictionary of action groups together with the companies of the clients they are linked
 * to, using plain SQL through JdbcTemplate. Each query method starts from the shared base SELECT
 * and appends the ACLDomain record filter. It then adds optional conditions, an ORDER BY drawn
 * from a whitelist of sort keys and an optional LIMIT/OFFSET, and maps the rows with the inner row
 * mapper. getByFilterAdv also binds parameters and swaps a marker in the FROM clause for a join on
 * IDs produced by FilterAdvService. All write and integrity methods throw
 * UnsupportedOperationException.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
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

@Repository
public class ActionGroupCompanyDictDB implements IObjectDataBase<ActionGroupCompanyDictDomain> {

    @Autowired
    ACLDomain ACLDomain;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    DataBaseUtils dataBaseUtils;

    @Autowired
    FilterAdvService filterAdvService;


    String queryStr =
            "SELECT " +
                    "action_group.id AS action_group_id " +
                    ",action_group.description " +
                    ",action_group.NAME AS action_group_name " +
                    ",(CASE WHEN (main_com.short_name = com.short_name) THEN action_group.NAME ELSE ( action_group.NAME || ' / ' || main_com.short_name) END) AS action_group_name_full " +
                    ",com.short_name AS company_short_name " +
                    " ,main_com.short_name AS main_company_short_name" +
                    "," +
                    "action_group.action_group_no " +

                    "FROM " +
                    "action_group " +
                    " /*FilterAdv*/ " +
                    ",action_group_client AS agc " +
                    ",company AS com " +
                    ",department AS d " +
                    ",client AS cl " +
                    ",company AS main_com " +
                    "WHERE " +
                    "action_group.id = agc.action_group_id AND agc.client_id = cl.id AND cl.department_id = d.id AND d.company_id = com.id AND action_group.company_id = main_com.id ";

    //Co jest:String - to co bedzie podawane jako zapytanie o sortowane pole (ORDERBY)
    //Co jest: String - co dodaje do zapytania sql - nazwa aliasu lub pola do sortowania
    private HashMap<String,String> orderByField = new HashMap<String,String>();

    /**
     * Fills the whitelist of sort keys: only actionGroupID and actionGroupName are accepted as
     * ORDERBY values. Each is mapped to a column alias of the base query, so caller text never
     * reaches the ORDER BY clause directly.
     */
    public ActionGroupCompanyDictDB() {
        this.orderByField = new HashMap<String, String>();
        this.orderByField.put("actionGroupID", "action_group_id");
        this.orderByField.put("actionGroupName", "action_group_name");
    }

    /**
     * Builds one ActionGroupCompanyDictDomain per result row from the column aliases of the base
     * query.
     */
    private class ActionGroupCompanyDictRowMapper implements RowMapper<ActionGroupCompanyDictDomain> {

        @Override
        public ActionGroupCompanyDictDomain mapRow(ResultSet rs, int rowNum) throws SQLException {

            ActionGroupCompanyDictDomain actionGroupCompanyDict = new ActionGroupCompanyDictDomain();

            actionGroupCompanyDict.setActionGroupID(rs.getInt("action_group_id"));
            actionGroupCompanyDict.setName(rs.getString("action_group_name"));
            actionGroupCompanyDict.setDesc(rs.getString("description"));
            // wasNull refers to the description just read, so a NULL description becomes an empty
            // string rather than null.
            if (rs.wasNull()) {
                actionGroupCompanyDict.setDesc("");
            }
            actionGroupCompanyDict.setFullName(rs.getString("action_group_name_full"));
            actionGroupCompanyDict.setCompanyShortName(rs.getString("company_short_name"));
            actionGroupCompanyDict.setMainCompanyShortName(rs.getString("main_company_short_name"));
            actionGroupCompanyDict.setNr(rs.getString("action_group_no"));
            // In the same way, a NULL action_group_no becomes an empty string.
            if (rs.wasNull()) {
                actionGroupCompanyDict.setNr("");
            }


            return actionGroupCompanyDict;
        }
    }


    /**
     * This and the following save, integrity and delete methods always throw
     * UnsupportedOperationException.
     */
    @Override
    public List<ReturnDBSaveDomain> save(ActionGroupCompanyDictDomain domain){
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> save(List<ActionGroupCompanyDictDomain> domain){
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<ActionGroupCompanyDictDomain> domain){
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(Integer recordID){
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID){
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    /**
     * Delegates to the list variant with an empty sort key and a limit of -1, so the result is
     * ordered by action_group.name with no LIMIT or OFFSET.
     */
    @Override
    public List<ActionGroupCompanyDictDomain> getByID(Integer recordID){
        List<ActionGroupCompanyDictDomain> actionGroupCompany ;
        actionGroupCompany = new ArrayList<ActionGroupCompanyDictDomain>();
        String str = "";
        List<Integer> lInt = new ArrayList<Integer>();
        lInt.add(recordID);
        // bez limitu i przesuniecia
        actionGroupCompany.addAll(getByID(lInt, str, str, -1, 0));
        return actionGroupCompany;
    }

    @Override
    public List<ActionGroupCompanyDictDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        // SetLoadDefault is called before FilterRecord, as in every query method here, and the
        // text from FilterRecord is appended directly after the base join conditions.
        this.ACLDomain.SetLoadDefault("action_group");
        // The IDs are rendered to text and placed inside the IN list.
        String selectID = dataBaseUtils.ListIntToStringDB(recordID);
        String query = this.queryStr + this.ACLDomain.FilterRecord() + " AND action_group.id IN ( " + selectID + " ) ";

        // A non-empty key must be one of the whitelisted keys, or BadRequestException lists the
        // allowed ones. Any direction other than DESC, compared ignoring case, becomes ASC, so
        // orderByDirect must be non-null whenever a key is given.
        if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
            String obValue = this.orderByField.get(orderByFieldKey);
            if (obValue == null) {
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + this.getOrderByFieldKey().toString());
            }
            String orderByD = "";
            if (orderByDirect.equalsIgnoreCase("DESC")) orderByD = "DESC";
            else orderByD = "ASC";
            query += " ORDER BY " + obValue + " " + orderByD + " ";
        } else {
            query += " ORDER BY action_group.name";
        }

        // A limit of -1 means no paging. For example, a limit of 20 and an offset of 40 append '
        // LIMIT 20 OFFSET 40'.
        if (limit != -1) {
            query += " LIMIT " + limit + " OFFSET " + offset;
        }

        List<ActionGroupCompanyDictDomain> actionGroupCompanyList = this.jdbcTemplate.query(
                query,
                new ActionGroupCompanyDictDB.ActionGroupCompanyDictRowMapper()
        );
        return actionGroupCompanyList;
    }

    /**
     * Works like getByID without the ID condition, returning every row that the base query and the
     * appended FilterRecord text admit.
     */
    public List<ActionGroupCompanyDictDomain> getAll(String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        this.ACLDomain.SetLoadDefault("action_group");
        String query = this.queryStr + this.ACLDomain.FilterRecord();

        if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
            String obValue = this.orderByField.get(orderByFieldKey);
            if (obValue == null) {
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + this.getOrderByFieldKey().toString());
            }
            String orderByD = "";
            if (orderByDirect.equalsIgnoreCase("DESC")) orderByD = "DESC";
            else orderByD = "ASC";
            query += " ORDER BY " + obValue + " " + orderByD + " ";
        } else {
            query += " ORDER BY action_group.name";
        }

        if (limit != -1) {
            query += " LIMIT " + limit + " OFFSET " + offset;
        }

        List<ActionGroupCompanyDictDomain> actionGroupCompanyList = this.jdbcTemplate.query(
                query,
                new ActionGroupCompanyDictDB.ActionGroupCompanyDictRowMapper()
        );
        return actionGroupCompanyList;
    }

    @Override
    public List<ActionGroupCompanyDictDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset){
        this.ACLDomain.SetLoadDefault("action_group");
        String query = this.queryStr + this.ACLDomain.FilterRecord();

        //Filtr - company_short_name
        String filterAdvSQLPart = "";
        List<Object> queryParams = new ArrayList<Object>();
        // Only the fCompanyShortName part becomes a direct condition here, and its value is bound
        // as a parameter rather than concatenated.
        FilterAdvPart companyShortNamePart = this.getFilterAdvPart("fCompanyShortName", filterAdvPart);
        if (companyShortNamePart != null) {
            // Operator names are matched ignoring case. Both operators use ilike, so the
            // comparison ignores case. fokEqual binds the value as it is, while fokContains wraps
            // it, so 'abc' becomes '%abc%'. Any other operator adds no condition.
            if (companyShortNamePart.getOperatorKindName().toUpperCase().equals("fokEqual".toUpperCase())) {
                filterAdvSQLPart +=  " AND com.short_name ilike ?";
                queryParams.add(companyShortNamePart.getValue1());
            } else if (companyShortNamePart.getOperatorKindName().toUpperCase().equals("fokContains".toUpperCase())) {
                filterAdvSQLPart +=  " AND com.short_name ilike ?";
                queryParams.add("%" + companyShortNamePart.getValue1() + "%");
            }
        }

        query = query + filterAdvSQLPart;

        if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
            String obValue = this.orderByField.get(orderByFieldKey);
            if (obValue == null) {
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + this.getOrderByFieldKey().toString());
            }
            String orderByD = "";
            if (orderByDirect.equalsIgnoreCase("DESC")) orderByD = "DESC";
            else orderByD = "ASC";
            query += " ORDER BY " + obValue + " " + orderByD + " ";
        } else {
            query += " ORDER BY action_group.name";
        }

        if (limit != -1) {
            query += " LIMIT " + limit + " OFFSET " + offset;
        }

        //Na podstawie filtra advanced - wybieranie ID
        String filterAdvStr;
        // When there is at least one filter part, FilterAdvService builds a subquery for
        // StandardFilterActionGroup, and its id column restricts action_group through an inner
        // join placed at the marker. The replace still works after ORDER BY and LIMIT have been
        // appended, because the marker sits in the FROM clause.
        if(filterAdvPart.size() > 0){
            filterAdvStr = filterAdvService.filterReturnSql("StandardFilterActionGroup", filterAdvPart);
            query = query.replace("/*FilterAdv*/", " INNER JOIN (" + filterAdvStr + ") AS fadv ON action_group.id = fadv.id ");
        }

        // queryParams supplies the value for the ? added by the company short-name filter when
        // that filter applied.
        List<ActionGroupCompanyDictDomain> actionGroupCompanyList = jdbcTemplate.query(
                query,
                new ActionGroupCompanyDictRowMapper(),
                queryParams.toArray()
        );
        return actionGroupCompanyList;
    }

    /**
     * Returns a new list of the accepted sort keys in HashMap order, which is unspecified.
     */
    @Override
    public List<String> getOrderByFieldKey() {
        return new ArrayList<String>(this.orderByField.keySet());
    }





    /**
     * Finds a filter part by internal name, ignoring case. The loop does not stop at a match, so
     * with duplicate names the last one wins, and null is returned when none matches.
     */
    private FilterAdvPart getFilterAdvPart(String partName, List<FilterAdvPart> filterAdvPart) {
        FilterAdvPart searchedFilterAdvPart = null;
        for(int i = 0; i < filterAdvPart.size(); i++){
            if(filterAdvPart.get(i).getPartInternalName().toUpperCase().equals(partName.toUpperCase())){
                searchedFilterAdvPart = filterAdvPart.get(i);
            }
        }
        return searchedFilterAdvPart;
    }
}
