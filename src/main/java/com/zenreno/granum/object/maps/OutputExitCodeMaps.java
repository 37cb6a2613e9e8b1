/*
 * Builds the error descriptors for the maps module. Each static factory forms an exit code from
 * the prefix that getPrefixCodeError returns for "OutputExitCodeMaps", followed by a fixed
 * four-digit suffix. It pairs that code with a Polish title and detail, an empty solution text,
 * and a map of the offending request values. Every call returns a new OutputExitInfoDomain, and
 * the class keeps no state between calls.
 */
package com.zenreno.granum.object.maps;

import com.zenreno.granum.core.OutputExitCode;
import com.zenreno.granum.core.domain.OutputExitInfoDomain;

import java.util.HashMap;

public class OutputExitCodeMaps extends OutputExitCode {

    /**
     * The suffix is appended as text, so the code is the prefix string directly followed by 5000.
     * The function name appears both inside the detail and under the maps_dynamic.functionName
     * key.
     */
    public static OutputExitInfoDomain error5000(String functionName) {

        String exitCode = getPrefixCodeError("OutputExitCodeMaps") + "5000";
        String detail = "Nierozpoznany typ obiektu zwracany przez funkcję o maps_dynamic.functionName=" + functionName;
        String solution = "";

        HashMap<String, String> hm = new HashMap<>();
        hm.put("maps_dynamic.functionName", functionName);
        return new OutputExitInfoDomain("Błąd przetwarzania ", detail, solution, exitCode, hm);
    }

    /**
     * Uses the same maps_dynamic.functionName key as 5000, so both errors expose the offending
     * function under one name.
     */
    public static OutputExitInfoDomain error5001(String functionName) {

        String exitCode = getPrefixCodeError("OutputExitCodeMaps") + "5001";
        String detail = "Brak identyfikatorów linii mapsStaticLineID obiektów generowanych przez funkcję " + functionName;
        String solution = "";

        HashMap<String, String> hm = new HashMap<>();
        hm.put("maps_dynamic.functionName", functionName);
        return new OutputExitInfoDomain("Błędne dane do przetwarzania", detail, solution, exitCode, hm);
    }

    /**
     * This map holds Integer values and carries the status the Nominatim server returned. The
     * detail string concatenates that status, so a null errorCode shows up as the text null.
     */
    public static OutputExitInfoDomain error5002(Integer errorCode) {

        String exitCode = getPrefixCodeError("OutputExitCodeMaps") + "5002";
        String detail = "Serwer zwrócił error code : "+errorCode;
        String solution = "";

        HashMap<String, Integer> hm = new HashMap<>();
        hm.put("errorCode", errorCode);
        return new OutputExitInfoDomain("Błąd połączenia z bazą Nominatim ", detail, solution, exitCode, hm);
    }

    /**
     * The caller's message becomes the detail verbatim, and the map is left empty.
     */
    public static OutputExitInfoDomain error5003(String msg) {

        String exitCode = getPrefixCodeError("OutputExitCodeMaps") + "5003";
        String detail = msg;
        String solution = "";

        HashMap<String, Integer> hm = new HashMap<>();
        return new OutputExitInfoDomain("Odmowa połączenia z bazą Nominatim ", detail, solution, exitCode, hm);
    }

    /**
     * The raw filter text is stored under fWorkerID, so the value that failed integer parsing is
     * echoed back to the client.
     */
    public static OutputExitInfoDomain error5004(String workerID) {

        String exitCode = getPrefixCodeError("OutputExitCodeMaps") + "5004";
        String detail = "Wartość filtra fWorkerID musi być liczbą całkowitą";
        String solution = "";

        HashMap<String, String> hm = new HashMap<>();
        hm.put("fWorkerID",workerID);
        return new OutputExitInfoDomain("Niepoprawne warunki filtrowania", detail, solution, exitCode, hm);
    }

    /**
     * The rejected value goes under one combined key whichever bound failed. The detail names the
     * two accepted layouts, a date alone or a date with time to the second.
     */
    public static OutputExitInfoDomain error5005(String dateTracking) {

        String exitCode = getPrefixCodeError("OutputExitCodeMaps") + "5005";
        String detail = "Wartość filtra dateTrackingFrom/dateTrackingTo musi spełniać format yyyy-MM-dd lub format yyyy-MM-dd HH:mm:ss ";
        String solution = "";

        HashMap<String, String> hm = new HashMap<>();
        hm.put("dateTrackingFrom/dateTrackingTo",dateTracking);
        return new OutputExitInfoDomain("Niepoprawne warunki filtrowania", detail, solution, exitCode, hm);
    }

    /**
     * The required-field errors 5006, 5007, 5009, 5010 and 5011 take no arguments and share one
     * title. They differ only in their suffix and in the field named in the detail, and each
     * returns an empty map.
     */
    public static OutputExitInfoDomain error5006() {

        String exitCode = getPrefixCodeError("OutputExitCodeMaps") + "5006";
        String detail = "Pole mapsTrackingID jest wymagane";
        String solution = "";

        HashMap<String, String> hm = new HashMap<>();
        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    public static OutputExitInfoDomain error5007() {

        String exitCode = getPrefixCodeError("OutputExitCodeMaps") + "5007";
        String detail = "Pole workerLogin jest wymagane";
        String solution = "";

        HashMap<String, String> hm = new HashMap<>();
        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    public static OutputExitInfoDomain error5009() {

        String exitCode = getPrefixCodeError("OutputExitCodeMaps") + "5009";
        String detail = "Pole dateTracking jest wymagane";
        String solution = "";

        HashMap<String, String> hm = new HashMap<>();
        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    public static OutputExitInfoDomain error5010() {

        String exitCode = getPrefixCodeError("OutputExitCodeMaps") + "5010";
        String detail = "Pole latitude jest wymagane";
        String solution = "";

        HashMap<String, String> hm = new HashMap<>();
        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    public static OutputExitInfoDomain error5011() {

        String exitCode = getPrefixCodeError("OutputExitCodeMaps") + "5011";
        String detail = "Pole longitude jest wymagane";
        String solution = "";

        HashMap<String, String> hm = new HashMap<>();
        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    /**
     * The login appears both in the detail text and under the workerLogin key, matching the field
     * name used by 5007.
     */
    public static OutputExitInfoDomain error5012(String login) {

        String exitCode = getPrefixCodeError("OutputExitCodeMaps") + "5012";
        String detail = "Operator o loginie " + login + " nie jest istnieje ";
        String solution = "";

        HashMap<String, String> hm = new HashMap<>();
        hm.put("workerLogin",login);
        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    /**
     * Takes no argument, so the map stays empty and only the detail tells the client which kinds
     * of worker the field accepts.
     */
    public static OutputExitInfoDomain error5013() {

        String exitCode = getPrefixCodeError("OutputExitCodeMaps") + "5013";
        String detail = "pole workerID/workerLogin może przyjąć tylko osobę zalogowaną lub zasób sprzętowy";
        String solution = "";

        HashMap<String, String> hm = new HashMap<>();
        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }
}
