/*
 * Builds OutputExitInfoDomain error descriptions for store-document operations. Each factory
 * method forms its exit code by appending a fixed number, from 5000 to 5003, to the prefix that
 * getPrefixCodeError returns for the name OutputExitCodeStoreDoc. It pairs that code with the
 * title "Niepoprawne zapytanie", a Polish detail text, an empty solution and a map of context
 * values.
 */
package com.zenreno.granum.object.storedoc;

import com.zenreno.granum.core.OutputExitCode;
import com.zenreno.granum.core.domain.OutputExitInfoDomain;

import java.util.HashMap;

public class OutputExitCodeStoreDoc extends OutputExitCode {

    /**
     * The store and product IDs appear only in the detail text; the context map stays empty.
     */
    public static OutputExitInfoDomain error5000(Integer productStoreID, Integer productTypeID) {
        String exitCode = getPrefixCodeError("OutputExitCodeStoreDoc") + "5000";
        String detail = "Magazyn o identyfikatorze productStoreID=" + productStoreID
                + " nie ma przypisanego towaru o identyfikatorze productTypeID=" + productTypeID
                + " - Próba przypisania towaru do tego magazgnu nieudana. Brak prawa dostępu do dodawania towaru do tego magazynu.";

        String solution = "";

        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    /**
     * The detail text names only the IDs, while the map carries both IDs and both names, so a
     * caller can read them as separate fields.
     */
    public static OutputExitInfoDomain error5001(Integer companyID, String companyShortName, Integer actionGroupID, String actionGroupName) {
        String exitCode = getPrefixCodeError("OutputExitCodeStoreDoc") + "5001";
        String detail = "Dla firmy companyID=" + companyID + " nie istnieje sprawa o actionGroupID=" + actionGroupID;

        String solution = "";

        HashMap hm = new HashMap();

        hm.put("companyID", companyID);
        hm.put("companyShortName", companyShortName);
        hm.put("actionGroupID", actionGroupID);
        hm.put("actionGroupName", actionGroupName);

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }
    
        /**
         * Unlike 5001, this error identifies the action group by name, so the detail quotes the
         * company short name and group name, and the map has no actionGroupID.
         */
        public static OutputExitInfoDomain error5002(Integer companyID, String companyShortName, String actionGroupName) {
        String exitCode = getPrefixCodeError("OutputExitCodeStoreDoc") + "5002";
        String detail = "Dla firmy '" + companyShortName + "' nie istnieje sprawa o nazwie '" + actionGroupName + "'.";

        String solution = "";

        HashMap hm = new HashMap();

        hm.put("companyID", companyID);
        hm.put("companyShortName", companyShortName);
        hm.put("actionGroupName", actionGroupName);

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }
        
        /**
         * Takes no arguments and returns an empty map; the detail says the actionGroup object is
         * empty or lacks both ID and name.
         */
        public static OutputExitInfoDomain error5003() {
        String exitCode = getPrefixCodeError("OutputExitCodeStoreDoc") + "5003";
        String detail = "Obiekt actionGroup jest pusty, nie podany actionGroupID lub name";

        String solution = "";

        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }
    

}
