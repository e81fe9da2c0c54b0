/*
 * Static helpers for enums that implement PersistentEnum: finding the type argument given to that
 * interface, building a value-to-constant map, and parsing a stored value back into a constant.
 */
package com.util.commons.glossary;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public final class PersistentEnums {

	/**
	 * Checks only the interfaces the class itself declares, not a superclass's, and returns the
	 * first type argument of the first parameterized PersistentEnum found, else null.
	 */
	public static <T extends PersistentEnum<?>> Type getTypeArgument(final Class<T> clazz) {
		final Type[] interfaces = clazz.getGenericInterfaces();
		ParameterizedType pt;
		for (int i = 0; i < interfaces.length; i++) {
			if (!(interfaces[i] instanceof ParameterizedType)) {
				continue;
			}
			pt = (ParameterizedType) interfaces[i];
			if (pt.getRawType() != PersistentEnum.class) {
				continue;
			}
			return pt.getActualTypeArguments()[0];
		}
		return null;
	}

	/**
	 * Keys are each constant's getValue(); if two constants share a value, the later one wins. The
	 * constants array is only read.
	 */
	public static <V, T extends Enum<T> & PersistentEnum<V>> Map<V, T> index(
			final Class<T> clazz) {
		final T[] constants = clazz.getEnumConstants();
		final Map<V, T> r = new HashMap<V, T>();
		for (final T t : constants) {
			r.put(t.getValue(), t);
		}
		return r;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Enum<T> & PersistentEnum<?>> T parse(
			final Class<T> clazz, final Object value) {
		if (value == null) {
			return null;
		}
		final T[] constants = clazz.getEnumConstants();
		if (constants == null || constants.length == 0) {
			return null;
		}
		// A null value or a class with no constants gives null. Otherwise the value is looked up
		// with get on the first constant's getAll() result, and the hit is cast to T unchecked.
		return (T) constants[0].getAll().get(value);
	}

}
