/*
 * String helpers that delegate to Commons Lang; none of them throws on a null string.
 */
package com.util.commons.utils;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public final class Strings {

	// ~ Method =================================================================

	/**
	 * Left-pads the value to length with pad; lappend(5, 2, '0') is "05", a longer number stays
	 * whole.
	 */
	public static String lappend(int value, int length, char pad) {
		// A negative value keeps its sign at the front: lappend(-5, 3, '0') gives 0-5.
		return StringUtils.leftPad(String.valueOf(value), length, pad);
	}

	public static boolean isEmpty(String s) {
		// True for null and for a zero-length string; whitespace counts as content.
		return StringUtils.isEmpty(s);
	}

	public static boolean isEquals(String s1, String s2) {
		// Two nulls are equal; null and any string are not.
		return StringUtils.equals(s1, s2);
	}

	/**
	 * caseSensitive tells whether case counts; both forms are null-safe.
	 */
	public static boolean isEquals(String s1, String s2, boolean caseSensitive) {
		return caseSensitive ? StringUtils.equals(s1, s2) : StringUtils.equalsIgnoreCase(s1, s2);
	}

	/**
	 * A builder in short prefix style; the caller appends the fields to show.
	 */
	public static ToStringBuilder build(Object obj) {
		// The short prefix style prints the simple class name followed by the appended fields in
		// brackets, such as Pair[v1=1,v2=2].
		return new ToStringBuilder(obj, ToStringStyle.SHORT_PREFIX_STYLE);
	}

	/**
	 * A builder in short prefix style that shows every field of obj.
	 */
	public static ToStringBuilder buildEx(Object obj) {
		// Fields are read by reflection when toString is called, private ones included, so later
		// changes to obj show up. Static and transient fields are left out by default.
		return new ReflectionToStringBuilder(obj, ToStringStyle.SHORT_PREFIX_STYLE);
	}

}
