package com.zenreno.granum.complain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/** CP3: an attachment of a complaint uploaded, read in the detail, downloaded, replaced and deleted. */
public class ComplainAttachTest extends ComplainTestSupport {

	private HttpEntity<MultiValueMap<String, Object>> file(final String name, byte[] content) {
		MultiValueMap<String, Object> parts = new LinkedMultiValueMap<String, Object>();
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

	private byte[] download(int complainID, int attachID) {
		return admin.exchange(url("/api/complain/" + complainID + "/attach/" + attachID), HttpMethod.GET, null,
				byte[].class).getBody();
	}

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
		assertArrayEquals(photo, download(binderID, attachID));

		byte[] second = "drugie zdjecie uszkodzenia".getBytes(StandardCharsets.UTF_8);
		data(admin.exchange(url("/api/complain/" + binderID + "/attach/" + attachID), HttpMethod.PUT,
				file("uszkodzenie-2.txt", second), Map.class));
		assertArrayEquals(second, download(binderID, attachID));

		data(call(HttpMethod.DELETE, "/api/complain/" + binderID + "/attach/" + attachID, null));
		assertTrue(attachments(binderID).isEmpty());
	}
}
