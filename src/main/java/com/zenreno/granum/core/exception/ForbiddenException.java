package com.zenreno.granum.core.exception;

/**
 * Unchecked exception that the global handler turns into an error response carrying its message.
 */
public class ForbiddenException extends RuntimeException{

	private static final long serialVersionUID = -5968048507373061316L;

	public ForbiddenException() {
		super();
	}

	public ForbiddenException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public ForbiddenException(String message, Throwable cause) {
		super(message, cause);
	}

	public ForbiddenException(String message) {
		super(message);
	}

	public ForbiddenException(Throwable cause) {
		super(cause);
	}

}
