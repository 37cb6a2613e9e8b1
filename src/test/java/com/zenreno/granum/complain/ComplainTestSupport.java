package com.zenreno.granum.complain;


import com.zenreno.granum.SaveTestSupport;

import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/**
 * Helpers of the complaint tests. The complaining client is Jan Kowalski (client 3) of company ALFA
 * (company 2) of db/10-dict.sql; every test files its own complaint through the endpoints.
 */
public abstract class ComplainTestSupport extends SaveTestSupport {

	/** Files a new complaint (the notification step); returns its binder id. */
	protected int fileComplaint(String productName) {
		// The producer is company 2 and the complainant client 3. serialNr derives from the
		// product name, so CP1-pralka gets SN-CP1-pralka and each test's complaint differs.
		String body = "[{\"notification\":{\"complainID\":-1,"
				+ "\"product\":{\"productName\":\"" + productName + "\",\"serialNr\":\"SN-" + productName + "\","
				+ "\"producer\":{\"companyID\":2}},\"company\":{\"clientID\":3},\"complainType\":{\"complainTypeID\":1},"
				+ "\"dateIn\":\"2026-12-10\",\"desc\":\"Nie działa\",\"priceEstimate\":100,"
				+ "\"repairAddress\":{\"townID\":1,\"street\":\"Prosta\",\"nr\":\"5\"}}}]";
		return savedID(call(HttpMethod.POST, "/api/complain/detail", body), "ComplainDetailNotification");
	}

	/** Saves one more step of complaint binderID; returns the response. */
	@SuppressWarnings("rawtypes")
	protected ResponseEntity<Map> saveStep(int binderID, String query, String step) {
		// query goes straight after /detail, so it must be empty or start with "?". The binder id
		// travels in both the path and the body.
		return call(HttpMethod.PUT, "/api/complain/" + binderID + "/detail" + query,
				"[{\"complainBinderID\":" + binderID + "," + step + "}]");
	}

	@SuppressWarnings("unchecked")
	protected Map<String, Object> detail(int binderID) {
		// The detail answers with a list whose first row is the complaint.
		return rows("/api/complain/" + binderID + "/detail").get(0);
	}
}
