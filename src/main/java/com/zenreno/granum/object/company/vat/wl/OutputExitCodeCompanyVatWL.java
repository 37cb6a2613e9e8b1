/*
 * Builds the messages this module reports back for a check or update request: each static factory
 * returns a new OutputExitInfoDomain carrying a title, a Polish detail text, an optional solution
 * hint, an exit code and a parameter map. The exit code comes from the inherited prefix helpers,
 * fed with one shared class tag and the factory's number. Error factories cover malformed
 * requests, missing files or folders and failed server calls. Info factories report database
 * download progress. The nested classes hold no state, so the factories can be called in any
 * order.
 */
package com.zenreno.granum.object.company.vat.wl;

import com.zenreno.granum.core.OutputExitCode;
import com.zenreno.granum.core.domain.OutputExitInfoDomain;

import java.util.HashMap;

public class OutputExitCodeCompanyVatWL extends OutputExitCode {

	/**
	 * Shared tag passed to every prefix helper in the nested classes, together with each factory's
	 * number.
	 */
	private static String tagMainOutputExitCodeClass = "OutputExitCodeCompanyVatVies";

	/**
	 * Every factory here builds its exit code with getPrefixCodeError and uses the same title, so
	 * callers tell errors apart only by the exit code and detail.
	 */
	public static class Error extends OutputExitCode {

		/**
		 * Reported when the request lacks the fCompanyNIP parameter; there is no solution hint and
		 * the parameter map is empty.
		 */
		public static OutputExitInfoDomain error5000() {
			int code = 5000;

			String exitCode = getPrefixCodeError(tagMainOutputExitCodeClass, code);
			String detail = "W zapytaniu weryfikacyjnym musi być podany parametr fCompanyNIP";
			String solution = "";
			HashMap<String, String> params = new HashMap<>();
			return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, params);
		}

		/**
		 * Reported when fCompanyNIP and fAccountNumber hold different numbers of entries, since
		 * values are paired by position.
		 */
		public static OutputExitInfoDomain error5001() {
			int code = 5001;

			String exitCode = getPrefixCodeError(tagMainOutputExitCodeClass, code);
			String detail =
					"W zapytaniu weryfikacyjnym w parametrach fCompanyNIP i fAccountNumber musi znajdować się taka sama liczba par danych!";
			String solution = "";
			HashMap<String, String> params = new HashMap<>();
			return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, params);
		}

		/**
		 * The rejected date is echoed under the key fRequestDate, and the solution names the
		 * expected YYYY-MM-DD pattern.
		 */
		public static OutputExitInfoDomain error5002(String fRequestDate) {
			int code = 5002;

			String exitCode = getPrefixCodeError(tagMainOutputExitCodeClass, code);
			String detail = "Nieprawidłowy format daty w parametrze fRequestDate!";
			String solution = "Prawidłowy format daty YYYY-MM-DD";
			HashMap<String, String> params = new HashMap<>();
			params.put("fRequestDate", fRequestDate);
			return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, params);
		}

		/**
		 * Reported when the data file for the requested date has not been downloaded yet; the date
		 * appears both in the detail text and under fRequestDate.
		 */
		public static OutputExitInfoDomain error5003(String fRequestDate) {
			int code = 5003;

			String exitCode = getPrefixCodeError(tagMainOutputExitCodeClass, code);
			String detail =
					String.format("Nie odnaleziono pliku z danymi! Plik z bazą z dnia %s nie został jeszcze pobrany.", fRequestDate);
			String solution = "Prawidłowy format daty YYYY-MM-DD";
			HashMap<String, String> params = new HashMap<>();
			params.put("fRequestDate", fRequestDate);
			return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, params);
		}

		/**
		 * Reported when the account number is not a 26-character NRB; an IBAN is rejected. The
		 * value is echoed under fAccountNumber.
		 */
		public static OutputExitInfoDomain error5004(String fAccountNumber) {
			int code = 5004;

			String exitCode = getPrefixCodeError(tagMainOutputExitCodeClass, code);
			String detail = String
					.format("Nieprawidłowy numer rachunku bankowego! Wymagany jest 26 znakowy numer NRB - nie IBAN.", fAccountNumber);
			String solution = "";
			HashMap<String, String> params = new HashMap<>();
			params.put("fAccountNumber", fAccountNumber);
			return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, params);
		}

		public static OutputExitInfoDomain error5005() {
			int code = 5005;

			String exitCode = getPrefixCodeError(tagMainOutputExitCodeClass, code);
			// The two literals join into a single sentence saying no response could be fetched
			// from the verification API server.
			String detail = "Nie udało się pobrać odpowiedzi z serwera" + "a API do celów weryfikacji.";
			String solution = "";
			HashMap<String, String> params = new HashMap<>();
			return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, params);
		}

		/**
		 * The detail joins the server's code and message, so ("E1", "timeout") gives "E1:
		 * timeout"; the parameter map stays empty.
		 */
		public static OutputExitInfoDomain error5006(String errorCode, String errorMessage) {
			int code = 5006;

			String exitCode = getPrefixCodeError(tagMainOutputExitCodeClass, code);
			String detail = errorCode + ": " + errorMessage;
			String solution = "";
			HashMap<String, String> params = new HashMap<>();
			return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, params);
		}

		public static OutputExitInfoDomain error5007() {
			int code = 5007;

			String exitCode = getPrefixCodeError(tagMainOutputExitCodeClass, code);
			String detail = "Nie można uzyskać odpowiedzi z serwera Ministerstwa Finansów.";
			String solution = "";
			HashMap<String, String> params = new HashMap<>();
			return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, params);
		}

		/**
		 * Reported when the daily limit of 10 requests to the Ministry of Finance server is used
		 * up; the solution says answers resume after midnight.
		 */
		public static OutputExitInfoDomain error5008() {
			int code = 5008;

			String exitCode = getPrefixCodeError(tagMainOutputExitCodeClass, code);
			String detail = "Brak odpowiedzi! Przekroczono dobowy limit 10 zapytań do serwera Ministerstwa Finansów.";
			String solution = "Na kolejne zapytania serwer odpowie po godzinie 0:00.";
			HashMap<String, String> params = new HashMap<>();
			return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, params);
		}

		/**
		 * The missing folder path appears only in the detail text; the parameter map stays empty.
		 */
		public static OutputExitInfoDomain error5009(String storageDir) {
			int code = 5009;

			String exitCode = getPrefixCodeError(tagMainOutputExitCodeClass, code);
			String detail = String.format("Folder %s nie istnieje!", storageDir);
			String solution = "";
			HashMap<String, String> params = new HashMap<>();
			return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, params);
		}

		/**
		 * Reported when the server has no database file for the date; the value is stored under
		 * the request key fRequestDate, not under the argument's name.
		 */
		public static OutputExitInfoDomain error5010(String requestDate) {
			int code = 5010;

			String exitCode = getPrefixCodeError(tagMainOutputExitCodeClass, code);
			String detail = String.format("Na serwerze nie odnaleziono pliku z bazą danych z dnia %s", requestDate);
			String solution = "Sprawdź poprawność daty.";
			HashMap<String, String> params = new HashMap<>();
			params.put("fRequestDate", requestDate);
			return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, params);
		}

		/**
		 * The rejected action value is echoed under the request key fUpdateAction.
		 */
		public static OutputExitInfoDomain error5011(String updateAction) {
			int code = 5011;

			String exitCode = getPrefixCodeError(tagMainOutputExitCodeClass, code);
			String detail = String.format("Nieprawidłowa wartość dla akcji aktualizacji %s", updateAction);
			String solution = "";
			HashMap<String, String> params = new HashMap<>();
			params.put("fUpdateAction", updateAction);
			return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, params);
		}
	}

	/**
	 * Declares no factories of its own.
	 */
	public static class Warning extends OutputExitCode {

	}

	/**
	 * Builds its codes with getPrefixCodeInfo, so the numbers 5000 and 5001 here go through a
	 * different prefix helper than the Error factories with the same numbers.
	 */
	public static class Info extends OutputExitCode {

		/**
		 * Reports that the database download for the given date is under way; the date appears
		 * only in the detail.
		 */
		public static OutputExitInfoDomain info5000(String requestDateStr) {
			int code = 5000;

			String exitCode = getPrefixCodeInfo(tagMainOutputExitCodeClass, code);
			String detail = String.format("Trwa pobieranie bazy danych z dnia %s ...", requestDateStr);
			String solution = "";
			HashMap<String, String> params = new HashMap<>();
			return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, params);
		}

		/**
		 * Reports that the database for the given date has already been downloaded, so no new
		 * download is needed.
		 */
		public static OutputExitInfoDomain info5001(String requestDateStr) {
			int code = 5001;

			String exitCode = getPrefixCodeInfo(tagMainOutputExitCodeClass, code);
			String detail = String.format("Baza danych z dnia %s już została pobrana.", requestDateStr);
			String solution = "";
			HashMap<String, String> params = new HashMap<>();
			return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, params);
		}
	}
}
