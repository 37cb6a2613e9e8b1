/*
 * Holds ActionAttachDetailDomain records in memory, one buffer per HTTP session, behind the
 * IObjectDataBase interface. The list save gives records temporary negative IDs, writes them back
 * into the records, buffers them and reports old and new IDs. Deletes match on attach ID alone or
 * on attach ID plus action ID, and getByActionID reads one action's records and can remove them in
 * the same pass. ID and filter queries, ordering keys, integrity checks and list delete throw
 * UnsupportedOperationException.
 */
package com.zenreno.granum.object.actionattach.database;

import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.object.actionattach.domain.ActionAttachDetailDomain;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

/**
 * Session scope with a class-based proxy gives each HTTP session its own instance, so the buffer
 * and counter are shared only by calls within one session, while singleton beans can still inject
 * this one.
 */
@Service
@Scope(value = "session",proxyMode = ScopedProxyMode.TARGET_CLASS)
public class ActionAttachDetailBuffer implements IObjectDataBase<ActionAttachDetailDomain> {


    private CopyOnWriteArrayList<ActionAttachDetailDomain> bufferActionAttachDetail =
            new CopyOnWriteArrayList<>();

    // Records ever given a temporary ID; unlike the buffer size it never shrinks on delete.
    private Integer bufferCount = 0;


    /**
     * Buffers the record as given: its attach ID is reported unchanged as both before and after,
     * and bufferCount is not advanced, so only the list save hands out temporary IDs.
     */
    @Override
    public List<ReturnDBSaveDomain> save(ActionAttachDetailDomain actionAttachDetail) {
        List<ReturnDBSaveDomain> returnDBSaveList =
                new ArrayList<>();

        bufferActionAttachDetail.add(actionAttachDetail);

        ReturnDBSaveDomain returnDBSave =
                new ReturnDBSaveDomain();
        returnDBSave.object = "ActionAttachDetailBuffer";
        returnDBSave.recordIDBeforeSave = actionAttachDetail.getAttachID();
        returnDBSave.recordIDAfterSave = actionAttachDetail.getAttachID();
        returnDBSaveList.add(returnDBSave);


        return returnDBSaveList;
    }

    @Override
    public List<ReturnDBSaveDomain> save(List<ActionAttachDetailDomain> actionAttachDetailList) {
        List<ReturnDBSaveDomain> returnDBSaveList =
                new ArrayList<>();

        // The count is read once before the loop so IDs within one call stay consecutive, and it
        // never shrinks, so a deleted record's ID is not given again while others hold the next.
        Integer bufferSize = bufferCount;
        // Example: with bufferCount 2 and three records, bufferSize is 2, the records get IDs -3,
        // -4 and -5, and bufferCount becomes 5. An empty list leaves the count unchanged and
        // returns an empty list.
        bufferCount = bufferCount + actionAttachDetailList.size();

        for (int i = 0; i<actionAttachDetailList.size(); i++){

            ReturnDBSaveDomain returnDBSave =
                    new ReturnDBSaveDomain();
            returnDBSave.object = "ActionAttachDetailBuffer";
            returnDBSave.recordIDBeforeSave = actionAttachDetailList.get(i).getAttachID();
            // buffered records get temporary negative IDs
            returnDBSave.recordIDAfterSave = -1 * (bufferSize +i+1);
            returnDBSaveList.add(returnDBSave);

            // The caller's record objects are changed, so afterwards they carry the same temporary
            // ID as recordIDAfterSave.
            actionAttachDetailList.get(i).setAttachID(returnDBSave.recordIDAfterSave);

            bufferActionAttachDetail.add(actionAttachDetailList.get(i));
        }

        return (returnDBSaveList);
    }

    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<ActionAttachDetailDomain> actionAttachDetailList) {
        throw new UnsupportedOperationException("Metoda verifyIntegrity w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {

        List<ReturnDBSaveDomain> returnDBDeleteList =
                new ArrayList<>();

        for(int i = 0; i<bufferActionAttachDetail.size(); i++){
            // A null recordID throws NullPointerException here; a buffered record with a null
            // attach ID simply never matches.
            if (recordID.equals(bufferActionAttachDetail.get(i).getAttachID())) {
                bufferActionAttachDetail.remove(i);
                // Stepping back after remove(i) keeps the index on the element that shifted into
                // slot i; without it the second of two adjacent matches would be skipped. Each
                // removed record adds its own result, so duplicates give several entries with the
                // same recordIDDelete.
                i--;

                ReturnDBSaveDomain returnDBDelete =
                        new ReturnDBSaveDomain();

                returnDBDelete.recordIDDelete = recordID;
                returnDBDeleteList.add(returnDBDelete);
            }
        }

        return(returnDBDeleteList);

    }

    /**
     * Same removal walk as deleteByID, but a record must match both the attach ID and the action
     * ID; recordIDDelete reports the attach ID.
     */
    public List<ReturnDBSaveDomain> deleteByAttachIDActionID(Integer attachID, Integer actionID) {

        List<ReturnDBSaveDomain> returnDBDeleteList =
                new ArrayList<>();

        for(int i = 0; i<bufferActionAttachDetail.size(); i++){
            if (attachID.equals(bufferActionAttachDetail.get(i).getAttachID()) &&
                    actionID.equals(bufferActionAttachDetail.get(i).getActionID())) {
                bufferActionAttachDetail.remove(i);
                i--;

                ReturnDBSaveDomain returnDBDelete =
                        new ReturnDBSaveDomain();

                returnDBDelete.recordIDDelete = attachID;
                returnDBDeleteList.add(returnDBDelete);
            }
        }

        return(returnDBDeleteList);

    }


    @Override
    public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
        throw new UnsupportedOperationException("Metoda deleteByID w tej klasie nie jest wspierana");
    }

    @Override
    public List<ActionAttachDetailDomain> getByID(Integer recordID) {
        throw new UnsupportedOperationException("Metoda getByID w tej klasie nie jest wspierana");
    }

    public List<ActionAttachDetailDomain> getByActionID(Integer actionID, Boolean clear) {
        List<ActionAttachDetailDomain> actionAttachDetailList =
                new ArrayList<>();


        // Walking from the end lets remove(i) run without adjusting the index, since only
        // already-visited slots shift; matches therefore come back newest first. A buffered record
        // with a null action ID throws NullPointerException.
        for(int i = bufferActionAttachDetail.size() - 1; i >=0 ; i--){
            if (bufferActionAttachDetail.get(i).getActionID().equals(actionID)){
                actionAttachDetailList.add(bufferActionAttachDetail.get(i));
                // A null clear throws when unboxed at the first match; when true, a second call
                // for the same action returns an empty list.
                if (clear){
                    bufferActionAttachDetail.remove(i);
                }
            }
        }

        return (actionAttachDetailList);

    }

    @Override
    public List<ActionAttachDetailDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        throw new UnsupportedOperationException("Metoda getByID w tej klasie nie jest wspierana");
    }

    @Override
    public List<ActionAttachDetailDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        throw new UnsupportedOperationException("Metoda getByFilterAdv w tej klasie nie jest wspierana");
    }

    @Override
    public List<String> getOrderByFieldKey() {
        throw new UnsupportedOperationException("Metoda getOrderByFieldKey w tej klasie nie jest wspierana");
    }
}
