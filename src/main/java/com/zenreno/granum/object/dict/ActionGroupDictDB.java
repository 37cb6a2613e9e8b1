/*
 * Reads action group records from the action_group table for display and selection; it never
 * writes them. Each query method starts from the same base SELECT, appends the ACL record filter,
 * and optionally joins an advanced-filter subquery. It then adds an ORDER BY taken from the
 * orderByField whitelist (or name by default) and an optional LIMIT/OFFSET. Rows become
 * ActionGroupDictDomain objects through the inner row mapper. ACLDomain.SetLoadDefault must run
 * before FilterRecord in every method, so each query is filtered for action_group.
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
public class ActionGroupDictDB implements IObjectDataBase<ActionGroupDictDomain> {

    @Autowired
    ACLDomain ACLDomain;
    
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    DataBaseUtils dataBaseUtils;
    
    @Autowired
    FilterAdvService filterAdvService;

    String queryStr = "select action_group.id,name,description, action_group_no from action_group /*FilterAdv*/ where TRUE ";

    /**
     * Whitelist from the public sort keys to real column names, so only these column names can
     * reach ORDER BY; a key outside it raises BadRequestException listing the allowed keys.
     */
    private HashMap<String, String> orderByField = new HashMap<>();

    public ActionGroupDictDB() {
        
        orderByField = new HashMap<String, String>();
        orderByField.put("actionGroupID", "id");
        orderByField.put("actionGroupName", "name");
        orderByField.put("actionGroupDescription", "description");
        orderByField.put("actionGroupNr", "action_group_no");
    }
    
    /**
     * Maps each result row by column name; getInt gives 0 for a NULL id, while a NULL description
     * is turned into an empty string.
     */
    private class ActionGroupDictRowMapper implements RowMapper<ActionGroupDictDomain> {

        @Override
        public ActionGroupDictDomain mapRow(ResultSet rs, int rowNum) throws SQLException {

            ActionGroupDictDomain actionGroupDict = new ActionGroupDictDomain();

            actionGroupDict.setActionGroupID(rs.getInt("id"));
            actionGroupDict.setName(rs.getString("name"));
            actionGroupDict.setDesc(rs.getString("description"));
            // wasNull reports on the most recent read, which is description, so this check must
            // stay directly after that getString call.
            if(rs.wasNull()) {
                actionGroupDict.setDesc("");
            }
            actionGroupDict.setNr(rs.getString("action_group_no"));
            return actionGroupDict;
        }

    }

    /**
     * Read-only dictionary: save, verifyIntegrity and both deleteByID overloads all throw
     * UnsupportedOperationException.
     */
    @Override
    public List<ReturnDBSaveDomain> save(ActionGroupDictDomain domain) {
        
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> save(List<ActionGroupDictDomain> domain) {

        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<ActionGroupDictDomain> domain) {

        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }
    
    @Override
    public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {

        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {

        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }
    
    /**
     * Wraps the single id in a list and delegates; the empty sort key gives the default ORDER BY
     * name, and limit -1 skips LIMIT, so offset 0 is never used.
     */
    @Override
    public List<ActionGroupDictDomain> getByID(Integer recordID) {
        List<ActionGroupDictDomain> actionGroup = new ArrayList<>();
        String string = "";
        List<Integer> list = new ArrayList<Integer>();
        list.add(recordID);
        // no limit, no offset
        actionGroup.addAll(getByID(list, string, string, -1, 0));
        return actionGroup;
    }
    
    @Override
    public List<ActionGroupDictDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {

        ACLDomain.SetLoadDefault("action_group");
        // The helper turns the id list into the text placed inside IN ( ... ); for example, ids
        // [3, 5] would give something like "3,5".
        String selectID = dataBaseUtils.ListIntToStringDB(recordID);
        
        // FilterRecord is read only after SetLoadDefault has named the table, so the ACL text
        // matches action_group.
        String query = queryStr + ACLDomain.FilterRecord();
        query += " AND action_group.id IN ( " + selectID + " ) ";

        // Sorting is applied only for a non-empty key; orderByDirect is read only in this branch,
        // and any value other than DESC (case ignored) sorts ascending.
        if ((orderByFieldKey != null) && !orderByFieldKey.isEmpty()) {

            String obValue = orderByField.get(orderByFieldKey);
            if (obValue == null) {
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            }
            
            //domy??lnie ASC
            String orderByD = "";
            if(orderByDirect.equalsIgnoreCase("DESC")) {
                orderByD = "DESC";
            }else {
                orderByD = "ASC";
            }

            query += " ORDER BY " + obValue + " " + orderByD + " ";
        }else {
            //default
            query += " ORDER BY name";
        }

        // -1 is the "no paging" value; any other limit also appends OFFSET, e.g. limit 20, offset
        // 40 gives rows 41–60.
        if (limit != -1) {
            query += " LIMIT " + limit + " OFFSET " + offset;
        }
        
        
        List<ActionGroupDictDomain> actionGroupList = jdbcTemplate.query(query, new ActionGroupDictRowMapper());
        
        return actionGroupList;
    }
    
    /**
     * Same pipeline as the list form of getByID but without the IN clause, so it returns every
     * ACL-visible action group.
     */
    public List<ActionGroupDictDomain> getAll(String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        
        ACLDomain.SetLoadDefault("action_group");
        
        String query = queryStr + ACLDomain.FilterRecord();
        
        if ((orderByFieldKey != null) && !orderByFieldKey.isEmpty()) {

            String obValue = orderByField.get(orderByFieldKey);
            if (obValue == null) {
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            }
            
            //domy??lnie ASC
            String orderByD = "";
            if(orderByDirect.equalsIgnoreCase("DESC")) {
                orderByD = "DESC";
            }else {
                orderByD = "ASC";
            }

            query += " ORDER BY " + obValue + " " + orderByD + " ";
        }else {
            //default
            query += " ORDER BY name";
        }

        if (limit != -1) {
            query += " LIMIT " + limit + " OFFSET " + offset;
        }
        
        List<ActionGroupDictDomain> actionGroupList = jdbcTemplate.query(query, new ActionGroupDictRowMapper());
        
        return actionGroupList;
    }
    

    
    /**
     * The ORDER BY and LIMIT are appended before the filter join is substituted. This works
     * because replace targets the marker in the FROM part wherever it lies in the string.
     */
    @Override
    public List<ActionGroupDictDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart,
            String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {

        ACLDomain.SetLoadDefault("action_group");
        
        String query = queryStr + ACLDomain.FilterRecord();


        if ((orderByFieldKey != null) && !orderByFieldKey.isEmpty()) {

            String obValue = orderByField.get(orderByFieldKey);
            if (obValue == null) {
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            }
            
            //domy??lnie ASC
            String orderByD = "";
            if(orderByDirect.equalsIgnoreCase("DESC")) {
                orderByD = "DESC";
            }else {
                orderByD = "ASC";
            }

            query += " ORDER BY " + obValue + " " + orderByD + " ";
        }else {
            //default
            query += " ORDER BY name";
        }

        if (limit != -1) {
            query += " LIMIT " + limit + " OFFSET " + offset;
        }

        // An empty filter list leaves the marker as a comment, so no join is made and all
        // ACL-visible rows are returned.
        if(filterAdvPart.size() > 0) {
            String filterAdvStr = filterAdvService.filterReturnSql("StandardFilterActionGroup", filterAdvPart);
            query = query.replace("/*FilterAdv*/", " INNER JOIN (" + filterAdvStr + ") AS fadv ON action_group.id = fadv.id ");
        }
        
        List<ActionGroupDictDomain> actionGroupList = jdbcTemplate.query(query, new ActionGroupDictRowMapper());
        
        return actionGroupList;
    }
    

    
    /**
     * Returns the filtered action groups plus the one with ActionGroupID, even when the filter
     * would exclude it. UNION also drops duplicate rows, so that record appears once if it already
     * matched.
     */
    public List<ActionGroupDictDomain> getByFilterAdvWithExtraActionGroupID(List<FilterAdvPart> filterAdvPart,
            String orderByFieldKey, String orderByDirect, Integer limit, Integer offset, Integer ActionGroupID) {

        ACLDomain.SetLoadDefault("action_group");
        
        String query = queryStr + ACLDomain.FilterRecord();

        if(filterAdvPart.size() > 0) {
            String filterAdvStr = filterAdvService.filterReturnSql("StandardFilterActionGroup", filterAdvPart);
            query = query.replace("/*FilterAdv*/", " INNER JOIN (" + filterAdvStr + ") AS fadv ON action_group.id = fadv.id ");
        }
        
        // The second branch reuses queryStr with its marker still untouched, so the extra row is
        // not joined to the filter but still gets the ACL text. For example, ActionGroupID 7 adds
        // "... where TRUE  AND id=7" followed by the ACL clause.
        query += " UNION " + queryStr + " AND id="+ActionGroupID + ACLDomain.FilterRecord();

        // ORDER BY and LIMIT come after the UNION, so they sort and page the combined result, not
        // just one branch.
        if ((orderByFieldKey != null) && !orderByFieldKey.isEmpty()) {

            String obValue = orderByField.get(orderByFieldKey);
            if (obValue == null) {
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            }
            
            //domy??lnie ASC
            String orderByD = "";
            if(orderByDirect.equalsIgnoreCase("DESC")) {
                orderByD = "DESC";
            }else {
                orderByD = "ASC";
            }
            
            query += " ORDER BY " + obValue + " " + orderByD + " ";
        }else {
            //default
            query += " ORDER BY name";
        }
        
        if (limit != -1) {
            query += " LIMIT " + limit + " OFFSET " + offset;
        }
        

        
        List<ActionGroupDictDomain> actionGroupList = jdbcTemplate.query(query, new ActionGroupDictRowMapper());
        
        return actionGroupList;
    }
    

    /**
     * Builds a fresh list from the HashMap keys, so their order is not fixed; the sort-error
     * messages use it to list the allowed keys.
     */
    @Override
    public List<String> getOrderByFieldKey() {
        return new ArrayList<String>(orderByField.keySet());
    }
}
