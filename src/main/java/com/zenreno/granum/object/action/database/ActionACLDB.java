/*
 * Answers permission questions about actions rather than storing them: every write, integrity and
 * list method of IObjectDataBase throws UnsupportedOperationException. getByID checks that the
 * action exists, then asks ACLDomain for the select, update, delete, right and cost rights on that
 * one id, and returns them in a one-element list. getByToDoID looks up the action a workflow step
 * points to. It returns that action's rights, or, when there is no such action, the insert right
 * for a given main type and group. Every ACL path calls SetLoadDefault("action") before the Check
 * methods.
 */
package com.zenreno.granum.object.action.database;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.domain.ACLItemDomain;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.object.action.OutputExitCodeAction;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class ActionACLDB implements IObjectDataBase<ACLItemDomain> {

    @Autowired private ACLDomain aclDomain;
    @Autowired private DataBaseUtils dataBaseUtils;
    @Autowired private JdbcTemplate jdbcTemplate;

    @Override
    public List<ReturnDBSaveDomain> save(ACLItemDomain domain) {
        throw new UnsupportedOperationException( "Metoda save w tej klasie nie jest wspierana" );
    }

    @Override
    public List<ReturnDBSaveDomain> save(List<ACLItemDomain> domain) {
        throw new UnsupportedOperationException( "Metoda save w tej klasie nie jest wspierana" );
    }

    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<ACLItemDomain> domain) {
        throw new UnsupportedOperationException( "Metoda verifyIntegrity w tej klasie nie jest wspierana" );
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
        throw new UnsupportedOperationException( "Metoda delete w tej klasie nie jest wspierana" );
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
        throw new UnsupportedOperationException( "Metoda delete w tej klasie nie jest wspierana" );
    }

    @Override
    public List<ACLItemDomain> getByID(Integer recordID) {

        //Jesli referencja do obiektu nie istnieje w bazie
        if ( !verifyParameter(recordID) ) {
            throw new NotFoundException("Nie znaleziono zasobu o action.ID: " + recordID);
        }

        // akcja --> zwraca wynik uprawnien o podanym id akcji
        aclDomain.SetLoadDefault("action");
        // ID rekordow
        List<Integer> recordList = new ArrayList<>();
        // The Check methods take a list of ids, so a one-element list asks about this action only.
        recordList.add(recordID);

        // wstawiane uprawnienia
        ACLItemDomain aclItem = new ACLItemDomain();
        aclItem.setSelect( aclDomain.CheckSelect(recordList) );
        aclItem.setUpdate( aclDomain.CheckUpdate(recordList) );
        aclItem.setDelete( aclDomain.CheckDelete(recordList) );
        aclItem.setRight( aclDomain.CheckRight(recordList) );
        aclItem.setSelectCost( aclDomain.CheckSelectCost(recordList) );
        aclItem.setUpdateCost( aclDomain.CheckUpdateCost(recordList) );

        // przekazywane uprawnienia
        List<ACLItemDomain> aclItemList = new ArrayList<>();
        aclItemList.add(aclItem);

        return aclItemList;
    }

    /**
     * Builds a one-item list in which this method sets only the insert flag; the other rights on
     * the item are left unset here.
     */
    private List<ACLItemDomain> getInsertACLByParams(Integer actionTypeMainID, Integer actionGroupID){
        aclDomain.SetLoadDefault("action");// akcja --> zwraca wynik uprawnien tworzenie akcji
        // wstawiane uprawnienia
        ACLItemDomain aclItem = new ACLItemDomain();

        // Both ids must exist in their tables before the insert check runs. A missing main type
        // throws with the message from OutputExitCodeAction.error5003, and a missing group with
        // the one from error5004, each carrying the offending id.
        if ( !verifyActionTypeMainID(actionTypeMainID) )
            throw new BadRequestException( OutputExitCodeAction.error5003(actionTypeMainID) );
        if ( !verifyActionGroupID(actionGroupID) )
            throw new BadRequestException( OutputExitCodeAction.error5004(actionGroupID) );

        if ((actionTypeMainID != null) && (actionGroupID != null)) {
            aclItem.setInsert(aclDomain.CheckInsert_Action(actionTypeMainID, actionGroupID));
        }

        // przekazywane uprawnienia
        List<ACLItemDomain> aclItemList = new ArrayList<>();
        aclItemList.add(aclItem);

        return aclItemList;
    }

    public List<ACLItemDomain> getByToDoID(Integer toDoID, Integer actionTypeMainID, Integer actionGroupID){

        List<ACLItemDomain> aclItemList = new ArrayList<>();

        String getActionIdSql = "SELECT action_next_id FROM workflow_action WHERE id = ?";
        // queryForObject reads the single action_next_id value of the workflow_action row, and a
        // NULL column becomes a null Integer here, which selects the insert branch.
        Integer actionId = jdbcTemplate.queryForObject(getActionIdSql, new Object[]{toDoID}, Integer.class);

        if(actionId != null){
            aclItemList.addAll(getByID(actionId));
        }
        else if((actionTypeMainID != null) &&  (actionGroupID != null)){
            aclItemList.addAll(getInsertACLByParams(actionTypeMainID,actionGroupID));
        }

        return aclItemList;
    }


    @Override
    public List<ACLItemDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        throw new UnsupportedOperationException( "Metoda getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) w tej klasie nie jest wspierana" );
    }

    @Override
    public List<ACLItemDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        throw new UnsupportedOperationException( "Metoda getByFilterAdv w tej klasie nie jest wspierana" );
    }

    @Override
    public List<String> getOrderByFieldKey() {
        throw new UnsupportedOperationException( "Metoda getOrderByFieldKey w tej klasie nie jest wspierana" );
    }

    //----------------- Metody wspomagajace -------------------------------------------------------------------------
    private Boolean verifyParameter(Integer actionID) {

        // Loads every id from action and scans the list in turn, returning true on the first equal
        // value; a null id or an empty table gives false.
        Boolean bool = false;

        if(actionID != null) {
            String queryActionID = "select id as intval from action";// query na IDAkcji
            List<IntDomain> actionIDList = new ArrayList<>();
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

    private Boolean verifyActionTypeMainID(Integer actionTypeMainID) {
        String selectQuery = "SELECT id FROM action_type_main WHERE id = ?";
        // A parameter-bound query returns an empty list when no row matches, so the id exists
        // exactly when the result is not empty.
        List<Integer> actionTypeMainIDChecked = jdbcTemplate.queryForList(selectQuery, new Object[]{actionTypeMainID}, Integer.class);
        if (!actionTypeMainIDChecked.isEmpty())
            return true;
        return false;
    }


    private Boolean verifyActionGroupID(Integer actionGroupID) {
        String selectQuery = "SELECT id FROM action_group WHERE id = ?";
        List<Integer> actionGroupIDChecked = jdbcTemplate.queryForList(selectQuery, new Object[]{actionGroupID}, Integer.class);
        if (!actionGroupIDChecked.isEmpty())
            return true;
        return false;
    }
}
