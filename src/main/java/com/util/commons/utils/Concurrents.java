/*
 * Sleep, shutdown and join helpers that work with a time budget and return the part left over, so
 * one timeout can be spread across several waits. The quiet forms never throw: they either keep
 * the interrupt flag or log the failure.
 */
package com.util.commons.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Concurrents {
	// ~ Static fields/initializers =============================================

	private static final Logger LOGGER = LoggerFactory.getLogger(Concurrents.class);

	// ~ Method =================================================================

	public static void delay(long millis) throws InterruptedException {
		Thread.sleep(millis);
	}

	/**
	 * An interrupt ends the delay early and is kept in the thread's interrupt flag.
	 */
	public static void delayQuietly(long millis) {
		try {
			delay(millis);
		} catch (InterruptedException e) {
			// Sleep clears the interrupt flag when it throws, so setting it again lets code higher
			// up still see the interrupt.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Shuts the executor down and waits up to timeout for it to end; returns the time left in
	 * unit, never below 0. A null executor gives timeout back.
	 */
	public static long terminate(ExecutorService executor, long timeout, TimeUnit unit)
			throws InterruptedException {
		if (executor == null) {
			return timeout;
		}

		long start = System.nanoTime();
		// shutdown lets tasks already queued finish but accepts no new ones. The result of
		// awaitTermination is not checked, so an executor still running at the timeout also
		// returns normally.
		executor.shutdown();
		executor.awaitTermination(timeout, unit);
		// With a timeout of 5 seconds and 2.4 seconds spent, convert truncates the elapsed time to
		// 2, leaving 3.
		return Math.max(0L, timeout - unit.convert(System.nanoTime() - start, TimeUnit.NANOSECONDS));
	}

	/**
	 * All executors share the one timeout; a failure is logged and the rest are still terminated.
	 */
	public static long terminateQuietly(ExecutorService[] executors, long timeout, TimeUnit unit) {
		for (ExecutorService executor : executors) {
			try {
				// Each executor gets only the time the earlier ones left. Once that reaches 0,
				// later executors are still shut down but not waited for. A null entry leaves the
				// budget unchanged.
				timeout = terminate(executor, timeout, unit);
			} catch (Exception e) {
				LOGGER.error("failed to terminate executor: " + executor, e);
			}
		}
		return timeout;
	}

	/**
	 * Waits as {@link Thread#join(long)} does: a timeout of 0 waits until the thread ends. An
	 * interrupt ends the wait and is kept in the thread's interrupt flag.
	 */
	public static void timedJoinQuietly(Thread thread, long timeout, TimeUnit unit) {
		try {
			// toMillis truncates, so a timeout under one millisecond, such as 500 microseconds,
			// becomes 0 and the join waits without limit.
			thread.join(unit.toMillis(timeout));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

}
