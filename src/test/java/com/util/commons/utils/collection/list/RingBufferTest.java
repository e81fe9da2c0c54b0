package com.util.commons.utils.collection.list;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.util.commons.utils.assertion.AssertionException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

class RingBufferTest {

	private static List<Integer> drain(Iterator<Integer> it) {
		List<Integer> r = new ArrayList<>();
		it.forEachRemaining(r::add);
		return r;
	}

	@Test
	void storeRingBufferKeepsTheLatestNewestFirst() {
		StoreRingBuffer<Integer> ring = new StoreRingBuffer<>(4);
		assertNull(ring.getLatest());
		ring.add(1);
		ring.add(2);
		assertEquals(List.of(2, 1), drain(ring.getLatest(3)));
		for (int i = 3; i <= 6; i++) {
			ring.add(i);
		}
		assertEquals(6, ring.getLatest());
		assertEquals(List.of(6, 5, 4), drain(ring.getLatest(3)));
		assertThrows(IllegalArgumentException.class, () -> ring.getLatest(4));
		assertThrows(IllegalArgumentException.class, () -> new StoreRingBuffer<Integer>(1));
	}

	@Test
	void xRingBufferChainsConsumersByPriority() {
		XRingBuffer<Integer> ring = new XRingBuffer<>("test", 4);
		XRingBuffer<Integer>.Producer producer = ring.createProducer();
		XRingBuffer<Integer>.Consumer second = ring.createConsumer(2);
		XRingBuffer<Integer>.Consumer first = ring.createConsumer(1);
		for (int i = 1; i <= 4; i++) {
			assertTrue(producer.produce(i));
		}
		assertFalse(producer.produce(5), "full");

		Integer[] out = new Integer[4];
		assertEquals(0, second.consume(out, 0, 4), "nothing committed by the first consumer yet");
		assertEquals(3, first.consume(out, 0, 3));
		assertArrayEquals(new Integer[] { 1, 2, 3, null }, out);
		assertEquals(0, second.consume(out, 0, 4));
		first.commit();
		assertEquals(3, second.size());
		assertEquals(3, second.consume(out, 1, 3));
		assertArrayEquals(new Integer[] { 1, 1, 2, 3 }, out);
		assertFalse(producer.produce(5), "slots free only once the last consumer commits");
		second.commit();
		assertTrue(producer.produce(5));

		assertThrows(AssertionException.class, () -> ring.createConsumer(1));
		assertThrows(AssertionException.class, ring::createProducer);
	}

	@Test
	void closingAConsumerLinksItsNeighbours() {
		XRingBuffer<String> ring = new XRingBuffer<>("test", 4);
		XRingBuffer<String>.Producer producer = ring.createProducer();
		XRingBuffer<String>.Consumer first = ring.createConsumer(1);
		XRingBuffer<String>.Consumer second = ring.createConsumer(2);
		XRingBuffer<String>.Consumer third = ring.createConsumer(3);
		second.close();
		producer.produce("x");
		producer.produce("y");
		String[] out = new String[2];
		assertEquals(2, first.consume(out, 0, 2));
		first.commit();
		assertEquals(2, third.consume(out, 0, 2));
		assertArrayEquals(new String[] { "x", "y" }, out);
		third.commit();

		first.close();
		producer.produce("z");
		assertEquals(1, third.consume(out, 0, 2));
		assertEquals("z", out[0]);
	}

}
