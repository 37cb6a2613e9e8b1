package com.zenreno.granum.core.exception;

/**
 * Unchecked exception that the global handler turns into an error response carrying its message.
 */
public class UnauthorizedException extends RuntimeException{

	/**
	 * Only the implicit no-argument constructor exists, so the message is always null.
	 */
	private static final long serialVersionUID = -5968048507373061316L;

}
