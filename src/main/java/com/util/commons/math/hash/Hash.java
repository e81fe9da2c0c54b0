/*
 * Contract for seeded int hashes over a slice of a byte array.
 */
package com.util.commons.math.hash;

public interface Hash {

	public int hash(byte[] data, int offset, int length, int seed);

}
