package com.zenreno.granum.object.storedoc.database;

import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.object.dict.ActionGroupDictDomain;
import com.zenreno.granum.object.dict.CompanyDictDomain;
import com.zenreno.granum.object.storedoc.OutputExitCodeStoreDoc;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class StoreDocDetailDB implements IObjectDataBase<StoreDocDetailDomain> {

    @Autowired private JdbcTemplate jdbcTemplate;

    //<editor-fold desc="Weryfikacja Company">
    private List<ReturnDBIntegrityDomain> verifyCompany(List<StoreDocDetailDomain> storeDocDetailList){

        // Fills in missing company IDs on inserted and updated rows in place. Lookup failures are
        // collected and returned rather than thrown. Rows in any other record state are left
        // untouched.
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();

        for (int i=0; i < storeDocDetailList.size(); i++) {//dla każdego wiersza detailu dokumentu
            //Ustawianie company
            if (storeDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
                //jesli dla danego wiersza nie ma jeszcze przypisanego CompanyID
                if ((storeDocDetailList.get(i).getCompany() != null) && ((storeDocDetailList.get(i).getCompany().getCompanyID() == null) || (storeDocDetailList.get(i).getCompany().getCompanyID() == 0))) {
                    // jesli wypelnione pole shortName szukamy firmy, w przeciwnym razie bierzemy firme domyslna
                    if (storeDocDetailList.get(i).getCompany().getShortName() != null && !storeDocDetailList.get(i).getCompany().getShortName().equals("")){
                        String companyShortName = storeDocDetailList.get(i).getCompany().getShortName();
                        String query = "SELECT company.id " +
                                "FROM company " +
                                "WHERE company.short_name ilike ?";
                        try {
                            // queryForObject throws when no row or more than one row matches, so
                            // an ambiguous case-insensitive short name is reported the same way as
                            // a missing one. In the pattern, % and _ in the short name act as
                            // wildcards.
                            Integer companyID = jdbcTemplate.queryForObject(query, Integer.class, companyShortName);
                            storeDocDetailList.get(i).getCompany().setCompanyID(companyID);
                        } catch (DataAccessException e) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getOldRecID(),
                                    "company.shortName",
                                    "Nie istnieje firma o company.shortName="+companyShortName, ""));
                        }
                    }else {
                        String query = "SELECT company.id " +
                                "FROM company " +
                                "WHERE meta_setting_id=(SELECT MIN(meta_setting_id) " +
                                "                       FROM company)";

                        // This lookup is outside any try, so a missing or non-unique default
                        // company propagates a DataAccessException out of verifyCompany.
                        Integer companyID = jdbcTemplate.queryForObject(query, Integer.class);
                        storeDocDetailList.get(i).getCompany().setCompanyID(companyID);

                    }
                }//jesli brak companyID lub companyID =0

                // This is reached only when the block above was skipped because the company is
                // null. The new company gets the default ID taken from the smallest
                // meta_setting_id.
                if (storeDocDetailList.get(i).getCompany() == null){//jesli brak company nadajemy domyslna company (pierwsza z bazy)
                    String query = "SELECT company.id " +
                            "FROM company " +
                            "WHERE meta_setting_id=(SELECT MIN(meta_setting_id) " +
                            "                       FROM company)";

                    Integer companyID = jdbcTemplate.queryForObject(query, Integer.class);
                    CompanyDictDomain company = new CompanyDictDomain();

                    storeDocDetailList.get(i).setCompany(company);
                    storeDocDetailList.get(i).getCompany().setCompanyID(companyID);
                }//ustawienie domyslnej firmy dla dodania

            }//jesli dodanie wiersza w StoreDocDetail
            // A company ID of 0 is treated the same as null and is looked up again.
            if (storeDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
                //jesli dla danego wiersza nie ma jeszcze przypisanego CompanyID,
                if ((storeDocDetailList.get(i).getCompany() != null) && (( storeDocDetailList.get(i).getCompany().getCompanyID() == null) || (storeDocDetailList.get(i).getCompany().getCompanyID() == 0))) {
                    // jesli wypelnione pole shortName szukamy firmy, w przeciwnym razie bierzemy firme domyslna
                    if (storeDocDetailList.get(i).getCompany().getShortName() != null && !storeDocDetailList.get(i).getCompany().getShortName().equals("")){
                        String query = "SELECT company.id " +
                                "FROM company " +
                                "WHERE company.short_name ilike ?";
                        try {
                            Integer companyID = jdbcTemplate.queryForObject(query, Integer.class, storeDocDetailList.get(i).getCompany().getShortName());
                            storeDocDetailList.get(i).getCompany().setCompanyID(companyID);
                        } catch (DataAccessException e) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getOldRecID(),
                                    "company.shortName",
                                    "Nie istnieje firma o company.shortName="+storeDocDetailList.get(i).getCompany().getShortName(), ""));
                        }
                    }else {//jesli shortName puste
                        String query = "SELECT company.id " +
                                "FROM company " +
                                "WHERE meta_setting_id=(SELECT MIN(meta_setting_id) " +
                                "                       FROM company)";
                        // Here a failed default lookup is caught and produces no error, so the
                        // company ID stays null or 0.
                        try {
                            Integer companyID = jdbcTemplate.queryForObject(query, Integer.class);
                            storeDocDetailList.get(i).getCompany().setCompanyID(companyID);
                        } catch (DataAccessException e) {
                        }
                    }
                }
                //i jesli mamy company bez actionGroup > return error
                if ((storeDocDetailList.get(i).getCompany() != null) && (storeDocDetailList.get(i).getActionGroup()==null)) {
                    // Errors for updated rows are keyed by getStoreDocID(), while errors for
                    // inserted rows use getOldRecID().
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getStoreDocID(),
                            "actionGroup", "W przypadku edycji kontrahenta wymagane jest podanie sprawy", ""));
                }
                //jesli mamy action_group bez company > podstaw company z store_document
                if ((storeDocDetailList.get(i).getActionGroup() != null) && (storeDocDetailList.get(i).getCompany()==null)) {

                    // The company is matched by name against the company_name stored on the parent
                    // store_document. More than one match is caught as a failure.
                    String query = "SELECT company.id from company where company_name ilike (SELECT company_name from store_document where store_document.id="+storeDocDetailList.get(i).getStoreDocID()+")";

                    try {
                        CompanyDictDomain company = new CompanyDictDomain();
                        company.setCompanyID(jdbcTemplate.queryForObject(query, Integer.class));
                        storeDocDetailList.get(i).setCompany(company);
                    } catch (DataAccessException e) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getStoreDocID(), "company", "Niespojność danych na bazie danych, błędnie wypełniony company_name w store_document", ""));
                    }
                }
                //jesli company i action_group sa puste, bierzemy company z dzialu klienta akcji dokumentu

                if (((storeDocDetailList.get(i).getActionGroup() == null) && (storeDocDetailList.get(i).getCompany()==null))){
                    int storeDocID = storeDocDetailList.get(i).getStoreDocID();

                    // Path used: store document, then action, then the action's client, then the
                    // client's department, then the department's company.
                    String query = String.format("select d.company_id from store_document sd inner join action a on a.id = sd.action_id inner join client cl on cl.id = a.client_id inner join department d on d.id = cl.department_id where sd.id = %d", storeDocID);

                    try {
                        CompanyDictDomain company = new CompanyDictDomain();
                        company.setCompanyID(jdbcTemplate.queryForObject(query, Integer.class));
                        storeDocDetailList.get(i).setCompany(company);
                    } catch (DataAccessException e) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocID, "company", "Niespojność danych na bazie danych, błędnie wypełniony company_name w store_document", ""));
                    }

                }

            }
        }//koniec weryfikacji pola company dla kazdego wiersza detailu w dokumencie

        return returnDBIntegrityList;
    }
    //</editor-fold>

    //<editor-fold desc="Weryfikacja ActionGroup">
    private List<ReturnDBIntegrityDomain> verifyActionGroup(List<StoreDocDetailDomain> storeDocDetailList){

        // Checks or resolves the action group of each row against the row's company. It sets
        // actionGroupID in place when resolving by name or by default, and returns one error per
        // failed row.
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();

        for (int i=0; i < storeDocDetailList.size(); i++) {//dla każdego wiersza detailu dokumentu

            int storeDocID = storeDocDetailList.get(i).getStoreDocID();
            // Every row must already carry a non-null company here, because getCompany() is
            // dereferenced without a check. For inserts, verifyCompany always assigns one unless
            // its default lookup throws. For updates, it leaves the company null when its lookup
            // fails.
            Integer companyID = storeDocDetailList.get(i).getCompany().getCompanyID();
            String companyShortName = storeDocDetailList.get(i).getCompany().getShortName();
            String querySql = String.format("SELECT DISTINCT action_group.id " +
                            "FROM action_group, company, action_group_client " +
                            "WHERE action_group.company_id = company.id " +
                            "AND action_group.id = action_group_client.action_group_id " +
                            "AND action_group_client.client_id IN ( " +
                            "SELECT client.id " +
                            "FROM client, department " +
                            "WHERE client.department_id = department.id " +
                            "AND department.company_id = %d ) "
                    , companyID);

            //sprawdzamy czy istnieje sprawa o podanym identyfikatorze lub nazwie w danej firmie
            if (storeDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {//jesli dodanie wiersza w StoreDocDetail
                if (storeDocDetailList.get(i).getActionGroup() != null) {//jesli cos jest wpisane w ActionGroup
                    if (storeDocDetailList.get(i).getActionGroup().getActionGroupID() != null) {//jesli StoreDocDetailDomain.ActionGroup.actionGroupID != null
                        // getActionGroupID() is unboxed here, which is only reached after the null
                        // check above.
                        int actionGroupID = storeDocDetailList.get(i).getActionGroup().getActionGroupID();

                        String query = String.format("%s AND action_group.id = %d", querySql, actionGroupID);

                        try {
                            /** Sprawa musi miec przypisanego klienta z dzialu danej firmy, inaczej blad */
                            int agID = jdbcTemplate.queryForObject(query, Integer.class);

                        } catch (DataAccessException e) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocID, "actionGroup", OutputExitCodeStoreDoc.error5001(companyID, companyShortName, actionGroupID, null)));
                        }

                    } else {//jesli StoreDocDetailDomain.ActionGroup.actionGroupID == null ale ActionGroup.name != null
                        if (storeDocDetailList.get(i).getActionGroup().getName() != null) {
                            String actionGroupName = storeDocDetailList.get(i).getActionGroup().getName();
                            // The name is matched case-insensitively, and two groups with matching
                            // names count as a failure.
                            String query = String.format("%s AND action_group.name ilike ?", querySql);

                            try {
                                int actionGroupID = jdbcTemplate.queryForObject(query, Integer.class, actionGroupName);
                                storeDocDetailList.get(i).getActionGroup().setActionGroupID(actionGroupID);
                            } catch (DataAccessException e) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocID, "actionGroup", OutputExitCodeStoreDoc.error5002(companyID, companyShortName, actionGroupName)));
                            }

                        } else {//jesli obydwa nazwa i id puste
                            // An action group object with neither ID nor name is an error for
                            // inserts. For updates the same case passes silently.
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocID, "actionGroup", OutputExitCodeStoreDoc.error5003()));
                        }

                    }

                } else {
                    ActionGroupDictDomain actionGroup = new ActionGroupDictDomain();//jesli sprawa nie jest podana, nadajemy domyslna sprawe o statusie 5
                    // The default group is the single qualifying group with status 5. With zero or
                    // several such groups, the row gets an error and no action group is assigned.
                    String query = String.format("%s AND action_group.status = %d", querySql, 5);
                    try {
                        int actionGroupID = jdbcTemplate.queryForObject(query, Integer.class);
                        actionGroup.setActionGroupID(actionGroupID);
                        storeDocDetailList.get(i).setActionGroup(actionGroup);
                    } catch (DataAccessException e) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocID, "actionGroup", OutputExitCodeStoreDoc.error5002(companyID, companyShortName, "Nieznana")));
                    }

                }


            } else if (storeDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {//jesli UPDATE detailu dokumentu

                // Update rows are checked only when the action group, company and company ID are
                // all present. Otherwise nothing is verified or recorded for them.
                if (storeDocDetailList.get(i).getActionGroup() != null && storeDocDetailList.get(i).getCompany() != null && storeDocDetailList.get(i).getCompany().getCompanyID() != null) {
                    //jesli StoreDocDetailDomain.ActionGroup.actionGroupID != null
                    if (storeDocDetailList.get(i).getActionGroup().getActionGroupID() != null) {
                        int actionGroupID = storeDocDetailList.get(i).getActionGroup().getActionGroupID();

                        String query = String.format("%s AND action_group.id = %d", querySql, actionGroupID);

                        try {
                            Integer agID = jdbcTemplate.queryForObject(query, Integer.class);
                        } catch (DataAccessException e) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocID, "actionGroup", OutputExitCodeStoreDoc.error5001(companyID, companyShortName, actionGroupID, null)));
                        }
                    } else {//jesli StoreDocDetailDomain.ActionGroup.actionGroupID == null ale ActionGroup.name != null
                        if (storeDocDetailList.get(i).getActionGroup().getName() != null) {
                            String actionGroupName = storeDocDetailList.get(i).getActionGroup().getName();
                            String query = String.format("%s AND action_group.name ilike ?", querySql);

                            try {

                                int actionGroupID = jdbcTemplate.queryForObject(query, Integer.class, actionGroupName);
                                storeDocDetailList.get(i).getActionGroup().setActionGroupID(actionGroupID);

                            } catch (DataAccessException e) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocID, "actionGroup", OutputExitCodeStoreDoc.error5002(companyID, companyShortName, actionGroupName)));
                            }
                        }
                    }
                }

            }

        }//KONIEC przegladania wierszy detailu dokumentu magazynowego

        return returnDBIntegrityList;
    }//</editor-fold>
}
