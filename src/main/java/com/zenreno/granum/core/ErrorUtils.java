/*
 * Captures what printStackTrace writes, causes included, into a String; a null throwable throws
 * NullPointerException.
 */
package com.zenreno.granum.core;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Helpers for reporting errors.
 */
public class ErrorUtils {

	public static String StackTraceToString(Throwable ex) {
		StringWriter errors = new StringWriter();
		ex.printStackTrace(new PrintWriter(errors));
		return errors.toString();
	}

}
