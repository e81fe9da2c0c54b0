/*
 * Random subclass whose next() advances a 64-bit xorshift state kept in its own seed field, so
 * methods built on next() draw from it.
 */
package com.util.commons.math.random;

import java.util.Random;

/**
 * Xorshift based random number generator.
 */
public class XSRandom extends Random {

	private static final long serialVersionUID = 6208727693524452904L;

	public static XSRandom newRandom() {
		return new XSRandom();
	}

	private long seed;

	public XSRandom() {
		this(System.nanoTime());
	}

	public XSRandom(final long seed) {
		// Overwrites the value Random's constructor set through setSeed. A seed of 0 stays 0, so
		// next() then returns only 0.
		this.seed = seed;
	}

	public synchronized long getSeed() {
		return seed;
	}

	@Override
	public synchronized void setSeed(final long seed) {
		this.seed = seed;
		super.setSeed(seed);
	}

	@Override
	public XSRandom clone() {
		return new XSRandom(getSeed());
	}

	@Override
	protected int next(final int nbits) {
		long x = seed;
		x ^= (x << 21);
		x ^= (x >>> 35);
		x ^= (x << 4);
		seed = x;
		x &= ((1L << nbits) - 1);
		return (int) x;
	}

}
