/*
 * Builds OutputExitInfoDomain descriptions for mobile-notification errors in the 5xxx range, each
 * with a short message, a detail text, a suggested solution, an exit code and a parameter map.
 * Every code is the prefix that OutputExitCode.getPrefixCodeError returns for
 * "OutputExitCodeMobileNotification" followed by four digits, so error5001 yields that prefix plus
 * "5001". GoogleFCM wraps 5003 and 5004 in BadRequestException.
 */
package com.zenreno.granum.object.mobilenotification;

import com.zenreno.granum.core.OutputExitCode;
import com.zenreno.granum.core.domain.OutputExitInfoDomain;

import java.util.HashMap;

public class OutputExitCodeMobileNotification extends OutputExitCode{

	/**
	 * Missing deviceToken, the identifier of the device that receives the notification; the
	 * parameter map is empty.
	 */
	public static OutputExitInfoDomain error5000(){
		String exitCode = OutputExitCode.getPrefixCodeError("OutputExitCodeMobileNotification")+"5000";
		String detail = "Brak parametru obowiązkowego deviceToken. Parametr ten zawiera identyfikator urządzenia na które ma zostac wysłane  powiadomienie";
		String solution = "Podaj parametr deviceToken";
		HashMap<String, Integer> hm = new HashMap<String, Integer>();
		
		return new OutputExitInfoDomain("Brak parametru obowiązkowego deviceToken.", detail, solution, exitCode, hm);
	}
	
	/**
	 * Missing appInternalName path segment, naming the Granum application the notification is for.
	 */
	public static OutputExitInfoDomain error5001(){
		String exitCode = OutputExitCode.getPrefixCodeError("OutputExitCodeMobileNotification")+"5001";
		String detail = "Brak parametru obowiązkowego appInternalName w URL. Parametr ten zawiera nazwę aplikacji Granum do której ma być wysłane powiadomienie";
		String solution = "Podaj parametr appInternalName w ścieżce URL";
		HashMap<String, Integer> hm = new HashMap<String, Integer>();
		
		return new OutputExitInfoDomain("Brak parametru obowiązkowego appInternalName w URL.", detail, solution, exitCode, hm);
	}
	
	public static OutputExitInfoDomain error5002(){
		String exitCode = OutputExitCode.getPrefixCodeError("OutputExitCodeMobileNotification")+"5002";
		String detail = "Brak parametru obowiązkowego title. Parametr ten zawiera tytuł wiadomości";
		String solution = "Podaj parametr title";
		HashMap<String, Integer> hm = new HashMap<String, Integer>();
		
		return new OutputExitInfoDomain("Brak parametru obowiązkowego title.", detail, solution, exitCode, hm);
	}
	
	/**
	 * Used when the push service's reply is not valid JSON; the solution is empty and the detail
	 * text points to the logs.
	 */
	public static OutputExitInfoDomain error5003(){
		String exitCode = OutputExitCode.getPrefixCodeError("OutputExitCodeMobileNotification")+"5003";
		String detail = "Wiadomość została wysłana do Google, jednak jego odpowiedz nie jest w poprawnym formacie JSON. Szczegóły zobacz w logach Granum";
		String solution = "";
		HashMap<String, Integer> hm = new HashMap<String, Integer>();
		
		return new OutputExitInfoDomain("Błędna odpowiedz Google.", detail, solution, exitCode, hm);
	}
	
	/**
	 * The only variant that takes an argument. The unknown application name goes into the message
	 * and detail texts and is also stored under the appInternalName key, so clients can read it
	 * without parsing text.
	 */
	public static OutputExitInfoDomain error5004(String appInternalName){
		String exitCode = OutputExitCode.getPrefixCodeError("OutputExitCodeMobileNotification")+"5004";
		String detail = "Aplikacja "+appInternalName+" nie odbiera komunikatów.";
		String solution = "";
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("appInternalName", appInternalName);
		
		return new OutputExitInfoDomain("Aplikacja "+appInternalName+" nie odbiera komunikatów.", detail, solution, exitCode, hm);
	}
	
	
}
