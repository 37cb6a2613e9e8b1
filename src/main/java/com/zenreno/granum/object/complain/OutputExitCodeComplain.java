/*
 * Builds the error descriptors used when a service-complaint request fails validation or lookup.
 * Each public static factory returns a new OutputExitInfoDomain, and the class has no fields, so
 * no calls share state or need a set order. Every factory joins the prefix that the inherited
 * getPrefixCodeError returns for the key "OutputExitCodeComplain" with its own four-digit suffix,
 * from 5000 to 5074. It pairs that code with a Polish message, usually "Niepoprawne zapytanie", a
 * Polish detail naming the offending request field, an empty solution and a HashMap echoing the
 * values behind the failure.
 */
package com.zenreno.granum.object.complain;

import com.zenreno.granum.core.OutputExitCode;
import com.zenreno.granum.core.domain.OutputExitInfoDomain;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Extending OutputExitCode lets the factories call getPrefixCodeError without qualification. The
 * key passed to it is a literal repeated in every method, so renaming the class leaves the
 * generated codes unchanged.
 */
public class OutputExitCodeComplain extends OutputExitCode {

    /**
     * Reports a missing notification.product.productName. The map stays empty because there is no
     * offending value to echo, and every no-argument factory below follows that same pattern.
     */
    public static OutputExitInfoDomain error5000() {

        // The suffix is joined as text, not added as a number, so a prefix P yields the code
        // "P5000". Each factory's suffix matches the digits in its own name.
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5000";
        String detail = "Pole notification.product.productName jest wymagane";
        // solution is the empty string in every factory of this class, so consumers never receive
        // remedy text from these descriptors.
        String solution = "";

        // The raw HashMap is not type-checked. Across this class the keys are Strings, and the
        // values are Strings, Integers or BigDecimals.
        HashMap hm = new HashMap();

        // Constructor arguments are message, detail, solution, code and parameter map, in that
        // order. Message, detail and solution are all Strings, so swapping them would still
        // compile and silently mislabel the output.
        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    /**
     * Reports that no contractor has the given short name. The name goes into the detail and under
     * key shortName, so clients can read it without parsing Polish. A null shortName is accepted:
     * concatenation prints "null" and HashMap stores a null value.
     */
    public static OutputExitInfoDomain error5001(String shortName) {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5001";
        String detail = "Nie istnieje kontrahent o skróconej nazwie shortname=" + shortName;
        String solution = "";

        HashMap hm = new HashMap();
        hm.put("shortName", shortName);

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    /**
     * Reports a notification.producer object that has neither companyID nor shortName, so the
     * producer cannot be identified.
     */
    public static OutputExitInfoDomain error5002() {

        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5002";
        String detail = "W przypadku podania obiektu notification.producer wymagane jest podanie pola notification.producer.companyID lub notification.producer.shortName";
        String solution = "";

        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    /**
     * Covers a wholly absent notification.product, whereas error5000 covers the productName field
     * inside it.
     */
    public static OutputExitInfoDomain error5003() {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5003";
        String detail = "Pole notification.product jest wymagane";
        String solution = "";

        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    /**
     * Reports a missing notification.company object. error5005 handles a company object lacking
     * every identifier, and error5040 handles a clientID that matches no client.
     */
    public static OutputExitInfoDomain error5004() {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5004";
        String detail = "Wymagane jest podanie obiektu notification.company";
        String solution = "";

        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }



    /**
     * Requires at least one of clientID, companyID or companyShortName on notification.company.
     */
    public static OutputExitInfoDomain error5005() {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5005";
        String detail = "Pole notification.company.clientID lub notification.company.companyID lub notification.company.companyShortName jest wymagane";
        String solution = "";

        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }


    /**
     * Reports that no fault type has the given name at the notification stage. error5029 is the
     * same lookup failure for realization.complainType.
     */
    public static OutputExitInfoDomain error5006(String name) {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5006";
        String detail = "Nie istnieje rodzaj usterki o podanej nazwie notification.complainType.name=" + name;
        String solution = "";

        HashMap hm = new HashMap();

        hm.put("name", name);

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }




    /**
     * Reports a complainType given with neither complainTypeID nor name. error5008 is used when
     * the whole complainType object is absent.
     */
    public static OutputExitInfoDomain error5007() {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5007";
        String detail = "Wymagane jest podanie pola notification.complainType.complainTypeID lub notification.complainType.name";
        String solution = "";

        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    public static OutputExitInfoDomain error5008() {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5008";
        String detail = "Obiekt notification.complainType jest wymagany";
        String solution = "";

        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }



    /**
     * Reports a notification.actionGroup object sent without its case name.
     */
    public static OutputExitInfoDomain error5009() {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5009";
        String detail = "W przypadku podania obiektu notification.actionGroup wymagane jest podanie nazwy sprawy notification.actionGroup.name";
        String solution = "";

        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    /**
     * Reports a notification.guaranty.status that is not greater than zero, e.g. 0 or -1. The
     * detail text omits the value, so the map's "status" entry is the only place it appears.
     */
    public static OutputExitInfoDomain error5010(Integer status) {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5010";
        String detail = "Pole notification.guaranty.status musi być określone czyli większe od zera";
        String solution = "";

        HashMap hm = new HashMap();
        hm.put("status", status);

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    /**
     * Reports that no guarantee has the given status. A non-positive status is reported by
     * error5010 instead. error5031 is the realization-stage counterpart.
     */
    public static OutputExitInfoDomain error5011(Integer status) {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5011";
        String detail = "Nie istnieje gwarancja o podanym statusie status=" + status;
        String solution = "";

        HashMap hm = new HashMap();
        hm.put("status", status);

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    /**
     * Reports that no guarantee has the given name, with the name echoed under "name". error5032
     * covers realization.guaranty.name.
     */
    public static OutputExitInfoDomain error5012(String name) {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5012";
        String detail ="Nie istnieje gwarancja o podanej nazwie name=" + name;
        String solution = "";

        HashMap hm = new HashMap();
        hm.put("name", name);

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }
    /**
     * Reports a notification.guaranty object carrying none of complainGuarantyID, status or name.
     */
    public static OutputExitInfoDomain error5013() {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5013";
        String detail = "W przypadku podania obiektu notification.guaranty wymagane jest podanie pola notification.guaranty.complainGuarantyID lub  notification.guaranty.status lub notification.guaranty.name";
        String solution = "";

        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }
    /**
     * Signals a database consistency problem, not a client mistake: no guarantee row with status 2
     * exists. No parameters are recorded.
     */
    public static OutputExitInfoDomain error5014() {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5014";
        String detail ="Błąd spójności na bazie. Nie istnieje gwarancja ze status=2";
        String solution = "";

        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }


    /**
     * Reports a priority name at the notification stage that matches no priority. error5025 is the
     * transference-stage counterpart.
     */
    public static OutputExitInfoDomain error5015(String name) {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5015";
        String detail = "Nie istnieje priorytet o podanej nazwie notification.priority.name=" + name;
        String solution = "";

        HashMap hm = new HashMap();
        hm.put("name", name);

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    /**
     * Reports a priority status with no matching priority. The value is both concatenated into the
     * detail and stored under "status".
     */
    public static OutputExitInfoDomain error5016(Integer status) {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5016";
        String detail ="Nie istnieje priorytet o podanym statusie notification.priority.status=" + status;
        String solution = "";

        HashMap hm = new HashMap();
        hm.put("status", status);

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }




    /**
     * Reports a non-positive notification.priority.status. Unlike error5010, the offending value
     * is printed inside the detail text.
     */
    public static OutputExitInfoDomain error5017(Integer status) {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5017";
        String detail = "Podany notification.priority.status=" + status + " musi być większy od zera";
        String solution = "";

        HashMap hm = new HashMap();
        hm.put("status", status);

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }



    /**
     * Reports a notification.priority object carrying none of priorityID, name or status.
     */
    public static OutputExitInfoDomain error5018() {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5018";
        String detail = "W przypadku podania obiektu notification.priority wymagane jest podane pola notification.priority.priorityID lub notification.priority.name lub notification.priority.status";
        String solution = "";

        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    /**
     * Reports a notification repair-address townID that is not positive. error5020 covers a
     * positive ID with no matching town.
     */
    public static OutputExitInfoDomain error5019(Integer townID) {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5019";
        String detail = "Niepoprawne notification.repairdAddress.townID=" + townID + ", należy podać wartość dodatnią";
        String solution = "";

        HashMap hm = new HashMap();
        hm.put("townID", townID);

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    /**
     * Reports that no town has the given townID. A null townID prints as "null" and is stored as a
     * null map value.
     */
    public static OutputExitInfoDomain error5020(Integer townID) {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5020";
        String detail = "Nie istnieje miasto o podanym indetyfikatorze notification.repairdAddress.townID=" + townID;
        String solution = "";

        HashMap hm = new HashMap();
        hm.put("townID", townID);

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }



    /**
     * Reports that no operator has the login given for notification.nextStepResponsible.
     */
    public static OutputExitInfoDomain error5021(String login) {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5021";
        String detail = "Nie istnieje operator o podanym loginie notification.nextStepResponsible.login=" + login;
        String solution = "";

        HashMap hm = new HashMap();
        hm.put("login", login);

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    /**
     * Reports a nextStepResponsible object given with neither workerID nor login.
     */
    public static OutputExitInfoDomain error5022() {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5022";
        String detail = "W przypadku podania obiektu notification.nextStepResponsible wymagane jest podanie pola notification.nextStepResponsible.workerID lub notification.nextStepResponsible.login";
        String solution = "";

        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }



    /**
     * Signals stored data in which the complaint has no next steps. No request value is involved,
     * so the map is empty.
     */
    public static OutputExitInfoDomain error5023() {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5023";
        String detail ="Błąd spójności na bazie danych. Zgłoszenie nie posiada następnych kroków";
        String solution = "";

        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }




    /**
     * Reports a missing notification complaint ID. The field name appears in the detail text
     * exactly as written there.
     */
    public static OutputExitInfoDomain error5024() {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5024";
        String detail = "Pole notification.complanID jest wymagane";
        String solution = "";

        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }



    /**
     * Reports a transference.priority.name with no matching priority. This mirrors error5015 for
     * the transference stage.
     */
    public static OutputExitInfoDomain error5025(String name) {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5025";
        String detail = "Nie istnieje priorytet o podanej nazwie transference.priority.name=" + name;
        String solution = "";

        HashMap hm = new HashMap();
        hm.put("name", name);

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    /**
     * Reports a transference.priority.status with no matching priority. This mirrors error5016.
     */
    public static OutputExitInfoDomain error5026(Integer status) {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5026";
        String detail ="Nie istnieje priorytet o podanym statusie transference.priority.status=" + status;
        String solution = "";

        HashMap hm = new HashMap();
        hm.put("status", status);

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }


    /**
     * Reports a non-positive transference.priority.status, with the value shown in both the detail
     * and the map.
     */
    public static OutputExitInfoDomain error5027(Integer status) {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5027";
        String detail = "Podany transference.priority.status=" + status + " musi być większy od zera";
        String solution = "";

        HashMap hm = new HashMap();
        hm.put("status", status);

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    /**
     * Reports a missing complaint ID on the transference object.
     */
    public static OutputExitInfoDomain error5028() {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5028";
        String detail = "Pole transference.complaID jest wymagane";
        String solution = "";

        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }






    /**
     * Reports a realization.complainType.name with no matching fault type.
     */
    public static OutputExitInfoDomain error5029(String name) {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5029";
        String detail = "Nie istnieje rodzaj usterki o podanej nazwie realization.complainType.name=" + name;
        String solution = "";

        HashMap hm = new HashMap();
        hm.put("name", name);

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }



    /**
     * Reports a realization.complainType object given with neither complainTypeID nor name.
     */
    public static OutputExitInfoDomain error5030() {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5030";
        String detail = "W przypadku podania obiektu realization.complainType wymagane jest podanie pola realization.complainType.complainTypeID lub realization.complainType.name";
        String solution = "";

        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }





    /**
     * Reports a realization.guaranty.status with no matching guarantee.
     */
    public static OutputExitInfoDomain error5031(Integer status) {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5031";
        String detail ="Nie istnieje gwarancja o podanym statusie realization.guaranty.status=" + status;
        String solution = "";

        HashMap hm = new HashMap();
        hm.put("status", status);

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }


    /**
     * Reports a realization.guaranty.name with no matching guarantee.
     */
    public static OutputExitInfoDomain error5032(String name) {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5032";
        String detail ="Nie istnieje gwarancja o podanej nazwie realization.guaranty.name=" + name;
        String solution = "";

        HashMap hm = new HashMap();
        hm.put("name", name);

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }




    /**
     * Reports a realization.guaranty object carrying none of the identifying fields listed in the
     * detail.
     */
    public static OutputExitInfoDomain error5033() {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5033";
        String detail = "W przypadku podania obiektu realization.guaranty wymagane jest podanie pola realization.guaranty.complainGuarantyID lub realization.guaranty.status lub notification.guaranty.name";
        String solution = "";

        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }


    /**
     * Reports a product code on realization.materialUsed that matches no product. The code is
     * echoed under key "code".
     */
    public static OutputExitInfoDomain error5034(String code) {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5034";
        String detail = "Nie istnieje towar o podanym kodzie realization.materialUsed.code="+code;
        String solution = "";

        HashMap hm = new HashMap();
        hm.put("code",code);

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    /**
     * Requires either productTypeID or code to identify a used material.
     */
    public static OutputExitInfoDomain error5035() {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5035";
        String detail = "Wymagane jedno z pól: realization.materialUsed.productTypeID lub realization.materialUsed.code";
        String solution = "";

        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }



    /**
     * Reports a used-material entry without a quantity.
     */
    public static OutputExitInfoDomain error5036() {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5036";
        String detail = "Pole realization.materialUsed.quantity jest wymagane";
        String solution = "";

        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }



    /**
     * Reports a warehouse name on realization.materialUsed that matches no warehouse.
     */
    public static OutputExitInfoDomain error5037(String productStoreName) {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5037";
        String detail = "Nie istnieje magazyn po podanej nazwie realization.materialUsed.productStoreName="+productStoreName;
        String solution = "";

        HashMap hm = new HashMap();
        hm.put("productStoreName",productStoreName);

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }




    /**
     * Requires either productStoreID or productStoreName to identify a used material's warehouse.
     */
    public static OutputExitInfoDomain error5038() {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5038";
        String detail = "Wymagane jedno z pól: realization.materialUsed.productStoreID lub realization.materialUsed.productStoreName";
        String solution = "";

        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }



    /**
     * Reports a missing complaint ID on the realization object.
     */
    public static OutputExitInfoDomain error5039() {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5039";
        String detail = "Pole realization.complainID jest wymagane";
        String solution = "";

        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }


    /**
     * Reports that no client has the given notification.company.clientID, echoed under "clientID".
     */
    public static OutputExitInfoDomain error5040(Integer clientID) {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5040";
        String detail ="Nie istnieje klient o podanym identyfikatorze notification.company.clientID=" + clientID;
        String solution = "";

        HashMap hm = new HashMap();
        hm.put("clientID", clientID);

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }


    /**
     * Reports that the notification object with its complainID is missing for the notification
     * stage.
     */
    public static OutputExitInfoDomain error5041() {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5041";
        String detail ="Wymagane jest podanie obiektu notification wraz z polem complainID dla etapu zgłoszenia";
        String solution = "";

        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    /**
     * Reports a missing complaint ID on the acceptance object. error5043 is the same check for the
     * resignation object.
     */
    public static OutputExitInfoDomain error5042() {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5042";
        String detail = "Pole acceptance.complainID jest wymagane";
        String solution = "";

        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }


    public static OutputExitInfoDomain error5043() {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5043";
        String detail = "Pole resignation.complainID jest wymagane";
        String solution = "";

        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    /**
     * Signals stored data in which the transference stage has no next steps. It parallels
     * error5023 for the notification stage.
     */
    public static OutputExitInfoDomain error5044() {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5044";
        String detail ="Błąd spójności na bazie danych. Przekazanie nie posiada następnych kroków";
        String solution="";

        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }


    /**
     * Reports an attempt to create a transference stage on a complaint that already has one. The
     * complaint ID appears in the detail as complain.id and in the map as complainID.
     */
    public static OutputExitInfoDomain error5045(Integer complainID) {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5045";
        String detail ="Nie można utworzyć etapu przekazania gdyż zgłoszenie serwisowe zawiera już ten etap pod identyfikatorem complain.id=" + complainID;
        String solution="";
        HashMap hm = new HashMap();
        hm.put("complainID",complainID);
        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    /**
     * Reports a duplicate realization stage. error5047 covers the other ordering failure, where
     * realization is requested before any transference stage exists.
     */
    public static OutputExitInfoDomain error5046(Integer complainID) {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5046";
        String detail ="Nie można utworzyć etapu realizacji gdyż zgłoszenie serwisowe zawiera już ten etap pod identyfikatorem complain.id=" + complainID;
        String solution="";
        HashMap hm = new HashMap();
        hm.put("complainID",complainID);
        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    /**
     * Rejects a realization stage created before the transference stage. With error5049, it
     * enforces the stage order transference, then realization, then acceptance.
     */
    public static OutputExitInfoDomain error5047() {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5047";
        String detail ="Nie można utworzyć etapu realizacji gdyż nie został utworzony etap przekazania";
        String solution="";
        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    /**
     * Reports a duplicate acceptance stage, echoing the complaint ID like error5045.
     */
    public static OutputExitInfoDomain error5048(Integer complainID) {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5048";
        String detail ="Nie można utworzyć etapu odbioru gdyż zgłoszenie serwisowe zawiera już ten etap pod identyfikatorem complain.id=" + complainID;
        String solution="";
        HashMap hm = new HashMap();
        hm.put("complainID",complainID);
        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    /**
     * Rejects an acceptance stage created before the realization stage.
     */
    public static OutputExitInfoDomain error5049() {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5049";
        String detail ="Nie można utworzyć etapu odbioru gdyż nie został utworzony etap realizacji";
        String solution="";
        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    /**
     * Reports a duplicate resignation stage. No factory here ties resignation to an earlier stage.
     */
    public static OutputExitInfoDomain error5050(Integer complainID) {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5050";
        String detail ="Nie można utworzyć etapu rezygnacji gdyż zgłoszenie serwisowe zawiera już ten etap pod identyfikatorem complain.id=" + complainID;
        String solution="";
        HashMap hm = new HashMap();
        hm.put("complainID",complainID);
        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }



    /// obsluga towarow
    public static OutputExitInfoDomain error5051(Integer internalCostPositionID, Integer productTypeID, BigDecimal internalCostPositionQuantity, BigDecimal materialUsedQuantity) {
        // Reports a service-cost position whose quantity exceeds the used-materials quantity of
        // the same product. For example, position quantity 3 against material quantity 2 triggers
        // it. BigDecimal.toString keeps scale, so 2.50 prints as "2.50". All four arguments are
        // stored under their own names.
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5051";
        String detail ="Ilość internalCost.position.quantity=" + internalCostPositionQuantity + " towaru productTypeID=" + productTypeID + " na pozycji dokumentu kosztów usług o identyfikatorze internalCostPositionID=" + internalCostPositionID + " przekracza ilośc tego towaru na dokumencie zużytych materiałów materialUsed.quantity=" + materialUsedQuantity;
        String solution="";
        HashMap hm = new HashMap();
        hm.put("internalCostPositionID",internalCostPositionID);
        hm.put("productTypeID",productTypeID);
        hm.put("internalCostPositionQuantity",internalCostPositionQuantity);
        hm.put("materialUsedQuantity",materialUsedQuantity);

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    /**
     * Reports a service-cost position holding a product that is absent from the used-materials
     * document. No identifiers are recorded.
     */
    public static OutputExitInfoDomain error5052() {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5052";
        String detail ="Na pozycji dokumentu kosztów usług znajduję się towar, który nie występuje na dokumencie zużytych materiałów";
        String solution="";
        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }


    /**
     * Is the store-document counterpart of the service-cost quantity check. It stores the position
     * ID, product, both quantities and the same four-part detail.
     */
    public static OutputExitInfoDomain error5053(Integer storeDocPositionID, Integer productTypeID, BigDecimal storeDocPositionQuantity, BigDecimal materialUsedQuantity) {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5053";
        String detail ="Ilość storeDoc.position.quantity=" + storeDocPositionQuantity + " towaru productTypeID=" + productTypeID + " na pozycji dokumentu magazynowego o identyfikatorze storeDocPositionID=" + storeDocPositionID + " przekracza ilośc tego towaru na dokumencie zużytych materiałów materialUsed.quantity=" + materialUsedQuantity;
        String solution="";
        HashMap hm = new HashMap();
        hm.put("storeDocPositionID",storeDocPositionID);
        hm.put("productTypeID",productTypeID);
        hm.put("storeDocPositionQuantity",storeDocPositionQuantity);
        hm.put("materialUsedQuantity",materialUsedQuantity);

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    /**
     * Reports a store-document position holding a product that is absent from the used-materials
     * document.
     */
    public static OutputExitInfoDomain error5054() {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5054";
        String detail ="Na pozycji dokumentu magazynowego znajduję się towar, który nie występuje na dokumencie zużytych materiałów";
        String solution="";
        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }
    // jezli towar wystepuje na materialUsed
    //          nie był okreslonyw pełni do wszystkich dokumentów
    public static OutputExitInfoDomain error5055(Integer productTypeID) {
        // Only the product ID is recorded. The quantities involved are not part of this
        // descriptor.
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5055";
        String detail = "Na dokumencie zużytych materiałów znajduję się towar productTypeID=" + productTypeID + " który nie został określony w pełni na dokumentach kosztów usług, dokumentach magazynowych oraz dokumentach zamówień";
        String solution="";
        HashMap hm = new HashMap();
        hm.put("productTypeID",productTypeID);

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }



    /**
     * Reports a complaint that has a realization stage while its transference-stage object is
     * missing or empty.
     */
    public static OutputExitInfoDomain error5056() {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5056";
        String detail = "Zgłoszenie serwisowe zawiera etap realizacji ale brakuje wypełnionego obiektu dla etapu przekazania";
        String solution="";
        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    /**
     * Reports a complaint that has an acceptance stage while its settlement-stage object is
     * missing or empty.
     */
    public static OutputExitInfoDomain error5057() {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5057";
        String detail = "Zgłoszenie serwisowe zawiera etap odbioru ale brakuje wypełnionego obiektu dla etapu rozliczenia";
        String solution="";
        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    /**
     * Signals missing reference data: the default producer with short name "Nieznany" is not in
     * the database.
     */
    public static OutputExitInfoDomain error5058() {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5058";
        String detail = "Błąd bazy danych. Nie istnieje domyślny producent o skróconej nazwie \"Nieznany\"";
        String solution="";
        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    /**
     * Rejects an acceptance stage while the settlement stage is not yet marked as handed over for
     * acceptance via realization.nextStepEnableTrue.
     */
    public static OutputExitInfoDomain error5059() {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5059";
        String detail = "Nie można utworzyć etapu odbioru gdyż etap rozliczenia nie został ustawiony na \"Przekazano do odbioru\"=realization.nextStepEnableTrue";
        String solution="";
        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
    }

    /**
     * Uses its own message about an invalid work-progress status instead of the generic one. The
     * detail names the service_progress table but not the value, which is stored only under
     * serviceProgressStatus.
     */
    public static  OutputExitInfoDomain error5060(Integer serviceProgressStatus) {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5060";
        String detail = "W tabeli service_progress brak wpisu o podanym statusie";
        String solution="";
        HashMap hm = new HashMap();
        hm.put("serviceProgressStatus", serviceProgressStatus);

        return new OutputExitInfoDomain("Nieprawidłowy status postępu prac", detail, solution, exitCode, hm);
    }

    /**
     * Is the name-based twin of error5060, storing the unmatched name under serviceProgressName.
     */
    public static  OutputExitInfoDomain error5061(String serviceProgressName) {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5061";
        String detail = "W tabeli service_progress brak wpisu o podanym nazwie";
        String solution="";
        HashMap hm = new HashMap();
        hm.put("serviceProgressName", serviceProgressName);

        return new OutputExitInfoDomain("Nieprawidłowy nazwa statusu postępu prac", detail, solution, exitCode, hm);
    }


    /**
     * Uses the "data incomplete" message for a nextStepOther entry given without workerID or
     * workerLogin.
     */
    public static OutputExitInfoDomain error5062() {

        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5062";
        String detail = "W przypadku dodawania obiektu listy nextStepOther pole nextStepOther.workerID lub nextStepOther.workerLogin jest wymagane";
        String solution = "";

        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Dane nie są kompletne", detail, solution, exitCode, hm);
    }

    /**
     * Puts the login into both the message and the detail. The key "worker.login" is a plain
     * string, and its dot has no nesting meaning to HashMap.
     */
    public static  OutputExitInfoDomain error5063(String workerLogin) {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5063";
        String msg ="Nie znaleziono pracownika o loginie: "+workerLogin;
        String detail = "Brak wpisu w tabeli worker dla podanego loginu: "+workerLogin;
        String solution="";
        HashMap hm = new HashMap();
        hm.put("worker.login", workerLogin);

        return new OutputExitInfoDomain( msg, detail, solution, exitCode, hm);
    }

    /**
     * Reports an action status name missing from action_status, echoed in both texts and under
     * "action_status.name".
     */
    public static  OutputExitInfoDomain error5064(String statusName) {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5064";

        String msg ="Status akcji o nazwie: "+statusName+", nie istnieje";
        String detail = "Brak wpisu w tabeli action_status dla nazwy: "+statusName;
        String solution="";
        HashMap hm = new HashMap();
        hm.put("action_status.name", statusName);
        return new OutputExitInfoDomain(msg, detail, solution, exitCode, hm);
    }

    public static OutputExitInfoDomain error5065() {

        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5065";
        String detail = "W przypadku dodawania/edycji obiektu listy nextStepOther pole nextStepOther.toDoID jest wymagane";
        String solution = "";

        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Dane nie są kompletne", detail, solution, exitCode, hm);
    }

    public static OutputExitInfoDomain error5066() {

        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5066";
        String detail = "Pole nextStepOther.toDoID musi pzyjmować wartość różną od zera";
        String solution = "";

        HashMap hm = new HashMap();

        return new OutputExitInfoDomain("Niepoprawne dane", detail, solution, exitCode, hm);
    }

    /**
     * Blocks handing a service order over for acceptance while the listed operators still have
     * unfinished work. The message and detail are identical.
     */
    public static OutputExitInfoDomain error5067(List<String> workerListWithoutClosedStep) {
        // The usual JDK list toString gives "[ann, bob]", and cutting the first and last
        // characters leaves "ann, bob". An empty list gives "[]", which becomes "". A null list
        // throws NullPointerException here.
        String logins = workerListWithoutClosedStep.toString();
        logins = logins.substring(1, logins.length() - 1);
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5067";
        String msg ="Nie można przekazać do odbioru zlecenia serwisowego ponieważ operatorzy: "+logins+" nie zakończyli jeszcze pracy";
        String detail ="Nie można przekazać do odbioru zlecenia serwisowego ponieważ operatorzy: "+logins+" nie zakończyli jeszcze pracy";
        String solution = "";

        HashMap hm = new HashMap();
        // The map holds the joined string, not the list itself, so clients receive one
        // comma-separated value.
        hm.put("workerLogin", logins);

        return new OutputExitInfoDomain( msg, detail, solution, exitCode, hm);
    }

    /**
     * Requires serviceProductPositionID on the materialUsed object.
     */
    public static OutputExitInfoDomain error5068() {

        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5068";



        String msg = "Niepoprawne zapytanie";
        String detail = "Dla obiektu materialUsed podanie pola serviceProductPositionID jest wymagane";
        String solution = "";

        HashMap hm = new HashMap();

        return new OutputExitInfoDomain(msg, detail, solution, exitCode, hm);
    }

    /**
     * Accepts only 0 or -1 for transference.nextStepOther.seen. error5070 applies the same rule to
     * transference.nextStepSeen.
     */
    public static OutputExitInfoDomain error5069() {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5069";
        String msg = "Niepoprawne zapytanie";
        String detail = "Pole transference.nextStepOther.seen może przyjmować wartość 0 lub -1";
        String solution = "";

        HashMap hm = new HashMap();

        return new OutputExitInfoDomain(msg, detail, solution, exitCode, hm);
    }

    public static OutputExitInfoDomain error5070() {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5070";
        String msg = "Niepoprawne zapytanie";
        String detail = "Pole transference.nextStepSeen może przyjmować wartość 0 lub -1";
        String solution = "";

        HashMap hm = new HashMap();

        return new OutputExitInfoDomain(msg, detail, solution, exitCode, hm);
    }

    /**
     * Reports an attempt to edit a service complaint that has already been handed over for
     * acceptance.
     */
    public static OutputExitInfoDomain error5071() {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5071";
        String msg = "Niepoprawne zapytanie";
        String detail = "Zgłoszenie serwisowe, które jest przekazane do odbioru nie może być edytowane";
        String solution = "";

        HashMap hm = new HashMap();

        return new OutputExitInfoDomain(msg, detail, solution, exitCode, hm);
    }

    /**
     * The company short name appears only in the detail text, and the parameter map stays empty.
     */
    public static OutputExitInfoDomain error5072(String  companyName) {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5072";
        String msg = "Niepoprawne zapytanie";
        String detail = "Firma o podanym skrócie: " +companyName +", nie istnieje";
        String solution = "";

        HashMap hm = new HashMap();

        return new OutputExitInfoDomain(msg, detail, solution, exitCode, hm);
    }

    /**
     * Reports a transference whose planned start is not before its planned stop. Dates are stored
     * via Date.toString, which formats in the JVM default time zone, and a null date throws
     * NullPointerException.
     */
    public static OutputExitInfoDomain error5073(Date nextStepDate, Date nextStepDatePlanStop) {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5073";
        String msg = "Niepoprawny zakres dat dla przekazania";
        String detail = "Planowana data rozpoczęcia transference.nextStepDate, musi mieć wartośc mniejszą niż planowana data zakończenia transference.nextStepDatePlanStop";
        String solution = "";

        HashMap hm = new HashMap();
        hm.put("transference.nextStepDate", nextStepDate.toString());
        hm.put("transference.nextStepDatePlanStop", nextStepDatePlanStop.toString());
        return new OutputExitInfoDomain(msg, detail, solution, exitCode, hm);
    }

    /**
     * Applies the same start-before-stop rule to a nextStepOther entry, storing both dates as
     * strings under their dotted field names.
     */
    public static OutputExitInfoDomain error5074(Date datePlanStart, Date datePlanStop) {
        String exitCode = getPrefixCodeError("OutputExitCodeComplain") + "5074";
        String msg = "Niepoprawny zakres dat dla następnego kroku wykonawcy zlecenia serwisowego";
        String detail = "Planowana data rozpoczęcia transference.nextStepOther.datePlanStart, musi mieć wartośc mniejszą niż planowana data zakończenia transference.nextStepOther.datePlanStop";
        String solution = "";

        HashMap hm = new HashMap();
        hm.put("transference.nextStepOther.datePlanStart", datePlanStart.toString());
        hm.put("transference.nextStepOther.datePlanStop", datePlanStop.toString());

        return new OutputExitInfoDomain(msg, detail, solution, exitCode, hm);
    }


}
