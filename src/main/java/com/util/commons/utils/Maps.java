package com.util.commons.utils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * ConcurrentHashMap helpers. putIfAbsent hands back the value that actually ended up mapped,
 * whichever racing caller won.
 */
public final class Maps {

	// ~ Method =================================================================

	public static <K, V> ConcurrentHashMap<K, V> newConcurrentHashMap(int capacity) {
		return new ConcurrentHashMap<K, V>(capacity);
	}

	/**
	 * Returns the value already mapped to key, or value when this call stored it.
	 */
	public static <K, V> V putIfAbsent(ConcurrentMap<K, V> map, K key, V value) {
		V r = map.putIfAbsent(key, value);
		// A ConcurrentHashMap holds no nulls, so a null result there means this call inserted
		// value.
		return r == null ? value : r;
	}

}
