/*
 * Builds the error info returned when a requested cache name does not exist, combining the shared
 * prefix from OutputExitCode with the local number 5000.
 */
package com.zenreno.granum.object.admin;

import com.zenreno.granum.core.OutputExitCode;
import com.zenreno.granum.core.domain.OutputExitInfoDomain;

import java.util.HashMap;

public class OutputExitCodeCache extends OutputExitCode {

	// Błąd: brak cache o podanej nazwie
	public static OutputExitInfoDomain error5000(String cacheName) {
		String exitCode = getPrefixCodeError("OutputExitCodeCache") + "5000";
		String detail = "Nie istnieje cache o nazwie=" + cacheName;
		String solution = "";
		
		// The raw map carries the requested name under the key cacheName, so callers can read it
		// apart from the message text.
		HashMap parameters;
			parameters = new HashMap();
			parameters.put("cacheName", cacheName);
		
		return new OutputExitInfoDomain("Niepoprawne zapytanie", detail, solution, exitCode, parameters);
	}
}
