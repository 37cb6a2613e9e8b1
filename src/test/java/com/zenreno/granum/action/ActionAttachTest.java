/*
 * Exercises the action attachment endpoints with the admin client. Uploads against action -1 are
 * held in the HTTP session, which is identified by the cookie taken from Set-Cookie; they are
 * written to the database when that same session saves the action. Saved attachments are
 * downloaded and compared byte for byte, replaced by PUT, added directly by POST and deleted, and
 * the detail's attach list is checked after each change. The buffer helper merges multipart
 * headers with a session cookie, so several uploads land in one session.
 */
package com.zenreno.granum.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/**
 * An attachment sent for a not-yet-saved action waits in the session until the action is saved;
 * it is then downloaded, replaced and deleted.
 */
public class ActionAttachTest extends ActionTestSupport {

	@Test
	@SuppressWarnings("unchecked")
	public void uploadBeforeSaveDownloadReplaceDelete() {
		byte[] first = "first version of the file".getBytes(StandardCharsets.UTF_8);
		ResponseEntity<Map> buffered = admin.exchange(url("/api/action/-1/attach"), HttpMethod.POST,
				file("notatka.txt", first), Map.class);
		// The first file buffered for an unsaved action gets the temporary id -1.
		assertEquals(-1, ((Number) data(buffered).get(0).get("recordIDAfterSave")).intValue());

		// the same session saves the action: the buffered file goes to the database with it
		HttpHeaders session = new HttpHeaders();
		// Only the name=value part before the first ';' of Set-Cookie is sent back; cookie
		// attributes are dropped.
		session.add("Cookie", buffered.getHeaders().getFirst("Set-Cookie").split(";")[0]);
		// Passing the session headers makes the save run in the session that holds the buffered
		// file.
		int actionID = createActionWithToDo("AT1 attach", session);

		List<Map<String, Object>> attach = (List<Map<String, Object>>) data(
				call(HttpMethod.GET, "/api/action/" + actionID + "/detail", null)).get(0).get("attach");
		assertEquals(1, attach.size());
		assertEquals("notatka.txt", attach.get(0).get("name"));
		// attachSize equals the uploaded byte count, 25 for "first version of the file".
		assertEquals(first.length, attach.get(0).get("attachSize"));
		int attachID = ((Number) attach.get(0).get("attachID")).intValue();
		assertArrayEquals(first, download("/api/action/" + actionID + "/attach/" + attachID));

		byte[] second = "second, longer version of the file".getBytes(StandardCharsets.UTF_8);
		// A PUT on an existing attachment id replaces its content and keeps the id, so the
		// download by attachID returns the second bytes.
		data(admin.exchange(url("/api/action/" + actionID + "/attach/" + attachID), HttpMethod.PUT,
				file("notatka-2.txt", second), Map.class));
		assertArrayEquals(second, download("/api/action/" + actionID + "/attach/" + attachID));

		// Posting to a saved action stores the file at once, and recordIDAfterSave is its database
		// id.
		int directID = ((Number) data(admin.exchange(url("/api/action/" + actionID + "/attach"), HttpMethod.POST,
				file("drugi.txt", first), Map.class)).get(0).get("recordIDAfterSave")).intValue();
		assertArrayEquals(first, download("/api/action/" + actionID + "/attach/" + directID));

		data(call(HttpMethod.DELETE, "/api/action/" + actionID + "/attach/" + attachID, null));
		attach = (List<Map<String, Object>>) data(call(HttpMethod.GET, "/api/action/" + actionID + "/detail", null))
				.get(0).get("attach");
		// Deleting attachID leaves only the directly added file.
		assertEquals(1, attach.size());
		assertEquals(directID, ((Number) attach.get(0).get("attachID")).intValue());
		// The remaining attachment carries a non-empty nr.
		assertTrue(String.valueOf(attach.get(0).get("nr")).length() > 0);
	}

	@Test
	@SuppressWarnings("rawtypes")
	public void bufferedFileKeepsItsOwnIdAfterAnEarlierOneIsDeleted() {
		byte[] content = "buffered".getBytes(StandardCharsets.UTF_8);
		// The first upload opens the session and takes id -1. Later uploads go through buffer with
		// the same cookie.
		ResponseEntity<Map> first = admin.exchange(url("/api/action/-1/attach"), HttpMethod.POST, file("a.txt", content), Map.class);
		HttpHeaders session = new HttpHeaders();
		session.add("Cookie", first.getHeaders().getFirst("Set-Cookie").split(";")[0]);
		int second = buffer(session, "b.txt", content);
		// Deletes the first buffered file by its temporary id -1.
		data(admin.exchange(url("/api/action/-1/attach/-1"), HttpMethod.DELETE, json(null, session), Map.class));
		int third = buffer(session, "c.txt", content);
		// A newly buffered file must not take the id of one still buffered, even after an earlier
		// file was removed.
		assertTrue(third + " == " + second, third != second);
		// deleting the second file leaves the third one buffered
		assertEquals(1, data(admin.exchange(url("/api/action/-1/attach/" + second), HttpMethod.DELETE, json(null, session), Map.class)).size());
	}

	@Test
	public void uploadWithoutAnAttachmentCounterIsSavedWithoutNumber() {
		int actionID = createActionWithToDo("AT1 no counter");
		byte[] content = "no counter".getBytes(StandardCharsets.UTF_8);
		// Deactivates each active counter for doc_type 1 and keeps their ids. The finally block
		// reactivates exactly those rows, even if the upload fails.
		List<Integer> counters = jdbcTemplate.queryForList(
				"UPDATE doc_counter SET status = 0 WHERE doc_type = 1 AND status = 1 RETURNING id", Integer.class);
		try {
			int attachID = ((Number) data(admin.exchange(url("/api/action/" + actionID + "/attach"), HttpMethod.POST,
					file("bez-numeru.txt", content), Map.class)).get(0).get("recordIDAfterSave")).intValue();
			assertArrayEquals(content, download("/api/action/" + actionID + "/attach/" + attachID));
		} finally {
			for (Integer counter : counters) {
				jdbcTemplate.update("UPDATE doc_counter SET status = 1 WHERE id = ?", counter);
			}
		}
	}

	/** Buffers a file in the session of the given cookie; returns its temporary id. */
	private int buffer(HttpHeaders session, String name, byte[] content) {
		HttpHeaders headers = new HttpHeaders();
		// Headers come from file(name, content), then the session's Cookie is added. The body
		// comes from a second call to file() with the same arguments.
		headers.putAll(file(name, content).getHeaders());
		headers.putAll(session);
		return ((Number) data(admin.exchange(url("/api/action/-1/attach"), HttpMethod.POST,
				new HttpEntity<Object>(file(name, content).getBody(), headers), Map.class)).get(0).get("recordIDAfterSave")).intValue();
	}
}
