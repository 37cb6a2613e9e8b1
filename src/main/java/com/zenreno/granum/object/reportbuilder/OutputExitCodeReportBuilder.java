/*
 * Builds the OutputExitInfoDomain error descriptions for report template operations. Each static
 * factory joins a code prefix, obtained from OutputExitCode for this class's simple name, with a
 * fixed number (5000, 5001 or 5002). It then writes Polish error and solution texts and collects
 * its input values in a map that is passed along with a short title. The methods share no state
 * and may be called in any order.
 */
package com.zenreno.granum.object.reportbuilder;

import com.zenreno.granum.core.OutputExitCode;
import com.zenreno.granum.core.domain.OutputExitInfoDomain;

import java.util.HashMap;

public class OutputExitCodeReportBuilder extends OutputExitCode {

    /**
     * Nie udało połączyć się z GranumWin
     *
     * @param granumWinURI adres GranumWin
     * @return opis błędu
     */
    public static OutputExitInfoDomain error5000(String granumWinURI) {
        // The prefix helper is given the simple class name, so renaming this class changes the
        // argument behind every code built here.
        String errorCode = OutputExitCode.getPrefixCodeError(OutputExitCodeReportBuilder.class.getSimpleName()) + "5000";
        String errorText = "Nie udało połączyć się z GranumWin pod adresem " + granumWinURI;
        String solutionText = "Sprawdz czy GranumWin działa, czy nie ma blokowanych portów na firewall, czy funkcja na bazie " +
                "granum_win_address_get zwraca poprawny adres i port na którym pracuje granum";

        HashMap<String, Object> hm = new HashMap<String, Object>();
        // The raw URI is kept in the detail map under its parameter name, apart from the formatted
        // error text.
        hm.put("granumWinURI", granumWinURI);

        return new OutputExitInfoDomain("Nie udało połączyć się z GranumWin", errorText, solutionText, errorCode, hm);
    }

    /**
     * Wybrany zły raport.
     *
     * @param docType typ dokumentu
     * @param reportItemID id wybranego szablonu raportu
     * @param goodReportItemID poprawne id szablonów dla typu dokumentu
     * @return opis błędu
     */
    public static OutputExitInfoDomain error5001(Integer docType, Integer reportItemID, String goodReportItemID) {
        String errorCode = OutputExitCode.getPrefixCodeError(OutputExitCodeReportBuilder.class.getSimpleName()) + "5001";
        // Integer.toString takes an int, so a null reportItemID or docType is unboxed and throws
        // NullPointerException before any object is built. For docType 2 and reportItemID 15 the
        // text names both numbers.
        String errorText = "Wybrany szablon raportu o reportItemID=" + Integer.toString(reportItemID) +
                " nie należy do typu doc_type=" + Integer.toString(docType);
        String solutionText = "Dla docType=" + Integer.toString(docType) + " poprawne wartośći raportItemID to " + goodReportItemID;


        HashMap<String, Object> hm = new HashMap<String, Object>();
        hm.put("docType", docType);
        hm.put("reportItemID", reportItemID);
        hm.put("goodReportItemID", goodReportItemID);

        return new OutputExitInfoDomain("Wybrany zły szablon raportu.", errorText, solutionText, errorCode, hm);
    }


    /**
     * Takes no input because it reports a missing docType. The solution text is empty, and the
     * detail map is empty but not null.
     */
    public static OutputExitInfoDomain error5002() {
        String errorCode = OutputExitCode.getPrefixCodeError(OutputExitCodeReportBuilder.class.getSimpleName()) + "5002";
        String errorText = "Parametr docType jest obowiązkowy. Musisz go podać. Dokumentacja jakie wartości, co oznaczają są " +
                "udokumentowane na polu bazy danych report_item.doc_type";
        String solutionText = "";

        HashMap<String, Object> hm = new HashMap<String, Object>();
        return new OutputExitInfoDomain("Podaj parametr docType", errorText, solutionText, errorCode, hm);
    }

}
