package com.util.commons.math.random;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class XSRandomTest {

	@Test
	void sameSeedGivesSameSequenceAndCloneContinuesIt() {
		XSRandom a = new XSRandom(42L);
		XSRandom b = new XSRandom(42L);
		for (int i = 0; i < 5; i++) {
			assertEquals(a.nextLong(), b.nextLong());
		}
		XSRandom c = a.clone();
		for (int i = 0; i < 5; i++) {
			assertEquals(a.nextInt(), c.nextInt());
		}
	}

	@Test
	void boundedDrawsStayInBounds() {
		XSRandom r = new XSRandom(7L);
		for (int i = 0; i < 1000; i++) {
			int v = r.nextInt(10);
			assertTrue(v >= 0 && v < 10, "nextInt(10): " + v);
			double d = r.nextDouble();
			assertTrue(d >= 0.0 && d < 1.0, "nextDouble: " + d);
		}
	}

}
