package com.zenreno.granum;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Helpers of the tests that save documents through the detail endpoints and read their answers as maps,
 * and the product rows they make with SQL (the program has no endpoints that write product types, stores
 * or stock). Names carry the test's tag so each test finds its own rows.
 */
public abstract class SaveTestSupport extends ApiTestBase {

	/** Calls the path as the administrator, with the body (if any) sent as JSON. */
	@SuppressWarnings("rawtypes")
	protected ResponseEntity<Map> call(HttpMethod method, String path, String body) {
		return send(method, path, body, Map.class);
	}

	/** The "data" of an answer that must be 200. */
	@SuppressWarnings("unchecked")
	protected List<Map<String, Object>> data(ResponseEntity<?> response) {
		// The server's body is the assertion message, so a status other than 200 shows what the
		// server answered.
		assertEquals(String.valueOf(response.getBody()), HttpStatus.OK, response.getStatusCode());
		// The body must be a JSON object whose "data" is a list of objects, or the cast fails.
		return (List<Map<String, Object>>) ((Map<String, Object>) response.getBody()).get("data");
	}

	/** GET as the administrator: the "data" of an answer that must be 200. */
	protected List<Map<String, Object>> rows(String path) {
		return data(call(HttpMethod.GET, path, null));
	}

	/** recordIDAfterSave of the first saved record of the given kind */
	protected int savedID(ResponseEntity<?> response, String object) {
		// The list is turned into a JSON tree so the JsonNode overload can search it.
		return savedID(mapper.valueToTree(data(response)), object);
	}

	/** A file upload: the content as the multipart part "file" with the given file name. */
	protected HttpEntity<MultiValueMap<String, Object>> file(final String name, byte[] content) {
		MultiValueMap<String, Object> parts = new LinkedMultiValueMap<String, Object>();
		// The file name is overridden because a ByteArrayResource has none of its own, and the
		// part would otherwise go without a filename in its Content-Disposition.
		parts.add("file", new ByteArrayResource(content) {
			@Override
			public String getFilename() {
				return name;
			}
		});
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.MULTIPART_FORM_DATA);
		return new HttpEntity<MultiValueMap<String, Object>>(parts, headers);
	}

	/** The bytes the path answers to the administrator. */
	protected byte[] download(String path) {
		return admin.exchange(url(path), HttpMethod.GET, null, byte[].class).getBody();
	}

	/** An active store every worker may read (product_store_rights with no worker and no role). */
	protected int store(String name) {
		// The name carries the tag, so stores made by different tests never share a name.
		int id = jdbcTemplate.queryForObject("INSERT INTO product_store (name, active, external) VALUES (?, -1, 0) RETURNING id",
				Integer.class, name + " " + tag);
		// No worker and no role on the rights row makes it apply to every worker.
		jdbcTemplate.update("INSERT INTO product_store_rights (product_store_id, worker_id, worker_role_id, rights_level) VALUES (?, NULL, NULL, 1)", id);
		return id;
	}

	/** A product type of ALFA in unit 1 (szt.), kind 1; instance 0 goods, -1 serial items; VAT 1 (23 %) or 2 (8 %). */
	protected int productType(String name, int instance, int vatID) {
		// barcode is unique per name and tag. barcode2 depends only on the tag, so all types of
		// one test share it.
		return jdbcTemplate.queryForObject("INSERT INTO product_type (name, barcode, barcode2, product_unit_id, product_type_kind_id, vat_id, instance, company_id, deliverer_id) "
				+ "VALUES (?, ?, ?, 1, 1, ?, ?, 2, 1) RETURNING id",
				Integer.class, name + " " + tag, "C-" + name + "-" + tag, "B-" + tag, vatID, instance);
	}

	/**
	 * A stock row of the type in the store. The quantities are decimal strings, e.g. "2.5", so
	 * they go in exactly. A malformed string throws NumberFormatException before anything is
	 * inserted.
	 */
	protected void stock(int productTypeID, int productStoreID, String quantity, String quantityReal) {
		jdbcTemplate.update("INSERT INTO product_store_group (product_type_id, product_store_id, active, quantity, quantity_real) VALUES (?, ?, -1, ?, ?)",
				productTypeID, productStoreID, new BigDecimal(quantity), new BigDecimal(quantityReal));
	}

	/**
	 * Returns the first row whose value under the key equals the given one, or null. The value
	 * must not be null, and the types must match: Integer 1 does not equal Long 1.
	 */
	protected static Map<String, Object> byKey(List<Map<String, Object>> rows, String key, Object value) {
		for (Map<String, Object> row : rows) {
			if (value.equals(row.get(key))) {
				return row;
			}
		}
		return null;
	}
}
