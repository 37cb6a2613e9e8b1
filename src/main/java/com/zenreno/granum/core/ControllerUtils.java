package com.zenreno.granum.core;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;

/**
 * Helpers shared by the REST controllers.
 */
public class ControllerUtils {

	/**
	 * Sends the stream to the client as a file download named fileName; the content type is
	 * guessed from the name, else application/octet-stream. The stream is closed afterwards.
	 */
	public static void responseFile(HttpServletResponse response, InputStream inputStream, String fileName) throws IOException {
		// A null fileName skips the guess and falls back to application/octet-stream.
		String contentType = null;
		if (fileName != null) {
			contentType = URLConnection.guessContentTypeFromName(fileName);
		}
		if (contentType == null) {
			contentType = "application/octet-stream";
		}
		response.setContentType(contentType);
		// A null fileName is sent as an empty filename rather than the text null.
		response.setHeader("Content-Disposition", "attachment; filename=\"" + (fileName == null ? "" : fileName) + "\"");
		try {
			IOUtils.copy(inputStream, response.getOutputStream());
			// Flushing commits the headers and the body before the stream is closed.
			response.flushBuffer();
		} finally {
			// Runs even when the copy fails, so the caller never closes the stream itself.
			IOUtils.closeQuietly(inputStream);
		}
	}

}
