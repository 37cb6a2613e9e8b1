/*
 * Builds the error descriptors for the company and contractor operations: each static factory
 * returns a new OutputExitInfoDomain holding a short message, a detail message, a suggested
 * solution, an exit code and a map of offending values. The exit code is the text that the
 * inherited getPrefixCodeError returns for the class-name literal, followed by a four-digit suffix
 * from 5000 to 5132. Factories for missing or malformed fields take no arguments and pass an empty
 * map. Factories for rejected values take those values, splice them into the detail text and also
 * store them in the map. No method reads or writes a field of this class, so calls need no
 * particular order.
 */
package com.zenreno.granum.object.company;

import com.zenreno.granum.core.OutputExitCode;
import com.zenreno.granum.core.domain.OutputExitInfoDomain;

import java.util.HashMap;

/**
 * Holds only static factories, so callers reach them through the class name. getPrefixCodeError is
 * called unqualified from static methods and is not declared here, so it comes from OutputExitCode
 * or one of its supertypes.
 */
public class OutputExitCodeCompany extends OutputExitCode
{
    /**
     * Empty public constructor. Nothing in the class needs an instance, because each factory below
     * is static.
     */
    public OutputExitCodeCompany()
    {
    }

    /**
     * Used when a contractor is added without the isCompany field. The short message is the
     * generic Polish "invalid request" text, and the detail names the missing field. The map stays
     * empty because there is no value to echo back, and the solution is an empty string rather
     * than null.
     */
    public static OutputExitInfoDomain error5000()
    {
        String errorName = "OutputExitCodeCompany";
        // This is string concatenation, not arithmetic: the suffix is appended as text after
        // whatever prefix the parent returns, so a prefix "P-" would give "P-5000". The compiler
        // does not tie the method name to this suffix, so the two must be kept equal by hand.
        String exitCode = getPrefixCodeError(errorName) + "5000";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole isCompany jest wymagane przy dodawniu kontrahentów";
        String solution = "";
        // A fresh raw HashMap is created on each call and left empty here. Because each descriptor
        // gets its own map object, filling one descriptor's map cannot change another's.
        HashMap hm = new HashMap();
        // The constructor takes message, detail, solution, exit code and map, in that order. The
        // exit code is the fourth argument, and all four leading arguments are Strings, so a
        // swapped order would still compile and would only show up in the output.
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Reports that the name field was missing while a company was being added. The short message
     * is the generic one, the detail names the field, and no values are recorded in the map.
     */
    public static OutputExitInfoDomain error5001()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5001";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole name jest wymagane przy dodawaniu firm";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Missing firstName for an individual contractor. Unlike the generic errors around it, the
     * short message here is itself specific: it says the first-name field is required. The detail
     * repeats this using the API key firstName.
     */
    public static OutputExitInfoDomain error5002()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5002";
        String message = "Pole z imieniem jest wymagane przy dodawaniu kontrahentów indywidualnych";
        String detailMessage = "Pole firstName jest wymagane przy dodawaniu kontrahentów indywidualnych";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Counterpart of error5002 for lastName on individual contractors. The short message is again
     * specific rather than the generic invalid-request text, so a client showing only the message
     * still learns which field is missing.
     */
    public static OutputExitInfoDomain error5003()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5003";
        String message = "Pole z nazwiskiem jest konieczne podczas dodawania kontrahentów indywidualnych";
        String detailMessage = "Pole lastName jest wymagane przy dodawaniu kontrahentów indywidualnych";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Base address without a town. The detail allows either baseAddress.townID or
     * baseAddress.townName, so a request needs at least one of the two to avoid this code.
     */
    public static OutputExitInfoDomain error5004()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5004";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole baseAddress.townID lub baseAddress.townName jest wymagane podczas dodawania kontrahenta";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Base address needs countryID or countryName, but according to the detail only when townID is
     * absent. A town given only by name therefore has to bring its country with it, while a known
     * town ID is enough on its own.
     */
    public static OutputExitInfoDomain error5005()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5005";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole baseAddress.countryID lub baseAddress.countryName jest wymagane podczas dodawania kontrahenta w przypadku nie podania baseAddress.townID";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * The same conditional rule as error5005, applied to the region. regionID or regionName is
     * needed for the base address whenever baseAddress.townID is not supplied.
     */
    public static OutputExitInfoDomain error5006()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5006";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole baseAddress.regionID lub baseAddress.regionName jest wymagane podczas dodawania kontrahenta w przypadku nie podania baseAddress.townID";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Base address post office: postOfficeID or postOfficeName is required. Unlike the country and
     * region rules, the detail attaches no condition on townID.
     */
    public static OutputExitInfoDomain error5007()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5007";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole baseAddress.postOfficeID lub baseAddress.postOfficeName jest wymagane podczas dodawania kontrahenta";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * The whole baseAddress object is missing while a contractor is added. It sits above error5004
     * to error5007, which describe fields inside that object, so one request can meet this code
     * before any of those.
     */
    public static OutputExitInfoDomain error5008()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5008";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Obiekt baseAddress jest wymagany podczas dodawania kontrahentów";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Correspondence-address counterpart of error5004: postAddress needs townID or townName when a
     * contractor is added.
     */
    public static OutputExitInfoDomain error5009()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5009";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole postAddress.townID lub postAddress.townName jest wymagane podczas dodawania kontrahenta";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Counterpart of error5005 for postAddress. countryID or countryName is required only when
     * postAddress.townID is not given.
     */
    public static OutputExitInfoDomain error5010()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5010";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole postAddress.countryID lub postAddress.countryName jest wymagane podczas dodawania kontrahenta w przypadku nie podania postAddress.townID";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Counterpart of error5006 for postAddress. regionID or regionName is required when
     * postAddress.townID is missing, so a town given by name alone needs its region too.
     */
    public static OutputExitInfoDomain error5011()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5011";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole postAddress.regionID lub postAddress.regionName jest wymagane podczas dodawania kontrahenta w przypadku nie podania postAddress.townID";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Correspondence-address post office: postAddress.postOfficeID or postAddress.postOfficeName
     * is required, with no condition attached in the detail.
     */
    public static OutputExitInfoDomain error5012()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5012";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole postAddress.postOfficeID lub postAddress.postOfficeName jest wymagane podczas dodawania kontrahenta";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * A discount group or campaign entry arrived without discount.discountRuleID. When an ID is
     * given but no matching rule exists, error5122 applies instead and carries the ID in its map.
     */
    public static OutputExitInfoDomain error5013()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5013";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole discount.discountRuleID wymagane podczas dodawania grupy rabatowej/kampanii";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Rejects a positive attribute.attributeID while a contractor is added. Read together with
     * error5015, which covers an absent ID, the details require the ID to be present and not
     * positive when adding. Zero and negative values pass this particular check.
     */
    public static OutputExitInfoDomain error5014()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5014";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole attribute.attributeID nie może być dodatnie w przypadku dodowania kontrahenta";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * The attribute object was supplied without attributeID. Together with error5014, this
     * separates "missing" from "present but positive" so a client can tell the two cases apart by
     * code.
     */
    public static OutputExitInfoDomain error5015()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5015";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole attribute.attributeID wymagane w przypadku podania obiektu atrybutu kontrahenta";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * An attribute being added needs attributeTypeID or name; according to the detail, either one
     * is enough to identify it.
     */
    public static OutputExitInfoDomain error5016()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5016";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole attribute.attributeTypeID lub attribute.name wymagane w przypadku dodawania atrybutu";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * An attribute being added has no value field. This is independent of the type check in
     * error5016, so a request can meet both codes.
     */
    public static OutputExitInfoDomain error5017()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5017";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole attribute.value wymagane w przypadku dodawania atrybutu";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Failure while creating the default payment term, rather than a check on client input. It
     * still uses the generic invalid-request message and records no values, so the detail text is
     * the only clue to which default failed.
     */
    public static OutputExitInfoDomain error5018()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5018";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Nieudane utworzenie domyślnego terminu płatności";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Creating the default currency failed. This follows the same pattern as error5018: generic
     * short message, the specific failure only in the detail, and an empty map.
     */
    public static OutputExitInfoDomain error5019()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5019";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Nieudane utworzenie domyślnej waluty";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Creating the default price list failed. The map is empty because there is no rejected input
     * value to report.
     */
    public static OutputExitInfoDomain error5020()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5020";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Nieudane utworzenie domyślnego cennika";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Creating the default payment method failed. This is one of the default-creation failures in
     * error5018 to error5022, which are told apart only by exit code and detail text.
     */
    public static OutputExitInfoDomain error5021()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5021";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Nieudane utworzenie domyślnej metody płatności";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Creating the default buy and sales price lists failed. A single code covers both lists, so
     * the descriptor does not say which of the two failed.
     */
    public static OutputExitInfoDomain error5022()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5022";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Nieudane utworzenie domyślnych cenników zakupowych i sprzedażowych";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Rejects a positive settings.buyPriceType.priceTypeCompanyID while a buy price list is added.
     * This mirrors the positive-versus-missing split of error5014 and error5015, with error5024
     * covering an absent ID.
     */
    public static OutputExitInfoDomain error5023()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5023";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole settings.buyPriceType.priceTypeCompanyID nie może być dodatnie podczas dodawania cennika zsakupowego";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * settings.buyPriceType was supplied without priceTypeCompanyID. Together with error5023, the
     * details require the ID to be present and not positive.
     */
    public static OutputExitInfoDomain error5024()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5024";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole settings.buyPriceType.priceTypeCompanyID jest wymagane w przypadku podania obiektu settings.buyPriceType";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * settings.buyPriceType needs either priceTypeID or name. This is separate from the
     * priceTypeCompanyID rules in error5023 and error5024.
     */
    public static OutputExitInfoDomain error5025()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5025";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole settings.buyPriceType.priceTypeID lub settings.buyPriceType.name jest wymagane w przypadku podania obiektu settings.buyPriceType";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Sales-side counterpart of error5023: a positive settings.salesPriceType.priceTypeCompanyID
     * is rejected while a sales price list is added.
     */
    public static OutputExitInfoDomain error5026()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5026";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole settings.salesPriceType.priceTypeCompanyID nie może być dodatnie podczas dodawania cennika sprzedażowego";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Sales-side counterpart of error5024: settings.salesPriceType was given without
     * priceTypeCompanyID.
     */
    public static OutputExitInfoDomain error5027()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5027";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole settings.salesPriceType.priceTypeCompanyID jest wymagane w przypadku podania obiektu settings.salesPriceType";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Sales-side counterpart of error5025: settings.salesPriceType needs priceTypeID or name.
     */
    public static OutputExitInfoDomain error5028()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5028";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole settings.salesPriceType.priceTypeID lub settings.salesPriceType.name jest wymagane w przypadku podania obiektu settings.salesPriceType";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Rejects a positive department.departmentID while a contractor is added. It pairs with
     * error5030 for the missing case, in the same scheme as the attribute and price-list IDs
     * above.
     */
    public static OutputExitInfoDomain error5029()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5029";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole department.departmentID nie może być dodatnie w przypadku dodawania kontrahenta";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * A department object was given without departmentID. Together with error5029, the details
     * require the ID to be present and not positive.
     */
    public static OutputExitInfoDomain error5030()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5030";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole department.departmentID wymagane w przypadku podania obiektu department";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * A department object lacks its name. This check is independent of the departmentID rules, so
     * one department can produce several of these codes.
     */
    public static OutputExitInfoDomain error5031()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5031";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole department.name wymagane w przypadku podania obiektu department";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Department base address without a town: department.baseAddress.townID or townName is needed
     * once department.baseAddress is present. Unlike error5004 for the contractor, the rule
     * applies only when that nested object is given.
     */
    public static OutputExitInfoDomain error5032()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5032";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole department.baseAddress.townID lub department.baseAddress.townName jest wymagane w przypadku podania obiektu department.baseAddress";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Department base address needs countryID or countryName when townID is not given. This is the
     * department counterpart of error5005.
     */
    public static OutputExitInfoDomain error5033()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5033";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole department.baseAddress.countryID lub department.baseAddress.countryName jest wymagane w przypadku podania obiektu department.baseAddress a nie podania baseAddress.townID";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Department base address needs regionID or regionName when townID is missing. This is the
     * department counterpart of error5006.
     */
    public static OutputExitInfoDomain error5034()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5034";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole department.baseAddress.regionID lub department.baseAddress.regionName jest wymagane w przypadku podania obiektu department.baseAddress a nie podania baseAddress.townID";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Department base address post office: postOfficeID or postOfficeName is required once
     * department.baseAddress is supplied.
     */
    public static OutputExitInfoDomain error5035()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5035";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole department.baseAddress.postOfficeID lub department.baseAddress.postOfficeName jest wymagane w przypadku podania obiektu department.baseAddress";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Second country rule for the department base address, keyed on a missing postOfficeID rather
     * than townID. A post office given only by name therefore also needs its country.
     */
    public static OutputExitInfoDomain error5036()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5036";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole department.baseAddress.countryID lub department.baseAddress.countryName jest wymagane w przypadku podania obiektu department.baseAddress a nie podania baseAddress.postOfficeID";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Region rule for the department base address when postOfficeID is missing, matching error5036
     * for the country.
     */
    public static OutputExitInfoDomain error5037()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5037";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole department.baseAddress.regionID lub department.baseAddress.regionName jest wymagane w przypadku podania obiektu department.baseAddress a nie podania baseAddress.postOfficeID";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Department correspondence address without a town: department.postAddress.townID or townName
     * is required when that object is given.
     */
    public static OutputExitInfoDomain error5038()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5038";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole department.postAddress.townID lub department.postAddress.townName jest wymagane w przypadku podania obiektu department.postAddress";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Department postAddress needs countryID or countryName when townID is absent.
     */
    public static OutputExitInfoDomain error5039()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5039";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole department.postAddress.countryID lub department.postAddress.countryName jest wymagane w przypadku podania obiektu department.postAddress a nie podania postAddress.townID";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Department postAddress needs regionID or regionName when townID is absent. This is the
     * region partner of error5039.
     */
    public static OutputExitInfoDomain error5040()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5040";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole department.postAddress.regionID lub department.postAddress.regionName jest wymagane w przypadku podania obiektu department.postAddress a nie podania postAddress.townID";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Department postAddress post office: postOfficeID or postOfficeName is required once the
     * object is present.
     */
    public static OutputExitInfoDomain error5041()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5041";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole department.postAddress.postOfficeID lub department.postAddress.postOfficeName jest wymagane w przypadku podania obiektu department.postAddress";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Country rule for the department postAddress keyed on a missing postOfficeID, mirroring
     * error5036 for the base address.
     */
    public static OutputExitInfoDomain error5042()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5042";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole department.postAddress.countryID lub department.postAddress.countryName jest wymagane w przypadku podania obiektu department.postAddress a nie podania postAddress.postOfficeID";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Region rule for the department postAddress keyed on a missing postOfficeID, mirroring
     * error5037.
     */
    public static OutputExitInfoDomain error5043()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5043";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole department.postAddress.regionID lub department.postAddress.regionName jest wymagane w przypadku podania obiektu department.postAddress a nie podania postAddress.postOfficeID";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Rejects a positive department.attribute.attributeID while a department is added. This is the
     * department form of error5014.
     */
    public static OutputExitInfoDomain error5044()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5044";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole department.attribute.attributeID nie może być dodatnie w przypadku dodawania obiektu department";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * department.attribute was supplied without attributeID. Paired with error5044, the ID must be
     * present and not positive.
     */
    public static OutputExitInfoDomain error5045()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5045";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole department.attribute.attributeID wymagane w przypadku podania obiektu department.attribute";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * A department attribute being added needs attributeTypeID or name.
     */
    public static OutputExitInfoDomain error5046()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5046";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole department.attribute.attributeTypeID lub department.attribute.name wymagane w przypadku dodawania atrybutu";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * A department attribute being added lacks its value. This is the department form of
     * error5017.
     */
    public static OutputExitInfoDomain error5047()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5047";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole department.attribute.value wymagane w przypadku dodawania atrybutu";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Rejects a positive department.employee.clientID while a department is added. Employees
     * follow the same positive-versus-missing pairing as the other nested IDs.
     */
    public static OutputExitInfoDomain error5048()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5048";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole department.employee.clientID nie może być dodatnie w przypadku dodawania obiektu department";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * department.employee was given without clientID. Together with error5048, the ID must be
     * present and not positive.
     */
    public static OutputExitInfoDomain error5049()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5049";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole department.employee.clientID jest wymagen w przypadku podania obiektu department.employee";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * A department employee needs firstName or lastName, and either alone is enough. Individual
     * contractors are stricter: error5002 and error5003 require each name separately.
     */
    public static OutputExitInfoDomain error5050()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5050";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole department.employee.firstName lub department.employee.lastName jest wymagane w przypadku dodawania obiektu department.employee";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Rejects a positive attribute ID on a department employee's attribute while the employee is
     * added.
     */
    public static OutputExitInfoDomain error5051()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5051";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole department.employee.attribute.attributeID nie może być dodatnie w przypadku dodawania obiektu employee";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * A department employee attribute arrived without attributeID. It pairs with error5051 for the
     * positive case.
     */
    public static OutputExitInfoDomain error5052()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5052";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole department.employee.attribute.attributeID wymagane w przypadku podania obiektu department.attribute";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * A department employee attribute being added needs attributeTypeID or name.
     */
    public static OutputExitInfoDomain error5053()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5053";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole department.employee.attribute.attributeTypeID lub department.employee.attribute.name wymagane w przypadku dodawania atrybutu";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * A department employee attribute being added lacks its value.
     */
    public static OutputExitInfoDomain error5054()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5054";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole department.employee.attribute.value wymagane w przypadku dodawania atrybutu";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Rejects a positive employee.clientID for a company-level employee, as distinct from the
     * department employees handled in error5048 to error5054.
     */
    public static OutputExitInfoDomain error5055()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5055";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole employee.clientID nie może być dodatnie w przypadku dodawania obiektu employee";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * A company-level employee object was given without clientID. Together with error5055, the ID
     * must be present and not positive.
     */
    public static OutputExitInfoDomain error5056()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5056";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole employee.clientID jest wymagen w przypadku podania obiektu employee";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * A company-level employee needs firstName or lastName, and either one satisfies the rule, as
     * in error5050.
     */
    public static OutputExitInfoDomain error5057()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5057";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole employee.firstName lub employee.lastName jest wymagane w przypadku dodawania obiektu employee";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Rejects a positive attributeID on a company-level employee's attribute while the employee is
     * added.
     */
    public static OutputExitInfoDomain error5058()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5058";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole employee.attribute.attributeID nie może być dodatnie w przypadku dodawania obiektu employee";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * A company-level employee attribute arrived without attributeID. It pairs with error5058.
     */
    public static OutputExitInfoDomain error5059()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5059";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole employee.attribute.attributeID wymagane w przypadku podania obiektu employee.attribute";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * A company-level employee attribute being added needs attributeTypeID or name.
     */
    public static OutputExitInfoDomain error5060()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5060";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole employee.attribute.attributeTypeID lub department.employee.attribute.name wymagane w przypadku dodawania atrybutu";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * A company-level employee attribute being added lacks its value.
     */
    public static OutputExitInfoDomain error5061()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5061";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Pole employee.attribute.value wymagane w przypadku dodawania atrybutu";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * First of the dictionary-lookup errors for the base address town, used when the combination
     * of townName, regionID and countryID is rejected. Each value is spliced into the detail and
     * also stored in the map. A null Integer prints as "null" in the text and becomes a null map
     * value, which HashMap accepts; for example, regionID 7 with a null countryID gives
     * "...regionID=7 ... countryID=null".
     */
    public static OutputExitInfoDomain error5062(String townName, Integer regionID, Integer countryID)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5062";
        String message = "Niepoprawna nazwa miasta lub identyfikator regionu lub identyfikatr kraju dla adresu głównej siedziby firmy";
        String detailMessage = "Niepoprawne baseAddess.townName=" + townName + " lub baseAddress.regionID=" + regionID + " lub baseAddress.countryID=" + countryID;
        String solution = "";
        HashMap hm = new HashMap();
        // The map keys are bare field names without the baseAddress prefix, and the same keys
        // reappear in the correspondence and department variants. Only the exit code tells a
        // consumer which address the values came from.
        hm.put("townName", townName);
        hm.put("regionID", regionID);
        hm.put("countryID", countryID);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Base-address town lookup where the region is given by ID and the country by name. The four
     * methods from error5062 to error5065 cover the four ID-or-name combinations of region and
     * country, and callers pick the one that matches what the request supplied.
     */
    public static OutputExitInfoDomain error5063(String townName, Integer regionID, String countryName)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5063";
        String message = "Niepoprawna nazwa miasta lub identyfikator regionu lub nazwa państwa dla adresu głównej siedziby firmy";
        String detailMessage = "Niepoprawne baseAddess.townName=" + townName + " lub baseAddress.regionID=" + regionID + " lub baseAddress.countryName=" + countryName;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("townName", townName);
        hm.put("regionID", regionID);
        hm.put("countryName", countryName);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Base-address town lookup with the region given by name and the country by ID. The map key
     * changes to regionName to match, so the keys show which form of each field was sent.
     */
    public static OutputExitInfoDomain error5064(String townName, String regionName, Integer countryID)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5064";
        String message = "Niepoprawna nazwa miasta lub nazwa regionu lub identyfikator państwa dla adresu głównej siedziby firmy";
        String detailMessage = "Niepoprawne baseAddess.townName=" + townName + " lub baseAddress.regionName=" + regionName + " lub baseAddress.countryID=" + countryID;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("townName", townName);
        hm.put("regionName", regionName);
        hm.put("countryID", countryID);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * All-names variant of the base-address town lookup. It is the only one of error5062 to
     * error5065 that carries a solution: correct the names, or send addDictAddress=true so the
     * missing town, region or country is added to the dictionaries. That option is offered only
     * where region and country are both names.
     */
    public static OutputExitInfoDomain error5065(String townName, String regionName, String countryName)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5065";
        String message = "Niepoprawna nazwa miasta lub nazwa regionu lub nazwa państwa dla adresu głównej siedziby firmy";
        String detailMessage = "Niepoprawne baseAddess.townName=" + townName + " lub baseAddress.regionName=" + regionName + " lub baseAddress.countryName=" + countryName;
        String solution = "Popraw miasto/województwo/pastwo lub dodaj parametr addDictAddress=true do zapytania celem dodania brakujących danych do słowników miasta/województwa/pastwa.";
        HashMap hm = new HashMap();
        hm.put("townName", townName);
        hm.put("regionName", regionName);
        hm.put("countryName", countryName);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Same four-way split as error5062 to error5065, but for the base-address post office lookup.
     * The first argument and its map key are postOfficeName instead of townName, while region and
     * country are given by ID.
     */
    public static OutputExitInfoDomain error5066(String postOfficeName, Integer regionID, Integer countryID)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5066";
        String message = "Niepoprawna nazwa miasta lub identyfikator regionu lub identyfikator państwa dla adresu poczty głównej siedziby firmy";
        String detailMessage = "Niepoprawne baseAddess.postOfficeName=" + postOfficeName + " lub baseAddress.regionID=" + regionID + " lub baseAddress.countryID=" + countryID;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("postOfficeName", postOfficeName);
        hm.put("regionID", regionID);
        hm.put("countryID", countryID);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Base-address post-office lookup with the region given by ID and the country given by name.
     */
    public static OutputExitInfoDomain error5067(String postOfficeName, Integer regionID, String countryName)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5067";
        String message = "Niepoprawna nazwa miasta lub identyfikator regionu lub nazwa państwa dla adresu poczty głównej siedziby firmy";
        String detailMessage = "Niepoprawne baseAddess.postOfficeName=" + postOfficeName + " lub baseAddress.regionID=" + regionID + " lub baseAddress.countryName=" + countryName;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("postOfficeName", postOfficeName);
        hm.put("regionID", regionID);
        hm.put("countryName", countryName);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Base-address post-office lookup with the region given by name and the country given by ID.
     */
    public static OutputExitInfoDomain error5068(String postOfficeName, String regionName, Integer countryID)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5068";
        String message = "Niepoprawna nazwa miasta lub nazwa regionu lub identyfikator państwa dla adresu poczty głównej siedziby firmy";
        String detailMessage = "Niepoprawne baseAddess.postOfficeName=" + postOfficeName + " lub baseAddress.regionName=" + regionName + " lub baseAddress.countryID=" + countryID;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("postOfficeName", postOfficeName);
        hm.put("regionName", regionName);
        hm.put("countryID", countryID);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * All-names variant of the base-address post-office lookup. Like error5065, it suggests
     * addDictAddress=true so that the missing dictionary entries are created instead of the
     * request failing.
     */
    public static OutputExitInfoDomain error5069(String postOfficeName, String regionName, String countryName)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5069";
        String message = "Niepoprawna nazwa miasta lub nazwa regionu lub nazwa państwa dla adresu poczty głównej siedziby firmy";
        String detailMessage = "Niepoprawne baseAddess.postOfficeName=" + postOfficeName + " lub baseAddress.regionName=" + regionName + " lub baseAddress.countryName=" + countryName;
        String solution = "Popraw miasto/województwo/pastwo lub dodaj parametr addDictAddress=true do zapytania celem dodania brakujących danych do słowników miasta/województwa/pastwa.";
        HashMap hm = new HashMap();
        hm.put("postOfficeName", postOfficeName);
        hm.put("regionName", regionName);
        hm.put("countryName", countryName);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Correspondence-address town lookup with region and country given by ID. The detail text uses
     * postAddress paths, but the map keys are the same bare names as in error5062.
     */
    public static OutputExitInfoDomain error5070(String townName, Integer regionID, Integer countryID)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5070";
        String message = "Niepoprawna nazwa miasta lub identyfikator regionu lub identyfikatr kraju dla adresu do korespondencji";
        String detailMessage = "Niepoprawne postAddess.townName=" + townName + " lub postAddress.regionID=" + regionID + " lub postAddress.countryID=" + countryID;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("townName", townName);
        hm.put("regionID", regionID);
        hm.put("countryID", countryID);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Correspondence-address town lookup with region by ID and country by name.
     */
    public static OutputExitInfoDomain error5071(String townName, Integer regionID, String countryName)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5071";
        String message = "Niepoprawna nazwa miasta lub identyfikator regionu lub nazwa państwa dla adresu do korespondencji";
        String detailMessage = "Niepoprawne postAddess.townName=" + townName + " lub postAddress.regionID=" + regionID + " lub postAddress.countryName=" + countryName;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("townName", townName);
        hm.put("regionID", regionID);
        hm.put("countryName", countryName);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Correspondence-address town lookup with region by name and country by ID.
     */
    public static OutputExitInfoDomain error5072(String townName, String regionName, Integer countryID)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5072";
        String message = "Niepoprawna nazwa miasta lub nazwa regionu lub identyfikator państwa dla adresu do korespondencji";
        String detailMessage = "Niepoprawne postAddess.townName=" + townName + " lub postAddress.regionName=" + regionName + " lub postAddress.countryID=" + countryID;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("townName", townName);
        hm.put("regionName", regionName);
        hm.put("countryID", countryID);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * All-names variant of the correspondence-address town lookup. It carries the same
     * addDictAddress=true suggestion as error5065 and error5069.
     */
    public static OutputExitInfoDomain error5073(String townName, String regionName, String countryName)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5073";
        String message = "Niepoprawna nazwa miasta lub nazwa regionu lub nazwa państwa dla adresu do korespondencji";
        String detailMessage = "Niepoprawne postAddess.townName=" + townName + " lub postAddress.regionName=" + regionName + " lub postAddress.countryName=" + countryName;
        String solution = "Popraw miasto/województwo/pastwo lub dodaj parametr addDictAddress=true do zapytania celem dodania brakujących danych do słowników miasta/województwa/pastwa.";
        HashMap hm = new HashMap();
        hm.put("townName", townName);
        hm.put("regionName", regionName);
        hm.put("countryName", countryName);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Correspondence-address post-office lookup with region and country given by ID. It opens the
     * last of the four contractor-level address groups.
     */
    public static OutputExitInfoDomain error5074(String postOfficeName, Integer regionID, Integer countryID)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5074";
        String message = "Niepoprawna nazwa miasta lub identyfikator regionu lub identyfikator państwa dla adresu poczty głównej do korespondencji";
        String detailMessage = "Niepoprawne postAddess.postOfficeName=" + postOfficeName + " lub postAddress.regionID=" + regionID + " lub postAddress.countryID=" + countryID;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("postOfficeName", postOfficeName);
        hm.put("regionID", regionID);
        hm.put("countryID", countryID);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Correspondence-address post-office lookup with region by ID and country by name.
     */
    public static OutputExitInfoDomain error5075(String postOfficeName, Integer regionID, String countryName)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5075";
        String message = "Niepoprawna nazwa miasta lub identyfikator regionu lub nazwa państwa dla adresu poczty głównej do korespondencji";
        String detailMessage = "Niepoprawne postAddess.postOfficeName=" + postOfficeName + " lub postAddress.regionID=" + regionID + " lub postAddress.countryName=" + countryName;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("postOfficeName", postOfficeName);
        hm.put("regionID", regionID);
        hm.put("countryName", countryName);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Correspondence-address post-office lookup with region by name and country by ID.
     */
    public static OutputExitInfoDomain error5076(String postOfficeName, String regionName, Integer countryID)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5076";
        String message = "Niepoprawna nazwa miasta lub nazwa regionu lub identyfikator państwa dla adresu poczty głównej do korespondencji";
        String detailMessage = "Niepoprawne postAddess.postOfficeName=" + postOfficeName + " lub postAddress.regionName=" + regionName + " lub postAddress.countryID=" + countryID;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("postOfficeName", postOfficeName);
        hm.put("regionName", regionName);
        hm.put("countryID", countryID);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * All-names variant of the correspondence-address post-office lookup. This is the last factory
     * in the class that offers the addDictAddress=true suggestion; the department address variants
     * below leave the solution empty.
     */
    public static OutputExitInfoDomain error5077(String postOfficeName, String regionName, String countryName)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5077";
        String message = "Niepoprawna nazwa miasta lub nazwa regionu lub nazwa państwa dla adresu poczty głównej do korespondencji";
        String detailMessage = "Niepoprawne postAddess.postOfficeName=" + postOfficeName + " lub postAddress.regionName=" + regionName + " lub postAddress.countryName=" + countryName;
        String solution = "Popraw miasto/województwo/pastwo lub dodaj parametr addDictAddress=true do zapytania celem dodania brakujących danych do słowników miasta/województwa/pastwa.";
        HashMap hm = new HashMap();
        hm.put("postOfficeName", postOfficeName);
        hm.put("regionName", regionName);
        hm.put("countryName", countryName);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * An unknown company function name. From here on, the map keys are dotted paths such as
     * function.name rather than bare names, so they name the request field directly.
     */
    public static OutputExitInfoDomain error5078(String functionName)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5078";
        String message = "Niepoprawna nazwa funkcji firmy";
        String detailMessage = "Niepoprawny function.name=" + functionName;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("function.name", functionName);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * An invalid company function status. The Integer is concatenated into the detail, so a null
     * status appears as "status=null" and is stored as a null value under function.status.
     */
    public static OutputExitInfoDomain error5079(Integer functionStatus)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5079";
        String message = "Niepoprawny status funkcji firmy";
        String detailMessage = "Niepoprawny function.status=" + functionStatus;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("function.status", functionStatus);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Creating the default company function failed. The detail says the default is chosen by
     * status 1; the map is empty because no input value is involved.
     */
    public static OutputExitInfoDomain error5080()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5080";
        String message = "Nieudane utworzenie domyślnej funkcji firmy";
        String detailMessage = "Nieudane utworzenie domyślnego obiektu function na podstawie function.statusu=1";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * An unknown acquisition source name. It starts the name, status and default-creation triple
     * that is repeated for credibility, group and segment.
     */
    public static OutputExitInfoDomain error5081(String sourceName)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5081";
        String message = "Niepoprawna nazwa źródła pozyskania firmy";
        String detailMessage = "Niepoprawny source.name=" + sourceName;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("source.name", sourceName);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * An invalid acquisition source status. The value goes into both the detail text and the
     * source.status map entry.
     */
    public static OutputExitInfoDomain error5082(Integer sourceStatus)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5082";
        String message = "Niepoprawny status źródła pozyskania firmy";
        String detailMessage = "Niepoprawny source.status=" + sourceStatus;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("source.status", sourceStatus);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Creating the default acquisition source, selected by status 1, failed.
     */
    public static OutputExitInfoDomain error5083()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5083";
        String message = "Nieudane utworzenie domyślnego źródła pozyskania firmy";
        String detailMessage = "Nieudane utworzenie domyślnego obiektu source na podstawie source.statusu=1";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * An unknown company credibility name, stored under credibility.name.
     */
    public static OutputExitInfoDomain error5084(String credibilityName)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5084";
        String message = "Niepoprawna nazwa wiarygodności firmy";
        String detailMessage = "Niepoprawny credibility.name=" + credibilityName;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("credibility.name", credibilityName);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * An invalid company credibility status, stored under credibility.status.
     */
    public static OutputExitInfoDomain error5085(Integer credibilityStatus)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5085";
        String message = "Niepoprawny status wiarygodności firmy";
        String detailMessage = "Niepoprawny credibility.status=" + credibilityStatus;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("credibility.status", credibilityStatus);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Creating the default credibility entry, selected by status 1, failed.
     */
    public static OutputExitInfoDomain error5086()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5086";
        String message = "Nieudane utworzenie domyślnej wiarygodności firmy";
        String detailMessage = "Nieudane utworzenie domyślnego obiektu credibility na podstawie credibility.statusu=1";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * An unknown company group name, echoed in the detail and in the map under group.name.
     */
    public static OutputExitInfoDomain error5087(String groupName)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5087";
        String message = "Niepoprawna nazwa grupy firmy";
        String detailMessage = "Niepoprawny group.name=" + groupName;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("group.name", groupName);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * An invalid company group status, echoed under group.status.
     */
    public static OutputExitInfoDomain error5088(Integer groupStatus)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5088";
        String message = "Niepoprawny status grupy firmy";
        String detailMessage = "Niepoprawny group.status=" + groupStatus;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("group.status", groupStatus);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Creating the default company group, selected by status 1, failed.
     */
    public static OutputExitInfoDomain error5089()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5089";
        String message = "Nieudane utworzenie domyślnej grupy firmy";
        String detailMessage = "Nieudane utworzenie domyślnego obiektu group na podstawie group.statusu=1";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * An unknown company segment name, echoed under segment.name.
     */
    public static OutputExitInfoDomain error5090(String segmentName)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5090";
        String message = "Niepoprawna nazwa segmentu firmy";
        String detailMessage = "Niepoprawny segment.name=" + segmentName;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("segment.name", segmentName);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * An invalid company segment status, echoed under segment.status.
     */
    public static OutputExitInfoDomain error5091(Integer segmentStatus)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5091";
        String message = "Niepoprawny status segmentu firmy";
        String detailMessage = "Niepoprawny segment.status=" + segmentStatus;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("segment.status", segmentStatus);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Creating the default company segment, selected by status 1, failed. This closes the four
     * name, status and default triples.
     */
    public static OutputExitInfoDomain error5092()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5092";
        String message = "Nieudane utworzenie domyślnego segmentu firmy";
        String detailMessage = "Nieudane utworzenie domyślnego obiektu segment na podstawie segment.statusu=1";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * A contractor attribute given by a name that was not accepted. Department and employee
     * attributes have their own codes, error5115 to error5117, so the code shows which level
     * failed.
     */
    public static OutputExitInfoDomain error5093(String attributeName)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5093";
        String message = "Niepoprawna nazwa atrybutu";
        String detailMessage = "Niepoprawny attribute.name=" + attributeName;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("attribute.name", attributeName);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * The default currency was given by a name that was not accepted. error5019, by contrast,
     * covers failure to create a default currency at all.
     */
    public static OutputExitInfoDomain error5094(String currencyName)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5094";
        String message = "Niepoprawna nazwa domyślnej waluty";
        String detailMessage = "Niepoprawny settings.defaultCurrency.name=" + currencyName;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("settings.defaultCurrency.name", currencyName);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * The default price list was given by an unaccepted name, echoed under
     * settings.defaultPriceType.name.
     */
    public static OutputExitInfoDomain error5095(String priceTypeName)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5095";
        String message = "Niepoprawna nazwa domyślnego cennika";
        String detailMessage = "Niepoprawny settings.defaultPriceType.name=" + priceTypeName;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("settings.defaultPriceType.name", priceTypeName);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * The default payment method was given by an unaccepted name, echoed under
     * settings.defaultPay.name.
     */
    public static OutputExitInfoDomain error5096(String payName)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5096";
        String message = "Niepoprawna nazwa domyślnej metody płatności";
        String detailMessage = "Niepoprawny settings.defaultPay.name=" + payName;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("settings.defaultPay.name", payName);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * The buy price list was named with a value that was not accepted. It complements error5025,
     * which covers neither ID nor name being present.
     */
    public static OutputExitInfoDomain error5097(String buyPriceTypeName)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5097";
        String message = "Niepoprawna nazwa cennika zakupowego";
        String detailMessage = "Niepoprawny settings.buyPriceType.name=" + buyPriceTypeName;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("settings.buyPriceType.name", buyPriceTypeName);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * The sales price list was named with a value that was not accepted. It complements error5028.
     */
    public static OutputExitInfoDomain error5098(String salesPriceTypeName)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5098";
        String message = "Niepoprawna nazwa cennika sprzedażowego";
        String detailMessage = "Niepoprawny settings.salesPriceType.name=" + salesPriceTypeName;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("settings.salesPriceType.name", salesPriceTypeName);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Department base-address town lookup with region and country by ID. It reuses the bare map
     * keys of error5062, so only the 51xx code separates a department failure from a contractor
     * one.
     */
    public static OutputExitInfoDomain error5099(String townName, Integer regionID, Integer countryID)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5099";
        String message = "Niepoprawna nazwa miasta lub identyfikator regionu lub identyfikatr kraju dla adresu departamentu";
        String detailMessage = "Niepoprawne department.baseAddess.townName=" + townName + " lub department.baseAddress.regionID=" + regionID + " lub department.baseAddress.countryID=" + countryID;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("townName", townName);
        hm.put("regionID", regionID);
        hm.put("countryID", countryID);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Department base-address town lookup with region by ID and country by name.
     */
    public static OutputExitInfoDomain error5100(String townName, Integer regionID, String countryName)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5100";
        String message = "Niepoprawna nazwa miasta lub identyfikator regionu lub nazwa państwa dla adresu departamentu";
        String detailMessage = "Niepoprawne department.baseAddess.townName=" + townName + " lub department.baseAddress.regionID=" + regionID + " lub department.baseAddress.countryName=" + countryName;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("townName", townName);
        hm.put("regionID", regionID);
        hm.put("countryName", countryName);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Department base-address town lookup with region by name and country by ID.
     */
    public static OutputExitInfoDomain error5101(String townName, String regionName, Integer countryID)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5101";
        String message = "Niepoprawna nazwa miasta lub nazwa regionu lub identyfikator państwa dla adresu departamentu";
        String detailMessage = "Niepoprawne department.baseAddess.townName=" + townName + " lub department.baseAddress.regionName=" + regionName + " lub department.baseAddress.countryID=" + countryID;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("townName", townName);
        hm.put("regionName", regionName);
        hm.put("countryID", countryID);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * All-names department base-address town lookup. Unlike the contractor-level error5065, its
     * solution is empty, so no addDictAddress hint reaches the client here.
     */
    public static OutputExitInfoDomain error5102(String townName, String regionName, String countryName)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5102";
        String message = "Niepoprawna nazwa miasta lub nazwa regionu lub nazwa państwa dla adresu departamentu";
        String detailMessage = "Niepoprawne department.baseAddess.townName=" + townName + " lub department.baseAddress.regionName=" + regionName + " lub department.baseAddress.countryName=" + countryName;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("townName", townName);
        hm.put("regionName", regionName);
        hm.put("countryName", countryName);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Department base-address post-office lookup with region and country by ID.
     */
    public static OutputExitInfoDomain error5103(String postOfficeName, Integer regionID, Integer countryID)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5103";
        String message = "Niepoprawna nazwa miasta lub identyfikator regionu lub identyfikator państwa dla adresu poczty departamentu";
        String detailMessage = "Niepoprawne department.baseAddess.postOfficeName=" + postOfficeName + " lub department.baseAddress.regionID=" + regionID + " lub department.baseAddress.countryID=" + countryID;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("postOfficeName", postOfficeName);
        hm.put("regionID", regionID);
        hm.put("countryID", countryID);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Department base-address post-office lookup with region by ID and country by name.
     */
    public static OutputExitInfoDomain error5104(String postOfficeName, Integer regionID, String countryName)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5104";
        String message = "Niepoprawna nazwa miasta lub identyfikator regionu lub nazwa państwa dla adresu poczty departamentu";
        String detailMessage = "Niepoprawne department.baseAddess.postOfficeName=" + postOfficeName + " lub department.baseAddress.regionID=" + regionID + " lub department.baseAddress.countryName=" + countryName;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("postOfficeName", postOfficeName);
        hm.put("regionID", regionID);
        hm.put("countryName", countryName);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Department base-address post-office lookup with region by name and country by ID.
     */
    public static OutputExitInfoDomain error5105(String postOfficeName, String regionName, Integer countryID)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5105";
        String message = "Niepoprawna nazwa miasta lub nazwa regionu lub identyfikator państwa dla adresu poczty departamentu";
        String detailMessage = "Niepoprawne department.baseAddess.postOfficeName=" + postOfficeName + " lub department.baseAddress.regionName=" + regionName + " lub department.baseAddress.countryID=" + countryID;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("postOfficeName", postOfficeName);
        hm.put("regionName", regionName);
        hm.put("countryID", countryID);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * All-names department base-address post-office lookup. The solution is left empty here as
     * well.
     */
    public static OutputExitInfoDomain error5106(String postOfficeName, String regionName, String countryName)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5106";
        String message = "Niepoprawna nazwa miasta lub nazwa regionu lub nazwa państwa dla adresu poczty departamentu";
        String detailMessage = "Niepoprawne department.baseAddess.postOfficeName=" + postOfficeName + " lub department.baseAddress.regionName=" + regionName + " lub department.baseAddress.countryName=" + countryName;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("postOfficeName", postOfficeName);
        hm.put("regionName", regionName);
        hm.put("countryName", countryName);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Department correspondence-address town lookup with region and country by ID. It begins the
     * last group of eight address-lookup factories.
     */
    public static OutputExitInfoDomain error5107(String townName, Integer regionID, Integer countryID)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5107";
        String message = "Niepoprawna nazwa miasta lub identyfikator regionu lub identyfikatr kraju dla adresu do korespondencji departamentu";
        String detailMessage = "Niepoprawne department.postAddess.townName=" + townName + " lub department.postAddress.regionID=" + regionID + " lub department.postAddress.countryID=" + countryID;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("townName", townName);
        hm.put("regionID", regionID);
        hm.put("countryID", countryID);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Department correspondence-address town lookup with region by ID and country by name.
     */
    public static OutputExitInfoDomain error5108(String townName, Integer regionID, String countryName)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5108";
        String message = "Niepoprawna nazwa miasta lub identyfikator regionu lub nazwa państwa dla adresu do korespondencji departamentu";
        String detailMessage = "Niepoprawne department.postAddess.townName=" + townName + " lub department.postAddress.regionID=" + regionID + " lub department.postAddress.countryName=" + countryName;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("townName", townName);
        hm.put("regionID", regionID);
        hm.put("countryName", countryName);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Department correspondence-address town lookup with region by name and country by ID.
     */
    public static OutputExitInfoDomain error5109(String townName, String regionName, Integer countryID)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5109";
        String message = "Niepoprawna nazwa miasta lub nazwa regionu lub identyfikator państwa dla adresu do korespondencji departamentu";
        String detailMessage = "Niepoprawne department.postAddess.townName=" + townName + " lub department.postAddress.regionName=" + regionName + " lub department.postAddress.countryID=" + countryID;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("townName", townName);
        hm.put("regionName", regionName);
        hm.put("countryID", countryID);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * All-names department correspondence-address town lookup, with an empty solution.
     */
    public static OutputExitInfoDomain error5110(String townName, String regionName, String countryName)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5110";
        String message = "Niepoprawna nazwa miasta lub nazwa regionu lub nazwa państwa dla adresu do korespondencji departamentu";
        String detailMessage = "Niepoprawne department.postAddess.townName=" + townName + " lub department.postAddress.regionName=" + regionName + " lub department.postAddress.countryName=" + countryName;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("townName", townName);
        hm.put("regionName", regionName);
        hm.put("countryName", countryName);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Department correspondence-address post-office lookup with region and country by ID.
     */
    public static OutputExitInfoDomain error5111(String postOfficeName, Integer regionID, Integer countryID)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5111";
        String message = "Niepoprawna nazwa miasta lub identyfikator regionu lub identyfikator państwa dla adresu do korespondencji departamentu";
        String detailMessage = "Niepoprawne department.postAddess.postOfficeName=" + postOfficeName + " lub department.postAddress.regionID=" + regionID + " lub department.postAddress.countryID=" + countryID;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("postOfficeName", postOfficeName);
        hm.put("regionID", regionID);
        hm.put("countryID", countryID);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Department correspondence-address post-office lookup with region by ID and country by name.
     */
    public static OutputExitInfoDomain error5112(String postOfficeName, Integer regionID, String countryName)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5112";
        String message = "Niepoprawna nazwa miasta lub identyfikator regionu lub nazwa państwa dla adresu do korespondencji departamentu";
        String detailMessage = "Niepoprawne department.postAddess.postOfficeName=" + postOfficeName + " lub department.postAddress.regionID=" + regionID + " lub department.postAddress.countryName=" + countryName;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("postOfficeName", postOfficeName);
        hm.put("regionID", regionID);
        hm.put("countryName", countryName);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Department correspondence-address post-office lookup with region by name and country by ID.
     */
    public static OutputExitInfoDomain error5113(String postOfficeName, String regionName, Integer countryID)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5113";
        String message = "Niepoprawna nazwa miasta lub nazwa regionu lub identyfikator państwa dla adresu do korespondencji departamentu";
        String detailMessage = "Niepoprawne department.postAddess.postOfficeName=" + postOfficeName + " lub department.postAddress.regionName=" + regionName + " lub department.postAddress.countryID=" + countryID;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("postOfficeName", postOfficeName);
        hm.put("regionName", regionName);
        hm.put("countryID", countryID);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * All-names department correspondence-address post-office lookup. It closes the address-lookup
     * factories, and its solution is empty.
     */
    public static OutputExitInfoDomain error5114(String postOfficeName, String regionName, String countryName)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5114";
        String message = "Niepoprawna nazwa miasta lub nazwa regionu lub nazwa państwa dla adresu do korespondencji departamentu";
        String detailMessage = "Niepoprawne department.postAddess.postOfficeName=" + postOfficeName + " lub department.postAddress.regionName=" + regionName + " lub department.postAddress.countryName=" + countryName;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("postOfficeName", postOfficeName);
        hm.put("regionName", regionName);
        hm.put("countryName", countryName);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * A department attribute name was not accepted. Unlike the address errors, the map key here is
     * the full path department.attribute.name, so the nesting level is visible without the code.
     */
    public static OutputExitInfoDomain error5115(String attributeName)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5115";
        String message = "Niepoprawna nazwa atrybutu dla departamentu";
        String detailMessage = "Niepoprawny department.attribute.name=" + attributeName;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("department.attribute.name", attributeName);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * An unaccepted attribute name on a department employee, keyed by its full nested path.
     */
    public static OutputExitInfoDomain error5116(String attributeName)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5116";
        String message = "Niepoprawna nazwa atrybutu dla pracownika departamentu";
        String detailMessage = "Niepoprawny department.employee.attribute.name=" + attributeName;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("department.employee.attribute.name", attributeName);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * An unaccepted attribute name on a company-level employee, keyed as employee.attribute.name.
     */
    public static OutputExitInfoDomain error5117(String attributeName)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5117";
        String message = "Niepoprawna nazwa atrybutu dla pracownika firmy";
        String detailMessage = "Niepoprawny employee.attribute.name=" + attributeName;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("employee.attribute.name", attributeName);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * A contractor with this short name already exists. The short name is spliced into the short
     * message as well as the detail, and the solution asks for a different short name. A null
     * argument would print as "null" in both texts.
     */
    public static OutputExitInfoDomain error5118(String shortName)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5118";
        // The rejected value is built into the message itself, so the message differs from call to
        // call instead of being a fixed string like most of the others.
        String message = "Kontrahent o skrócie " + shortName + " już istnieje";
        String detailMessage = "Nie można dodać kontrahenta o skrócie " + shortName + " gdyż w bazie już taki istnieje.";
        String solution = "Zmień skrót kontrahenta";
        HashMap hm = new HashMap();
        hm.put("shortName", shortName);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * The shortName field was missing when a contractor was added. error5118 instead covers a
     * short name that was given but already taken.
     */
    public static OutputExitInfoDomain error5119()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5119";
        String message = "Pole z skrótem kontrahenta jest wymagane podczas dodawania.";
        String detailMessage = "Pole shortName jest wymagne podczas dodawania kontrahenta";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * A contractor with the same tax number (NIP) already exists. The solution lists three ways
     * out: correct the number, allow duplicate numbers in the settings, or drop the insert. The
     * value is echoed under the key nip.
     */
    public static OutputExitInfoDomain error5120(String nip)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5120";
        String message = "Kontrahent o podanym nip=" + nip + " już istnieje";
        String detailMessage = "Nie można dodać kontrahenta o nip: " + nip + " gdyż kontrahent o takim nip już istnieje w bazie.";
        String solution = "Popraw NIP, ustaw dopuszczanie powtórzeń NIP lub zrezygnuj z dodania kontrahenta gdyż taki już istnieje.";
        HashMap hm = new HashMap();
        hm.put("nip", nip);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * No price list exists with the given priceTypeID. The ID is echoed in the detail and under
     * priceTypeID, so a client can report which reference failed.
     */
    public static OutputExitInfoDomain error5121(Integer priceTypeID)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5121";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Cennik o podanym priceTypeID=" + priceTypeID + " nie istnieje";
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("priceTypeID", priceTypeID);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * No discount group or campaign matches the given discountRuleID. A missing ID is error5013
     * instead.
     */
    public static OutputExitInfoDomain error5122(Integer discountRuleID)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5122";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Nie istnieje grupa rabatowa/kampania o podanym identyfikatorze discountRuleID=" + discountRuleID;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("discountRuleID", discountRuleID);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * No operator has the login given in keeper.login. The map key is the bare login, while the
     * detail uses the dotted path.
     */
    public static OutputExitInfoDomain error5123(String login)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5123";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Nie istnieje operator o podanym loginie keeper.login=" + login;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("login", login);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * The keeper object was given without keeper.workerID and without keeper.login; either one is
     * enough. error5123 covers a login that is present but unknown.
     */
    public static OutputExitInfoDomain error5124()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5124";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "W przypadku podania obiektu keeper, wymagane jest podanie pola keeper.workerID lub keeper.login";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * The request to the REGON registry lacked a CAPTCHA answer or carried a wrong one; a single
     * code covers both cases. The solution points the client to the company registry CAPTCHA
     * endpoint to fetch a fresh image before retrying.
     */
    public static OutputExitInfoDomain error5125()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5125";
        String message = "Podaj CAPTCHA";
        String detailMessage = "Wymagane jest podanie treści z obrazka CAPTCHA. W zapytaniu nie podano  parametru captcha lub treść w tym parametrze jest niepoprawna";
        String solution = "Wywołaj zapytanie /berberis/api/company/gusregon/capcha celem pobrania CAPTCHA.";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * A REGON registry query must carry fCompanyNIP or fCompanyRegon; the detail accepts either of
     * the two filters.
     */
    public static OutputExitInfoDomain error5126()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5126";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "W zapytaniu do bazy GUS REGON musi być podany parametr fCompanyNIP lub fCompanyRegon";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * Fetching the CAPTCHA image failed. The detail explains that this happens when the session
     * has already been authorised with a correct CAPTCHA, so the code can mean no new image is
     * needed.
     */
    public static OutputExitInfoDomain error5127()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5127";
        String message = "Niepoprawne zapytanie";
        String detailMessage = "Nie udało się pobrać obrazka z CAPTCHA. Dzieje się tak gdy sesja jest już autoryzowana poprawnym kodem CAPTCHA.";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * The connection to the REGON registry failed. The detail lists likely causes (user key,
     * network, registry outage, firewall), and the map is empty because there is no input value to
     * blame.
     */
    public static OutputExitInfoDomain error5128()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5128";
        String message = "Problem z połączeniem się z bazą GUS REGON";
        String detailMessage = "Nie udało się połaczyć z bazą GUS REGON. Powodem może być niepoprawy klucz użytkownika, brak połączenia z internetem, problem z działaniem systemu GUS REGON, zła konfiguracja firewall, itd";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * The department does not belong to the given company. Both IDs appear in the detail, but only
     * departmentID goes into the map, under department.id, so the company ID reaches consumers
     * only through the text.
     */
    public static OutputExitInfoDomain error5129(Integer companyID, Integer departmentID)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5129";
        String message = "Niepoprawne id departamentu";
        String detailMessage = "Departament o id = " + departmentID + ", nie przynależy do firmy o id = " + companyID;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("department.id", departmentID);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * The department with this ID has a different name from the one in the request. The supplied
     * name appears only in the detail text; the map records just department.id.
     */
    public static OutputExitInfoDomain error5130(Integer departmentID, String departmentName)
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5130";
        String message = "Niepoprawna nazwa departamentu";
        String detailMessage = "Departament o id = " + departmentID + ", ma nazwę inną niż : " + departmentName;
        String solution = "";
        HashMap hm = new HashMap();
        hm.put("department.id", departmentID);
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * department.active had a value outside the two allowed ones, -1 and 0, according to the
     * detail. The offending value itself is not passed in, so the map stays empty.
     */
    public static OutputExitInfoDomain error5131()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5131";
        String message = "Niepoprawna wartość pola department.active";
        String detailMessage = "Pole department.active może przyjmowac wyłącznie wartości -1 lub 0";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }

    /**
     * employee.active broke the same -1-or-0 rule as error5131. It is the highest code in the
     * class, 5132, and it too records no value in the map.
     */
    public static OutputExitInfoDomain error5132()
    {
        String errorName = "OutputExitCodeCompany";
        String exitCode = getPrefixCodeError(errorName) + "5132";
        String message = "Niepoprawna wartość pola employee.active";
        String detailMessage = "Pole employee.active może przyjmowac wyłącznie wartości -1 lub 0";
        String solution = "";
        HashMap hm = new HashMap();
        OutputExitInfoDomain info = new OutputExitInfoDomain(message, detailMessage, solution, exitCode, hm);
        return info;
    }
}
