package com.zenreno.granum.object.worker.database;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.exception.NotFoundException;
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

/**
 *  Cel
 *  Mechanizm obsługi bazy danych obiektu
 *
 */
@Repository
public class WorkerBaseDB implements IObjectDataBase<WorkerBaseDomain> {
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    DataBaseUtils dataBaseUtils;

    @Autowired
    CurrentWorkerService currentWorker;


    String queryStr = "select " +
                    " id as workerID, login," +
                    "name as firstName," +
                    "last_name as lastName, " +
                    "barcode, " +
                    "active, " +
                    "mobil_phone, email " +
                "from worker " +
                "WHERE TRUE ";

    private HashMap<String, String> orderByField = new HashMap<String, String>();

    /**
     * Konstruktor
     */
    public WorkerBaseDB() {
        // Keys are the domain field names accepted from callers; values are what goes into ORDER
        // BY.
        orderByField = new HashMap<>();

        orderByField.put("workerID", "workerID");
        orderByField.put("login", "login");
        orderByField.put("firstName", "firstName");
        orderByField.put("lastName", "lastName");

    }


    /**
     * Klasa konwertuje wynik zapytania z bazy danych na obiekt podstawowy WorkerBaseDomain
     */
    public class WorkerBaseRowMapper implements RowMapper<WorkerBaseDomain> {

        @Override
        public WorkerBaseDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {

            WorkerBaseDomain workerBase = new WorkerBaseDomain();

            workerBase.setWorkerID(rs.getInt("workerID"));
            workerBase.setLogin(rs.getString("login"));
            // JDBC column labels are case-insensitive, so "FirstName" matches the alias firstName.
            workerBase.setFirstName(rs.getString("FirstName"));
            workerBase.setLastName(rs.getString("LastName"));
            workerBase.setBarcode(rs.getString("barcode"));
            workerBase.setActive(rs.getInt("active"));

            workerBase.setPhone(rs.getString("mobil_phone"));
            // wasNull refers to the column read just before it, so each check must stay directly
            // after its getString call.
            if (rs.wasNull())
            {   workerBase.setPhone("");}

            workerBase.setEmail(rs.getString("email"));
            if (rs.wasNull())
            {   workerBase.setEmail("");}


            return workerBase;
        }
    }

    /**
     * Metoda pomocnicza konwertująca listę obiektu int do stringa
     * @param recordID lista obiektu int
     * @return obiekt string
     */
    private String ListIntToString(List<Integer> recordID) {
        // Starting the list with -1 keeps the IN clause valid when the list is empty, e.g. []
        // gives "-1" and [3,7] gives "-1,3,7". The -1 matches no worker unless such an id exists.
        String str = "-1";

        for (int i = 0; i < recordID.size(); i++) {

            str = str + ",";
            str = str + String.valueOf(recordID.get(i));
        }

        return str;
    }


    /**
     * Metoda zwraca obiekty WorkerBaseDomain dla przekazanej listy parametrów workerID
     * @param workerID lista parametrów po których przeprowadzana jest selekcja obiektów
     * @param orderByFieldKey nazwa domenowa pola według którego ma następować sortowanie
     * @param orderByDirect warunek sortowania: ASC lub DESC
     * @param limit liczba zwracanych rekordów z bazy danych
     * @param offset od ilości rekordów zaczynana jest selekcja obiektu
     * @return Lista obiektów WorkerBaseDomain
     */
    @Override
    public List<WorkerBaseDomain> getByID(List<Integer> workerID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {

        //--> worker ID konwertowane do stringa
        String selectID = ListIntToString(workerID);

        //--> Przygotowanie części warunkowej zapytania
        String query = queryStr
                    + " and worker.id in (" + selectID + ")";

        //---> Sprawdzenie statusu zalogowanego pracownika
        String sql = "SELECT status from worker where id=" + currentWorker.getWorkerID();
        Integer workerStatus = jdbcTemplate.queryForObject(sql, Integer.class);

        // If the status query finds no row, queryForObject throws; a NULL status makes this
        // unboxing comparison throw.
        if (workerStatus == 5) //---> dołączenie pracowników powiązanych z klientami firmy zalogowanego pracownika
        {
            // For a logged-in worker with status 5, the base result is limited to status 0 and
            // then united with workers linked as clients of the same company as that worker. UNION
            // also removes duplicate rows.
            query =  query + "and status=0 UNION " + queryStr + " and worker.id in (" + selectID + ") AND id IN (SELECT client.related_worker_id from client " +
                    "LEFT JOIN department on department.id=client.department_id " +
                    "LEFT JOIN company on department.company_id=company.id " +
                    "WHERE company.id=(SELECT company2.id from company as company2 " +
                    "LEFT JOIN department as department2 on department2.company_id=company2.id " +
                    "LEFT JOIN client as client2 on department2.id=client2.department_id " +
                    "WHERE client2.related_worker_id=" + this.currentWorker.getWorkerID().toString() + ") " +
                    "AND client.related_worker_id IS NOT NULL )";
        }

        if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {

            // Only keys in orderByField reach the SQL, and they are mapped to column or alias
            // names, so the sort clause never takes text straight from the caller.
            String obValue = orderByField.get(orderByFieldKey);

            if (obValue == null) {
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + this.getOrderByFieldKey().toString());
            }


            String orderByD = "";

            // Any value other than DESC, in any case, falls back to ASC; a null direction with a
            // sort key set throws a NullPointerException here.
            if (orderByDirect.equalsIgnoreCase("DESC")) {
                orderByD = "DESC";
            } else {
                orderByD = "ASC";
            }

            query = query
                    + " ORDER BY " + obValue + " " + orderByD + " ";

        } else {

            query = query
                    + " ORDER BY login";
        }

        // A limit of -1 means no paging; a null limit throws here during unboxing.
        if (limit != -1) {

            query += " LIMIT " + limit + " OFFSET " + offset;
        }

        List<WorkerBaseDomain> workerBaseList = jdbcTemplate.query(query, new WorkerBaseRowMapper());

        return workerBaseList;
    }

    /**
     * Metoda pobiera z bazy danych WorkerBaseDomain z uwzględnieniem filtrów
     * @param active flaga czy pobrać wszystkich pracowników, czy tylko aktywnych lub nieaktywnych
     * @param loginExtra filtr login
     * @return Lista obiektów WorkerBaseDomain
     */
    public List<WorkerBaseDomain> getWorker(Boolean active, String loginExtra, Integer fWorkerStatus, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {


        String activeQueryStr = "";
        String loginExtraQueryStr = "";

        if (active != null) {
            if (active) {
                // An active flag of -1 means active and 0 means inactive; a null flag applies no
                // filter on this column.
                activeQueryStr = " AND worker.active=-1 ";
            }

            if (!active) {
                activeQueryStr = " AND worker.active=0 ";
            }
        }

        String status = "";
        if (fWorkerStatus != null) {
            status = " AND status="+fWorkerStatus;
        }

        if (loginExtra != null && !loginExtra.isEmpty()) {
            // When a status filter is given, it appears twice in the query, once in the base part
            // and once inside the login group; the result is the same.
            loginExtraQueryStr = " AND (worker.login ilike ? "
                                        + status + " )";
        }

        String query = queryStr
                + status
                + " AND (TRUE " + activeQueryStr + ") "
                + loginExtraQueryStr;

        //---> Sprawdzenie statusu zalogowanego pracownika
        String sql = "SELECT status from worker where id=" + currentWorker.getWorkerID();
        Integer workerStatus = jdbcTemplate.queryForObject(sql, Integer.class);

        if (workerStatus == 5) //---> dołączenie pracowników powiązanych z klientami firmy zalogowanego pracownika
        {
            // The status-5 branch is appended after the filters, so "status=0" applies only to the
            // first half of the UNION; the second half repeats the active, login and status
            // filters.
            query =  query + "and status=0 UNION " + queryStr + status + " AND (TRUE " + activeQueryStr + ") " + loginExtraQueryStr + " AND id IN (SELECT client.related_worker_id from client " +
                    "LEFT JOIN department on department.id=client.department_id " +
                    "LEFT JOIN company on department.company_id=company.id " +
                    "WHERE company.id=(SELECT company2.id from company as company2 " +
                    "LEFT JOIN department as department2 on department2.company_id=company2.id " +
                    "LEFT JOIN client as client2 on department2.id=client2.department_id " +
                    "WHERE client2.related_worker_id=" + this.currentWorker.getWorkerID().toString() + ") " +
                    "AND client.related_worker_id IS NOT NULL )";
        }

        if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {

            String obValue = orderByField.get(orderByFieldKey);

            if (obValue == null) {
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + this.getOrderByFieldKey().toString());
            }


            String orderByD = "";

            if (orderByDirect.equalsIgnoreCase("DESC")) {
                orderByD = "DESC";
            } else {
                orderByD = "ASC";
            }

            query = query
                    + " ORDER BY " + obValue + " " + orderByD + " ";

        } else {

            query = query
                    + " ORDER BY login";
        }

        if (limit != -1) {

            query += " LIMIT " + limit + " OFFSET " + offset;
        }


        List<WorkerBaseDomain> workerBaseList;
        // The bind parameter exists only when a login filter was added, so the number of arguments
        // must match the number of "?" placeholders.
        if (loginExtraQueryStr.isEmpty()) {
            workerBaseList = jdbcTemplate.query(query, new WorkerBaseRowMapper());
        } else {
            workerBaseList = jdbcTemplate.query(query
                                    ,workerStatus == 5 ? new Object[] {loginExtra, loginExtra} : new Object[] {loginExtra}
                                    ,new WorkerBaseRowMapper()
                                    );
        }

        return workerBaseList;
    }


    /**
     * Metoda walidująca parametr workerID
     * @param workerID parametr walidowany
     * @return wartość logiczna true jeśli pracownik znajduje się w bazie, w innym wypadku false
     */
    private Boolean verifyParameter(Integer workerID) {

        Boolean bool = false;

        //---> Metoda walidacji parametru zapytania wyszukującego pracowników w programie
        //---> Walidowane parametry to workerID. Walidacja poprzez pobranie listy ID pracowników i porównanie z pozyskanym workerId
        if (workerID != null) {
            // This check loads every worker id and scans them in Java, so its cost grows with the
            // size of the table.
            String queryWorkerID = "select id as intval from worker";

            List<IntDomain> workerIDList = new ArrayList<IntDomain>();

            workerIDList = dataBaseUtils.getIntDomain(queryWorkerID);

            if (!workerIDList.isEmpty()) {

                for (int i = 0; i < workerIDList.size(); i++) {
                    if (workerID.equals(workerIDList.get(i).getIntVal())) {
                        return bool = true;
                    }

                }
            }

            return bool;
        }

        return false;

    }


    /**
     * Metoda pobiera pojedynczy obiekt wg podanego ID
     * @param workerID ID pracownika
     * @return Lista obiektów WorkerBaseDomain
     */
    @Override
    public List<WorkerBaseDomain> getByID(Integer workerID) {



        //---> Walidacja wartości parametru workerID
        if (this.verifyParameter(workerID) == false) {
            // Running this check first means an unknown id gives NotFoundException instead of an
            // empty list.
            throw new NotFoundException("Nie znaleziono zasobu o worker.ID: " + workerID);
        }

        String query = queryStr
                + " AND worker.id = ? ";

        //---> Sprawdzenie statusu zalogowanego pracownika
        String sql = "SELECT status from worker where id=" + currentWorker.getWorkerID();
        Integer workerStatus = jdbcTemplate.queryForObject(sql, Integer.class);

        if (workerStatus == 5) //---> dołączenie pracowników powiązanych z klientami firmy zalogowanego pracownika
        {
            // In the status-5 branch, the second half of the UNION repeats the id = ?
            // condition, so the workerID is bound twice.
            query =  query + "and status=0 UNION " + queryStr + "AND worker.id = ? AND id IN (SELECT client.related_worker_id from client " +
                    "LEFT JOIN department on department.id=client.department_id " +
                    "LEFT JOIN company on department.company_id=company.id " +
                    "WHERE company.id=(SELECT company2.id from company as company2 " +
                    "LEFT JOIN department as department2 on department2.company_id=company2.id " +
                    "LEFT JOIN client as client2 on department2.id=client2.department_id " +
                    "WHERE client2.related_worker_id=" + this.currentWorker.getWorkerID().toString() + ") " +
                    "AND client.related_worker_id IS NOT NULL )";
        }

        List<WorkerBaseDomain> workerDict = jdbcTemplate.query(query
                                    ,workerStatus == 5 ? new Object[] {workerID, workerID} : new Object[] {workerID}
                                    ,new WorkerBaseRowMapper()
                                    );

        return workerDict;

    }

    /**
     *
     * @return Lista obiektów WorkerBaseDomain o statusie 4 z bazy danych
     */
    public List<WorkerBaseDomain> getWorkerAll() {

        // Status 4 is filtered literally, with no paging or ordering.
        String query = queryStr
                + " AND status = 4 ";



        List<WorkerBaseDomain> workerDict = jdbcTemplate.query(query, new WorkerBaseRowMapper());

        return workerDict;

    }

    /**
     * Metoda pobiera WorkerBaseDomain z bazy danych wg parametru login
     * @param login Login pracownika
     * @return Lista obiektów WorkerBaseDomain
     */
    public List<WorkerBaseDomain> getByLogin(String login) {

        String query = queryStr
                + " AND worker.login = ? ";


        List<WorkerBaseDomain> workerBase = jdbcTemplate.query(query
                                    ,new Object[] {login}
                                    ,new WorkerBaseRowMapper()
                                    );

        return workerBase;
    }

    /**
     * Niewspierana przez obiekt
     */
    @Override
    public List<ReturnDBSaveDomain> save(WorkerBaseDomain domain) {

        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    /**
     * Niewspierana przez obiekt
     */
    @Override
    public List<ReturnDBSaveDomain> save(List<WorkerBaseDomain> domain) {

        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    /**
     * Niewspierana przez obiekt
     */
    @Override
    public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {

        throw new UnsupportedOperationException("Metoda deleteByID w tej klasie nie jest wspierana");
    }

    /**
     * Niewspierana przez obiekt
     */
    @Override
    public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {

        throw new UnsupportedOperationException("Metoda deleteByID w tej klasie nie jest wspierana");
    }

    /**
     * Niewspierana przez obiekt
     * @param filterAdvPart Parametry filtrowania
     * @param orderByFieldKey Domenowy opis sortowania rekordów
     * @param orderByDirect Kierunek sortowania
     * @param limit Liczba rekordów
     * @param offset Przesunięcie
     */
    @Override
    public List<WorkerBaseDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {

        throw new UnsupportedOperationException("Metoda getByFilterAdv w tej klasie nie jest wspierana");
    }

    /**
     * @return Lista dopuszczalnych kluczy sortowania
     */
    @Override
    public List<String> getOrderByFieldKey() {

        // This returns a new copy of the keys, so the caller cannot change the allowed sort keys.
        return new ArrayList<String>(orderByField.keySet());
    }

    /**
     * Metoda walidująca obiekt
     * @param workerBase lista obiektu walidowanego
     * @return Metoda zwraca listę problemów walidacyjnych
     */
    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<WorkerBaseDomain> workerBase) {

        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();

        for (int i = 0; i < workerBase.size(); i++) {

            //---> Uzupełnienie ID pracownika wyszukanego po loginie, imieniu i nazwisku
            if (workerBase.get(i).getWorkerID().equals(0)) {
                String queryWorker = "Select id as intval from worker where true ";
                List<Object> queryParams = new ArrayList<Object>();

                if (!workerBase.get(i).getLogin().isEmpty()) {
                    queryWorker = queryWorker + " and login ilike ? ";
                    queryParams.add(workerBase.get(i).getLogin().trim());
                }
                if (!workerBase.get(i).getFirstName().isEmpty()) {
                    queryWorker = queryWorker + " and name ilike ? ";
                    queryParams.add(workerBase.get(i).getFirstName().trim());
                }
                if (!workerBase.get(i).getLastName().isEmpty()) {
                    queryWorker = queryWorker + " and last_name ilike ? ";
                    queryParams.add(workerBase.get(i).getLastName().trim());
                }

                // A case-insensitive match with no wildcards added acts as an equality check,
                // unless the value itself holds % or _.
                List<Integer> workerID = queryParams.isEmpty() ? new ArrayList<Integer>() : jdbcTemplate.queryForList(queryWorker, Integer.class, queryParams.toArray());
                if (!workerID.isEmpty()) {
                    workerBase.get(i).setWorkerID(workerID.get(0));
                }
            }
        }

        // The list is always returned empty; the method only changes the records passed in.
        return returnDBIntegrityList;
    }
}
