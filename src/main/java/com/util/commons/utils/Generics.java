/*
 * Factory methods that let the compiler infer type arguments for Pair, Tuple, Triple and
 * AtomicReference; each returns a new instance from the matching constructor.
 */
package com.util.commons.utils;

import com.util.commons.types.Pair;
import com.util.commons.types.Triple;
import com.util.commons.types.Tuple;

import java.util.concurrent.atomic.AtomicReference;

public final class Generics {

	// ~ Method =================================================================

	public static <T> Pair<T> newPair() {
		return new Pair<T>();
	}

	public static <T> Pair<T> newPair(T v1, T v2) {
		return new Pair<T>(v1, v2);
	}

	public static <V1, V2> Tuple<V1, V2> newTuple() {
		return new Tuple<V1, V2>();
	}

	public static <V1, V2> Tuple<V1, V2> newTuple(V1 v1, V2 v2) {
		return new Tuple<V1, V2>(v1, v2);
	}

	public static <V1, V2, V3> Triple<V1, V2, V3> newTriple() {
		return new Triple<V1, V2, V3>();
	}

	public static <V1, V2, V3> Triple<V1, V2, V3> newTriple(V1 v1, V2 v2, V3 v3) {
		return new Triple<V1, V2, V3>(v1, v2, v3);
	}

	/**
	 * S extends T lets the reference be typed wider than its first value, for example an
	 * AtomicReference<Number> holding an Integer.
	 */
	public static <T, S extends T> AtomicReference<T> newAtomicReference(S s) {
		return new AtomicReference<T>(s);
	}

}
