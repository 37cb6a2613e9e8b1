package com.zenreno.granum;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/** Helpers of the tests that save documents through the detail endpoints and read their answers as maps. */
public abstract class SaveTestSupport extends ApiTestBase {

	/** Calls the path as the administrator, with the body (if any) sent as JSON. */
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

	/** The "data" of an answer that must be 200. */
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
}
