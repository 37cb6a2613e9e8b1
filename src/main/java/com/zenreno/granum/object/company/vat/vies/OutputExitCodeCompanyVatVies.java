/*
 * Builds the error descriptions returned when a VAT VIES lookup request is rejected. Each factory
 * in the nested Error class passes the shared class tag and its own number to getPrefixCodeError
 * to get the exit code. It then picks Polish detail and solution texts and wraps them, under a
 * common title meaning an invalid request, in a new OutputExitInfoDomain. The Info and Warning
 * groups define no entries of their own.
 */
package com.zenreno.granum.object.company.vat.vies;

import com.zenreno.granum.core.OutputExitCode;
import com.zenreno.granum.core.domain.OutputExitInfoDomain;

import java.util.HashMap;

public class OutputExitCodeCompanyVatVies extends OutputExitCode {

    /**
     * Every factory below passes this tag with its code, so all exit codes built here are tied to
     * one tag. It is static but not final, so reassigning it would change the codes of every later
     * call.
     */
    private static String tagMainOutputExitCodeClass = "OutputExitCodeCompanyVatVies";



    public static class Info extends OutputExitCode {
    }

    public static class Warning extends OutputExitCode {
    }

    public static class Error extends OutputExitCode {

        /**
         * Used when the request has no fCompanyNIP parameter. There is no input to echo, so the
         * map stays empty and the solution text is blank.
         */
        public static OutputExitInfoDomain error5000() {

            int code = 5000;
            String exitCode = getPrefixCodeError(tagMainOutputExitCodeClass, code);
            String detail = "W zapytaniu do bazy VAT VIES musi być podany parametr fCompanyNIP";
            String solution = "";
            HashMap<String, String> hm = new HashMap<>();

            return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
        }

        /**
         * Used when fCompanyNIP holds more than one number; the text says only one NIP may be
         * given.
         */
        public static OutputExitInfoDomain error5001() {

            int code = 5001;
            String exitCode = getPrefixCodeError(tagMainOutputExitCodeClass, code);
            String detail = "W zapytaniu do bazy VAT VIES w parametrze fCompanyNIP może znajdować się tylko 1 numer NIP!";
            String solution = "";
            HashMap<String, String> hm = new HashMap<>();

            return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
        }

        /**
         * Used when the country code taken from fCompanyNIP is not recognised. Both arguments are
         * formatted into the detail: fCompanyNIP=XX123 with code XX reports that XX123 carries the
         * wrong code XX. This is the only factory here that puts a value in the map, storing the
         * raw parameter under the key fCompanyNIP.
         */
        public static OutputExitInfoDomain error5002(String fCompanyNIP, String unknownCountryCode) {

            int code = 5002;
            String exitCode = getPrefixCodeError(tagMainOutputExitCodeClass, code);
            String detail = String.format("W parametrze fCompanyNIP=%s został podany nieprawidłowy kod kraju: %s!",
                                            fCompanyNIP,
                                            unknownCountryCode);
            // The solution lists the accepted two-letter codes with their Polish country names.
            // error5003 repeats the same list, so an edit here must also be made there.
            String solution = "Dozwolone kody: AT-Austria, BE-Belgia, BG-Bułgaria, CY-Cypr, CZ-Czechy, " +
                                "DE–Niemcy, DK-Dania, EE-Estonia, EL-Grecja, ES-Hiszpania, FI-Finlandia, " +
                                "FR-Francja, GB-Wielka Brytania, HR-Chorwacja, HU-Węgry, IE-Irlandia, IT-Włochy, " +
                                "LT-Litwa, LU-Luksemburg, LV-Łotwa, MT-Malta, NL-Holandia, PL-Polska, " +
                                "PT-Portugalia, RO-Rumunia, SE-Szwecja, SI-Słowenia, SK-Słowacja.";

            HashMap<String, String> hm = new HashMap<>();
            hm.put("fCompanyNIP", fCompanyNIP);

            return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
        }

        /**
         * Unlike error5002, this points at the company's own setup. The detail says the company
         * configuration in the administration module lacks a valid ISO country code, and the
         * solution asks the user to add it there.
         */
        public static OutputExitInfoDomain error5003(String unknownCountryCode) {

            int code = 5003;
            String exitCode = getPrefixCodeError(tagMainOutputExitCodeClass, code);
            String detail = String.format("Niekompletna konfiguracja firmy " +
                                            "w module administracyjnym: " +
                                            "brak lub niepoprawny kod ISO kraju %s!",
                                            unknownCountryCode);
            String solution = "Uzupełnij brakujące kody państw w module administracyjnym. " +
                                "Dozwolone kody: AT-Austria, BE-Belgia, " +
                                "BG-Bułgaria, CY-Cypr, CZ-Czechy, " +
                                "DE–Niemcy, DK-Dania, EE-Estonia, EL-Grecja, " +
                                "ES-Hiszpania, FI-Finlandia, FR-Francja, GB-Wielka Brytania, " +
                                "HR-Chorwacja, HU-Węgry, IE-Irlandia, IT-Włochy, " +
                                "LT-Litwa, LU-Luksemburg, LV-Łotwa, MT-Malta, " +
                                "NL-Holandia, PL-Polska, PT-Portugalia, RO-Rumunia, " +
                                "SE-Szwecja, SI-Słowenia, SK-Słowacja.";
            HashMap<String, String> hm = new HashMap<>();

            return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
        }
    }
}
