/*
 * Tests for the ID and token generators. Each packs several fields into one value: an app or
 * customer number, a sequence and a timestamp, and for tokens also an IP. The tests check that the
 * static decoders get each field back and that the base-36 text form round-trips. Timestamps taken
 * from the clock are checked only against bounds read just before and just after generation.
 */
package com.util.commons.utils.generator.id.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;

import org.junit.jupiter.api.Test;

class IdGeneratorsTest {

	@Test
	void longGeneratorDecodesToItsFields() {
		XLongGenerator g = new XLongGenerator((short) 5);
		// The given time must be at least `TIMESTAMP_OFFSET`, and `getTimestamp` must return it
		// whole, so the offset is taken off when packing and added back when decoding.
		long time = XLongGenerator.TIMESTAMP_OFFSET + 123456789L;
		long id = g.next(time);
		assertEquals(5, XLongGenerator.getAppId(id));
		assertEquals(1, XLongGenerator.getSequence(id));
		assertEquals(time, XLongGenerator.getTimestamp(id));
		// A second ID with the same timestamp takes the next sequence number. Sequences start at
		// 1.
		assertEquals(2, XLongGenerator.getSequence(g.next(time)));
		assertEquals(id, XLongGenerator.decode36(XLongGenerator.encode36(id)));
	}

	@Test
	void longGeneratorHonoursAppIdProperty() {
		// The no-argument constructor takes its app id from the `app.id` system property. The
		// finally block removes the property so other tests don't see it.
		System.setProperty("app.id", "9");
		try {
			assertEquals(9, XLongGenerator.getAppId(new XLongGenerator().next()));
		} finally {
			System.clearProperty("app.id");
		}
	}

	@Test
	void customerIdDecodesAndGeneratorsAreCachedPerId() {
		long before = System.currentTimeMillis();
		long id = new CustomerIdGenerator(7).next();
		long after = System.currentTimeMillis();
		assertEquals(7, CustomerIdGenerator.getWlId(id));
		assertEquals(1, CustomerIdGenerator.getSequence(id));
		long ts = CustomerIdGenerator.getTimestamp(id);
		assertTrue(ts >= before && ts <= after, "timestamp: " + ts);
		assertEquals(id, CustomerIdGenerator.decode36(CustomerIdGenerator.encode36(id)));
		// `get` caches one generator per id, so repeated calls return the same instance.
		assertSame(CustomerIdGenerator.get(3), CustomerIdGenerator.get(3));
		assertEquals(3, CustomerIdGenerator.get(3).getWlId());
	}

	@Test
	void tokenDecodesToItsFields() {
		// This address has its high bit set, so the int is negative; `getIp` must still return the
		// same int.
		int ip = 0xC0A80001;
		long before = System.currentTimeMillis();
		BigInteger token = XTokenGenerator.getDefault().next(123456789L, ip, 42L);
		long after = System.currentTimeMillis();
		assertEquals(ip, XTokenGenerator.getIp(token));
		assertEquals(123456789L, XTokenGenerator.getCustomerId(token));
		assertEquals(42, XTokenGenerator.getSequence(token).intValue());
		long ts = XTokenGenerator.getTimestamp(token);
		assertTrue(ts >= before && ts <= after, "timestamp: " + ts);
	}

}
