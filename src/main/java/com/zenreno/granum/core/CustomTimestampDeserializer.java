/*
 * Turns a JSON string into a java.util.Date for Jackson. It picks the pattern with or without
 * seconds by text length and reports text that fails to parse as a Jackson input error.
 */
package com.zenreno.granum.core;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads a timestamp written as "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd HH:mm"; an empty text gives
 * null.
 */
public class CustomTimestampDeserializer extends JsonDeserializer<Date> {

	@Override
	public Date deserialize(JsonParser parser, DeserializationContext context) throws IOException {
		String text = parser.getText();
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		text = text.trim();
		try {
			// Date, space and HH:mm make sixteen characters, so only a longer text is read with
			// seconds. SimpleDateFormat is made per call because it is not thread-safe.
			if (text.length() > 16) {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
			}
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text);
		} catch (ParseException e) {
			// Jackson reports this as bad input for a Date.
			throw context.weirdStringException(text, Date.class, "expected yyyy-MM-dd HH:mm:ss or yyyy-MM-dd HH:mm");
		}
	}

}
