/*
 * Reads and writes rows of the workflow_action_group table as ProcesDomainLocal objects through
 * Spring's JdbcTemplate. Every reader appends its own where clause to the shared queryStr select
 * list and maps rows with ProcessRowMapper. Both save paths wrap single objects in a list and call
 * saveInternal with a document counter ID, looked up by doc_type 29 for save and 31 for
 * saveForComplain. saveInternal first decides insert or update for every object, taking new IDs
 * from the sequence, and only then writes the rows and reports old and new IDs.
 */
package com.zenreno.granum.object.todo.database;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.NextValIDDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.domain.StringDomain;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.object.todo.domain.ProcesDomainLocal;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Component;

@Component
public class ProcessDB implements IObjectDataBase<ProcesDomainLocal> {
    
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private DataBaseUtils dataBaseUtils;
    /**
     * Column aliases are the names ProcessRowMapper reads, and COALESCE means a null date_close
     * reaches the mapper as 1899-12-30 rather than null; readers append a where clause directly
     * after the trailing table name.
     */
    private String queryStr = " SELECT id as toDoWorkflowActionGroupID, "
            + "date_open as dateOpen, COALESCE(date_close, '1899-12-30') as dateClose, "
            + "nr, meta_setting_id  as metaSettingID, doc_counter_id as metaSettingID "
            + "  from workflow_action_group ";

    /**
     * Copies only the ID, both dates and nr into a new ProcesDomainLocal; other selected columns
     * are not read.
     */
    private class ProcessRowMapper implements RowMapper<ProcesDomainLocal> {

        @Override
        public ProcesDomainLocal mapRow(ResultSet rs, int rowNumber) throws SQLException {
            ProcesDomainLocal process = new ProcesDomainLocal();

            process.setProcessID(rs.getInt("toDoWorkflowActionGroupID"));
            process.setDateOpen(rs.getDate("dateOpen"));
            process.setDateClose(rs.getDate("dateClose"));
            process.setNr(rs.getString("nr"));
            return process;
        }
    }

    /**
     * The ID list is turned into text by ListIntToStringDB and spliced into an IN clause, so the
     * result holds only groups whose id is listed, in the order the database returns them.
     */
    public List<ProcesDomainLocal> getByToDoWorkflowActionGroup(List<Integer> recordID) {
        String selectID = dataBaseUtils.ListIntToStringDB(recordID);
        String query = queryStr + " where workflow_action_group.id  in " + "(" + selectID + ")";

        List<ProcesDomainLocal> toDoWorkflowActionGroup = jdbcTemplate.query(query, new ProcessRowMapper());
        return toDoWorkflowActionGroup;
    }

    /**
     * Finds groups that own at least one workflow_action whose action_id or action_next_id is in
     * the list; the subquery's group by yields each group id once, so a group matching several
     * actions is returned once.
     */
    public List<ProcesDomainLocal> getByToDoWorkflowActionGroupActionID(List<Integer> recordID) {
        String selectID = dataBaseUtils.ListIntToStringDB(recordID);
        String query = queryStr + " where id in (select workflow_action_group_id from "
                + "workflow_action where  (action_id in " + "(" + selectID + ") or action_next_id in" + "("
                + selectID + ")) " + "group by workflow_action_group_id)";

        List<ProcesDomainLocal> toDoWorkflowActionGroup = jdbcTemplate.query(query, new ProcessRowMapper());
        return toDoWorkflowActionGroup;
    }

    /**
     * Wrapping the object in a one-element list routes it through the batch save and the default
     * document counter.
     */
    @Override
    public List<ReturnDBSaveDomain> save(ProcesDomainLocal toDoWorkflowActionGroup) {
        List<ProcesDomainLocal> toDoWorkflowActionGroupList = new ArrayList<>();

        toDoWorkflowActionGroupList.add(toDoWorkflowActionGroup);

        List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<>();
        returnDBSaveList = save(toDoWorkflowActionGroupList);

        return returnDBSaveList;
    }

    public List<ReturnDBSaveDomain> saveForComplain(ProcesDomainLocal toDoWorkflowActionGroup) {
        List<ProcesDomainLocal> toDoWorkflowActionGroupList = new ArrayList<>();

        toDoWorkflowActionGroupList.add(toDoWorkflowActionGroup);

        List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<>();
        returnDBSaveList = saveForComplain(toDoWorkflowActionGroupList);

        return returnDBSaveList;
    }

    /**
     * The default counter is looked up once per call and used for every insert in the batch, even
     * when the batch holds only updates.
     */
    @Override
    public List<ReturnDBSaveDomain> save(List<ProcesDomainLocal> toDoWorkflowActionGroup) {
        return saveInternal(toDoWorkflowActionGroup, getDefaultDocCounterID());
    }

    public List<ReturnDBSaveDomain> saveForComplain(List<ProcesDomainLocal> toDoWorkflowActionGroup) {
        return saveInternal(toDoWorkflowActionGroup, getComplainDocCounterID());
    }

    /**
     * Returns the id of a doc_counter row with status 1 and doc_type 29, or 0 when no such row
     * exists; getComplainDocCounterID does the same for doc_type 31.
     */
    private int getDefaultDocCounterID() {
        String queryDocCounter = "select id as intval from doc_counter where status=1 "
                + "and doc_type=29 limit 1";
        List<IntDomain> docCounterList = new ArrayList<>();
        docCounterList = dataBaseUtils.getIntDomain(queryDocCounter);
        if (!docCounterList.isEmpty()) {
            return docCounterList.get(0).getIntVal();
        } else {
            return 0;
        }
    }

    private int getComplainDocCounterID() {
        String queryDocCounter = "select id as intval from doc_counter where status=1 "
                + "and doc_type=31 limit 1";
        List<IntDomain> docCounterList = new ArrayList<>();
        docCounterList = dataBaseUtils.getIntDomain(queryDocCounter);
        if (!docCounterList.isEmpty()) {
            return docCounterList.get(0).getIntVal();
        } else {
            return 0;
        }
    }

    private List<ReturnDBSaveDomain> saveInternal(List<ProcesDomainLocal> toDoWorkflowActionGroup, int docCounterID) {
        List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<>();
        // Positive IDs mean existing rows, negative IDs mean new rows that get an ID from the sequence
        for (int i = 0; i < toDoWorkflowActionGroup.size(); i++) {
            // Only objects still in rsUnknown are classified; a state set by the caller is kept.
            // An object with ID 0 and rsUnknown matches neither branch, stays rsUnknown and is
            // written by the UPDATE branch below.
            if (toDoWorkflowActionGroup.get(i).getProcessID() > 0
                    && toDoWorkflowActionGroup.get(i).getRecordState() == DomainBase.RecordState.rsUnknown) {
                toDoWorkflowActionGroup.get(i).setRecordState(DomainBase.RecordState.rsUpdate);
            }

            if (toDoWorkflowActionGroup.get(i).getProcessID() < 0
                    && toDoWorkflowActionGroup.get(i).getRecordState() == DomainBase.RecordState.rsUnknown) {
                toDoWorkflowActionGroup.get(i).setRecordState(DomainBase.RecordState.rsInsert);
                // The negative ID is replaced by the sequence value, so after this loop every
                // insert carries the ID it will be stored under.
                NextValIDDomain nextValID = dataBaseUtils.getNextValID("workflow_action_group");
                toDoWorkflowActionGroup.get(i).setProcessID(nextValID.getNextVal());
            }
        }
        // Runs only after every ID has been assigned, so no row is written while any object in the
        // batch still has a temporary negative ID.
        for (int i = 0; i < toDoWorkflowActionGroup.size(); i++) {

            ReturnDBSaveDomain returnDBSave = new ReturnDBSaveDomain();
            returnDBSave.object = "Process";
            // recordIDBeforeSave comes from getOldRecID and recordIDAfterSave from the current ID,
            // letting callers map a temporary ID to the stored one.
            returnDBSave.recordIDBeforeSave = toDoWorkflowActionGroup.get(i).getOldRecID();

            if (toDoWorkflowActionGroup.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
                // The database function get_no is called with the chosen counter and today's date;
                // if it returns no row, the object keeps whatever nr it already had.
                String queryNo = " select * From  get_no(" + docCounterID + ", now()::Date) as strVal ";
                List<StringDomain> stringDomainList = new ArrayList<>();
                stringDomainList = dataBaseUtils.getStringDomain(queryNo);
                if (!stringDomainList.isEmpty()) {
                    toDoWorkflowActionGroup.get(i).setNr(stringDomainList.get(0).getStrVal());

                }
                // meta_setting_id is always written as 1 and doc_counter_id as the counter passed
                // in, which is 0 when no active counter was found.
                String insertQuery = "INSERT INTO workflow_action_group ( " + " id, date_open, "
                        + "date_close, nr, meta_setting_id, doc_counter_id) "
                        + " VALUES(?,?,?,?,1,?) ";

                Object[] params = { toDoWorkflowActionGroup.get(i).getProcessID(),
                        toDoWorkflowActionGroup.get(i).getDateOpen(),
                        toDoWorkflowActionGroup.get(i).getDateClose(),
                        toDoWorkflowActionGroup.get(i).getNr(), docCounterID };

                // Each SQL type matches the parameter at the same index in params.
                int[] types = { Types.INTEGER, Types.DATE, Types.DATE, Types.VARCHAR, Types.INTEGER };

                jdbcTemplate.update(insertQuery, params, types);

                returnDBSave.recordIDAfterSave = toDoWorkflowActionGroup.get(i).getProcessID();
                returnDBSaveList.add(returnDBSave);
            } else {

                // Only the dates and nr are written; meta_setting_id and doc_counter_id keep their
                // stored values. The row count from update is not read, so a result entry is added
                // for every object.
                String updateQuery = "UPDATE workflow_action_group set date_open= ?, date_close= ?,"
                        + "  nr =? " + "where workflow_action_group.id= ?";

                Object[] params = { toDoWorkflowActionGroup.get(i).getDateOpen(),
                        toDoWorkflowActionGroup.get(i).getDateClose(),
                        toDoWorkflowActionGroup.get(i).getNr(),
                        toDoWorkflowActionGroup.get(i).getProcessID() };

                int[] types = { Types.DATE, Types.DATE, Types.VARCHAR, Types.INTEGER };

                jdbcTemplate.update(updateQuery, params, types);

                returnDBSave.recordIDAfterSave = toDoWorkflowActionGroup.get(i).getProcessID();
                returnDBSaveList.add(returnDBSave);
            }
        }
        return returnDBSaveList;
    }

    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<ProcesDomainLocal> domain) {
        return null;
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
        return null;
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
        return null;
    }

    /**
     * The ID is bound as a parameter; when no row matches, an empty list is returned.
     */
    @Override
    public List<ProcesDomainLocal> getByID(Integer recordID) {
        String query = queryStr + " where workflow_action_group.id= ?";

        List<ProcesDomainLocal> toDoWorkflowActionGroup = jdbcTemplate.query(query, new Object[] { recordID },
                new ProcessRowMapper());
        return toDoWorkflowActionGroup;
    }

    @Override
    public List<ProcesDomainLocal> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect,
            Integer limit, Integer offset) {
        throw new UnsupportedOperationException("Metoda getByID w tej klasie nie jest wspierana");
    }

    @Override
    public List<ProcesDomainLocal> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey,
            String orderByDirect, Integer limit, Integer offset) {
        throw new UnsupportedOperationException("Metoda getByFilterAdv w tej klasie nie jest wspierana");
    }

    @Override
    public List<String> getOrderByFieldKey() {
        throw new UnsupportedOperationException("Metoda getOrderByFieldKey w tej klasie nie jest wspierana");
    }
}
