/*
 * Builds the error descriptors for location and package operations, numbered 5000 to 5012. Each
 * static factory joins the prefix from the inherited getPrefixCodeError with its own number,
 * writes a Polish detail message and leaves the solution empty. It returns an OutputExitInfoDomain
 * titled with the shared phrase for an invalid request. A map of the offending input values
 * travels with the message, so callers can read them without parsing text. The methods keep no
 * state and may be called in any order.
 */
package com.zenreno.granum.object.location;

import com.zenreno.granum.core.OutputExitCode;
import com.zenreno.granum.core.domain.OutputExitInfoDomain;

import java.util.HashMap;

public class OutputExitCodeLocation extends OutputExitCode 
{
	/**
	 * Reported when no package exists with the given barcode. The barcode appears both in the
	 * detail text and under the key locationPackageBarcode.
	 */
	public static OutputExitInfoDomain error5000(String locationPackageBarcode)
	{
		// Every factory passes the same class name to getPrefixCodeError, so all codes here share
		// one prefix and differ only in the trailing number, for example prefix plus 5000.
		String exitCode = getPrefixCodeError("OutputExitCodeLocation") + "5000";
		String detail = "Nie istnieje opakowanie o kodzie kreskowym locationPackage.barcode="+locationPackageBarcode;
		String solution = "";
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("locationPackageBarcode", locationPackageBarcode);
		return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);
	}
	/**
	 * 
	 * @param packagePlaceTo kod magazynowy pakowania
	 * @return OutputExitInfoDomain
	 */
	public static OutputExitInfoDomain error5001(String packagePlaceTo)
	{
		// 5001 and 5002 both store packagePlaceTo under the same map key. 5001 reports that no
		// package has that barcode, and 5002 that no socket has it, so callers choose by which
		// kind of place was looked up.
		String exitCode = getPrefixCodeError("OutputExitCodeLocation") + "5001";
		String detail = "Nie istnieje opakowanie o kodzie kreskowym podanym w parametrze packagePlaceTo="+packagePlaceTo;
		String solution = "";
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("packagePlaceTo", packagePlaceTo);
		return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);		
	}
	/**
	 * 
	 * @param packagePlaceTo kod magazynowy gniazda
	 * @return OutputExitInfoDomain
	 */
	public static OutputExitInfoDomain error5002(String packagePlaceTo)
	{
		String exitCode = getPrefixCodeError("OutputExitCodeLocation") + "5002";
		String detail = "Nie istnieje gniazdo o kodzie kreskowym podanym w parametrze packagePlaceTo="+packagePlaceTo;
		String solution = "";
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("packagePlaceTo", packagePlaceTo);
		return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);		
	}
	/**
	 * 
	 * @param productPackageName nazwa typu opakowania/nośnika
	 * @return OutputExitInfoDomain
	 */
	public static OutputExitInfoDomain error5003(String productPackageName)
	{
		// Raised when no package or carrier type has the given name. The name is stored in the map
		// under productPackageName.
		String exitCode = getPrefixCodeError("OutputExitCodeLocation") + "5003";
		String detail = "Nie istnieje typ opakowania/nośnika o nazwie productPackageNam="+productPackageName;
		String solution = "";
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("productPackageName", productPackageName);
		return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);		
	}
	/**
	 * 
	 * @return OutputExitInfoDomain
	 */
	public static OutputExitInfoDomain error5004()
	{
		// Codes 5004 through 5009 describe missing or inconsistent request content rather than one
		// bad value, so their maps stay empty. 5004 means a type is missing when adding a package.
		String exitCode = getPrefixCodeError("OutputExitCodeLocation") + "5004";
		String detail = "Podczas dodawania opakowanie wymagane jest podanie typu opakowania/nośnika";
		String solution = "";
		HashMap<String, Object> hm = new HashMap<String, Object>();
		return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);		
	}
	/**
	 * 
	 * @return OutputExitInfoDomain
	 */
	public static OutputExitInfoDomain error5005()
	{
		// A package operation must identify the package by either locationPackageID or
		// locationPackageBarcode; this code is returned when neither is given.
		String exitCode = getPrefixCodeError("OutputExitCodeLocation") + "5005";
		String detail = "Jeżeli operacja dotyczy opakowania, wymagane jest podanie locationPackageID lub locationPackageBarcode";
		String solution = "";
		HashMap<String, Object> hm = new HashMap<String, Object>();
		return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);		
	}
	/**
	 * 
	 * @return OutputExitInfoDomain
	 */
	public static OutputExitInfoDomain error5006()
	{
		// 5006 and 5007 differ in degree. 5006 means the picking orders from a warehouse document
		// contain none of the package's instances, and 5007 means they do not contain all of them.
		String exitCode = getPrefixCodeError("OutputExitCodeLocation") + "5006";
		String detail = "Zlecenie pobierania towarów z opakowania na podstawie dokumentu magazynowego nie zawiera instancji, które znajdują się w opakowaniu";
		String solution = "";
		HashMap<String, Object> hm = new HashMap<String, Object>();
		return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);		
	}
	/**
	 * 
	 * @return OutputExitInfoDomain
	 */
	public static OutputExitInfoDomain error5007()
	{
		String exitCode = getPrefixCodeError("OutputExitCodeLocation") + "5007";
		String detail = "Zlecenia pobierania towarów z opakowania na podstawie dokumentu magazynowego nie zawierają wszystkich instancji, które znajdują się w opakowaniu";
		String solution = "";
		HashMap<String, Object> hm = new HashMap<String, Object>();
		return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);		
	}
	/**
	 * 
	 * @return OutputExitInfoDomain
	 */
	public static OutputExitInfoDomain error5008()
	{
		// Returned when an order line carries no quantity of goods.
		String exitCode = getPrefixCodeError("OutputExitCodeLocation") + "5008";
		String detail = "Pozycja na zleceniu nie zawiera ilości towaru";
		String solution = "";
		HashMap<String, Object> hm = new HashMap<String, Object>();
		return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);		
	}

	/**
	 * 
	 * @return OutputExitInfoDomain
	 */
	public static OutputExitInfoDomain error5009()
	{
		// Orders that take goods out through packagePlaceFrom, packagePlaceOut,
		// packagePlaceSocFrom or packagePlaceSocOut must cover every product and instance in the
		// package or socket. The message is split over two literals joined with +.
		String exitCode = getPrefixCodeError("OutputExitCodeLocation") + "5009";
		String detail = "Zlecenia na podstawie dokumentów magazynowych wyciągających towary za pomocą parametrów: packagePlaceFrom, packagePlaceOut, " +
				"packagePlaceSocFrom, packagePlaceSocOut, muszą zawierać wszystkie towary i egzemplarze znajdujące się w opakowaniu/gnieździe";
		String solution = "";
		HashMap<String, Object> hm = new HashMap<String, Object>();
		return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);		
	}
	/**
	 * 
	 * @return OutputExitInfoDomain
	 */
	public static OutputExitInfoDomain error5010(String serialNr)
	{
		// 5010 to 5012 all report failed serial-number updates. 5010 is used when no instance in
		// stock has the serial number, 5011 when every instance for the position has already been
		// taken, and 5012 when the identified instance has already left the warehouse.
		String exitCode = getPrefixCodeError("OutputExitCodeLocation") + "5010";
		String detail = "Nieudana operacja aktualizacji numerów seryjnych. Na magazynie nie istnieje instancja o numerze seryjnym serialNr="+serialNr;
		String solution = "";
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("serialNr", serialNr);
		return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);		
	}
	
	/**
	 * 
	 * @return OutputExitInfoDomain
	 */
	public static OutputExitInfoDomain error5011(Integer locationPositionID)
	{
		String exitCode = getPrefixCodeError("OutputExitCodeLocation") + "5011";
		String detail = "Nieudana operacja aktualizacji numerów seryjnych. Pobrano już wszystkie egzemplarze dla pozycji locationPositionID="+locationPositionID;
		String solution = "";
		HashMap<String, Object> hm = new HashMap<String, Object>();
		// The map's value type is Object, so it can hold this Integer alongside the String values
		// used by other codes.
		hm.put("locationPositionID", locationPositionID);
		return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);		
	}
	/**
	 * Egzemplarz o podanym identyfikatorze został już wydany z magazynu
	 * @param productTypeID
	 * @param productInstanceID
	 * @param serialNr
	 * @return OutputExitInfoDomain
	 */
	public static OutputExitInfoDomain error5012(Integer productTypeID, Integer productInstanceID, String serialNr)
	{
		String exitCode = getPrefixCodeError("OutputExitCodeLocation") + "5012";
		String detail = "Nieudana operacja aktualizacji numerów seryjnych. Instancja o podanym identyfikatorze productIntanceID="+productInstanceID+" została juz wydana z magazynu";
		String solution = "";
		HashMap<String, Object> hm = new HashMap<String, Object>();
		// Only productInstanceID appears in the detail text; productTypeID and serialNr reach the
		// caller only through this map.
		hm.put("productTypeID", productTypeID);
		hm.put("productInstanceID", productInstanceID);
		hm.put("serialNr", serialNr);
		return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, hm);		
	}
}
