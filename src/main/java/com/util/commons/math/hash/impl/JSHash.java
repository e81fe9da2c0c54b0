/*
 * Starts at 0x4E67C6A7 XOR seed; each sign-extended byte XORs (hash << 5) + byte + (hash >> 2)
 * into hash.
 */
package com.util.commons.math.hash.impl;

import com.util.commons.math.hash.Hash;

public class JSHash implements Hash {

	@Override
	public int hash(final byte[] data, int offset, final int length,
			int seed) {
		int hash = 0x4E67C6A7 ^ seed;
		for (int i = offset; i < offset + length; i++) {
			hash ^= (hash << 5) + data[i] + (hash >> 2);
		}
		return hash;
	}

}
