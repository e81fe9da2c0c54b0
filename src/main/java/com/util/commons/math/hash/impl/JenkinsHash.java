/*
 * Hashes a byte slice in three 32-bit lanes held in masked longs. Full 12-byte blocks are added
 * and mixed in the loop, the last 1 to 12 bytes are added by the switch, and a final mix leaves
 * the result in c.
 */
package com.util.commons.math.hash.impl;

import com.util.commons.math.hash.Hash;

public class JenkinsHash implements Hash {
	/**
	 * Added with length and seed to form the shared starting value of all three lanes.
	 */
	private static final long MAGIC = 0xdeadbeefL;
	/**
	 * Applied after each operation so the longs act as unsigned 32-bit values.
	 */
	private static final long INT_MASK = 0xffffffffL;
	/**
	 * Makes byte -1 add 0xFF rather than a sign-extended long.
	 */
	private static final long BYTE_MASK = 0xffL;

	/**
	 * Rotates only the low 32 bits of val and returns them as a non-negative long.
	 */
	private static long rot(long val, int pos) {
		return (Integer.rotateLeft((int) (val & INT_MASK), pos) & INT_MASK);
	}

	@Override
	public int hash(final byte[] data, int offset, final int length,
			int seed) {
		long a, b, c;
		a = b = c = (MAGIC + length + seed) & INT_MASK;
		int j = 0;
		// Packs each 12-byte block little-endian: data[j] is a's low byte, data[j+3] its high
		// byte. The last 1 to 12 bytes are left for the final mix.
		for (j = offset; j + 12 < offset + length; j += 12) {
			a = (a + (data[j + 0] & BYTE_MASK)) & INT_MASK;
			a = (a + (((data[j + 1] & BYTE_MASK) << 8) & INT_MASK))
					& INT_MASK;
			a = (a + (((data[j + 2] & BYTE_MASK) << 16) & INT_MASK))
					& INT_MASK;
			a = (a + (((data[j + 3] & BYTE_MASK) << 24) & INT_MASK))
					& INT_MASK;
			b = (b + (data[j + 4] & BYTE_MASK)) & INT_MASK;
			b = (b + (((data[j + 5] & BYTE_MASK) << 8) & INT_MASK))
					& INT_MASK;
			b = (b + (((data[j + 6] & BYTE_MASK) << 16) & INT_MASK))
					& INT_MASK;
			b = (b + (((data[j + 7] & BYTE_MASK) << 24) & INT_MASK))
					& INT_MASK;
			c = (c + (data[j + 8] & BYTE_MASK)) & INT_MASK;
			c = (c + (((data[j + 9] & BYTE_MASK) << 8) & INT_MASK))
					& INT_MASK;
			c = (c + (((data[j + 10] & BYTE_MASK) << 16) & INT_MASK))
					& INT_MASK;
			c = (c + (((data[j + 11] & BYTE_MASK) << 24) & INT_MASK))
					& INT_MASK;

			// Each step changes one lane using only the others, so the round is invertible.
			a = (a - c) & INT_MASK;
			a = a ^ rot(c, 4);
			c = (c + b) & INT_MASK;
			b = (b - a) & INT_MASK;
			b = b ^ rot(a, 6);
			a = (a + c) & INT_MASK;
			c = (c - b) & INT_MASK;
			c = c ^ rot(b, 8);
			b = (b + a) & INT_MASK;
			a = (a - c) & INT_MASK;
			a = a ^ rot(c, 16);
			c = (c + b) & INT_MASK;
			b = (b - a) & INT_MASK;
			b = b ^ rot(a, 19);
			a = (a + c) & INT_MASK;
			c = (c - b) & INT_MASK;
			c = c ^ rot(b, 4);
			b = (b + a) & INT_MASK;
		}

		// left is 1 to 12 unless length is 0; length 24 runs the loop once, leaving 12.
		int left = offset + length - j;
		// Cases fall through: left = 7 adds bytes 6 to 4 into b, then bytes 3 to 0 into a.
		switch (left) {
		case 12:
			c = (c + (((data[j + 11] & BYTE_MASK) << 24) & INT_MASK))
					& INT_MASK;
		case 11:
			c = (c + (((data[j + 10] & BYTE_MASK) << 16) & INT_MASK))
					& INT_MASK;
		case 10:
			c = (c + (((data[j + 9] & BYTE_MASK) << 8) & INT_MASK))
					& INT_MASK;
		case 9:
			c = (c + (data[j + 8] & BYTE_MASK)) & INT_MASK;

		case 8:
			b = (b + (((data[j + 7] & BYTE_MASK) << 24) & INT_MASK))
					& INT_MASK;
		case 7:
			b = (b + (((data[j + 6] & BYTE_MASK) << 16) & INT_MASK))
					& INT_MASK;
		case 6:
			b = (b + (((data[j + 5] & BYTE_MASK) << 8) & INT_MASK))
					& INT_MASK;
		case 5:
			b = (b + (data[j + 4] & BYTE_MASK)) & INT_MASK;

		case 4:
			a = (a + (((data[j + 3] & BYTE_MASK) << 24) & INT_MASK))
					& INT_MASK;
		case 3:
			a = (a + (((data[j + 2] & BYTE_MASK) << 16) & INT_MASK))
					& INT_MASK;
		case 2:
			a = (a + (((data[j + 1] & BYTE_MASK) << 8) & INT_MASK))
					& INT_MASK;
		case 1:
			a = (a + (data[j + 0] & BYTE_MASK)) & INT_MASK;
			break;
		// Empty input: c returns unmixed, (MAGIC + seed) masked, cast to int.
		case 0:
			return (int) (c & INT_MASK);
		}
		// Only c is returned, so a and b reach the result only through this mix.
		c = c ^ b;
		c = (c - rot(b, 14)) & INT_MASK;
		a = a ^ c;
		a = (a - rot(c, 11)) & INT_MASK;
		b = b ^ a;
		b = (b - rot(a, 25)) & INT_MASK;
		c = c ^ b;
		c = (c - rot(b, 16)) & INT_MASK;
		a = a ^ c;
		a = (a - rot(c, 4)) & INT_MASK;
		b = b ^ a;
		b = (b - rot(a, 14)) & INT_MASK;
		c = c ^ b;
		c = (c - (rot(b, 24))) & INT_MASK;

		// A lane value of 0xFFFFFFFF comes back as -1.
		return (int) (c & INT_MASK);
	}
}
