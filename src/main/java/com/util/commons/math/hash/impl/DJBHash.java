/*
 * Starts at 0x1505 XOR seed; each sign-extended byte sets hash to hash * 33 + byte, wrapping on
 * overflow.
 */
package com.util.commons.math.hash.impl;

import com.util.commons.math.hash.Hash;

public class DJBHash implements Hash {

	@Override
	public int hash(final byte[] data, int offset, final int length,
			int seed) {
		int hash = 0x1505 ^ seed;
		for (int i = offset; i < offset + length; i++) {
			hash += (hash << 5) + data[i];
		}
		return hash;
	}

}
