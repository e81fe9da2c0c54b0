/*
 * Behaves exactly like AtomicLong; the seven extra long fields add size to each object but no
 * behavior.
 */
package com.util.commons.utils.generator.id.impl;

import java.util.concurrent.atomic.AtomicLong;

/**
 * AtomicLong padded so that its value does not share a cache line with the fields that follow it.
 */
public class PaddedAtomicLong extends AtomicLong
{
	private static final long serialVersionUID = -3415778863941386253L;

	/**
	 * Padding only, never read.
	 */
	protected volatile long p1, p2, p3, p4, p5, p6, p7;

	public PaddedAtomicLong(long initialValue)
	{
		super(initialValue);
	}

}
