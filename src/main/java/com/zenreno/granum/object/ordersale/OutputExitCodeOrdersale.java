/*
 * Builds the error descriptors raised by the order-sale code, each as an OutputExitInfoDomain with
 * a title, a detail message, an empty solution, an exit code and an empty map. Every exit code is
 * the prefix that getPrefixCodeError derives from this class's simple name, followed by a fixed
 * suffix, so error5003 yields that prefix plus "5003". Methods that take an argument embed its
 * toString form in the detail text.
 */
package com.zenreno.granum.object.ordersale;

import com.zenreno.granum.core.OutputExitCode;
import com.zenreno.granum.core.domain.OutputExitInfoDomain;

import java.util.HashMap;
import java.util.List;

public class OutputExitCodeOrdersale extends OutputExitCode {

    /**
     * The store list is appended through toString, so for [3, 7] the detail ends with "[3, 7]".
     * The list must not be null.
     */
    public static OutputExitInfoDomain error5000(List<Integer> productStoreList) {
        String exitCode = getPrefixCodeError(OutputExitCodeOrdersale.class.getSimpleName()) + "5000";
        String detail = "Brak prawa podglądu dla magazynów:" + productStoreList.toString();
        String solution = "";
        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    /**
     * The recipient setting is appended with toString, so a null argument throws
     * NullPointerException instead of producing a descriptor. The same holds for error5002 and
     * error5003.
     */
    public static OutputExitInfoDomain error5001(Integer companyOrdersaleRecipient) {
        String exitCode = getPrefixCodeError(OutputExitCodeOrdersale.class.getSimpleName()) + "5001";
        String detail = "Pola ShortName Comapany jest wymaganie. Pole company.ordersale_recipient równa sie " + companyOrdersaleRecipient.toString();
        String solution = "";
        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    public static OutputExitInfoDomain error5002(Integer companyOrdersaleRecipient) {
        String exitCode = getPrefixCodeError(OutputExitCodeOrdersale.class.getSimpleName()) + "5002";
        String detail = "Należy wypełnić wszystkie pola: recipient.name,recipient.street, recipient.nrrecipient.town, recipient.postcode, recipient.postOffice, recipient.country. Pole company.ordersale_recipient równa sie " + companyOrdersaleRecipient.toString();
        String solution = "";
        HashMap hm = new HashMap();

        // Unlike the other codes, 5002 uses its own title, for an incomplete delivery address.
        return new OutputExitInfoDomain("Niekompletny adres dostarczenia.", detail, solution, exitCode, hm);
    }
    
    public static OutputExitInfoDomain error5003(Integer companyOrdersaleRecipient) {
        String exitCode = getPrefixCodeError(OutputExitCodeOrdersale.class.getSimpleName()) + "5003";
        String detail = "Pola recipient.departmentID jest wymaganie. Pole company.ordersale_recipient równa sie " + companyOrdersaleRecipient.toString();
        String solution = "";
        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm); 
    }
    
    /**
     * 5005 takes no argument, so its detail text is constant.
     */
    public static OutputExitInfoDomain error5005() {
        String exitCode = getPrefixCodeError(OutputExitCodeOrdersale.class.getSimpleName()) + "5005";
        String detail = "Pola company.ShortName jest wymaganie";
        String solution = "";
        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm); 
    }
}
