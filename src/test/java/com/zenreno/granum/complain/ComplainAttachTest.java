/*
 * Files a complaint and uploads a small text file as its attachment. It checks the file name in
 * the complaint detail and the bytes on download, then replaces the file under the same attachment
 * id. Finally it deletes the attachment and expects an empty list.
 */
package com.zenreno.granum.complain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.http.HttpMethod;

/** An attachment of a complaint uploaded, read in the detail, downloaded, replaced and deleted. */
public class ComplainAttachTest extends ComplainTestSupport {

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> attachments(int binderID) {
		return (List<Map<String, Object>>) ((Map<String, Object>) detail(binderID).get("notification")).get("attach");
	}

	@Test
	public void uploadDownloadReplaceDelete() {
		int binderID = fileComplaint("CP3-czajnik");
		byte[] photo = "zdjecie uszkodzenia".getBytes(StandardCharsets.UTF_8);
		int attachID = savedID(admin.exchange(url("/api/complain/" + binderID + "/attach"), HttpMethod.POST,
				file("uszkodzenie.txt", photo), Map.class), "ActionAttachDetail");

		List<Map<String, Object>> attach = attachments(binderID);
		assertEquals(1, attach.size());
		assertEquals("uszkodzenie.txt", attach.get(0).get("name"));
		assertArrayEquals(photo, download("/api/complain/" + binderID + "/attach/" + attachID));

		byte[] second = "drugie zdjecie uszkodzenia".getBytes(StandardCharsets.UTF_8);
		// The PUT keeps the attachment id, so the same download URL now returns the second
		// content.
		data(admin.exchange(url("/api/complain/" + binderID + "/attach/" + attachID), HttpMethod.PUT,
				file("uszkodzenie-2.txt", second), Map.class));
		assertArrayEquals(second, download("/api/complain/" + binderID + "/attach/" + attachID));

		// After the delete, the detail's attachment list must be empty rather than missing.
		data(call(HttpMethod.DELETE, "/api/complain/" + binderID + "/attach/" + attachID, null));
		assertTrue(attachments(binderID).isEmpty());
	}
}
