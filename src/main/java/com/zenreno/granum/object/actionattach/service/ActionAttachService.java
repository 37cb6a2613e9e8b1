/*
 * Handles read, save and delete of action attachments. Each method takes a before-event, reads its
 * path variables "actionID" and "attachID" and its body, and returns the matching after-event,
 * which wraps the result together with the original request event. Save and delete choose a store
 * by the sign of actionID: negative ids go to ActionAttachDetailBuffer, and zero and above go to
 * ActionAttachDetailDB. Reads always go to the database. Because the class is @Transactional, a
 * RuntimeException leaving a method rolls back the Spring transaction for that call.
 */
package com.zenreno.granum.object.actionattach.service;

import com.zenreno.granum.core.ErrorUtils;
import com.zenreno.granum.core.IObjectService;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.object.action.events.ActionAttachAfterDeleteEvent;
import com.zenreno.granum.object.action.events.ActionAttachAfterReadEvent;
import com.zenreno.granum.object.action.events.ActionAttachAfterSaveEvent;
import com.zenreno.granum.object.action.events.ActionAttachBeforeDeleteEvent;
import com.zenreno.granum.object.action.events.ActionAttachBeforeReadEvent;
import com.zenreno.granum.object.action.events.ActionAttachBeforeSaveEvent;
import com.zenreno.granum.object.actionattach.database.ActionAttachDetailBuffer;
import com.zenreno.granum.object.actionattach.database.ActionAttachDetailDB;
import com.zenreno.granum.object.actionattach.domain.ActionAttachDetailDomain;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ActionAttachService implements IObjectService
                                        <
                                        ActionAttachBeforeReadEvent,
                                        ActionAttachAfterReadEvent,
                                        ActionAttachBeforeSaveEvent,
                                        ActionAttachAfterSaveEvent,
                                        ActionAttachBeforeDeleteEvent,
                                        ActionAttachAfterDeleteEvent>{

    @Autowired
    ActionAttachDetailDB actionAttachDetailDB;

    @Autowired
    ActionAttachDetailBuffer actionAttachDetailBuffer;

    private final Log log = LogFactory.getLog(getClass());

    @Override
    public ActionAttachAfterReadEvent get(ActionAttachBeforeReadEvent beforeActionAttachReadEvent) {

        List<ActionAttachDetailDomain> actionAttachDetailList = null;
        ActionAttachAfterReadEvent actionAttachAfterRead = null;

        try{
            // Without an attachID the database is not queried and the list stays null, so the
            // after-event is built with a null list rather than an empty one.
            if (beforeActionAttachReadEvent.getPathVariable().get("attachID") != null) {

                actionAttachDetailList = new ArrayList<ActionAttachDetailDomain>();

                try {
                    // Example: path {actionID="7", attachID="3"} calls getByInputStreamID(7, 3). A
                    // missing or non-numeric actionID makes Integer.valueOf throw
                    // NumberFormatException, which the catch below only logs, so the event then
                    // carries the empty list created above.
                    actionAttachDetailList.addAll(actionAttachDetailDB.getByInputStreamID(Integer.valueOf(beforeActionAttachReadEvent.getPathVariable().get("actionID")), Integer.valueOf(beforeActionAttachReadEvent.getPathVariable().get("attachID"))));
                } catch (NumberFormatException e) {
                    log.error(ErrorUtils.StackTraceToString(e));
                } catch (ClassNotFoundException e) {
                    log.error(ErrorUtils.StackTraceToString(e));
                }
            }

            actionAttachAfterRead = new ActionAttachAfterReadEvent(actionAttachDetailList, beforeActionAttachReadEvent);
            return actionAttachAfterRead;
        }
        catch (SQLException e){
            log.error(ErrorUtils.StackTraceToString(e));
            // Wrapping the checked SQLException in a RuntimeException lets it leave the method and
            // triggers the transaction rollback; the two exceptions caught above do not.
            throw new RuntimeException(e);
        }
    }

    @Override
    public ActionAttachAfterSaveEvent save(ActionAttachBeforeSaveEvent beforeSave) {

        List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<ReturnDBSaveDomain>();
        List<ActionAttachDetailDomain> actionAttachDetailList = new ArrayList<ActionAttachDetailDomain>();
        // The cast checks only that the body is a List; its elements are not checked here.
        actionAttachDetailList = (List<ActionAttachDetailDomain>)beforeSave.getBodyValue();

        // No try block covers this parse, so a missing or non-numeric actionID ends the call with
        // NumberFormatException before any store is touched.
        Integer actionID = Integer.valueOf(beforeSave.getPathVariable().get("actionID"));

        // negative actionID: attachments are kept in the buffer instead of the database
        if(actionID < 0) {
            returnDBSaveList.addAll(actionAttachDetailBuffer.save(actionAttachDetailList));
        }
        else{
            try {
                // Database errors are logged and rethrown, so the transaction is rolled back
                // and no event is built.
                returnDBSaveList.addAll(actionAttachDetailDB.saveFile(actionAttachDetailList));
            } catch (ClassNotFoundException e) {
                log.error(ErrorUtils.StackTraceToString(e));
                throw new RuntimeException(e);
            } catch (SQLException e) {
                log.error(ErrorUtils.StackTraceToString(e));
                throw new RuntimeException(e);
            }
        }

        ActionAttachAfterSaveEvent actionAttachAfterCreate = new ActionAttachAfterSaveEvent(returnDBSaveList, beforeSave);
        return actionAttachAfterCreate;
    }

    @Override
    public ActionAttachAfterDeleteEvent delete(ActionAttachBeforeDeleteEvent beforeDelete) {
        List<ReturnDBSaveDomain> returnDBDelete = new ArrayList<ReturnDBSaveDomain>();

        Integer actionID = Integer.valueOf(beforeDelete.getPathVariable().get("actionID"));
        Integer attachID = Integer.valueOf(beforeDelete.getPathVariable().get("attachID"));

        ActionAttachAfterDeleteEvent actionAttachAfterDelete = null;

        // negative actionID: attachments are kept in the buffer instead of the database
        if(actionID < 0){
            // Example: actionID "-5" and attachID "2" call deleteByAttachIDActionID(2, -5); the
            // buffer takes the attachment id first.
            returnDBDelete.addAll(actionAttachDetailBuffer.deleteByAttachIDActionID(attachID,actionID));

            actionAttachAfterDelete = new ActionAttachAfterDeleteEvent(returnDBDelete, beforeDelete);
        }
        else {
            // The database delete is keyed by attachID alone, and actionID only chooses this
            // branch. Both ids are parsed above, so a non-numeric attachID fails there, before
            // either store is reached.
            returnDBDelete = actionAttachDetailDB.deleteByID(Integer.valueOf(beforeDelete.getPathVariable().get("attachID")));

            actionAttachAfterDelete = new ActionAttachAfterDeleteEvent(returnDBDelete, beforeDelete);
        }
        return actionAttachAfterDelete;

    }

}
