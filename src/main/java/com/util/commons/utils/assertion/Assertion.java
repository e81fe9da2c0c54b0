/*
 * A precondition check that fails fast with an unchecked exception.
 */
package com.util.commons.utils.assertion;

public final class Assertion {

	// ~ Method =================================================================

	/**
	 * Throws AssertionException with the formatted message when expression is false.
	 */
	public static void assertTrue(boolean expression, String format, Object... args) {
		if (!expression) {
			// The message is formatted only on failure, so a passing check costs just building the
			// varargs array.
			throw new AssertionException(String.format(format, args));
		}
	}

}
