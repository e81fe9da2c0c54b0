package com.util.commons.utils;

/**
 * Equality and unchecked-cast helpers shared by the holder types.
 */
public final class Objects {

	// ~ Method =================================================================

	/**
	 * Null-safe: two nulls are equal.
	 */
	public static boolean isEquals(Object o1, Object o2) {
		return java.util.Objects.equals(o1, o2);
	}

	@SuppressWarnings("unchecked")
	public static <T> T cast(Object o) {
		// Erasure makes this cast a no-op here, so a wrong T fails with ClassCastException where
		// the caller uses the result.
		return (T) o;
	}

}
