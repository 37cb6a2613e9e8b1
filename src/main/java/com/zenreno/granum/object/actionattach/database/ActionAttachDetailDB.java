/*
 * Stores and reads rows of the attach table that belong to actions, covering both their metadata
 * and their binary content held as PostgreSQL large objects. Metadata reads go through
 * JdbcTemplate, using one shared select and a row mapper. save sorts each record into insert,
 * update or delete by the sign of its ID and its record state, then runs the matching statement.
 * Binary content takes a separate path: saveFile and getByInputStreamID open their own JDBC
 * connection from the configured datasource settings and turn off auto-commit, because the
 * PostgreSQL large-object API works only inside a transaction. Deletes, file writes and file reads
 * first load the shared ACL component for "action", so rights are checked against the owning
 * action.
 */
package com.zenreno.granum.object.actionattach.database;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.NextValIDDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.domain.StringDomain;
import com.zenreno.granum.core.domain.ValueDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.exception.ForbiddenException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.object.actionattach.domain.ActionAttachDetailDomain;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.postgresql.largeobject.LargeObject;
import org.postgresql.largeobject.LargeObjectManager;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class ActionAttachDetailDB implements IObjectDataBase<ActionAttachDetailDomain>{
    /**
     * These credentials are used only by saveFile and getByInputStreamID, which trim each value
     * before opening a direct DriverManager connection, apart from the JdbcTemplate pool.
     */
    @Value("${spring.datasource.url}")
    private String url;
    @Value("${spring.datasource.username}")
    private String userName;
    @Value("${spring.datasource.password}")
    private String password;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private DataBaseUtils dataBaseUtils;
    @Autowired
    CurrentWorkerService currentWorker;
    /**
     * Shared ACL component. Every use here calls SetLoadDefault("action") just before CheckUpdate
     * or FilterRecord, so checks apply to the parent action rather than to the attachment row.
     */
    @Autowired
    ACLDomain aclDomain;

    /**
     * Callers append a WHERE clause to this select, and the leading and trailing spaces keep the
     * joined SQL valid. The aliases are the exact labels the row mapper reads. COALESCE turns a
     * NULL description or nr into an empty string, so the mapper never sets null for those two
     * fields.
     */
    private String queryStr = " SELECT id as attachID, extract_filename(name) as name, COALESCE(description, '') as desc, action_id as actionID, COALESCE(nr,'') as nr , date_send as dateSend,  attach_size as attachSize from attach ";

    /**
     * Reads columns by alias. JDBC getInt returns 0 for SQL NULL, so a row with no action_id or
     * attach_size maps to 0 rather than null.
     */
    private class ActionAttachDetailRowMapper implements RowMapper<ActionAttachDetailDomain> {
        @Override
        public ActionAttachDetailDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {
            ActionAttachDetailDomain actionAttachDetail = new ActionAttachDetailDomain();
            actionAttachDetail.setAttachID(rs.getInt("attachID"));
            actionAttachDetail.setName(rs.getString("name"));
            actionAttachDetail.setDesc(rs.getString("desc"));
            actionAttachDetail.setActionID(rs.getInt("actionID"));
            actionAttachDetail.setNr(rs.getString("nr"));
            actionAttachDetail.setAttachSize(rs.getInt("attachSize"));
            return actionAttachDetail;
        }
    }

    /**
     * Converts the action IDs to the text placed inside IN (...) and returns the attachments of
     * all those actions. The attach_size > 0 condition drops rows whose size is zero or NULL,
     * since NULL > 0 is not true. Example: IDs [3, 7] return rows of action 3 or 7 that have a
     * positive size.
     */
    public List<ActionAttachDetailDomain> getByActionID(List<Integer> recordID) {
        String selectID = dataBaseUtils.ListIntToStringDB(recordID);
        String query = queryStr + " where attach.action_id in (" + selectID + ") and attach.attach_size > 0";
        List<ActionAttachDetailDomain> actionAttachDetailList = jdbcTemplate.query(query,
                new ActionAttachDetailRowMapper());
        return actionAttachDetailList;

    }

    /**
     * Despite the single-ID name, the bound value is compared with action_id, so this returns
     * every attachment of one action, with no size filter.
     */
    @Override
    public List<ActionAttachDetailDomain> getByID(Integer recordID) {
        String query = queryStr + " where attach.action_id = ? ";
        List<ActionAttachDetailDomain> actionAttachDetailList = jdbcTemplate.query(query, new Object[]{recordID}, new ActionAttachDetailRowMapper());

        return actionAttachDetailList;

    }

    /**
     * Matches by a list of action IDs like getByActionID, but keeps rows of any size, including
     * zero.
     */
    @Override
    public List<ActionAttachDetailDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset)  {
        String selectID = dataBaseUtils.ListIntToStringDB(recordID);
        String query = queryStr + " where attach.action_id in (" + selectID + ") ";

        List<ActionAttachDetailDomain> actionAttachDetailList = jdbcTemplate.query(query, new ActionAttachDetailRowMapper());
        return actionAttachDetailList;

    }

    @Override
    public List<ReturnDBSaveDomain> save(List<ActionAttachDetailDomain> actionAttachDetailList) {
        List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<>();
        if (actionAttachDetailList != null) {
            for (int i = 0; i < actionAttachDetailList.size(); i++) {
                // A positive ID with an unknown state is taken to be an existing row and becomes
                // an update.
                if ((actionAttachDetailList.get(i).getAttachID() > 0) && (actionAttachDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUnknown)) {
                    actionAttachDetailList.get(i).setRecordState(DomainBase.RecordState.rsUpdate);
                }
                // A negative ID marks a new record. It becomes an insert and is given a real ID
                // from the attach sequence before any write, so the insert and the returned
                // mapping use the same value. An ID of 0 with unknown state matches neither branch
                // and is skipped when writing.
                if ((actionAttachDetailList.get(i).getAttachID() < 0) && (actionAttachDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUnknown)) {
                    actionAttachDetailList.get(i).setRecordState(DomainBase.RecordState.rsInsert);
                    NextValIDDomain nextValID = dataBaseUtils.getNextValID("attach");
                    actionAttachDetailList.get(i).setAttachID(nextValID.getNextVal());
                }

            }
            // Verification runs once over the whole list, after states are assigned, so a failure
            // throws BadRequestException before any row is written.
            if (actionAttachDetailList.size() > 0) {
                List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
                returnDBIntegrityList.addAll(verifyIntegrity(actionAttachDetailList));
                if (!returnDBIntegrityList.isEmpty()) {
                    throw new BadRequestException("Objekt jest błędny nie przeszedł weryfikacji. " + returnDBIntegrityList.toString());
                }
            }
            // Produces one result entry per insert or update. Deletes add whatever deleteByID
            // returns, and records still in the unknown state add nothing.
            for (int i = 0; i < actionAttachDetailList.size(); i++) {
                ReturnDBSaveDomain returnDBSave = new ReturnDBSaveDomain();
                returnDBSave.object = "ActionAttachDetail";
                // recordIDBeforeSave lets the caller match each result to the record it sent.
                returnDBSave.recordIDBeforeSave = actionAttachDetailList.get(i).getOldRecID();

                if (actionAttachDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
                    String insertQuery = "INSERT INTO attach (  id ,name, description, action_id,  nr, attach_size) "
                            + " VALUES(?,?,?,?,?,? ) ";
                    Object[] params = {actionAttachDetailList.get(i).getAttachID(),
                            actionAttachDetailList.get(i).getName(),
                            actionAttachDetailList.get(i).getDesc(),
                            actionAttachDetailList.get(i).getActionID(),
                            actionAttachDetailList.get(i).getNr(),
                            actionAttachDetailList.get(i).getAttachSize()};
                    // The types array lines up with params position by position, so a null name,
                    // description or nr is still bound with an explicit SQL type.
                    int[] types = new int[]{Types.INTEGER, Types.VARCHAR,Types.VARCHAR, Types.INTEGER, Types.VARCHAR,  Types.INTEGER};
                    jdbcTemplate.update(insertQuery, params, types);
                    // This is the sequence ID assigned in the first loop, not the caller's
                    // temporary negative ID.
                    returnDBSave.recordIDAfterSave = actionAttachDetailList.get(i).getAttachID();
                    returnDBSaveList.add(returnDBSave);
                }

                if (actionAttachDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
                    String updateQuery = "UPDATE attach set name= ?, description = ?, action_id =?,  nr=?, attach_size=?  where attach.id= ?";
                    Object[] params = {actionAttachDetailList.get(i).getName(),
                            actionAttachDetailList.get(i).getDesc(),
                            actionAttachDetailList.get(i).getActionID(),
                            actionAttachDetailList.get(i).getNr(),
                            actionAttachDetailList.get(i).getAttachSize(),
                            actionAttachDetailList.get(i).getAttachID()};
                    // The order follows the SET list and then the id in the WHERE clause, so
                    // types[5] is the INTEGER for attach.id.
                    int[] types = new int[]{Types.VARCHAR, Types.VARCHAR, Types.INTEGER,Types.VARCHAR,Types.INTEGER,  Types.INTEGER};
                    jdbcTemplate.update(updateQuery, params, types);
                    returnDBSave.recordIDAfterSave = actionAttachDetailList.get(i).getAttachID();
                    returnDBSaveList.add(returnDBSave);
                }
                if (actionAttachDetailList.get(i).getRecordState() == DomainBase.RecordState.rsDelete) {
                    // Deleting through deleteByID means the action-level permission check also
                    // applies to deletes requested via save.
                    returnDBSaveList.addAll(deleteByID(actionAttachDetailList.get(i).getAttachID()));
                }
            }
        }

        return returnDBSaveList;
    }

    /**
     * Looks up the owning action before deleting, because permission is granted per action. If no
     * attach row has this ID, Spring's queryForObject throws EmptyResultDataAccessException before
     * any ACL check.
     */
    @Override
    public List<ReturnDBSaveDomain> deleteByID(Integer recordID)  {
        String query = "SELECT action_id FROM attach WHERE id="+ recordID;
        Integer actionID = jdbcTemplate.queryForObject(query, Integer.class);

        aclDomain.SetLoadDefault("action");
        List<Integer> actionIDList = new ArrayList<>();
        actionIDList.add(actionID);
        Boolean aclBoolean = aclDomain.CheckUpdate(actionIDList);
        // A failed check throws ForbiddenException, so the DELETE below is never reached.
        if (!aclBoolean){
            throw new ForbiddenException("Nie masz uprawnień do usuwania zdarzenia");
        }

        List<ReturnDBSaveDomain> returnDBDelete = new ArrayList<>();
        // A delete entry carries only recordIDDelete; object and the before/after IDs stay unset.
        ReturnDBSaveDomain attachDelete = new ReturnDBSaveDomain();
        attachDelete.recordIDDelete = recordID;
        String queryAttach = "DELETE FROM attach WHERE id =? ";
        jdbcTemplate.update(queryAttach, new Object[]{recordID});
        returnDBDelete.add(attachDelete);
        return returnDBDelete;
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID){
        return null;
    }

    @Override
    public List<ActionAttachDetailDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        return null;
    }

    @Override
    public List<String> getOrderByFieldKey() {
        return null;
    }

    /**
     * Writes the uploaded content of each record into a new large object and then inserts or
     * updates its attach row, all in one transaction. An empty list returns an empty result
     * without opening a connection.
     */
    public List<ReturnDBSaveDomain> saveFile(List<ActionAttachDetailDomain> actionAttachDetailList) throws SQLException, ClassNotFoundException {

    List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<>();

        if (!actionAttachDetailList.isEmpty()) {

            // Checks only the first record: if its ID is positive, it must already exist under the
            // stated action, or NotFoundException is thrown. Records after the first get their own
            // ACL check in the update branch.
            if ((actionAttachDetailList.get(0).getAttachID() > 0) && (!verifyParameters(actionAttachDetailList.get(0).getActionID(), actionAttachDetailList.get(0).getAttachID()))){
                throw new NotFoundException("Nie znaleziono zasobu o attach.ID: " + actionAttachDetailList.get(0).getAttachID() + " i " + actionAttachDetailList.get(0).getActionID());
            }
            aclDomain.SetLoadDefault("action");
            List<Integer> recordIDList = new ArrayList<>();
            recordIDList.add(actionAttachDetailList.get(0).getActionID());
            Boolean aclBoolean = aclDomain.CheckUpdate(recordIDList);
            
            if (!aclBoolean) {
                throw new ForbiddenException("Nie masz uprawnień do edycji zdarzenia");
            }

            // Loads the PostgreSQL driver class so DriverManager can resolve the jdbc:postgresql
            // URL.
            Class.forName("org.postgresql.Driver");
            Connection conn = null;
            // The connection is opened outside the try, and the finally block closes it on every
            // path after that point.
            conn = DriverManager.getConnection(url.trim(), userName.trim(), password.trim());
            try {
            // Large-object calls need an open transaction, so auto-commit is turned off here and
            // the commit comes once, at the end.
            conn.setAutoCommit(false);
            LargeObjectManager lobj = ((org.postgresql.PGConnection) conn).getLargeObjectAPI();

            // Takes one active document counter of type 1. If no row matches, docCounter stays
            // null: the insert then binds SQL NULL for doc_counter_id, and the get_no call
            // receives null as its first argument.
            String queryDocCounter = "select id as intval from doc_counter where status=1 and doc_type=1 limit 1";
            List<IntDomain> docCounterList = new ArrayList<>();
            docCounterList = dataBaseUtils.getIntDomain(queryDocCounter);
            Integer docCounter = null;
            if (!docCounterList.isEmpty()) {
                docCounter = docCounterList.get(0).getIntVal();
            }

            for (int i = 0; i < actionAttachDetailList.size(); i++) {
                // A negative ID means a new row, which is inserted. Any other ID, including 0,
                // takes the update branch.
                if (actionAttachDetailList.get(i).getAttachID() < 0) {
                    NextValIDDomain nextValID;

                    ReturnDBSaveDomain returnDBSave = new ReturnDBSaveDomain();
                    returnDBSave.object = "ActionAttachDetail";

                    returnDBSave.recordIDBeforeSave = actionAttachDetailList.get(i).getAttachID();
                    // The content goes into a new large object whose oid is later stored in the
                    // attachment column.
                    int oid = lobj.create(LargeObjectManager.READWRITE);
                    LargeObject obj = lobj.open(oid, LargeObjectManager.WRITE);

                    // Copy the data from the input stream to the large object
                    int s, tl = 0;
                    byte[] buf = new byte[2048];
                    try {
                        // Copies in chunks of up to 2048 bytes until read returns 0 or -1. For
                        // example, a 5000-byte stream is written as 2048, 2048 and 904 bytes.
                        while ((s = actionAttachDetailList.get(i).getInputStream().read(buf, 0, 2048)) > 0) {
                            obj.write(buf, 0, s);
                            tl += s;
                        }
                    } catch (IOException e) {
                        // The IOException is rethrown as SQLException so the catch below rolls
                        // back, which also discards the large object created inside this
                        // transaction.
                        throw new SQLException("Błąd odczytu pliku", e);
                    }

                    obj.close();
                    nextValID = dataBaseUtils.getNextValID("attach");

                    // Builds the attachment number by calling get_no with the chosen counter and
                    // today's date. If the call returns no row, nr is inserted as NULL.
                    String queryNo = " select * From  get_no(" + docCounter +", now()::Date) as strVal ";
                    List<StringDomain> stringDomainList = new ArrayList<>();
                    stringDomainList = dataBaseUtils.getStringDomain(queryNo);
                    String nr = null;
                    if (!stringDomainList.isEmpty()) {
                        nr = stringDomainList.get(0).getStrVal();
                    }

                    // description and attachment_text are set to empty strings. The attachment
                    // column gets the oid written above, and the ID comes from the attach sequence
                    // rather than from the caller.
                    PreparedStatement ps = conn.prepareStatement("INSERT INTO attach(id, name, description, action_id ,nr, doc_counter_id, attachment, attach_size, attachment_text)" +
                            "VALUES (?, ?,?,?,?,?,?,?,?)");
                    ps.setInt(1, nextValID.getNextVal());
                    ps.setString(2, actionAttachDetailList.get(i).getName());
                    ps.setString(3, "");
                    ps.setInt(4, actionAttachDetailList.get(i).getActionID());
                    ps.setString(5, nr);
                    ps.setObject(6, docCounter, Types.INTEGER);
                    ps.setInt(7, oid);
                    ps.setInt(8, actionAttachDetailList.get(i).getAttachSize());
                    ps.setString(9, "");
                    ps.executeUpdate();
                    ps.close();

                    returnDBSave.recordIDAfterSave = nextValID.getNextVal();
                    returnDBSaveList.add(returnDBSave);
                } else {
                    // Each existing record is checked against its own action, because the list may
                    // span several actions while the first check covered only the first record.
                    aclDomain.SetLoadDefault("action");
                    List<Integer> recordIDList2 = new ArrayList<>();
                    recordIDList2.add(actionAttachDetailList.get(i).getActionID());
                    aclBoolean = aclDomain.CheckUpdate(recordIDList2);

                    if (!aclBoolean) {
                        throw new ForbiddenException("Nie masz uprawnień do edycji zdarzenia");
                    }

                    ReturnDBSaveDomain returnDBSave = new ReturnDBSaveDomain();
                    returnDBSave.object = "ActionAttachDetail";

                    returnDBSave.recordIDBeforeSave = actionAttachDetailList.get(i).getAttachID();
                    // A fresh large object is created and the row is pointed at its oid.
                    int oid = lobj.create(LargeObjectManager.READWRITE);
                    LargeObject obj = lobj.open(oid, LargeObjectManager.WRITE);

// Copy the data from the input stream to the large object
                    int s, tl = 0;
                    byte[] buf = new byte[2048];
                    try {
                        while ((s = actionAttachDetailList.get(i).getInputStream().read(buf, 0, 2048)) > 0) {
                            obj.write(buf, 0, s);
                            tl += s;
                        }
                    } catch (IOException e) {
                        throw new SQLException("Błąd odczytu pliku", e);
                    }

                    obj.close();

                    // Matching on both id and action_id means a pair that does not belong together
                    // updates zero rows, with no error raised.
                    PreparedStatement ps = conn.prepareStatement("UPDATE attach set name=?,  attachment=?, attach_size=? where id =? and action_id= ?");
                    ps.setString(1, actionAttachDetailList.get(i).getName());
                    ps.setInt(2, oid);
                    ps.setInt(3, actionAttachDetailList.get(i).getAttachSize());
                    ps.setInt(4, actionAttachDetailList.get(i).getAttachID());
                    ps.setInt(5, actionAttachDetailList.get(i).getActionID());
                    ps.executeUpdate();
                    ps.close();

                    returnDBSave.recordIDAfterSave = actionAttachDetailList.get(i).getAttachID();
                    returnDBSaveList.add(returnDBSave);
                }
            }

            // A single commit makes all inserts, updates and large objects take effect together,
            // or none of them.
            conn.commit();
            } catch (RuntimeException | SQLException e) {
                // The rollback undoes every row and large object from this call, then the original
                // exception is rethrown to the caller.
                conn.rollback();
                throw e;
            } finally {
                conn.close();
            }
        }
        return returnDBSaveList;
    }


    /**
     * Wraps the single record in a list so it follows the same state rules and result format as
     * the list version of save.
     */
    @Override
    public List<ReturnDBSaveDomain> save(ActionAttachDetailDomain actionAttachDetail) {
        List<ActionAttachDetailDomain> actionAttachDetailList = new ArrayList<>();
        actionAttachDetailList.add(actionAttachDetail);
        List<ReturnDBSaveDomain> returnDBSaveList = null;
         returnDBSaveList = save(actionAttachDetailList);
        return returnDBSaveList;
    }

    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<ActionAttachDetailDomain> actionAttachDetailList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();

        return returnDBIntegrityList;
    }

    /**
     * Returns true only when an attach row has both this action ID and this attachment ID. A null
     * actionID returns false without running a query. Example: action 12 and attachment 40 match
     * only if row id 40 has action_id 12.
     */
    private Boolean verifyParameters(Integer actionID, Integer attachID) {
        Boolean bool = false;
        if (actionID != null) {
            String queryActionID = "select id as valueID, action_id as value  from attach where action_id =? and id=? ";
            List<ValueDomain> attachIDList = new ArrayList<>();
            attachIDList = dataBaseUtils.getValueDomain(queryActionID, new Object[]{actionID, attachID});

            if (!attachIDList.isEmpty()) {
                for (int i = 0; i < attachIDList.size(); i++) {
                    if (actionID.equals(attachIDList.get(i).getValue()) && attachID.equals(attachIDList.get(i).getValueID())) {
                        bool = true;
                        return bool;
                    }
                }
            }
            return bool;
        } else {
            return false;
        }
    }

    /**
     * Returns the metadata and content of one attachment, with the bytes fully loaded into memory.
     * A wrong pairing of action and attachment throws NotFoundException before any connection is
     * opened.
     */
    public List<ActionAttachDetailDomain> getByInputStreamID(Integer actionID, Integer attachID) throws SQLException, ClassNotFoundException {

        if (!verifyParameters(actionID, attachID)) {
            Error error = new Error("Not Found");
            throw new NotFoundException("Nie znaleziono zasobu o attach.ID: " + attachID + " i " + actionID, error);
        }

        List<ActionAttachDetailDomain> actionAttachDetailList = new ArrayList<>();
        ByteArrayInputStream inputStr = null;

        Class.forName("org.postgresql.Driver");
        Connection conn = null;
        conn = DriverManager.getConnection(url.trim(), userName.trim(), password.trim());
        try {
        conn.setAutoCommit(false);
        LargeObjectManager lobj = ((org.postgresql.PGConnection) conn).getLargeObjectAPI();

        aclDomain.SetLoadDefault( "action");
        // FilterRecord supplies SQL text that is appended after the WHERE conditions and can refer
        // to the joined action table. If that filter excludes the action, the result is an empty
        // list rather than an error.
        String SQLStr = aclDomain.FilterRecord();

        // The CASE turns a NULL attachment into 0, so getLong(7) returning 0 means no large object
        // is stored.
        String query = "SELECT at.id, at.name,at.description,at.action_id,at.nr, at.attach_size,  CASE WHEN (at.attachment IS NULL) THEN 0 ELSE at.Attachment END AS attachment , at.status " +
                "FROM attach at  left join action on action.id=at.action_id " +
                "WHERE at.id = ? and at.action_id   = ? " + SQLStr;
        PreparedStatement ps = conn.prepareStatement(query);
        ps.setInt(1, attachID);
        ps.setInt(2, actionID);
        ResultSet rs = ps.executeQuery();
        if (rs != null) {
            while (rs.next()) {
                ActionAttachDetailDomain actionAttachDetail = new ActionAttachDetailDomain();
                actionAttachDetail.setAttachID(rs.getInt(1));
                actionAttachDetail.setName(rs.getString(2));
                actionAttachDetail.setDesc(rs.getString(3));
                actionAttachDetail.setActionID(rs.getInt(4));
                actionAttachDetail.setNr(rs.getString(5));
                actionAttachDetail.setAttachSize(rs.getInt(6));
                actionAttachDetail.setStatus(rs.getInt(8));
                // Status 5 rows may have no large object. In that case the content is read from
                // the file path held in the name column.
                if (rs.getInt(8) == 5) {

                    if (rs.getLong(7) != 0) {
                        long oid = rs.getLong(7);
                        LargeObject obj = lobj.open(oid, LargeObjectManager.READ);
                        // The buffer is sized to the whole object and filled with one read, so
                        // memory use equals the attachment size.
                        byte buf[] = new byte[obj.size()];
                        obj.read(buf, 0, obj.size());
                        inputStr = new ByteArrayInputStream(buf);
                        obj.close();
                    } else {
                        // No large object stored: read the content from the file path held in the name column
                        try {
                            inputStr = new ByteArrayInputStream(FileUtils.readFileToByteArray(new File(rs.getString(2))));
                        } catch (IOException e) {
                            // On a failed file read the error is printed and inputStr keeps its
                            // earlier value, which is null for the first row.
                            e.printStackTrace();
                        }
                    }

                } else {
                    long oid = rs.getLong(7);
                    LargeObject obj = lobj.open(oid, LargeObjectManager.READ);
                    byte buf[] = new byte[obj.size()];
                    obj.read(buf, 0, obj.size());
                    inputStr = new ByteArrayInputStream(buf);
                    obj.close();
                }
                actionAttachDetail.setInputStream(inputStr);
                actionAttachDetailList.add(actionAttachDetail);
            }
            rs.close();
        }

        ps.close();
        // Ends the transaction that the large-object reads required; the finally block then closes
        // the connection.
        conn.commit();
        } finally {
            conn.close();
        }

        return actionAttachDetailList;

    }

}
