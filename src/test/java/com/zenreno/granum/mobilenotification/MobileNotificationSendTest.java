/*
 * Checks the push notification send endpoint. A send to a known device token must answer with
 * success 1 and leave a line in target/stubs/fcm-messages.txt. An app with no server key must be
 * refused with 400 and error 5004.
 */
package com.zenreno.granum.mobilenotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenreno.granum.ApiTestBase;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/** Push notifications through the FCM stand-in of stubs/ (started by .ci/run). */
public class MobileNotificationSendTest extends ApiTestBase {

	@Test
	public void pushToAKnownDeviceIsSentAndRecorded() throws Exception {
		// System.nanoTime makes the title unique, so a line left by an earlier run cannot satisfy
		// the file check.
		String title = "Visit " + System.nanoTime();
		// The title is passed as a URI template variable, so its space is encoded by the template.
		ResponseEntity<String> response = admin.getForEntity(
				url("/api/mobilenotification/berberiscrm/send?DEVICETOKEN=device-token-phone-1&TITLE={t}&BODY=At ten"),
				String.class, title);
		assertEquals(HttpStatus.OK, response.getStatusCode());
		assertTrue(response.getBody(), response.getBody().contains("\"success\":1"));
		// Each recorded line is expected to hold the token, title and body separated by tabs.
		String recorded = new String(Files.readAllBytes(Paths.get("target/stubs/fcm-messages.txt")), StandardCharsets.UTF_8);
		assertTrue(recorded, recorded.contains("device-token-phone-1\t" + title + "\tAt ten"));
	}

	@Test
	public void appWithoutAServerKeyGetsError5004() {
		ResponseEntity<String> response = admin.getForEntity(
				url("/api/mobilenotification/otherapp/send?DEVICETOKEN=device-token-phone-1&TITLE=x&BODY=y"), String.class);
		assertEquals(HttpStatus.BAD_REQUEST, response.getStatusCode());
		assertTrue(response.getBody(), response.getBody().contains("error.granum.mobilenotification.5004"));
	}
}
