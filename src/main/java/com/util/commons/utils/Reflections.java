/*
 * Finds JavaBean-style accessors by reflection, searching only public methods, inherited ones
 * included. Accessor names come from capitalizing the field name, so field name gives getName,
 * setName and isName.
 */
package com.util.commons.utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ClassUtils;
import org.apache.commons.lang3.StringUtils;

public final class Reflections {

	// ~ Method =================================================================

	/**
	 * Every public method of that name, inherited ones included; compiler bridges are left out.
	 */
	public static Method[] findPublicMethods(Class<?> clazz, String name) {
		List<Method> r = new ArrayList<Method>();
		for (Method m : clazz.getMethods()) {
			// A bridge duplicates a generic override with erased types, so including bridges would
			// return the same method twice.
			if (!m.isBridge() && m.getName().equals(name)) {
				r.add(m);
			}
		}
		return r.toArray(new Method[r.size()]);
	}

	public static String getGetterMethodName(String field) {
		return "get" + StringUtils.capitalize(field);
	}

	public static String getSetterMethodName(String field) {
		return "set" + StringUtils.capitalize(field);
	}

	/**
	 * The public no-argument get method, or the is method of a boolean; null if none.
	 */
	public static Method findGetterMethod(Class<?> clazz, String field) {
		String getName = getGetterMethodName(field);
		String isName = "is" + StringUtils.capitalize(field);
		// getMethods gives no fixed order, so when a class has both getX and isX, which one is
		// returned can vary between runs.
		for (Method m : clazz.getMethods()) {
			if (m.getParameterTypes().length != 0) {
				continue;
			}
			if (m.getName().equals(getName)) {
				return m;
			}
			// isAssignable applies autoboxing, so a primitive boolean return type matches
			// Boolean.class. Other return types are skipped for the is form.
			if (m.getName().equals(isName) && ClassUtils.isAssignable(m.getReturnType(), Boolean.class)) {
				return m;
			}
		}
		return null;
	}

	/**
	 * The public one-argument setter whose parameter accepts type, boxing included; null if none.
	 */
	public static Method findSetterMethod(Class<?> clazz, String field, Class<?> type) {
		for (Method m : findPublicMethods(clazz, getSetterMethodName(field))) {
			// The first match wins. With overloads such as setX(Object) and setX(String), which
			// one is found for a String type depends on the order getMethods returns them in.
			if (m.getParameterTypes().length == 1 && ClassUtils.isAssignable(type, m.getParameterTypes()[0])) {
				return m;
			}
		}
		return null;
	}

}
