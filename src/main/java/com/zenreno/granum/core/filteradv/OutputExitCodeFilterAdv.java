/*
 * Builds the OutputExitInfoDomain error objects for advanced filters, with one static method per
 * code from 5000 to 5004. Each method forms its exit code from the inherited getPrefixCodeError,
 * called with this class's name, followed by its own number. It composes a Polish title and detail
 * from its arguments, leaves the solution empty, and stores each argument in a map under its
 * parameter name. FilterUseDB uses 5000 when a saved filter returns no rows and 5001 when the ID
 * is not an integer.
 */
package com.zenreno.granum.core.filteradv;

import com.zenreno.granum.core.OutputExitCode;
import com.zenreno.granum.core.domain.OutputExitInfoDomain;

import java.util.HashMap;

/**
 * OutputExitCodeFilterAdv - statyczna klasa dla informacji o błędach filtrów zaawansowanych
 */
public class OutputExitCodeFilterAdv extends OutputExitCode {


    /**
     *
     * @param filterUseID ID zapamiętanego filtru
     * @param workerLogin login operatora dla którego nie znaleziono  filtru
     * @return OutputExitInfoDomain
     */
    public static OutputExitInfoDomain error5000( Integer filterUseID,String workerLogin  ) {

        // For example, error5000(7, "w01") gives a detail saying that no saved filter with
        // filter_use.id=7 is available for worker.login=w01. A null argument appears in the text
        // as "null" and is stored as a null map value.
        String exitCode = getPrefixCodeError("OutputExitCodeFilterAdv") + "5000";
        String detail = "Nie znaleziono zapisanego filtru o filter_use.id=" + filterUseID +
                        " który jest dostępny dla operatora worker.login=" + workerLogin;
        String solution = "";

        HashMap<String, Object> hm = new HashMap<String, Object>();
        hm.put( "filterUseID", filterUseID );
        hm.put( "workerLogin", workerLogin );

        return new OutputExitInfoDomain("Niepoprawnie podany filtr zaawansowany", detail, solution, exitCode, hm);
    }



    /**
     *
     * @param filterUseID nieprawidłowa wartośc ID zapamiętanego filtru
     * @return OutputExitInfoDomain
     */
    public static OutputExitInfoDomain error5001( String  filterUseID  ) {

        String exitCode = getPrefixCodeError("OutputExitCodeFilterAdv") + "5001";
        // The map keeps the raw text rather than a number, because this error is raised when the
        // value failed integer parsing.
        String detail = "Parametr filterUseID musi być typu integer. Natomiast podano: " +  filterUseID  ;
        String solution = "";

        HashMap<String, Object> hm = new HashMap<String, Object>();
        hm.put( "filterUseID", filterUseID );

        return new OutputExitInfoDomain("Zła wartość parametru filterUseID", detail, solution, exitCode, hm);
    }



    /**
     * @param filterDefinitionInternalName  wewnętrna nazwa filtru
     * @param partInternalName niepoprawna nazwa partu
     * @param allowPartInternalName dozwolone wartości nazw partów dla wewnętrznej nazwy filtru
     * @return OutputExitInfoDomain
     */
    public static OutputExitInfoDomain error5002( String filterDefinitionInternalName, String partInternalName,
                                                  String allowPartInternalName  ) {

        String exitCode = getPrefixCodeError("OutputExitCodeFilterAdv") + "5002";
        // The title names the rejected part. The allowed part names arrive as one string built by
        // the caller, so their formatting in the detail is the caller's.
        String detail = "Nie znaleziono partu o nazwie " + partInternalName + " dla filtru " + filterDefinitionInternalName +
                ". Dozwolone wartości: " + allowPartInternalName;
        String solution = "";

        HashMap<String, Object> hm = new HashMap<String, Object>();
        hm.put( "filterDefinitionInternalName", filterDefinitionInternalName );
        hm.put( "partInternalName", partInternalName );
        hm.put( "allowPartInternalName", allowPartInternalName );

        return new OutputExitInfoDomain("Zła nazwa parta filtru " + partInternalName , detail, solution, exitCode, hm);
    }



    /**
     * @param filterDefinitionInternalName nazwa wewnętrznna filtru
     * @param partInternalName  nazwa wewnętrzna parta
     * @param operatorKindName  nazwa operatora
     * @param allowOperatorKindName  Prawidłowe wartości operatora
     * @return OutputExitInfoDomain
     */
    public static OutputExitInfoDomain error5003( String filterDefinitionInternalName, String partInternalName,
                                                  String operatorKindName,             String allowOperatorKindName  ) {

        // Same pattern as 5002, but for an operator name within a part; the allowed operator names
        // also arrive as one preformatted string.
        String exitCode = getPrefixCodeError("OutputExitCodeFilterAdv") + "5003";
        String detail = "Nie znaleziono operatora   "  +  operatorKindName +
                        " dla filtru "  +  filterDefinitionInternalName +
                        " i partu "  +       partInternalName +
                        ". Dozwolone wartości: "  + allowOperatorKindName;
        String solution = "";

        HashMap<String, Object> hm = new HashMap<String, Object>();
        hm.put( "filterDefinitionInternalName", filterDefinitionInternalName );
        hm.put( "partInternalName", partInternalName );
        hm.put( "operatorKindName", operatorKindName );
        hm.put( "allowOperatorKindName", allowOperatorKindName );

        return new OutputExitInfoDomain("Zła nazwa operatora " + operatorKindName , detail, solution, exitCode, hm);
    }


    /**
     *
     * @param filterDefinitionInternalName nazwa internal name filtrów z tablicy filter_definition
     * @return Informacja po błędzie
     */
    public static OutputExitInfoDomain error5004( String  filterDefinitionInternalName  ) {

        String exitCode = getPrefixCodeError("OutputExitCodeFilterAdv") + "5004";
        // The detail adds a hint that this set of filter definitions probably needs to be loaded
        // into this database, and the title repeats the detail's first sentence.
        String detail = "Nie znaleziono definicji filtrów o nazwie: " +  filterDefinitionInternalName +
                        ". Najprawdopodobniej należy wczytać definicje  tego zestawu filtrów do tej bazy";
        String solution = "";

        HashMap<String, Object> hm = new HashMap<String, Object>();
        hm.put( "filterDefinitionInternalName", filterDefinitionInternalName );

        return new OutputExitInfoDomain("Nie znaleziono definicji filtrów o nazwie: " +
                                        filterDefinitionInternalName, detail, solution, exitCode, hm);
    }



}
