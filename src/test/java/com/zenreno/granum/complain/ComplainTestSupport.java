package com.zenreno.granum.complain;

import static org.junit.Assert.assertEquals;

import com.zenreno.granum.ApiTestBase;

import java.util.List;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * Helpers of the complaint tests. The complaining client is Jan Kowalski (client 3) of company ALFA
 * (company 2) of db/10-dict.sql; every test files its own complaint through the endpoints.
 */
public abstract class ComplainTestSupport extends ApiTestBase {

	@SuppressWarnings("rawtypes")
	protected ResponseEntity<Map> call(HttpMethod method, String path, String body) {
		HttpEntity<String> entity = null;
		if (body != null) {
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			entity = new HttpEntity<String>(body, headers);
		}
		return admin.exchange(url(path), method, entity, Map.class);
	}

	@SuppressWarnings("unchecked")
	protected List<Map<String, Object>> data(ResponseEntity<?> response) {
		assertEquals(String.valueOf(response.getBody()), HttpStatus.OK, response.getStatusCode());
		return (List<Map<String, Object>>) ((Map<String, Object>) response.getBody()).get("data");
	}

	/** recordIDAfterSave of the first saved record of the given kind */
	protected int savedID(ResponseEntity<?> response, String object) {
		for (Map<String, Object> saved : data(response)) {
			if (object.equals(saved.get("object"))) {
				return ((Number) saved.get("recordIDAfterSave")).intValue();
			}
		}
		throw new AssertionError("no " + object + " in " + response.getBody());
	}

	/** Files a new complaint (the notification step); returns its binder id. */
	protected int fileComplaint(String productName) {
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
		return call(HttpMethod.PUT, "/api/complain/" + binderID + "/detail" + query,
				"[{\"complainBinderID\":" + binderID + "," + step + "}]");
	}

	@SuppressWarnings("unchecked")
	protected Map<String, Object> detail(int binderID) {
		return data(call(HttpMethod.GET, "/api/complain/" + binderID + "/detail", null)).get(0);
	}
}
