package com.zenreno.granum.core.exception;

/**
 * Unchecked exception raised when a resource the program needs (a file, a set of rules) is missing
 * or wrong; it carries a code and the message.
 */
public class ErrorResource extends RuntimeException{

	/**
	 * Fixed so that serialized instances stay readable after edits to the class.
	 */
	private static final long serialVersionUID = -5968048507373061316L;

	private String code;

	public ErrorResource(String code, String message) {
		super(message);
		// The code is kept apart from the message; a null code stays null.
		this.code = code;
	}

	public String getCode() {
		return code;
	}

}
