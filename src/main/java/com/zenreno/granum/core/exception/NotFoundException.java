package com.zenreno.granum.core.exception;

/**
 * Unchecked exception that the global handler turns into an error response carrying its message.
 */
public class NotFoundException extends RuntimeException{

	private static final long serialVersionUID = -5968048507373061316L;

	/**
	 * Gives a null message.
	 */
	public NotFoundException() {
		super();
	}

	/**
	 * Keeps the cause, so its stack trace is printed with this one.
	 */
	public NotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	public NotFoundException(String message) {
		super(message);
	}

}
