package com.zenreno.granum.core;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.io.IOUtils;

/**
 * Request wrapper that reads the body once, on first use, and keeps it, so the body can be read
 * any number of times; write replaces the kept body with new content.
 */
public class MultiReadHttpServletRequest extends HttpServletRequestWrapper {

	private byte[] body;

	public MultiReadHttpServletRequest(HttpServletRequest request) {
		super(request);
	}

	private byte[] getBody() throws IOException {
		if (body == null) {
			// The wrapped stream can be read only once; after this call the kept copy is the only
			// body.
			body = IOUtils.toByteArray(super.getInputStream());
		}
		return body;
	}

	/**
	 * Replaces the body that later reads of this request return.
	 */
	public void write(byte[] newBody) {
		// Called before any read, this means the original body is never read at all.
		body = newBody;
	}

	@Override
	public ServletInputStream getInputStream() throws IOException {
		// Every call starts a fresh stream at the first byte, so earlier reads do not use it up.
		final ByteArrayInputStream input = new ByteArrayInputStream(getBody());
		return new ServletInputStream() {
			@Override
			public int read() throws IOException {
				return input.read();
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				return input.read(b, off, len);
			}

			@Override
			public int available() throws IOException {
				return input.available();
			}
		};
	}

	@Override
	public BufferedReader getReader() throws IOException {
		String encoding = getCharacterEncoding();
		if (encoding == null) {
			// Without a declared encoding the body is decoded as UTF-8.
			encoding = "UTF-8";
		}
		return new BufferedReader(new InputStreamReader(getInputStream(), encoding));
	}

	@Override
	public int getContentLength() {
		if (body == null) {
			// Until the body is read or replaced, the length the container reports is given.
			return super.getContentLength();
		}
		return body.length;
	}

}
