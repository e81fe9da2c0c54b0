/*
 * Character tests by code value, without Character's Unicode rules: isDigit accepts only ASCII 0
 * to 9.
 */
package com.util.commons.utils.validator;

public final class XValidator {

	// ~ Method =================================================================

	/**
	 * A Basic Latin character, 0 to 127.
	 */
	public static boolean isLatin(char c) {
		return c <= 127;
	}

	public static boolean isDigit(char c) {
		return c >= '0' && c <= '9';
	}

}
