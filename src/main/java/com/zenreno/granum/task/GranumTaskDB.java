/*
 * Stores and hands out rows of the granum_task table for the task runner. loadTask picks the rows
 * of a single binder group whose response code is -1, -2 or -3. It sets each of those rows to -3
 * and records the group in an in-memory map, so later calls skip the group until
 * deleteCurrentRunBinderID releases it. startTask and stopTask then stamp each row with start and
 * stop times and its result. searchTaskByUrl finds tasks by URL substring, and addTask inserts
 * through the granum_task_add database function.
 */
package com.zenreno.granum.task;

import java.sql.Types;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Repozytorium bazy danych odpowiedzialne za moduł zadań
 */
@Repository
public class GranumTaskDB {

    private final Log log = LogFactory.getLog(getClass());

    /**
     * Binder IDs currently being processed, stored as both key and value; it is shared across
     * threads and read by loadTask to build the list of groups to exclude.
     */
    ConcurrentHashMap<Integer, Integer> currentRunBinderID = new ConcurrentHashMap<Integer, Integer>();

    @Autowired
    private JdbcTemplate jdbcTemplate;

    // @formatter:off
    private final String querySql
            = "SELECT gt.id AS granumTaskID, gt.url, gt.method, gt.body, gt.response_body, gt.response_code, gt.date_start, gt.date_stop, gt.binder_id AS binderID "
            + "FROM granum_task AS gt, "
            + "(SELECT min(gt.id) AS granum_task_id, gt.binder_id  "
            + "FROM granum_task AS gt  "
            + "WHERE     gt.response_code IN (-1,-2,-3) AND gt.binder_id NOT IN (:currentRunBinderIDStr)  "
            + "GROUP BY gt.binder_id ORDER BY granum_task_id LIMIT 1  "
            + ") AS group_task   "
            + "WHERE group_task.binder_id=gt.binder_id  "
            + "AND         gt.response_code IN (-1,-2,-3) AND          gt.binder_id NOT IN (:currentRunBinderIDStr)           ORDER BY gt.id ";
    // @formatter:on

    /**
     * Ustawienie informacji o uruchomieniu zadania
     */
    public void startTask(Integer granumTaskID) {
        // Sets code -2 and the start time; -2 is one of the codes the pick-up query matches, so
        // the row stays selectable until stopTask writes another code.
        Object[] params = new Object[]{new Date(), granumTaskID};
        int[] types = new int[]{Types.TIMESTAMP, Types.INTEGER};
        jdbcTemplate.update("UPDATE granum_task SET response_code=-2, date_start=? WHERE id=?", params, types);
    }

    /**
     * Ustawienie informacji o zakończeniu zadania
     */
    public void stopTask(Integer granumTaskID, Integer responseCode, String responseBody) {
        // responseBody must not be null, since toString is called on it before the update runs.
        Object[] params = new Object[]{new Date(), responseCode, responseBody.toString(), granumTaskID};
        int[] types = new int[]{Types.TIMESTAMP, Types.INTEGER, Types.VARCHAR, Types.INTEGER};
        jdbcTemplate.update("UPDATE granum_task SET  date_stop=?, response_code=?,response_body=?  WHERE id=?", params, types);
    }

    /**
     * Funkcja ładująca zadania z bazy danych do realizacji.
     * Zadaniem metody jest wybrać i zwrócić zadania tylko jednej grupy (binderID).
     * Grupa pozostaje zablokowana, dopóki nie zostanie zwolniona przez deleteCurrentRunBinderID.
     */
    public synchronized List<GranumTaskDomain> loadTask() {
        List<GranumTaskDomain> granumTaskList;
        // The list starts with a fixed value so the NOT IN clause never gets an empty list; with
        // groups 4 and 9 running, the text becomes -1234567,4,9.
        String currentRunBinderIDStr = "-1234567";
        for (Integer value : currentRunBinderID.values()) {
            currentRunBinderIDStr += ',' + value.toString();
        }

        // The inner select finds the lowest task id among eligible rows and takes its binder_id;
        // the outer select returns every eligible row of that one group in id order, with the ID
        // list spliced into the SQL text in both places.
        granumTaskList = jdbcTemplate.query(querySql.replace(":currentRunBinderIDStr", currentRunBinderIDStr), new BeanPropertyRowMapper<GranumTaskDomain>(GranumTaskDomain.class));
        // Because loadTask is synchronized, a second caller builds its exclusion list only after
        // this call has put the chosen group into the map.
        for (int i = 0; i < granumTaskList.size(); i++) {
            jdbcTemplate.update("UPDATE granum_task SET response_code=-3 WHERE id=" + granumTaskList.get(i).getGranumTaskID().toString());
            // All returned rows share one binder, so this leaves a single entry that keeps the
            // group excluded until deleteCurrentRunBinderID removes it.
            currentRunBinderID.put(granumTaskList.get(i).getBinderID(), granumTaskList.get(i).getBinderID());
        }
        return granumTaskList;
    }

    /**
     * Metoda zwalniająca numer grupy zadań binderID
     */
    public void deleteCurrentRunBinderID(Integer binderID) {
        currentRunBinderID.remove(binderID);
    }

    /**
     * Metoda wyszukująca zadania po adresie url i ich statusie
     */
    public List<GranumTaskDomain> searchTaskByUrl(String url, boolean complete) {

        // With complete=true the inner query picks the group by the lowest id among rows whose
        // code is outside -1, -2 and -3; the outer filter still keeps only rows with those codes.
        String completeCondition = complete ? "NOT IN" : "IN";

        String querySql = "SELECT gt.id AS granumTaskID, gt.url, gt.method, gt.body, gt.response_body, gt.response_code, gt.date_start, gt.date_stop, gt.binder_id AS binderID "
                + "FROM granum_task AS gt, ( "
                + "	SELECT min(gt.id) AS granum_task_id, gt.binder_id  "
                + "	FROM granum_task AS gt  "
                + "	WHERE gt.response_code :condition (-1,-2,-3)  "
                + "	GROUP BY gt.binder_id  "
                + "	ORDER BY granum_task_id LIMIT 1  "
                + ") AS group_task  "
                + "WHERE group_task.binder_id=gt.binder_id         "
                + "	AND gt.response_code IN (-1,-2,-3) "
                + "			AND gt.url ilike ? "
                + "ORDER BY gt.id ";

        querySql = querySql.replace(":condition", completeCondition);

        // The url is bound wrapped in %, so with ilike "orders" matches any stored URL containing
        // it, regardless of case.
        List<GranumTaskDomain> granumTaskList = jdbcTemplate.query(querySql, new Object[]{"%" + url + "%"}, new int[]{Types.VARCHAR}, new BeanPropertyRowMapper<GranumTaskDomain>(GranumTaskDomain.class));

        return granumTaskList;
    }

    /**
     * Metoda dodająca nowe zadanie dla modułu granum_task
     */
    public boolean addTask(GranumTaskDomain task) {
        boolean res = false;
        try {
            // The function's result set is ignored; only whether the call threw decides the return
            // value.
            String query = "SELECT granum_task_add(?, ?, ?, ?);";
            Object[] params = new Object[]{task.getMethod(), task.getUrl(), task.getBody(), task.getBinderID()};
            int[] types = new int[]{Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.INTEGER};
            jdbcTemplate.queryForRowSet(query, params, types);
            res = true;
        } catch (Exception e) {
            // Any failure is printed and reported to the caller as false instead of propagating.
            e.printStackTrace();;
        }
        return res;
    }
}
