/*
 * Thin factories over ArrayList, so callers always get lists they can add to, remove from and
 * sort.
 */
package com.util.commons.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List factories; every list returned is a new, mutable ArrayList.
 */
public final class Lists {

	// ~ Method =================================================================

	public static <T> List<T> emptyList() {
		return new ArrayList<T>();
	}

	public static <T> List<T> newArrayList(int capacity) {
		return new ArrayList<T>(capacity);
	}

	public static <T> List<T> newArrayList(Collection<? extends T> c) {
		return new ArrayList<T>(c);
	}

	/**
	 * One object gives a one-element list; an array gives its elements.
	 */
	@SafeVarargs
	public static <T> List<T> toList(T... values) {
		// Copying out of Arrays.asList detaches the result from values, so growing or changing the
		// list does not touch the caller's array. A null array throws NullPointerException.
		return new ArrayList<T>(java.util.Arrays.asList(values));
	}

	public static boolean isEmpty(Collection<?> c) {
		return Collections.isEmpty(c);
	}

}
