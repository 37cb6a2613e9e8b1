/*
 * Builds the error descriptions returned for invalid action-group requests. Each static factory
 * creates an OutputExitInfoDomain from a summary, a detail message, an empty solution, an exit
 * code and a map of the offending values. The exit code is the prefix that
 * OutputExitCode.getPrefixCodeError returns for the simple name "OutputExitCodeActionGroup",
 * followed by the method's four-digit number, so the codes stay grouped under this class.
 * Factories 5000 to 5026 share the summary "Niepoprawne zapytanie" (invalid request) and put their
 * message in detail, while 5027 to 5032 give a specific summary. Factories without parameters
 * leave the map empty; those with parameters mostly store the value under the request field it
 * refers to.
 */
package com.zenreno.granum.object.actiongroup;

import com.zenreno.granum.core.OutputExitCode;
import com.zenreno.granum.core.domain.OutputExitInfoDomain;

import java.util.HashMap;

public class OutputExitCodeActionGroup extends OutputExitCode{

	public static OutputExitInfoDomain error5000(){

		// The code is the looked-up prefix with "5000" appended. Because the lookup uses
		// getSimpleName(), renaming this class changes the prefix of every code below.
		String exitCode = OutputExitCode.getPrefixCodeError(OutputExitCodeActionGroup.class.getSimpleName()) + "5000";
		// Rejects deleting an action group that still has sub-stages; no value is passed in, so
		// the map stays empty.
		String detail = "Nie można usunąć sprawy, która zawiera podetapy";
		String solution = "";

		HashMap<String,String> hm = new HashMap<>();

		return new OutputExitInfoDomain(
				"Niepoprawne zapytanie",
				detail,
				solution,
				exitCode,
				hm);
	}

	public static OutputExitInfoDomain error5001(){

		String exitCode = OutputExitCode.getPrefixCodeError(OutputExitCodeActionGroup.class.getSimpleName()) + "5001";
		// Reported when name is absent while an action group is being added.
		String detail = "Pole name jest wymagane przy dodawaniu sprawy";
		String solution = "";

		HashMap<String,String> hm = new HashMap<>();

		return new OutputExitInfoDomain(
				"Niepoprawne zapytanie",
				detail,
				solution,
				exitCode,
				hm);
	}

	public static OutputExitInfoDomain error5002(){

		String exitCode = OutputExitCode.getPrefixCodeError(OutputExitCodeActionGroup.class.getSimpleName()) + "5002";
		// Each entry of the companyOther list must carry companyID, shortName or clientID; the
		// message names all three because any one of them is enough.
		String detail = "Dla obiektu listy companyOther wymagane jest podanie jednego z pól: companyID, shortName, clientID";
		String solution = "";

		HashMap<String,String> hm = new HashMap<>();

		return new OutputExitInfoDomain(
				"Niepoprawne zapytanie",
				detail,
				solution,
				exitCode,
				hm);
	}

	public static OutputExitInfoDomain error5003(String companyShortName){

		String exitCode = OutputExitCode.getPrefixCodeError(OutputExitCodeActionGroup.class.getSimpleName()) + "5003";
		// Example: error5003("ABC") gives the detail "Kontrahent o podanym skrócie : ABC, nie
		// istnieje" and the map {shortName=ABC}. A null argument appears as "null" in the text and
		// as a null map value.
		String detail = "Kontrahent o podanym skrócie : " + companyShortName +", nie istnieje";
		String solution = "";

		HashMap<String,String> hm = new HashMap<>();
		hm.put("shortName",companyShortName);

		return new OutputExitInfoDomain(
				"Niepoprawne zapytanie",
				detail,
				solution,
				exitCode,
				hm);
	}

	public static OutputExitInfoDomain error5004(String departmentName){

		String exitCode = OutputExitCode.getPrefixCodeError(OutputExitCodeActionGroup.class.getSimpleName()) + "5004";
		// Unlike the company errors, nothing here identifies the company the lookup ran in; only
		// departmentName is reported.
		String detail = "Departament o podanej nazwie : " + departmentName +", nie istnieje w danej firmie";
		String solution = "";

		HashMap<String,String> hm = new HashMap<>();
		hm.put("departmentName",departmentName);

		return new OutputExitInfoDomain(
				"Niepoprawne zapytanie",
				detail,
				solution,
				exitCode,
				hm);
	}

	public static OutputExitInfoDomain error5005(String resourceWorkerFunctionName){

		String exitCode = OutputExitCode.getPrefixCodeError(OutputExitCodeActionGroup.class.getSimpleName()) + "5005";
		String detail = "W słowniku nie istnieje funkcja pełniona przez pracownika w sprawie, o nazwie: " + resourceWorkerFunctionName;
		String solution = "";

		// The function name appears only in the detail text; the map is left empty, so a client
		// reading the map gets no field for it.
		HashMap<String,String> hm = new HashMap<>();

		return new OutputExitInfoDomain(
				"Niepoprawne zapytanie",
				detail,
				solution,
				exitCode,
				hm);
	}

	public static OutputExitInfoDomain error5006(String login){

		String exitCode = OutputExitCode.getPrefixCodeError(OutputExitCodeActionGroup.class.getSimpleName()) + "5006";
		String detail = "Operator o podanym loginie : " + login +", nie istnieje";
		String solution = "";

		HashMap<String,String> hm = new HashMap<>();
		hm.put("login",login);

		return new OutputExitInfoDomain(
				"Niepoprawne zapytanie",
				detail,
				solution,
				exitCode,
				hm);
	}

	public static OutputExitInfoDomain error5007(String login){

		String exitCode = OutputExitCode.getPrefixCodeError(OutputExitCodeActionGroup.class.getSimpleName()) + "5007";
		String detail = "Zasób sprzętowy o podanym loginie : " + login +", nie istnieje";
		String solution = "";

		HashMap<String,String> hm = new HashMap<>();
		// 5006 and 5007 both key the value as login, 5006 for an operator and 5007 for an
		// equipment resource, so only the exit code tells them apart.
		hm.put("login",login);

		return new OutputExitInfoDomain(
				"Niepoprawne zapytanie",
				detail,
				solution,
				exitCode,
				hm);
	}

	public static OutputExitInfoDomain error5008(){

		String exitCode = OutputExitCode.getPrefixCodeError(OutputExitCodeActionGroup.class.getSimpleName()) + "5008";
		// Reported when actionGroupResourceWorkerID is empty; there is no value to echo, so the
		// map is empty.
		String detail = "Pole actionGroupResourceWorkerID musi być uzupełnione";
		String solution = "";

		HashMap<String,String> hm = new HashMap<>();

		return new OutputExitInfoDomain(
				"Niepoprawne zapytanie",
				detail,
				solution,
				exitCode,
				hm);
	}

	public static OutputExitInfoDomain error5009(){

		String exitCode = OutputExitCode.getPrefixCodeError(OutputExitCodeActionGroup.class.getSimpleName()) + "5009";
		// A sub-action must be identified either by its id or by the pair of action name and
		// main-company short name.
		String detail = "Przy dodawaniu/edycji podsprawy wymagany jest jej identyfikator lub nazwa sprawy oraz skrót kontrahenta głównego";
		String solution = "";

		HashMap<String,String> hm = new HashMap<>();

		return new OutputExitInfoDomain(
				"Niepoprawne zapytanie",
				detail,
				solution,
				exitCode,
				hm);
	}

	public static OutputExitInfoDomain error5010(Integer actionGroupID){

		String exitCode = OutputExitCode.getPrefixCodeError(OutputExitCodeActionGroup.class.getSimpleName()) + "5010";
		String detail = "Podsprawa od id = " + actionGroupID + " jest już przypisana do innej sprawy";
		String solution = "";

		HashMap<String,String> hm = new HashMap<>();
		// toString() is called on the argument, so a null actionGroupID throws
		// NullPointerException here instead of building the error. The same holds for every
		// Integer parameter below that is put into the map.
		hm.put("action_group.id",actionGroupID.toString());

		return new OutputExitInfoDomain(
				"Niepoprawne zapytanie",
				detail,
				solution,
				exitCode,
				hm);
	}

	public static OutputExitInfoDomain error5011(){

		String exitCode = OutputExitCode.getPrefixCodeError(OutputExitCodeActionGroup.class.getSimpleName()) + "5011";
		// Either project.projectID or project.name satisfies the rule; the factory takes neither,
		// so the map is empty.
		String detail = "Przy dodawaniu/edycji projektu, pole project.projectID lub project.name jest wymagane.";
		String solution = "";

		HashMap<String,String> hm = new HashMap<>();

		return new OutputExitInfoDomain(
				"Niepoprawne zapytanie",
				detail,
				solution,
				exitCode,
				hm);
	}

	public static OutputExitInfoDomain error5012(){

		String exitCode = OutputExitCode.getPrefixCodeError(OutputExitCodeActionGroup.class.getSimpleName()) + "5012";
		String detail = "Przy dodawaniu/edycji atrybutu, pole attribute.attributeID jest wymagane.";
		String solution = "";

		HashMap<String,String> hm = new HashMap<>();

		return new OutputExitInfoDomain(
				"Niepoprawne zapytanie",
				detail,
				solution,
				exitCode,
				hm);
	}

	public static OutputExitInfoDomain error5013(Integer attributeID){

		String exitCode = OutputExitCode.getPrefixCodeError(OutputExitCodeActionGroup.class.getSimpleName()) + "5013";
		// The detail text does not include the id; the argument reaches the client only through
		// the map, under the key attributeTypeID.
		String detail = "W trybie dodawania atrybutu wymagane jest podanie jednego z pól: attributeTypeID lub name";
		String solution = "";

		HashMap<String,String> hm = new HashMap<>();
		hm.put("attributeTypeID",attributeID.toString());

		return new OutputExitInfoDomain(
				"Niepoprawne zapytanie",
				detail,
				solution,
				exitCode,
				hm);
	}

	public static OutputExitInfoDomain error5014(Integer attributeID){

		String exitCode = OutputExitCode.getPrefixCodeError(OutputExitCodeActionGroup.class.getSimpleName()) + "5014";
		String detail = "Uzupełnij wartość dla atrybutu o identyfikatorze attributeID = " + attributeID;
		String solution = "";

		HashMap<String,String> hm = new HashMap<>();
		// Here the same attributeID appears both in the detail text and in the map, again under
		// attributeTypeID rather than attributeID.
		hm.put("attributeTypeID",attributeID.toString());

		return new OutputExitInfoDomain(
				"Niepoprawne zapytanie",
				detail,
				solution,
				exitCode,
				hm);
	}

	public static OutputExitInfoDomain error5015(Integer actionGroupID){

		String exitCode = OutputExitCode.getPrefixCodeError(OutputExitCodeActionGroup.class.getSimpleName()) + "5015";
		String detail = "Brak podsprawy o id = " + actionGroupID;
		String solution = "";

		HashMap<String,String> hm = new HashMap<>();
		// This uses the same map key as 5010, action_group.id, so both errors point at one
		// sub-action field.
		hm.put("action_group.id",actionGroupID.toString());

		return new OutputExitInfoDomain(
				"Niepoprawne zapytanie",
				detail,
				solution,
				exitCode,
				hm);
	}

	public static OutputExitInfoDomain error5016(String typeName){

		String exitCode = OutputExitCode.getPrefixCodeError(OutputExitCodeActionGroup.class.getSimpleName()) + "5016";
		String detail = "Rodzaj sprawy o podanej nazwie: " + typeName +", nie istnieje";
		String solution = "";

		HashMap<String,String> hm = new HashMap<>();
		// 5016, 5021, 5023 and 5025 all store the name they looked up under the key name; the exit
		// code tells which dictionary lacked it.
		hm.put("name",typeName);

		return new OutputExitInfoDomain(
				"Niepoprawne zapytanie",
				detail,
				solution,
				exitCode,
				hm);
	}

	public static OutputExitInfoDomain error5017(){

		String exitCode = OutputExitCode.getPrefixCodeError(OutputExitCodeActionGroup.class.getSimpleName()) + "5017";
		// A worker may be identified by workerID or by login; this error reports that both were
		// empty.
		String detail = "Proszę uzupełnić pole workerID lub login";
		String solution = "";

		HashMap<String,String> hm = new HashMap<>();

		return new OutputExitInfoDomain(
				"Niepoprawne zapytanie",
				detail,
				solution,
				exitCode,
				hm);
	}

	public static OutputExitInfoDomain error5018(){

		String exitCode = OutputExitCode.getPrefixCodeError(OutputExitCodeActionGroup.class.getSimpleName()) + "5018";
		// Any one of the three companyMain fields is accepted for the main company when an action
		// group is added.
		String detail = "Pole companyMain.clientID lub companyMain.companyID lub companyMain.shortName jest wymagane przy dodawaniu sprawy";
		String solution = "";

		HashMap<String,String> hm = new HashMap<>();

		return new OutputExitInfoDomain(
				"Niepoprawne zapytanie",
				detail,
				solution,
				exitCode,
				hm);
	}

	public static OutputExitInfoDomain error5019(){

		String exitCode = OutputExitCode.getPrefixCodeError(OutputExitCodeActionGroup.class.getSimpleName()) + "5019";
		String detail = "Proszę podać id lub nazwę rodzaju sprawy";
		String solution = "";

		HashMap<String,String> hm = new HashMap<>();

		return new OutputExitInfoDomain(
				"Niepoprawne zapytanie",
				detail,
				solution,
				exitCode,
				hm);
	}


	public static OutputExitInfoDomain error5021(String priorityName){

		String exitCode = OutputExitCode.getPrefixCodeError(OutputExitCodeActionGroup.class.getSimpleName()) + "5021";
		String detail = "Priorytet o podanej nazwie: " + priorityName +", nie istnieje";
		String solution = "";

		HashMap<String,String> hm = new HashMap<>();
		hm.put("name",priorityName);

		return new OutputExitInfoDomain(
				"Niepoprawne zapytanie",
				detail,
				solution,
				exitCode,
				hm);
	}

	public static OutputExitInfoDomain error5022(){

		String exitCode = OutputExitCode.getPrefixCodeError(OutputExitCodeActionGroup.class.getSimpleName()) + "5022";
		// This error is raised when neither priority field is given, while 5021 is raised when a
		// given priority name is not found.
		String detail = "Proszę uzupełnić pole priority.priorityID lub priority.name";
		String solution = "";

		HashMap<String,String> hm = new HashMap<>();

		return new OutputExitInfoDomain(
				"Niepoprawne zapytanie",
				detail,
				solution,
				exitCode,
				hm);
	}

	public static OutputExitInfoDomain error5023(String statusName){

		String exitCode = OutputExitCode.getPrefixCodeError(OutputExitCodeActionGroup.class.getSimpleName()) + "5023";
		String detail = "Szansa sprawy o podanej nazwie: " + statusName +", nie istnieje";
		String solution = "";

		HashMap<String,String> hm = new HashMap<>();
		hm.put("name",statusName);

		return new OutputExitInfoDomain(
				"Niepoprawne zapytanie",
				detail,
				solution,
				exitCode,
				hm);
	}

	public static OutputExitInfoDomain error5024(){

		String exitCode = OutputExitCode.getPrefixCodeError(OutputExitCodeActionGroup.class.getSimpleName()) + "5024";
		// 5022, 5024 and 5026 report an empty id-or-name pair for priority, status and step, while
		// 5021, 5023 and 5025 report a given name that was not found.
		String detail = "Proszę uzupełnić pole status.actionGroupStatusID lub status.name";
		String solution = "";

		HashMap<String,String> hm = new HashMap<>();

		return new OutputExitInfoDomain(
				"Niepoprawne zapytanie",
				detail,
				solution,
				exitCode,
				hm);
	}

	public static OutputExitInfoDomain error5025(String statusName){

		String exitCode = OutputExitCode.getPrefixCodeError(OutputExitCodeActionGroup.class.getSimpleName()) + "5025";
		String detail = "Etap sprawy o podanej nazwie: " + statusName +", nie istnieje";
		String solution = "";

		HashMap<String,String> hm = new HashMap<>();
		hm.put("name",statusName);

		return new OutputExitInfoDomain(
				"Niepoprawne zapytanie",
				detail,
				solution,
				exitCode,
				hm);
	}

	public static OutputExitInfoDomain error5026(){

		String exitCode = OutputExitCode.getPrefixCodeError(OutputExitCodeActionGroup.class.getSimpleName()) + "5026";
		String detail = "Proszę uzupełnić pole step.actionGroupStepID lub step.name";
		String solution = "";

		HashMap<String,String> hm = new HashMap<>();

		return new OutputExitInfoDomain(
				"Niepoprawne zapytanie",
				detail,
				solution,
				exitCode,
				hm);
	}

	public static OutputExitInfoDomain error5027(Integer workerID){

		String exitCode = OutputExitCode.getPrefixCodeError(OutputExitCodeActionGroup.class.getSimpleName()) + "5027";
		// From here on each factory passes its own summary instead of the shared one, so the
		// summary line states the specific problem.
		String summary = "Próba ponownego dodania tego samego pracownika do zasobów osobowych sprawy";
		String detail = "Pracownik o worker.id = " + workerID + " jest już dodany do zasobów osobowych sprawy";
		String solution = "";

		HashMap<String,String> hm = new HashMap<>();
		// Duplicate worker: the id is stored as a string under worker.id.
		hm.put("worker.id",workerID.toString());

		return new OutputExitInfoDomain(
				summary,
				detail,
				solution,
				exitCode,
				hm);
	}

	public static OutputExitInfoDomain error5028(Integer workerID){

		String exitCode = OutputExitCode.getPrefixCodeError(OutputExitCodeActionGroup.class.getSimpleName()) + "5028";
		String summary = "Próba ponownego dodania tego samego sprzętu do zasobów sprzętowych sprawy";
		// Equipment resources are reported under the same worker.id key and parameter name that
		// 5027 uses for workers.
		String detail = "Sprzęt o worker.id = " + workerID + " jest już dodany do zasobów sprzętowych sprawy";
		String solution = "";

		HashMap<String,String> hm = new HashMap<>();
		hm.put("worker.id",workerID.toString());

		return new OutputExitInfoDomain(
				summary,
				detail,
				solution,
				exitCode,
				hm);
	}

	public static OutputExitInfoDomain error5029(String attrValue){

		String exitCode = OutputExitCode.getPrefixCodeError(OutputExitCodeActionGroup.class.getSimpleName()) + "5029";
		// The value goes into the summary and detail is left empty; this is the only factory here
		// with an empty detail.
		String summary = "W słowniku atrybutów brak wartości " + attrValue;
		String detail = "";
		String solution = "";

		HashMap<String,String> hm = new HashMap<>();
		hm.put("value",attrValue);

		return new OutputExitInfoDomain(
				summary,
				detail,
				solution,
				exitCode,
				hm);
	}

	public static OutputExitInfoDomain error5030(Integer clientID){

		String exitCode = OutputExitCode.getPrefixCodeError(OutputExitCodeActionGroup.class.getSimpleName()) + "5030";
		String summary = "Niespójność danych dotyczących głównego kontrahenta";
		// Reported when a clientID given for the main company has no matching companyID in the
		// database.
		String detail = "W bazie brak wpisu w companyID dla clientID = " + clientID;
		String solution = "";

		HashMap<String,String> hm = new HashMap<>();
		hm.put("clientID",clientID.toString());

		return new OutputExitInfoDomain(
				summary,
				detail,
				solution,
				exitCode,
				hm);
	}

	public static OutputExitInfoDomain error5031(Integer companyID,String subActionName){

		String exitCode = OutputExitCode.getPrefixCodeError(OutputExitCodeActionGroup.class.getSimpleName()) + "5031";
		String summary = "Nie znaleziono podsprawy spełniającej wymagane kryteria";
		String detail = "W bazie brak wpisu w action_group dla company_id = " + companyID + " oraz name = " + subActionName;
		String solution = "";

		HashMap<String,String> hm = new HashMap<>();
		// Two map entries, companyID as a string and the sub-action name, carry the two criteria
		// of the failed lookup.
		hm.put("companyID",companyID.toString());
		hm.put("name",subActionName);

		return new OutputExitInfoDomain(
				summary,
				detail,
				solution,
				exitCode,
				hm);
	}

	public static OutputExitInfoDomain error5032(String projectName){

		String exitCode = OutputExitCode.getPrefixCodeError(OutputExitCodeActionGroup.class.getSimpleName()) + "5032";
		String summary = "Nie znaleziono projektu o nazwie " + projectName;
		String detail = "W bazie brak wpisu w project dla name = " + projectName;
		String solution = "";

		HashMap<String,String> hm = new HashMap<>();
		// The project name fills the summary, the detail and the map, so a null name shows as
		// "null" in both texts.
		hm.put("name",projectName);

		return new OutputExitInfoDomain(
				summary,
				detail,
				solution,
				exitCode,
				hm);
	}

}
