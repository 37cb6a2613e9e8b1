/*
 * Reads action types joined to their main action type from action_type and action_type_main, and
 * maps each joined row through ActionTypeDictRowMapper. getByID fetches one type or a list of
 * types by ID. getActionType filters by active flag, main type name and main type statuses, and
 * can add by UNION the types whose name matches a pattern. The list and filter queries share one
 * sort-key map and repeat the same ORDER BY and LIMIT/OFFSET steps. Save, delete, integrity and
 * advanced-filter calls throw UnsupportedOperationException.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;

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
public class ActionTypeDictDB implements IObjectDataBase<ActionTypeDictDomain> {

    @Autowired
    private JdbcTemplate jdbcTemplate;  
    @Autowired
    private DataBaseUtils dataBaseUtils;
    
    /**
     * The join is done in the WHERE clause, so an action type whose action_type_main_id has no
     * matching main row is never returned. Every caller appends conditions that start with AND,
     * which relies on this WHERE being present; the aliases are the names the row mapper reads.
     */
    String queryStr = "SELECT  action_type.id as actionTypeID, action_type.name as name, action_type.status as status, action_type_main.id as"
            + " actionTypeMainID, action_type_main.name AS actionTypeMainName, action_type_main.status AS actionTypeMainStatus, action_type.active as"
            + " active FROM action_type, action_type_main WHERE action_type.action_type_main_id=action_type_main.id   ";
    
    /**
     * Sort keys match the aliases in queryStr, so in getActionType they also resolve across both
     * branches of the UNION. status, active and the main type's status are not sortable.
     */
    private HashMap<String, String> orderByField = new HashMap<>();
    
    /**
     * Joins IDs with commas for an IN list, e.g. [3, 7, 12] gives "3,7,12"; an empty list gives an
     * empty string and a null element is written as null.
     */
    private String ListIntToString(List<Integer> recordID){
        
        String str = "";
        
        for (int i=0; i<recordID.size(); i++) {
            if (i>0) str = str +",";
            str = str + String.valueOf(recordID.get(i));
        }
        
        return str;
    }
    
    public ActionTypeDictDB() {
        orderByField = new HashMap<>();
        orderByField.put("actionTypeID", "actionTypeID");
        orderByField.put("name", "name");
        orderByField.put("actionTypeMainID", "actionTypeMainID");
        orderByField.put("actionTypeMainName", "actionTypeMainName");
    }
    
    /**
     * Reads columns by alias; ResultSet.getInt returns 0 for SQL NULL, so a null status, active or
     * main status comes back as 0, not null.
     */
    public class ActionTypeDictRowMapper implements RowMapper<ActionTypeDictDomain> {
        @Override
        public ActionTypeDictDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {
            ActionTypeDictDomain actionTypeDict = new ActionTypeDictDomain();
            actionTypeDict.setActionTypeID(rs.getInt("actionTypeID"));
            actionTypeDict.setName(rs.getString("name"));
            actionTypeDict.setActionTypeMainID(rs.getInt("actionTypeMainID"));
            actionTypeDict.setActionTypeMainName(rs.getString("actionTypeMainName"));
            actionTypeDict.setActive(rs.getInt("active"));
            actionTypeDict.setActionTypeMainStatus(rs.getInt("actionTypeMainStatus"));
            actionTypeDict.setStatus(rs.getInt("status"));
            return actionTypeDict;
        }
    }

    @Override
    public List<ReturnDBSaveDomain> save(ActionTypeDictDomain domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> save(List<ActionTypeDictDomain> domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
        throw new UnsupportedOperationException("Metoda deleteByID w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
        throw new UnsupportedOperationException("Metoda deleteByID w tej klasie nie jest wspierana");
    }
    
    private Boolean verifyParameter(Integer actionTypeID) {
        Boolean bool = false;
            // verify actionTypeID
            if (actionTypeID != null) {
                String queryActionID = "select id as intval from action";
                List<IntDomain> actionIDList = new ArrayList<IntDomain>();
                actionIDList = dataBaseUtils.getIntDomain(queryActionID);
                if (!actionIDList.isEmpty()) {
                    for(int i=0;i<actionIDList.size();i++) {
                        if (actionTypeID.equals(actionIDList.get(i).getIntVal())) {
                            bool = true;
                            return bool;
                        }
                    }
                }
            } else { return false; }
        return bool;
    }

    @Override
    public List<ActionTypeDictDomain> getByID(Integer recordID) {
        String query;
        
        //Budowa stringa zapytań
        query = queryStr + "  and action_type.id = ? ";
        // The ID is bound as a parameter rather than joined into the text; the result is the list
        // of matching rows, empty if none match.
        List<ActionTypeDictDomain> actionTypeDict =jdbcTemplate.query(query, new Object[] { recordID },
                new ActionTypeDictRowMapper());
        
        return actionTypeDict;
    }

    @Override
    public List<ActionTypeDictDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, 
    		Integer offset) {
        
        // recordID must be non-empty, as its values are written straight into the IN list.
        String selectID = ListIntToString(recordID);
        
        //Budowa stringa zapytań
        String query;
        query = queryStr + "  and action_type.id in (" + selectID + ")";
        
        // An unknown sort key throws BadRequestException listing the accepted keys; orderByDirect
        // must be non-null when a key is given, and anything but DESC sorts ascending.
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
            // The default sort is qualified with the table name here, whereas getActionType sorts
            // by the name alias.
            query = query + " ORDER BY action_type.name";
        }

        // -1 disables paging; limit must not be null because the comparison unboxes it.
        if (limit != -1) {
            query = query + " LIMIT " + limit + " OFFSET " + offset;
        }
        
        List<ActionTypeDictDomain> actionTypeDictList = jdbcTemplate.query(query, new ActionTypeDictRowMapper());
        return actionTypeDictList;
    }
    
    /**
     * Every filter argument is optional: null, or an empty string for the names, leaves that
     * condition out. params collects bind values in the same order as the ? placeholders are
     * appended to the query, so moving a clause in the query string means moving its params.add
     * with it.
     */
    public List<ActionTypeDictDomain> getActionType(Boolean active, String actionTypeMainName, String extraActionTypeName, String actionTypeMainStatus, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset){
    	String activeQueryStr ="";
    	String actionTypeMainNameQueryStr ="";
        String actionTypeMainStatusQueryStr="";
        // bind values in the order their placeholders appear in the query
        List<Object> params = new ArrayList<>();
        if (actionTypeMainName != null && !actionTypeMainName.isEmpty()) {
        	actionTypeMainNameQueryStr =" AND action_type_main.name=? ";
        	params.add(actionTypeMainName);
        }
        if (active != null){
        	// active is stored as -1 for true and 0 for false; this condition has no placeholder
        	// and adds nothing to params.
        	if (active)	activeQueryStr =" AND action_type.active=-1 ";
        	if (!active) activeQueryStr =" AND action_type.active=0 ";
        }
        if(actionTypeMainStatus != null){
        	// A comma-separated list such as "1, 3" becomes IN (?,?) with params 1 and 3; parts
        	// are trimmed but each must be an integer, or Integer.valueOf throws
        	// NumberFormatException, as it does for an empty string.
        	String[] statusParts = actionTypeMainStatus.split(",");
        	String statusPlaceholders = "";
        	for (int i = 0; i < statusParts.length; i++) {
        		if (i > 0) statusPlaceholders = statusPlaceholders + ",";
        		statusPlaceholders = statusPlaceholders + "?";
        		params.add(Integer.valueOf(statusParts[i].trim()));
        	}
        	actionTypeMainStatusQueryStr = " AND action_type_main.status IN (" + statusPlaceholders + ") ";
        }
      
        
    	String query = queryStr + "  " + activeQueryStr + actionTypeMainNameQueryStr + actionTypeMainStatusQueryStr ;
        if(extraActionTypeName != null && !extraActionTypeName.isEmpty()){
        	// The UNION branch adds types whose name matches extraActionTypeName
        	// case-insensitively through ilike, without the active, main name or status filters.
        	// UNION removes duplicate rows, so a type matching both branches appears once. The
        	// pattern is bound last, after the status values, matching its placeholder position.
        	query = query + " UNION " + queryStr + " AND action_type.name ilike ? ";
        	params.add(extraActionTypeName);
        }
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
            // ORDER BY and LIMIT follow the UNION, so they apply to the combined result, not only
            // to the second branch.
            query = query + " ORDER BY " + obValue + " " + orderByD + " ";
        } else {
            query = query + " ORDER BY name";
        }

        if (limit != -1) {
            query = query + " LIMIT " + limit + " OFFSET " + offset;
        }
        
        List<ActionTypeDictDomain> actionTypeDictList = jdbcTemplate.query(query, params.toArray(), new ActionTypeDictRowMapper());
        return actionTypeDictList;
    }
    
    @Override
    public List<ActionTypeDictDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit,
            Integer offset) {
        throw new UnsupportedOperationException("Metoda getByFilterAdv w tej klasie nie jest wspierana");
    }

    @Override
    public List<String> getOrderByFieldKey() {
        return new ArrayList<> (orderByField.keySet());
    }

	@Override
	public List<ReturnDBIntegrityDomain> verifyIntegrity(List<ActionTypeDictDomain> domain) {
		throw new UnsupportedOperationException("Metoda verifyIntegrity w tej klasie nie jest wspierana");
	}
}
