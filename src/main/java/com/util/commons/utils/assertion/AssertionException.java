/*
 * The exception Assertion throws; it carries only a message and never a cause.
 */
package com.util.commons.utils.assertion;

/**
 * Unchecked, so a failed assertion needs no throws clause.
 */
public class AssertionException extends RuntimeException {

	private static final long serialVersionUID = -5213870345318046621L;

	public AssertionException(String message) {
		super(message);
	}

}
