package com.zenreno.granum.core;

import org.springframework.stereotype.Component;

/**
 * Strips comments (// to the end of the line and block comments) and whitespace outside strings
 * from JSON text, so that commented configuration files can be parsed.
 */
@Component
public class Minify {

	public String minify(String json) {
		if (json == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(json.length());
		int length = json.length();
		boolean inString = false;
		int i = 0;
		while (i < length) {
			char c = json.charAt(i);
			if (inString) {
				out.append(c);
				// Copying the escaped character too keeps an escaped quote from ending the string.
				if (c == '\\' && i + 1 < length) {
					out.append(json.charAt(i + 1));
					i += 2;
					continue;
				}
				if (c == '"') {
					inString = false;
				}
				i++;
			} else if (c == '"') {
				inString = true;
				out.append(c);
				i++;
			} else if (c == '/' && i + 1 < length && json.charAt(i + 1) == '/') {
				i += 2;
				// Stops before the line break, which the whitespace branch then drops.
				while (i < length && json.charAt(i) != '\n' && json.charAt(i) != '\r') {
					i++;
				}
			} else if (c == '/' && i + 1 < length && json.charAt(i + 1) == '*') {
				int end = json.indexOf("*/", i + 2);
				// A block comment that is never closed drops the rest of the text.
				i = (end < 0) ? length : end + 2;
			} else if (Character.isWhitespace(c)) {
				i++;
			} else {
				out.append(c);
				i++;
			}
		}
		return out.toString();
	}

}
