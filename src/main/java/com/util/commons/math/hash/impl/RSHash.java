/*
 * For each byte, hash = hash * a + sign-extended byte, and then a is multiplied by 378551; both
 * wrap on overflow.
 */
package com.util.commons.math.hash.impl;

import com.util.commons.math.hash.Hash;

public class RSHash implements Hash {

	@Override
	public int hash(final byte[] data, int offset, final int length,
			int seed) {
		int b = 378551;
		int a = 63689;
		int hash = seed;
		for (int i = offset; i < offset + length; i++) {
			hash = hash * a + data[i];
			a = a * b;
		}
		return hash;
	}

}
