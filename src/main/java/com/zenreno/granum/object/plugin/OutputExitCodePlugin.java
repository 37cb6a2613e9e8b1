/*
 * Builds the error payload for a request whose HTTP method and path match no active extension,
 * joining this class's error prefix with code 5000, a message naming the path and method, an empty
 * solution and a map of the inputs.
 */
package com.zenreno.granum.object.plugin;

import com.zenreno.granum.core.OutputExitCode;
import com.zenreno.granum.core.domain.OutputExitInfoDomain;

import java.util.HashMap;

public class OutputExitCodePlugin extends OutputExitCode {

    /*
        5000 - Nie istnieje aktywne rozszerzenie dla danego adresu i metody HTTP.
     */
    public static OutputExitInfoDomain error5000(String method, String requestURL) {
        String exitCode = getPrefixCodeError("OutputExitCodePlugin") + "5000";
        String detail = "Nie istnieje aktywne rozszerzenie pod adresem " + requestURL + " typu " + method + ". " +
                " Rozszerzenie może być wyłączone lub nie spełnia wszystkich kryteriów uruchomienia (np. jest podpięte pod innego operatora niż aktualnie zalogowany operator)";
        String solution = "";
        // The map stores the unmatched path under "requestURL" and the HTTP method under "method",
        // so the error carries the exact request that failed.
        HashMap hm = new HashMap();
        hm.put("requestURL", requestURL);
        hm.put("method", method);
        return new OutputExitInfoDomain("Nie istnieje aktywne rozszerzenie pod adresem " + requestURL, detail, solution, exitCode, hm);


    }


}
