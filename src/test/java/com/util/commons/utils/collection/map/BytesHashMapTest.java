package com.util.commons.utils.collection.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class BytesHashMapTest {

	private static byte[] b(String s) {
		return s.getBytes(StandardCharsets.US_ASCII);
	}

	private static List<String> keys(BytesHashMap<?> map) {
		List<String> r = new ArrayList<>();
		for (byte[] k : map.keySet()) {
			r.add(new String(k, StandardCharsets.US_ASCII));
		}
		return r;
	}

	@Test
	void putGetRemoveBySliceAndGrowth() {
		BytesHashMap<Integer> map = new BytesHashMap<>();
		byte[] buf = b("xxabcxx");
		assertNull(map.put(buf, 2, 3, 1));
		buf[2] = 'z';
		assertEquals(1, map.get(b("abc")));
		assertEquals(1, map.put(b("abc"), 2));
		assertTrue(map.containsKey(b("xabcx"), 1, 3));
		assertEquals(2, map.remove(b("-abc"), 1, 3));
		assertFalse(map.containsKey(b("abc")));

		for (int i = 0; i < 100; i++) {
			map.put(b("k" + i), i);
		}
		assertEquals(100, map.size());
		for (int i = 0; i < 100; i++) {
			assertEquals(i, map.get(b("k" + i)));
		}
		assertEquals(100, keys(map).size());
	}

	@Test
	void copyIsIndependent() {
		BytesHashMap<Integer> map = new BytesHashMap<>(2);
		map.put(b("a"), 1);
		map.put(b("b"), 2);
		BytesHashMap<Integer> copy = new BytesHashMap<>(map);
		map.put(b("c"), 3);
		copy.remove(b("a"));
		assertNull(copy.get(b("c")));
		assertEquals(1, map.get(b("a")));
		assertEquals(3, map.size());
		assertEquals(1, copy.size());
	}

	@Test
	void linkedMapEvictsTheLeastRecentlyUsed() {
		LinkedBytesHashMap<Integer> map = new LinkedBytesHashMap<>(3);
		map.put(b("a"), 1);
		map.put(b("b"), 2);
		map.put(b("c"), 3);
		assertEquals(1, map.get(b("a")));
		assertEquals(List.of("b", "c", "a"), keys(map));
		map.put(b("d"), 4);
		assertEquals(List.of("c", "a", "d"), keys(map));
		assertNull(map.get(b("b")));

		LinkedBytesHashMap<Integer> copy = new LinkedBytesHashMap<>(map);
		assertEquals(List.of("c", "a", "d"), keys(copy));
		copy.put(b("e"), 5);
		assertEquals(List.of("a", "d", "e"), keys(copy));
		assertEquals(List.of("c", "a", "d"), keys(map));
	}

	@Test
	void multiMapDropsTheKeyWithItsLastValue() throws InterruptedException {
		ConcurrentHashMultiMap<String, Integer> map = new ConcurrentHashMultiMap<>();
		map.put("k", 1);
		map.put("k", 2);
		assertEquals(List.of(1, 2), new ArrayList<>(map.get("k")));
		assertTrue(map.remove("k", 1));
		assertFalse(map.remove("k", 1));
		assertTrue(map.remove("k", 2));
		assertEquals(0, map.size());
		assertNull(map.get("k"));

		AtomicInteger lost = new AtomicInteger();
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			Integer value = t;
			threads[t] = new Thread(() -> {
				for (int i = 0; i < 500_000; i++) {
					map.put("k", value);
					Collection<Integer> list = map.get("k");
					if (list == null || !list.contains(value) | !map.remove("k", value)) {
						lost.incrementAndGet();
					}
				}
			});
			threads[t].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		assertEquals(0, lost.get());
		assertNull(map.get("k"));
	}

}
