package com.zenreno.granum.object.todo;

import com.zenreno.granum.core.OutputExitCode;
import com.zenreno.granum.core.domain.OutputExitInfoDomain;

import java.util.HashMap;

public class OutputExitCodeToDo extends OutputExitCode {
    
    /**
     * Used when the contractor part of the request carries neither companyID nor shortName. The
     * exit code is the prefix plus "5000", and the context map stays empty because there is no
     * value to echo back.
     */
    public static OutputExitInfoDomain error5000() {
        String exitCode = OutputExitCode.getPrefixCodeError("OutputExitCodeToDo") + "5000";
        String summary = "Dane do dodawania/edycji następnego kroku, dotyczące kontrahenta są niekompletne";
        String detail = "Przy definiowaniu kontrahenta, pole companyID lub shortName jest wymagane";
        String solution = "";
        HashMap<String, String> hm = new HashMap<>();
        return new OutputExitInfoDomain(summary, detail, solution, exitCode, hm);
    }

    /**
     * The unknown shortName is echoed in both messages and stored under "shortName". A null
     * argument prints as "null" in the text and is stored as a null map value, since HashMap
     * accepts nulls.
     */
    public static OutputExitInfoDomain error5001(String shortName) {
        String exitCode = OutputExitCode.getPrefixCodeError("OutputExitCodeToDo") + "5001";
        String summary = "Kontrahent o skrócie " + shortName + " nie istnieje";
        String detail = "Kontrahent o skrócie " + shortName + " nie istnieje";
        String solution = "";
        HashMap<String, String> hm = new HashMap<>();
        hm.put("shortName", shortName);
        return new OutputExitInfoDomain(summary, detail, solution, exitCode, hm);
    }

    /**
     * Covers a case that is identified by name but has no contractor given, because a case name is
     * looked up only within one contractor.
     */
    public static OutputExitInfoDomain error5002() {
        String exitCode = OutputExitCode.getPrefixCodeError("OutputExitCodeToDo") + "5002";
        String summary = "Dane do dodawania/edycji następnego kroku, dotyczące sprawy są niekompletne";
        String detail = "Przy definiowaniu sprawy wg. nazwy, wymagane jest zdefiniowanie kontrahenta";
        String solution = "";
        HashMap<String, String> hm = new HashMap<>();
        return new OutputExitInfoDomain(summary, detail, solution, exitCode, hm);
    }

    /**
     * Covers a case given with neither an identifier nor a name, so there is nothing to look it up
     * by.
     */
    public static OutputExitInfoDomain error5003() {
        String exitCode = OutputExitCode.getPrefixCodeError("OutputExitCodeToDo") + "5003";
        String summary = "Dane do dodawania/edycji następnego kroku, dotyczące sprawy są niekompletne";
        String detail = "Przy definiowaniu sprawy wymagane jest podanie jej identyfikatora lub nazwy";
        String solution = "";
        HashMap<String, String> hm = new HashMap<>();
        return new OutputExitInfoDomain(summary, detail, solution, exitCode, hm);
    }
    
    /**
     * Reports a previous action id that does not exist. prevActionID.toString() throws
     * NullPointerException on null before any object is built.
     */
    public static OutputExitInfoDomain error5004(Integer prevActionID) {
        String exitCode = OutputExitCode.getPrefixCodeError("OutputExitCodeToDo") + "5004";
        String summary = "Niepoprawne parametry kontynuacji następnego krokus";
        String detail = "Błąd podczas podpowiadania kontrahenta lub sprawy wg. zdarzenia poprzedzającego następny krok. Akcja o podanym identyfikatorze nie istnieje.";
        String solution = "";
        HashMap<String, String> hm = new HashMap<>();
        hm.put("previousActionID", prevActionID.toString());
        return new OutputExitInfoDomain(summary, detail, solution, exitCode, hm);
    }
    
    /**
     * Reports that no case with this name exists for the given main contractor. Both values go
     * into the map under "actionGroup.name" and "company.companyID". A null companyID fails at
     * toString.
     */
    public static OutputExitInfoDomain error5005(String actionGroupName, Integer companyID) {
        String exitCode = OutputExitCode.getPrefixCodeError("OutputExitCodeToDo") + "5005";
        String summary = "Dane do dodawania/edycji następnego kroku, dotyczące sprawy są niespójne";
        String detail = "Brak sprawy o nazwie " + actionGroupName + " dla kontrahenta głównego o companyID = " + companyID;
        String solution = "";
        HashMap<String, String> hm = new HashMap<>();
        hm.put("actionGroup.name", actionGroupName);
        hm.put("company.companyID", companyID.toString());
        return new OutputExitInfoDomain(summary, detail, solution, exitCode, hm);
    }
    
    /**
     * Same as 5005, but the case is looked up by actionGroupID instead of name. Both ids must be
     * non-null because they are converted with toString.
     */
    public static OutputExitInfoDomain error5006(Integer actionGroupID, Integer companyID) {
        String exitCode = OutputExitCode.getPrefixCodeError("OutputExitCodeToDo") + "5006";
        String summary = "Dane do dodawania/edycji następnego kroku, dotyczące sprawy są niespójne";
        String detail = "Brak sprawy o actionGroupID = " + actionGroupID + " dla kontrahenta o companyID = " + companyID;
        String solution = "";
        HashMap<String, String> hm = new HashMap<>();
        hm.put("actionGroup.actionGroupID", actionGroupID.toString());
        hm.put("company.companyID", companyID.toString());
        return new OutputExitInfoDomain(summary, detail, solution, exitCode, hm);
    }
    
    /**
     * Reports a request whose seen field holds a value other than 0 or -1, the only two the
     * message allows.
     */
    public static OutputExitInfoDomain error5007() {
        String exitCode = OutputExitCode.getPrefixCodeError("OutputExitCodeToDo") + "5007";
        String summary = "Niepoprawne zapytanie";
        String detail = "Pole seen może przyjmować wartość 0 lub -1";
        String solution = "";
        HashMap<String, String> hm = new HashMap<>();
        return new OutputExitInfoDomain(summary, detail, solution, exitCode, hm);
    }
}
