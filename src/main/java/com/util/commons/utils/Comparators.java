/*
 * Direction-aware comparisons for sorting: asc true keeps natural order, false reverses it.
 */
package com.util.commons.utils;

/**
 * Each comparison is negative, zero or positive, reversed when asc is false.
 */
public final class Comparators {

	// ~ Method =================================================================

	public static int cmp(int v1, int v2, boolean asc) {
		int r = Integer.compare(v1, v2);
		return asc ? r : -r;
	}

	public static int cmp(String v1, String v2, boolean asc) {
		// A null v1 throws NullPointerException, and so does a null v2 inside compareTo.
		int r = v1.compareTo(v2);
		return asc ? r : -r;
	}

}
