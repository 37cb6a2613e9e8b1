/*
 * Builds the error descriptor returned when a user event database function fails. It carries a
 * fixed title, a detail naming the function, URL and method, a hint to look in the logs, and an
 * exit code. The exit code is "5000" appended to the prefix that getPrefixCodeError gives for this
 * class name.
 */
package com.zenreno.granum.core.userevents;

import com.zenreno.granum.core.OutputExitCode;
import com.zenreno.granum.core.domain.OutputExitInfoDomain;

import java.util.HashMap;

public class OutputExitCodeUserEvents extends OutputExitCode {
    static public OutputExitInfoDomain error5000(String functionName, String requestMethod, String requestURL) {
        String   exitCode        = getPrefixCodeError("OutputExitCodeUserEvents") + "5000";
        String   detail          = "Niepoprawne wykonanie funkcji użytkownika (UserEvents) " + functionName + " podczas wywoływania zapytania " + requestURL + ", metoda: " + requestMethod;
        String   solution        = "Zobacz do logów granum. Tam będzie więcej szczegółow.";
        // The same three inputs also go into a map keyed by their parameter names, so callers can
        // read them separately from the text.
        HashMap hm = new HashMap<>();
        hm.put("functionName", functionName);
        hm.put("requestMethod", requestMethod);
        hm.put("requestURL", requestURL);
        return new OutputExitInfoDomain(
                "Niepoprawne wykonanie funkcji użytkownika (UserEvents)",
                detail, solution, exitCode, hm);
    }
}
