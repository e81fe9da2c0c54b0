/*
 * Tests for the processor threads. A simple processor takes queued items one at a time, a batch
 * processor takes everything queued once per interval, and an interval processor runs a callback
 * on each interval. In every case an exception thrown while processing goes to `onException` and
 * the thread keeps running. Items may be added before `start`, and `stopThread` ends the thread.
 */
package com.util.commons.utils.thread.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ProcessorsTest {

	private static final IllegalStateException BOOM = new IllegalStateException("boom");

	/**
	 * Stops the thread, waits up to 10 s for it to end, then asserts that it has died.
	 */
	private static void stop(AbstractProcessor<?> processor) throws InterruptedException {
		processor.stopThread();
		processor.join(10_000);
		assertFalse(processor.isAlive());
	}

	@Test
	void simpleProcessorTakesItemsInOrder() throws Exception {
		List<Integer> seen = new CopyOnWriteArrayList<>();
		List<Throwable> errors = new CopyOnWriteArrayList<>();
		// Counts four outcomes: the three items that succeed and the one error.
		CountDownLatch done = new CountDownLatch(4);
		SimpleProcessorImp<Integer> processor = new SimpleProcessorImp<Integer>("simple") {
			@Override
			public void process(Integer t) throws Exception {
				if (t == 2) {
					throw BOOM;
				}
				seen.add(t);
				done.countDown();
			}

			@Override
			public void onException(Throwable t) {
				errors.add(t);
				done.countDown();
			}
		};
		processor.add(1);
		processor.add(2);
		// Adding a list queues its items one by one, after those already added.
		processor.add(List.of(3, 4));
		processor.start();
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals(List.of(1, 3, 4), seen);
		assertSame(BOOM, errors.get(0));
		stop(processor);
	}

	@Test
	void stopThreadWaitsForTheItemInProcess() throws Exception {
		CountDownLatch busy = new CountDownLatch(1);
		SimpleProcessorImp<Integer> processor = new SimpleProcessorImp<Integer>("busy") {
			@Override
			public void process(Integer t) {
				busy.countDown();
				long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(300);
				while (System.nanoTime() < end) {
					Thread.onSpinWait();
				}
			}
		};
		processor.add(1);
		processor.start();
		assertTrue(busy.await(10, TimeUnit.SECONDS));
		processor.stopThread();
		// Checked right after `stopThread` returns, with no join. This passes only if `stopThread`
		// waits until the 300 ms item has finished and the thread has exited.
		assertFalse(processor.isAlive());
	}

	@Test
	void batchProcessorTakesWhatIsQueuedEachInterval() throws Exception {
		List<List<Integer>> batches = new CopyOnWriteArrayList<>();
		List<Throwable> errors = new CopyOnWriteArrayList<>();
		CountDownLatch first = new CountDownLatch(1);
		CountDownLatch later = new CountDownLatch(2);
		// The second argument is the interval, 20 ms, at which the processor takes whatever is
		// queued.
		BatchProcessorImp<Integer> processor = new BatchProcessorImp<Integer>("batch", 20L) {
			@Override
			public void process(List<Integer> t) throws Exception {
				// The batch is copied so the record doesn't depend on what the processor does with
				// its list afterwards.
				batches.add(new ArrayList<>(t));
				first.countDown();
				later.countDown();
				if (t.contains(3)) {
					throw BOOM;
				}
			}

			@Override
			public void onException(Throwable t) {
				errors.add(t);
			}
		};
		// All three items are queued before start, so they arrive as one batch. That batch
		// contains 3 and throws, yet the later batch with 4 is still processed.
		processor.add(List.of(1, 2, 3));
		processor.start();
		assertTrue(first.await(10, TimeUnit.SECONDS));
		processor.add(4);
		assertTrue(later.await(10, TimeUnit.SECONDS));
		assertEquals(List.of(List.of(1, 2, 3), List.of(4)), batches);
		assertEquals(List.of(BOOM), errors);
		stop(processor);
	}

	@Test
	void intervalProcessorRunsEachInterval() throws Exception {
		List<Throwable> errors = new CopyOnWriteArrayList<>();
		CountDownLatch runs = new CountDownLatch(3);
		IntervalProcessorImp<Object> processor = new IntervalProcessorImp<Object>("interval", 10L) {
			// The `add` methods are overridden with empty bodies because this processor works on
			// intervals, not on items.
			@Override
			public void add(Object t) {
			}

			@Override
			public void add(List<Object> t) {
			}

			@Override
			public void processInterval() throws Exception {
				runs.countDown();
				// The count drops 3→2→1→0, so only the second run throws, and the third run still
				// comes after the exception.
				if (runs.getCount() == 1) {
					throw BOOM;
				}
			}

			@Override
			public void onException(Throwable t) {
				errors.add(t);
			}
		};
		processor.start();
		assertTrue(runs.await(10, TimeUnit.SECONDS));
		assertEquals(List.of(BOOM), errors);
		stop(processor);
	}
}
