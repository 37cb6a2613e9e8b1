/*
 * Builds the structured error descriptions for action requests. Each static factory composes an
 * exit code from the shared prefix for "OutputExitCodeAction" plus its own four-digit number. It
 * adds a Polish detail text that embeds the offending values, a summary, an optional solution
 * hint, and a map of those same values keyed by parameter name, then wraps it all in an
 * OutputExitInfoDomain. The methods share no state and can be called in any order.
 */
package com.zenreno.granum.object.action;

import com.zenreno.granum.core.OutputExitCode;
import com.zenreno.granum.core.domain.OutputExitInfoDomain;

import java.util.HashMap;

/**
 * Holds only static factories, and each call returns a new OutputExitInfoDomain.
 */
public class OutputExitCodeAction extends OutputExitCode {

    /**
     * Employee/company mismatch. The untyped map keeps the Integer arguments as Integer objects
     * rather than strings, and null arguments are accepted and appear as "null" in the detail
     * text.
     */
    public static OutputExitInfoDomain error5000 (Integer clientID, Integer companyID, String companyShortName){
        String exitCode = OutputExitCode.getPrefixCodeError("OutputExitCodeAction") + "5000";
        String detail = "Niepoprawny client.id=" + clientID + " nie jest pracownikiem podanej firmy, company.id="
                + companyID+ "  company.short_name=" + companyShortName;
        String solution = "Obiekt w sekcji employeePresenceMain musi być pracownikiem firmy w sekcji company. ";
        HashMap hm = new HashMap<>();
        hm.put("clientID", clientID);
        hm.put("companyID", companyID);
        hm.put("companyShortName", companyShortName);
        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    public static OutputExitInfoDomain error5001 (String name){
        String exitCode = OutputExitCode.getPrefixCodeError("OutputExitCodeAction") + "5001";
        String detail = "Nie istnieje priorytet o podanej nazwie priority.name=" + name;
        // 5001 and 5002 give an empty solution string and reuse the summary of 5000.
        String solution = "" ;
        HashMap hm = new HashMap<>();
        hm.put("name", name);
        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    public static OutputExitInfoDomain error5002 (Integer status){
        String exitCode = OutputExitCode.getPrefixCodeError("OutputExitCodeAction") + "5002";
        String detail = "Nie istnieje priorytet o podanym statusie priority.status=" + status;
        String solution = "" ;
        HashMap hm = new HashMap<>();
        hm.put("status", status);
        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    public static OutputExitInfoDomain error5003 (Integer actionTypeMainID){
        String exitCode = OutputExitCode.getPrefixCodeError("OutputExitCodeAction") + "5003";
        String detail = "Nie znaleziono actionTypeMainID = " + actionTypeMainID;
        String solution = "";
        String  summary = "Nie zaleziono zasobu";
        HashMap<String, String> hm = new HashMap<>();
        // Unlike 5000 to 5002, this map is typed to String, so the Integer is converted with
        // toString(); a null actionTypeMainID throws NullPointerException here instead of
        // producing an error object.
        hm.put("actionTypeMainID", actionTypeMainID.toString());
        return new OutputExitInfoDomain(summary, detail,solution,exitCode,hm);
    }

    public static OutputExitInfoDomain error5004 (Integer actionGroupID){
        String exitCode = OutputExitCode.getPrefixCodeError("OutputExitCodeAction") + "5004";
        String detail = "Nie znaleziono actionGroupID = " + actionGroupID;
        String solution = "";
        String  summary = "Nie zaleziono zasobu";
        HashMap<String, String> hm = new HashMap<>();
        hm.put("actionGroupID", actionGroupID.toString());
        return new OutputExitInfoDomain(summary, detail,solution,exitCode,hm);
    }

    /**
     * The detail text names the missing case by its name and the company short name, while
     * companyID appears only in the map; a null companyID fails at toString().
     */
    public static OutputExitInfoDomain error5005 (String actionGroupName, String companyShortName, Integer companyID){
        String exitCode = OutputExitCode.getPrefixCodeError("OutputExitCodeAction") + "5005";
        String detail = "Nie istnieje sprawa '" + actionGroupName + "' dla firmy " + companyShortName;
        String solution = "";
        String  summary = "Podana sprawa nie istnieje";
        HashMap<String, String> hm = new HashMap<>();
        hm.put("actionGroupName", actionGroupName);
        hm.put("companyShortName", companyShortName);
        hm.put("companyID", companyID.toString());
        return new OutputExitInfoDomain(summary, detail,solution,exitCode,hm);
    }



}
