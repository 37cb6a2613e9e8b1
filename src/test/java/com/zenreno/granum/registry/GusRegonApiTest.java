/*
 * Company look-ups in the GUS REGON registry are checked through the company endpoint. A NIP with
 * dashes must come back as a filled company, and an unknown NIP as an empty list. A captcha
 * challenge has to be passed inside one HTTP session, and a key the registry rejects must give
 * error 5128. The captcha and rejected-key tests overwrite global_setting.gus_regon_user_key and
 * put back the usual key in finally, so the other tests keep working.
 */
package com.zenreno.granum.registry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.zenreno.granum.ApiTestBase;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/** Company look-up in the GUS REGON registry through its stand-in (stubs/GusRegon.java, stubs/gusregon.txt). */
public class GusRegonApiTest extends ApiTestBase {

	@Test
	public void nipInTheRegistryComesBackAsAFilledCompany() throws Exception {
		// The NIP is sent with dashes but returned as ten bare digits, so separators are removed
		// before the look-up.
		JsonNode company = get("/api/company/gusregon?FCOMPANYNIP=777-000-10-16").get(0);
		assertEquals("7770001016", company.get("nip").asText());
		assertEquals("99000010500003", company.get("regon").asText());
		assertTrue(company.get("name").asText().startsWith("PRZEDSIĘBIORSTWO USŁUGOWE ZIELONY DĄB"));
		assertEquals("ul. Cybernetyki", company.get("baseAddress").get("streetName").asText());
		assertEquals("19B/4", company.get("baseAddress").get("streetNr").asText());
		assertEquals("02-677", company.get("baseAddress").get("postcode").asText());
		assertEquals("Piaseczno", company.get("postAddress").get("townName").asText());
		// The keeper is expected to be the calling user, admin.
		assertEquals("admin", company.get("keeper").get("login").asText());
	}

	@Test
	public void unknownNipFindsNoCompany() throws Exception {
		// A NIP the registry does not know yields an empty list rather than an error status.
		assertEquals(0, get("/api/company/gusregon?FCOMPANYNIP=1234563218").size());
	}

	@Test
	public void captchaGateAsksForTheTextOfTheImage() throws Exception {
		// With this user key the first look-up is refused with 5125, the error the test treats as
		// the request for a captcha.
		jdbcTemplate.update("UPDATE global_setting SET gus_regon_user_key = ?", "captcha1234captcha12");
		try {
			ResponseEntity<String> refused = admin.getForEntity(url("/api/company/gusregon?FCOMPANYREGON=990000306"), String.class);
			assertEquals(HttpStatus.BAD_REQUEST, refused.getStatusCode());
			assertTrue(refused.getBody(), refused.getBody().contains("error.granum.company.5125"));
			// the same HTTP session keeps the registry session the captcha belongs to
			HttpHeaders session = new HttpHeaders();
			// Only the name=value part of Set-Cookie is kept, without attributes such as Path, so
			// it can be sent back as a Cookie header. Without it the captcha and the retry would
			// run in a new session.
			session.set("Cookie", refused.getHeaders().getFirst("Set-Cookie").split(";")[0]);

			ResponseEntity<byte[]> image = admin.exchange(url("/api/company/gusregon/captcha"), HttpMethod.GET,
					new HttpEntity<Void>(session), byte[].class);
			assertEquals(HttpStatus.OK, image.getStatusCode());
			// The first four bytes of the body must be the start of the PNG signature.
			assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(image.getBody(), 4));
			List<String> issued = Files.readAllLines(Paths.get("target/stubs/gusregon-captcha.txt"), StandardCharsets.UTF_8);
			// The newest captcha is taken from the last line of the file, and its text is the
			// second space-separated field.
			String text = issued.get(issued.size() - 1).split(" ")[1];

			// RestTemplate expands {c} and URL-encodes the captcha text.
			ResponseEntity<String> found = admin.exchange(url("/api/company/gusregon?FCOMPANYREGON=990000306&CAPTCHA={c}"),
					HttpMethod.GET, new HttpEntity<Void>(session), String.class, text);
			JsonNode person = ok(found).get(0);
			assertEquals("5260001111", person.get("nip").asText());
			assertEquals("anna@stolarska.example, zamowienia@stolarska.example", person.get("email").asText());
		} finally {
			// The key is restored even when an assertion fails, because the change was written
			// straight to the database and outlives the test.
			jdbcTemplate.update("UPDATE global_setting SET gus_regon_user_key = ?", "abcde12345abcde12345");
		}
	}

	@Test
	public void keyTheRegistryRefusesGetsError5128() {
		// A key the registry refuses makes the look-up fail with 400 and error code 5128 instead
		// of an empty result.
		jdbcTemplate.update("UPDATE global_setting SET gus_regon_user_key = ?", "no-such-key");
		try {
			ResponseEntity<String> response = admin.getForEntity(url("/api/company/gusregon?FCOMPANYNIP=7770001016"), String.class);
			assertEquals(HttpStatus.BAD_REQUEST, response.getStatusCode());
			assertTrue(response.getBody(), response.getBody().contains("error.granum.company.5128"));
		} finally {
			jdbcTemplate.update("UPDATE global_setting SET gus_regon_user_key = ?", "abcde12345abcde12345");
		}
	}
}
