/*
 * Reads identifiers of the running process as short values.
 */
package com.util.commons.utils;

import org.apache.commons.lang3.math.NumberUtils;

public final class Processes {

	// ~ Method =================================================================

	/**
	 * The number in system property app.id; 0 when it is unset or not a number.
	 */
	public static short getAppIdAsShort() {
		return NumberUtils.toShort(System.getProperty("app.id"));
	}

	/**
	 * This process's id, cast to short.
	 */
	public static short getProcessIdAsShort() {
		// The cast keeps only the low 16 bits, so pid 70000 becomes 4464, and larger pids can turn
		// negative or collide.
		return (short) ProcessHandle.current().pid();
	}

}
