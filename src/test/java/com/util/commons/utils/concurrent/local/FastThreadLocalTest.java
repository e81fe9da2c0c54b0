/*
 * Checks that FastThreadLocal keeps separate values per instance and per thread. It covers the
 * main thread, an ordinary pool thread, and a thread from XThreadFactory, which implements
 * FastThreadLocal.Aware and holds the values in its cookie.
 */
package com.util.commons.utils.concurrent.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.util.commons.utils.thread.impl.XThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class FastThreadLocalTest {

	/**
	 * Two instances are used so the test can show that setting one never overwrites the other on
	 * the same thread.
	 */
	private final FastThreadLocal<String> a = new FastThreadLocal<>();
	private final FastThreadLocal<String> b = new FastThreadLocal<>();

	/**
	 * Sets both locals on the calling thread and returns what it reads back.
	 */
	private String setAndGet(String prefix) {
		// The part before "|" reads both locals before any set. It must be null,null on a thread
		// that has never set them.
		String before = a.get() + "," + b.get();
		a.set(prefix + "a");
		b.set(prefix + "b");
		return before + "|" + a.get() + "," + b.get();
	}

	@Test
	void valuesArePerThreadAndPerInstance() throws Exception {
		assertEquals("null,null|main-a,main-b", setAndGet("main-"));

		ExecutorService plain = Executors.newSingleThreadExecutor();
		ExecutorService fast = Executors.newSingleThreadExecutor(new XThreadFactory("fast"));
		try {
			assertEquals("null,null|plain-a,plain-b", plain.submit(() -> setAndGet("plain-")).get(10, TimeUnit.SECONDS));
			assertEquals("null,null|fast-a,fast-b", fast.submit(() -> {
				// The cookie is null before the first set and non-null after it, so per-thread
				// storage is created on first use.
				assertTrue(Thread.currentThread() instanceof FastThreadLocal.Aware);
				assertNull(((FastThreadLocal.Aware) Thread.currentThread()).getCookie());
				String r = setAndGet("fast-");
				assertNotNull(((FastThreadLocal.Aware) Thread.currentThread()).getCookie(), "values kept in the cookie");
				return r;
			}).get(10, TimeUnit.SECONDS));
			// A later task on the same single pooled thread still sees the values, so they persist
			// across tasks on that thread.
			assertEquals("fast-a,fast-b", fast.submit(() -> a.get() + "," + b.get()).get(10, TimeUnit.SECONDS));
		} finally {
			plain.shutdownNow();
			fast.shutdownNow();
		}
		// The main thread's values are unchanged by the worker threads' sets.
		assertEquals("main-a", a.get());
		assertEquals("main-b", b.get());
	}

}
