/*
 * Keeps a running flag in one atomic boolean, so each start or stop runs the subclass hook at most
 * once per change of state, even when threads call concurrently. Subclasses supply doStart and
 * doStop. stopQuietly times the stop call and reports how much of a budget is left, so several
 * stops can share one timeout.
 */
package com.util.commons.glossary.lifecycle;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of a Lifecycle: start and stop run doStart and doStop at most once per change of state. A
 * failure in either is rethrown unchecked.
 */
public abstract class Lifecyclet implements Lifecycle {

	private static final Logger LOGGER = LoggerFactory.getLogger(Lifecyclet.class);

	private final AtomicBoolean running = new AtomicBoolean(false);

	protected abstract void doStart() throws Exception;

	/**
	 * @return the time left of timeout, in unit
	 */
	protected abstract long doStop(long timeout, TimeUnit unit) throws Exception;

	/**
	 * Stops the lifecycle, logging rather than throwing a failure; returns the time left of
	 * timeout, in unit.
	 */
	public static long stopQuietly(Lifecycle lifecycle, long timeout, TimeUnit unit) {
		long start = System.nanoTime();
		try {
			lifecycle.stop(timeout, unit);
		} catch (Exception e) {
			LOGGER.error("failed to stop: " + lifecycle, e);
		}
		// The elapsed nanoseconds are converted to unit, which truncates: a timeout of 100 ms with
		// 30.7 ms spent gives 70. An overrun gives 0 rather than a negative value.
		return Math.max(0L, timeout - unit.convert(System.nanoTime() - start, TimeUnit.NANOSECONDS));
	}

	/**
	 * @return false when already running
	 */
	@Override
	public boolean start() {
		// The flag flips before doStart runs, so a second caller arriving during a slow start
		// already sees running and returns false.
		if (!running.compareAndSet(false, true)) {
			return false;
		}
		try {
			doStart();
		} catch (Exception e) {
			// Clearing the flag again lets start be retried after a failed doStart.
			running.set(false);
			throw new RuntimeException("failed to start", e);
		}
		return true;
	}

	/**
	 * Stops with no time limit.
	 */
	@Override
	public boolean stop() {
		return stop(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
	}

	/**
	 * @return false when not running
	 */
	@Override
	public boolean stop(long timeout, TimeUnit unit) {
		// Unlike start, a failing doStop leaves the flag false, so the lifecycle counts as stopped
		// and a later stop returns false.
		if (!running.compareAndSet(true, false)) {
			return false;
		}
		try {
			// The time left that doStop returns is discarded here; stopQuietly measures the
			// elapsed time itself.
			doStop(timeout, unit);
		} catch (Exception e) {
			throw new RuntimeException("failed to stop", e);
		}
		return true;
	}

	@Override
	public boolean isRunning() {
		return running.get();
	}

}
