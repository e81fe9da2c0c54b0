/*
 * Starts at seed XOR length; for each sign-extended byte, the state becomes (state << 5) XOR
 * (state >> 27) XOR byte.
 */
package com.util.commons.math.hash.impl;

import com.util.commons.math.hash.Hash;

public class DEKHash implements Hash {

	@Override
	public int hash(final byte[] data, int offset, final int length,
			int seed) {
		int hash = seed ^ length;
		for (int i = offset; i < offset + length; i++) {
			hash = ((hash << 5) ^ (hash >> 27)) ^ data[i];
		}
		return hash;
	}

}
