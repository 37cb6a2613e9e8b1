/*
 * Answers access-rights questions for a single workflow_action record through the IObjectDataBase
 * interface, and every other operation throws UnsupportedOperationException. getByID first
 * confirms through verifyParameter that the record exists, then loads the workflow_action defaults
 * into the injected ACLDomain and fills one ACLItemDomain with its select, update, delete and
 * right checks. The ACLDomain bean is shared state: SetLoadDefault has to run before the Check
 * calls that read from it.
 */
package com.zenreno.granum.object.todo.database;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.domain.ACLItemDomain;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class ToDoACLDB implements IObjectDataBase<ACLItemDomain> {

    @Autowired
    private ACLDomain aclDomain;

    @Autowired
    private DataBaseUtils dataBaseUtils;

    @Override
    public List<ReturnDBSaveDomain> save(ACLItemDomain domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> save(List<ACLItemDomain> domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<ACLItemDomain> domain) {
        throw new UnsupportedOperationException("Metoda verifyIntegrity w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
        throw new UnsupportedOperationException("Metoda delete w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
        throw new UnsupportedOperationException("Metoda delete w tej klasie nie jest wspierana");
    }

    @Override
    public List<ACLItemDomain> getByID(Integer recordID) {

        // A null ID or one with no workflow_action row ends here with NotFoundException, so the
        // ACL checks never run for a missing record.
        if (verifyParameter(recordID) != true) {
            throw new NotFoundException("Nie znaleziono zasobu o workflow_action.ID: " + recordID);
        }

        // Must come before the Check calls below, which evaluate rights against the defaults
        // loaded for workflow_action.
        aclDomain.SetLoadDefault("workflow_action");

        // The Check methods take a list of IDs, so the single ID is wrapped in a one-element list.
        List<Integer> recordList = new ArrayList<>();
        recordList.add(recordID);
        ACLItemDomain aclItem = new ACLItemDomain();

        aclItem.setSelect(aclDomain.CheckSelect(recordList));
        aclItem.setUpdate(aclDomain.CheckUpdate(recordList));
        aclItem.setDelete(aclDomain.CheckDelete(recordList));
        aclItem.setRight(aclDomain.CheckRight(recordList));
        
        // The result is always a list holding exactly one item.
        List<ACLItemDomain> aclItemList = new ArrayList<>();
        aclItemList.add(aclItem);

        return aclItemList;
    }

    @Override
    public List<ACLItemDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect,
            Integer limit, Integer offset) {

        throw new UnsupportedOperationException(
                "Metoda getByID(List<Integer> recordID, String orderByFieldKey,"
                        + " String orderByDirect, Integer limit, Integer offset) w tej klasie nie jest wspierana");
    }

    @Override
    public List<ACLItemDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey,
            String orderByDirect, Integer limit, Integer offset) {
        throw new UnsupportedOperationException("Metoda getByFilterAdv w tej klasie nie jest wspierana");
    }

    @Override
    public List<String> getOrderByFieldKey() {
        throw new UnsupportedOperationException("Metoda getOrderByFieldKey w tej klasie nie jest wspierana");
    }

    private Boolean verifyParameter(Integer toDoID) {
        Boolean bool = false;
        if (toDoID != null) {
            String queryActionID = "select id as intval from workflow_action where id = ?";
            List<IntDomain> actionIDList = new ArrayList<>();
            actionIDList = dataBaseUtils.getIntDomain(queryActionID, new Object[] { toDoID });
            if (!actionIDList.isEmpty()) {
                for (int i = 0; i < actionIDList.size(); i++) {
                    // equals compares values, not references, so an Integer above the boxing cache
                    // still matches.
                    if (toDoID.equals(actionIDList.get(i).getIntVal())) {
                        bool = true;
                        return bool;
                    }
                }
            } else {
                return bool;
            }
        } else {
            return false;
        }
        return bool;
    }
}
