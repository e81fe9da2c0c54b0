/*
 * Null-tolerant collection checks, so callers need not test for null before asking about contents.
 */
package com.util.commons.utils;

import java.util.Collection;

public final class Collections {

	// ~ Method =================================================================

	/**
	 * A null collection counts as empty.
	 */
	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

}
