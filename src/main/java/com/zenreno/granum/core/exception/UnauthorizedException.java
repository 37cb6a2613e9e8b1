package com.zenreno.granum.core.exception;

/**
 * Unchecked exception that the global handler turns into an error response carrying its message.
 */
public class UnauthorizedException extends RuntimeException{

	private static final long serialVersionUID = -5968048507373061316L;

	public UnauthorizedException() {
		super();
	}

	public UnauthorizedException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public UnauthorizedException(String message, Throwable cause) {
		super(message, cause);
	}

	public UnauthorizedException(String message) {
		super(message);
	}

	public UnauthorizedException(Throwable cause) {
		super(cause);
	}

}
